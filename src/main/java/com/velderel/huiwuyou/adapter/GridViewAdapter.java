/*
 * Fills a grid of category cells from a list of HomeFragmentBean; each cell shows the bean's name
 * and loads its categorypic through BitmapHelp, with default_image while loading and on failure.
 */
package com.velderel.huiwuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.model.HomeFragmentBean;

import java.util.List;

/**
 * Sub-category grid: one cell (picture and name) per category, positions map 1:1 onto the list.
 */
public class GridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<HomeFragmentBean> mList;

	public GridViewAdapter(List<HomeFragmentBean> list, Context context) {
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public HomeFragmentBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are inflated without a parent and reused when the grid passes one back, so the
		// name and picture are set on every call.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_home, null);
		HomeFragmentBean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_home)).setText(bean.name);
		// BitmapHelp records this url as the one the view wants, so a late picture for the cell's
		// earlier bean is dropped instead of shown.
		BitmapHelp.displayOnImageView(mContext, convertView.findViewById(R.id.iv_home),
				bean.categorypic, R.drawable.default_image, R.drawable.default_image);
		return convertView;
	}
}
