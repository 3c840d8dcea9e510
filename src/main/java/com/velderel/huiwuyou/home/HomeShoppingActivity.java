/*
 * Shows a shopping screen for one category, whose id comes from the "category_id" intent extra.
 * onCreate wires the views, then starts three requests: the category grid, the three fixed ad
 * images ("part" 6) and the product list. Each reply fills its widget through an anonymous
 * HttpPost subclass. onResume loads the top carousel ("part" 5) and onPause stops it. Taps lead to
 * HomeShop, TuanGouActivity, WebActivity or OneShopListActivity. The click listeners read mlist
 * and plist, which are only set once the matching replies arrive.
 */
package com.velderel.huiwuyou.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.common.activity.MyBaseActivity;
import com.common.ctrl.MyGridView;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.adapter.GridViewAdapter;
import com.velderel.huiwuyou.adapter.MallListViewAdapter2;
import com.velderel.huiwuyou.mall.ViewPage_Tools;
import com.velderel.huiwuyou.mall.bean.ShopBean;
import com.velderel.huiwuyou.mall.tuangou.TuanGouActivity;
import com.velderel.huiwuyou.model.HomeFragmentBean;
import com.velderel.huiwuyou.ui.activity.WebActivity;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("rawtypes")
public class HomeShoppingActivity extends MyBaseActivity {
	
