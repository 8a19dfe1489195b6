package com.download.core;

import com.download.task.DownloadTask;

class TaskRunner extends Thread
{
    final QueueThread queue;
    private final DownloadTask entry;

    TaskRunner(QueueThread queue, DownloadTask entry)
    {
        this.queue = queue;
        this.entry = entry;
    }

    public void run()
    {
        entry.download();
        if (!entry.stopped)
        {
            synchronized (queue.engine.lock)
            {
                queue.engine.runningCount--;
                queue.engine.lock.notifyAll();
            }
        }

    }
}
