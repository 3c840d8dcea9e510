/*
 * Shows the merchants of one category in one area, with an ad banner, a sub-category grid and a
 * four-tab filter bar. onCreate reads the category, area list and title from the intent extras,
 * resolves area_id, and then either loads sub-categories into the grid (tree "1") or shows the
 * filter bar (tree "0"). Every list load goes through initListData, which builds its request from
 * the shared fields index (category), area_id, the text of tv_pop03 and istag. Grid taps, radio
 * buttons and popup picks change those fields and call initListData again. Server replies are
 * applied only when their code equals "10000".
 */
package com.velderel.huiwuyou.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.common.ctrl.MyGridView;
import com.common.http.HttpGet;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.adapter.MallLVA_City;
import com.velderel.huiwuyou.adapter.MallLVA_child;
import com.velderel.huiwuyou.adapter.MallLVA_child2;
import com.velderel.huiwuyou.adapter.MallLVA_child3;
import com.velderel.huiwuyou.adapter.MallLVA_father;
import com.velderel.huiwuyou.adapter.MallLVA_father3;
import com.velderel.huiwuyou.adapter.MallLVA_father4;
import com.velderel.huiwuyou.adapter.MallListViewAdapter;
import com.velderel.huiwuyou.count.Count;
import com.velderel.huiwuyou.mall.Mall_LVI_Activity;
import com.velderel.huiwuyou.mall.ViewPage_Tools;
import com.velderel.huiwuyou.mall.bean.AllShopBean;
import com.velderel.huiwuyou.mall.search.Search_Activity;
import com.velderel.huiwuyou.model.HomeFragmentBean;
import com.velderel.huiwuyou.ui.activity.MerchantMapActivity;
import com.velderel.huiwuyou.ui.fragment.HomeFragment;
import com.velderel.huiwuyou.ui.fragment.MerchantFragment;

import java.util.List;

/**
 * <p>
 * 商城界面
 * </p>
 */
