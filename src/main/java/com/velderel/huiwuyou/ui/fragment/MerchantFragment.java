/*
 * Shows a merchant list screen with a top ad carousel, an all/discount toggle and four filter tabs
 * (category, area, sort, perks), each of which opens a full-screen popup with a left list and an
 * optional right sub-list. Each choice is stored in fields such as id, select_areaid, youhui and
 * istag. initListData then posts those fields to the shop list endpoint and replaces the list
 * adapter with the reply. Requests are anonymous HttpPost or HttpGet subclasses whose
 * onParseSuccess acts only on the reply code "10000", so popups and the list change only after a
 * reply. The field type records which tab opened the popup, so the shared onItemClick can branch
 * on it.
 */
package com.velderel.huiwuyou.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.common.http.HttpGet;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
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
import com.velderel.huiwuyou.home.AddBean;
import com.velderel.huiwuyou.home.CityBean;
import com.velderel.huiwuyou.home.SelectCity;
import com.velderel.huiwuyou.mall.Mall_LVI_Activity;
import com.velderel.huiwuyou.mall.ViewPage_Tools;
import com.velderel.huiwuyou.mall.bean.AllShopBean;
import com.velderel.huiwuyou.mall.bean.RequestObj;
import com.velderel.huiwuyou.mall.search.Search_Activity;
import com.velderel.huiwuyou.model.HomeFragmentBean;
import com.velderel.huiwuyou.ui.activity.MerchantMapActivity;

import java.util.List;

/**
 * 商家界面
 */
