/*
 * Shows the picture-and-text detail of a product handed over as a ShopBean under the "pics" extra:
 * a grid of its pictures, each cell with a title and an inner list of the product_show texts, and
 * a separate list of purchase notes. initData fills the strpic and product_show fields, and both
 * adapters read those fields. Tapping a grid cell opens ShowBigImageActivity with every picture
 * URL and the tapped position.
 */
package com.velderel.huiwuyou.mall.tuangou;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.common.util.BitmapHelp;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.adapter.GMXZ_Adapter2;
import com.velderel.huiwuyou.mall.bean.ShopBean;
import com.velderel.huiwuyou.ui.activity.convenience.ShowBigImageActivity;

import java.util.ArrayList;
import java.util.List;

public class TuWenActivity extends MyBaseActivity {
	private GridView lv_twxq;
	/**
	 * Stays null until initData copies it from the ShopBean; the grid adapter and the click
	 * listener read it afterwards.
	 */
	private List<ShopBean.mpic> strpic = null;
	/**
	 * One list shared by every grid row, so each row's inner list shows the same texts.
	 */
	private List<String>product_show;
	private TextView tv_tgxq_syxz_01;
	private ListView lv_tgxq_gmxz_02;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuwen_layout);

		// initView must run first, because initData sets adapters on the views it finds.
		initView();
		initData();
	}

	private void initView() {
		lv_twxq = findViewById(R.id.lv_twxq);
		tv_tgxq_syxz_01 = findViewById(R.id.tv_tgxq_syxz_01);
		lv_tgxq_gmxz_02 = findViewById(R.id.lv_tgxq_gmxz_02);
		setTitle("图文详情");
	}

	private void initData() {
		// The launching intent must carry a ShopBean under "pics"; TuanGouActivity puts it there.
		ShopBean shop = (ShopBean) getIntent().getExtras().getSerializable(
				"pics");
		strpic = shop.pic;
		product_show = shop.productshow;
		lv_tgxq_gmxz_02.setAdapter(new GMXZ_Adapter2(shop.xuzhi, this));
		lv_twxq.setAdapter(new MyLVOfTuWenAdapter());
		lv_twxq.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Rebuilt on each tap in strpic order, so the grid position is also the picture
				// index: tapping the third cell sends index 2.
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < strpic.size(); i++) {
					list.add(strpic.get(i).pic);
				}
				Intent intent = new Intent(TuWenActivity.this,
						ShowBigImageActivity.class);
				intent.putExtra("index", position);
				// The cast holds because the list was created as an ArrayList.
				intent.putStringArrayListExtra("pic", (ArrayList<String>) list);
				startActivity(intent);
			}
		});
	}
	public class MyLVOfTuWenAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return strpic.size();
		}

		@Override
		public Object getItem(int position) {
			return strpic.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			// A fresh view gets a new holder stored in its tag; a recycled view hands back the
			// holder it already has.
			if(convertView==null){
				viewholder = new ViewHolder();
				convertView = LayoutInflater.from(TuWenActivity.this).inflate(R.layout.tuwen_item, null);
				viewholder.iv_pic = convertView.findViewById(R.id.iv_product);
				viewholder.tv_show = convertView.findViewById(R.id.tv_show);
				viewholder.product_show = convertView.findViewById(R.id.product_show);
				convertView.setTag(viewholder);
			}else{
				viewholder = (ViewHolder) convertView.getTag();
			}
			// Rows whose pic is the empty string show no image, title or inner list.
			if(!"".equals(strpic.get(position).pic)){
				BitmapHelp.displayOnImageView(TuWenActivity.this, viewholder.iv_pic, strpic.get(position).pic,
					R.drawable.ic_login_bg, R.drawable.ic_login_bg);
				viewholder.tv_show.setText(String.valueOf(strpic.get(position).title));
				viewholder.iv_pic.setScaleType(ImageView.ScaleType.FIT_XY);
				// Each row gets its own inner list, and that list shows the product_show texts.
				viewholder.product_show.setAdapter(new productshowAapter());
			}else{
				// The view may be recycled, so the previous row's image, title and inner list have
				// to be cleared here.
				viewholder.iv_pic.setImageDrawable(null);
				viewholder.tv_show.setText("");
				viewholder.product_show.setAdapter(null);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView iv_pic;
			TextView tv_show;
			ListView product_show;
		}
		
		
		/**
		 * Reads the outer activity's product_show field directly, so every instance lists the same
		 * entries.
		 */
		class productshowAapter extends BaseAdapter{

			@Override
			public int getCount() {
				return product_show.size();
			}

			@Override
			public Object getItem(int position) {
				return product_show.get(position);
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				holder myholder;
				if(convertView==null){
					myholder = new holder();
					convertView = LayoutInflater.from(TuWenActivity.this).inflate(R.layout.item_productshow, null);
					myholder.product_msg = convertView.findViewById(R.id.product_msg);
					convertView.setTag(myholder);
				}else {
					myholder = (holder) convertView.getTag();
				}
				// String.valueOf shows a null entry as the text "null" instead of throwing.
				myholder.product_msg.setText(String.valueOf(product_show.get(position)));
				
				return convertView;
			}
			
			class holder{
				TextView product_msg;
			}
			
		}
	}
}
