/*
 * Stand-in for an outside asynchronous HTTP client, kept under its given name (com.a.a.a.a.a):
 * a(url, handler) fetches the url off the main thread and then, on the main thread, calls
 * onSuccess(body) or onFailure(error, body), then onFinish().
 */
package com.a.a.a.a;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class a {

	public void a(final String url, final f handler) {
		new Thread() {
			@Override
			public void run() {
				String body = null;
				Throwable error = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					int status = connection.getResponseCode();
					InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
					if (in != null) {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						for (int n; (n = in.read(buffer)) != -1;) {
							bytes.write(buffer, 0, n);
						}
						in.close();
						body = bytes.toString("UTF-8");
					}
					if (status < 200 || status >= 300) {
						error = new IOException("HTTP " + status);
					}
					connection.disconnect();
				} catch (Exception e) {
					error = e;
				}
				final String content = body;
				final Throwable failure = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							handler.onSuccess(content);
						} else {
							handler.onFailure(failure, content);
						}
						handler.onFinish();
					}
				});
			}
		}.start();
	}
}