public class MerchantFragment extends Fragment implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Taken from the root view only on first inflation, then reused by the adapters and the
     * request callbacks.
     */
    private Context mContext;
    private View rootView;
    @ViewInject(R.id.ll_point_group)
    private LinearLayout ll_dots;
    @ViewInject(R.id.vp)
    private ViewPager viewpage_mall;

    @ViewInject(R.id.mall_lv_layout)
    private ListView mListView;
    private MallListViewAdapter adapter_list;


    @ViewInject(R.id.radioGroup1)
    private RadioGroup radiogroup;

    @ViewInject(R.id.all_mall)
    private RadioButton all_mall;
    @ViewInject(R.id.discount_mall)
    private RadioButton discount_mall;

    @ViewInject(R.id.line_allmall)
    private View line_allmall;

    @ViewInject(R.id.line_discountmall)
    private View line_discount;

    @ViewInject(R.id.tv_pop01)
    private TextView tv_pop01;
    @ViewInject(R.id.tv_pop02)
    private TextView tv_pop02;
    @ViewInject(R.id.tv_pop03)
    private TextView tv_pop03;
    @ViewInject(R.id.tv_pop04)
    private TextView tv_pop04;

    /**
     * The one filter popup; a new instance is built whenever a tab is tapped while none is
     * showing, and the item handlers dismiss whichever instance this field holds at that moment.
     */
    private PopupWindow rightPopupWindow;
    private Intent intent;
    /**
     * Holds the text "true" for the discount tab and "false" for the all tab, as set in
     * onCheckedChanged.
     */
    private String youhui;
    /**
     * Static, so shared by every instance. An entry of 0 marks option i+1 as chosen when istag is
     * rebuilt, so {0, 2, 0, 2} yields "13"; the starting 2s mark nothing.
     */
    public static int[] index = new int[]{2, 2, 2, 2};
    private String fenlei;
    /**
     * Last shop list from the server; onItemClick reads it by row position, so it must stay the
     * list the current adapter was built from.
     */
    private List<AllShopBean> shop;


    /**
     * The popup's left and right lists, looked up again from each freshly inflated popup view in
     * showRightWindow.
     */
    private ListView mListView_father;
    private MallLVA_father adapter_father;


    private MallLVA_child adapter_child;
    private MallLVA_child2 adapter_child2;


    private List<HomeFragmentBean> plist_child;
    private List<HomeFragmentBean> pGroupArray;


    private String area;
    private String homecity;
    /**
     * Top-level areas from the area endpoint called without area_id.
     */
    private List<CityBean> allcity;


    private MallLVA_City adapter_father2;
    /**
     * Sub-areas of one area_id, shared by getcitybyid and getcitybyid2; each reply overwrites it,
     * and the click handlers those methods install read it by position.
     */
    private List<CityBean> allcity_;
    /**
     * Category id clicked in the left list, kept so the reply handler can use it as the final
     * category when it has no children.
     */
    private String fid;
    private ListView mListView_child;
    private RequestObj rObj;
    @ViewInject(R.id.iv_location)
    private ImageView mIv_location;
    @ViewInject(R.id.iv_search)
    private ImageView iv_search;
    private String select_areaid;
    private AddBean mingdian;
    @ViewInject(R.id.close_fl)
    private FrameLayout close_fl;
    @ViewInject(R.id.close_vg)
    private ImageView iv_closevg;
    /**
     * Tab that opened the popup: 1 category, 2 area, 3 sort, 4 perks. Set only when a new popup is
     * built.
     */
    private int type;
    /**
     * Top-level categories filled by initpopWindowData; showpopwindowchild indexes it by the
     * clicked row, so it must be loaded before a category click.
     */
    private List<HomeFragmentBean> plist;


    private int oldindex = -1;

    private String aid = "36";
    /**
     * Category id sent as "category"; starts at "1" and changes only when a leaf category or a
     * sub-category is picked.
     */
    private String id = "1";

    /**
     * Concatenated 1-based numbers of the chosen perks, rebuilt from index on each perks click;
     * empty means none chosen.
     */
    public String istag = "";

    /**
     * The layout is inflated once and kept in rootView. On later calls the old view is detached
     * from its previous parent, because Android will not add a view that already has a parent.
     * Each call re-injects the annotated fields, re-registers the listeners and refetches the
     * categories, whose reply triggers the first list load.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_merchant, null);
            mContext = rootView.getContext();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        ViewUtils.inject(this, rootView);
        // Mode 0 makes the category reply start a list load instead of filling a popup.
        initpopWindowData(0);
        initData();
        initListener();
        return rootView;
    }

    /**
     * 获取顶部图片
     */
    private void initTopPic() {
        RequestParams params = new RequestParams();

        params.addBodyParameter("part", "5");

        new HttpPost<GsonObjModel<AddBean>>("api/service/index.php?controller=adlist", params, getActivity()) {

            @Override
            public void onParseSuccess(GsonObjModel<AddBean> response, String result) {
                // A success reply with a non-null body is passed to ViewPage_Tools.setUpViewPager
                // together with the pager and the dot container.
                if ("10000".equals(response.code)) {
                    mingdian = response.resultCode;//广告数据
                    if (mingdian != null) {
                        ViewPage_Tools.setUpViewPager(MerchantFragment.this.getActivity(), viewpage_mall, ll_dots, mingdian);

                    }

                }
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the carousel while the screen is paused; onResume sets it up again.
        ViewPage_Tools.stopViewPager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads are refetched on every resume, so the carousel is rebuilt each time the screen
        // returns.
        initTopPic();
    }

    private void initListener() {
        mIv_location.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MerchantMapActivity.class);
                startActivity(intent);
            }
        });
        mListView.setOnItemClickListener(this);
        radiogroup.setOnCheckedChangeListener(this);
        tv_pop01.setOnClickListener(this);
        tv_pop02.setOnClickListener(this);
        tv_pop03.setOnClickListener(this);
        tv_pop04.setOnClickListener(this);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, Search_Activity.class);
                startActivity(intent);
            }
        });
        iv_closevg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing in this class shows the frame again, and rootView is reused, so it stays
                // hidden for the fragment's life.
                close_fl.setVisibility(View.GONE);
            }
        });
    }

    private void initData() {
        // Copies the static city name once per view creation; changes to HomeFragment.city after
        // that are not seen here.
        homecity = HomeFragment.city;

    }


    /**
     * Fetches the top-level areas, matches the current city to an area_id, then loads that city's
     * sub-areas into the popup's left list through getcitybyid2.
     */
    private void initAllcity() {


        new HttpGet<GsonObjModel<List<CityBean>>>("/api/service/index.php?controller=mt.area", mContext) {

            private String cityName;
            private boolean hascity = false;

            public void onParseSuccess(GsonObjModel<List<CityBean>> response, String result) {
                if ("10000".equals(response.code)) {
                    allcity = response.resultCode;
                    if (allcity.size() != 0) {
                        getidbyname(allcity);

                    }
                }

            }

            private void getidbyname(List<CityBean> allcity) {
                // A city picked in SelectCity takes precedence; a null or empty pick falls back to
                // the city from HomeFragment.
                if (SelectCity.strcityName != null && !"".equals(SelectCity.strcityName)) {
                    cityName = SelectCity.strcityName;
                } else {
                    cityName = HomeFragment.city;
                }
                for (int i = 0; i < allcity.size(); i++) {
                    // With no city name, the first pass returns at once, so no sub-areas are
                    // requested and the popup list stays empty.
                    if (!"".equals(cityName) && cityName != null) {
                        if (cityName.equals(allcity.get(i).area_name)) {
                            getcitybyid2(allcity.get(i).area_id);
                            hascity = true;
                            break;
                        }
                    } else {
                        return;
                    }

                }
                // When no area_name equals the city name, the id held by SelectCity is requested
                // instead.
                if (!hascity) {
                    getcitybyid2(SelectCity.strcityId);
                }
            }

        };
    }

    /**
     * Loads the sub-areas of a city into the left list. An empty reply means there is nothing to
     * pick, so the popup closes and the list reloads with the current select_areaid.
     */
    private void getcitybyid2(String area_id) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("area_id", area_id + "");

        new HttpGet<GsonObjModel<List<CityBean>>>("/api/service/index.php?controller=mt.area", params, mContext) {

            public void onParseSuccess(GsonObjModel<List<CityBean>> response, String result) {

                if ("10000".equals(response.code)) {
                    allcity_ = response.resultCode;
                    if (allcity_.size() == 0) {
                        rightPopupWindow.dismiss();
                        initListData(4, "");

                    } else {
                        adapter_father2 = new MallLVA_City(mContext, allcity_);
                        mListView_father.setAdapter(adapter_father2);
                        mListView_father.setOnItemClickListener(MerchantFragment.this);
                        // This listener replaces the fragment listener set on the line above, so a
                        // tap here sets the area label and id and reloads the list directly.
                        mListView_father.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                tv_pop02.setText(allcity_.get(arg2).area_name);
                                select_areaid = allcity_.get(arg2).area_id;
                                rightPopupWindow.dismiss();
                                initListData(4, "");


                            }
                        });


                    }

                }
            }
        };
    }


    /**
     * 初始化商家列表数据
     */
    public void initListData(int i, String distance) {
        // Mode i decides which fields are sent. Modes 0 to 4 send category, area, youhui and tag.
        // Mode 5 sends the same fields plus the chosen sort, and mode 6 sends only the tag.
        // distance is read only in mode 5 with the first sort entry.
        fenlei = tv_pop01.getText().toString().trim();
        RequestParams params = new RequestParams();

        if (i == 0 || i == 1 || i == 3 || i == 4 || i == 2) {
            params.addBodyParameter("category", id);
            // select_areaid and youhui stay null until an area is picked or a radio button is
            // checked.
            params.addBodyParameter("area", select_areaid);
            params.addBodyParameter("youhui", youhui);
            params.addBodyParameter("tag", istag);
        }
        if (i == 6) {
            params.addBodyParameter("tag", istag);
        }
        if (i == 5) {
            params.addBodyParameter("area", select_areaid);
            params.addBodyParameter("category", id);
            params.addBodyParameter("youhui", youhui);
            params.addBodyParameter("tag", istag);
            // The sort label on tv_pop03 is matched against MallLVA_father3.mList. Entry 0 adds
            // the location from HomeFragment plus the distance, entry 2 adds evaluate, and entry 3
            // adds capita; evaluate and capita are sent as the text "true".
            String PX = tv_pop03.getText().toString();
            if (PX.equals(MallLVA_father3.mList[1])) {
                params.addBodyParameter("category", id);

            }
            if (PX.equals(MallLVA_father3.mList[2])) {
                params.addBodyParameter("evaluate",  String.valueOf(true));

            }
            if (PX.equals(MallLVA_father3.mList[0])) {
                params.addBodyParameter("longitude", HomeFragment.longitude);
                params.addBodyParameter("latitude", HomeFragment.latitude);
                params.addBodyParameter("distance", distance);

            }
            if (PX.equals(MallLVA_father3.mList[3])) {
                params.addBodyParameter("capita", String.valueOf(true));

            }

        }


        new HttpPost<GsonObjModel<List<AllShopBean>>>("/api/service/index.php?controller=shop.list", params, mContext) {

            private List<String> pic_path;

            // Overridden with an empty body, so a failed request leaves the current list on
            // screen.
            public void onFailure(HttpException arg0, String arg1) {
            }

            public void onParseSuccess(GsonObjModel<List<AllShopBean>> response, String result) {

                if ("10000".equals(response.code)) // 成功
                {
                    // A new adapter is built from the fresh list rather than updating the old one,
                    // which keeps shop and the adapter in step.
                    shop = response.resultCode;
                    adapter_list = new MallListViewAdapter(shop, MerchantFragment.this.getActivity());
                    mListView.setAdapter(adapter_list);

                }

            }


        };
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

        // One handler serves both the shop list and the popup's left list. The view id tells them
        // apart, and within the popup, type says which tab opened it.
        switch (arg0.getId()) {

            case R.id.mall_lv_layout:
                intent = new Intent();
                intent.setClass(getActivity(), Mall_LVI_Activity.class);
                Bundle bundle = new Bundle();
                // position maps straight into shop because the adapter was built from that list.
                AllShopBean shopobj = shop.get(position);
                bundle.putSerializable("shopobj", shopobj);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.mall_pop_expandable_father_lv:
                if (type == 1) {
                    // For the category tab, the clicked category's children are fetched; a
                    // category without children is applied directly.
                    showpopwindowchild(position);
                }
                if (type == 2) {
                    getcitybyid(allcity.get(position).area_id);
                    tv_pop02.setText(allcity.get(position).area_name);
                    select_areaid = allcity.get(position).area_id;
                }
                if (type == 3) {

                    // The label is set before any request because initListData reads tv_pop03 to
                    // pick the sort parameter.
                    tv_pop03.setText(MallLVA_father3.mList[position]);
                    // Entry 0 needs a distance, so it opens a second list from Count.distance
                    // instead of loading at once.
                    if (position == 0) {
                        mListView_child.setAdapter(new MallLVA_child3(mContext, Count.distance));
                        mListView_child.setVisibility(View.VISIBLE);
                        mListView_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                rightPopupWindow.dismiss();
                                // 去掉距离文字末尾的两个字符（单位）
                                String s = Count.distance[arg2].substring(0, Count.distance[arg2].length() - 2);
                                // For example, an entry 5 characters long sends its first 3
                                // characters.
                                initListData(5, s);


                            }
                        });
                    } else {
                        rightPopupWindow.dismiss();
                        initListData(5, "");
                    }

                }
                if (type == 4) {
                    // The tag is rebuilt from scratch on every click, so for example index {2, 0,
                    // 0, 2} gives "23".
                    istag = "";
                    rightPopupWindow.dismiss();
                    for (int i = 0; i < index.length; i++) {
                        if (index[i] == 0) {
                            istag += (i + 1);

                        }
                    }
                    Log.e("TAG", istag);
                    // Mode 6 sends only the tag, so the category, area and discount fields are
                    // left out of this request.
                    initListData(6, "");
                }
                break;
        }

    }

    /**
     * Loads the sub-areas of an area into the popup's right list. An empty reply closes the popup
     * and reloads the list with the area already stored in select_areaid.
     */
    private void getcitybyid(String area_id) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("area_id", area_id + "");

        new HttpGet<GsonObjModel<List<CityBean>>>("/api/service/index.php?controller=mt.area", params, mContext) {
            public void onParseSuccess(GsonObjModel<List<CityBean>> response, String result) {

                if ("10000".equals(response.code)) {
                    allcity_ = response.resultCode;
                    if (allcity_.size() == 0) {
                        rightPopupWindow.dismiss();
                        initListData(4, "");
                    } else {
                        adapter_child2 = new MallLVA_child2(mContext, allcity_);
                        mListView_child.setAdapter(adapter_child2);
                        mListView_child.setVisibility(View.VISIBLE);
                        mListView_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                tv_pop02.setText(allcity_.get(arg2).area_name);
                                select_areaid = allcity_.get(arg2).area_id;
                                rightPopupWindow.dismiss();
                                initListData(4, "");

                            }
                        });


                    }
                }
            }
        };
    }

    /**
     * Saves the clicked category id in HomeFragment's preferences under "default_category" before
     * the reply arrives, then requests that category's children.
     */
    private void showpopwindowchild(final int position) {
        // Cleared until the next category's children arrive. A click meanwhile reads the list it shows.
        plist_child = null;
        RequestParams params = new RequestParams();
        params.addBodyParameter("source", "android");
        fid = plist.get(position).id;
        SharedPreferences.Editor ed = HomeFragment.sp.edit();
        ed.putString("default_category", plist.get(position).id);
        // commit writes the preference synchronously before the request is built.
        ed.commit();
        params.addBodyParameter("category_id", fid);
        new HttpPost<GsonObjModel<List<HomeFragmentBean>>>("/api/service/index.php?controller=getcategory", params, getActivity()) {

            @Override
            public void onParseSuccess(GsonObjModel<List<HomeFragmentBean>> response, String result) {
                if ("10000".equals(response.code)) {
                    plist_child = response.resultCode;
                    if (plist_child.size() == 0) {
                        // A category with no children becomes the filter itself, using the id
                        // saved in fid.
                        id = fid;
                        rightPopupWindow.dismiss();
                        tv_pop01.setText(plist.get(position).name);
                        initListData(0, "");
                    } else {
                        adapter_child = new MallLVA_child(mContext, plist_child);
                        mListView_child.setAdapter(adapter_child);
                        mListView_child.setVisibility(View.VISIBLE);
                        mListView_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                // Reads the item from adapter_child, the adapter that is showing,
                                // so the label and id match the row tapped.
                                tv_pop01.setText(adapter_child.getItem(arg2).name);
                                rightPopupWindow.dismiss();
                                id = adapter_child.getItem(arg2).id;
                                initListData(0, "");
                            }
                        });


                    }
                }
            }
        };
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {

            case R.id.all_mall:
                // The hidden underline still keeps its layout space.
                line_allmall.setVisibility(View.VISIBLE);
                line_discount.setVisibility(View.INVISIBLE);
                // The selected label gets the accent colour #4DCABD and the other label gets
                // opaque black.
                discount_mall.setTextColor(Color.parseColor("#ff000000"));
                all_mall.setTextColor(Color.parseColor("#4DCABD"));
                youhui = "false";
                initListData(1, "");


                break;
            case R.id.discount_mall:
                line_discount.setVisibility(View.VISIBLE);
                line_allmall.setVisibility(View.INVISIBLE);
                all_mall.setTextColor(Color.parseColor("#ff000000"));
                discount_mall.setTextColor(Color.parseColor("#4DCABD"));
                youhui = "true";
                initListData(2, "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {


        // Each case colours the tapped tab with the accent colour, resets the other three to black
        // and opens the popup for tab 1 to 4.
        switch (v.getId()) {
            case R.id.tv_pop01:
                showRightWindow(1);
                tv_pop02.setTextColor(Color.parseColor("#ff000000"));
                tv_pop01.setTextColor(Color.parseColor("#4DCABD"));
                tv_pop03.setTextColor(Color.parseColor("#ff000000"));
                tv_pop04.setTextColor(Color.parseColor("#ff000000"));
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

    @SuppressLint("InflateParams")
    private void showRightWindow(int i) {
        // If the popup is already showing, the call does nothing, so type keeps the tab that
        // opened it.
        if (null == rightPopupWindow || !rightPopupWindow.isShowing()) {

            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.mall_popwindow, null);
            // Full-screen size, shown below tv_pop01 with a 5 pixel vertical offset.
            rightPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // A transparent background together with outside-touchable and focusable lets touches
            // outside the content dismiss the popup.
            rightPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            rightPopupWindow.setOutsideTouchable(true);
            rightPopupWindow.setFocusable(true);
            rightPopupWindow.showAsDropDown(tv_pop01, 0, 5);
            mListView_father = view.findViewById(R.id.mall_pop_expandable_father_lv);
            mListView_child = view.findViewById(R.id.mall_pop_expandable_child_lv);
            // type must be set before any item click, because the shared onItemClick branches on
            // it.
            type = i;
            if (i == 1) {
                // Categories are fetched again; the left list gets its adapter only when the reply
                // arrives.
                initpopWindowData(1);
                mListView_father.setOnItemClickListener(this);

            }
            if (i == 2) {
                initAllcity();
                mListView_father.setOnItemClickListener(this);
            }
            if (i == 3) {

                // Sort and perk entries come from static Count arrays, so these lists show at once
                // without a request.
                mListView_father.setAdapter(new MallLVA_father3(mContext, Count.paixu));
                mListView_father.setOnItemClickListener(this);


            }
            if (i == 4) {
                mListView_father.setAdapter(new MallLVA_father4(mContext, Count.fuli));
                // Perks have no sub-list, so the right list is hidden.
                mListView_child.setVisibility(View.GONE);
                mListView_father.setOnItemClickListener(this);


            }

        }


    }

    /**
     * Fetches the top-level categories into plist. Mode 0 uses the reply only to start the first
     * shop list load with the default category. Any other mode fills the popup's left list, which
     * requires showRightWindow to have set mListView_father first.
     */
    private void initpopWindowData(final int i) {


        RequestParams params = new RequestParams();
        params.addBodyParameter("source", "android");


        new HttpPost<GsonObjModel<List<HomeFragmentBean>>>("/api/service/index.php?controller=getcategory", params, getActivity()) {

            @Override
            public void onParseSuccess(GsonObjModel<List<HomeFragmentBean>> response, String result) {
                if ("10000".equals(response.code)) {
                    plist = response.resultCode;
                    adapter_father = new MallLVA_father(mContext, plist);
                    if (i == 0) {
                        initListData(0, "");
                    } else {
                        mListView_father.setAdapter(adapter_father);

                        mListView_father.setOnItemClickListener(MerchantFragment.this);
                    }
                }


            }
        };
    }


}
