/*
 * Shows a filterable list of shops and opens the chosen shop in TuanGouActivity. Four tabs
 * (tv_pop01 to tv_pop04) each open a popup with one or two ListViews, for category, area, sort
 * order or benefit. Choosing an item stores a filter in the activity's fields (categoryid, areaid,
 * third_msg, istag) and calls gethttpdata with a mode number. gethttpdata builds the POST body
 * from those fields and replaces plist and the adapter of lv_searchmsg. Category and area lists
 * are fetched from the server one level at a time, and the tap handlers are set inside the
 * response callbacks.
 */
package com.velderel.huiwuyou.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpGet;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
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
import com.velderel.huiwuyou.adapter.MallListViewAdapter2;
import com.velderel.huiwuyou.count.Count;
import com.velderel.huiwuyou.mall.bean.AllShopBean;
import com.velderel.huiwuyou.mall.bean.ShopBean;
import com.velderel.huiwuyou.mall.tuangou.TuanGouActivity;
import com.velderel.huiwuyou.model.HomeFragmentBean;
import com.velderel.huiwuyou.ui.fragment.HomeFragment;
import com.velderel.huiwuyou.ui.fragment.MerchantFragment;

import java.util.List;

/**
 * 购物专栏：可按分类、区域、排序、福利筛选的商家列表页面
 */
public class HomeShop extends MyBaseActivity implements View.OnClickListener {
	private ImageView	iv_back;							// 返回按钮
	private TextView	tv_pop01, tv_pop02, tv_pop03,
			tv_pop04;									// 分类、区域、排序、福利按钮
	private PopupWindow rightPopupWindow; 					// 筛选弹框
	private ListView	mListView_father;					// 一级列表
	private ListView	mListView_child;					// 二级列表
	private LinearLayout ll_poplayout, ll_search_top;
	private ListView	lv_searchmsg;						// 商家列表

