package com.dorrevik.download;

/**
 * <p>描　　述：下载回调接口，用于回调下载状态信息</p>
 *
 */
interface DownloadListener {

	/**
	 *回调 正在下载时的信息 
	 * @param progress 下载进度
	 * @param max 下载最大值
	 */
	 void onProgress(long progress, long max);

	/**
	 * 回调下载状态
	 *
	 * @param state 下载状态
	 */
	 void onStateChanged(int state);
	 
	 
	 /**
	  * 回调文件存放的路径
	  * @param path 文件存放路径
	  */
	 void onComplete(String path);

}
