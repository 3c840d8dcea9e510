/*
 * Binds each ShopBean of a merchant list to a mall_listitem row, showing the first picture, name,
 * address, star rating and score, current price, sold count and the distance from the current
 * position. The current position is read from the static latitude and longitude fields of
 * HomeFragment, so it is shared state that must be set elsewhere before a distance can appear;
 * while either is null or empty the distance text stays blank. The time widgets of the shared
 * layout are hidden on every bind.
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
import com.velderel.huiwuyou.mall.bean.ShopBean;
import com.velderel.huiwuyou.ui.activity.MerchantMapActivity;
import com.velderel.huiwuyou.ui.fragment.HomeFragment;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商家列表的adapter,显示与商家的距离
 * */
public class MallListViewAdapter3 extends BaseAdapter{
	private List<ShopBean> mlist;
	private Context mContext;
	
	public MallListViewAdapter3(List<ShopBean> plist, Context pContext) {
		mlist=plist;
		mContext=pContext;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// New rows inflate the layout and cache their views in a tag-held ViewHolder; recycled
		// rows reuse it, so each field below is reset on every bind.
		if(convertView==null){
			viewholder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.mall_listitem, null);
			viewholder.tv_linefirst= convertView.findViewById(R.id.mall_mainitem_title_top);
			viewholder.tv_line_second_l= convertView.findViewById(R.id.mall_mainitem_title);
			viewholder.tv_line_second_r= convertView.findViewById(R.id.mall_mainitem_distance_top);
			viewholder.address= convertView.findViewById(R.id.mall_mainitem_address);
			viewholder.rb_start= convertView.findViewById(R.id.ratingBar1);
			viewholder.ratin_number= convertView.findViewById(R.id.ratin_number);//综合评分
			viewholder.mall_item_iv= convertView.findViewById(R.id.mall_item_iv);
			viewholder.mall_mainitem_content= convertView.findViewById(R.id.mall_mainitem_content);
			viewholder.mall_mainitem_distance= convertView.findViewById(R.id.mall_mainitem_distance);
			viewholder.start_time= convertView.findViewById(R.id.start_time);
			viewholder.end_time= convertView.findViewById(R.id.end_time);
			viewholder.time_layout= convertView.findViewById(R.id.time_layout);
			convertView.setTag(viewholder);
		}else{
		viewholder=(ViewHolder) convertView.getTag();
		}
		//商品图片列表,显示第一张
		List<ShopBean.mpic> pics=mlist.get(position).pic;
		viewholder.mall_item_iv.setScaleType(ImageView.ScaleType.FIT_XY);//图片拉伸填满控件
		// pic must not be null; an empty list shows the default picture.
		if(pics.size()!=0){
			BitmapHelp.displayOnImageView(mContext, viewholder.mall_item_iv, pics.get(0).pic, R.drawable.ic_bg, R.drawable.ic_bg);
		}else{
			BitmapHelp.displayOnImageView(mContext, viewholder.mall_item_iv, "", R.drawable.ic_bg, R.drawable.ic_bg);
		}
		viewholder.tv_linefirst.setText(mlist.get(position).name);
		viewholder.tv_line_second_l.setText(mlist.get(position).address);
		
		// "".equals(null) is false, so a null coordinate passes the empty test and is then stopped
		// by the null test before parseDouble is reached.
		if(!"".equals(HomeFragment.latitude)&&HomeFragment.latitude !=null && !"".equals(HomeFragment.longitude)&&HomeFragment.longitude !=null){
			Double mLat = Double.parseDouble(HomeFragment.latitude); //当前位置纬度
			Double mLong = Double.parseDouble(HomeFragment.longitude);//当前位置经度
			// The shop's latitude and longitude must be numeric strings; parseDouble throws on
			// null or any other text.
			Double shopLat = Double.parseDouble(mlist.get(position).latitude);//获取商家纬度
			Double shopLong = Double.parseDouble(mlist.get(position).longitude);//获取商家经度
			// getDistance takes the shop position first and the current position second; its
			// result is divided by 1000 and formatted with two decimals, so 2500 becomes "相距:2.50
			// km".
			Double d = MerchantMapActivity.getDistance(shopLat, shopLong, mLat, mLong);
			DecimalFormat df=new DecimalFormat("0.00");//格式化小数  
			String num = df.format(d/1000);//米转换为公里
			viewholder.tv_line_second_r.setText("相距:"+num+" km");
			viewholder.tv_line_second_r.setTextSize(10);
		}else{
			// Clearing the text stops a recycled row from showing another shop's distance; the
			// text size set in the branch above stays on the view.
			viewholder.tv_line_second_r.setText("");
		}
		viewholder.rb_start.setMax(5);
		// evaluate_star must parse as a float or getView throws; the bar's maximum is 5.
		float f=Float.parseFloat(mlist.get(position).evaluate_star);
		viewholder.rb_start.setRating(f);
		viewholder.ratin_number.setText(" 综评:"+mlist.get(position).evaluate_num+" 分");
		// In this adapter mall_mainitem_content holds the current price, at 22sp in the same color
		// string used for prices elsewhere.
		viewholder.mall_mainitem_content.setText("￥"+mlist.get(position).xprice);//现价
		viewholder.mall_mainitem_content.setTextColor(Color.parseColor("#4DCABD"));
		viewholder.mall_mainitem_content.setTextSize(22);
		viewholder.address.setText("");
		viewholder.mall_mainitem_distance.setText("已售: "+mlist.get(position).xiaoshou+" 份");//已售份数
		// Each time view is both cleared and hidden, so no row shows a start or end time.
		viewholder.time_layout.setVisibility(View.GONE);
		viewholder.start_time.setText("");
		viewholder.start_time.setVisibility(View.GONE);
		viewholder.end_time.setText("");
		viewholder.end_time.setVisibility(View.GONE);
		return convertView;
	}
	public class ViewHolder{
		TextView tv_linefirst;
		TextView tv_line_second_l;
		TextView tv_line_second_r;
		TextView address;
		ImageView mall_item_iv;
		TextView mall_mainitem_content;
		TextView mall_mainitem_distance;
		TextView start_time,end_time;
		LinearLayout time_layout;
		RatingBar rb_start;
		TextView ratin_number;
	}
}
