/*
 * Lists HomeFragmentBean names as group rows built from mal_expandablelv_item. Recycled rows are
 * reused through a ViewHolder2 tag.
 */
package com.velderel.huiwuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.model.HomeFragmentBean;

import java.util.List;

public class MallLVA_father extends BaseAdapter {

	private Context mContext;
	private List<HomeFragmentBean> mList;

	public MallLVA_father(Context pContext, List<HomeFragmentBean> pList) {
		mContext = pContext;
		mList = pList;
	}

	@Override
	public int getCount() {
		// Prints the size to standard output on every call; a null list throws here.
		System.out.println(mList.size());
		return mList.size();

	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0.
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
			convertView.setTag(fatherViewHolder);
		} else {
			fatherViewHolder = (ViewHolder2) convertView.getTag();
		}
			// Set on every bind, so a recycled row shows this bean's name and not the previous
			// one.
			fatherViewHolder.fathertext.setText(mList.get(position).name);

		return convertView;
	}

	class ViewHolder2 {
		TextView fathertext;
	}
}
