/*
 * Caches one inflated row and its child views for CommonAdapter. get either inflates a new row and
 * stores the holder in its tag, or returns the tag of a recycled row. getView looks each id up
 * once and keeps it in mViews. The setters return this so a row can be filled in one chain.
 */
package com.velderel.huiwuyou.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.velderel.huiwuyou.R;

/**
 * CommonAdapter 的行缓存，保存在行视图的 tag 中
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private final Context mContext;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mContext = context;
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null)
			return new ViewHolder(context, parent, layoutId);
		// The tag is cast back without a check, so a recycled row must come from this class and
		// the same layout.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// A missing id is stored as null, and since get then returns null, the lookup is
			// repeated on the next call.
			mViews.put(viewId, view);
		}
		return view;
	}

	public TextView getText(int viewId) {
		return (TextView) getView(viewId);
	}

	public CheckBox getCheckBox(int viewId) {
		return (CheckBox) getView(viewId);
	}

	public ViewHolder setText(int viewId, String text) {
		getText(viewId).setText(text);
		return this;
	}

	public ViewHolder setImgByBitMapHelp(int viewId, String url) {
		BitmapHelp.displayOnImageView(mContext, (ImageView) getView(viewId), url, R.drawable.default_image, R.drawable.default_image);
		return this;
	}
}
