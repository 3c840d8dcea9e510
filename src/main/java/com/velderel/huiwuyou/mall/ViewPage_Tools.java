/*
 * Builds an auto-advancing banner from an AddBean: each content entry becomes a page showing its
 * pic, a dot row marks the current page, and tapping a page opens a screen chosen by the bean's
 * lei. setUpViewPager resets the shared static lists, schedules the rotation runnable on a new
 * Handler and installs the adapter. The runnable reposts itself every 3500 ms until stopViewPager
 * removes it. All state is static, so the click listeners of every page read whichever bean was
 * set up last.
 */
package com.velderel.huiwuyou.mall;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.util.BitmapHelp;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.home.AddBean;
import com.velderel.huiwuyou.home.OneShopListActivity;
import com.velderel.huiwuyou.ui.activity.WebActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ViewPage_Tools {

	private static ViewPager mViewPager;
	// 装点的ImageView数组
	private static List<ImageView> mPoints;
	// 图片资源的ImageView数组
	private static List<ImageView> mList;
	// 包裹滑动图片LinearLayout
	private static LinearLayout mGroup;

	static AddBean mbean;
	public static List<AddBean.mcontent> content_;
	static Context mcontext;

	public static void setUpViewPager(Context pcontext, ViewPager mviewpage,
			LinearLayout ll_dots, AddBean mingdian) {

		mcontext = pcontext;
		mViewPager = mviewpage;
		mPoints = new ArrayList<ImageView>();
		mList = new ArrayList<ImageView>();
		mGroup = ll_dots;
		mbean = mingdian;

		content_ = mbean.content;
		// 防止点的重复
		mPoints.clear();
		mList.clear();
		mGroup.removeAllViews();
		// An earlier call's runnable is removed before run and handler are replaced.
		stopViewPager();
		
		run = new Runnable() {

			// The counter lives inside this runnable, so each setup starts again from page 0: with
			// 3 pages the ticks select 0, 1, 2, 0 and so on, and the first tick reselects the page
			// already shown.
			int index = 0;

			@Override
			public void run() {
				int current_index = index++ % mList.size();
				// 设置viewpage 选中
				mViewPager.setCurrentItem(current_index);

				// Reposts itself through the static handler that start created, which is what lets
				// stopViewPager remove it.
				handler.postDelayed(this, 3500);
			}
		};
		
		// The post is delayed, so the first tick runs after the loops below have filled mList and
		// the adapter is set. A banner without pages does not tick.
		if (!content_.isEmpty()) start(run);

		for (int i = 0; i < content_.size(); i++) {

			ImageView imageView = new ImageView(mcontext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			BitmapHelp.displayOnImageView(mcontext, imageView,
					content_.get(i).pic, R.drawable.default_image,
					R.drawable.default_image);
			mList.add(imageView);

		}

		// Dots are fixed at 16 by 16 pixels with 5-pixel margins.
		LinearLayout.LayoutParams layp = new LinearLayout.LayoutParams(16, 16);
		layp.setMargins(5, 5, 5, 5);
		for (int i = 0; i < mList.size(); i++) {
			ImageView point = new ImageView(mcontext);
			point.setImageResource(R.drawable.point_gray);
			if (i == 0) {
				point.setImageResource(R.drawable.point_white);
			}
			point.setLayoutParams(layp);
			mPoints.add(point);
			mGroup.addView(point);
		}

		mViewPager.setAdapter(new AdvAdapter(mList, mcontext));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				for (int i = 0; i < mList.size(); i++) {
					if (i == index) {
						mPoints.get(i).setImageResource(R.drawable.point_white);
					} else {
						mPoints.get(i).setImageResource(R.drawable.point_gray);
					}
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	static class AdvAdapter extends PagerAdapter {

		private List<ImageView> views;
		private Context context;

		public AdvAdapter(List<ImageView> data, Context context) {
			this.views = data;
			this.context = context;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView(views.get(position));

		}

		@Override
		public Object instantiateItem(View container, final int position) {

			((ViewPager) container).addView(views.get(position));

			views.get(position).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The "1".equals form sends a null lei to the else branch. For "1", the link
					// of the first entry in this page's inner content list goes to WebActivity
					// under mURL; otherwise the whole inner list goes to OneShopListActivity under
					// addshop.
					if ("1".equals(mbean.lei)) {

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("mURL",mbean.content.get(position).content.get(0).link);
						intent.setClass(mcontext, WebActivity.class);
						intent.putExtras(bundle);
						mcontext.startActivity(intent);

					} else {

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("addshop", (Serializable) mbean.content
								.get(position).content);
						intent.setClass(mcontext, OneShopListActivity.class);
						intent.putExtras(bundle);
						mcontext.startActivity(intent);

					}

				}
			});

			return views.get(position);
		}
	}

	/**
	 * Guards stopViewPager: before the first start, handler is null, and a false isRun keeps
	 * removeCallbacks from being called on it.
	 */
	private static boolean isRun;

	private static Handler handler;
	private static Runnable run;

	public static void stopViewPager() {

		if (isRun) {

			handler.removeCallbacks(run);
			isRun = false;
		}

	}

	/**
	 * The no-argument Handler binds to the calling thread's Looper, so setUpViewPager must run on
	 * a thread that has one, such as the main thread.
	 */
	private static void start(Runnable run) {

		handler = new Handler();
		handler.postDelayed(run, 3500);
		isRun = true;

	}

}
