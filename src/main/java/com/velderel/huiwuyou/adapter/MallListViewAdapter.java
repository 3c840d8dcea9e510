/*
 * Binds each AllShopBean to a mall_listitem row: the first shop picture, name, address, star
 * rating, score, price per person and number sold. When HomeFragment holds a longitude, the row
 * also shows the distance worked out by MerchantMapActivity.getDistance, given in kilometres.
 * Views are cached in a ViewHolder tag, and every field is set or cleared on each bind, so
 * recycled rows keep nothing from earlier shops.
 */
package com.velderel.huiwuyou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.mall.bean.AllShopBean;
import com.velderel.huiwuyou.ui.activity.MerchantMapActivity;
import com.velderel.huiwuyou.ui.fragment.HomeFragment;

import java.text.DecimalFormat;
import java.util.List;

public class MallListViewAdapter extends BaseAdapter {

	private List<AllShopBean> mlist;
	private Context mContext;

	public MallListViewAdapter(List<AllShopBean> plist, Context pContext) {
		mlist = plist;
		mContext = pContext;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mall_listitem, null);
			viewholder.tv_linefirst = convertView
					.findViewById(R.id.mall_mainitem_title_top);
			viewholder.tv_line_second_l = convertView
					.findViewById(R.id.mall_mainitem_title);
			viewholder.tv_line_second_r = convertView
					.findViewById(R.id.mall_mainitem_distance_top);
			viewholder.address = convertView
					.findViewById(R.id.mall_mainitem_address);
			viewholder.rb_start = convertView
					.findViewById(R.id.ratingBar1);
			viewholder.ratin_number = convertView
					.findViewById(R.id.ratin_number);
			viewholder.mall_item_iv = convertView
					.findViewById(R.id.mall_item_iv);
			viewholder.mall_mainitem_content = convertView
					.findViewById(R.id.mall_mainitem_content);
			viewholder.mall_mainitem_distance = convertView
					.findViewById(R.id.mall_mainitem_distance);
			viewholder.start_time = convertView
					.findViewById(R.id.start_time);
			viewholder.end_time = convertView
					.findViewById(R.id.end_time);
			viewholder.time_layout = convertView.findViewById(R.id.time_layout);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Only the first of the comma-separated picture URLs is loaded. A null or empty shoppic
		// shows the default picture.
		if (!"".equals(mlist.get(position).shoppic)&&mlist.get(position).shoppic!=null) {
			String[] pics = mlist.get(position).shoppic.split(",");
			viewholder.mall_item_iv.setScaleType(ImageView.ScaleType.FIT_XY);
			BitmapHelp.displayOnImageView(mContext, viewholder.mall_item_iv,
					pics[0], R.drawable.ic_bg, R.drawable.ic_bg);
		} else {
			BitmapHelp.displayOnImageView(mContext, viewholder.mall_item_iv, "", R.drawable.ic_bg, R.drawable.ic_bg);
		}
		// These sizes are in sp, the unit that setTextSize(float) uses.
		viewholder.tv_linefirst.setText(mlist.get(position).shopname);
		viewholder.tv_linefirst.setTextSize(15);
		viewholder.tv_line_second_l.setText(mlist.get(position).address);
		// A non-empty HomeFragment.longitude is taken to mean a location is known; the user's and
		// the shop's coordinates must then all parse as doubles, or parseDouble throws.
		if (!"".equals(HomeFragment.longitude)&&HomeFragment.longitude!=null) {
			Double mLat = Double.parseDouble(HomeFragment.latitude);
			Double mLong = Double.parseDouble(HomeFragment.longitude);
			Double shopLat = Double.parseDouble(mlist.get(position).latitude);
			Double shopLong = Double.parseDouble(mlist.get(position).longitude);
			Double distance = MerchantMapActivity.getDistance(shopLat, shopLong, mLat, mLong);
			DecimalFormat df = new DecimalFormat("0.00");
			// The getDistance result is divided by 1000 and shown with two decimals, e.g. 1534.6
			// becomes 1.5346 and is shown as "1.53Km".
			distance = distance/1000;
			viewholder.tv_line_second_r.setText(df.format(distance) + "Km");
			viewholder.tv_line_second_r.setTextSize(10);
			viewholder.tv_line_second_r.setVisibility(View.VISIBLE);
		}else{
			// Cleared and hidden, so a recycled row never keeps a distance from a shop that was
			// bound while a location was known.
			viewholder.tv_line_second_r.setText("");
			viewholder.tv_line_second_r.setVisibility(View.GONE);
		}
		// evaluate_star must parse as a float, e.g. "3.5" sets a rating of 3.5 out of 5; a null or
		// non-numeric value throws.
		viewholder.rb_start.setMax(5);

		float f = Float.parseFloat(mlist
				.get(position).evaluate_star);
		viewholder.rb_start.setRating(f);

		// evaluate_num, capita and xiaoshou are joined into the text as they are, so a null field
		// shows as the text "null".
		viewholder.ratin_number.setText(" 综评:"+mlist.get(position).evaluate_num+" 分");
		viewholder.mall_mainitem_content.setText("人均:￥"+mlist.get(position).capita);
		viewholder.mall_mainitem_content.setTextColor(Color.parseColor("#4DCABD"));
		viewholder.mall_mainitem_content.setTextSize(15);
		// Emptied and set INVISIBLE rather than GONE, so the address view still takes its space in
		// the layout.
		viewholder.address.setText("");
		viewholder.address.setVisibility(View.INVISIBLE);
		viewholder.mall_mainitem_distance.setText("已售:"+mlist.get(position).xiaoshou+" 份");
		viewholder.mall_mainitem_distance.setTextSize(12);
		// The time views are hidden and emptied on every row of this list.
		viewholder.time_layout.setVisibility(View.GONE);
		viewholder.start_time.setText("");
		viewholder.start_time.setVisibility(View.GONE);
		viewholder.end_time.setText("");
		viewholder.end_time.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Filled once per inflated row and stored in the row's tag, so findViewById is not repeated
	 * when a view is recycled.
	 */
	public class ViewHolder {
		TextView tv_linefirst, tv_line_second_l, tv_line_second_r, address,ratin_number,
				mall_mainitem_content,mall_mainitem_distance,start_time,end_time;
		ImageView mall_item_iv;
		LinearLayout time_layout;
		RatingBar rb_start;
	}
}
