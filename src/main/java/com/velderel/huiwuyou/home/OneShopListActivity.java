/*
 * Lists the shop items handed over in the "addshop" intent extra, under an ad carousel that runs
 * while the screen is in the foreground. ViewUtils.inject binds the @ViewInject fields after
 * setContentView, so initData and initlistener can use them. The inner adapter's constructor
 * stores the list in the outer mlist field, which onItemClick then reads. Tapping a row opens
 * TuanGouActivity with that item and closes this screen.
 */
package com.velderel.huiwuyou.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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
import com.velderel.huiwuyou.mall.ViewPage_Tools;
import com.velderel.huiwuyou.mall.bean.ShopBean;
import com.velderel.huiwuyou.mall.tuangou.TuanGouActivity;

import java.util.List;

public class OneShopListActivity extends MyBaseActivity implements AdapterView.OnItemClickListener{

	@ViewInject(R.id.listview_oneshop)
	ListView listview_oneshop;
	@ViewInject(R.id.ll_point_group)
	LinearLayout ll_point_group;
	@ViewInject(R.id.vp)
	ViewPager viewpage_oneshop;
	
	public Context mContext = OneShopListActivity.this;
	Handler handler = new Handler();
	/**
	 * Written only by the adapter constructor; it stays null when the passed list is empty, since
	 * no adapter is then built.
	 */
	private List<ShopBean> mlist;
	MyListView_OneShopAdapter adapter_listview;

