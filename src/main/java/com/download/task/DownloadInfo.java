/*
 * Holds the mutable state of one download: its source URL, the destination folder and file name,
 * progress counters and timing figures. DownloadTask and HttpDownloadTask read and update this
 * object in place while a download runs. clone() relies on Object.clone, so the copy shares the
 * Context, Bitmap and every String reference with the original.
 */
package com.download.task;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.Serializable;

public class DownloadInfo implements  Serializable, Cloneable{


	public Context context;
	public long id;
	/**
	 * In the shown code, 1 is set when a download finishes and 2 when it fails.
	 */
	public int state;
	public String name;// 任务名称
	/**
	 * Defaults to construction time. HttpDownloadTask replaces it only when it is 0, and
	 * averageRate is measured from it.
	 */
	public long startTime = System.currentTimeMillis();
	/**
	 * Set when an error is reported. When a later download starts and this is non-zero, the gap
	 * since this time is added to stopMillis.
	 */
	public long stopTime = 0;
	public long finishTime = 0;
	public long createTime = System.currentTimeMillis();
	public long totalBytes = 0;//文件的总长度 
	/**
	 * Reset to 0 when no local file exists yet, then raised by each chunk written.
	 */
	public long currentBytes = 0;//当前已下载的文件的长度 
	/**
	 * Paths are built as destination + fileName with no separator added, so this must end with
	 * one.
	 */
	public String destination;
	public String url;
	public String packageName;
	public String resType;
	public String registerId;
	public String resourceId;
	public String userName;
	public String passWord;
	public String fileName;
	public String redirectFileName;// 遇到重定向时从重定向后的url中得到的文件名
	public String userAgent;//请求文件时期望得到的用户代理
	public String mimeType;
	public double rate;// 传输速度
	public double averageRate;// 平均传输速度, 单位字节/秒
	public double percentage;// 当前传输百分比
	public int protocol;// 协议；http，https
	public int block = 1;//http请求文件时可以支持最多的并发数
	public String blockInfo;//http请求文件时服务器返回的范围信息，例如:Content-Range: bytes [0-48752)/48752
	public boolean isFirst = true;// 是否初始化了,为true时表示初始化, false时表示没有初始化
	public boolean isReady = false;// 是否做好了准备, 包括可以被执行,被暂停,被恢复

	public String imageUrl;// 图片URL
	public Bitmap imageData = null;// 图片数据
	public Boolean hasOperate = false;
	public long downloadedInGap = 0;// 平均间隔内下载到的数据的大小
	/**
	 * Total milliseconds spent stopped between an error and a restart; subtracted from the elapsed
	 * time when averageRate is computed.
	 */
	public long stopMillis = 0;
	/**
	 * If true, an existing file with the same name gets a new unique name. If false, the download
	 * resumes from that file's length.
	 */
	public boolean isNewTask = true;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public String toString() {
		return "DownloadInfo [downloadedInGap=" + downloadedInGap + ", hasOperate=" + hasOperate + ", isFirst=" + isFirst
				+ ", isReady=" + isReady + ", mAverageRate=" + averageRate + ", mBlock=" + block + ", mBlockInfo="
				+ blockInfo + ", mContext=" + context + ", mCurrentBytes=" + currentBytes
				+ ", mDestination=" + destination + ", mFileName=" + fileName + ", mFinishTime=" + finishTime + ", mId="
				+ id + ", mImageData=" + imageData + ", mImageUrl=" + imageUrl + ", mIsNewTask=" + isNewTask
				+ ", mMimeType=" + mimeType + ", mName=" + name + ", mPassWord=" + passWord + ", mPercentage="
				+ percentage + ", mProtocol=" + protocol + ", mRate=" + rate + ", mRedirectFileName="
				+ redirectFileName + ", mResType=" + resType + ", mStartTime=" + startTime + ", mState=" + state
				+ ", mStopTime=" + stopTime + ", mStopmillis=" + stopMillis + ", mTotalBytes=" + totalBytes + ", mUrl="
				+ url + ", mUserAgent=" + userAgent + ", mUserName=" + userName + ", packageName=" + packageName
				+ ", regeistID=" + registerId + ", resourceID=" + resourceId + "]";
	}

}
