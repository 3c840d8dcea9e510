/*
 * Adapter for both related-posting lists on the detail screen, each row showing a category name
 * and a monthly salary range. The type value only picks the heading text on row 0, and only row 0
 * shows the heading and first-line divider. Missing salary bounds are replaced in the shared
 * BMBean objects themselves, so the activity sees the same substituted values.
 */
package com.velderel.huiwuyou.ui.activity.convenience;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velderel.huiwuyou.R;

import java.util.List;

/**
 * 其他职位列表
 */
public class RecruitListAdapter extends BaseAdapter {

	Context mContext;
	List<BMBean> mlist_otherwork;
	//标题类型：1 该公司还在招聘，2 关注改职位的人还关注了
	int type=0;  
	
	public RecruitListAdapter(Context mContext, List<BMBean> mlist_otherwork,int type) {
		super();
		this.mContext = mContext;
		this.mlist_otherwork = mlist_otherwork;
		this.type=type;
	}

	@Override
	public int getCount() {
		Log.e("0.0.0.0.0.0.0",mlist_otherwork.size()+"");
		return mlist_otherwork.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist_otherwork.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the id passed to item clicks carries no information; callers
		// use the position instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder viewholder;
		// Inflates the row layout only when no recycled view is supplied and caches its child
		// views in a viewHolder tag, so recycled rows skip the findViewById calls.
		if (convertView == null) {
			viewholder = new viewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.other_work, null);
			
			viewholder.tv_title=convertView.findViewById(R.id.tv_title);
			viewholder.other_work_name=convertView.findViewById(R.id.other_work_name);
			viewholder.other_work_price=convertView.findViewById(R.id.other_work_price);
			viewholder.other_work_company=convertView.findViewById(R.id.other_work_company);
			viewholder.ll_firstline=convertView.findViewById(R.id.ll_firstline);
			
			convertView.setTag(viewholder);
			
		} else {
			viewholder = (viewHolder) convertView.getTag();
		}
		
		// An empty or null bound is written back as "0", so a posting with no kprice and a price
		// of "5000" shows "0-5000 元/月".
		if("".equals(mlist_otherwork.get(position).kprice)||mlist_otherwork.get(position).kprice==null){
			mlist_otherwork.get(position).kprice="0";
		}
		if("".equals(mlist_otherwork.get(position).price)||mlist_otherwork.get(position).price==null){
			mlist_otherwork.get(position).price="0";
		}
		
		// Visibility is set on both branches because recycled views may come from the other kind
		// of row.
		if(position==0){
			viewholder.ll_firstline.setVisibility(View.VISIBLE);
			viewholder.tv_title.setVisibility(View.VISIBLE);
			if(type==1){
				viewholder.tv_title.setText("该公司还在招聘：");
			}else if(type==2){
				viewholder.tv_title.setText("关注改职位的人还关注了：");
			}
			viewholder.other_work_name.setText(mlist_otherwork.get(position).categoryname);
			viewholder.other_work_price.setText(mlist_otherwork.get(position).kprice+"-"+mlist_otherwork.get(position).price+" 元/月");
			viewholder.other_work_company.setVisibility(View.GONE);//不用设置公司
		}else {
			viewholder.ll_firstline.setVisibility(View.GONE);
			viewholder.tv_title.setVisibility(View.GONE);
			viewholder.other_work_name.setText(mlist_otherwork.get(position).categoryname);
			viewholder.other_work_price.setText(mlist_otherwork.get(position).kprice+"-"+mlist_otherwork.get(position).price+" 元/月");
			viewholder.other_work_company.setVisibility(View.GONE);//不用设置公司
		}
		
		return convertView;
	}

	/**
	 * Holds the row's child views so a recycled row can be filled without looking them up again.
	 */
	class viewHolder {

		TextView tv_title;
		TextView other_work_name;
		TextView other_work_price;
		TextView other_work_company;
		LinearLayout ll_firstline;
	}
}
