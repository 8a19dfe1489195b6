/*
 * Content provider over a single SQLite table, "downloads", kept in downloads.db. query, insert,
 * update and delete all ignore the Uri they are given and work on that table, so callers pick rows
 * only through selection and selectionArgs. query opens the database for reading and the others
 * open it for writing; the helper creates the table the first time the file is opened.
 */
package com.velvovan.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * One SQLite table of download tasks. The column order is the one DownloadModel.fromCursor reads
 * by index, and the names are the keys DownloadModel.toContentValues writes. Selection and
 * selectionArgs are passed to SQLite as given.
 */
public class DownloadProvider extends ContentProvider {
	public static final String AUTHORITY = "com.velvovan.database.DownloadProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/downloads");
	private static final String TABLE = "downloads";

	private DatabaseHelper helper;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// A null factory means the default cursor factory is used.
			super(context, "downloads.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// With a null projection, cursor columns follow this order, so adding or moving a
			// column shifts every index that fromCursor reads after it.
			db.execSQL("CREATE TABLE " + TABLE + " ("
					+ "_id INTEGER PRIMARY KEY, name TEXT, filename TEXT, Destination TEXT, url TEXT, "
					+ "percentage REAL, state INTEGER, startTime INTEGER, finishTime INTEGER, "
					+ "stoptime INTEGER, currentbytes INTEGER, totalbytes INTEGER, rate REAL, "
					+ "averagerate REAL, imageurl TEXT, imagedata BLOB, packagename TEXT, "
					+ "hasoperate INTEGER, protocol INTEGER, mimetype TEXT, useragent TEXT, "
					+ "username TEXT, password TEXT, block INTEGER, blockinfo TEXT, "
					+ "resource_id TEXT, stopmillis INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Version 1 is the only version.
		}
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper; the database file is opened the first time a query or write asks
		// for it.
		helper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.velvovan.download";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 when the row cannot be inserted, which gives a Uri
		// ending in /-1.
		long id = helper.getWritableDatabase().insert(TABLE, null, values);
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Returns the number of rows changed; a null selection updates every row.
		return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A null selection deletes every row in the table.
		return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}
}
