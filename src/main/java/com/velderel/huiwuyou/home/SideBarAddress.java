package com.velderel.huiwuyou.home;

import android.content.Context;
import android.util.AttributeSet;

import com.velderel.huiwuyou.im.sidebar.SideBar;

/**
 * The A–Z index bar of the city list: the IM screens' SideBar under the name SelectCity uses.
 */
public class SideBarAddress extends SideBar {
	public SideBarAddress(Context context) {
		super(context);
	}

	public SideBarAddress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBarAddress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
