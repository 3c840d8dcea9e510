/*
 * Lists CityBean area names as group rows using the mal_expandablelv_item layout. The label and
 * arrow views are cached in a ViewHolder2 tag.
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
import com.velderel.huiwuyou.home.CityBean;

import java.util.List;

public class MallLVA_father2 extends BaseAdapter {

	private Context mContext;
	private List<CityBean> mList;

	public MallLVA_father2(Context pContext, List<CityBean> pList) {
		mContext = pContext;
		mList = pList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing, and getItem
		// and getView are then not called.
		return mList == null ? 0 : mList.size();

	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Here ids equal positions, e.g. row 2 reports id 2, unlike the adapters above that report
		// 0 for every row.
		return position;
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
			fatherViewHolder.fathertext.setText(mList.get(position).area_name);

		return convertView;
	}

	class ViewHolder2 {
		TextView fathertext;
		ImageView iv_right_arrow;
	}
}
