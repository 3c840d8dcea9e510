/*
 * Fills a list with eight fixed placeholder rows in the mall_listitem layout. No row reads any
 * data: each shows the same literal title, distance, current price, struck-through original price
 * and review text, with the rating bar hidden. The constructor's Context is used only to inflate
 * rows.
 */
package com.velderel.huiwuyou.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velderel.huiwuyou.R;

import java.util.List;

/**
 * 其他推荐的adapter
 * */
public class QTTJAdapter2 extends BaseAdapter {
	private Context mContext;
	private List    mlist = null;
	public QTTJAdapter2(Context pContext) {
		mContext=pContext;
	}
	@Override
	public int getCount() {
		// The row count is fixed at 8, so positions run from 0 to 7 and position 7 is the last
		// row.
		return 8;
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
		// A new row inflates the layout and caches its views in the tag; a recycled row reuses
		// them, so every row sets its own title text instead of relying on the inflated default.
		if(convertView==null){
			viewholder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.mall_listitem, null);
			viewholder.mall_item_iv= convertView.findViewById(R.id.mall_item_iv);
			viewholder.mall_mainitem_title_top= convertView.findViewById(R.id.mall_mainitem_title_top);
			viewholder.mall_mainitem_title= convertView.findViewById(R.id.mall_mainitem_title);
			viewholder.mall_mainitem_distance_top= convertView.findViewById(R.id.mall_mainitem_distance_top);
			viewholder.ratingBar1= convertView.findViewById(R.id.ratingBar1);
			viewholder.mall_mainitem_content= convertView.findViewById(R.id.mall_mainitem_content);
			viewholder.mall_mainitem_address= convertView.findViewById(R.id.mall_mainitem_address);
			viewholder.mall_mainitem_distance= convertView.findViewById(R.id.mall_mainitem_distance);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		// The last row, position 7, also sets the title to the load-more prompt, which the other
		// rows clear; otherwise both branches set the same values.
		if(position==7){
			viewholder.mall_mainitem_title_top.setVisibility(View.VISIBLE);
			viewholder.mall_mainitem_title_top.setText("其他推荐");
			// setSingleLine(false) lets the title wrap onto several lines.
			viewholder.mall_mainitem_title.setSingleLine(false);
			viewholder.mall_mainitem_title.setText("点击加载更多条数据");
			viewholder.mall_mainitem_distance_top.setVisibility(View.VISIBLE);
			// "<1000m" is literal text, not computed from any position.
			viewholder.mall_mainitem_distance_top.setText("<1000m");
			viewholder.ratingBar1.setVisibility(View.GONE);
			viewholder.mall_mainitem_content.setText("￥6.9");//现价
			viewholder.mall_mainitem_address.setText("￥50");//原价
			// The strike-through flag marks the original price and is set on every bind, so
			// recycled rows carry it too.
			viewholder.mall_mainitem_address.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			viewholder.mall_mainitem_distance.setText("暂无评价");//评论个数
		}else{
			viewholder.mall_mainitem_title_top.setVisibility(View.VISIBLE);
			viewholder.mall_mainitem_title_top.setText("其他推荐");
			viewholder.mall_mainitem_title.setSingleLine(false);
			viewholder.mall_mainitem_title.setText("");
			viewholder.mall_mainitem_distance_top.setVisibility(View.VISIBLE);
			viewholder.mall_mainitem_distance_top.setText("<1000m");
			viewholder.ratingBar1.setVisibility(View.GONE);
			viewholder.mall_mainitem_content.setText("￥6.9");//现价
			viewholder.mall_mainitem_address.setText("￥50");//原价
			viewholder.mall_mainitem_address.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			viewholder.mall_mainitem_distance.setText("暂无评价");//评论个数
		}
		return convertView;
	}
	public class ViewHolder{
		ImageView mall_item_iv;
		TextView mall_mainitem_title_top;
		TextView mall_mainitem_title;
		TextView mall_mainitem_distance_top;
		RatingBar ratingBar1;
		TextView mall_mainitem_content;
		TextView mall_mainitem_address;
		TextView mall_mainitem_distance;
	}
}
