/*
 * Runs a keyword search for shops with four filter popups (category, area, sort order and tags)
 * and lists the results with each shop's products nested beneath it. Popup choices are stored in
 * activity fields (categoryid, areaid, third_msg, istag). gethttpdata then sends those fields with
 * the typed keywords to the search endpoint, using a mode number that picks which parameters go
 * out. The category and area popups fill their lists from further HTTP requests before a pick
 * triggers the search. Results are shown through MyListAdapter, whose rows open a shop screen or a
 * product screen when tapped.
 */
package com.velderel.huiwuyou.mall.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.ctrl.MaxListView;
import com.common.http.HttpGet;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.DlgUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.adapter.MallLVA_City;
import com.velderel.huiwuyou.adapter.MallLVA_child;
import com.velderel.huiwuyou.adapter.MallLVA_child2;
import com.velderel.huiwuyou.adapter.MallLVA_child3;
import com.velderel.huiwuyou.adapter.MallLVA_father;
import com.velderel.huiwuyou.adapter.MallLVA_father2;
import com.velderel.huiwuyou.adapter.MallLVA_father3;
import com.velderel.huiwuyou.adapter.MallLVA_father4;
import com.velderel.huiwuyou.count.Count;
import com.velderel.huiwuyou.home.CityBean;
import com.velderel.huiwuyou.home.SearchBean;
import com.velderel.huiwuyou.home.SelectCity;
import com.velderel.huiwuyou.mall.Mall_LVI_Activity;
import com.velderel.huiwuyou.mall.bean.AllShopBean;
import com.velderel.huiwuyou.mall.bean.ShopBean;
import com.velderel.huiwuyou.mall.tuangou.TuanGouActivity;
import com.velderel.huiwuyou.model.HomeFragmentBean;
import com.velderel.huiwuyou.ui.activity.MerchantMapActivity;
import com.velderel.huiwuyou.ui.fragment.HomeFragment;
import com.velderel.huiwuyou.ui.fragment.MerchantFragment;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Filter state chosen in one popup stays in the fields below and is reused by every later search,
 * including searches started from the plain search button.
 */
