/*
 * Runs one task's download on its own thread. When the download returns and the task was not
 * stopped, it decrements runningCount under lock and notifies waiters; removeTask frees the slot
 * for tasks it stops.
 */
package com.download.core;

import com.download.task.DownloadTask;

class TaskRunner extends Thread
{
    final QueueThread queue;
    private final DownloadTask task;

    TaskRunner(QueueThread queue, DownloadTask task)
    {
        this.queue = queue;
        this.task = task;
    }

    public void run()
    {
        task.download();
        if (!task.stopped)
        {
            synchronized (queue.engine.lock)
            {
                queue.engine.runningCount--;
                queue.engine.lock.notifyAll();
            }
        }

    }
}
