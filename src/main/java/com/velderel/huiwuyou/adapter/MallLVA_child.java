/*
 * Shows the name of each HomeFragmentBean as a child row. The mall_expandablev_item_child layout
 * is inflated once per recycled view, and its TextView is cached in a ViewHolder2 tag.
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

public class MallLVA_child extends BaseAdapter {

	private Context mContext;
	private List<HomeFragmentBean> mList;

	public MallLVA_child(Context pContext, List<HomeFragmentBean> plist) {
		mContext = pContext;
		mList = plist;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public HomeFragmentBean getItem(int position) {
		// Returns the bean itself with its own type, so callers need no cast.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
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

		// Set on every bind, so a recycled row drops the previous bean's name.
		childViewHolder.childtext.setText(mList.get(position).name);
		return convertView;
	}

	class ViewHolder2 {
		TextView childtext;
	}
}
