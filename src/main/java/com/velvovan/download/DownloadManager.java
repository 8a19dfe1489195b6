/*
 * Configuration source and event listener for the download engine. It supplies an EngineConfig and
 * forwards progress, error and single-task completion events to DownloadModel's static methods.
 * getInstance creates one shared instance on first call, though the public constructor still
 * allows others.
 */
package com.velvovan.download;

import com.download.core.Config;
import com.download.core.DownloadListener;
import com.download.core.EngineConfig;
import com.download.core.Logger;
import com.download.task.DownloadInfo;
import com.velvovan.component.WelcomeActivity;
import com.velvovan.download2.DownloadModel;

import java.util.List;

//服务参数实现类（作用：此实现类将作为下载服务的配置接口）
public class DownloadManager implements DownloadListener {
	private static DownloadManager instance = null;
    public DownloadManager() {
    }
    //DownloadManager单例通用
    public static  DownloadManager getInstance() {
        // Created on the first call and returned unchanged afterwards.
        if (instance == null) {
        	instance = new DownloadManager();
        }
        return instance;
    }
    
    /**
     * 返回配置文件目录以及工程当前的调试级别
     */
    @Override
    public EngineConfig getConfig() {
    	EngineConfig config = null;
    	try {
    		 // Log directory plus the debug level and running-task limit from Config; if
    		 // construction throws, the trace is printed and null is returned.
    		 config = new EngineConfig("/XDWDownloads/.Log/", Config.debugLevel, Config.maxRunning);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
        return config;
    }
    
    @Override
    public void onProgress(final DownloadInfo task) {
        //进度超过100%时修正为99%
    	 if (task.percentage > 1.000) {
    		 Logger.debug(Config.logTag, "mPercentage error,it's lager than 100%!");
    		 task.percentage = 0.99;
         }
       
        // Only tasks in state 5 are forwarded to DownloadModel; for other states only the clamp
        // above takes effect.
        if (task.state == 5) {
        	DownloadModel.notifyProgress(task);
        }
    }
    
    @Override
    public void onDownloadError(DownloadInfo task, int errorType) {
        DownloadModel.reportError(task,errorType);
    }
    
    @Override
    public boolean isCmwapNetwork() {
    	// Reads WelcomeActivity.dataManager, which must be set before the engine asks.
    	return WelcomeActivity.dataManager.isCmwapNetwork();
    }

    /**
     * Stop and batch-finish events are ignored; only the single-task finish below reaches
     * DownloadModel.
     */
    @Override
    public void onTasksStopped(List tasks) {
    }
    
    @Override
    public void onDownloadFinish(List tasks) {
    }

    @Override
    public void onDownloadFinish(DownloadInfo task) {
        DownloadModel.completeTask(task);
    } 

}
