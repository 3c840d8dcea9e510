/*
 * Binds each ShopBean of a product list to a mall_listitem row, showing the first picture, the
 * name, the current price beside a struck-through original price, and the sold count. getView
 * inflates the layout only when no convertView is passed, caches the looked-up views in a
 * ViewHolder kept as the view's tag, and reuses it on later calls. Several widgets of the shared
 * layout are filled and then set to GONE, so the row's look depends on the visibility calls as
 * much as on the texts.
 */
package com.velderel.huiwuyou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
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
import com.velderel.huiwuyou.mall.ToolUtils_Time;
import com.velderel.huiwuyou.mall.bean.ShopBean;

import java.util.List;

/**
 * 商品列表的adapter,显示现价、原价和已售份数
 * */
public class MallListViewAdapter2 extends BaseAdapter {
	private Context mContext;
	private List<ShopBean> mlist = null;
	
	

	public MallListViewAdapter2(List<ShopBean> plist, Context pContext) {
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
		// A new row inflates the layout and looks up each view once; a recycled row takes the
		// holder from its tag, so every text, color, size and visibility below must be set again
		// on each bind or an earlier row's values would remain.
		if(convertView==null){
			viewholder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.mall_listitem, null);
			viewholder.tv_linefirst= convertView.findViewById(R.id.mall_mainitem_title_top);
			viewholder.tv_line_second_l= convertView.findViewById(R.id.mall_mainitem_title);
			viewholder.tv_line_second_r= convertView.findViewById(R.id.mall_mainitem_distance_top);
			viewholder.address= convertView.findViewById(R.id.mall_mainitem_address);
			viewholder.rb_start= convertView.findViewById(R.id.ratingBar1);
			viewholder.ratin_number= convertView.findViewById(R.id.ratin_number);
			viewholder.mall_item_iv= convertView.findViewById(R.id.mall_item_iv);
			viewholder.mall_mainitem_content= convertView.findViewById(R.id.mall_mainitem_content);
			viewholder.mall_mainitem_distance= convertView.findViewById(R.id.mall_mainitem_distance);
			viewholder.start_time= convertView.findViewById(R.id.start_time);
			viewholder.end_time= convertView.findViewById(R.id.end_time);
			viewholder.time_layout= convertView.findViewById(R.id.time_layout);
			viewholder.mall_xprice= convertView.findViewById(R.id.mall_xprice);
			viewholder.mall_price= convertView.findViewById(R.id.mall_price);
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
		// The current price goes into the second-line left text, restyled here to 22sp and aligned
		// left; the original price beside it is drawn at 14sp with the strike-through paint flag.
		viewholder.tv_line_second_l.setText("￥"+mlist.get(position).xprice);//现价
		viewholder.tv_line_second_l.setTextColor(Color.parseColor("#4DCABD"));
		viewholder.tv_line_second_l.setTextSize(22);
		viewholder.tv_line_second_l.setGravity(Gravity.LEFT);
		viewholder.tv_line_second_r.setText("￥"+mlist.get(position).price);//原价
		viewholder.tv_line_second_r.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		viewholder.tv_line_second_r.setGravity(Gravity.LEFT);
		viewholder.tv_line_second_r.setTextSize(14);
		//--------------评分
		viewholder.rb_start.setMax(5);
		// evaluate_star must be a parseable number; on null or other text parseFloat throws and
		// getView fails. The rating is stored even though the bar is hidden right after.
		float f=Float.parseFloat(mlist.get(position).evaluate_star);
		viewholder.rb_start.setRating(f);
		viewholder.rb_start.setVisibility(View.GONE);
		viewholder.ratin_number.setText("￥:"+mlist.get(position).xprice);
		viewholder.ratin_number.setTextColor(Color.parseColor("#4DCABD"));
		viewholder.ratin_number.setTextSize(18);
		viewholder.ratin_number.setVisibility(View.GONE);
		// productshow must hold at least one entry, since get(0) throws on an empty list.
		viewholder.mall_mainitem_content.setText(mlist.get(position).productshow.get(0));
		viewholder.address.setText("已售:");
		viewholder.address.setGravity(Gravity.RIGHT);
		viewholder.address.setVisibility(View.GONE);
		viewholder.mall_mainitem_distance.setTextColor(Color.parseColor("#4DCABD"));
		viewholder.mall_mainitem_distance.setText(mlist.get(position).xiaoshou+" 份");//已售份数
		viewholder.mall_mainitem_distance.setGravity(Gravity.LEFT);
		viewholder.mall_mainitem_distance.setVisibility(View.GONE);
		
		// The sold count is shown through mall_xprice, made visible on each bind, while the same
		// count in mall_mainitem_distance is hidden above.
		viewholder.mall_xprice.setText("已售:"+mlist.get(position).xiaoshou+" 份");
		viewholder.mall_xprice.setVisibility(View.VISIBLE);
		
		viewholder.time_layout.setVisibility(View.GONE);
		// Both times go through ToolUtils_Time.getStrTime and keep only the text before the first
		// space; they are filled even though time_layout is hidden, so making that layout visible
		// would be enough to show them.
		String startTime = ToolUtils_Time.getStrTime(mlist.get(position).starttime);
		// startParts[0] is the text before the first space; with no space it is the whole string.
		String[] startParts = startTime.split(" ");//以空格为分割符,取日期部分
		String endTime = ToolUtils_Time.getStrTime(mlist.get(position).sendtime);
		String[] endParts = endTime.split(" ");
		viewholder.start_time.setText("开始:"+startParts[0]);
		viewholder.end_time.setText("结束 :"+endParts[0]);
		return convertView;
	}
	/**
	 * Caches the row's views so that a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder{
		TextView tv_linefirst;
		TextView tv_line_second_l;
		TextView tv_line_second_r;
		TextView address;
		ImageView mall_item_iv;
		TextView mall_mainitem_content;//描述
		TextView mall_mainitem_distance;
		TextView start_time,end_time;
		LinearLayout time_layout;
		RatingBar rb_start;
		TextView ratin_number;
		TextView mall_xprice;
		TextView mall_price;
	}
}
