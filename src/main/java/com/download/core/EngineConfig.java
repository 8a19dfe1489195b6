/*
 * Carries the engine's log path, log level and task limit, checked once in the constructor.
 * Defaults from Config are written first and replaced by the arguments only when validate passes.
 * Otherwise an Exception is thrown unchecked through rethrow and no object is produced.
 * DownloadEngine.applyConfig copies the path and level into Config.
 */
package com.download.core;

import android.util.Log;

public class EngineConfig
{
    private String logPath;
    
    private int logLevel;

    private int maxTaskRunning;
    
    public EngineConfig(String logPath, int logLevel, int maxTaskRunning)
    {
        this.logPath = "";
        this.logLevel=Config.debugLevel;
        this.maxTaskRunning=Config.maxRunning;
        
        try
        {
            Log.d(Config.logTag, "Print config info begin:");
            Log.d(Config.logTag, "logPath:" + logPath + "==logLevel:" + logLevel);
            Log.d(Config.logTag, "maxDownlodTaskRunning:" + maxTaskRunning);
            Log.d(Config.logTag, "Print config info end:");
            
            boolean isValid = validate(logPath,logLevel,maxTaskRunning);
            if (!isValid)
            {
                Log.e(Config.logTag, "Be failed to initialize EngineConfigInfo!");
                throw new Exception();
            }
            this.logPath = logPath;
            this.logLevel = logLevel;
            this.maxTaskRunning = maxTaskRunning;
        } 
        catch (Throwable t)
        {
           // Any Throwable, including the Exception above, leaves the constructor as is, with no
           // throws clause.
           throw rethrow(t);
        }
    }
    /**
     * 这里会有很多的校验，但是现阶段只做简单的校验
     */
    private boolean validate(String logPath, int logLevel, int maxTaskRunning)
    {
        boolean isValid = true;
        
        // Only a null or empty logPath and a maxTaskRunning below 1 fail; logLevel is not checked,
        // and the first failure ends the checks.
        if (null == logPath || "".equals(logPath))
        {
            Log.e(Config.logTag, "the parameter in EnginConfigInfo can"
                    + "\'t be null or ''");
            isValid = false;
        }
        else if (maxTaskRunning <= 0)
        {
            Log.e(Config.logTag, "the maxDownloadTaskRunning"
                    + " should be larger than 0");
            isValid = false;
        }
        return isValid;
        
    }
    public String getLogPath()
    {
        return logPath;
    }
    public int getLogLevel()
    {
        return logLevel;
    }

    // 不声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
