/*
 * Adapter for a grid of city names held in a fixed array; each position maps straight to the array
 * index, and each cell is a home_address_item whose gv_item_tv01 shows the name.
 */
package com.velderel.huiwuyou.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderel.huiwuyou.R;

/**
 * The hot-city grid; each item is the city name.
 */
public class HotCityAdapter extends BaseAdapter {
	private final String[] cities;
	private final Context mContext;

	public HotCityAdapter(String[] cities, Context context) {
		this.cities = cities;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return cities.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the city name string itself.
		return cities[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is, and only its text is reset below.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_address_item, parent, false);
		((TextView) convertView.findViewById(R.id.gv_item_tv01)).setText(cities[position]);
		return convertView;
	}
}
