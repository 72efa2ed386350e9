/*
 * Each execute sends one HTTP request on a new thread. fetch adds the form-encoded params to the
 * query for GET, or writes them as the body for POST, and reads the whole answer as UTF-8 text.
 * run parses that text as JSON through ResponseParser and posts the outcome to the main looper.
 * There the callback gets onSuccess with the parsed object, or onFailure with the exception
 * thrown.
 */
package com.dorrevik.url;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorrevik.android.base.data.DataCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求服务器：在后台线程发出请求，由ResponseParser解析应答，在主线程回调
 */
public final class DataRequest implements Runnable {

	/**
	 * In milliseconds; applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 15000;

	private final Uri uri;
	private final boolean post;
	private final DataCallback callback;
	private HashMap<String, String> params;

	/**
	 * @param post true sends the params as a form body (POST); false appends them to the query (GET)
	 * @param callback may be null when the answer is not needed
	 */
	public DataRequest(Uri uri, boolean post, DataCallback callback) {
		this.uri = uri;
		this.post = post;
		this.callback = callback;
	}

	/**
	 * Call this before execute, because fetch reads the map on the worker thread.
	 */
	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}

	/** Does nothing when there is no Uri. */
	public void execute() {
		if (uri != null) {
			new Thread(this).start();
		}
	}

	@Override
	public void run() {
		Object result;
		boolean ok;
		try {
			// Any failure along the way, whether I/O, a non-2xx status, bad JSON or the parser,
			// becomes the Throwable given to onFailure.
			result = new ResponseParser().parse(new JSONObject(fetch()));
			ok = true;
		} catch (Exception e) {
			result = e;
			ok = false;
		}
		if (callback != null) {
			final Object value = result;
			final boolean success = ok;
			// Posting through the main looper makes both callbacks run on the UI thread, whichever
			// thread did the request.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (success) {
						callback.onSuccess(value);
					} else {
						callback.onFailure((Throwable) value);
					}
				}
			});
		}
	}

	private String fetch() throws IOException {
		String form = encode(params);
		String url = uri.toString();
		if (!post && form.length() > 0) {
			// For example, p?a=1 with form b=2 becomes p?a=1&b=2, while p alone becomes p?b=2.
			url += (url.indexOf('?') < 0 ? "?" : "&") + form;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (post) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			// Any status outside 200–299 throws, so an error page's body is never parsed as JSON.
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP " + status + " " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Entries with a null value are left out; keys and values are URL-encoded as
				// UTF-8.
				if (entry.getValue() != null) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
		}
		return form.toString();
	}
}
