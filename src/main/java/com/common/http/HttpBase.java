/*
 * Base request callback: a concrete subclass fixes T, sets the HTTP method and calls onInit, which
 * sends the request through xUtils with this object as the callback. If no reply has arrived two
 * seconds after sending, a timer posts to a Handler that shows a progress dialog. On success the
 * JSON body is parsed into T and handed to onParseSuccess and then to each listener; a body that
 * does not fit T is re-read as a GsonObjModel<String> and given to onParseError. A static flag
 * shared by all instances keeps more than one progress dialog from showing at once.
 */
package com.common.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.common.http.model.GsonObjModel;
import com.common.util.CustomProgressDialog;
import com.common.util.DlgUtil;
import com.common.util.MyUrlUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The runtime class must extend HttpBase directly with a concrete type argument, because onSuccess
 * casts getGenericSuperclass to ParameterizedType and takes its first argument as T.
 */
public class HttpBase<T> extends RequestCallBack<String> {
	public static final String HTTP_CODE_SUCCESS = "10000";
	public static final String HTTP_CODE_ERROR = "20000";
	public static final String HTTP_CODE_OTHERERROR = "30000";

	private static final String TAG = "BeanBase";

	protected HttpUtils mHttpUtils = new HttpUtils();
	/**
	 * Not assigned in this class; it must be set before onInit, which passes it straight to send.
	 */
	protected HttpRequest.HttpMethod mHttpMethod;
	protected String mURL;
	/**
	 * Passed to configCurrentHttpCacheExpiry in onInit, so setTimeOut only has an effect before
	 * that call.
	 */
	protected int mTimeOut = 10000;

	private ProgressDialog mProgressDialog;
	private ProgressDialog mProgressDialog2;

	/**
	 * Static, so a dialog showing from any instance blocks every other instance's dialog until the
	 * flag is cleared by a dismiss.
	 */
	public static boolean mIsShowProgress = false;
	protected RequestParams mParams = null;
	protected Context mContext;
	private List<HttpListener<T>> mHttpListeners = new ArrayList<HttpListener<T>>();
	/**
	 * Set by onSuccess or onFailure; the delayed handler reads it and shows no dialog when the
	 * reply came first.
	 */
	private boolean bRecvOver = false;
	/**
	 * Cancelled after its single task fires, so onInit can run only once per instance; scheduling
	 * on a cancelled Timer throws IllegalStateException.
	 */
	private Timer mTimer = new Timer();

	public HttpBase(String URL, RequestParams params, Context context) {
		super();

		this.mURL = URL;
		this.mParams = params;
		this.mContext = context;
	}

	public HttpBase(String URL, Context context) {
		super();

		this.mURL = URL;
		this.mContext = context;
	}

	public void AddHttpListener(HttpListener<T> listener) {
		mHttpListeners.add(listener);
	}

	/**
	 * 移除一个监听
	 * 
	 * @param listener
	 */
	public void RemoveListener(HttpListener<T> listener) {
		// Walks backwards so that a removal does not skip the next entry; every copy equal by
		// identity is removed, not just the first.
		for (int i = mHttpListeners.size() - 1; i >= 0; i--) {
			if (mHttpListeners.get(i) == listener) {
				mHttpListeners.remove(i);
			}
		}
	}

	/**
	 * 清除所有监听
	 */
	public void ClearListener() {
		mHttpListeners.clear();
	}

	public void setTimeOut(int timeOut) {
		this.mTimeOut = timeOut;
	}

