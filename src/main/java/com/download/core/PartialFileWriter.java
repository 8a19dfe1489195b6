/*
 * Writes downloaded bytes into a file at a given offset: the constructor opens it read-write and
 * seeks to position, and each write continues where the last one ended. ensureFileExists creates
 * missing parent folders and the file beforehand.
 */
package com.download.core;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PartialFileWriter
{
	private File file;
	
	private RandomAccessFile raf;
	
	long position;
	
	public PartialFileWriter(File file, long position) throws IOException
	{		
		this.file = file;
		this.raf = new RandomAccessFile(this.file, "rw");		
		this.position = position;
		raf.seek(position);
	}

	public static void ensureFileExists(File file) throws IOException
	{
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		if (!file.exists()) 
			file.createNewFile();
	}

	public synchronized int write(byte[] buffer, int offset, int count)
	{
		try
		{
			raf.write(buffer, offset, count);			
		}
		catch (IOException e)
		{
			e.printStackTrace();	
			return -1;
		}	
		return count;
	}
}
