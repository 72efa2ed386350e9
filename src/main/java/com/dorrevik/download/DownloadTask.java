/*
 * Downloads info.url into info.path on its own thread, resuming a partial file with an HTTP Range
 * request. run inspects any existing file to choose between resuming and starting fresh, sends the
 * request, corrects the resume choice and info.totalLength from the response and checks free
 * space. It then streams the body into the file, calling onProgress per block and ending with
 * onComplete or onStateChanged and a failure code. The cancelled flag, set from another thread,
 * ends the loop without notifying the listener.
 */
package com.dorrevik.download;

import android.net.http.AndroidHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpParams;

/**
 * 下载文件
 */
final class DownloadTask extends Thread {
	
	/** 下载信息 */
	private DownloadInfo info;
	/** 下载文件的输出流 */
	private FileOutputStream output;
	/** 已下载值 */
	private long downloaded = 0;
	/** 是否已取消下载，true取消下载 */
	public volatile boolean cancelled = false;
	/** 下载监听器 */
	private DownloadListener listener;

	/**
	 * @param info 下载信息
	 * @param listener 下载监听器
	 */
	public DownloadTask(DownloadInfo info, DownloadListener listener) {
		this.info = info;
		this.listener = listener;
		downloaded = 0;
	}

	@Override
	public void run() {
		try {
			final AndroidHttpClient client = AndroidHttpClient.newInstance("Linux; Android");
			final HttpParams httpParams = client.getParams();
			httpParams.setParameter("http.protocol.handle-redirects", true);
			HttpGet get = new HttpGet(info.url);
			File file = new File(info.path);


			// 已下载或者下载过程中停止了下载，此时重新计算已下载长度
			if (file.exists()) {
                long localLength = file.length();
                // A zero-length file, or one longer than a known total, is deleted and fetched
                // anew; with an unknown negative total only the zero-length test applies.
                if (localLength == 0 || (info.totalLength>=0 && localLength > info.totalLength)) {
                	//如果文件无效，删除后重新下载
                    downloaded = 0;
                    info.resume = false;
                    file.delete();
				} else {
					downloaded = file.length();
					info.resume = true;
				}
			}
			
            // A file already holding all 5,000,000 of 5,000,000 bytes is reported complete without
            // sending a request.
            if(info.totalLength>0 && downloaded == info.totalLength){
                if (listener != null) {
                    listener.onComplete(info.path);
                }
                return;
            }
			
            if(info.resume){
                // 发送续传的请求
                get.addHeader("Range", "bytes=" + downloaded + "-");
            }
            
			HttpResponse response = client.execute(get);
			int code = response.getStatusLine().getStatusCode();
			long length = response.getEntity().getContentLength();
			// 服务器忽略Range、返回整个文件时从头写入
			if (code == HttpStatus.SC_OK && info.resume) {
				// A 200 reply to a Range request carries the whole file, so writing restarts at
				// byte 0 without append.
				info.resume = false;
				downloaded = 0;
			}
			// 估算整个文件长度
			if (info.resume) {
				// With 3,000,000 bytes on disk and a Content-Length of 2,000,000 for the rest, the
				// total becomes 5,000,000.
				info.totalLength = downloaded + length;
			} else {
				info.totalLength = length;
			}
			
			if (DownloadManager.isSpaceLacking(length)) {
			    if (listener != null) {
			        // 存储空间不足
                    listener.onStateChanged(1);
                }
			    return;
			}

			// A 206 is accepted only when resuming; any other code falls through to failure code
			// 3.
			if (code == HttpStatus.SC_OK || (code == HttpStatus.SC_PARTIAL_CONTENT && info.resume)) {
				output = new FileOutputStream(info.path, info.resume);

				int len = -1;
				byte[] buffer = new byte[4096];
				InputStream input = response.getEntity().getContent();

				// 读取数据，取消时不再通知监听器
				while (!cancelled) {
					len = input.read(buffer);
					if (len == -1) {
						// 长度未知时，读完即为整个文件
						if (length < 0) {
							info.totalLength = downloaded;
						}
						if (listener != null) {
							if (downloaded == info.totalLength) {
								listener.onComplete(info.path);
								return;
							}
							// 下载不完整
							listener.onStateChanged(2);
						}
						return;
					}
					output.write(buffer, 0, len);
					// 下载过的累计到downloaded
					downloaded += len;
					// 每次写入后，通知下载进度
					if (listener != null) {
						listener.onProgress(downloaded, info.totalLength);
					}
				}
				// Reached only after a cancel; the partial file stays on disk for a later resume.
				return;
			}
			if (listener != null) {
				// 请求返回的状态码异常
				listener.onStateChanged(3);
			}
		} catch (ClientProtocolException e) {
			// ClientProtocolException extends IOException, so it has to be caught first; both
			// report code 4.
			e.printStackTrace();
			if (listener != null) {
                listener.onStateChanged(4);
            }
			return;
		} catch (IOException e) {
			e.printStackTrace();
			if (listener != null) {
                listener.onStateChanged(4);
            }
			return;
		} finally {
			// Runs on every return above, so the file stream is closed whether the download
			// finished, failed or was cancelled.
			if (output != null) {
				try {
					output.flush();
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				output = null;
			}
		}
	}
	

	
	
}
