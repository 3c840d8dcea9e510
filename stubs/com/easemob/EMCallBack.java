// Stand-in for the Easemob IM SDK 2.x EMCallBack: the result of an asynchronous IM call, delivered on
// the main looper.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
