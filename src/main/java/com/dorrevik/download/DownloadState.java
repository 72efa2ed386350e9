package com.dorrevik.download;

/**
 * Four download states; the enum order fixes each constant's ordinal.
 */
public enum DownloadState {
	/**
	 * 未开始下载
	 */
	NOTSTART,
	
	/**
	 * 下载中
	 */
	DOWNLOADING,
	
	/**
	 * 下载失败
	 */
	DOWNLOADFAILED,
	
	/**
	 * 下载完成
	 */
	DOWNLOADSUCCESS;
}
