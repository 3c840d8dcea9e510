/*
 * Base list adapter that reuses rows through ViewHolder: getView gets or inflates the holder for
 * mLayoutId, then hands it with the position to the subclass's setData to fill.
 */
package com.velderel.huiwuyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：子类在 setData 中按 position 填充一行
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mData;
	protected int mLayoutId;

	public CommonAdapter(Context context, List<T> data, int layoutResId) {
		mContext = context;
		mData = data;
		mLayoutId = layoutResId;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows empty.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its holder in its tag, so setData must set every view it uses on
		// each call, or the previous item's values stay.
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
		setData(holder, position);
		return holder.getConvertView();
	}

	public abstract void setData(ViewHolder holder, int position);
}
