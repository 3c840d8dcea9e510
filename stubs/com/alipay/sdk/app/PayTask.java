// Stand-in for the Alipay SDK's PayTask, as a billing stand-in: there is no Alipay here, so every
// payment answers unpaid, in the SDK's result format.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={4000};memo={支付宝不可用};result={}";
	}
}