	private String create_id;
	private Bundle bundle;
	private ViewPager viewpage_mall;
	//点的线性布局
	private LinearLayout ll_dots;
	private MyGridView gv_images;
	private ImageView horizontal_all,vertical_left,vertical_right;
	private MallListViewAdapter2 adapter2;
	private ListView mylistview;
	private List<ShopBean> plist;
	/**
	 * The activity itself, kept in a field so the anonymous listeners and request subclasses can
	 * pass it as a Context.
	 */
	private Context mcontext = HomeShoppingActivity.this;
	private FrameLayout close_fl;
	private ImageView close_gv;
	private GridViewAdapter adapter;
	private List<HomeFragmentBean> mlist;
	private Intent intent;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_layout);
		setTitle("购物");
		initview();
		initGridView(create_id);
		initListener();
		initADD();
		initListView(create_id);
	}
	private void initview(){
		bundle = getIntent().getExtras();
		// The same category id is sent to both the grid request and the list request, and is
		// forwarded to HomeShop on a grid tap.
		create_id = bundle.getString("category_id");
		viewpage_mall = findViewById(R.id.vp);
		ll_dots = findViewById(R.id.ll_point_group);
		gv_images = findViewById(R.id.gv_images);
		horizontal_all = findViewById(R.id.horizontal_all);
		vertical_left = findViewById(R.id.vertical_left);
		vertical_right = findViewById(R.id.vertical_right);
		mylistview = findViewById(R.id.mylistview);
		close_fl = findViewById(R.id.close_fl);
		close_gv = findViewById(R.id.close_vg);
		
	}
	/**
	 * Routes an ad tap by its type code. "1" opens WebActivity with the link of the first entry in
	 * pcontent. "2" and "3" both pass the whole list to OneShopListActivity under "addshop". Any
	 * other code does nothing. The shared bundle and intent fields are overwritten on each call.
	 */
	private void MyContent(String lei, List<ShopBean> pcontent) {
		if("1".equals(lei)){
				intent = new Intent();
				bundle = new Bundle();
				bundle.putString("mURL", pcontent.get(0).link);
				intent.setClass(mcontext, WebActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
		}else if("2".equals(lei)){
			intent = new Intent();
			bundle = new Bundle();
			bundle.putSerializable("addshop", (Serializable)pcontent);
			
			intent.setClass(mcontext, OneShopListActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}else if("3".equals(lei)){
			intent = new Intent();
			bundle = new Bundle();
			bundle.putSerializable("addshop", (Serializable)pcontent);
			intent.setClass(mcontext, OneShopListActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	/**
	 * 初始化页面数据内容
	 * @param id
	 */
	private void initGridView(String id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("source", "android");
		params.addBodyParameter("category_id", id);
		// The request object is not kept; its onParseSuccess override handles the parsed reply.
		new HttpPost<GsonObjModel<List<HomeFragmentBean>>>("/api/service/index.php?controller=getcategory",params,mcontext){

			@Override
			public void onParseSuccess(GsonObjModel<List<HomeFragmentBean>> response, String result) {
				// Only a reply code of "10000" is acted on; any other code leaves the grid without
				// an adapter.
				if("10000".equals(response.code)){
					mlist = response.resultCode;
					// An empty category list also leaves the grid without an adapter.
					if(mlist.size()!=0){
						adapter = new GridViewAdapter(mlist,mcontext);
						gv_images.setAdapter(adapter);
					}
				}
			}
		};
	}
	/**
	 * 加载中间商品数据
	 * @param categoryId
	 */
	private void initListView(String categoryId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("categoryid",categoryId);
		new HttpPost<GsonObjModel<List<ShopBean>>>("api/service/index.php?controller=product.list",params,mcontext){

			@Override
			public void onParseSuccess(GsonObjModel<List<ShopBean>> response, String result) {
				if("10000".equals(response.code)){
					plist = response.resultCode;
					// Unlike the grid, the adapter is set even when the returned list is empty.
					adapter2 = new MallListViewAdapter2(plist,mcontext);
					mylistview.setAdapter(adapter2);
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				super.onParseError(response, result);
			}
			
		};
	}
	private void initListener() {
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tap at position mlist.size(), the cell just past the last category, is
				// ignored. For example, with 8 categories, positions 0 to 7 open HomeShop and
				// position 8 does nothing.
				if(position!=mlist.size()){
					Intent intent = new Intent(mcontext,HomeShop.class);
					Bundle bundle = new Bundle();
					bundle.putString("str", mlist.get(position).name);
					// HomeShop gets the parent category id as "id" and the tapped sub-category id
					// as "categoryid".
					bundle.putString("id",create_id);
					bundle.putString("categoryid", mlist.get(position).id);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent();
				Bundle bundle = new Bundle();
				// The row position indexes plist directly, so it relies on the list adapter
				// showing plist in order.
				ShopBean shopbean = plist.get(position);
				bundle.putSerializable("selectObj", shopbean);
				intent.putExtras(bundle);
				intent.setClass(mcontext, TuanGouActivity.class);
				startActivity(intent);
			}
		});
		close_gv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the overlay frame permanently; nothing in this activity shows it again.
				close_fl.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * 顶部轮播图
	 */
	private void initTopPic() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("part", "5");
		// Called from onResume, so each return to the screen sends a new request and rebuilds the
		// carousel.
		new HttpPost<GsonObjModel<AddBean>>("api/service/index.php?controller=adlist",params,this){
			private AddBean mingdian_lunbo;

			@Override
			public void onParseSuccess(GsonObjModel<AddBean> response, String result) {
				if("10000".equals(response.code)){
					mingdian_lunbo = response.resultCode;
					if(mingdian_lunbo!=null){
						ViewPage_Tools.setUpViewPager(mcontext, viewpage_mall, ll_dots, mingdian_lunbo);
					}
				}
			}
		};
	}
	
	/**
	 * 上面三个图片的数据
	 */
	private void initADD() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("part", "6");
		new HttpPost<GsonObjModel<AddBean>>("api/service/index.php?controller=adlist",params,mcontext){

			private AddBean mingdian_add;

			@Override
			public void onParseSuccess(GsonObjModel<AddBean> response, String result) {
				if("10000".equals(response.code)){
					mingdian_add = response.resultCode;
					// Once content is non-empty, indexes 0, 1 and 2 are read for the three fixed
					// image slots; a slot with no entry of its own is left as it is.
					if(mingdian_add.content.size()!=0){
						// Only the wide top slot is stretched with FIT_XY; the two side slots keep
						// their layout scale type.
						horizontal_all.setScaleType(ImageView.ScaleType.FIT_XY);
						BitmapHelp.displayOnImageView(mcontext, horizontal_all, mingdian_add.content.get(0).pic, R.drawable.default_image, R.drawable.default_image);
						if(mingdian_add.content.size()>1)
							BitmapHelp.displayOnImageView(mcontext, vertical_left, mingdian_add.content.get(1).pic, R.drawable.default_image, R.drawable.default_image);
						if(mingdian_add.content.size()>2)
							BitmapHelp.displayOnImageView(mcontext, vertical_right, mingdian_add.content.get(2).pic, R.drawable.default_image, R.drawable.default_image);
						
						horizontal_all.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// All three slots share the ad's single lei code, but each passes
								// its own entry's content list to MyContent.
								HomeShoppingActivity.this.MyContent(mingdian_add.lei,mingdian_add.content.get(0).content);
							}
						});
						if(mingdian_add.content.size()>1)
							vertical_left.setOnClickListener(new View.OnClickListener() {
							
								@Override
								public void onClick(View v) {
									HomeShoppingActivity.this.MyContent(mingdian_add.lei,mingdian_add.content.get(1).content);
								}
							});
						if(mingdian_add.content.size()>2)
							vertical_right.setOnClickListener(new View.OnClickListener() {
							
								@Override
								public void onClick(View v) {
									HomeShoppingActivity.this.MyContent(mingdian_add.lei,mingdian_add.content.get(2).content);
								}
							});
					}
				}
			}
			
		};
	}
	@Override
	protected void onResume() {
		super.onResume();
		initTopPic();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the carousel when the screen leaves the foreground; onResume rebuilds it through
		// initTopPic.
		ViewPage_Tools.stopViewPager();
	}
}
