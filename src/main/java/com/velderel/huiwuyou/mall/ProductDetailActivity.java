/*
 * Builds a swipeable image gallery in a caller-supplied ViewPager, with a row of dot indicators in
 * a caller-supplied LinearLayout. setUpViewPager turns each image source into an ImageView, gives
 * that list to AdvAdapter, and installs a page listener that recolours the dots. The static fields
 * are shared by the setup and the listener, so a later call replaces the state that the previous
 * pager's listener reads.
 */
package com.velderel.huiwuyou.mall;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.util.BitmapHelp;
import com.velderel.huiwuyou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品详情轮播
 * 
 */
public class ProductDetailActivity extends Activity{


	private static ViewPager mViewPager;
	// 装点的ImageView数组
	private static List<ImageView> mPoints;
	// 图片资源的ImageView数组
	private static List<ImageView> mList;
	private static Context mcontext = null;
	// 包裹滑动图片LinearLayout
	private static LinearLayout mGroup;

	public static void setUpViewPager(Context pcontext, ViewPager mviewpage, LinearLayout ll_dots,
			List<String> imgs) {
		mcontext = pcontext;
		mViewPager = mviewpage;
		mGroup = ll_dots;
		// Dots left from an earlier call are dropped.
		mGroup.removeAllViews();
		mPoints = new ArrayList<ImageView>();
		mList = new ArrayList<ImageView>();
		// One ImageView per entry, stretched with FIT_XY; an empty list gives a pager with no
		// pages and no dots.
		for (int i = 0; i < imgs.size(); i++) {
			ImageView imageView = new ImageView(mcontext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			BitmapHelp.displayOnImageView(mcontext, imageView, imgs.get(i), R.drawable.default_image, R.drawable.default_image);
			mList.add(imageView);
		}
		LinearLayout.LayoutParams layp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layp.setMargins(5, 5, 5, 5);
		// Dots are built from mList, so dot i matches page i; dot 0 starts white because the pager
		// opens on page 0.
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
		mViewPager.setAdapter(new ProductDetailActivity.AdvAdapter(mList, mcontext));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Visits every dot so that only the selected one ends white; e.g. with 3 pages and
				// index 2, dots 0 and 1 turn gray and dot 2 white.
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

	/**
	 * Pages are the prebuilt ImageViews: instantiateItem adds the view at that position and
	 * returns the view itself, so isViewFromObject can compare by identity, and destroyItem
	 * removes that same view again.
	 */
	private static class AdvAdapter extends PagerAdapter {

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
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(views.get(position));

			return views.get(position);
		}

	}

}
