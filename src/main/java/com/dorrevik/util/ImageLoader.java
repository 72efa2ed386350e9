/*
 * Fetches an image by URL for a listener on the main thread. It checks the optional shared
 * in-memory LRU cache first, then a disk file named by the URL's MD5 hash, then the network. init
 * must run before loadImage for the memory cache to be used; without it, every call goes to disk
 * or the network. Disk and network work runs on a new thread for each call, and the listener gets
 * null when the download or decoding fails.
 */
package com.dorrevik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 加载网络图片：内存缓存、磁盘缓存，在主线程回调
 */
public class ImageLoader {

	private static LruCache<String, Bitmap> memoryCache;
	private static File cacheDir;

	private final File defaultCacheDir;

	public ImageLoader(Context context) {
		defaultCacheDir = context.getCacheDir();
	}

	/** Turns on the memory cache. */
	public static synchronized void init() {
		if (memoryCache == null) {
			// The cap counts bytes because sizeOf returns each bitmap's byte count, so 4 MB holds
			// exactly one 1024×1024 ARGB_8888 bitmap (4 194 304 bytes).
			memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
		}
	}

	/** Where loaded images are kept on disk; the context's cache folder by default. */
	public static synchronized void setCacheDir(String path) {
		cacheDir = new File(path);
	}

	public void loadImage(final String url, final ImageLoadListener listener) {
		// Read once into a local so the worker thread uses the same cache even if init runs in the
		// meantime.
		final LruCache<String, Bitmap> cache = memoryCache;
		Bitmap cached = cache != null ? cache.get(url) : null;
		if (cached != null) {
			listener.onImageLoaded(cached, url);
			return;
		}
		// A path set through setCacheDir wins over this instance's context cache folder.
		final File dir = cacheDir != null ? cacheDir : defaultCacheDir;
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, dir);
				if (bitmap != null && cache != null) {
					cache.put(url, bitmap);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onImageLoaded(bitmap, url);
					}
				});
			}
		}.start();
	}

	private static Bitmap load(String url, File dir) {
		File file = new File(dir, Util.md5(url));
		try {
			// An existing file is decoded as it is, without refetching; a download is buffered
			// fully in memory before the file is written.
			if (!file.exists()) {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					bytes.write(buffer, 0, n);
				}
				in.close();
				connection.disconnect();
				dir.mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				out.write(bytes.toByteArray());
				out.close();
			}
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (IOException e) {
			return null;
		}
	}
}
