/*
 * Binds each combo of a group-buying deal to a tgxq_tc_item01 row showing its title, quantity and
 * price, with a nested MaxListView that lists the combo's content through a new
 * TGXQ_TCDetailAdapter. A combo whose title is null or empty has its whole row layout hidden,
 * though it still counts as a row.
 */
package com.velderel.huiwuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.ctrl.MaxListView;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.mall.bean.ShopBean;

import java.util.List;

/**
 * 团购详情套餐adapter详情
 * */
public class TGXQ_TCTypeAdapter extends BaseAdapter {
	private Context mContext;
	List<ShopBean.combo> mtaocan;
	public TGXQ_TCTypeAdapter( List<ShopBean.combo> combo,Context pContext) {
		mContext=pContext;
		mtaocan=combo;
	}

	@Override
	public int getCount() {
		return mtaocan.size();
	}

	@Override
	public Object getItem(int position) {
		return mtaocan.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		// Recycled rows reuse the cached holder, so visibility is set in both branches below;
		// otherwise a row hidden for an empty title would stay hidden when it is reused.
		if (convertView == null) {
			holder = new Viewholder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tgxq_tc_item01, null);
			holder.tv_name = convertView
					.findViewById(R.id.tv_tgxq_tc_01);
			holder.tv_number = convertView
					.findViewById(R.id.tv_tgxq_tc_02);
			holder.tv_money = convertView
					.findViewById(R.id.tv_tgxq_tc_03);
			holder.lv_detail = convertView
					.findViewById(R.id.lv_tgxq_tc_02);
			holder.ll_taocan= convertView.findViewById(R.id.ll_taocan);
			convertView.setTag(holder);
		} else {
			holder=(Viewholder)convertView.getTag();
		}
		//套餐标题为空时隐藏该套餐布局
		if(!"".equals(mtaocan.get(position).title)&&mtaocan.get(position).title!=null){
		holder.ll_taocan.setVisibility(View.VISIBLE);
		holder.tv_name.setText(mtaocan.get(position).title);//套餐名称
		// Appending "" hands setText a String, so the value is shown as text and is never treated
		// as a resource id.
		holder.tv_number.setText(mtaocan.get(position).num+"");//数量
		holder.tv_money.setText(""+mtaocan.get(position).price);//套餐价格
		holder.lv_detail.setAdapter(new TGXQ_TCDetailAdapter(mtaocan.get(position).content,mContext));//套餐内容详情
		}else{
			holder.ll_taocan.setVisibility(View.GONE);
		}
		return convertView;
	}
	class Viewholder {
		TextView tv_name;
		TextView tv_number;
		TextView tv_money;
		MaxListView lv_detail;
		LinearLayout ll_taocan;
	}
}