	private MallLVA_father	adapter1;						// 分类一级列表adapter
	/**
	 * Holds the district list of the current city, which is built in the second request of
	 * requestaddress("-1").
	 */
	private MallLVA_City	adapter_father2;				// 区域列表adapter
	private MallLVA_father2	adapter_child;
	/**
	 * First-level categories from the last requestmeishi("-1") response; the father list's tap
	 * handler looks them up by position.
	 */
	private List<HomeFragmentBean>	homelist;				// 分类一级list
	/**
	 * Parent category id taken from the intent; it is sent as category_id when the first-level
	 * category list is requested.
	 */
	private String id;
	public Context	mcontext = this;						// 上下文
	private AllShopBean shopobj;							// 商家
	/**
	 * Replaced on every successful shop-list response; the item-click handler reads it by the
	 * tapped position, so it must stay in step with adapter2.
	 */
	private List<ShopBean> plist;							// 商家列表
	private MallListViewAdapter2	adapter2;				// 商家adapter
	private int type;										// 当前弹框类型
	private String	id_meishi;							// 美食id
	/**
	 * Set from the sort popup's label; gethttpdata modes 1 to 3 read it when distance is empty, to
	 * add an evaluate or capita parameter.
	 */
	public String	third_msg = "";						// 第三个按钮（排序）所选内容
	/**
	 * These filters last for the life of the activity, so a later request still carries filters
	 * chosen in earlier popups; categoryid is set to "85" when it is null or empty at request
	 * time.
	 */
	private String	categoryid,							// 分类id
			areaid,										// 区域id
			istag;										// 福利标签
	/**
	 * City list from the area endpoint, filled by the first request of requestaddress("-1").
	 */
	public List<CityBean> allcity;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_search);
		setTitle("购物专栏");
		initView();
		initListener();
	}

	/**
	 * Reads three intent extras: "str" becomes the category tab's label, "categoryid" is the
	 * starting category filter, and "id" is the parent id used for the category popup.
	 */
	private void initView() {
		Bundle bundle = getIntent().getExtras();
		String msg =bundle.getString("str");
		id_meishi = bundle.getString("categoryid");
		id = bundle.getString("id");
		categoryid = id_meishi;
		
		// The first shop list is loaded with mode 2, so it is filtered only by the category id
		// from the intent, or "85" if that is empty.
		gethttpdata(2,"");
		
		ll_search_top = findViewById(R.id.ll_search_top);
		ll_search_top.setVisibility(View.GONE);
		
		lv_searchmsg = findViewById(R.id.lv_searchmsg);
		tv_pop01 = findViewById(R.id.tv_pop01);
		tv_pop01.setText(msg);
		tv_pop02 = findViewById(R.id.tv_pop02);
		tv_pop03 = findViewById(R.id.tv_pop03);
		tv_pop04 = findViewById(R.id.tv_pop04);
	}

	private void initListener() {
		tv_pop01.setOnClickListener(this);
		tv_pop02.setOnClickListener(this);
		tv_pop03.setOnClickListener(this);
		tv_pop04.setOnClickListener(this);
		// Opens TuanGouActivity with the tapped ShopBean passed as the serializable extra
		// "selectObj".
		lv_searchmsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				ShopBean shopbean = plist.get(position);
				bundle.putSerializable("selectObj", shopbean);
				intent.putExtras(bundle);
				intent.setClass(mcontext, TuanGouActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Each tab tap colours the chosen tab #4DCABD and the other three black, then asks
	 * showRightWindow for the matching popup type.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_edit:
			gethttpdata(1,"");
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
		default:
			break;
		}

	}

	/**
	 * param popType: 1 分类,2地区,3排序,4福利
	 */
	private void showRightWindow(int popType) {
		// 弹框未创建或未显示时才创建并显示
		if (rightPopupWindow == null || !rightPopupWindow.isShowing()) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View convertView = inflater.inflate(R.layout.mall_popwindow, null);
			// A new popup and view are built each time none is showing, so tapping a tab while a
			// popup is open does nothing.
			rightPopupWindow = new PopupWindow(convertView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// The background drawable, outside-touchable and focusable settings let a tap outside
			// the popup close it.
			rightPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			rightPopupWindow.setOutsideTouchable(true);
			rightPopupWindow.setFocusable(true);
			rightPopupWindow.showAsDropDown(tv_pop01, 0, 5);// 在tv_pop01下方偏移5像素显示

			// Both list fields are pointed at the new popup's views, so the later network
			// callbacks fill whichever popup is current.
			mListView_father = convertView.findViewById(R.id.mall_pop_expandable_father_lv);
			mListView_child = convertView.findViewById(R.id.mall_pop_expandable_child_lv);
			type=popType;
			if (popType == 1) {
				requestmeishi("-1");
				
			}
			if (popType == 2) {
				requestaddress("-1");
			}
			if (popType == 3) {
				showpopwindow3();
			
			}
			if (popType == 4) {
				showpopwindow4();
			}
		}
	}

	/**
	 * Benefit popup: shows only the father list with Count.fuli, and any tap rebuilds the tag
	 * filter and reloads with mode 7.
	 */
	private void showpopwindow4() {
		mListView_father.setAdapter(new MallLVA_father4(this, Count.fuli));
		mListView_child.setVisibility(View.GONE);
		mListView_father.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				istag="";
				rightPopupWindow.dismiss();
				// istag joins the 1-based positions whose MerchantFragment.index entry is 0; for
				// example, index {0,1,0} gives "13".
				for (int i = 0; i < MerchantFragment.index.length; i++) {
					if(MerchantFragment.index[i]==0)
					istag+=(i + 1);
				}
				gethttpdata(7,"");
			}
		});
	}

	/**
	 * Sort popup: the tapped label becomes both the tab text and third_msg, and its position
	 * decides which request mode is sent.
	 */
	private void showpopwindow3() {
		mListView_father.setAdapter(new MallLVA_father3(mcontext, Count.paixu));
		mListView_father.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tv_pop03.setText(MallLVA_father3.mList[position]);
				third_msg=MallLVA_father3.mList[position];
				// Position 0 opens a second list of Count.distance values; tapping one sends mode
				// 4 with that value as the distance.
				if (position == 0) {
					mListView_child.setVisibility(View.VISIBLE);
					mListView_child.setAdapter(new MallLVA_child3(mcontext, Count.distance));
					mListView_child
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									gethttpdata(4,Count.distance[position]);
									rightPopupWindow.dismiss();
								}
							});
				}
				if (position == 1) {
					// Position 1 reloads with mode 1, whose sort parameter comes from third_msg;
					// for example, a label of "好评优先" adds evaluate=2.
					gethttpdata(1,"");
					rightPopupWindow.dismiss();
				}
				if (position == 2) {
					// Position 2 uses mode 5, which always adds evaluate=2 together with the area
					// or location parameters.
					gethttpdata(5,"");
				}
				if (position == 3) {
					// Position 3 uses mode 6, which adds capita=D in the same way.
					gethttpdata(6,"");
					rightPopupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * 区域列表：parentId为"-1"时按当前城市加载区域，否则加载parentId的子区域
	 */
	private void requestaddress(String parentId) {
		// The "-1" path takes two requests: the first gets the city list, and the second gets the
		// districts of the matched city.
		if (parentId.equals("-1")) {
			new HttpGet<GsonObjModel<List<CityBean>>>("/api/service/index.php?controller=mt.area",HomeShop.this) {
				private boolean hascity = false;
				private String s;
				private List<CityBean> allcity_;

				@Override
				public void onParseSuccess(
						GsonObjModel<List<CityBean>> response, String result) {
						// The response is used only when its code is "10000"; an empty city list
						// stops here and the popup stays empty.
						if ("10000".equals(response.code)) {
							allcity = response.resultCode;
							if (allcity.size()!=0)
								getidbyname(allcity);
						}
				}

				/**
				 * 优先使用用户选择的城市名，否则使用主页定位的城市名，查找对应的区域id
				 */
				private void getidbyname(List<CityBean> allcity) {
					// A city name chosen in SelectCity comes first; otherwise the city name from
					// HomeFragment is used.
					if(SelectCity.strcityName!=null && !"".equals(SelectCity.strcityName))	
						s = SelectCity.strcityName;
					else s = HomeFragment.city;
					
					for (int i = 0; i < allcity.size(); i++) {
						// With no usable city name the method returns before any district request
						// is made.
						if ("".equals(s)||s==null) return;
						if (s.equals(allcity.get(i).area_name)) {
							getcitybyid2(allcity.get(i).area_id);
							hascity = true;
							break;
						}
					}

					// If no area_name matches, the districts are requested with
					// SelectCity.strcityId instead.
					if (!hascity)
						getcitybyid2(SelectCity.strcityId);//未匹配到城市名时使用用户选择的城市id
				}
				
				/**
				 * 加载城市下的区域列表，无数据时关闭弹框
				 * @param area_id
				 */
				private void getcitybyid2(String area_id) {
					RequestParams params2 = new RequestParams();
					params2.addQueryStringParameter("area_id", area_id + "");
					new HttpGet<GsonObjModel<List<CityBean>>>("/api/service/index.php?controller=mt.area",params2,mContext) {

						@Override
						public void onParseSuccess(GsonObjModel<List<CityBean>> response, String result) {
								if ("10000".equals(response.code)) {
									allcity_ = response.resultCode;
									// An empty district list closes the popup without changing
									// areaid or reloading the shops.
									if (allcity_.size()==0) {
										rightPopupWindow.dismiss();
										
									}
									else{
										adapter_father2 = new MallLVA_City(mContext, allcity_);
										mListView_father.setAdapter(adapter_father2);
										mListView_father.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {
												// Tapping a district sets the tab text and areaid,
												// then reloads with mode 3, so the current category
												// and sort are kept.
												tv_pop02.setText(allcity_.get(position).area_name);
												areaid = allcity_.get(position).area_id;
												rightPopupWindow.dismiss();
												gethttpdata(3,"");
											}
										});
									}
							}
						}
					};
				}
			};
		} else {
			// For any other parentId, the children of that area are loaded into the child list and
			// the father list is hidden.
			RequestParams params2 = new RequestParams();
			params2.addQueryStringParameter("area_id", parentId + "");
			new HttpGet<GsonObjModel<List<CityBean>>>("/api/service/index.php?controller=mt.area",params2,HomeShop.this) {
				private List<CityBean> plist;
				private MallLVA_child2 adapter_child_;

				public void onParseSuccess(GsonObjModel<List<CityBean>> response, String result) {
						if ("10000".equals(response.code)) {
							plist = response.resultCode;
							
							// With no children, the popup closes and the shops reload with mode 3,
							// using whatever areaid is already stored.
							if (plist.size()==0) {
								rightPopupWindow.dismiss();
								gethttpdata(3,"");
							}
							else{
								adapter_child_ = new MallLVA_child2(mcontext,plist);
								mListView_child.setAdapter(adapter_child_);
								mListView_father.setVisibility(View.GONE);
								mListView_child.setVisibility(View.VISIBLE);
								mListView_child
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												tv_pop02.setText(plist.get(position).area_name);
												areaid = plist.get(position).area_id;
												rightPopupWindow.dismiss();
												gethttpdata(3,"");
											}
										});
							}
						}
				}
			};
		}

	}	

	/**
	 * 分类列表：parentId为"-1"时加载一级分类，否则加载parentId的子分类
	 */
	private void requestmeishi(String parentId) {
		// Both branches post to the same category endpoint and differ only in the category_id
		// sent: the intent id for the first level, or the tapped parent's id for the second.
		RequestParams params = new RequestParams();
		if (parentId.equals("-1")) {
			params.addBodyParameter("source", "android");
			params.addBodyParameter("category_id", id);
			// 访问一级列表
			new HttpPost<GsonObjModel<List<HomeFragmentBean>>>("/api/service/index.php?controller=getcategory", params, mcontext) {
				public void onParseSuccess(GsonObjModel<List<HomeFragmentBean>> response, String result) {
					if ("10000".equals(response.code)) {
						homelist = response.resultCode;
						adapter1 = new MallLVA_father(mcontext, homelist);
						mListView_father.setAdapter(adapter1);
						mListView_father.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// A first-level tap relabels the tab and requests that item's
								// children; categoryid does not change until a leaf is reached.
								requestmeishi(homelist.get(position).id);
								Log.e("father_id", homelist.get(position).id);
								tv_pop01.setText(homelist.get(position).name);
							}
						});
					}
				}
			};
		
		} else {
			/** 二级列表：有子类时显示子列表，无子类时直接按该分类获取数据 */
			params.addBodyParameter("source", "android");
			params.addBodyParameter("category_id", parentId);
			new HttpPost<GsonObjModel<List<HomeFragmentBean>>>("/api/service/index.php?controller=getcategory", params, mcontext) {
				private MallLVA_child _child;
				private List<HomeFragmentBean> child;

				public void onParseSuccess(GsonObjModel<List<HomeFragmentBean>> response, String result) {
					if ("10000".equals(response.code)) {
						child = response.resultCode;
						// An item with no children is itself the filter: its id becomes categoryid
						// and the list reloads with mode 2.
						if (child.size()==0) {
							rightPopupWindow.dismiss();
							categoryid = parentId;
							gethttpdata(2,"");
						}
						else{
							// The child list is shown next to the father list, which stays
							// visible, so another parent can still be tapped.
							_child = new MallLVA_child(mcontext, child);
							mListView_child.setAdapter(_child);
							mListView_child.setVisibility(View.VISIBLE);
							mListView_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								tv_pop01.setText(child.get(position).name);
								categoryid = child.get(position).id;
								rightPopupWindow.dismiss();
								gethttpdata(2,"");
								}
							});
						}
					}
				}
			};
		}
	}
	
	/**
	 * Fetches the shop list; i picks which body parameters are sent, and distance is used only by
	 * the location-based modes.
	 */
	private void gethttpdata(int i,String distance) {
		RequestParams params = new RequestParams();
		
		// Modes 1, 2 and 3 build the same parameters: the category, the area if set, and then
		// either the location with the distance or a sort parameter chosen by third_msg.
		if(i==1 || i==2 ||i==3){
			if (!"".equals(categoryid) && categoryid!=null ) 
				params.addBodyParameter("categoryid", categoryid);
			else{
				// The default is written back to the field, so later requests also send "85" until
				// another category is chosen.
				categoryid ="85";
				params.addBodyParameter("categoryid", categoryid);
			}
			
			if (!"".equals(areaid) && areaid!=null)	
				params.addBodyParameter("areaid", areaid);
			
			// A non-empty distance sends HomeFragment's longitude and latitude with it, and any
			// exception is ignored, so the request still goes out with whatever was added.
			if(!"".equals(distance)){
				try{
				params.addBodyParameter("longitude", HomeFragment.longitude);
				params.addBodyParameter("latitude", HomeFragment.latitude);
				params.addBodyParameter("distance", distance);
				}catch(Exception e){
				}
			}else{
				// 按所选排序方式添加参数
				if("好评优先".equals(third_msg))
					params.addBodyParameter("evaluate", "2");
				else if("人均最低".equals(third_msg))
					params.addBodyParameter("capita", "D");
				else if("智能排序".equals(third_msg))
					;
			}
		}
		
		// In mode 4 the location is sent only when no area is chosen, while the distance is always
		// sent; everything is inside one try, so an exception leaves out the remaining parameters.
		if(i==4){
			try{
				if (!"".equals(categoryid) && categoryid!=null ) 
					params.addBodyParameter("categoryid", categoryid);	
				else{
					categoryid ="85";
					params.addBodyParameter("categoryid", categoryid);
				}
				
				if (!"".equals(areaid) && areaid!=null)	
					params.addBodyParameter("areaid", areaid);
				else{
					// Location is the fallback when no area is chosen, so the distance is measured
					// from the user's coordinates.
					params.addBodyParameter("longitude", HomeFragment.longitude);
					params.addBodyParameter("latitude", HomeFragment.latitude);
				}
				params.addBodyParameter("distance", distance);
			}catch(Exception e){
			}
		}
		
		// Mode 5 sends the same category, area and location parameters as mode 4, plus evaluate=2,
		// without the try.
		if(i==5){
			if (!"".equals(categoryid) && categoryid!=null ) 
				params.addBodyParameter("categoryid", categoryid);	
			else{
				categoryid ="85";
				params.addBodyParameter("categoryid", categoryid);
			}
			if (!"".equals(areaid) && areaid!=null)	
				params.addBodyParameter("areaid", areaid);
			else{
				params.addBodyParameter("longitude", HomeFragment.longitude);
				params.addBodyParameter("latitude", HomeFragment.latitude);
			}			
			params.addBodyParameter("distance", distance);
			params.addBodyParameter("evaluate", "2");
		}
		
		// Mode 6 is mode 5 with capita=D in place of evaluate=2.
		if(i==6){
			if (!"".equals(categoryid) && categoryid!=null ) 
				params.addBodyParameter("categoryid", categoryid);	
			else{
				categoryid ="85";
				params.addBodyParameter("categoryid", categoryid);
			}
			if (!"".equals(areaid) && areaid!=null)	
				params.addBodyParameter("areaid", areaid);
			else{
				params.addBodyParameter("longitude", HomeFragment.longitude);
				params.addBodyParameter("latitude", HomeFragment.latitude);
			}	
			params.addBodyParameter("distance", distance);
			params.addBodyParameter("capita", "D"); 
		}
				
		// Mode 7 sends only the benefit tag, so category and area filters are not applied to this
		// request.
		if(i==7){
			params.addBodyParameter("tag", istag); 
		}
		//商家列表
		new HttpPost<GsonObjModel<List<ShopBean>>>("api/service/index.php?controller=product.list", params, mcontext) {
			@Override
			public void onParseSuccess(GsonObjModel<List<ShopBean>> response, String result) {
					if ("10000".equals(response.code)) {
						// On code "10000" the list and adapter are replaced together, so the
						// item-click handler keeps reading the list that is shown.
						plist = response.resultCode;
						adapter2 = new MallListViewAdapter2(plist,mcontext);
						lv_searchmsg.setAdapter(adapter2);
					}
			}

			@Override
			public void onParseError(
					GsonObjModel<String> response, String result) {
				super.onParseError(response, result);
			}
		};
	}

}
