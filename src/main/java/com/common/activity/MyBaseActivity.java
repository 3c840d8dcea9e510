package com.common.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.R;

/**
 * Base screen with a title bar. setContentView puts the screen's layout below the bar
 * (activity_mybase: the bar from common_base, then the content in ll_mybasegroup). onCreate sets
 * no content, so subclasses may still call requestWindowFeature after super.onCreate.
 */
public class MyBaseActivity extends Activity implements View.OnClickListener {
	protected Context mContext;
	protected TextView mTitle;
	protected TextView mEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	public void setContentView(int layoutResID) {
		View base = getLayoutInflater().inflate(R.layout.activity_mybase, null);
		getLayoutInflater().inflate(layoutResID, (ViewGroup) base.findViewById(R.id.ll_mybasegroup), true);
		super.setContentView(base);
		mTitle = findViewById(R.id.tv_titles);
		mEdit = findViewById(R.id.tv_edit);
		// Registered here, before the subclass code that follows setContentView, so a subclass
		// may still replace the tv_edit listener with its own.
		findViewById(R.id.iv_back).setOnClickListener(this);
		mEdit.setOnClickListener(this);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	/** Shows the right-hand bar button with the given text. */
	public void setEdit(String text) {
		mEdit.setText(text);
		mEdit.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}
}
