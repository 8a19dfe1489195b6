package com.download.core;

public abstract interface DownloadCallback
{
    public abstract void onContentLength(long length);

    public abstract void onError(String error);

    public abstract void onNoRangeSupport();
}
