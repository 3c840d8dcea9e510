package com.velderel.huiwuyou.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.adapter.MallListViewAdapter3;
import com.velderel.huiwuyou.mall.bean.AllShopBean;
import com.velderel.huiwuyou.mall.bean.ShopBean;
import com.velderel.huiwuyou.mall.tuangou.TuanGouActivity;
import com.velderel.huiwuyou.mall.tuangou.TuanGouListView;
import com.velderel.huiwuyou.ui.activity.MerchantLocation;

import java.util.List;

/**
 * 商家详情: the shop passed as "shopobj", its deals (a row opens TuanGouActivity), the address row
 * opens the shop on the map (MerchantLocation), and 全部团购 opens TuanGouListView.
 */
public class Mall_LVI_Activity extends MyBaseActivity {
	/** The phone of the shop shown last; TuanGouActivity offers it for a call. */
	public static String tell;
	private AllShopBean shop;
	private ListView lv_deals;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_lvi);
		setTitle("商家详情");
		shop = (AllShopBean) getIntent().getExtras().getSerializable("shopobj");
		tell = shop.phone;
		// shoppic is a comma-separated list; the first picture is shown.
		if (shop.shoppic != null && !"".equals(shop.shoppic)) {
			BitmapHelp.displayOnImageView(this, findViewById(R.id.iv_shop_pic),
					shop.shoppic.split(",")[0], R.drawable.default_image, R.drawable.default_image);
		}
		((TextView) findViewById(R.id.tv_shop_name)).setText(shop.shopname);
		((RatingBar) findViewById(R.id.rb_shop)).setRating(Float.parseFloat(shop.evaluate_star));
		((TextView) findViewById(R.id.tv_shop_score)).setText(shop.evaluate_star + "分  人均:￥" + shop.capita);
		((TextView) findViewById(R.id.tv_shop_category)).setText("品类：" + shop.categoryname);
		((TextView) findViewById(R.id.tv_shop_hours)).setText("营业时间：" + shop.starttime + "-" + shop.endtime);
		((TextView) findViewById(R.id.tv_shop_address)).setText("地址：" + shop.address);
		((TextView) findViewById(R.id.tv_shop_phone)).setText("电话：" + shop.phone);
		findViewById(R.id.ll_shop_address).setOnClickListener(this);
		findViewById(R.id.tv_all_deals).setOnClickListener(this);
		lv_deals = findViewById(R.id.lv_shop_deals);
		getDeals();
	}

	/** The shop's deals: product.list by shopid. */
	private void getDeals() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("shopid", shop.id);
		new HttpPost<GsonObjModel<List<ShopBean>>>("api/service/index.php?controller=product.list", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<List<ShopBean>> response, String result) {
				if ("10000".equals(response.code)) {
					final List<ShopBean> deals = response.resultCode;
					lv_deals.setAdapter(new MallListViewAdapter3(deals, Mall_LVI_Activity.this));
					lv_deals.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(Mall_LVI_Activity.this, TuanGouActivity.class);
							intent.putExtra("selectObj", deals.get(position));
							startActivity(intent);
						}
					});
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.ll_shop_address) {
			startActivity(new Intent(this, MerchantLocation.class).putExtra("shopobj", shop));
		} else if (v.getId() == R.id.tv_all_deals) {
			startActivity(new Intent(this, TuanGouListView.class));
		}
	}
}
