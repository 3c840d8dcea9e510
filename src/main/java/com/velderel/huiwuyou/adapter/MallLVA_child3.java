/*
 * Shows each string of an array as a child row, caching the inflated TextView in a ViewHolder2
 * tag. The array is held by reference, so later writes to its elements show on the next redraw.
 */
package com.velderel.huiwuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderel.huiwuyou.R;

public class MallLVA_child3 extends BaseAdapter {

	private Context mContext;
	private String[] mList;

	public MallLVA_child3(Context pContext, String[] plist) {
		mContext = pContext;
		mList = plist;
	}

	@Override
	public int getCount() {
		// An array's length is fixed, so the row count changes only when a new adapter gets a new
		// array.
		return mList.length;
	}

	@Override
	public String getItem(int position) {
		return mList[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder2 childViewHolder;

		if (convertView == null) {
			childViewHolder = new ViewHolder2();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mall_expandablev_item_child, null);
			childViewHolder.childtext = convertView
					.findViewById(R.id.expandablelv_group_item_tv);
			convertView.setTag(childViewHolder);

		} else {
			childViewHolder = (ViewHolder2) convertView.getTag();
		}

		 childViewHolder.childtext.setText(mList[position]);
		return convertView;
	}

	class ViewHolder2 {
		TextView childtext;
	}
}
