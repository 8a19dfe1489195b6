/*
 * Static façade that ties together the in-memory task lists in MyGames, the DownloadProvider table
 * and the download engine. startDownload validates a task, adds it to downloadingGames, inserts a
 * row and starts it on a background thread; pause, resume, cancel and delete touch the same three
 * stores. The reporting methods (notifyProgress, completeTask, reportError) first copy the given
 * DownloadInfo onto the cached object with the same resourceId. They then tell MyGames,
 * AppDetailActivity and HomeActivity through their handlers, but only those with a live static
 * instance. Engine add and remove calls run on new threads.
 */
package com.velvovan.download2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.download.core.DownloadEngine;
import com.download.task.DownloadInfo;
import com.velvovan.component.AppDetailActivity;
import com.velvovan.component.HomeActivity;
import com.velvovan.component.MyGames;
import com.velvovan.component.WelcomeActivity;
import com.velvovan.util.AppUtil;
import com.velvovan.database.DownloadProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadModel {

	

	/**
	 * Linear scan of MyGames.downloadingGames that returns the first task with this resourceId.
	 * Returns null when the list is null or holds no match; resourceId must be non-null because
	 * equals is called on it.
	 */
	public static DownloadInfo findActiveTask(String resourceId) {
		DownloadInfo found = null;
		if (MyGames.downloadingGames != null) {
			int count = MyGames.downloadingGames.size();
			for (int i = 0; i < count; i++) {
				if (resourceId.equals(MyGames.downloadingGames.get(i).resourceId)) {
					found = MyGames.downloadingGames.get(i);
					break;
				}
			}
		}
		return found;
	}

	/**
	 * Loads every row whose state is not 1 (the finished state queried by getFinishedTasks),
	 * newest startTime first; returns null when the provider gives no cursor.
	 */
	public static List getUnfinishedTasks(Context context) {
		Cursor cursor = context.getContentResolver().query(
				DownloadProvider.CONTENT_URI, null, " state!=1", null,
				" startTime desc");
		return cursorToTasks(cursor);
	}

	/**
	 * Closes the cursor in every case. A null cursor gives null, and a failure partway through
	 * returns the tasks read so far instead of throwing.
	 */
	private static List cursorToTasks(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		List tasks = null;
		try {
			tasks = new ArrayList();
			while (cursor.moveToNext()) {
				tasks.add(DownloadModel.fromCursor(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return tasks;
	}

	/**
	 * Writes the full row including the image blob (flag 0). A null task is ignored and insert
	 * failures are printed, not thrown; the class lock is shared with updateTask.
	 */
	public synchronized static void insertTask(Context context,
			DownloadInfo downloadInfo) {
		if (downloadInfo != null) {
			try {
				ContentValues cv = DownloadModel.toContentValues(downloadInfo,0);
				context.getContentResolver().insert(
						DownloadProvider.CONTENT_URI, cv);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}

	/**
	 * The update path uses flag 1, so imagedata is left out and the stored image is kept.
	 * downloadInfo must be non-null, provider exceptions reach the caller, and id is appended to
	 * the selection, e.g. id 42 gives " _id=42".
	 */
	public synchronized static void updateTask(Context context,
			DownloadInfo downloadInfo, String id) {
		Log.i("DownloadModel", "更新数据库中的下载信息==");
		ContentValues cv = DownloadModel.toContentValues(downloadInfo,1);
		context.getContentResolver().update(
				DownloadProvider.CONTENT_URI, cv, " _id=" + id, null);
	}

	/**
	 * Deletes only the row with this _id; the engine, the lists and any file are left as they are.
	 */
	public static void deleteTask(Context context, String id) {
		context.getContentResolver().delete(
				DownloadProvider.CONTENT_URI, "_id=" + id, null);
	}

	/**
	 * Saves the task through updateCachedTask code 3, posts the list move to the UI thread, then
	 * sends what=3 to each screen with a live instance. WelcomeActivity.instance must be set,
	 * because it supplies both the UI thread and the database context.
	 */
	public static void completeTask(DownloadInfo downloadInfo) {
		updateCachedTask(downloadInfo, 3);
        
        // My Games' list adapter reads the lists on the main thread, so the task moves there.
        WelcomeActivity.instance.runOnUiThread(new Runnable() {
        	public void run() {
        		NotificationHelper.getInstance(WelcomeActivity.instance).moveToDownloaded(downloadInfo);
        	}
        });
        
        if(MyGames.instance!=null){
        	MyGames.instance.handler.sendEmptyMessage(3);
        }
		if (AppDetailActivity.instance != null) {
			Message msg = Message.obtain();
			msg.what = 3;
			// 把数据传进去
			Bundle b = new Bundle();
			b.putString("packname", downloadInfo.packageName);
			msg.setData(b);
			// 发送消息
			AppDetailActivity.instance.eventHandler.sendMessage(msg);
		}
		if (MyGames.instance != null) {
			MyGames.instance.handler.sendEmptyMessage(3);
		}
		if (HomeActivity.instance != null) {
			Message msg = Message.obtain();
			msg.what = 3;
			// 把数据传进去
			Bundle b = new Bundle();
			b.putString("packname", downloadInfo.packageName);
			// The path is plain concatenation, so destination must end with a separator, e.g.
			// "/dl/" + "a.apk" gives "/dl/a.apk"; the task id also goes along under gid.
			b.putString("path", downloadInfo.destination
					+ downloadInfo.fileName);
			b.putLong("gid", downloadInfo.id);
			msg.setData(b);
			// 发送消息
			HomeActivity.instance.handler.sendMessage(msg);
		}
	}

	/**
	 * Code 8 in updateCachedTask removes the task from the engine and saves its row on a new
	 * thread. Then MyGames gets what=8 with the name and errorType, and AppDetailActivity gets the
	 * same plus the package name; all exceptions are swallowed.
	 */
	public static void reportError(DownloadInfo downloadInfo, int errorType) {
		try {
			updateCachedTask(downloadInfo, 8);
			if (MyGames.instance != null) {
				Message msg = Message.obtain();
				msg.what = 8;
				Bundle b = new Bundle();
				b.putString("mName", downloadInfo.name);
				b.putInt("errorType", errorType);
				msg.setData(b);
				MyGames.instance.handler.sendMessage(msg);
			}
			if(AppDetailActivity.instance!=null){
				Message msg = Message.obtain();
				msg.what = 8;
				Bundle b = new Bundle();
				b.putString("mName", downloadInfo.name);
				b.putString("packname", downloadInfo.packageName);
				b.putInt("errorType", errorType);
				msg.setData(b);
				AppDetailActivity.instance.eventHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Field-by-field copy that keeps the target's identity, so anything holding the object from
	 * the MyGames lists sees the new values; reference-type fields such as imageData and context
	 * end up shared, not cloned.
	 */
	private static void copyTask(DownloadInfo targetTask, DownloadInfo sourceTask) {
		targetTask.context = sourceTask.context;
		targetTask.id = sourceTask.id; 
		targetTask.name = sourceTask.name;
		targetTask.fileName = sourceTask.fileName;
		targetTask.url = sourceTask.url;
		targetTask.startTime = sourceTask.startTime;
		targetTask.finishTime = sourceTask.finishTime;
		targetTask.stopTime = sourceTask.stopTime;
		targetTask.state = sourceTask.state;
		targetTask.destination = sourceTask.destination;
		targetTask.totalBytes = sourceTask.totalBytes;
		targetTask.currentBytes = sourceTask.currentBytes;
		targetTask.protocol = sourceTask.protocol;
		targetTask.userAgent = sourceTask.userAgent;
		targetTask.mimeType = sourceTask.mimeType;
		targetTask.block = sourceTask.block;
		targetTask.isFirst = sourceTask.isFirst;
		targetTask.rate = sourceTask.rate;
		targetTask.averageRate = sourceTask.averageRate;
		targetTask.percentage = sourceTask.percentage;
		targetTask.blockInfo = sourceTask.blockInfo;
		targetTask.userName = sourceTask.userName;
		targetTask.passWord = sourceTask.passWord;
		targetTask.imageUrl = sourceTask.imageUrl;
		targetTask.isReady = sourceTask.isReady;
		targetTask.imageData = sourceTask.imageData;
		targetTask.resType = sourceTask.resType;
		targetTask.registerId = sourceTask.registerId;
		targetTask.resourceId = sourceTask.resourceId;
		targetTask.hasOperate = sourceTask.hasOperate;
		targetTask.packageName = sourceTask.packageName;
		targetTask.downloadedInGap = sourceTask.downloadedInGap;
		targetTask.stopMillis = sourceTask.stopMillis;
		targetTask.isNewTask = sourceTask.isNewTask;
	}

	/**
	 * flag 0 (insert) adds imagedata as bytes when an image exists; any other flag omits it, so
	 * updates keep the stored blob. context, isFirst, isReady, resType, registerId,
	 * downloadedInGap and isNewTask are not persisted.
	 */
	private static ContentValues toContentValues(DownloadInfo t,int flag) {
		ContentValues values = new ContentValues();
		values.put("_id", t.id);
		values.put("name", t.name);
		values.put("filename", t.fileName);
		values.put("Destination", t.destination);
		values.put("url", t.url);
		values.put("percentage", t.percentage);
		values.put("state", t.state);
		values.put("startTime", t.startTime);
		values.put("finishTime", t.finishTime);
		values.put("stoptime", t.stopTime);
		values.put("currentbytes", t.currentBytes);
		values.put("totalbytes", t.totalBytes);
		values.put("rate", t.rate);
		values.put("averagerate", t.averageRate);
		values.put("imageurl", t.imageUrl);
		if (flag==0) {//인서트
			if (t.imageData != null) {
				values.put("imagedata", AppUtil.bitmapToBytes(t.imageData));
			}
		}
		values.put("packagename", t.packageName);
		values.put("hasoperate", t.hasOperate);
		values.put("protocol", t.protocol);
		values.put("mimetype", t.mimeType);
		values.put("useragent", t.userAgent);
		values.put("username", t.userName);
		values.put("password", t.passWord);
		values.put("block", t.block);
		values.put("blockinfo", t.blockInfo);
		values.put("resource_id", t.resourceId);
		values.put("stopmillis", t.stopMillis);
		return values;
	}

	/**
	 * Reads by column position, 0 for _id through 26 for stopmillis, in the same order
	 * toContentValues lists the columns; a different table column order would shift every field.
	 */
	private static DownloadInfo fromCursor(Cursor cursor) {
		DownloadInfo t = new DownloadInfo();
		t.id = cursor.getLong(0);
		t.name = cursor.getString(1);
		t.fileName = cursor.getString(2);
		t.destination = cursor.getString(3);
		t.url = cursor.getString(4);
		t.percentage = cursor.getDouble(5);
		int state = cursor.getInt(6);
		// 状态 5、6 读取时按 3 处理
		if ((state == 5) || (state == 6)) {
			state = 3;
		}
		t.state = state;
		t.startTime = cursor.getLong(7);
		t.finishTime = cursor.getLong(8);
		t.stopTime = cursor.getLong(9);
		t.currentBytes = cursor.getLong(10);
		t.totalBytes = cursor.getLong(11);
		t.rate = cursor.getDouble(12);
		t.averageRate = cursor.getDouble(13);
		t.imageUrl = cursor.getString(14);
		byte[] bytes = cursor.getBlob(15);
		// A null or empty blob leaves imageData null.
		if ((bytes != null) && (bytes.length > 0)) {
			t.imageData = AppUtil
					.decodeBitmap(bytes);
		}
		t.packageName = cursor.getString(16);
		// Stored as an integer; any non-zero value reads as true.
		t.hasOperate = (cursor.getInt(17) != 0);
		t.protocol = cursor.getInt(18);
		t.mimeType = cursor.getString(19);
		t.userAgent = cursor.getString(20);
		t.userName = cursor.getString(21);
		t.passWord = cursor.getString(22);
		t.block = cursor.getInt(23);
		t.blockInfo = cursor.getString(24);
		t.resourceId = cursor.getString(25);
		t.stopMillis = cursor.getLong(26);
		return t;
	}

	/**
	 * Searches downloadingGames first, then downloadedGames. A finished match has its state forced
	 * to 1 on the shared object. A null resourceId gives null. Both lists must be non-null here.
	 */
	public static DownloadInfo findAnyTask(String resourceId) {
		DownloadInfo found = null;
		if (resourceId != null) {
			// 从正在下载的应用中查找
			for (DownloadInfo task : MyGames.downloadingGames) {
				if (resourceId.equals(task.resourceId)) {
					return task;
				}
			}
			// 从已下载完成的应用中查找
			for (DownloadInfo task : MyGames.downloadedGames) {
				if (resourceId.equals(task.resourceId)) {
					task.state = 1;
					return task;
				}
			}
		}
		return found;

	}

	/**
	 * Finished tasks (state 1), most recent finishTime first; returns null when the provider gives
	 * no cursor.
	 */
	public static List getFinishedTasks(Context context) {
		Cursor c = context.getContentResolver().query(
				DownloadProvider.CONTENT_URI, null,
				" state=1", null,
				" finishTime desc");
		return cursorToTasks(c);
	}

	/**
	 * Code 7 in updateCachedTask only copies the fields and saves nothing. MyGames gets a bare
	 * what=7, and AppDetailActivity gets the rId, package name, formatted percent and an integer
	 * pro.
	 */
	public static void notifyProgress(DownloadInfo downloadInfo) {
		updateCachedTask(downloadInfo, 7);
		// 发送handler通知更新ui
		if (MyGames.instance != null) {
			MyGames.instance.handler.sendEmptyMessage(7);
		}
		if(AppDetailActivity.instance!=null){
			Message msg = Message.obtain(); 
		    msg.what=7;
		    //把数据传进去
		    Bundle b=new Bundle();
		    b.putString("rId",downloadInfo.resourceId);
		    b.putString("packname",downloadInfo.packageName);
		    b.putString("pertext", AppUtil.formatPercent(downloadInfo.percentage));
		    // percentage is scaled by 100 and truncated, e.g. 0.456 gives 45.
		    b.putInt("pro", (int)(downloadInfo.percentage*100));
		    msg.setData(b);
		    //发送消息
			AppDetailActivity.instance.eventHandler.sendMessage(msg);  
		}
	}

	/**
	 * Returns true only when validation passes and every step through starting the add thread
	 * completes. A failed validation shows its own toast (or none when there is no network) and
	 * returns false, and so does any swallowed exception.
	 */
	public static boolean startDownload(Context context, DownloadInfo downloadInfo) {
		boolean started = false;
		try {
			// 验证
			if (validateNewTask(context, downloadInfo)) {
				// Without a mounted SD card, the destination is replaced with
				// AppUtil.getDownloadDir(context, false) before anything is stored or created.
				boolean sdCardExist = AppUtil.isSdCardMounted();
				if (sdCardExist == false) {
					downloadInfo.destination = AppUtil.getDownloadDir(context,false);
				}
				// State 6 is set before the insert, so the stored row and the cached object start
				// in the same state.
				downloadInfo.state = 6;
				Toast.makeText(context,
						downloadInfo.name + "已开始下载!", Toast.LENGTH_SHORT)
						.show();
			
				// Added at the head of downloadingGames before the insert, so later findActiveTask
				// lookups by resourceId reach this same object.
				MyGames.downloadingGames.add(0, downloadInfo);
				
				insertTask(context, downloadInfo);
				// 添加新的下载任务到下载引擎,启动notification（下载通知）.
				startWithNotification(context, downloadInfo);
				
				started = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return started;
	}

	/*
	 * 暂停下载
	 */
	public static void pauseTask(Context context, DownloadInfo downloadInfo) {
		try {
			downloadInfo.state = 3;
			stopInEngine(context, downloadInfo);
			
			if (AppDetailActivity.instance != null) {
				Message msg = Message.obtain();
				msg.what = 1;
				// 把数据传进去
				Bundle b = new Bundle();
				b.putString("packname", downloadInfo.packageName);
				msg.setData(b);
				// 发送消息
				AppDetailActivity.instance.eventHandler.sendMessage(msg);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Holds the class lock only while starting the thread; the engine add itself runs on that
	 * thread without the lock.
	 */
	private static synchronized void startInEngine(DownloadInfo downloadInfo) {// 恢复下载时使用
		new Thread(new StartTaskRunnable(downloadInfo)).start();
	}

	/**
	 * Copies downloadInfo onto the cached object when one matches its resourceId, then acts by
	 * code: 3 saves the row, 8 stops the task in the engine (which also saves it), and any other
	 * code only copies. Codes 3 and 8 use the cached task and WelcomeActivity.instance, so both
	 * must exist.
	 */
	private static void updateCachedTask(DownloadInfo downloadInfo, int messageCode) {
		DownloadInfo task = findActiveTask(downloadInfo.resourceId);
		if (task != null) {
			copyTask(task, downloadInfo);
		}
		switch (messageCode) {
		case 3:
			updateTask(WelcomeActivity.instance, task,String.valueOf(task.id));
			break;
		case 8:
			stopInEngine(WelcomeActivity.instance, task);
			break;
		default:
			break;
		}
	}

	/*
	 * 检测网络存在 - 防止网络不通的时候开始下载
	 */
	private static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return (ni != null) && (ni.isAvailable());
	}

	/**
	 * Unlike startDownload, there is no validation, list insert or database insert here. The task
	 * gets state 6 and isNewTask false before it is re-added to the engine, and AppDetailActivity
	 * gets what=2.
	 */
	public static void resumeTask(Context context, DownloadInfo downloadInfo) {
		try {
			downloadInfo.state = 6;
			downloadInfo.isNewTask = false;
			startInEngine(downloadInfo);
			
			//发送消息
			if(AppDetailActivity.instance!=null){
				Message msg = Message.obtain(); 
				msg.what=2;
				//把数据传进去
				Bundle b=new Bundle();
				b.putString("packname",downloadInfo.packageName);
				msg.setData(b);
				//发送消息
				AppDetailActivity.instance.eventHandler.sendMessage(msg); 
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/*
	 * 取消下载
	 */
	public static void cancelTask(Context context, DownloadInfo downloadInfo) {
		try {
			DownloadEngine.getInstance().deleteTask(downloadInfo);
			MyGames.downloadingGames.remove(downloadInfo);
			deleteTask(context, String.valueOf(downloadInfo.id));
			if(AppDetailActivity.instance!=null){
				Message msg = Message.obtain(); 
				msg.what=4;
				//把数据传进去
				Bundle b=new Bundle();
				b.putString("packname",downloadInfo.packageName);
				msg.setData(b);
				//发送消息
				AppDetailActivity.instance.eventHandler.sendMessage(msg);
			}
			if (MyGames.instance != null) {
				MyGames.instance.handler.sendEmptyMessage(4);
			}
			// 删除文件以及 .cfg文件
			File file = new File(downloadInfo.destination
					+ downloadInfo.fileName);
			if (file.exists()) {
				file.delete();
			}
			file = new File(downloadInfo.destination
					+ downloadInfo.fileName + ".cfg");
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * For a finished task: deletes the file at destination + fileName, removes the task from
	 * downloadedGames and deletes its row; any .cfg file is left in place.
	 */
	public static void deleteTaskWithFile(Context context, DownloadInfo downloadInfo) {
		// 删除文件
		AppUtil.deleteFile(downloadInfo.destination
				+ downloadInfo.fileName);
		MyGames.downloadedGames.remove(downloadInfo);
		deleteTask(context, String.valueOf(downloadInfo.id));
	}

	/**
	 * Like deleteTaskWithFile but keeps the file; validateNewTask uses it to drop a finished entry
	 * before downloading again.
	 */
	public static void removeFromDownloaded(Context context, DownloadInfo downloadInfo) {
		MyGames.downloadedGames.remove(downloadInfo);
		deleteTask(context, String.valueOf(downloadInfo.id));
	}
	/**
	 * An unknown resourceId passes only with a network and enough free storage, e.g. 50 MB free
	 * for 30 MB needed. A known task in state 1 passes, after its entry is removed, unless it has
	 * the same destination and its file still exists. Any other known task is refused with a
	 * toast.
	 */
	private static boolean validateNewTask(Context context,
			DownloadInfo newDownloadInfo) {
		boolean valid = false;
		DownloadInfo oldDownloadInfo = findAnyTask(newDownloadInfo.resourceId);
		if (oldDownloadInfo == null) {// 如果为空，DownloadInfo在队列中不存在
			if (isNetworkAvailable(context)) // 网络可以连接
			{
				// Free space is checked on the SD card or on internal storage, depending on
				// whether a card is mounted; equal space fails because the test is strictly
				// greater.
				if (AppUtil.getAvailableStorage(AppUtil
						.isSdCardMounted()) > newDownloadInfo.totalBytes) {
					valid = true;
				} else {
					Toast.makeText(context, "您的手机储存空间不足！",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			if (oldDownloadInfo.state == 1) { // 已下载
			
			   if(oldDownloadInfo.destination.equals(newDownloadInfo.destination) && 
					   AppUtil.fileExists(oldDownloadInfo.destination+oldDownloadInfo.fileName)){
					Toast.makeText(context, "您下载的软件在本地已经存在，不能重复下载！",
							Toast.LENGTH_SHORT).show();
				}else{
					removeFromDownloaded(context, oldDownloadInfo);
					valid = true;
				}
			
			

			} else{
				Toast.makeText(context,
						newDownloadInfo.name + "您下载的软件在正下载任务中已经存在，不能重复下载！",
						Toast.LENGTH_SHORT).show();
			}
		}
		return valid;
	}

	/**
	 * AddTaskRunnable runs on a new thread, so folder creation, the engine add and the progress
	 * notification all happen after startDownload returns.
	 */
	private static void startWithNotification(Context context, DownloadInfo downloadInfo) {
		new Thread(new AddTaskRunnable(downloadInfo, context)).start();

	}

	/**
	 * Holds the class lock only to start the thread; StopTaskRunnable then removes the task from
	 * the engine and saves its row.
	 */
	private static synchronized void  stopInEngine(Context context, DownloadInfo downloadInfo) {
		new Thread(new StopTaskRunnable(downloadInfo, context)).start();
	}

}
