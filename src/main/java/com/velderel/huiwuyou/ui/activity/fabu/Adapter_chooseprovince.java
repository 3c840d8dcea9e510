/*
 * Builds list rows for a BaseAdapter by inflating a group-item layout and keeping its text and
 * arrow views in a holder stored as the row's tag, so recycled rows skip the view lookups. The row
 * count is fixed at ten, and getItem and getItemId return placeholder values.
 */
package com.velderel.huiwuyou.ui.activity.fabu;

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

public class Adapter_chooseprovince extends BaseAdapter {

	/**
	 * Used only to get the LayoutInflater when a new row has to be inflated.
	 */
	Context mContext;
	List<CityBean> allcity ;

	public Adapter_chooseprovince(Context pContext, List<CityBean> allcity ) {
		mContext = pContext;
	}

	public int getCount() {
		return 10;
	}

	public long getItemId(int position) {
		return 0;
	}

	/* package */class ViewHolder2 {
		TextView fathertext;
		ImageView iv_right_arrow;

	}


	public Object getItem(int position) {
		return null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder2 fatherViewHolder;

		// A null convertView means there is no recycled row, so one is inflated without a parent
		// and its holder is attached with setTag; otherwise the holder is read back from the tag.
		if (convertView == null) {
			fatherViewHolder = new ViewHolder2();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.mal_expandablelv_item, null);
			fatherViewHolder.fathertext = convertView
					.findViewById(R.id.expandablelv_group_item_tv);
			fatherViewHolder.iv_right_arrow = convertView
					.findViewById(R.id.iv_right_arrow);
			convertView.setTag(fatherViewHolder);
		} else {
			
			fatherViewHolder = (ViewHolder2) convertView.getTag();
		}

		return convertView;
	}
}
