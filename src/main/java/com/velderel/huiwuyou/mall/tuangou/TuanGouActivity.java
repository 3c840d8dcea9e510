/*
 * Shows the group-buy detail of the ShopBean passed under "selectObj". It first fills the screen
 * from that bean: picture pager, prices, rating, distance, combos and purchase notes. It then
 * sends three POST requests, for reviews, recommendations and the shop name, and each one fills
 * its view only when the response code is "10000". One click handler covers back, favourite,
 * share, buy, all reviews, calling the shop and the picture-text page. onCreate's order matters:
 * inithttpGet sets obj, which the later requests read.
 */
package com.velderel.huiwuyou.mall.tuangou;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.ctrl.MaxListView;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.DlgUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.adapter.GMXZ_Adapter2;
import com.velderel.huiwuyou.adapter.MallListViewAdapter3;
import com.velderel.huiwuyou.adapter.PJAdapter;
import com.velderel.huiwuyou.adapter.TGXQ_TCTypeAdapter;
import com.velderel.huiwuyou.home.AddBean;
import com.velderel.huiwuyou.mall.Mall_LVI_Activity;
import com.velderel.huiwuyou.mall.bean.AllShopBean;
import com.velderel.huiwuyou.mall.bean.EvaluateBean;
import com.velderel.huiwuyou.mall.bean.ShopBean;
import com.velderel.huiwuyou.mall.pingjia.AllPingJiaList;
import com.velderel.huiwuyou.order.SubmitOrderActivity;
import com.velderel.huiwuyou.ui.activity.MerchantMapActivity;
import com.velderel.huiwuyou.ui.activity.convenience.ShowBigImageActivity;
import com.velderel.huiwuyou.ui.fragment.HomeFragment;
import com.velderel.login.LoginActivity;
import com.velderel.login.model.LoginInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TuanGouActivity extends Activity {
	@ViewInject(R.id.lv_tgxq_gmxz_02)
	MaxListView lv_tgxq_gmxz_02;
	@ViewInject(R.id.lv_tgxq_tc_01)
	MaxListView lv_tgxq_tc_01;
	@ViewInject(R.id.lv_tgxq_tc_02)
	MaxListView lv_tgxq_tc_02;
	@ViewInject(R.id.tgxq_tqtj_01)
	MaxListView tgxq_tqtj_01;
	@ViewInject(R.id.lv_tgxq_pj_01)
	MaxListView lv_tgxq_pj_01;
	@ViewInject(R.id.lv_tgxq_gmxz_01)
	MaxListView lv_tgxq_gmxz_01;
	@ViewInject(R.id.iv_title)
	private TextView iv_title;

	@ViewInject(R.id.iv_sjxx_01)
	private ImageView iv_sjxx_01;
	@ViewInject(R.id.iv_title_back)
	private ImageView iv_title_back;
	@ViewInject(R.id.iv_title_collection)
	private ImageView iv_title_collection;
	/**
	 * Has no injection annotation, so initView assigns it with findViewById.
	 */
	ImageView iv_title_share;
	@ViewInject(R.id.tv_tgxq_06)
	private TextView tv_tgxq_06;

	private Intent intent;
	private Bundle bundle;
	// 团购详情
	private TextView tv_tgxq_01;

	private TextView tv_tgxq_02;

	private TextView tv_tgxq_03;
	private TextView tv_tgxq_04;
	private TextView tv_tgxq_05;
	private RatingBar ratingBar01;

	private TextView tv_tgxq_07;
	private TextView tv_tgxq_08;

	private TextView tv_tgxq_pj_01;
	private TextView tv_tgxq_pj_02;
	private TextView tv_tgxq_pj_lv_01;
	private TextView tv_currentPage;
	private TextView tv_tgxq_qttj_01;
	private TextView tv_tgxq_sjxx_01;
	private TextView tv_tgxq_sjxx_02;
	private TextView tv_tgxq_sjxx_03;
	private TextView tv_tgxq_sjxx_04;
	private String mallname = "";

	private TextView tv_tgxq_tc_00;
	private TextView tv_tgxq_tc_01;
	private TextView tv_tgxq_tc_02;
	private TextView tv_tgxq_tc_03;
	private TextView tv_tgxq_tc_04;
	private TextView tv_tgxq_gmxz_00;
	private TextView all_pj;
	@ViewInject(R.id.ll_point_group)
	private LinearLayout ll_dots;
	@ViewInject(R.id.vp1)
	private ViewPager mViewPager;
	private List<ImageView> imageviews;
	/**
	 * Created along with the activity and used by the share click.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tgxq);
		// Injection must happen before initView, which at once sets text on the injected iv_title.
		ViewUtils.inject(this);
		initView();
		// Must come before the three request methods, because it sets obj and they read obj.id,
		// obj.shop_id and obj.category_id. The type argument is not read inside.
		inithttpGet(2);
		initEvaluateListView();
		inittuijian();
		getmalldata();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * The product on screen. It is read from the intent, then sent on to the order screen, to
	 * TuWenActivity and in each request.
	 */
	private ShopBean obj;
	private AddBean mingdian;
	private List<ShopBean.mpic> pic;
	private List<String> pic_path;
	private void inittuijian() {
		// 推荐商品
		RequestParams params = new RequestParams();
		// The location comes from HomeFragment's static string fields as they stand when the
		// request is built.
		params.addBodyParameter("categoryid", obj.category_id);
		params.addBodyParameter("longitude", HomeFragment.longitude);
		params.addBodyParameter("latitude", HomeFragment.latitude);
		 new HttpPost<GsonObjModel<List<ShopBean>>>("api/service/index.php?controller=tuijian",
				params, this) {
					@Override
					public void onParseSuccess(
							final GsonObjModel<List<ShopBean>> response, String result) {
						// Any other code leaves the recommendation list without an adapter.
						if ("10000".equals(response.code)) {
							final List<ShopBean> recommends = response.resultCode;
							MallListViewAdapter3 adapter = new MallListViewAdapter3(
									recommends, TuanGouActivity.this);
							tgxq_tqtj_01.setAdapter(adapter);
							tgxq_tqtj_01
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {
											Intent intent = new Intent();
											Bundle bundle = new Bundle();
											// The tapped recommendation opens a new detail screen
											// under the same "selectObj" key, and this one
											// finishes, so only one detail screen stays on the
											// back stack.
											bundle.putSerializable("selectObj",
													recommends.get(position));
											intent.putExtras(bundle);
											intent.setClass(mContext,
													TuanGouActivity.class);
											mContext.startActivity(intent);
											TuanGouActivity.this.finish();
										}
									});

						}
					}

				};

	}
	
	private void initEvaluateListView() {
		// 商家评价
		RequestParams params = new RequestParams();
		// Reviews are looked up by the product id.
		params.addBodyParameter("productid", obj.id);

		new HttpPost<GsonObjModel<List<EvaluateBean>>>(
				"api/service/index.php?controller=evaluatelist", params, this) {

			@Override
			public void onParseSuccess(
					final GsonObjModel<List<EvaluateBean>> response, String result) {
				if ("10000".equals(response.code)) {
					final List<EvaluateBean> plistevaluate = response.resultCode;
					PJAdapter adapter = new PJAdapter(TuanGouActivity.this,
							plistevaluate);
					lv_tgxq_pj_01.setAdapter(adapter);
				}
			}
		};

	}

	private void initView() {

		iv_title.setText("详情");
		iv_title.setVisibility(View.VISIBLE);

		tv_tgxq_01 = findViewById(R.id.tv_tgxq_01);
		tv_tgxq_02 = findViewById(R.id.tv_tgxq_02);
		tv_tgxq_03 = findViewById(R.id.tv_tgxq_03);
		tv_tgxq_04 = findViewById(R.id.tv_tgxq_04);
		tv_tgxq_05 = findViewById(R.id.tv_tgxq_05);
		ratingBar01 = findViewById(R.id.rb_tgxq_01);

		tv_tgxq_pj_01 = findViewById(R.id.tv_tgxq_pj_01);
		tv_tgxq_pj_02 = findViewById(R.id.tv_tgxq_pj_02);
		tv_tgxq_pj_lv_01 = findViewById(R.id.tv_tgxq_pj_lv_01);
		lv_tgxq_pj_01 = findViewById(R.id.lv_tgxq_pj_01);
		tv_currentPage = findViewById(R.id.tv_current_page);
		tv_tgxq_sjxx_02 = findViewById(R.id.tv_tgxq_sjxx_02);
		tv_tgxq_sjxx_03 = findViewById(R.id.tv_tgxq_sjxx_03);
		tv_tgxq_sjxx_04 = findViewById(R.id.tv_tgxq_sjxx_04);
		tv_tgxq_tc_00 = findViewById(R.id.tv_tgxq_tc_00);
		tv_tgxq_tc_04 = findViewById(R.id.tv_tgxq_tc_04);
		tv_tgxq_07 = findViewById(R.id.tv_tgxq_07);
		tv_tgxq_08 = findViewById(R.id.tv_tgxq_08);
		iv_title_share = findViewById(R.id.iv_title_share);
		all_pj = findViewById(R.id.tv_all_pj);

	}
	
	private void getmalldata() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("shopid", obj.shop_id);
		Log.e("shopid", "" + obj.shop_id);
		mallname = "";
		new HttpPost<GsonObjModel<List<AllShopBean>>>(
				"/api/service/index.php?controller=shop.list", params, this) {
			@Override
			public void onParseSuccess(
					final GsonObjModel<List<AllShopBean>> response, String result) {
				if ("10000".equals(response.code)) {
					final List<AllShopBean> li = response.resultCode;
					// An empty result leaves the label as it was; only the first shop's name is
					// used.
					if (li.size() != 0) {
						tv_tgxq_sjxx_02.setText("商家名称：" + li.get(0).shopname);
					}
				}
			};
		};
	}
	
	private void inithttpGet(int type) {
		// 团购详情
		bundle = getIntent().getExtras();
		// The launching intent must carry a ShopBean under "selectObj"; everything below reads
		// from it.
		obj = (ShopBean) bundle.getSerializable("selectObj");
		pic = obj.pic;
		// With no pictures the pager gets no adapter, and the page counter keeps its layout text.
		if (pic.size() > 0) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < pic.size(); i++) {
				list.add(pic.get(i).pic);
			}
			setUpViewPager(list);
		}
		tv_tgxq_01.setText(mallname);
		tv_tgxq_02.setText(obj.producttag);
		tv_tgxq_04.setText("￥" + obj.xprice);
		tv_tgxq_04.setTextSize(25);
		tv_tgxq_05.setText("￥" + obj.price);
		tv_tgxq_05.setTextSize(15);
		tv_tgxq_05.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
		// evaluate_star must be a valid float string, or parseFloat throws NumberFormatException;
		// "4.5" sets 4.5 stars and the text "4.5分商品".
		ratingBar01.setRating(Float.parseFloat(obj.evaluate_star));
		tv_tgxq_pj_01.setText(Float.parseFloat(obj.evaluate_star)
				+ "分商品");
		tv_tgxq_pj_02.setText("已有" + obj.evaluate_num + " 人参与评价");
		tv_tgxq_sjxx_03.setText("位置：" + obj.address);

		// The empty-string checks can safely come before the null checks, because "".equals(null)
		// is false, so a null value still reaches its null check and makes the condition false.
		if (!"".equals(HomeFragment.latitude)
				&& HomeFragment.latitude != null && !"".equals(HomeFragment.longitude)
				&& HomeFragment.longitude != null) {
			Double mLat = Double.parseDouble(HomeFragment.latitude);
			Double mLong = Double.parseDouble(HomeFragment.longitude);
			Double shopLat = Double.parseDouble(obj.latitude);
			Double shopLong = Double.parseDouble(obj.longitude);
			Double distance = MerchantMapActivity.getDistance(shopLat, shopLong,
					mLat, mLong);
			DecimalFormat df = new DecimalFormat("0.00");

			// The result of getDistance is divided by 1000 for the Km label: 1234.5 becomes
			// 1.2345, which "0.00" formats as "1.23".
			distance = distance / 1000;

			tv_tgxq_sjxx_04.setText("相距:" + df.format(distance) + " Km");
		} else {
			tv_tgxq_sjxx_04.setText("");
		}
		tv_tgxq_07.setText(obj.producttag);
		tv_tgxq_08.setText("已售出: " + obj.xiaoshou);
		List<ShopBean.combo> combos = obj.combo;
		// Only the first combo's num is checked; if it is empty, the combo header and list are
		// hidden. combos must not be empty, or get(0) throws.
		if(combos.get(0).num.equals("")){
			tv_tgxq_tc_00.setVisibility(View.GONE);
			lv_tgxq_tc_01.setVisibility(View.GONE);
		}else{
			lv_tgxq_tc_01.setAdapter(new TGXQ_TCTypeAdapter(combos, this));
		}
		lv_tgxq_gmxz_02.setAdapter(new GMXZ_Adapter2(obj.xuzhi, this));

	}

	@OnClick({ R.id.iv_title_back, R.id.tv_all_pj, R.id.tv_tgxq_06,
			R.id.iv_sjxx_01, R.id.iv_title_collection, R.id.tv_tgxq_tc_04,
			R.id.iv_title_share })
	public void ViewClick(View view) {
		switch (view.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.iv_title_collection:
			collection(obj.id);
			break;
		case R.id.iv_title_share:
			mController.openShare(this, false);
			break;
		case R.id.tv_tgxq_06:// 立即抢购
			// A null token means no login, so the login screen opens; otherwise the order screen
			// gets the product under "obj".
			if (LoginInfo.getToken() == null) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.setClass(this, SubmitOrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("obj", obj);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.tv_all_pj:
			Intent intent1 = new Intent(this, AllPingJiaList.class);
			intent1.putExtra("id", obj.id);
			startActivity(intent1);
			break;
		case R.id.iv_sjxx_01:// 拨打电话
			// The number comes from Mall_LVI_Activity's static tell field, both for the prompt and
			// when the call starts after the user confirms.
			DlgUtil.showYesNoDlgWithOutTip(TuanGouActivity.this,
					"拨打商家电话：" + Mall_LVI_Activity.tell,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							String mHotLine = Mall_LVI_Activity.tell;
							Intent in = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + mHotLine));
							startActivity(in);

						}

					});

			break;
		case R.id.tv_tgxq_tc_04:
			intent = new Intent();
			Bundle bundle = new Bundle();
			// The key "pics" matches what TuWenActivity reads.
			bundle.putSerializable("pics", obj);
			intent.setClass(this, TuWenActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}
	private void collection(String id) {
		if (LoginInfo.getToken() == null) {
			DlgUtil.showToastMessage(this, "亲,还没有登录无法收藏.");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginInfo.getToken());
			params.addBodyParameter("productid", id);
			new HttpPost<GsonObjModel<String>>(
					"/api/service/index.php?controller=collect", params, this) {
				@Override
				public void onParseSuccess(GsonObjModel<String> response,
						String result) {
					if ("10000".equals(response.code)) {

						// Result codes "0", "1" and "2" each toast the server's message; any other
						// result shows nothing.
						if (response.resultCode.equals("0")) {
							DlgUtil.showToastMessage(TuanGouActivity.this,response.message);
						}
						if (response.resultCode.equals("1")) {
							DlgUtil.showToastMessage(TuanGouActivity.this,response.message);
						}
						if (response.resultCode.equals("2")) {
							DlgUtil.showToastMessage(TuanGouActivity.this,response.message);
						}
					}

				}

			};
		}

	}
	public void setUpViewPager(final List<String> imgs) {
		// Sets the counter to "1/n" before any swipe, since onPageSelected only fires on a page
		// change.
		if (imgs.size() > 0) {
			tv_currentPage.setText("1/" + imgs.size());
		}
		imageviews = new ArrayList<ImageView>();
		for (int i = 0; i < imgs.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			BitmapHelp.displayOnImageView(this, imageView, imgs.get(i),
					R.drawable.default_image, R.drawable.default_image);

			// A final copy of the loop index is needed for the listener, so each picture opens the
			// viewer at its own position.
			final int index = i;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TuanGouActivity.this,
							ShowBigImageActivity.class);
					intent.putExtra("index", index);
					intent.putStringArrayListExtra("pic",
							(ArrayList<String>) imgs);
					startActivity(intent);
				}
			});
			imageviews.add(imageView);
		}
		mViewPager.setAdapter(new AdvAdapter(imageviews, this));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Page indexes start at zero, so selecting the third of five pages shows "3/5".
				tv_currentPage.setText((index + 1) + "/" + imgs.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	/**
	 * Serves the ImageViews built in setUpViewPager, all made ahead of time. instantiateItem adds
	 * the view for a position and returns that same view as its key, isViewFromObject matches them
	 * by identity, and destroyItem removes the view again.
	 */
	private class AdvAdapter extends PagerAdapter {
		private List<ImageView> views;

		private Context context;

		public AdvAdapter(List<ImageView> data, Context context) {
			this.views = data;
			this.context = context;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}
	}

}
