package com.velderel.huiwuyou.ui.view.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可缩放的图片视图（双击、双指缩放）
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attr) {
		super(context, attr);
	}
}
