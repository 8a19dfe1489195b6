/*
 * Starts the download engine with the download manager and loads the saved task lists, then keeps
 * the background thread alive in its own message loop.
 */
package com.velvovan.component;

import android.os.Looper;
import android.util.Log;

import com.download.core.DownloadEngine;
import com.velvovan.download.DownloadManager;

class DownloadInitRunnable implements Runnable {
    final DownloadService service;

    DownloadInitRunnable(DownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The Looper is prepared before the engine starts, so any Handler it creates binds to this
        // thread. loop() then blocks and keeps the thread running.
        Looper.prepare();
        try {
            DownloadEngine downloadEngine = DownloadEngine.getInstance();
            DownloadManager downloadManager = DownloadManager.getInstance();
            downloadEngine.start(downloadManager);
            Log.i("Service", "====初始化下载引擎====");
            MyGames.loadTaskLists();
            Log.i("Service", "====初始化下载列表====");
            Log.i("Service", "====初始化已下载列表====");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Looper.loop();
    }
}
