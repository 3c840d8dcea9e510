/*
 * Lists distance strings in the mal_expandablelv_item layout, with the right arrow shown only on
 * the first row. mList is static, so building any adapter replaces the array that every instance
 * and outside reader sees.
 */
package com.velderel.huiwuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderel.huiwuyou.R;

public class MallLVA_father3 extends BaseAdapter {

	private Context mContext;
	public static String[] mList;

	public MallLVA_father3(Context pContext, String[] distance) {
		mContext = pContext;
		mList = distance;
	}

	@Override
	public int getCount() {
		return mList.length;
	}

	@Override
	public Object getItem(int position) {
		return mList[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder2 fatherViewHolder;

		if (convertView == null) {
			fatherViewHolder = new ViewHolder2();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mal_expandablelv_item, null);
			fatherViewHolder.fathertext = convertView
					.findViewById(R.id.expandablelv_group_item_tv);
			fatherViewHolder.iv_right_arrow = convertView.findViewById(R.id.iv_right_arrow);
			convertView.setTag(fatherViewHolder);
		} else {
			fatherViewHolder = (ViewHolder2) convertView.getTag();
		}
		// Both branches set visibility, because a recycled view that once held row 0 would
		// otherwise keep showing its arrow.
		if(position!=0){
			fatherViewHolder.iv_right_arrow.setVisibility(View.GONE);
		}else{
			fatherViewHolder.iv_right_arrow.setVisibility(View.VISIBLE);
		}
			fatherViewHolder.fathertext.setText(mList[position]);

		return convertView;
	}

	class ViewHolder2 {
		TextView fathertext;
		ImageView iv_right_arrow;
	}
}
