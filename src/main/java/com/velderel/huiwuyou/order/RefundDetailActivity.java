/*
 * Only shows the refund detail layout; onCreate inflates it and binds no data.
 */
package com.velderel.huiwuyou.order;

import android.os.Bundle;

import com.common.activity.MyBaseActivity;
import com.velderel.huiwuyou.R;

public class RefundDetailActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_detail);
	}

}