public class Search_Activity extends Activity implements View.OnClickListener {
	/**
	 * Used as the context for the toast and the search request, so it must point at this live
	 * activity.
	 */
	public Context mcontext = this;
	private ImageView iv_back;
	private TextView tv_edit;
	private EditText et_msg;
	private ListView lv_searchmsg;
	/**
	 * Top-level categories from requestmeishi("-1"); a father-list tap looks up the picked row's
	 * id and name here by position.
	 */
	private List<HomeFragmentBean> homelist;
	/**
	 * Most recent search results; a response code other than "10000" leaves the previous list and
	 * adapter in place.
	 */
	private List<SearchBean> plist;
	private TextView tv_pop01, tv_pop02, tv_pop03, tv_pop04;
	/**
	 * One popup is kept per activity; showRightWindow replaces it with a fresh instance each time
	 * it opens a window.
	 */
	private PopupWindow rightPopupWindow;
	private ListView mListView_father;
	private ListView mListView_child;
	private MallLVA_father adapter1;
	private MallLVA_father2 adapter_father2, adapter_child;
	private MyListAdapter adapter;
	private MyListAdapter adapter2;
	/**
	 * Overwritten by createdAllShopBean on every shop tap and then read at once to fill the
	 * intent, so it only ever holds the last tapped shop.
	 */
	private AllShopBean shopobj;
	private int type;
	/**
	 * Empty until an area is picked; sent as "areaid" in modes 1 to 6.
	 */
	private String areaid = "";
	/**
	 * Empty until a category is picked; sent as "categoryid" in modes 1 to 6.
	 */
	private String categoryid = "";
	/**
	 * Null until a tag row is tapped; rebuilt in showpopwindow4 and sent only in mode 7.
	 */
	private String istag;
	/**
	 * Top-level areas from the first area request, searched by name to find the current city's id.
	 */
	public List<CityBean> allcity;
	/**
	 * Text of the last sort option picked; in modes 1 to 3 with no distance, it selects whether
	 * "evaluate" or "capita" is added.
	 */
	public String third_msg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_search);
		// initView must run first because initListener attaches listeners to the views it finds.
		initView();
		initListener();
	}

	private void initView() {
		tv_edit = findViewById(R.id.tv_edit);
		et_msg = findViewById(R.id.edt_search);
		iv_back = findViewById(R.id.iv_back);
		lv_searchmsg = findViewById(R.id.lv_searchmsg);
		tv_pop01 = findViewById(R.id.tv_pop01);
		tv_pop02 = findViewById(R.id.tv_pop02);
		tv_pop03 = findViewById(R.id.tv_pop03);
		tv_pop04 = findViewById(R.id.tv_pop04);
	}

	private void initListener() {
		tv_edit.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_pop01.setOnClickListener(this);
		tv_pop02.setOnClickListener(this);
		tv_pop03.setOnClickListener(this);
		tv_pop04.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each tab colours itself teal and the other three black, then opens the popup for its
		// number (1 category, 2 area, 3 sort, 4 tags).
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_edit:
			// Mode 1 sends keywords, category and area, plus the sort parameter implied by
			// third_msg.
			gethttpdata(1, "");
			break;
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
			tv_pop02.setTextColor(Color.parseColor("#ff000000"));
			tv_pop03.setTextColor(Color.parseColor("#ff000000"));
			showRightWindow(4);
			break;
		}
	}

	LinearLayout ll_poplayout;

	/**
	 * A new popup is only built when none exists or the current one is hidden, so tapping a tab
	 * while a window is showing does nothing here.
	 */
	private void showRightWindow(int tab) {
		if (rightPopupWindow == null || !rightPopupWindow.isShowing()) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.mall_popwindow, null);
			rightPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// A background drawable is set so that outside touches can dismiss the window together
			// with setOutsideTouchable.
			rightPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			rightPopupWindow.setOutsideTouchable(true);// 点击窗口外层，窗口消失
			rightPopupWindow.setFocusable(true);
			rightPopupWindow.showAsDropDown(tv_pop01, 0, 5);
			mListView_father = view
					.findViewById(R.id.mall_pop_expandable_father_lv);
			mListView_child = view
					.findViewById(R.id.mall_pop_expandable_child_lv);
			// Lists are looked up from the newly inflated view before loading, so each tab fills a
			// fresh pair of lists.
			type = tab;
			// 点击美食的时候
			if (tab == 1) {
				requestmeishi("-1");
			}
			// 点击地址的时候
			if (tab == 2) {
				requestaddress("-1");
			}
			// 点击智能排序
			if (tab == 3) {
				showpopwindow3();
			}
			// 点击福利筛选
			if (tab == 4) {
				showpopwindow4();
			}
		}
	}

	/**
	 * Shows Count.fuli in the father list with the child list hidden. A tap closes the popup and
	 * searches by tag.
	 */
	private void showpopwindow4() {
		MallLVA_father4 adaptershangquan = new MallLVA_father4(this,
				Count.fuli);
		mListView_father.setAdapter(adaptershangquan);
		mListView_child.setVisibility(View.GONE);
		mListView_father.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Reset to empty so the tag string does not carry over from an earlier tap or
				// start from null.
				istag = "";
				rightPopupWindow.dismiss();
				// Builds the tag string from MerchantFragment.index, not from the tapped row: each
				// slot equal to 0 appends its 1-based position. For example, index {0, 1, 0} gives
				// "13".
				for (int i = 0; i < MerchantFragment.index.length; i++) {
					if (MerchantFragment.index[i] == 0) {
						istag += i + 1;
					}
				}
				// Mode 7 sends only keywords and tag, so the category and area choices do not
				// apply to this search.
				gethttpdata(7, "");
			}
		});

	}

	/**
	 * Positions 1, 2 and 3 search at once with modes 1, 5 and 6. Position 0 fills the child list
	 * with Count.distance and waits for a second tap before searching.
	 */
	private void showpopwindow3() {
		MallLVA_father3 adapterpaixu = new MallLVA_father3(this, Count.paixu);
		mListView_father.setAdapter(adapterpaixu);
		mListView_father.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The label and third_msg are set before branching, so gethttpdata sees the new
				// sort choice for every option.
				tv_pop03.setText(MallLVA_father3.mList[position]);
				third_msg = MallLVA_father3.mList[position];
				// 点击智能排序
				if (position == 1) {
					// Mode 1 with an empty distance; third_msg then decides the extra parameter,
					// and for this option no extra parameter is added.
					gethttpdata(1, "");
					rightPopupWindow.dismiss();
				}
				// 点击好评优先
				if (position == 2) {
					gethttpdata(5, "");
					rightPopupWindow.dismiss();
				}
				// 点击离我最近
				if (position == 0) {
					// This option does not search yet. It makes the child list visible and waits
					// for a distance pick.
					mListView_child.setVisibility(View.VISIBLE);
					MallLVA_child3 adapter_child = new MallLVA_child3(
							Search_Activity.this, Count.distance);
					mListView_child.setAdapter(adapter_child);
					mListView_child
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int position, long arg3) {
									// The chosen Count.distance entry goes out with HomeFragment's
									// coordinates in mode 4.
									gethttpdata(4, Count.distance[position]);
									rightPopupWindow.dismiss();
								}
							});
				}
				// 点击人均最低
				if (position == 3) {
					gethttpdata(6, "");
					rightPopupWindow.dismiss();
				}
			}
		});

	}

	/**
	 * 查询地址
	 */
	private void requestaddress(String areaId) {
		/*
		 * 当为-1的时候查父节点 不为-1的时候 根据父节点查子节点
		 */
		if (areaId.equals("-1")) {
			// With "-1", loads all areas without parameters, finds the current city by name, then
			// loads that city's sub-areas into the father list. Any other id loads that area's
			// children into the child list.
			new HttpGet<GsonObjModel<List<CityBean>>>(
					"/api/service/index.php?controller=mt.area", Search_Activity.this) {
				@Override
				public void onParseSuccess(GsonObjModel<List<CityBean>> response, String result) {
					// "10000" is the only code treated as success; any other code leaves the popup
					// lists empty.
					if ("10000".equals(response.code)) {
						allcity = response.resultCode;
						// An empty area list skips the city lookup, so no sub-area request is
						// made.
						if (allcity.size() != 0) {
							getidbyname(allcity);
						}
					}
				}

				// Set when a name match is found, so the id fallback after the loop is skipped.
				private boolean hascity = false;
				private String cityName;

				// Prefers SelectCity.strcityName when it is non-empty, otherwise
				// HomeFragment.city, then matches it against area_name.
				private void getidbyname(List<CityBean> allcity) {
					if (SelectCity.strcityName != null
							&& !"".equals(SelectCity.strcityName)) {
						cityName = SelectCity.strcityName;
					} else {
						cityName = HomeFragment.city;
					}
					for (int i = 0; i < allcity.size(); i++) {
						// An empty or null city name returns before any match or fallback, so no
						// sub-area request is made at all.
						if ("".equals(cityName) || cityName == null) {
							return;
						}
						if (cityName.equals(allcity.get(i).area_name)) {
							getcitybyid2(allcity.get(i).area_id);
							hascity = true;
							break;
						}
					}
					// No area matched the name, so SelectCity.strcityId is used as the parent id
					// instead.
					if (!hascity) {
						getcitybyid2(SelectCity.strcityId);
					}
				}

				// Requests the children of area_id as a query parameter on the same area endpoint.
				private void getcitybyid2(String area_id) {
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("area_id",
							area_id);
					new HttpGet<GsonObjModel<List<CityBean>>>(
							"/api/service/index.php?controller=mt.area", params, Search_Activity.this) {
						// Shadows the activity's plist, so the click handler below reads this
						// request's areas rather than search results.
						private List<CityBean> plist;
						private MallLVA_City adapter_child;

						@Override
						public void onParseSuccess(GsonObjModel<List<CityBean>> response, String result) {
							if ("10000".equals(response.code)) {
								plist = response.resultCode;
								// An area with no sub-areas closes the popup and searches in mode
								// 3 with whatever areaid already holds.
								if (plist.size() == 0) {
									rightPopupWindow.dismiss();
									gethttpdata(3, "");// 进行网络请求
								} else {
									adapter_child = new MallLVA_City(
											Search_Activity.this, plist);
									// Sub-areas go into the father list here. The child list is
									// made visible but gets no adapter in this branch.
									mListView_father.setAdapter(adapter_child);
									mListView_child.setVisibility(View.VISIBLE);
									mListView_father
											.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(
														AdapterView<?> arg0,
														View arg1, int position,
														long arg3) {
													// A pick sets the tab label and areaid, closes the
													// popup and searches in mode 3.
													tv_pop02.setText(plist
															.get(position).area_name);
													areaid = plist.get(position).area_id;
													rightPopupWindow.dismiss();
													gethttpdata(3, "");// 进行网络请求
												}
											});
								}

							}
						}
					};
				}
			};

		} else {
			// Child lookup for a given area id; the results fill the child list.
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("area_id", areaId);
			new HttpGet<GsonObjModel<List<CityBean>>>(
					"/api/service/index.php?controller=mt.area", params, Search_Activity.this) {
				private List<CityBean> plist;
				private MallLVA_child2 adapter_child;

				@Override
				public void onParseSuccess(GsonObjModel<List<CityBean>> response, String result) {
					if ("10000".equals(response.code)) {
						plist = response.resultCode;
						// No children means the popup closes and the search runs in mode 3 with
						// the current areaid.
						if (plist.size() == 0) {
							rightPopupWindow.dismiss();
							gethttpdata(3, "");// 进行网络请求
						} else {
							adapter_child = new MallLVA_child2(
									Search_Activity.this, plist);
							mListView_child.setAdapter(adapter_child);
							mListView_child.setVisibility(View.VISIBLE);
							mListView_child
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int position, long arg3) {
											tv_pop02.setText(plist
													.get(position).area_name);
											areaid = plist.get(position).area_id;
											rightPopupWindow.dismiss();
											gethttpdata(3, "");// 进行网络请求
										}
									});
						}

					}
				}
			};
		}

	}

	/**
	 * 查询美食
	 */
	private void requestmeishi(String categoryId) {
		// "-1" posts source=android to fetch top-level categories into the father list. Any other
		// id also sends category_id and fills the child list with that category's children.
		RequestParams params = new RequestParams();
		if (categoryId.equals("-1")) {
			params.addBodyParameter("source", "android");
			new HttpPost<GsonObjModel<List<HomeFragmentBean>>>(
					"/api/service/index.php?controller=getcategory", params, this) {
				@Override
				public void onParseSuccess(GsonObjModel<List<HomeFragmentBean>> response, String result) {
					if ("10000".equals(response.code)) {

						// Stored in the field so the tap handler can read the picked row's id and
						// name by position.
						homelist = response.resultCode;
						adapter1 = new MallLVA_father(Search_Activity.this,
								homelist);
						mListView_father.setAdapter(adapter1);
						mListView_father
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int position, long arg3) {
										// The parent's id and name are taken on tap. categoryid
										// keeps the parent id unless a child row is picked later.
										requestmeishi(homelist.get(position).id);
										tv_pop01.setText(homelist.get(position).name);
										categoryid = homelist.get(position).id;
									}
								});
					}
				}
			};

		} else {
			params.addBodyParameter("source", "android");
			params.addBodyParameter("category_id", categoryId);
			new HttpPost<GsonObjModel<List<HomeFragmentBean>>>(
					"/api/service/index.php?controller=getcategory", params, this) {
				private List<HomeFragmentBean> child;
				private MallLVA_child adapter_child;

				@Override
				public void onParseSuccess(GsonObjModel<List<HomeFragmentBean>> response, String result) {
					if ("10000".equals(response.code)) {
						child = response.resultCode;
						// A category with no children closes the popup and searches in mode 2,
						// using the category already held in categoryid.
						if (child.size() == 0) {
							rightPopupWindow.dismiss();
							gethttpdata(2, "");// 进行网络请求
						} else {
							adapter_child = new MallLVA_child(Search_Activity.this,
									child);
							mListView_child.setAdapter(adapter_child);
							mListView_child.setVisibility(View.VISIBLE);
							mListView_child
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int position, long arg3) {
											// A child pick replaces categoryid with the child's id
											// before the mode 2 search.
											tv_pop01.setText(child.get(position).name);
											categoryid = child.get(position).id;
											rightPopupWindow.dismiss();
											gethttpdata(2, "");// 进行网络请求
										}
									});
						}

					}
				}
			};
		}
	}

	/**
	 * Builds the search body for the given mode and posts it; distance is only non-empty when it
	 * comes from the distance list.
	 */
	private void gethttpdata(int mode, String distance) {
		RequestParams params = new RequestParams();
		String keywords = et_msg.getText().toString().trim();

		// Every mode needs keywords. Picking any filter while the box is empty shows a toast and
		// sends nothing.
		if (keywords == null || keywords.equals("")) {
			DlgUtil.showToastMessage(mcontext, "请先输入搜索关键字");
			return;
		}

		// Modes 1 to 3 send the same fields; they differ only in which popup led here.
		if (mode == 1 || mode == 2 || mode == 3) {
			params.addBodyParameter("search", keywords);
			params.addBodyParameter("categoryid", categoryid);
			params.addBodyParameter("areaid", areaid);
			// A non-empty distance adds location fields. If adding them throws, the exception is
			// caught and the search still goes out.
			if (!"".equals(distance)) {
				try {
					params.addBodyParameter("longitude", HomeFragment.longitude);
					params.addBodyParameter("latitude", HomeFragment.latitude);
					params.addBodyParameter("distance", distance);
				} catch (Exception e) {
				}

			} else if ("好评优先".equals(third_msg)) {
				params.addBodyParameter("evaluate", "2");
			} else if ("人均最低".equals(third_msg)) {
				params.addBodyParameter("capita", "D");
			} else if ("智能排序".equals(third_msg)) {

			}
		}

		// Mode 4 is the distance search: keywords, category and area, plus coordinates and
		// distance when distance is non-empty.
		if (mode == 4) {
			params.addBodyParameter("search", keywords);
			params.addBodyParameter("categoryid", categoryid);
			params.addBodyParameter("areaid", areaid);
			if (!"".equals(distance)) {
				try {
					params.addBodyParameter("longitude", HomeFragment.longitude);
					params.addBodyParameter("latitude", HomeFragment.latitude);
					params.addBodyParameter("distance", distance);
				} catch (Exception e) {
				}

			}
		}

		// Mode 5 always adds evaluate=2, whatever third_msg holds.
		if (mode == 5) {
			params.addBodyParameter("search", keywords);
			params.addBodyParameter("categoryid", categoryid);
			params.addBodyParameter("areaid", areaid);
			params.addBodyParameter("evaluate", "2");
		}
		// Mode 6 always adds capita=D, whatever third_msg holds.
		if (mode == 6) {
			params.addBodyParameter("search", keywords);
			params.addBodyParameter("categoryid", categoryid);
			params.addBodyParameter("areaid", areaid);
			params.addBodyParameter("capita", "D");
		}
		// Mode 7 sends only keywords and the tag string built in showpopwindow4.
		if (mode == 7) {
			params.addBodyParameter("search", keywords);
			params.addBodyParameter("tag", istag);
		}

		// The results endpoint; parse errors are passed to the base class unchanged.
		new HttpPost<GsonObjModel<List<SearchBean>>>(
				"api/service/index.php?controller=search", params, mcontext) {
			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				super.onParseError(response, result);
			}

			@Override
			public void onParseSuccess(GsonObjModel<List<SearchBean>> response, String result) {
				// On success a new adapter is built and set over the list, replacing any earlier
				// results.
				if ("10000".equals(response.code)) {
					plist = response.resultCode;
					adapter2 = new MyListAdapter(Search_Activity.this, plist);
					lv_searchmsg.setAdapter(adapter2);
				}
			}

		};
	}

	/**
	 * Adapter for search results. Each row shows one shop and embeds a ProductListViewAdapter for
	 * that shop's products.
	 */
	public class MyListAdapter extends BaseAdapter {
		/**
		 * Set to the product list of whichever row was bound last; each getView call overwrites
		 * it.
		 */
		private List<ShopBean> list;
		private Context context;
		/**
		 * Holds the list passed in, so rows reflect that list as it is when the adapter reads it.
		 */
		List<SearchBean> mlist;

		public MyListAdapter(Context context, List<SearchBean> plist) {
			this.context = context;
			mlist = plist;
		}

		@Override
		public int getCount() {
			Log.e("mlist.size()", mlist.size() + "");
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are addressed by position only.
			return 0;
		}

		@Override
		public View getView(final int position,View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			// Rows are inflated once, and their views are cached in a ViewHolder stored as the tag
			// for reuse.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_activity_search, null);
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
				viewholder.lv_product = convertView
						.findViewById(R.id.lv_product);
				viewholder.mall_xprice = convertView
						.findViewById(R.id.mall_xprice);
				viewholder.mall_price = convertView
						.findViewById(R.id.mall_price);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			// The image is only set when shoppic is non-empty.
			if (mlist.get(position).shoppic != null
					&& !"".equals(mlist.get(position).shoppic)) {

				// shoppic may hold several comma-separated entries; only the first is shown. For
				// example, "a.jpg,b.jpg" shows "a.jpg".
				String[] shoppics = mlist.get(position).shoppic.split(",");
				viewholder.mall_item_iv.setScaleType(ImageView.ScaleType.FIT_XY);
				BitmapHelp.displayOnImageView(context,
						viewholder.mall_item_iv, shoppics[0], R.drawable.ic_bg,
						R.drawable.ic_bg);
			}

			viewholder.tv_linefirst.setText(mlist.get(position).shopname);
			viewholder.tv_line_second_l
					.setText(mlist.get(position).introduction);
			viewholder.tv_line_second_r.setText("");
			viewholder.tv_line_second_r.setVisibility(View.GONE);

			// rb
			viewholder.rb_start.setMax(5);
			// evaluate_star must be a numeric string, because it is parsed into the rating; the
			// star bar's maximum is 5.
			float f = Float.parseFloat(mlist.get(position).evaluate_star
					.toString());
			viewholder.rb_start.setRating(f);

			viewholder.ratin_number.setText("综评:"
					+ mlist.get(position).evaluate_num + " 分");
			// 地址
			viewholder.mall_mainitem_content.setText("地址:"
					+ mlist.get(position).address);
			viewholder.address.setText("");

			// Looked up on every bind rather than cached in the inflate branch above.
			viewholder.ll_shop_item = convertView
					.findViewById(R.id.ll_shop_item);

			// 设置距离的计算
			if ("".equals(HomeFragment.latitude)
					|| HomeFragment.latitude == null || "".equals(HomeFragment.longitude)
					|| HomeFragment.longitude == null) {
				// The distance is only shown when both of HomeFragment's coordinates are non-null
				// and non-empty.
				viewholder.mall_mainitem_distance.setText("");
			} else {
				// The shop's latitude and longitude strings must also parse as numbers.
				Double mLat = Double.parseDouble(HomeFragment.latitude);
				Double mLong = Double.parseDouble(HomeFragment.longitude);
				Double shopLat = Double.parseDouble(mlist.get(position).latitude);
				Double shopLong = Double.parseDouble(mlist.get(position).longitude);
				Double distance = MerchantMapActivity.getDistance(shopLat,
						shopLong, mLat, mLong);
				DecimalFormat df = new DecimalFormat("0.00");
				// The getDistance result is divided by 1000 for the km label and formatted to two
				// decimals. For example, 2500 becomes 2.5, shown as "2.50 km".
				distance = distance / 1000;
				viewholder.mall_mainitem_distance.setText("相距:"
						+ df.format(distance) + " km");
			}

			// 设置时间
			viewholder.time_layout.setVisibility(View.GONE);
			viewholder.mall_xprice.setText("￥" + mlist.get(position).capita
					+ " 元/位");
			viewholder.mall_xprice.setVisibility(View.VISIBLE);
			// A new product adapter is built for each bind, using this row's product list.
			list = mlist.get(position).product;
			viewholder.lv_product
					.setAdapter(new ProductListViewAdapter(list));

			// A shop tap opens Mall_LVI_Activity with the shop passed as the "shopobj" extra.
			viewholder.ll_shop_item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final SearchBean search = mlist.get(position);
					Intent intent = new Intent();
					intent.setClass(Search_Activity.this,
							Mall_LVI_Activity.class);
					Bundle bundle = new Bundle();
					// Must run before putSerializable, because it fills the shopobj field that the
					// next line puts into the bundle.
					createdAllShopBean(search);
					bundle.putSerializable("shopobj", shopobj);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Copies only the fields listed here from the search row into a new AllShopBean and stores
		 * it in shopobj.
		 */
		private AllShopBean createdAllShopBean(SearchBean search) {
			shopobj = new AllShopBean();
			shopobj.address = search.address;
			shopobj.capita = search.capita;
			shopobj.categoryname = search.categoryname;
			shopobj.endtime = search.endtime;
			shopobj.evaluate_num = search.evaluate_num;
			shopobj.evaluate_star = search.evaluate_star;
			shopobj.id = search.id;
			shopobj.latitude = search.latitude;
			shopobj.longitude = search.longitude;
			shopobj.phone = search.phone;
			shopobj.shopname = search.shopname;
			shopobj.shoppic = search.shoppic;
			shopobj.starttime = search.starttime;
			shopobj.status = search.status;
			shopobj.area = search.area;
			shopobj.category2 = search.category2;
			shopobj.category_id = search.category_id;
			shopobj.city = search.city;
			shopobj.introduction = search.introduction;
			return shopobj;
		}

		/**
		 * Adapter for one shop's products, using the mall_listitem layout with the outer
		 * ViewHolder.
		 */
		public class ProductListViewAdapter extends BaseAdapter {

			List<ShopBean> mproduct;

			public ProductListViewAdapter(List<ShopBean> product) {
				this.mproduct = product;
			}

			@Override
			public int getCount() {
				return mproduct.size();
			}

			@Override
			public Object getItem(int position) {
				return mproduct.get(position);
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			class convertView {
				TextView tv_linefirst;
				TextView tv_line_second_l;
				TextView tv_line_second_r;
				TextView address;
				RatingBar rb_start;
				TextView ratin_number;
				ImageView mall_item_iv;
				TextView mall_mainitem_content;
				TextView mall_mainitem_distance;
				TextView start_time;
				TextView end_time;
				LinearLayout ll_shop_item;
				LinearLayout time_layout;

			}

			/**
			 * The holder's lv_product, mall_xprice and mall_price stay unset for product rows and
			 * are never touched here.
			 */
			@Override
			public View getView(final int position, View conver, ViewGroup parent) {
				ViewHolder viewholder;
				if (conver == null) {
					viewholder = new ViewHolder();
					conver = LayoutInflater.from(context).inflate(
							R.layout.mall_listitem, null);
					viewholder.tv_linefirst = conver
							.findViewById(R.id.mall_mainitem_title_top);
					viewholder.tv_line_second_l = conver
							.findViewById(R.id.mall_mainitem_title);
					viewholder.tv_line_second_r = conver
							.findViewById(R.id.mall_mainitem_distance_top);
					viewholder.address = conver
							.findViewById(R.id.mall_mainitem_address);
					viewholder.rb_start = conver
							.findViewById(R.id.ratingBar1);
					viewholder.ratin_number = conver
							.findViewById(R.id.ratin_number);
					viewholder.mall_item_iv = conver
							.findViewById(R.id.mall_item_iv);
					viewholder.mall_mainitem_content = conver
							.findViewById(R.id.mall_mainitem_content);
					viewholder.mall_mainitem_distance = conver
							.findViewById(R.id.mall_mainitem_distance);
					viewholder.start_time = conver
							.findViewById(R.id.start_time);
					viewholder.end_time = conver
							.findViewById(R.id.end_time);
					viewholder.ll_shop_item = conver
							.findViewById(R.id.ll_shop_item);
					viewholder.time_layout = conver
							.findViewById(R.id.time_layout);
					conver.setTag(viewholder);
				} else {
					viewholder = (ViewHolder) conver.getTag();
				}
				// The first picture is shown when the list is non-empty; otherwise the image view
				// is left as it was.
				List<ShopBean.mpic> pics = mproduct.get(position).pic;
				if (pics.size() != 0) {
					viewholder.mall_item_iv.setScaleType(ImageView.ScaleType.FIT_XY);
					BitmapHelp.displayOnImageView(context,
							viewholder.mall_item_iv, pics.get(0).pic,
							R.drawable.ic_bg, R.drawable.ic_bg);
				}

				viewholder.tv_linefirst.setText("");
				viewholder.tv_linefirst.setVisibility(View.GONE);
				viewholder.tv_line_second_l.setText(mproduct.get(position).name);
				viewholder.tv_line_second_r.setText("");
				viewholder.tv_line_second_r.setVisibility(View.GONE);
				// rb
				viewholder.rb_start.setMax(5);
				// evaluate_star must parse as a float even though the star bar is hidden right
				// after.
				float f = Float.parseFloat(mproduct.get(position).evaluate_star
						.toString());
				viewholder.rb_start.setRating(f);

				viewholder.rb_start.setVisibility(View.GONE);
				// Shows renjun, then the current price xprice in teal, the struck-through original
				// price, and the xiaoshou sales count.
				viewholder.ratin_number.setText("人均消费:￥ "
						+ mproduct.get(position).renjun);
				viewholder.mall_mainitem_content.setText("￥:"
						+ mproduct.get(position).xprice);
				viewholder.mall_mainitem_content.setTextColor(Color
						.parseColor("#4DCABD"));
				viewholder.mall_mainitem_content.setTextSize(15);
				// 原价，加删除线
				viewholder.address.setText("￥: " + mproduct.get(position).price);
				viewholder.address.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				viewholder.mall_mainitem_distance.setText("已售:"
						+ mproduct.get(position).xiaoshou + " 份");
				// 设置时间
				viewholder.time_layout.setVisibility(View.GONE);
				// 点击子条目
				viewholder.ll_shop_item
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								// A product tap passes that ShopBean as the "selectObj" extra to
								// TuanGouActivity.
								ShopBean shopbean = mproduct.get(position);
								bundle.putSerializable("selectObj", shopbean);
								intent.putExtras(bundle);
								intent.setClass(Search_Activity.this,
										TuanGouActivity.class);
								startActivity(intent);
							}
						});
				return conver;
			}

		}

		/**
		 * Shared by both adapters. Only shop rows fill lv_product, mall_xprice and mall_price.
		 */
		class ViewHolder {
			TextView tv_linefirst;
			TextView tv_line_second_l;
			TextView tv_line_second_r;
			TextView address;
			RatingBar rb_start;
			TextView ratin_number;
			ImageView mall_item_iv;
			TextView mall_mainitem_content;
			TextView mall_mainitem_distance;
			TextView start_time;
			TextView end_time;
			MaxListView lv_product;
			TextView mall_xprice;
			TextView mall_price;
			LinearLayout ll_shop_item;
			LinearLayout time_layout;

		}

	}
}
