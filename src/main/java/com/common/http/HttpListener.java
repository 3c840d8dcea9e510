package com.common.http;

/** Called by HttpBase after onParseSuccess; response is null for an empty body. */
public interface HttpListener<T> {
	void parserSuccess(T response, String result);
}
