package com.velderel.huiwuyou.ui.view.swipemenulistview;

import android.content.Context;

/**
 * 侧滑菜单中的一项：背景色、图标和宽度（像素）
 */
public class SwipeMenuItem {
	final Context context;
	int background;
	int icon;
	int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	/** A colour or drawable resource. */
	public void setBackground(int resId) {
		background = resId;
	}

	public void setIcon(int resId) {
		icon = resId;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
