/*
 * Full-screen swipe viewer for a list of image URLs passed in the "pic" extra, opening at the
 * "index" extra (default 0). Every image gets its own PhotoView up front, loaded through
 * BitmapHelp with a default placeholder, and the pager adapter only adds and removes those
 * prebuilt views. The title shows the current page as position/total and is updated on each page
 * change.
 */
package com.velderel.huiwuyou.ui.activity.convenience;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.common.activity.MyBaseActivity;
import com.common.util.BitmapHelp;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.ui.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图 可滑动
 */
public class ShowBigImageActivity extends MyBaseActivity {
	
	private List<PhotoView> imageviews;
	private List<String> images;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_big_image);
		
		images = this.getIntent().getStringArrayListExtra("pic");
		
		setUpViewPager(images);
		
		int index=this.getIntent().getIntExtra("index", 0);
		// An index past the last image is clamped by ViewPager to the last page.
		this.mViewPager.setCurrentItem(index);
	}
	
	public void setUpViewPager(List<String> imgs){
		//当有图片存在时
		if (images.size() > 0) {
			// Starts at "1/N" because the pager opens on page 0 before any page change; with no
			// images the title is not set at all.
			setTitle("1"+"/"+images.size());
		}
		//初始化显示图片的viewpager
		mViewPager = findViewById(R.id.vp);
		imageviews = new ArrayList<PhotoView>();
		

		for (int i = 0; i < imgs.size(); i++) {
			PhotoView imageView = new PhotoView(this);
			BitmapHelp.displayOnImageView(this, imageView, imgs.get(i), R.drawable.default_image, R.drawable.default_image);
			imageviews.add(imageView);
		}
		// 加载ViewPager适配器
		mViewPager.setAdapter(new AdvAdapter(imageviews, this));
		// 初始化监听事件
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Positions are zero-based, so page 2 of 5 (arg0 = 1) shows "2/5".
				setTitle(arg0+1+"/"+images.size());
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
	 * 适配器
	 * 
	 */
	private class AdvAdapter extends PagerAdapter {
		private List<PhotoView> views;
		private Context context;

		public AdvAdapter(List<PhotoView> data, Context context) {
			this.views = data;
			this.context = context;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the view itself as the
			// page key.
			return arg0 == arg1;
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
