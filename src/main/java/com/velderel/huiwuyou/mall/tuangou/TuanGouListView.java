/*
 * Shows group-buy products in one list that two tab labels switch between, each tab fetching its
 * own set from the product.list endpoint. getData sends the request and, on a success code, stores
 * the result in plist and installs a new adapter built for the same type, so plist holds the rows
 * on screen. Tapping a row passes its ShopBean to TuanGouActivity and closes this screen.
 */
package com.velderel.huiwuyou.mall.tuangou;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.mall.ToolUtils_Time;
import com.velderel.huiwuyou.mall.bean.ShopBean;

import java.util.List;

/**
 * 团购ListView页面
 */
public class TuanGouListView extends MyBaseActivity{

	/**
	 * Filled by ViewUtils.inject in onCreate from the tgxq_tglv layout and null before that call.
	 */
	@ViewInject(R.id.lv_tgxq)
	private ListView listview;
	@ViewInject(R.id.tv_left_listview)
	private TextView left;
	@ViewInject(R.id.tv_right_listview)
	private TextView right;
	/**
	 * Last successful response list; the item click handler indexes it by row position, so it must
	 * be the list the current adapter shows.
	 */
	private List<ShopBean> plist;
	private MyAdapterOfTGListView adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tgxq_tglv);
		// Injection must follow setContentView, since it looks views up in the inflated layout,
		// and precede initListener, which uses the injected fields.
		ViewUtils.inject(this);
		setTitle("团购详情");
		initListener();
		// Starts on type 0 without changing any tab color here.
		getData(0);
		
	}

	private void initListener() {
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap fires a new request, even for the tab already shown; the colors change
				// at once while the list changes only when the response arrives.
				getData(0);
				right.setTextColor(Color.parseColor("#ff000000"));
				left.setTextColor(Color.parseColor("#4DCABD"));
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getData(1);
				left.setTextColor(Color.parseColor("#ff000000"));
				right.setTextColor(Color.parseColor("#4DCABD"));
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Hands the tapped ShopBean on as "selectObj"; putSerializable requires ShopBean to be
				// Serializable.
				bundle.putSerializable("selectObj", plist.get(position));
				intent.putExtras(bundle);
				intent.setClass(TuanGouListView.this, TuanGouActivity.class);
				startActivity(intent);
				// Finishing removes the list from the back stack, so going back from
				// TuanGouActivity skips this screen.
				finish();
			}
		});
	}
	
	public void getData(final int type){
		RequestParams params=new RequestParams();
		// Type 0 sends when=front and any other value sends when=queen; callers here pass only 0
		// or 1.
		if (type==0) {
			params.addQueryStringParameter("when", "front");
		}else {
			params.addQueryStringParameter("when", "queen");
		}
		new HttpGet<GsonObjModel<List<ShopBean>>>("api/service/index.php?controller=product.list",params,this){

			@Override
			public void onParseSuccess(GsonObjModel<List<ShopBean>> response,
					String result) {
				// Any other code leaves plist and the current adapter untouched, so the previous
				// tab's rows stay on screen.
				if ("10000".equals(response.code)) {
					plist=response.resultCode;
					// The two branches differ only in the type passed, which decides how getView
					// fills the date lines.
					if (type==0) {
						adapter = new MyAdapterOfTGListView(
								TuanGouListView.this, plist, 0);
						listview.setAdapter(adapter);
					}else{
						adapter = new MyAdapterOfTGListView(
								TuanGouListView.this, plist, 1);
						listview.setAdapter(adapter);
					}
				}
			}
			
		};
	}
	/**
	 * 团购列表adapter
	 */
	public class MyAdapterOfTGListView extends BaseAdapter {

		/**
		 * Same list object as plist when built by getData; type is fixed per adapter, so every row
		 * of one adapter takes the same date branch in getView.
		 */
		List<ShopBean> mlist;
		TuanGouListView context;
		int type=0;

		public MyAdapterOfTGListView(TuanGouListView context,
				List<ShopBean> list,int type) {
			this.context = context;
			this.mlist = list;
			this.type=type;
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
			// Rows are inflated only when no recycled view is offered; subviews are found once and
			// kept in a ViewHolder tag, so a recycled row needs every field reset below.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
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
				viewholder.time_layout = convertView
						.findViewById(R.id.time_layout);
				viewholder.ll_shop_item = convertView
						.findViewById(R.id.ll_shop_item);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			List<ShopBean.mpic> pics = mlist.get(position).pic;
			// The image is loaded only when the product has at least one picture; the first
			// picture is used. Without one the row shows the placeholder.
			viewholder.mall_item_iv.setScaleType(ImageView.ScaleType.FIT_XY);
			if (pics.size()!=0) {
				BitmapHelp.displayOnImageView(context,
						viewholder.mall_item_iv, pics.get(0).pic,
						R.drawable.ic_bg, R.drawable.ic_bg);
			} else {
				BitmapHelp.displayOnImageView(context,
						viewholder.mall_item_iv, "", R.drawable.ic_bg, R.drawable.ic_bg);
			}
			viewholder.tv_linefirst.setText(mlist.get(position).name);
			// Requires productshow to hold at least one entry.
			viewholder.tv_line_second_l.setText(mlist.get(position).productshow.get(0));
			viewholder.tv_line_second_r.setText("");
			viewholder.tv_line_second_r.setVisibility(View.GONE);
			viewholder.rb_start.setMax(5);
			// evaluate_star must hold a number in text form; the rating is set even though the bar
			// is hidden just after.
			float star = Float.parseFloat(mlist.get(position).evaluate_star
					.toString());
			viewholder.rb_start.setRating(star);
			viewholder.rb_start.setVisibility(View.GONE);
			viewholder.ratin_number.setText("");
			viewholder.ratin_number.setVisibility(View.GONE);
			viewholder.mall_mainitem_content.setVisibility(View.GONE);
			viewholder.mall_mainitem_distance.setText("已售: "
					+ mlist.get(position).xiaoshou+" 份");
			viewholder.address.setText("￥:"+mlist.get(position).renjun +" 元/位");
			viewholder.address.setTextColor(Color.parseColor("#4DCABD"));
			// Size is in scaled pixels, the TextView default unit.
			viewholder.address.setTextSize(18);
			viewholder.address.setGravity(Gravity.LEFT);
			if (type==0) {
				
				// Keeps the first ten characters of the formatted time, which needs getStrTime to
				// return at least ten.
				viewholder.start_time.setText("开始:"+ToolUtils_Time.getStrTime(mlist.get(position).starttime).substring(0, 10));
				viewholder.start_time.setTextSize(12);
				viewholder.end_time.setText("结束 :"+ToolUtils_Time.getStrTime(mlist.get(position).sendtime).substring(0, 10));
				viewholder.end_time.setTextSize(12);
			}else{
				// Ended entries: the start line carries the notice in red and the end line is
				// hidden, so its text is never seen.
				viewholder.start_time.setText("活动已结束");
				viewholder.start_time.setTextColor(Color.parseColor("#FF0000"));
				viewholder.end_time.setText("结束 :"+ToolUtils_Time.getStrTime(mlist.get(position).sendtime));
				viewholder.end_time.setVisibility(View.GONE);
			}
			return convertView;
		}

	}
	/**
	 * Holds one row's subviews, attached with setTag so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView tv_linefirst;
		TextView tv_line_second_l;
		TextView tv_line_second_r;
		RatingBar rb_start;
		TextView ratin_number;
		ImageView mall_item_iv;
		TextView mall_mainitem_content;
		TextView mall_mainitem_distance;
		TextView address;
		TextView start_time;
		TextView end_time;
		LinearLayout time_layout;
		LinearLayout ll_shop_item;

	}
}
