package com.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures into ImageViews: server-relative paths go through MyUrlUtils.getFullURL, the
 * download and decoding run on worker threads, and the result is set on the main looper.
 */
public class BitmapHelp {
	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(64);
	/** The URL each view shows last; a late answer for a recycled list row is dropped. */
	private static final Map<ImageView, String> sWanted = new WeakHashMap<ImageView, String>();
	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static final ExecutorService sPool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapHelp");
			t.setDaemon(true);
			return t;
		}
	});

	/** Call on the main thread. An empty url shows failedResId. */
	public static void displayOnImageView(Context context, final ImageView imageView, String url, int loadingResId, final int failedResId) {
		final String fullUrl = (url == null || url.length() == 0) ? null : MyUrlUtils.getFullURL(url);
		sWanted.put(imageView, fullUrl);
		if (fullUrl == null) {
			imageView.setImageResource(failedResId);
			return;
		}
		Bitmap cached = sCache.get(fullUrl);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(loadingResId);
		sPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(fullUrl);
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null)
							sCache.put(fullUrl, bitmap);
						if (!fullUrl.equals(sWanted.get(imageView)))
							return;
						if (bitmap != null)
							imageView.setImageBitmap(bitmap);
						else
							imageView.setImageResource(failedResId);
					}
				});
			}
		});
	}

	/** Returns null when the download or the decoding fails. */
	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
