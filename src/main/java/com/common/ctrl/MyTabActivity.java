/*
 * Builds a tab bar of fragments from three parallel arrays (fragment classes, icon resources and
 * titles), with an optional fourth array of selected-state icons. A subclass calls a setFragments
 * overload before this class's onCreate runs, because onCreate inflates the layout and
 * setupTabView reads the arrays at once. Each title doubles as the tab id and as the key into
 * mTabs, which maps titles to indicator views; the tab-change listener walks the titles to
 * recolour the chosen tab and swap its icon. Clicking a tab switches to it and then calls
 * fragmentClick, which subclasses may override.
 */
package com.common.ctrl;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.common.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTabActivity extends FragmentActivity {
	private FragmentTabHost mTabHost;
	/**
	 * Points to the same array as mIconArray unless the four-argument overload supplies its own;
	 * onTabChanged indexes it by tab position, so it needs at least as many entries as there are
	 * titles.
	 */
	private int mIconArray_selected[] = null;
	// 定义数组来存放Fragment界面
	private Class<?> mFragmentArray[] = null;

	// Tab选项卡的文字
	private String mTitleArray[] = null;
	private int mIconArray[] = null;
	/**
	 * Keyed by title, so two tabs with the same title share one entry and the earlier tab's view
	 * is never recoloured.
	 */
	private Map<String, View> mTabs = new HashMap<String, View>();

	/**
	 * Copies the lists into arrays, unboxing each icon. A null list returns false with the fields
	 * unchanged, but the fields are assigned before the length checks, so a false return for a
	 * length mismatch still leaves the new arrays in place. Example: 3 fragments, 3 icons and 2
	 * titles stores all three arrays and returns false.
	 */
	public boolean setFragments(List<Class<?>> fragmentArray, List<Integer> iconArray, List<String> titleArray) {
		if (fragmentArray == null)
			return false;
		if (iconArray == null)
			return false;
		if (titleArray == null)
			return false;

		mFragmentArray = new Class<?>[fragmentArray.size()];
		fragmentArray.toArray(mFragmentArray);
		mTitleArray = new String[titleArray.size()];
		titleArray.toArray(mTitleArray);
		mIconArray = new int[iconArray.size()];
		for (int i = 0; i < iconArray.size(); i++) {
			mIconArray[i] = iconArray.get(i);
		}
		// The selected icons are the same array as the plain ones, so a selection changes only the
		// title colour.
		mIconArray_selected = mIconArray;
		if (mFragmentArray.length != mTitleArray.length)
			return false;
		if (mTitleArray.length != mIconArray.length)
			return false;
		return true;
	}

	/**
	 * Keeps the caller's arrays by reference, so later edits to them show in the tabs; the null
	 * and length rules match the list overload.
	 */
	public boolean setFragments(Class<?> fragmentArray[], int iconArray[], String titleArray[]) {
		if (fragmentArray == null)
			return false;
		if (iconArray == null)
			return false;
		if (titleArray == null)
			return false;

		mFragmentArray = fragmentArray;
		mTitleArray = titleArray;
		mIconArray = iconArray;
		mIconArray_selected = iconArray;
		if (mFragmentArray.length != mTitleArray.length)
			return false;
		if (mTitleArray.length != mIconArray.length)
			return false;
		return true;
	}

	/**
	 * This is the only overload with its own selected icons; the others use the plain icons.
	 * onTabChanged reads mIconArray_selected for the selected tab.
	 */
	public boolean setFragments(Class<?> fragmentArray[], int iconArray[], int iconArray_selected[], String titleArray[]) {
		if (fragmentArray == null)
			return false;
		if (iconArray == null)
			return false;
		if (titleArray == null)
			return false;
		if (iconArray_selected == null)
			return false;

		mFragmentArray = fragmentArray;
		mTitleArray = titleArray;
		mIconArray = iconArray;
		mIconArray_selected = iconArray_selected;
		if (mFragmentArray.length != mTitleArray.length)
			return false;
		if (mTitleArray.length != mIconArray.length)
			return false;
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_tab);
		mTabHost = findViewById(R.id.tabhost);

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Runs on every tab change and sets every tab either to selected (menu_on colour,
				// selected icon) or to black text with its plain icon, so no tab keeps a stale
				// look.
				for (int i = 0; i < mTitleArray.length; i++) {
					View v = mTabs.get(mTitleArray[i]);
					if (null == v)
						continue;

					TextView tv = v.findViewById(R.id.tv_icon);
					ImageView icon = v.findViewById(R.id.iv_icon);
					// An indicator without a tv_icon view is skipped entirely, so its icon is
					// never swapped either.
					if (null == tv)
						continue;
					// Matches by title because setupTabView uses each title as the tab id.
					if (0 == mTitleArray[i].compareTo(tabId)) {
						tv.setTextColor(getResources().getColor(R.color.menu_on));
						icon.setImageResource(mIconArray_selected[i]);
					} else {
						tv.setTextColor(Color.BLACK);
						icon.setImageResource(mIconArray[i]);
					}
				}
			}
		});

		setupTabView();
	}

	private void setupTabView() {
		// setup has to run before any addTab; realtabcontent is the container the fragments are
		// placed in.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setDividerDrawable(null);

		int count = mFragmentArray.length;

		for (int i = 0; i < count; i++) {
			// 为每一个Tab按钮设置图标、文字和内容
			View v = getTabItemView(i);
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTitleArray[i]).setIndicator(v);
			mTabs.put(mTitleArray[i], v);

			mTabHost.addTab(tabSpec, mFragmentArray[i], null);
			final int idx = i;
			// Replaces the widget's own click handling: the tab switches only when its fragment
			// class is non-null, but fragmentClick runs on every click, so a tab with a null class
			// stays unselected and only fragmentClick reacts.
			mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mFragmentArray[idx] != null) {
						mTabHost.setCurrentTab(idx);
					}
					fragmentClick(idx);
				}
			});
		}
	}

	/**
	 * 给Tab按钮设置图标和文字
	 */
	@SuppressLint("InflateParams")
	private View getTabItemView(int index) {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view;

		// A null or empty title picks the second layout and sets only its icon; any other title
		// picks the layout that also shows the text.
		if (mTitleArray[index] == null || mTitleArray[index].length() == 0) {
			view = layoutInflater.inflate(R.layout.common_tab_nav2, null);
			ImageView imageView = view.findViewById(R.id.iv_icon);
			imageView.setImageResource(mIconArray[index]);
		} else {
			view = layoutInflater.inflate(R.layout.common_tab_nav, null);
			ImageView imageView = view.findViewById(R.id.iv_icon);
			imageView.setImageResource(mIconArray[index]);

			TextView textView = view.findViewById(R.id.tv_icon);
			textView.setText(mTitleArray[index]);
		}
		return view;
	}

	/**
	 * Empty hook called after each tab click with the clicked tab's index; subclasses override it
	 * to react to clicks.
	 */
	@SuppressWarnings("unused")
	public void fragmentClick(int idx) {

	}
}
