/*
 * Shows customer evaluations. The outer adapter reports at most one row, so only the first
 * EvaluateBean is ever bound, however many the list holds. That row shows the user name, formatted
 * time, text, star score and shop name, and fills a GridView with a new
 * PJ_ImageviewGradviewAdapter built from the evaluation's five picture fields. The inner adapter
 * loads each picture whose value is not "0".
 */
package com.velderel.huiwuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.mall.ToolUtils_Time;
import com.velderel.huiwuyou.mall.bean.EvaluateBean;

import java.util.List;

/**
 * 评价的adapter
 * */
public class PJAdapter extends BaseAdapter { 
	private Context mcontext;
	/**
	 * Kept by reference; getCount reads its size on each call.
	 */
	List<EvaluateBean> mlistevaluate;
	public PJAdapter(Context context, List<EvaluateBean> listevaluate) {
		mcontext=context;
		mlistevaluate=listevaluate;
	}
	@Override
	public int getCount() {
		return mlistevaluate.size()>0?1:0;//返回为1时，说明存在数据；返回为0时，说明不存在数据
	}
	@Override
	public Object getItem(int position) {
		return mlistevaluate.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		if (convertView == null) {
			holder = new Viewholder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.tgxq_pjlv_item, null);
			holder.tv_name = convertView
					.findViewById(R.id.tv_pjlv_01);//评论name
			holder.rb_star = convertView
					.findViewById(R.id.rb_pjlv_01);//评论星数
			holder.tv_time = convertView
					.findViewById(R.id.tv_pjlv_02);//评论时间
			holder.tv_content = convertView
					.findViewById(R.id.tv_pjlv_03);//评论内容
			holder.tv_shopname = convertView
					.findViewById(R.id.tv_pjlv_04);//评论给哪个店铺
			holder.gv_image = convertView
					.findViewById(R.id.gv_pjlv_01);//评论的照片
			convertView.setTag(holder);
		} else {
			holder=(Viewholder)convertView.getTag();
		}
		holder.tv_name.setText("用户名:"+mlistevaluate.get(position).username);//用户名
		String time=ToolUtils_Time.getStrTime(mlistevaluate.get(position).addtime);
		holder.tv_time.setText(time);//评论时间
		holder.tv_content.setText(""+mlistevaluate.get(position).content);//评论描述
		//---------评分
		holder.rb_star.setNumStars(5);//评价星数目
		// pingfen must parse as a float, otherwise parseFloat throws out of getView.
		holder.rb_star.setRating(Float.parseFloat(mlistevaluate.get(position).pingfen));//评价的分数
		//----------
		holder.tv_shopname.setText("店铺:"+mlistevaluate.get(position).shopname);
		// The array always has five entries, pic1 to pic5 in order, so the grid always reports
		// five cells; cells whose value is "0" are skipped by the inner adapter.
		String[] pics={mlistevaluate.get(position).pic1,mlistevaluate.get(position).pic2,mlistevaluate.get(position).pic3,mlistevaluate.get(position).pic4,mlistevaluate.get(position).pic5};
		// A new grid adapter is created on every bind, so the grid always shows the pictures of
		// the evaluation at this position.
		PJ_ImageviewGradviewAdapter  adapter=new PJ_ImageviewGradviewAdapter(mcontext, pics);
		holder.gv_image.setAdapter(adapter);
		return convertView;
	}
	class Viewholder{
		TextView tv_name;
		RatingBar rb_star;
		TextView tv_time;
		TextView tv_content;
		TextView tv_shopname;
		GridView gv_image;
	}
	/**
	 * 图片的gradview
	 * */
	public class PJ_ImageviewGradviewAdapter extends BaseAdapter{
		Context mcontext;
		String[] pics;
		
		public PJ_ImageviewGradviewAdapter(Context pContext, String[] picUrls) {
			mcontext=pContext;
			pics=picUrls;
		}

		@Override
		public int getCount() {
			// Five here, the length of the array built in PJAdapter.getView.
			return pics.length;
		}

		@Override
		public Object getItem(int position) {
			return pics[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			if(convertView==null){
				viewholder=new ViewHolder();
				convertView=LayoutInflater.from(mcontext).inflate(R.layout.mall_gridviewitem_image, null);
				viewholder.iv_item=convertView.findViewById(R.id.imageview_pic);
				convertView.setTag(viewholder);
			}else{
			viewholder=(ViewHolder) convertView.getTag();
			}
			//如果没有图片就不去走下面的方法
			if(!pics[position].equals("0")){
			viewholder.iv_item.setScaleType(ImageView.ScaleType.FIT_XY);//图片自适应这里拉伸适合
			BitmapHelp.displayOnImageView(mcontext, viewholder.iv_item, pics[position], R.drawable.default_image, R.drawable.default_image);
			viewholder.iv_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			}
			return convertView;
		}
		public class ViewHolder{
			ImageView iv_item;
		}
	}
}
