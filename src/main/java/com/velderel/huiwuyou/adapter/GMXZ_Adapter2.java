/*
 * Lists plain strings in rows built from the tgxq_tc_lvitem layout. Each row's two TextViews are
 * kept in a Viewholder tag, so recycled rows skip the view lookups.
 */
package com.velderel.huiwuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderel.huiwuyou.R;

import java.util.List;

public class GMXZ_Adapter2 extends BaseAdapter {

	private Context mContext;
	private List<String> mxuzhi;

	public GMXZ_Adapter2(List<String> pxuzhi, Context pContext) {
		mContext = pContext;
		mxuzhi = pxuzhi;
	} 

	@Override
	public int getCount() {
		return mxuzhi.size();
	}
 
	@Override
	public Object getItem(int position) {
		return mxuzhi.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Viewholder viewholder;

		if (convertView == null) {
			viewholder = new Viewholder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tgxq_tc_lvitem, null);
			viewholder.tv_name = convertView.findViewById(R.id.tv_tgxq_01);
			viewholder.tv_context = convertView.findViewById(R.id.tv_tgxq_02);
			convertView.setTag(viewholder);

		} else {
			viewholder = (Viewholder) convertView.getTag();
		}

		// Null, empty and the literal text "null" each show a single space; any other value gets a
		// trailing space, e.g. "abc" becomes "abc ".
		if (mxuzhi.get(position)==null||mxuzhi.get(position).equals("")||mxuzhi.get(position).equals("null")) {
			viewholder.tv_name.setText(" ");
		} else {
			viewholder.tv_name.setText(mxuzhi.get(position) + " ");
		}
		// The second TextView is blanked on every bind, so a recycled row never keeps old text in
		// it.
		viewholder.tv_context.setText(" ");
		return convertView;
	}

	class Viewholder {
		TextView tv_name,tv_context;
	}
}
