package com.velderel.huiwuyou.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderel.huiwuyou.R;

import java.util.List;

/**
 * The A–Z city list: each row shows the city name, and the first city of a letter shows the
 * letter above it. The list comes sorted by sortLetters.
 */
public class SelectCityAdapter extends BaseAdapter {
	private final Context mContext;
	private List<CityBean> list;

	public SelectCityAdapter(Context context, List<CityBean> list) {
		this.mContext = context;
		this.list = list;
	}

	/** Shows a new (filtered) list. */
	public void updateListView(List<CityBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.selectcity_item, parent, false);
		TextView letter = convertView.findViewById(R.id.tv_catalog);
		CityBean city = list.get(position);
		boolean first = position == getPositionForSection(city.sortLetters.charAt(0));
		letter.setVisibility(first ? View.VISIBLE : View.GONE);
		letter.setText(city.sortLetters);
		((TextView) convertView.findViewById(R.id.tv_city_name)).setText(city.area_name);
		return convertView;
	}

	/** The first position whose letter is section, or -1 when no city has it. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).sortLetters.charAt(0) == section)
				return i;
		return -1;
	}
}
