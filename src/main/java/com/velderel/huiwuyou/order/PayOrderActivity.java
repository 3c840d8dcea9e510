/*
 * Pays for the OrderInfo received under "info" through PayUtils. onCreate fills the product name
 * and three prices, and the submit button starts the payment with the login token and order
 * number. PayUtils reports results back through mHandler messages and onActivityResult, both of
 * which pass straight to PayUtils.
 */
package com.velderel.huiwuyou.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.alipay.PayUtils;
import com.velderel.huiwuyou.model.OrderInfo;
import com.velderel.login.model.LoginInfo;

public class PayOrderActivity extends MyBaseActivity {

	@ViewInject(R.id.submit)
	private TextView submit;
	@ViewInject(R.id.tv_totalPrice)
	private TextView tv_totalPrice;
	@ViewInject(R.id.tv_yPrice)
	private TextView tv_yPrice;
	/**
	 * Bound to the tv_account view but filled with xprice.
	 */
	@ViewInject(R.id.tv_account)
	private TextView tv_xPrice;
	@ViewInject(R.id.tv_product_name)
	private TextView tv_product_name;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	private OrderInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order);
		setTitle("支付订单");
		// Injection must follow setContentView and come before any field use, because it fills the
		// @ViewInject fields from the inflated layout.
		ViewUtils.inject(this);
		info = (OrderInfo) this.getIntent().getExtras()
				.getSerializable("info");
		tv_title.setText(info.productname);
		tv_product_name.setText(info.productname);
		tv_totalPrice.setText(info.price + "元");
		tv_yPrice.setText(info.yprice + "元");
		tv_xPrice.setText(info.xprice + "元");
	}

	/**
	 * Receives the payment messages that PayUtils posts back and hands each one to
	 * PayUtils.result.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PayUtils.result(PayOrderActivity.this, msg);
		}
	};

	@OnClick(R.id.submit)
	public void submit(View view) {
		PayUtils.ZhiFuBaoPay(this, mHandler, LoginInfo.userInfo.token,
				info.indenthao);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to PayUtils, whatever the request code.
		PayUtils.onResult(PayOrderActivity.this, requestCode, resultCode, data);
	}

}
