/*
 * Screen with two entries under the title bar: one opens SearchContactActivity and the other opens
 * PhoneContactActivity.
 */
package com.velderel.huiwuyou.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.common.activity.MyBaseActivity;
import com.velderel.huiwuyou.R;

/**
 * 添加朋友：按用户名搜索，或从手机联系人里找
 */
public class AddContactActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call must come before setTitle, since mTitle is only found in setContentView.
		setContentView(R.layout.im_activity_add_contact);
		setTitle("添加朋友");
		findViewById(R.id.tv_search).setOnClickListener(this);
		findViewById(R.id.tv_phone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// super.onClick keeps the back button working, since this override also receives the
		// iv_back clicks.
		super.onClick(v);
		if (v.getId() == R.id.tv_search) {
			startActivity(new Intent(this, SearchContactActivity.class));
		} else if (v.getId() == R.id.tv_phone) {
			startActivity(new Intent(this, PhoneContactActivity.class));
		}
	}
}
