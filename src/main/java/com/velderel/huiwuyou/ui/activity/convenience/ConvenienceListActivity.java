/*
 * Shows a list of local service posts from the bmcontent endpoint and lets the user narrow it with
 * four tabs: area, category, price range and view-count order. Every tab opens one shared
 * full-screen popup that holds two lists. The tab fills those lists from its own request, and a
 * pick in the popup calls getData with that single filter while the other filters go as empty
 * strings. A response is used only when its code is "10000"; each success stores its list in a
 * field that the matching inner adapter then reads by position.
 */
package com.velderel.huiwuyou.ui.activity.convenience;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.adapter.CommonAdapter;
import com.velderel.huiwuyou.adapter.ViewHolder;
import com.velderel.huiwuyou.home.CityBean;
import com.velderel.huiwuyou.ui.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 便民信息列表
 */
public class ConvenienceListActivity extends MyBaseActivity{

	/**
	 * tv_city and tag1 to tag3 are the four filter tabs; the one last clicked is tinted, and after
	 * a pick its text shows the chosen value.
	 */
	private TextView tv_city,tag1,tag2,tag3;// 标签
	private PopupWindow popup;// 筛选弹出窗口
	private View popupView;
	/**
	 * listViewLeft and listViewRight live inside popupView and are shared by all four tabs, so
	 * each loader resets their visibility, adapter and click listener itself.
	 */
	private ListView listViewLeft, listViewRight, listview;// 弹窗左右列表，商品列表
	private MyAdapter adapter;// 商品列表adapter
	/**
	 * Current result rows, replaced on every successful getData; MyAdapter and the item-click
	 * handler both index into this field.
	 */
	private List<BMProductInfo> productInfos;
	private CategoryAdapter categoryAdapter;// 分类第一级adapter
	private AreaAdapter areaAdapter;// 城市区域adapter
	private CityAdapter cityAdapter;
	/**
	 * CategoryAdapter and CategoryChildAdapter read these fields rather than the list passed to
	 * them, so each field must be assigned before its adapter is built.
	 */
	private List<CateGoryInfo> categoryInfos, categoryChildInfos;
	/**
	 * cities holds the full city list from mt.area; areas holds the districts of the matched city
	 * and is read by AreaAdapter and the area click handler.
	 */
	private List<CityBean> cities, areas;
	private View anchor;
	private PriceAdapter priceAdapter;
	private List<PriceInfo> priceInfos;
	private String pid;// 首页点击进来给的上级id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_convenience_list);
		// The caller passes the title in the "name" extra and the parent category id in the "id"
		// extra.
		setTitle(getIntent().getStringExtra("name"));
		pid = getIntent().getStringExtra("id");
		initView();
		/***首页点击进来的pid**/
		getData("", pid, "", "");
		// The first getData has already been sent with only the parent id as category, so the list
		// fills without any filter chosen.
		initPopupWindow();
	}

	private void initView() {
		anchor = findViewById(R.id.anchor);
		popupView = getLayoutInflater().inflate(
				R.layout.category_popup, null);
		listViewLeft = popupView.findViewById(R.id.listLeft);
		listViewRight = popupView.findViewById(R.id.listRight);
		tv_city = findViewById(R.id.tv_city);
		tv_city.setText("全城");
		tag1 = findViewById(R.id.tv_tag1);
		tag2 = findViewById(R.id.tv_tag2);
		tag3 = findViewById(R.id.tv_tag3);
		listview = findViewById(R.id.listview);

		tv_city.setOnClickListener(this);
		tag1.setOnClickListener(this);
		tag2.setOnClickListener(this);
		tag3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.tv_tag1:// 分类
			// The clicked tab gets the teal ARGB colour and the other three go back to opaque
			// black, so only one tab looks active at a time.
			tag1.setTextColor(0xff4DCABD);
			tv_city.setTextColor(0xff000000);
			tag2.setTextColor(0xff000000);
			tag3.setTextColor(0xff000000);
			// The popup opens before its data arrives; the loader's callback swaps in the new
			// adapter and listener once the response is parsed.
			popup.showAsDropDown(anchor, 0, 0);
			getCategory(pid);
			break;
		case R.id.tv_tag2:// 价格
			tag2.setTextColor(0xff4DCABD);
			tag1.setTextColor(0xff000000);
			tv_city.setTextColor(0xff000000);
			tag3.setTextColor(0xff000000);
			popup.showAsDropDown(anchor, 0, 0);
			getPrice(pid);
			break;
		case R.id.tv_tag3:// 更多
			tag3.setTextColor(0xff4DCABD);
			tag1.setTextColor(0xff000000);
			tag2.setTextColor(0xff000000);
			tv_city.setTextColor(0xff000000);
			popup.showAsDropDown(anchor, 0, 0);
			getMore();
			break;
		case R.id.tv_city:// 城市
			tv_city.setTextColor(0xff4DCABD);
			tag1.setTextColor(0xff000000);
			tag2.setTextColor(0xff000000);
			tag3.setTextColor(0xff000000);
			popup.showAsDropDown(anchor, 0, 0);
			getCity();
			break;

		default:
			break;
		}
	}

	
	private void getMore() {
		// The API values are listed in row order: row 0 is "desc" and row 1 is "asc", matching the
		// two labels in MoreAdapter.
		final List<String> more = new ArrayList<String>();
		more.add("desc");
		more.add("asc");
		listViewLeft.setVisibility(View.VISIBLE);
		listViewRight.setVisibility(View.GONE);
		listViewLeft.setAdapter(new MoreAdapter(this, more,
				R.layout.popup_item));
		listViewLeft.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tag3.setText("浏览量...");
				// Example: tapping row 0 sends view "desc" with cate set to pid, and clears area
				// and price, since they go as empty strings.
				getData("", pid, "", more.get(position));
				popup.dismiss();

			}
		});
	}


	private void getPrice(final String pid) {
		// Price ranges use only the left list, so the right list is hidden.
		listViewLeft.setVisibility(View.VISIBLE);
		listViewRight.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", pid);
		new HttpPost<GsonObjModel<List<PriceInfo>>>("api/service/index.php?controller=bmpricetop", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<List<PriceInfo>> response, String result) {
				if ("10000".equals(response.code)) {
					priceInfos = response.resultCode;
					priceAdapter = new PriceAdapter(ConvenienceListActivity.this,
							priceInfos,
							R.layout.popup_item);
					listViewLeft.setAdapter(priceAdapter);
					listViewLeft.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The range goes to the server as "start,end". For example, startprice
							// "100" and endprice "200" become "100,200", and the tab then shows
							// that same text.
							String price = priceInfos.get(position).startprice + "," + priceInfos.get(position).endprice;
							tag2.setText(price);
							getData("", pid, price, "");
							popup.dismiss();
						}
					});
				}
			}

		};
	}

	
	/**** 分类数据列表 ****/
	private void getCategory(final String id) {
		// The right list is emptied first, so children of an earlier parent do not stay on screen
		// until the user picks a new top-level category.
		listViewRight.setAdapter(null);
		listViewLeft.setVisibility(View.VISIBLE);
		listViewRight.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", id);
		new HttpPost<GsonObjModel<List<CateGoryInfo>>>("api/service/index.php?controller=bmcategory", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<List<CateGoryInfo>> response, String result) {
				if ("10000".equals(response.code)) {
					categoryInfos = response.resultCode;
					categoryAdapter = new CategoryAdapter(ConvenienceListActivity.this,
							categoryInfos,R.layout.popup_item);
					listViewLeft.setAdapter(categoryAdapter);
					listViewLeft
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
									// Children come from the same bmcategory endpoint, queried
									// with the tapped category's id as pid, so the two lists form
									// a two-level tree.
									getCategoryChild(categoryInfos
											.get(position).id);
								}
							});
				}
			}
		} ;
	}
	

	/**** 分类数据列表子集 ****/
	private void getCategoryChild(final String id) {
		listViewRight.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", id);
		new HttpPost<GsonObjModel<List<CateGoryInfo>>>("api/service/index.php?controller=bmcategory", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<List<CateGoryInfo>> response, String result) {
				if ("10000".equals(response.code)) {
					
					categoryChildInfos = response.resultCode;
					CategoryChildAdapter categoryChildAdapter = new CategoryChildAdapter(
					ConvenienceListActivity.this,categoryChildInfos,R.layout.popup_item);
					listViewRight.setAdapter(categoryChildAdapter);
					listViewRight.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							// Picking a child filters by that child's id as cate, with area, price
							// and view all sent empty.
							tag1.setText(categoryChildInfos
									.get(position).name);
							getData("", categoryChildInfos
									.get(position).id, "", "");
							popup.dismiss();
						}
					});
				}
			}
		};
	}

	/**
	 * 城市列表
	 */
	private void getCity() {
		listViewRight.setAdapter(null);
		listViewRight.setVisibility(View.VISIBLE);
		// With no body parameters this returns the city list; getArea calls the same endpoint with
		// an area_id to get that city's districts.
		new HttpPost<GsonObjModel<List<CityBean>>>("/api/service/index.php?controller=mt.area", this) {
					@Override
					public void onParseSuccess(GsonObjModel<List<CityBean>> response, String result) {
						if ("10000".equals(response.code)) {
							cities = response.resultCode;
							// The city is read from a static field on HomeFragment, so it depends
							// on whatever value the home screen last set there.
							String city = HomeFragment.city;
							// 找到当前城市后加载其下属区域
							for (CityBean cityBean : cities) {
								// Cities are matched by exact name. Only on a match are the
								// districts requested and the left list hidden; with no match the
								// popup keeps its emptied right list.
								if (cityBean.area_name.equals(city)) {
									getArea(cityBean.area_id);
									listViewLeft
											.setVisibility(View.GONE);
								}
							}
						}
					}
				};
	}

	private void getArea(String area_id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("area_id", area_id);
		new HttpPost<GsonObjModel<List<CityBean>>>("/api/service/index.php?controller=mt.area", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<List<CityBean>> response, String result) {
				if ("10000".equals(response.code)) {
					// These districts fill only the right list, because getCity hid the left one.
					areas = response.resultCode;
					areaAdapter = new AreaAdapter(ConvenienceListActivity.this,
							areas, R.layout.popup_item);
					listViewRight.setAdapter(areaAdapter);
					listViewRight
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									tv_city.setText(areas.get(
											position).area_name);
									// The district's area_id is the area filter, and the
									// home-screen pid stays the category.
									getData(areas.get(position).area_id, pid, "", "");
									popup.dismiss();
								}
							});
				}
			}

		};
	}

	/**
	 * This must run after initView, because it uses the inflated popupView. The popup must exist
	 * before any tab is clicked.
	 */
	private void initPopupWindow() {
		popup = new PopupWindow(this);
		popup.setContentView(popupView);
		popup.setWidth(LayoutParams.MATCH_PARENT);
		popup.setHeight(LayoutParams.MATCH_PARENT);
		// Focusable and outside-touchable let the full-screen popup take input and respond to
		// touches outside its content.
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		// A fully transparent background, so the list screen stays visible around the popup's
		// content.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popup.setBackgroundDrawable(dw);
	}

	/**
	 * 获取数据
	 * 
	 * @param area 区域id
	 * @param cate 分类id
	 * @param price 价格区间
	 * @param view 浏览量排序
	 */
	private void getData(String area, String cate, String price, String view) {
		// Every call sends all four keys; a filter that is not in use is sent as an empty string.
		RequestParams params = new RequestParams();
		params.addBodyParameter("area", area);
		params.addBodyParameter("cate", cate);
		params.addBodyParameter("price", price);
		params.addBodyParameter("view", view);
		new HttpPost<GsonObjModel<List<BMProductInfo>>>("api/service/index.php?controller=bmcontent", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<List<BMProductInfo>> response, String result) {
				if ("10000".equals(response.code)) {
					productInfos = response.resultCode;
					// A new adapter is built on every response, so the list always shows exactly
					// the latest result set.
					adapter = new MyAdapter(ConvenienceListActivity.this,
							productInfos, R.layout.item_product_list);
					listview.setAdapter(adapter);
					listview.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// Posts with status "4" open RecruitDetailActivity, which gets id,
							// userid and categoryid as extras.
							if ("4".equals(productInfos.get(position).status)) {
								Intent intent = new Intent(
										ConvenienceListActivity.this,
										RecruitDetailActivity.class);
								intent.putExtra("id",
										productInfos.get(position).id);
								intent.putExtra("userid",
										productInfos.get(position).userid);
								intent.putExtra("categoryid",productInfos.get(position).categoryid);
								startActivity(intent);
							} else {

								// Every other status opens ConvenienceDetailActivity, and the
								// status is passed along as the "type" extra.
								Intent intent = new Intent(
										ConvenienceListActivity.this,
										ConvenienceDetailActivity.class);
								intent.putExtra("id",
										productInfos.get(position).id);
								intent.putExtra("type",
										productInfos.get(position).status);
								startActivity(intent);
							}

						}
					});
				}
			}
		};
	}


	/********** 分类第一级数据 *********/
	class CateGoryInfo {
		public String id;
		public String name;
		public String pic;
		public String brankid;
		public String moban;

	}

	class CategoryAdapter extends CommonAdapter<CateGoryInfo> {

		public CategoryAdapter(Context context, List<CateGoryInfo> list, int resId) {
			super(context, list, resId);
		}

		@Override
		public void setData(ViewHolder holder, int position) {
			// The label comes from the categoryInfos field, so it matches only while that field is
			// the list this adapter was built with.
			holder.setText(R.id.text, categoryInfos.get(position).name);
		}

	}

	/********** 分类第二级数据 *********/
	class CategoryChildAdapter extends CommonAdapter<CateGoryInfo> {

		public CategoryChildAdapter(Context context, List<CateGoryInfo> list,int resId) {
			super(context, list, resId);
		}

		@Override
		public void setData(ViewHolder holder, int position) {
			// This reads categoryChildInfos, which each getCategoryChild response overwrites
			// before it builds a new adapter.
			holder.setText(R.id.text, categoryChildInfos.get(position).name);
		}

	}

	/**********城市数据展示 *********/
	class CityAdapter extends CommonAdapter<CityBean> {

		public CityAdapter(Context context, List<CityBean> list, int resId) {
			super(context, list, resId);
		}

		@Override
		public void setData(ViewHolder holder, int position) {
			// Rows read the cities field by position.
			holder.setText(R.id.text, cities.get(position).area_name);
		}

	}

	/**********区域数据展示 *********/
	class AreaAdapter extends CommonAdapter<CityBean> {

		public AreaAdapter(Context context, List<CityBean> list, int resId) {
			super(context, list, resId);
		}

		@Override
		public void setData(ViewHolder holder, int position) {
			// Each row shows a district name from the areas field.
			holder.setText(R.id.text, areas.get(position).area_name);
		}

	}

	/********** 商品列表展示 *******/
	class MyAdapter extends CommonAdapter<BMProductInfo> {

		public MyAdapter(Context context, List<BMProductInfo> list, int resId) {
			super(context, list, resId);

		}

		@Override
		public void setData(ViewHolder holder, int position) {

			// The bold title line shows the post's category name, and the content line shows its
			// own title.
			holder.setText(R.id.title, productInfos.get(position).categoryname);
			
			
			holder.setText(R.id.content, productInfos.get(position).title);
			holder.setText(R.id.price, productInfos.get(position).price + "元");
			// Only the first picture is shown, and a post with an empty pic list keeps whatever
			// image the row already had.
			if (productInfos.get(position).pic.size() > 0) {
				String pic = productInfos.get(position).pic.get(0);
				holder.setImgByBitMapHelp(R.id.pic, pic);
			}

		}

	}

	/** 更多 **/
	class MoreAdapter extends CommonAdapter<String> {

		public MoreAdapter(Context context, List<String> list, int resId) {
			super(context, list, resId);

		}

		@Override
		public void setData(ViewHolder holder, int position) {
			// Labels follow the row order of the list built in getMore: row 0 is the "desc" choice
			// and row 1 is the "asc" choice.
			if (position == 0) {
				holder.setText(R.id.text, "浏览量最高 ");
			} else if(position == 1){
				holder.setText(R.id.text, "浏览量最低");
			}

		}
	}
	/**价格区间**/
	class PriceInfo {
		public String startprice;
		public String endprice;
	}
	
	/**价格适配器**/
	class PriceAdapter extends CommonAdapter<PriceInfo>{

		public PriceAdapter(Context context, List<PriceInfo> list, int resId) {
			super(context, list, resId);
		}

		@Override
		public void setData(ViewHolder holder, int position) {
			// For example, startprice "100" and endprice "200" show as "100元~200元", while the
			// server receives "100,200".
			holder.setText(R.id.text, priceInfos.get(position).startprice+"元~"+priceInfos.get(position).endprice+"元");
		}}
}
