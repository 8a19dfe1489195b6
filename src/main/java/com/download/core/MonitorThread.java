/*
 * Drives progress updates. It sleeps on activeTasks while the list is empty, woken by
 * QueueThread's notifyAll, then calls refreshSpeeds once per Config.monitorInterval until
 * engine.running is false.
 */
package com.download.core;

/**
 * 该类，用来监控下载速度，下载进度等
 * 每1秒钟，主动通知UI界面更新
 * 
 */

class MonitorThread extends Thread
{
	final DownloadEngine engine;

	MonitorThread(DownloadEngine engine, String name)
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
				synchronized (engine.activeTasks)
				{
					if (engine.activeTasks.size() <= 0)
					{
						engine.activeTasks.wait();
					}
				}

				// 更新速度
				engine.refreshSpeeds();

				// 等待下一秒
				synchronized (engine.activeTasks)
				{
					engine.activeTasks.wait(Config.monitorInterval);
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}
}
