/*
 * Receives engine events and supplies settings: progress, errors, finished and stopped tasks, the
 * EngineConfig read at start, and the cmwap flag checked on each request.
 */
package com.download.core;

import com.download.task.DownloadInfo;

import java.util.List;

public interface DownloadListener
{
    void onDownloadError(DownloadInfo task, int errorType);

    void onProgress(DownloadInfo task);

    void onDownloadFinish(DownloadInfo task);

    void onDownloadFinish(List<DownloadInfo> tasks);

    void onTasksStopped(List<DownloadInfo> tasks);

    EngineConfig getConfig();

    boolean isCmwapNetwork();
}
