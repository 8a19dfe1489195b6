/*
 * Runs the download engine as one shared instance. start creates the pending and active lists,
 * applies the listener's config, and launches a monitor thread and a queue thread. addTask wraps
 * each request in an HttpDownloadTask, marks it state 6, appends it to pendingTasks and notifies
 * the queue thread. That thread moves tasks into activeTasks while runningCount stays under
 * Config.maxRunning. The monitor thread calls refreshSpeeds to push progress to the listener,
 * while removeTask, deleteTask and stop halt tasks and mark them state 3. start must run before
 * addTask, since the lists are created there.
 */
package com.download.core;

import com.download.task.DownloadInfo;
import com.download.task.DownloadTask;
import com.download.task.http.HttpDownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadEngine {
	/**
	 * Monitor guarding runningCount: QueueThread, TaskRunner and removeTask change the count under
	 * it, and the latter two call notifyAll on it.
	 */
	Object					lock;
	private static DownloadEngine	instance	= null;
	// 正在下载的任务列表
	List<DownloadTask>		activeTasks;

	// 正在队列中，但没有在下载中的任务列表
	List<DownloadTask>		pendingTasks;

	// 当前任务的个数.
	int						runningCount;

	private Thread			monitorThread;

	private Thread			queueThread;

	boolean					running;

	// Default Constructor
	private DownloadEngine()
	{
		runningCount = 0;
		lock = new Object();
		running = true;
	}

	public static DownloadEngine getInstance()
	{
		// Builds the engine lazily on first call. stop clears this field, so the next call makes a
		// fresh engine whose lists stay null until start runs.
		if (instance == null)
		{
			instance = new DownloadEngine();
		}
		return instance;
	}

	private void applyConfig(EngineConfig config)
	{
		try
		{
			if (null == config)
			{
				throw new Exception();
			}
			Config.logDirectory = config.getLogPath();
			Config.logLevel = config.getLogLevel();
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	private void startThreads()
	{
		monitorThread = new MonitorThread(this, "monitorThread");
		queueThread = new QueueThread(this, "quequeExecuteThread");
		monitorThread.start();
		queueThread.start();
	}

	/**
	 * 
	 * 速度监视线程，每秒更新一次所有下载任务的信息并且提醒UI更新所有正在下载的任务项
	 * 
	 */
	final void refreshSpeeds()
	{
		for (int i = 0; i < activeTasks.size(); i++)
		{
			// 状态5：下载中
			if (activeTasks.get(i).info.state == 5)
			{
				DownloadInfo info = activeTasks.get(i).info;
				// The divisor is monitorInterval in whole seconds. At 1000 it is 1, so 250000
				// bytes received in the gap give a rate of 250000. The gap counter is then reset
				// for the next tick.
				info.rate = info.downloadedInGap
						/ (Config.monitorInterval / 1000);
				info.downloadedInGap = 0;
				// 用来计算百分比
				if (info.totalBytes != 0)
				{
					// The fraction is capped just below complete: 1200 of 1000 bytes would give
					// 1.2 and is shown as 0.99.
					info.percentage =
							(double) info.currentBytes / info.totalBytes;
					if (info.percentage > 1)
					{
						info.percentage = 0.99;
					}
				}

				// Averages over run time minus stopMillis: 6000000 bytes over 12000 ms give
				// 6000000 / 12000 * 1000 = 500000 bytes per second.
				info.averageRate = (double) info.currentBytes
						/ (System.currentTimeMillis() - info.startTime
								- info.stopMillis)
						* 1000;

				listener.onProgress(info);

			}
			else if (activeTasks.get(i).info.state == 1)
			{
				// Entries in state 1 leave the active list; i-- keeps the next element, which
				// slides into slot i, from being skipped.
				activeTasks.remove(i);
				i--;
			}
		}
	}

	public synchronized void removeTask(DownloadInfo downloadTaskInfo)
	{
		boolean activeFound = false;
		boolean pendingFound = false;

		try
		{
			// check at first if this Url taking from the pending task
			if (null != pendingTasks && pendingTasks.size() > 0)
			{
				for (int i = 0; i < pendingTasks.size(); i++)
				{
					// Every pending task with the same URL is stopped and dropped, and i-- keeps
					// the shifted neighbour from being skipped.
					if (downloadTaskInfo.url.equals(pendingTasks.get(i).info.url))
					{
						pendingFound = true;
						DownloadTask downloadTask = pendingTasks.get(i);
						downloadTask.stopTask();
						pendingTasks.remove(downloadTask);
						i--;
					}
				}
			}
			if (null != activeTasks && activeTasks.size() > 0)
			{
				for (int i = 0; i < activeTasks.size(); i++)
				{
					// Active matches are stopped and marked 3 but stay in the list. Ones already
					// stopped or in state 2 are left alone and do not count as found.
					if (downloadTaskInfo.url.equals(activeTasks.get(i).info.url)
							&& !activeTasks.get(i).stopped && activeTasks.get(i).info.state != 2)
					{
						activeFound = true;
						activeTasks.get(i).stopTask();
						activeTasks.get(i).info.state = 3;
					}
				}
			}

			if (!pendingFound && !activeFound)
			{
				// When nothing matched, this lands in the catch below, which throws a fresh
				// Exception to the caller without a declaration.
				throw new Exception();
			}

			if (activeFound)
			{
				// 唤醒所有等待线程
				synchronized (lock)
				{
					// A found active task frees one running slot. The count is floored at 0, and
					// notifyAll wakes threads waiting on lock.
					runningCount--;
					if (runningCount <= 0)
					{
						runningCount = 0;
					}
					lock.notifyAll();
				}
			}

			downloadTaskInfo.stopTime = System.currentTimeMillis();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw rethrow(new Exception());
		}
	}

	/**
	 * 通过此方法添加下载任务
	 */
	public void addTask(DownloadInfo downloadTaskInfo, int index)
	{
		if (null == downloadTaskInfo)
		{
			throw rethrow(new Exception());
		}

		try
		{
			// A new task whose URL is already pending is ignored; a task with isNewTask false is
			// queued again.
			if (null != pendingTasks && pendingTasks.size() > 0)
			{
				for (int i = 0; i < pendingTasks.size(); i++)
				{
					// 任务已经加在队列中
					if (downloadTaskInfo.url.equals(pendingTasks.get(i).info.url)
							&& downloadTaskInfo.isNewTask)
					{
						return;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			if (null != activeTasks && activeTasks.size() > 0)
			{
				// A URL already downloading (state 5) is ignored too; an active entry in any other
				// state does not block queuing.
				for (int i = 0; i < activeTasks.size(); i++)
				{
					// 任务已经在执行
					if (downloadTaskInfo.url.equals(activeTasks.get(i).info.url)
							&& activeTasks.get(i).info.state == 5)
					{
						return;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (null == downloadTaskInfo.fileName || downloadTaskInfo.fileName.equals(""))
		{
			downloadTaskInfo.fileName = DownloadUtils.getFileName(downloadTaskInfo.url);
		}

		downloadTaskInfo.state = 6;
		DownloadTask downloadTask = new HttpDownloadTask(downloadTaskInfo);
		try
		{
			synchronized (pendingTasks)
			{
				// Index 0 puts the task at the front, so QueueThread takes it next, and a negative
				// index such as Config.invalidIndex appends. An index past the end throws, and the
				// task is not added.
				if (index >= 0)
				{
					pendingTasks.add(index, downloadTask);
				}
				else
				{
					pendingTasks.add(downloadTask);
				}
				pendingTasks.notifyAll();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public DownloadListener listener = null;

	public void start(DownloadListener listener)
	{
		this.running = true;
		// Resets the count and replaces both lists, so earlier tasks are not carried over.
		// applyConfig throws on a null config before any thread starts.
		this.runningCount = 0;
		activeTasks = new ArrayList<DownloadTask>();
		pendingTasks = new ArrayList<DownloadTask>();
		this.listener = listener;
		applyConfig(listener.getConfig());
		startThreads();
	}

	public void stop()
	{
		try
		{
			// Both loops test running before each pass. Every task is marked stopped, and pending
			// ones, plus active ones in state 5 or 6, get state 3 and a stop time before all are
			// reported in one list.
			running = false;
			List<DownloadInfo> downloadTasks = new ArrayList<DownloadInfo>();
			for (int i = 0; i < pendingTasks.size(); i++)
			{
				pendingTasks.get(i).stopped = true;
				pendingTasks.get(i).info.state = 3;
				pendingTasks.get(i).info.stopTime = System.currentTimeMillis();
				downloadTasks.add(pendingTasks.get(i).info);
			}

			for (int i = 0; i < activeTasks.size(); i++)
			{
				activeTasks.get(i).stopped = true;

				if (activeTasks.get(i).info.state == 5
						|| activeTasks.get(i).info.state == 6)
				{
					activeTasks.get(i).info.state = 3;
					activeTasks.get(i).info.stopTime = System.currentTimeMillis();
				}

				downloadTasks.add(activeTasks.get(i).info);
			}
			listener.onTasksStopped(downloadTasks);
			// Dropping the singleton makes the next getInstance build a new engine.
			instance = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public synchronized void deleteTask(DownloadInfo downloadTaskInfo)
	{
		try
		{
			downloadTaskInfo.state = 3;
			// Errors from removeTask, including no match, are swallowed here, so the file is still
			// deleted.
			removeTask(downloadTaskInfo);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{

			// The path is a plain concatenation, so destination must end with a separator, e.g.
			// /sdcard/dl/ plus a.mp4.
			File targetFile =
					new File(downloadTaskInfo.destination +
							downloadTaskInfo.fileName);
			if (targetFile.exists())
			{
				targetFile.delete();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 不声明地抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to the type parameter erases to Throwable, so a checked exception escapes
		// without a throws clause. The RuntimeException return type only lets callers write throw
		// rethrow(t).
		throw (T) thrown;
	}
}