public class SecondHomeActiity extends MyBaseActivity implements
		OnClickListener, OnItemClickListener, OnCheckedChangeListener {
	/**
	 * Merchant list; a row tap indexes into allshop, which is replaced together with this list's
	 * adapter.
	 */
	@ViewInject(R.id.mall_lv_layout)
	private ListView mListView;

	/**
	 * Sub-category grid, shown for tree "1"; its visibility always toggles opposite to
	 * ll_poplayout.
	 */
	@ViewInject(R.id.seond_home_gv)
	private MyGridView seond_home_gv;
	/**
	 * Set when the grid's category reply arrives; grid taps read each item's name and id from it.
	 */
	private SecondHomeGVAdapter adapter_gv;

	private List<ImageView> mPages;
	private List<ImageView> mViewList;
	/**
	 * Dot indicators read by MyOnPageChangeListener, which needs one dot per banner page.
	 */
	private List<ImageView> mViews;

	private List<HomeFragmentBean> pGroupArray;
	/**
	 * Top-level categories from initpopWindowData; showpopwindowchild reads the tapped row by
	 * position.
	 */
	private List<HomeFragmentBean> plist;
	/**
	 * Children from the latest getcategory call that carried a category_id; the grid path and the
	 * popup path both overwrite it.
	 */
	private List<HomeFragmentBean> plist_child;
	private List<HomeFragmentBean> plist_pic;
	private List<String> pic_path;

	private MallLVA_father adapter_father1;
	private MallLVA_City adapter_father2;
	private MallLVA_father3 adapter_father3;
	private MallLVA_child adapter_child;

	@ViewInject(R.id.radioGroup1)
	private RadioGroup radiogroup;
	@ViewInject(R.id.all_mall)
	private RadioButton all_mall;
	@ViewInject(R.id.discount_mall)
	private RadioButton discount_mall;
	@ViewInject(R.id.ll_point_group)
	private LinearLayout ll_dots;
	@ViewInject(R.id.vp)
	private ViewPager viewpage_mall;
	@ViewInject(R.id.iv_location)
	private ImageView iv_location;
	@ViewInject(R.id.iv_search)
	private ImageView iv_search;
	@ViewInject(R.id.line_discountmall)
	private View line_discount;
	@ViewInject(R.id.line_allmall)
	private View line_allmall;
	@ViewInject(R.id.tv_pop01)
	private TextView tv_pop01;
	@ViewInject(R.id.tv_pop02)
	private TextView tv_pop02;
	@ViewInject(R.id.tv_pop03)
	private TextView tv_pop03;
	@ViewInject(R.id.tv_pop04)
	private TextView tv_pop04;

	/**
	 * Filter bar holding the four tabs; shown whenever the grid is hidden.
	 */
	@ViewInject(R.id.ll_poplayout)
	LinearLayout ll_poplayout;

	/**
	 * Banner data from the latest ad-list reply; handed to ViewPage_Tools.
	 */
	private AddBean mingdian;

	@ViewInject(R.id.close_fl)
	private FrameLayout close_fl;
	/**
	 * Both popup lists are looked up again from each newly inflated popup, so listeners set on
	 * older popups go away with them.
	 */
	private ListView mListView_father;
	private ListView mListView_child;

	/**
	 * Category passed in as "fenlei"; its tree value picks the grid or the filter bar on entry.
	 */
	private HomeFragmentBean indexObject;

	/**
	 * Starts as the "allChildCity" extra and is replaced by initAllcity's reply; type 2 taps index
	 * into it.
	 */
	private List<CityBean> allcity;
	@ViewInject(R.id.close_vg)
	private ImageView iv_closevg;
	/**
	 * At most one filter popup; showRightWindow builds a new one only when none is showing.
	 */
	private PopupWindow mPopRight;
	private Context mcontext = this;
	/**
	 * Tab that opened the current popup (1, 2, 3 or 5); the father-list branch of onItemClick
	 * switches on it.
	 */
	private int type;
	private String category_id;
	private String fid;
	private List<AllShopBean> allshop;
	private String category;
	private View oldindex = null;
	/**
	 * Child areas from the latest mt.area lookup by area_id; popup row taps read names and ids
	 * from it.
	 */
	private List<CityBean> allcity_;
	List<CityBean> city_two;
	private boolean isCityOfSecond = false;

	private String id = "1";
	private String aid = "36";

	private int treeNumber = 0;
	private Intent intent;
	/**
	 * Area sent as "area" in list modes 0 to 5; set from the title match, the selected city or a
	 * popup pick.
	 */
	private String area_id;
	private String area;
	private String istag;
	/**
	 * Snapshot of the sort tab's label, taken at the start of each initListData call.
	 */
	private String pX;
	private List<HomeFragmentBean> homebena;

	/**
	 * Back-key state: false means the first back press restores the grid instead of closing. Tree
	 * "0" sets it true, so back closes at once.
	 */
	private boolean isFinish = false;

	/**
	 * Category id sent as "category" in list requests; initviewData replaces the default with the
	 * passed category_id.
	 */
	private String index = "1";

	private boolean isSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_merchant);
		// Injection has to come before initviewData, which writes to the injected tv_pop01,
		// ll_poplayout and seond_home_gv.
		ViewUtils.inject(this);
		setTitle("");
		initviewData();
		// Runs after initviewData because the request reads index and area_id, which that call
		// sets synchronously.
		initListData(0, ""); // 默认为选择的分类信息
		initListener();
	}

	// 设置顶部轮转图片
	private void initTopPic() {
		RequestParams params = new RequestParams();
		// Asks the ad-list endpoint for the entries with part set to 5.
		params.addBodyParameter("part", "5");
		new HttpPost<GsonObjModel<AddBean>>("api/service/index.php?controller=adlist", params, this){
			@Override
			public void onParseSuccess(GsonObjModel<AddBean> response, String result) {
				// A reply with another code, or with a null resultCode, leaves the banner as it
				// was.
				if ("10000".equals(response.code)) {
					mingdian = response.resultCode;
					if (mingdian != null)
						ViewPage_Tools.setUpViewPager(SecondHomeActiity.this, viewpage_mall,
								ll_dots, mingdian);
				}
			}
		};
		 
	}

	private void initListener() {
		// The activity is the single handler for these views; onClick and onItemClick tell the
		// sources apart by view id.
		mListView.setOnItemClickListener(this);
		radiogroup.setOnCheckedChangeListener(this);
		tv_pop01.setOnClickListener(this);
		tv_pop02.setOnClickListener(this);
		tv_pop03.setOnClickListener(this);
		seond_home_gv.setOnItemClickListener(this);
		iv_location.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		tv_pop04.setOnClickListener(this);
		iv_closevg.setOnClickListener(this);
	}

	private void initviewData() {
		// 二级列表传递的值包括绑定的分类id，以及所有的子分类的值
		Bundle bundle = getIntent().getExtras();
		// Requires the extras "homebena", "fenlei", "category_id", "allChildCity" and "titletext";
		// the bundle is read without null checks.
		homebena = (List<HomeFragmentBean>) bundle.getSerializable("homebena");
		isSelect = false;
		indexObject = (HomeFragmentBean) bundle.getSerializable("fenlei"); // 得到该分类id,默认为该分类下面的所有列表信息
		fid = bundle.getString("category_id");
		tv_pop01.setText(indexObject.name);
		index = fid;
		allcity = (List<CityBean>) bundle.getSerializable("allChildCity");
		String titleText = bundle.getString("titletext");
		// The first area whose name equals the title text wins. Example: names [A, B, B] with
		// title "B" pick the first B's id, and the loop breaks.
		for (int i = 0; i < allcity.size(); i++) {
			CityBean citybean = allcity.get(i);
			if (citybean.area_name.equals(titleText)) {
				area_id = citybean.area_id; // 根据指定的城市找到城市id
				getDataById(area_id);
				isCityOfSecond = true;
				break; // 跳出那层循环
			}
		}

		// No area matched the title, so the currently selected city's id is used instead.
		if (!isCityOfSecond) {
			// 不是当前的，入比如不属于区级等，获取当前城市id

			area_id = SelectCity.strcityId;
			getDataById(area_id);
		}

		// For any tree value other than "1" or "0", both views keep their layout defaults and
		// isFinish stays false.
		if (indexObject.tree.equals("1")) { // 1 显示二级分类网格，0 直接显示商家列表
			// Fills the grid asynchronously; the grid is made visible before any items arrive.
			inithttpdata(fid, "1");

			seond_home_gv.setVisibility(View.VISIBLE);
			ll_poplayout.setVisibility(View.GONE);
		}
		if (indexObject.tree.equals("0")) {
			ll_poplayout.setVisibility(View.VISIBLE);
			seond_home_gv.setVisibility(View.GONE);
			isFinish = true;

		}

	}

	private void getDataById(String areaId) {
		// 获取当前区域id下的所有子区域
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("area_id", area_id);
		new HttpGet<GsonObjModel<List<CityBean>>>("/api/service/index.php?controller=mt.area",
				params, this) {
			private MallLVA_child2 adapter_child2;

			@Override
			public void onParseSuccess(GsonObjModel<List<CityBean>> response, String result) {
				if ("10000".equals(response.code)) {
					// Children of the current area, stored in city_two.
					city_two = response.resultCode;
					adapter_child2 = new MallLVA_child2(
							SecondHomeActiity.this, city_two);
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				super.onParseError(response, result);
			}
		};
	}
 

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the banner rotation; onResume restarts it by reloading the ads.
		ViewPage_Tools.stopViewPager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the ads on every resume, not only on first creation.
		initTopPic();
	}

	private void inithttpdata(final String category_id, final String tree) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("source", "android");
		params.addBodyParameter("category_id", category_id);
		// Stores category_id as "default_category" in HomeFragment's preferences before sending;
		// commit writes synchronously.
		Editor ed = HomeFragment.sp.edit();
		ed.putString("default_category", category_id);
		ed.commit();
		new HttpPost<GsonObjModel<List<HomeFragmentBean>>>("/api/service/index.php?controller=getcategory", params, this){
			@Override
			public void onParseSuccess(GsonObjModel<List<HomeFragmentBean>> response, String result) {
				if ("10000".equals(response.code)) {
					plist_child = response.resultCode;
					// Tree "0": with no children the popup closes and the given category itself is
					// listed; otherwise its children fill the popup's child list.
					if (tree.equals("0")) {
						if (plist_child.size() == 0) {
							mPopRight.dismiss();
							index = category_id;
							initListData(0, "");
							tv_pop01.setText(indexObject.name);

						} else {
							// A child tap sets the tab text, closes the popup and lists that child
							// with mode 0.
							adapter_child = new MallLVA_child(
									SecondHomeActiity.this, plist_child);
							mListView_child.setAdapter(adapter_child);
							mListView_child
									.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {
											tv_pop01.setText(adapter_child
													.getItem(position).name);

											mPopRight.dismiss();
											index = adapter_child.getItem(position).id;
											initListData(0, "");
										}

									});
						}
					}

					// Tree "1": the children fill the grid and nothing else is changed.
					if (tree.equals("1")) {
						adapter_gv = new SecondHomeGVAdapter(mContext,
								plist_child);
						seond_home_gv.setAdapter(adapter_gv);
					}
				}
			}
		};
	}

	/**
	 * Builds one shop.list query from the mode and the shared filter fields, then replaces the
	 * list. Modes 0 to 3 build the same request: category and area, plus location and distance
	 * when distance is non-empty, otherwise a sort parameter picked from pX. Mode 4 has no sort
	 * step. Mode 5 picks its parameters by comparing pX with MallLVA_father3.mList. Mode 6 sends
	 * only the tag. Any other mode sends no parameters.
	 */
	public void initListData(final int mode, String distance) {

		pX = tv_pop03.getText().toString();
		RequestParams params = new RequestParams();

		if (mode == 3 || mode == 0 || mode == 1 || mode == 2) {
			params.addQueryStringParameter("category", index);
			params.addQueryStringParameter("area", area_id);

			if (!"".equals(distance)) {
				// An exception while adding the location parameters is swallowed, and the request
				// still goes out with whatever was added before it.
				try {
					params.addBodyParameter("longitude", HomeFragment.longitude);
					params.addBodyParameter("latitude", HomeFragment.latitude);
					params.addBodyParameter("distance", distance);
				} catch (Exception e) {
				}
			} else {
				// Example: with empty distance and pX equal to "好评优先", evaluate=2 is added; "人均最低"
				// adds capita=D.
				if ("好评优先".equals(pX)) {
					params.addBodyParameter("evaluate", "2");
				} else if ("人均最低".equals(pX)) {
					params.addBodyParameter("capita", "D");
				} else if ("智能排序".equals(pX)) {
					// 智能排序不附加排序参数
				}
			}
		}

		if (mode == 4) {
			params.addQueryStringParameter("category", index);
			params.addQueryStringParameter("area", area_id);
			if (!"".equals(distance)) {
				try {
					params.addBodyParameter("longitude", HomeFragment.longitude);
					params.addBodyParameter("latitude", HomeFragment.latitude);
					params.addBodyParameter("distance", distance);
				} catch (Exception e) {
				}
			}

		}

		if (mode == 5) {
			params.addQueryStringParameter("category", index);
			params.addQueryStringParameter("area", area_id);
			// 筛序项目获取，分别选择
			if (pX.equals(MallLVA_father3.mList[1])) {
				params.addQueryStringParameter("category", index);
			}
			if (pX.equals(MallLVA_father3.mList[2])) {
				params.addBodyParameter("evaluate", "2");
			}
			if (pX.equals(MallLVA_father3.mList[0])) {
				// 经度:longitude 纬度:latitude 半径:distance
				params.addQueryStringParameter("longitude", HomeFragment.longitude);
				params.addQueryStringParameter("latitude", HomeFragment.latitude);
				params.addQueryStringParameter("distance", distance);
			}
			if (pX.equals(MallLVA_father3.mList[3])) {
				params.addQueryStringParameter("capita", "D");
			}
		}

		if (mode == 6) {
			// Mode 6 sends no category or area, only the tag string built from the welfare
			// selection.
			params.addBodyParameter("tag", istag);
		}
		 new HttpGet<GsonObjModel<List<AllShopBean>>>(
				"/api/service/index.php?controller=shop.list", params, this){
			@Override
			public void onParseSuccess(GsonObjModel<List<AllShopBean>> response, String result) {
				if ("10000".equals(response.code)) {
					// allshop and the adapter are swapped together, so row positions in
					// mall_lv_layout match allshop.
					allshop = response.resultCode;
					mListView
							.setAdapter(new MallListViewAdapter(allshop, mcontext));
				}
			}
		};
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each button underlines and colours itself, resets the other, and reloads with mode 1 or
		// 2. Both modes build the same request as mode 0, so the current filters are kept.
		switch (checkedId) {

		case R.id.all_mall:
			line_allmall.setVisibility(View.VISIBLE);
			line_discount.setVisibility(View.INVISIBLE);
			all_mall.setTextColor(Color.parseColor("#4DCABD"));
			discount_mall.setTextColor(Color.parseColor("#ff000000"));
			initListData(1, "");
			break;

		case R.id.discount_mall:
			line_discount.setVisibility(View.VISIBLE);
			line_allmall.setVisibility(View.INVISIBLE);
			discount_mall.setTextColor(Color.parseColor("#4DCABD"));
			all_mall.setTextColor(Color.parseColor("#ff000000"));
			initListData(2, "");
			break;
		default:
			break;
		}

	}

 
	@Override
	public void onClick(View v) {
		// The base class sees every click before this dispatch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.close_vg:

			close_fl.setVisibility(View.GONE);

			break;
		case R.id.iv_search:
			intent = new Intent();
			intent.setClass(this, Search_Activity.class);
			startActivity(intent);

			break;

		case R.id.iv_location:
			// 商家的地址列表信息

			intent = new Intent(this, MerchantMapActivity.class);
			startActivity(intent);

			break;

		// Each tab highlights itself, resets the other three, and opens the popup with its type;
		// tv_pop04 opens type 5.
		case R.id.tv_pop01:

			tv_pop02.setTextColor(Color.parseColor("#ff000000"));
			tv_pop01.setTextColor(Color.parseColor("#4DCABD"));
			tv_pop03.setTextColor(Color.parseColor("#ff000000"));
			tv_pop04.setTextColor(Color.parseColor("#ff000000"));
			showRightWindow(1);

			break;
		case R.id.tv_pop02:

			tv_pop01.setTextColor(Color.parseColor("#ff000000"));
			tv_pop02.setTextColor(Color.parseColor("#4DCABD"));
			tv_pop03.setTextColor(Color.parseColor("#ff000000"));
			tv_pop04.setTextColor(Color.parseColor("#ff000000"));

			showRightWindow(2);
			break;
		case R.id.tv_pop03:

			tv_pop01.setTextColor(Color.parseColor("#ff000000"));
			tv_pop03.setTextColor(Color.parseColor("#4DCABD"));
			tv_pop02.setTextColor(Color.parseColor("#ff000000"));
			tv_pop04.setTextColor(Color.parseColor("#ff000000"));

			showRightWindow(3);
			break;

		case R.id.tv_pop04:

			tv_pop01.setTextColor(Color.parseColor("#ff000000"));
			tv_pop04.setTextColor(Color.parseColor("#4DCABD"));
			tv_pop03.setTextColor(Color.parseColor("#ff000000"));
			tv_pop02.setTextColor(Color.parseColor("#ff000000"));

			showRightWindow(5);
			break;

		default:
			break;
		}

	}

	// 弹出筛选菜单
	private void showRightWindow(final int popType) {
		// A tab tap while the popup is showing does nothing, and type keeps the old value.
		if (mPopRight == null || !mPopRight.isShowing()) {
			View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.mall_popwindow, null);
			mPopRight = new PopupWindow(v, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			// A transparent background together with outside touch lets a tap outside the popup
			// dismiss it.
			mPopRight.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mPopRight.setOutsideTouchable(true);
			mPopRight.setFocusable(true);
			// The full-size popup is anchored below tv_pop01, 5 pixels down, whichever tab opened
			// it.
			mPopRight.showAsDropDown(tv_pop01, 0, 5);

			mListView_father = v
					.findViewById(R.id.mall_pop_expandable_father_lv);
			mListView_child = v
					.findViewById(R.id.mall_pop_expandable_child_lv);

			// Set before the lists are filled, because taps on the father list are routed by this
			// value.
			type = popType;
			if (popType == 1) {
				initpopWindowData(1);
				mListView_father.setOnItemClickListener(this);
			}
			// Loads the city's areas asynchronously; the father list stays empty until the reply
			// arrives.
			if (popType == 2) {// 获取该城市的所有子区域
				initAllcity();
				mListView_father.setOnItemClickListener(this);
			}
			if (popType == 3) {// 筛选下的排序方式
				// Sort options from Count.paixu; a tap writes the chosen label into tv_pop03.
				mListView_father
						.setAdapter(new MallLVA_father3(this, Count.paixu));
				mListView_father.setOnItemClickListener(this);
			}
			if (popType == 5) {
				// Welfare tags from Count.fuli; only the father list is used, so the child list is
				// hidden.
				mListView_father
						.setAdapter(new MallLVA_father4(this, Count.fuli));
				mListView_child.setVisibility(View.GONE);
				mListView_father.setOnItemClickListener(this);
			}
		}
	}

	// 查询所选城市的二级子区域
	private void initAllcity() {
		new HttpGet<GsonObjModel<List<CityBean>>>("/api/service/index.php?controller=mt.area",
				this) {
			private String s;
			// Kept on each request object, so a new lookup always starts with false.
			private boolean hascity = false;

			@Override
			public void onParseSuccess(GsonObjModel<List<CityBean>> response, String result) {
				if ("10000".equals(response.code)) {
					allcity = response.resultCode;
					if (allcity.size() != 0) {
						getidbyname(allcity);
					}

				}
			}

			// Takes the city name from SelectCity.strcityName when non-empty, otherwise from
			// HomeFragment.city, and matches it by area name.
			private void getidbyname(List<CityBean> allcity) {
				if (SelectCity.strcityName != null
						&& !"".equals(SelectCity.strcityName)) {
					s = SelectCity.strcityName;
				} else {
					s = HomeFragment.city;
				}
				for (int i = 0; i < allcity.size(); i++) {
					// A null or empty name returns at once, so no child areas are loaded.
					if ("".equals(s) || s == null)
						return;
					if (s.equals(allcity.get(i).area_name)) {
						getcitybyid2(allcity.get(i).area_id);
						area_id = allcity.get(i).area_id;
						hascity = true;
						break;
					}
				}
				// No name matched, so the selected city's stored id is queried instead.
				if (!hascity) {
					area_id = SelectCity.strcityId;
					getcitybyid2(area_id);
				}
			}

			private void getcitybyid2(final String area_id) {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("area_id", area_id + "");
				 new HttpGet<GsonObjModel<List<CityBean>>>(
						"/api/service/index.php?controller=mt.area", params,
						mContext) {
					@Override
					public void onParseSuccess(
							GsonObjModel<List<CityBean>> response, String result) {
						if ("10000".equals(response.code)) {
							allcity_ = response.resultCode;
							// A city with no child areas closes the popup and lists merchants for
							// the city's area with mode 2.
							if (allcity_.size() == 0) {
								mPopRight.dismiss();
								initListData(2, "");

							} else {

								adapter_father2 = new MallLVA_City(mContext,
										allcity_);
								mListView_father.setAdapter(adapter_father2);
								mListView_father.setOnItemClickListener(SecondHomeActiity.this);
								// This listener replaces the activity listener set just above, so
								// taps here set tv_pop02, area_id and reload without going through
								// onItemClick.
								mListView_father
										.setOnItemClickListener(new OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												tv_pop02.setText(allcity_.get(
														position).area_name);
												SecondHomeActiity.this.area_id = allcity_.get(position).area_id;
												mPopRight.dismiss();
												initListData(2, "");

											}
										});
							}
						}

					}

				};
			}
		};

	}

	// 查询这个区域的子区域（传入参数为:area_id）
	private void getcitybyid(String aid) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("area_id", aid);
		 new HttpGet<GsonObjModel<List<CityBean>>>(
				"/api/service/index.php?controller=mt.area", params, this){
			@Override
			public void onParseSuccess(GsonObjModel<List<CityBean>> response, String result) {
				if ("10000".equals(response.code)) {
					allcity_ = response.resultCode;
					if (allcity_.size() == 0) {
						mPopRight.dismiss();
						initListData(4, "");

					} else {
						MallLVA_child2 adapter_child2 = new MallLVA_child2(
								mContext, allcity_);
						mListView_child.setAdapter(adapter_child2);
						mListView_child.setVisibility(View.VISIBLE);
						mListView_child
								.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										mPopRight.dismiss();
										tv_pop02.setText(allcity_
												.get(position).area_name);
										// A child tap updates only the tab text before reloading;
										// area_id is not changed here.
										initListData(4, "");

									}
								});
					}

				}

			};
		};

	}

	private void initpopWindowData(final int flag) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("source", "android");
		new HttpPost<GsonObjModel<List<HomeFragmentBean>>>("/api/service/index.php?controller=getcategory", params, this){
			@Override
			public void onParseSuccess(GsonObjModel<List<HomeFragmentBean>> response, String result) {
				if ("10000".equals(response.code)) {
					plist = response.resultCode;
					adapter_father1 = new MallLVA_father(mContext, plist);
					// Flag 0 only reloads the merchant list; any other flag shows the categories
					// in the father list.
					if (flag == 0) {
						initListData(0, "");
					} else {
						mListView_father.setAdapter(adapter_father1);
						mListView_father
								.setOnItemClickListener(SecondHomeActiity.this);
					}
				}
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One dispatcher for the grid, the merchant list and the popup's father list, chosen by
		// the parent view id.
		switch (parent.getId()) {

		case R.id.seond_home_gv:
			// Switches from grid to filter bar; isFinish stays as it was, so from the grid state
			// back restores the grid.
			seond_home_gv.setVisibility(View.GONE);
			ll_poplayout.setVisibility(View.VISIBLE);
			tv_pop01.setText(adapter_gv.getItem(position).name);
			index = adapter_gv.getItem(position).id;
			initListData(3, "");
			treeNumber = 1;
			break;

		case R.id.mall_lv_layout:
			// 点击跳转相应的商家
			intent = new Intent();
			intent.setClass(this, Mall_LVI_Activity.class);
			Bundle bundle = new Bundle();
			AllShopBean shopobj = allshop.get(position);
			bundle.putSerializable("shopobj", shopobj);
			intent.putExtras(bundle);
			startActivity(intent);

			break;

		case R.id.mall_pop_expandable_father_lv:
			if (type == 1) {
				showpopwindowchild(position);
			}
			if (type == 2) {
				// 显示当前地址的子地址信息
				area_id = allcity.get(position).area_id;// 总的区域id
				// 根据市区 查
				// 耳二级菜单
				getcitybyid(area_id);
				tv_pop02.setText(allcity.get(position).area_name);
			}
			if (type == 3) {// 筛选下的排序方式
				// The label is written before initListData, which reads it back through pX.
				tv_pop03.setText(MallLVA_father3.mList[position]);
				// Position 0 opens Count.distance; the picked distance is sent as mode 5 with the
				// distance. Example: picking position 2 sets tv_pop03 to mList[2], and mode 5 then
				// adds evaluate=2.
				if (position == 0) {
					mListView_child
							.setAdapter(new MallLVA_child3(this, Count.distance));
					mListView_child.setVisibility(View.VISIBLE);
					mListView_child.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
								initListData(5, Count.distance[position]);
							mPopRight.dismiss();
						}
					});
				} else {
					initListData(5, "");
					mPopRight.dismiss();
				}
			}

			if (type == 4) {// 选择子分类
				tv_pop01.setText(plist_child.get(position).name);
				index = plist_child.get(position).id;
				initListData(3, "");
				mPopRight.dismiss();
			}

			if (type == 5) {// 按福利标签筛选

				// Reset first so earlier tags don't pile up. Each slot i of MerchantFragment.index
				// equal to 0 appends i+1; example {0,1,0} gives "13".
				istag = "";
				mPopRight.dismiss();
				for (int i = 0; i < MerchantFragment.index.length; i++) {
					if (MerchantFragment.index[i] == 0) {
						istag += i + 1;
					}
				}
				initListData(6, "");
			}
			break;
		}
	}

	/**
	 * Loads the children of the tapped top category; with none, that category is listed directly
	 * with mode 0, otherwise its children fill the child list.
	 */
	private void showpopwindowchild(final int position) {

		// Cleared before the request so plist_child never holds children of an earlier category
		// during the wait.
		plist_child = null;
		fid = plist.get(position).id;
		RequestParams params = new RequestParams();
		params.addBodyParameter("source", "android");
		params.addBodyParameter("category_id", fid);
		new HttpPost<GsonObjModel<List<HomeFragmentBean>>>("/api/service/index.php?controller=getcategory", params, this){
			@Override
			public void onParseSuccess(GsonObjModel<List<HomeFragmentBean>> response, String result) {
				if ("10000".equals(response.code)) {
					plist_child = response.resultCode;

					if (plist_child.size() == 0) {
						index = fid;
						mPopRight.dismiss();

						tv_pop01.setText(plist.get(position).name);
						initListData(0, "");

					} else {
						adapter_child = new MallLVA_child(mContext,
								plist_child);
						mListView_child.setAdapter(adapter_child);
						mListView_child.setVisibility(View.VISIBLE);
						mListView_child
								.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										tv_pop01.setText(adapter_child
												.getItem(position).name);

										mPopRight.dismiss();
										// The child's id becomes the listed category, and mode 3
										// reloads with the current sort.
										index = adapter_child.getItem(position).id;
										initListData(3, "");
									}

								});
					}
				}
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back from the filter bar state (isFinish false) brings back the grid and sets isFinish,
		// so the next back press calls finish. false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isFinish) {
				seond_home_gv.setVisibility(View.VISIBLE);
				ll_poplayout.setVisibility(View.GONE);
				isFinish = true;
			} else {
				finish();
			}
		}
		return false;
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * Shows the focused dot for the selected page and the normal dot for all others.
		 */
		@Override
		public void onPageSelected(int page) {

			for (int i = 0; i < mViews.size(); i++) {
				if (page == i) {
					mViews.get(i).setImageResource(R.drawable.dot_focused);
				} else {
					mViews.get(i).setImageResource(R.drawable.dot_normal);
				}
			}
		}

		/**
		 * Scroll callbacks are required by the interface but do nothing.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

}
