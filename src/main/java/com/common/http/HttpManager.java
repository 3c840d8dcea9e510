package com.common.http;

import com.lidroid.xutils.HttpUtils;

/**
 * Hands out HttpUtils for HttpBase. An HttpUtils holds no connection of its own (the requests share
 * its worker threads), so there is nothing to pool: each call gets a new one and a freed one is dropped.
 */
public class HttpManager {
	private static final HttpManager sInstance = new HttpManager();

	public static HttpManager getInstance() {
		return sInstance;
	}

	public HttpUtils getFreeHttp() {
		return new HttpUtils();
	}

	public void freeHttp(HttpUtils http) {
	}
}
