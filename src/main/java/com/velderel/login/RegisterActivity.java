/*
 * Registration entry screen with two pages, personal and company, shown in a ViewPager under two
 * tab labels with a sliding cursor. Clicking a label selects its page, and each page change
 * recolours the labels and slides the cursor between its two positions. onCreate must run initView
 * and setUpCursor before setUpViewPager, because the page listener reads the labels, the cursor
 * view and the cursor width.
 */
package com.velderel.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends FragmentActivity implements OnClickListener {

	private ViewPager mViewPager;
	private TextView mTv_tag0;
	private TextView mTv_tag1;
	private PersonalRegisterFragment mPersonalFragment;
	private CompanyRegisterFragment mCompanyFragment;

	private ImageView mImageCursor;
	/** 游标动画*/
	private Animation mAnimation;
	/** 游标宽度 */
	private int mCursorWidth;
	private List<Fragment> mList;// 用这个结合保存fragment

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		initView();
		setListener();
		// 2 is the tab count and must match the two fragments that setUpViewPager adds.
		setUpCursor(2);
		setUpViewPager();
	}

	private void setListener() {
		mTv_tag0.setOnClickListener(this);
		mTv_tag1.setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_tologin).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	public void setUpCursor(int tagNum){
		// 游标宽度为屏幕宽度除以标签数
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer division: for example, a 1080-pixel-wide screen gives a 540-pixel cursor, which
		// is also the second tab's offset.
		mCursorWidth = dm.widthPixels / tagNum;
		mImageCursor = findViewById(R.id.iv_cursor);
		LayoutParams cursor_Params = mImageCursor.getLayoutParams();
		cursor_Params.width = mCursorWidth;
		mImageCursor.setLayoutParams(cursor_Params);
	}
	private void setUpViewPager() {
		mViewPager = findViewById(R.id.vPager);
		mList = new ArrayList<Fragment>();
		mPersonalFragment = new PersonalRegisterFragment();
		mCompanyFragment = new CompanyRegisterFragment();
		mList.add(mPersonalFragment);
		mList.add(mCompanyFragment);
		mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), mList));
		// Until the first page change, the label colours and cursor position come from the layout.
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int num) {
				if (num == 0) {
					// For page 0 the cursor slides from the second tab's offset back to 0, and for
					// page 1 from 0 to mCursorWidth; with only two pages one branch always runs,
					// so mAnimation is set.
					mAnimation = new TranslateAnimation(
							mCursorWidth, 0, 0,
							0);
					mTv_tag0.setTextColor(getResources().getColor(R.color.text_qing));
					mTv_tag1.setTextColor(getResources().getColor(R.color.txt_black));
				} else if (num == 1) {
					mAnimation = new TranslateAnimation(0,
							mCursorWidth, 0, 0);
					mTv_tag0.setTextColor(getResources().getColor(R.color.txt_black));
					mTv_tag1.setTextColor(getResources().getColor(R.color.text_qing));
				}
				// fillAfter keeps the cursor at the animation's end position instead of snapping
				// back.
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(300);
				mImageCursor.startAnimation(mAnimation);
			}
		});
	}

	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> mFragmentsList;

		/**
		 * This constructor leaves mFragmentsList unset, whereas getItem and getCount read the list
		 * supplied by the two-argument constructor.
		 */
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			mFragmentsList = fragments;
		}

		@Override
		public Fragment getItem(int arg0) {
			return mFragmentsList.get(arg0);
		}

		@Override
		public int getCount() {
			return mFragmentsList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	private void initView() {
		mTv_tag0 = findViewById(R.id.tv_tag0);
		mTv_tag1 = findViewById(R.id.tv_tag1);
	}

	@Override
	public void onClick(View v) {
		if (R.id.tv_tag0 == v.getId()) {
			// A page change made this way also fires onPageSelected, so label colours and cursor
			// follow the click.
			mViewPager.setCurrentItem(0);
		} else if (R.id.tv_tag1 == v.getId()) {
			mViewPager.setCurrentItem(1);
		}
	}
}
