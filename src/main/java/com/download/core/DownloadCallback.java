/*
 * Callback through which an HTTP download reports its content length, any redirect target and a
 * lack of range support.
 */
package com.download.core;

public abstract interface DownloadCallback
{
    public abstract void onContentLength(long length);

    public abstract void onRedirect(String redirectUrl);

    public abstract void onNoRangeSupport();
}
