// Stand-in for xUtils 2's HttpUtils: real HTTP with HttpURLConnection on worker threads; the callbacks run on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "HttpUtils");
		t.setDaemon(true);
		return t;
	});

	private final Handler mMain = new Handler(Looper.getMainLooper());

	/** In xUtils this set how long GET answers stay in its cache; this stand-in caches nothing. */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, new RequestParams(), callBack);
	}

	/** A GET has no body, so its body parameters go into the query string after the query parameters. */
	public void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		run(callBack, () -> {
			boolean get = method == HttpRequest.HttpMethod.GET;
			HttpURLConnection conn = open(params.buildUrl(url, get));
			conn.setRequestMethod(method.name());
			if (!get) {
				params.writeBody(conn);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(check(conn), body);
			String type = conn.getContentType();
			int i = type == null ? -1 : type.toLowerCase().indexOf("charset=");
			return body.toString(i < 0 ? "UTF-8" : type.substring(i + 8).split(";")[0].trim());
		});
	}

	/** The whole file is fetched each time: autoResume and autoRename are not followed. */
	public void download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
		download(url, target, callBack);
	}

	public void download(String url, String target, RequestCallBack<File> callBack) {
		run(callBack, () -> {
			InputStream in = check(open(url));
			File file = new File(target).getAbsoluteFile();
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			copy(in, out);
			out.close();
			return file;
		});
	}

	/** Copies in to out and closes in. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		return conn;
	}

	/** The body of a 2xx answer; any other status is an HttpException. */
	private static InputStream check(HttpURLConnection conn) throws IOException, HttpException {
		int code = conn.getResponseCode();
		if (code / 100 != 2) {
			throw new HttpException(code + " " + conn.getResponseMessage());
		}
		return conn.getInputStream();
	}

	/** onStart at once, the request on a worker, then onSuccess or onFailure posted to the main looper. */
	private <T> void run(RequestCallBack<T> callBack, Callable<T> request) {
		callBack.onStart();
		WORKERS.execute(() -> {
			try {
				ResponseInfo<T> info = new ResponseInfo<T>(request.call());
				mMain.post(() -> callBack.onSuccess(info));
			} catch (Exception e) {
				HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
				mMain.post(() -> callBack.onFailure(error, error.getMessage()));
			}
		});
	}
}
