package com.download.core;

import com.download.task.DownloadInfo;

import java.util.List;

public interface DownloadListener
{
    void onTaskInserted(DownloadInfo task, int index);

    void onTaskRemoved(DownloadInfo task);

    void onTaskDeleted(DownloadInfo task);

    void onTasksReset(List<DownloadInfo> tasks);

    void onTasksStopped(List<DownloadInfo> tasks);

    EngineConfig getConfig();

    boolean isRunning();
}
