package com.common.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown for a "get code" button: while it runs the view is disabled and shows the seconds
 * left; at the end it is enabled again.
 */
public class TimeCountUtil extends CountDownTimer {
	private TextView mView;

	public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, TextView view) {
		super(millisInFuture, countDownInterval);
		mView = view;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mView.setEnabled(false);
		mView.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		mView.setText("重新获取");
		mView.setEnabled(true);
	}
}