	public void onInit() {
		// Loops only when mHttpUtils is null, polling HttpManager every 800 ms on the calling
		// thread until it returns an instance.
		while (mHttpUtils == null) {
			mHttpUtils = HttpManager.getInstance().getFreeHttp();
			try {
				Thread.sleep(800);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mHttpUtils.configCurrentHttpCacheExpiry(mTimeOut);

		if (mParams == null) {
			mHttpUtils.send(mHttpMethod, MyUrlUtils.getFullURL(mURL), this);
		} else {
			mHttpUtils.send(mHttpMethod, MyUrlUtils.getFullURL(mURL), mParams, this);
		}

		// 2秒后仍未收到响应则显示等待框
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The timer thread must not touch views, so it only posts message 1 and mHandler
				// shows the dialog on its own thread.
				mHandler.sendEmptyMessage(1);
				// One shot: ending the timer ends its thread.
				mTimer.cancel();
			}
		}, 2000);
	}

	/**
	 * 显示等待加载的提示信息
	 * 
	 * @param message
	 */
	public void showProgressDlg(Context activity, String message) {
		// A new dialog is built on every call, but it is shown only if the shared flag is clear.
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(message);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		if (mIsShowProgress == false) {
			mIsShowProgress = true;
			mProgressDialog.show();// 解决快速点击重复弹出window 所有要判断是否显示
		}
	}

	/**
	 * 等待框结束
	 */
	public void dismissProgressDlg() {
		// Clears the shared flag only when this instance's own dialog is showing.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mIsShowProgress = false;
		}
	}

	public void showProgressDlg2(Context activity, String message, int id) {
		mProgressDialog2 = new CustomProgressDialog(activity, message, id);
		if (mIsShowProgress == false) {
			mIsShowProgress = true;
			mProgressDialog2.show();// 解决快速点击重复弹出window 所有要判断是否显示
		}
	}

	/**
	 * 等待框结束
	 */
	public void dismissProgressDlg2() {
		if (mProgressDialog2 != null && mProgressDialog2.isShowing()) {
			mProgressDialog2.dismiss();
			mIsShowProgress = false;
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		DlgUtil.showToastMessage(mContext, "请检查wifi设置，网络请求出错，原因如下：" + error.getMessage());// 提示信息
		// Marks the reply as arrived so that a pending timer tick shows no dialog.
		bRecvOver = true;
		this.dismissProgressDlg();
		HttpManager.getInstance().freeHttp(mHttpUtils);
	}

	/**
	 * 消息接受成功，打印Json日志
	 */
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		bRecvOver = true;
		Gson gson = new Gson();
		String jsonString = responseInfo.result;
		Log.e("", jsonString);
		try {
			@SuppressWarnings("unchecked")
			ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
			T response = gson.fromJson(jsonString, type.getActualTypeArguments()[0]);
			// The subclass hook runs first, then the listeners in the order they were added, each
			// getting the parsed object and the raw text.
			onParseSuccess(response, jsonString);
			for (int i = 0; i < mHttpListeners.size(); i++) {
				mHttpListeners.get(i).parserSuccess(response, jsonString);
			}

		} catch (JsonSyntaxException e1) {
			GsonObjModel<String> response;
			try {
				response = gson.fromJson(jsonString, new TypeToken<GsonObjModel<String>>() {
				}.getType());
			} catch (Exception e2) {
				response = new GsonObjModel<String>();
				response.code = HTTP_CODE_OTHERERROR;
				response.message = "数据转换错误：" + e2.getMessage();
			}
			onParseError(response, jsonString);
		}
		// Runs after both the success path and the parse-error path.
		this.dismissProgressDlg();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 数据解析成功
	 * 
	 * @param result
	 */
	public void onParseSuccess(T response, String result) {
		// Only logs the raw text by default; subclasses override it to use the parsed object.
		Log.e(TAG, result);
	}

	/**
	 * 数据解析失败
	 */
	public void onParseError(GsonObjModel<String> response, String result) {
		Log.e(TAG, response.message);
		DlgUtil.showToastMessage(mContext, "解析数据失败，错误信息:" + response.message);
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * creates this object, and that thread needs a Looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message itself is ignored; the dialog appears only if neither callback has run
			// yet.
			if (!bRecvOver) {
				HttpBase.this.showProgressDlg(mContext, "正在加载,请稍候");
			}
			super.handleMessage(msg);
		}
	};
}
