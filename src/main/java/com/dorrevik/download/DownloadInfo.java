/*
 * Describes one download: remote URL, local path, expected total length, and whether to resume.
 */
package com.dorrevik.download;

/**
 * 下载信息
 */
public final class DownloadInfo {

	/** 远程地址 */
	public String url;
	/** 本地路径 */
	public String path;
	/** 文件总长度，未知时小于等于0 */
	public long totalLength;
	/** 是否续传 */
	public boolean resume;

	public DownloadInfo(String url, String path, long totalLength) {
		this.url = url;
		this.path = path;
		this.totalLength = totalLength;
	}
}
