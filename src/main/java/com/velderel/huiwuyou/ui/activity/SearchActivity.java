/*
 * Provides a titleless search box with a clear icon and a close button. A TextWatcher shows the
 * icon while the trimmed text is non-empty and hides it otherwise. Clicks are routed through
 * onClick by view id.
 */
package com.velderel.huiwuyou.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderel.huiwuyou.R;

public class SearchActivity extends Activity implements View.OnClickListener {

	private EditText mEdt_search;
	private ImageView mIv_clear;
	private TextView mTv_edit;
	/**
	 * Latest trimmed input, refreshed after every edit.
	 */
	private String mSearchText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// initView must run before setListener, which dereferences the fields that initView
		// assigns.
		initView();
		setListener();
	}

	private void setListener() {
		mIv_clear.setOnClickListener(this);
		mTv_edit.setOnClickListener(this);
		mEdt_search.setOnClickListener(this);

		/**
		 * 监听输入框实时变化, 如果有值就显示清除按钮, 反之则清除按钮不显示
		 */
		mEdt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				mSearchText = mEdt_search.getText().toString().trim();
				if (mSearchText.length() == 0) {
					// INVISIBLE keeps the icon's layout space, so the input does not shift when
					// the icon toggles.
					mIv_clear.setVisibility(View.INVISIBLE);
				} else {
					mIv_clear.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void initView() {
		mIv_clear = findViewById(R.id.search_clear);
		mTv_edit = findViewById(R.id.tv_edit);
		mEdt_search = findViewById(R.id.edt_search);
	}

	@Override
	public void onClick(View v) {
		if (R.id.edt_search == v.getId()) {

		} else if (R.id.search_clear == v.getId()) {
			// Clearing fires afterTextChanged, which then hides the icon.
			mEdt_search.getText().clear();
		} else if (R.id.tv_edit == v.getId()) {
			finish();
		}
	}
}