	@ViewInject(R.id.close_vg)
	private ImageView close_vg;
	@ViewInject(R.id.close_fl)
	private FrameLayout close_fl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oneshop_list);
		// Must follow setContentView, because injection looks the annotated views up in the layout
		// just set.
		ViewUtils.inject(this);
		setTitle("活动专区");
		initData();
		initlistener();

	}

	private void initlistener() {
		close_vg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击叉就将这个全屏的显示隐藏
				close_fl.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 初始化头部轮播图 设置
	 */
	private void initTopPic() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("part", "5");
		// Same carousel request as the home shopping screen: "part" 5, with success only on code
		// "10000" and a non-null body.
		new HttpPost<GsonObjModel<AddBean>>(
				"api/service/index.php?controller=adlist", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<AddBean> response,
					String result) {
				if ("10000".equals(response.code)) {
					AddBean mingdian = response.resultCode;
					if (mingdian != null) {
						ViewPage_Tools.setUpViewPager(mContext, viewpage_oneshop, ll_point_group, mingdian);
					}
				}
			}
		};
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		@SuppressWarnings("unchecked")
		List<ShopBean> list = (List<ShopBean>) getIntent().getExtras().getSerializable("addshop");
		// An empty list only shows a toast, and neither the adapter nor the row click listener is
		// set.
		if(list.size()==0){
			DlgUtil.showToastMessage(mContext, "还没有商品,去其他地方逛逛吧.");
		}else{
			//创建适配器
			adapter_listview = new MyListView_OneShopAdapter(list);
			//加载适配器
			listview_oneshop.setAdapter(adapter_listview);
			listview_oneshop.setOnItemClickListener(this);
		}
	}

	/*
	 * 停止viewPagre的定时器
	 */
	@Override
	protected void onPause() {
		super.onPause();
		ViewPage_Tools.stopViewPager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the carousel that onPause stopped.
		initTopPic();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent();
		Bundle bundle = new Bundle();
		// mlist is the list the adapter was built with, so position matches the tapped row.
		bundle.putSerializable("selectObj", mlist.get(position));
		intent.putExtras(bundle);
		intent.setClass(OneShopListActivity.this, TuanGouActivity.class);
		startActivity(intent);
		// Finishes this list, so backing out of TuanGouActivity skips it.
		finish();
	}
	
	
	// 优惠信息 listview的适配器
	public class MyListView_OneShopAdapter extends BaseAdapter {

		public MyListView_OneShopAdapter(List<ShopBean> list) {
			// Besides feeding this adapter, the list becomes the activity's mlist, which the click
			// handler indexes.
			mlist = list;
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
			// Every row reports id 0, so callers can only tell rows apart by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder = null;
			// A recycled row already carries its ViewHolder as its tag, so the findViewById
			// lookups run once per inflated row.
			if (convertView == null) {
				viewholder = new ViewHolder();
				// 加载布局文件 设置布局文件
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.mall_listitem, null);
				// 找出控件 设置Tag
				viewholder.tv_linefirst = convertView
						.findViewById(R.id.mall_mainitem_title_top);// 第一排左
				viewholder.tv_line_second_l = convertView
						.findViewById(R.id.mall_mainitem_title);// 第二排左
				viewholder.tv_line_second_r = convertView
						.findViewById(R.id.mall_mainitem_distance_top);// 第二排右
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
				viewholder.ll_shop_item = convertView
						.findViewById(R.id.ll_shop_item);
				viewholder.time_layout = convertView
						.findViewById(R.id.time_layout);
				viewholder.price = convertView
						.findViewById(R.id.mall_price);
				viewholder.xprice = convertView
						.findViewById(R.id.mall_xprice);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			
			// Only the first picture of an item is shown; an item with no pictures starts no image
			// load.
			List<ShopBean.mpic> pics = mlist.get(position).pic;
			viewholder.mall_item_iv.setScaleType(ImageView.ScaleType.FIT_XY);
			if(pics.size()!=0){
				BitmapHelp.displayOnImageView(mContext, viewholder.mall_item_iv,pics.get(0).pic, R.drawable.ic_bg, R.drawable.ic_bg);
			}
			viewholder.tv_linefirst.setText("");// 第一排左侧
			viewholder.tv_linefirst.setVisibility(View.GONE);
			viewholder.tv_line_second_l.setText(mlist.get(position).name);
			viewholder.tv_line_second_r.setText("");
			viewholder.tv_line_second_r.setVisibility(View.GONE);
			viewholder.rb_start.setMax(5);
			// evaluate_star must be a numeric string; for example, "3.5" gives three and a half
			// stars out of the maximum of 5.
			float f = Float.parseFloat(mlist.get(position).evaluate_star);
			viewholder.rb_start.setRating(f);
			// For example, evaluate_num "88" shows as " 综评:88 分".
			viewholder.ratin_number.setText(" " + "综评:" + mlist.get(position).evaluate_num + " 分");
			viewholder.mall_mainitem_content.setText(mlist.get(position).address);
			viewholder.address.setText("");
			// 显示已售份数
			viewholder.mall_mainitem_distance.setText("已售:" + mlist.get(position).xiaoshou + " 份");
			viewholder.mall_mainitem_distance.setTextColor(Color.parseColor("#4DCABD"));
			viewholder.mall_mainitem_distance.setTextSize(15);
			// 显示时间
			viewholder.time_layout.setVisibility(View.GONE);
			viewholder.start_time.setText("");
			viewholder.start_time.setVisibility(View.GONE);
			viewholder.end_time.setText("");
			viewholder.end_time.setVisibility(View.GONE);
			//显示原价
			viewholder.price.setText("￥"+mlist.get(position).price+"   ");
			// ORs the strike-through flag into the existing paint flags, so the original price is
			// crossed out while the other flags stay.
			viewholder.price.getPaint().setFlags(viewholder.price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewholder.price.setVisibility(View.VISIBLE);
			//显示现价
			viewholder.xprice.setText(" ￥"+mlist.get(position).xprice);
			viewholder.xprice.setVisibility(View.VISIBLE);
			return convertView;
		}

		/**
		 * Caches the row's child views so they are looked up only when a row is first inflated.
		 */
		public class ViewHolder {
			TextView mall_mainitem_content, address, ratin_number, start_time,
					end_time, price, xprice, tv_linefirst, tv_line_second_l,
					tv_line_second_r;
			ImageView mall_item_iv;
			RatingBar rb_start;
			LinearLayout ll_shop_item, time_layout;
			TextView mall_mainitem_distance;
		}
	}		
}
