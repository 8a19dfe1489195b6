package com.download.core;

import com.download.task.DownloadTask;

/**
 * 当把下载任务添加的时候，会立刻唤醒此线程
 * 此线程的主要功能就是通过列表，维护下载任务队列，管理任务的开始，结束
 * 
 */

class QueueThread extends Thread
{
	final DownloadEngine engine;

	QueueThread(DownloadEngine engine, String name)
	{
		super(name);
		this.engine = engine;
	}

	public void run()
	{
		while (engine.running)
		{
			try
			{
				synchronized (engine.pendingTasks)
				{
					if (engine.pendingTasks.size() <= 0)
					{
						engine.pendingTasks.wait();
					}
					if (engine.runningCount < Config.maxRunning)
					{
						synchronized (engine.lock) { engine.runningCount++; }
						// Get the task at first
						DownloadTask downloadTask = engine.pendingTasks.get(0);
						// then remove it from the pending list

						engine.pendingTasks.remove(0);
						new TaskRunner(this, downloadTask).start();
						downloadTask.info.state = 5;
						// 如果ActiveTasks里面有相同的任务先移除重新添加
						synchronized (engine.activeTasks)
						{

							for (int i = 0; i < engine.activeTasks.size(); i++)
							{
								if (engine.activeTasks.get(i).info.url.equals(downloadTask.info.url))
								{
									engine.activeTasks.remove(i);
								}
							}

							engine.activeTasks.add(downloadTask);
							engine.activeTasks.notifyAll();
						}
					}
					else
					{
						// Waits without holding the pending list from adders; a finished task frees a slot.
						engine.pendingTasks.wait(Config.monitorInterval);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
