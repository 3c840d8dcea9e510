/*
 * Shows the logged-in user's saved items in one shared ListView, with one tab for group-buy
 * entries and one for shops. onCreate injects the views, wires the two tab labels and loads
 * group-buys first. Each tab click calls gethttpdata with 2 or 1 and recolours the labels. A
 * successful response, with code "10000", replaces the stored list, builds a new adapter, writes
 * the item count into the tab label and installs a click listener that opens a detail screen with
 * the tapped bean. Both adapters fill the same row layout from different bean types and compute a
 * distance from the coordinates held in HomeFragment.
 */
package com.velderel.huiwuyou.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.DlgUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.mall.Mall_LVI_Activity;
import com.velderel.huiwuyou.mall.bean.AllShopBean;
import com.velderel.huiwuyou.mall.bean.ShopBean;
import com.velderel.huiwuyou.mall.tuangou.TuanGouActivity;
import com.velderel.huiwuyou.ui.fragment.HomeFragment;
import com.velderel.login.LoginActivity;
import com.velderel.login.model.LoginInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * shopList and tuangouList keep the last successful response for each tab. The item-click
 * listeners read them when a row is tapped, not when the listener is created.
 */
public class MyCollectionActivity extends MyBaseActivity implements View.OnClickListener{
	@ViewInject(R.id.lsv_common)
	private ListView lsv_common;
	@ViewInject(R.id.tv_tag1)
	private TextView tv_tag1;
	@ViewInject(R.id.tv_tag2)
	private TextView tv_tag2;
	/**
	 * Inside the anonymous HttpPost subclasses, `this` is the request object, so the adapters are
	 * given this field to get the activity as their Context.
	 */
	public Context mContext=this;
	MyProductAdapter productadapter;
	MyShopAdapter shopadapter;
	private List<AllShopBean>shopList;
	private List<ShopBean>tuangouList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);		
		// Must run after setContentView and before initListener: injection fills lsv_common,
		// tv_tag1 and tv_tag2, which initListener dereferences.
		ViewUtils.inject(this);
		setTitle("我的收藏");
		initListener();
		//默认加载团购
		gethttpdata(2);
	}
	
	/**
	 * tv_tag1 is the group-buy tab and sends status 2, while tv_tag2 is the shop tab and sends
	 * status 1. The clicked tab turns #4DCABD and the other turns black, regardless of whether the
	 * request later succeeds.
	 */
	private void initListener() {
		tv_tag1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gethttpdata(2);
				tv_tag2.setTextColor(Color.parseColor("#ff000000"));
				tv_tag1.setTextColor(Color.parseColor("#4DCABD"));
			}
		});
		tv_tag2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gethttpdata(1);
				tv_tag1.setTextColor(Color.parseColor("#ff000000"));
				tv_tag2.setTextColor(Color.parseColor("#4DCABD"));
			}
		});
	}
	
	/**
	 * status selects the list: 1 loads shops, 2 loads group-buys, and any other value sends no request.
	 * With no token, a toast is shown and the login screen is started, and the request below is
	 * still built.
	 */
	public void gethttpdata(int status){
		if (LoginInfo.getToken() == null){
			DlgUtil.showToastMessage(this, "亲,还没有登录,请先登录!");
			Intent intent =new Intent(MyCollectionActivity.this,LoginActivity.class);
			startActivity(intent);
		}
		if (status== 1) {
			//商家
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginInfo.getToken());
			// The status sent to the server is the given status, so 1 asks for shops and 2 for
			// group-buys.
			params.addBodyParameter("status",String.valueOf(status));
			// Only onParseSuccess is overridden here. A response whose code is not "10000" leaves
			// shopList, the adapter and the tab text as they were.
			new HttpPost<GsonObjModel<List<AllShopBean>>>("api/service/index.php?controller=collectlist", params, this){

				@Override
				public void onParseSuccess(GsonObjModel<List<AllShopBean>> response,String result) {
					if("10000".equals(response.code)){
						shopList=response.resultCode;
						// The count comes from the new list, so three shops give the label
						// "商家(3)".
						tv_tag2.setText("商家"+"("+shopList.size()+")");
						// A new adapter is created on every load and holds the same list object as
						// shopList, not a copy.
						shopadapter = new MyShopAdapter(mContext, shopList);
						lsv_common.setAdapter(shopadapter);
						// The click position indexes shopList as it is when the tap happens. Loading
						// the other tab replaces this listener.
						lsv_common.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent =new Intent(MyCollectionActivity.this,Mall_LVI_Activity.class);
								Bundle bundle =new Bundle();
								// The key "shopobj" is what the started activity must read to get
								// the AllShopBean.
								bundle.putSerializable("shopobj",shopList.get(position));
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
					}
				}
				
			};
		}
		if (status== 2) {
			//团购
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginInfo.getToken());
			params.addBodyParameter("status",String.valueOf(status));
			// Same endpoint as the shop request; only the status body value "2" and the expected
			// bean type differ.
			new HttpPost<GsonObjModel<List<ShopBean>>>("api/service/index.php?controller=collectlist", params, this){

				@Override
				public void onParseSuccess(GsonObjModel<List<ShopBean>> response,String result) {
					if("10000".equals(response.code)){
						tuangouList=response.resultCode;
						productadapter = new MyProductAdapter(mContext, tuangouList);
						lsv_common.setAdapter(productadapter);
						// Five group-buy entries give the label "团购(5)".
						tv_tag1.setText("团购"+"("+tuangouList.size()+")");
						lsv_common.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent =new Intent(MyCollectionActivity.this,TuanGouActivity.class);
								Bundle bundle =new Bundle();
								// The group-buy screen receives its ShopBean under the key
								// "selectObj", not "shopobj".
								bundle.putSerializable("selectObj",tuangouList.get(position));
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
					}
				}
				
			};
		}
	}
	
	//团购适配器
	public class MyProductAdapter extends BaseAdapter {
		/**
		 * Holds the list handed to the constructor. getCount and getView read from it directly, so
		 * a later change to that list shows up on the next redraw.
		 */
		private List<ShopBean>mlist;
		private Context mContext;

		public MyProductAdapter(Context pContext,List<ShopBean> tuangouList) {
			super();
			this.mContext = pContext;
			this.mlist =tuangouList;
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
			// Every row reports id 0. The click listeners therefore use position rather than the
			// id argument.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			// A row is inflated and its views are looked up only when the ListView has no recycled
			// view to offer. After that, the ViewHolder stored in the tag gives the same views
			// back.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate( R.layout.mall_listitem, null);
				viewholder.tv_linefirst = convertView.findViewById(R.id.mall_mainitem_title_top);
				viewholder.tv_line_second_l = convertView.findViewById(R.id.mall_mainitem_title);
				viewholder.tv_line_second_r = convertView.findViewById(R.id.mall_mainitem_distance_top);
				viewholder.address=convertView.findViewById(R.id.mall_mainitem_address);
				viewholder.rb_start=convertView.findViewById(R.id.ratingBar1);
				viewholder.ratin_number=convertView.findViewById(R.id.ratin_number);
				viewholder.mall_item_iv = convertView.findViewById(R.id.mall_item_iv);
				viewholder.mall_mainitem_content=convertView.findViewById(R.id.mall_mainitem_content);
				viewholder.mall_mainitem_distance=convertView.findViewById(R.id.mall_mainitem_distance);
				viewholder.start_time=convertView.findViewById(R.id.start_time);
				viewholder.end_time=convertView.findViewById(R.id.end_time);
				viewholder.time_layout=convertView.findViewById(R.id.time_layout);
				// 将状态与每个item相关联
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// Only the first picture of the bean is shown. When the list is empty, no image call
			// is made for this row.
			List<ShopBean.mpic> pics = mlist.get(position).pic;
			if(pics.size()!=0){
				viewholder.mall_item_iv.setScaleType(ImageView.ScaleType.FIT_XY);
				BitmapHelp.displayOnImageView(mContext, viewholder.mall_item_iv, pics.get(0).pic, R.drawable.ic_bg, R.drawable.ic_bg);
			}
			viewholder.tv_linefirst.setText(mlist.get(position).name);
			// The second line shows the first element of productshow.
			viewholder.tv_line_second_l.setText(mlist.get(position).productshow.get(0));
			viewholder.tv_line_second_r.setText("综评:"+mlist.get(position).evaluate_num+" 分");
			// The evaluation text is written and then hidden. The rating shows through
			// ratin_number instead.
			viewholder.tv_line_second_r.setVisibility(View.GONE);
			//设置最高评分
			viewholder.rb_start.setMax(5);
			//设置当前分数  
			float f = Float.parseFloat(mlist.get(position).evaluate_star.toString());  
			// evaluate_star is turned into text and parsed as a float, so a value of "4.5" shows
			// four and a half stars on a bar whose maximum is 5.
			viewholder.rb_start.setRating(f);  
			//设置评分
			viewholder.ratin_number.setText(" 综评:"+mlist.get(position).evaluate_num+" 分"); 
			viewholder.mall_mainitem_content.setText(mlist.get(position).address);
			// Group-buy rows leave the address view empty, while the shop adapter puts the
			// category name there.
			viewholder.address.setText("");
			//计算距离
			if(HomeFragment.latitude!=null&&!"".equals(HomeFragment.latitude)&&HomeFragment.longitude!=null&&!"".equals(HomeFragment.longitude)){
				// Runs only when both HomeFragment coordinates are non-null and non-empty.
				// getDistance takes the shop point first, and its result is treated as metres. For
				// example, 1534.7 divided by 1000 and formatted with "0.00" is shown as "相距:1.53
				// km".
				Double mLat = Double.parseDouble(HomeFragment.latitude);
				Double mLong = Double.parseDouble(HomeFragment.longitude);
				Double shopLat = Double.parseDouble(mlist.get(position).latitude);
				Double shopLong = Double.parseDouble(mlist.get(position).longitude);
				Double distance = MerchantMapActivity.getDistance(shopLat, shopLong, mLat, mLong);
				DecimalFormat df = new   DecimalFormat( "0.00");
				distance = distance/1000;
				viewholder.mall_mainitem_distance.setText("相距:"+df.format(distance)+" km");
			}else{
				// Clearing the text stops a recycled row from still showing the distance of its
				// previous item.
				viewholder.mall_mainitem_distance.setText("");
			}
			// The time block is hidden and emptied for every row, because neither list shows start
			// or end times.
			viewholder.time_layout.setVisibility(View.GONE);
			viewholder.start_time.setText("");
			viewholder.start_time.setVisibility(View.GONE);
			viewholder.end_time.setText("");
			viewholder.end_time.setVisibility(View.GONE);
			return convertView;
		}

		class ViewHolder {
			TextView tv_linefirst,tv_line_second_l,tv_line_second_r;
			TextView address,ratin_number;
			RatingBar rb_start;
			ImageView mall_item_iv;
			TextView mall_mainitem_content,mall_mainitem_distance;
			TextView start_time,end_time;
			LinearLayout time_layout;

		}
	}
	//商家适配器 
	public class MyShopAdapter extends BaseAdapter {
		
		/**
		 * Same row handling as MyProductAdapter, but it reads the flat AllShopBean fields.
		 */
		private List<AllShopBean>mlist;
		private Context mContext;

		public MyShopAdapter(Context pContext,List<AllShopBean> shopList) {
			super();
			this.mContext = pContext;
			this.mlist =shopList;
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
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate( R.layout.mall_listitem, null);
				viewholder.tv_linefirst = convertView.findViewById(R.id.mall_mainitem_title_top);
				viewholder.tv_line_second_l = convertView.findViewById(R.id.mall_mainitem_title);
				viewholder.tv_line_second_r = convertView.findViewById(R.id.mall_mainitem_distance_top);
				viewholder.address=convertView.findViewById(R.id.mall_mainitem_address);
				viewholder.rb_start=convertView.findViewById(R.id.ratingBar1);
				viewholder.ratin_number=convertView.findViewById(R.id.ratin_number);
				viewholder.mall_item_iv = convertView.findViewById(R.id.mall_item_iv);
				viewholder.mall_mainitem_content=convertView.findViewById(R.id.mall_mainitem_content);
				viewholder.mall_mainitem_distance=convertView.findViewById(R.id.mall_mainitem_distance);
				viewholder.start_time=convertView.findViewById(R.id.start_time);
				viewholder.end_time=convertView.findViewById(R.id.end_time);
				viewholder.time_layout=convertView.findViewById(R.id.time_layout);
				// 将状态与每个item相关联
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			String shoppics = mlist.get(position).shoppic;
			// shoppic is a comma-separated list, and only its first piece is loaded. A string made
			// only of commas splits to an empty array, which the length check skips.
			String[]pic=shoppics.split(",");
			if(pic.length!=0){
				viewholder.mall_item_iv.setScaleType(ImageView.ScaleType.FIT_XY);
				BitmapHelp.displayOnImageView(mContext, viewholder.mall_item_iv, pic[0], R.drawable.ic_bg, R.drawable.ic_bg);
			}
			viewholder.tv_linefirst.setText(mlist.get(position).shopname);
			// Shop rows hide the top title and show shopname on the second line instead.
			viewholder.tv_linefirst.setVisibility(View.GONE);
			viewholder.tv_line_second_l.setText(mlist.get(position).shopname);
			viewholder.tv_line_second_r.setText("综评:"+mlist.get(position).evaluate_num+" 分");
			viewholder.tv_line_second_r.setVisibility(View.GONE);
			//设置最高评分
			viewholder.rb_start.setMax(5);
			//设置当前分数  
			float f = Float.parseFloat(mlist.get(position).evaluate_star.toString());  
			viewholder.rb_start.setRating(f);  
			//设置评分数量
			viewholder.ratin_number.setText(" 综评:"+mlist.get(position).evaluate_num+" 分");  
			viewholder.mall_mainitem_content.setText(mlist.get(position).address);
			// The address view shows categoryname here, whereas group-buy rows leave it empty.
			viewholder.address.setText(mlist.get(position).categoryname);
			//计算距离
			if(HomeFragment.latitude!=null&&!"".equals(HomeFragment.latitude)&&HomeFragment.longitude!=null&&!"".equals(HomeFragment.longitude)){
				Double mLat = Double.parseDouble(HomeFragment.latitude);
				Double mLong = Double.parseDouble(HomeFragment.longitude);
				Double shopLat = Double.parseDouble(mlist.get(position).latitude);
				Double shopLong = Double.parseDouble(mlist.get(position).longitude);
				Double distance = MerchantMapActivity.getDistance(shopLat, shopLong, mLat, mLong);
				DecimalFormat df = new   DecimalFormat( "0.00");
				distance = distance/1000;
				viewholder.mall_mainitem_distance.setText("相距:"+df.format(distance)+" km");
			}else{
				viewholder.mall_mainitem_distance.setText("");
			}
			
			viewholder.time_layout.setVisibility(View.GONE);
			viewholder.start_time.setText("");
			viewholder.start_time.setVisibility(View.GONE);
			viewholder.end_time.setText("");
			viewholder.end_time.setVisibility(View.GONE);
			return convertView;
		}

		class ViewHolder {
			TextView tv_linefirst,tv_line_second_l,tv_line_second_r;
			TextView address,ratin_number;
			RatingBar rb_start;
			ImageView mall_item_iv;
			TextView mall_mainitem_content,mall_mainitem_distance;
			TextView start_time,end_time;
			LinearLayout time_layout;

		}
	}

}
