/*
 * Builds the home screen: onCreateView starts a Baidu location client, requests the city list,
 * finds the widgets, fills a two-page category grid, requests four ad slots and loads a
 * recommended-shop list. Each server reply is handled in an onParseSuccess callback that writes
 * into widgets, so init() and initView() must run before initListener(), initADD() and
 * initListViewData(), which touch the fields they set. Location, city choice and category choice
 * meet in shared state: the static city, longitude, latitude and sp fields, the SelectCity statics
 * read in onResume, and the "default_category" preference sent with every list request. Taps on
 * ads, categories and list rows open other activities with the tapped data in a Bundle, and timed
 * ad cards run CountDownTimer instances that write hh:mm:ss into their TextViews.
 */
package com.velderel.huiwuyou.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.common.ctrl.MaxListView;
import com.common.http.HttpGet;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.DlgUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.adapter.MallListViewAdapter;
import com.velderel.huiwuyou.home.AddBean;
import com.velderel.huiwuyou.home.AddressActivity;
import com.velderel.huiwuyou.home.CityBean;
import com.velderel.huiwuyou.home.HomeShoppingActivity;
import com.velderel.huiwuyou.home.OneShopListActivity;
import com.velderel.huiwuyou.home.SecondHomeActiity;
import com.velderel.huiwuyou.home.SelectCity;
import com.velderel.huiwuyou.mall.Mall_LVI_Activity;
import com.velderel.huiwuyou.mall.ToolUtils_Time;
import com.velderel.huiwuyou.mall.bean.AllShopBean;
import com.velderel.huiwuyou.mall.bean.ShopBean;
import com.velderel.huiwuyou.mall.search.Search_Activity;
import com.velderel.huiwuyou.model.HomeFragmentBean;
import com.velderel.huiwuyou.ui.activity.WebActivity;
import com.velderel.huiwuyou.ui.activity.fabu.PublishIndexActivity;
import com.velderel.login.LoginActivity;
import com.velderel.login.model.LoginInfo;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页
 *
 */
public class HomeFragment extends Fragment implements View.OnClickListener{

    public static final String TAG = "HomeFragment";
    /**
     * Seconds in a minute and in an hour; onTick divides the remaining seconds by these to build
     * the hh:mm:ss text.
     */
    private static final int SECONDS_PER_MINUTE = 60;
    private static final int SECONDS_PER_HOUR = 60 * 60;
    private ViewPager mViewpager; // 定义ViewPager滑动试图
    /**
     * Holds the two inflated category pages in order; the pager adapter and initDot both take
     * their size from it.
     */
    private ArrayList<View> mViewList; // 定义ViewPager的分类视图集合
    private MyLocationConfiguration.LocationMode mCurrentMode; // 显示模式
    private BitmapDescriptor mCurrentMarker; // 自定义图标
    /**
     * Created and started in initLocation and stopped in onDestroy; its fixes are delivered to
     * myListener.
     */
    private LocationClient mLocClient; // 定义定位客户端接口
    private ImageView iv_10, iv_20, iv_30, iv_chwl_01, iv_chwl_02,
            iv_chwl_03, iv_chwl_04, iv_chwl_05, iv_jpzn_00, iv_jpzn_01, iv_jpzn_02,
            iv_jpzn_03;
    private TextView tv_10, tv_11, tv_20, tv_21, tv_30, tv_31, tv_jpzn03, tv_jpzn04,
            jpzn_tv_01, jpzn_tv_02, jpzn_tv_03, jpzn_tv_04;
    /**
     * Each call to CurrentDownTime replaces this reference, and a timer started earlier keeps
     * running on its own TextView.
     */
    private TimeCountTool_Second mTime_second;
    /**
     * Created with the fragment, so it already exists when initLocation registers it.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private MaxListView lv_jptj;
    private Context mContext;
    private GridView gv_home1, gv_home2;
    private TextView tv_title, tv_address, edt_search;
    private TextView count_down_second, time_tip; // 倒计时秒
    private LinearLayout ll_jptj00, ll_jptj01, ll_jptj02, ll_jptj03;
    /**
     * Category names and picture URLs from position 8 on; initData sizes them to the reply length
     * minus eight and Home2Adapter shows them on the second page.
     */
    private String[] mHomeList2, mImageIds2;
    private ImageView home_iv01, home_iv02, home_iv03;
    private TextView home_tv01, home_tv02, home_tv03, home_tv04, home_tv05,
            home_tv06, fabu, tv_address_ud;
    /**
     * The inflated fragment_home layout; every findViewById in init and initView searches it, so
     * onCreateView sets it first.
     */
    private View rootView; // 缓存Fragment布局界面
    private Bundle bundle; // 定义传值的包
    private MallListViewAdapter adapter; // 定义列表视图适配器
    private RelativeLayout one_shops; // 单个商铺

    /**
     * True until the first location callback; only that callback writes the address bar and the
     * coordinates.
     */
    boolean isFirstLoc = true;
    int flag = 0;
    /**
     * Coordinates of the first location fix as strings, in the bd09ll type set in initLocation;
     * null until that fix, and passed to initListViewData by onCreateView and onResume.
     */
    public static String longitude, latitude;
    /**
     * Fixed at eight entries, so Home1Adapter always reports eight cells; initData fills them from
     * the first eight categories.
     */
    private String[] mHomeList1 = new String[8], mImageIds1 = new String[8];
    /**
     * One dot per pager page, with the list index matching the page number.
     */
    private List<ImageView> mViews;
    /**
     * The full category list from the last getcategory reply; both grids' click handlers index
     * into it.
     */
    private List<HomeFragmentBean> homebena;
    private Intent intent;

    /**
     * 启动倒计时 参数一：开始时间 参数二：结束时间 参数三：当前时间 参数四：显示倒计时的控件
     */
    protected void CurrentDownTime(String starttime, String sendtime,
                                   String time, TextView tv) {
        // Any null or empty time leaves tv as it is and starts no timer.
        if (starttime == null || sendtime == null || time == null
                || "".equals(starttime) || "".equals(sendtime)
                || "".equals(time)) {
            return;
        } else {
            // 转换当前时间 开始时间 结束时间
            String current_time = ToolUtils_Time.getStrTime(time);
            String start_time = ToolUtils_Time.getStrTime(starttime);
            String end_time = ToolUtils_Time.getStrTime(sendtime);
            // All three strings returned by getStrTime are parsed with this pattern, so they have
            // to fit yyyy/MM/dd HH:mm:ss.
            DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date d1 = null;
            Date d2 = null;
            Date d3 = null;
            try {
                d1 = df.parse(current_time);// 当前时间
                d2 = df.parse(start_time);// 开始时间
                d3 = df.parse(end_time);// 结束时间
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // 当前时间-开始时间 大于0 并且 当前时间-结束时间 小于 0 正在抢购 进行倒计时
            if (d1.getTime() - d2.getTime() > 0
                    && d1.getTime() - d3.getTime() < 0) {
                mTime_second = new TimeCountTool_Second(getActivity(),
                        d3.getTime() - d1.getTime(), 1000, tv);
                tv.setTextColor(Color.parseColor("#4DCABD"));
                tv.setTextSize(14);
                mTime_second.start();
                // 当前时间-开始时间 小于 0 即将开始
            } else if (d1.getTime() - d2.getTime() < 0) {
                mTime_second = new TimeCountTool_Second(getActivity(),
                        d2.getTime() - d1.getTime(), 1000, tv);
                tv.setTextColor(Color.parseColor("#4DCABD"));
                tv.setTextSize(14);
                mTime_second.start();
                // 当前时间-结束时间 大于 0 已经结束
            } else if (d1.getTime() - d3.getTime() > 0) {
                tv.setTextColor(Color.parseColor("#4DCABD"));
                tv.setTextSize(14);
                tv.setText("已结束");
                // 已经结束
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent and kept in rootView; mContext is taken from it for the
        // adapters and image loading.
        rootView = inflater.inflate(R.layout.fragment_home, null);
        mContext = rootView.getContext();
        // The location client starts first; its callbacks fill the static coordinates and city
        // that later requests and the city lookup read.
        initLocation();
        // When this reply arrives, getCityByName matches the current city and loads the list again
        // for its area id.
        initAllCity();
        // init must come before initView and initListener: it finds tv_title, tv_address,
        // edt_search and fabu and loads sp, which those and initListViewData use.
        init(); // 初始化
        initView(); // 初始化View
        initListener(); // 初始化监听器
        // The four ad slots are requested separately; each reply fills only its own widgets, all
        // of which init and initView have already found.
        initADD(1);
        initADD(2);
        initADD(3);
        initADD(4);
        // Sends whatever the static coordinates hold now; they stay null until the first location
        // fix, and onResume, which runs after this, sends another list request.
        initListViewData(longitude, latitude, "");// 先在定位城市初始化列表数据
        return rootView;
    }

    /**
     * Filled by initAllCity; searched by getCityByName and handed to AddressActivity and
     * SecondHomeActiity in their Bundles.
     */
    public List<CityBean> allcity;
    /**
     * Area id of the last matched or fallback city, sent to the list request as diqu.
     */
    private String area_id;

    /**
     * Loads one ad slot. Part 1 fills the three timed cards, 2 the five iv_chwl images, 3
     * iv_jpzn_00, and 4 the three ll_jptj cards. Each slot reads content entries by fixed index,
     * so the response needs at least that many entries; part 1 fills only the cards it has entries for,
     * and parts 2 to 4 are left as they are when there are fewer.
     */
    private void initADD(final int part) {
        RequestParams params = new RequestParams();
        // part is sent as a decimal string, 1 to 4; the reply handler branches on the same
        // captured value.
        params.addBodyParameter("part", part + "");
        new HttpPost<GsonObjModel<AddBean>>("api/service/index.php?controller=adlist", params, getActivity()) {
            @Override
            public void onParseSuccess(GsonObjModel<AddBean> response, String result) {
                // A reply whose code is anything other than the string 10000 changes no widget.
                if ("10000".equals(response.code)) {

                    if (part == 1) {
                        final AddBean mingdian_qianggou = response.resultCode;
                        // A missing bean or empty list leaves the part 1 cards untouched; a card with no
                        // entry of its own is left untouched too.
                        if (mingdian_qianggou == null || mingdian_qianggou.content.size() < 1) {
                            return;
                        }
                        // Card one: name in tv_10, countdown in tv_11, picture in iv_10; the 18
                        // set right after CurrentDownTime overrides the 14 it sets.
                        tv_10.setText(mingdian_qianggou.content.get(0).name);
                        CurrentDownTime(mingdian_qianggou.content.get(0).starttime, mingdian_qianggou.content.get(0).sendtime, mingdian_qianggou.content.get(0).time, tv_11);
                        tv_11.setTextSize(18);
                        // An empty pic leaves whatever picture the layout already shows.
                        if (!"".equals(mingdian_qianggou.content.get(0).pic)) {
                            BitmapHelp.displayOnImageView(mContext, iv_10, mingdian_qianggou.content.get(0).pic,
                                    R.drawable.ic_account_avatar_default, R.drawable.ic_account_avatar_default);
                        }
                        // The listener captures the whole bean, so a later tap uses lei and the
                        // ShopBean list from this reply.
                        iv_10.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                String lei = mingdian_qianggou.lei;
                                List<ShopBean> content = mingdian_qianggou.content.get(0).content;
                                MyContent(lei, content);
                            }
                        });

                        // Cards two and three repeat the same steps with entries 1 and 2, each
                        // stopping early when the list is shorter.
                        if (mingdian_qianggou.content.size() < 2) {
                            return;
                        }
                        tv_20.setText(mingdian_qianggou.content.get(1).name);
                        CurrentDownTime(mingdian_qianggou.content.get(1).starttime, mingdian_qianggou.content.get(1).sendtime, mingdian_qianggou.content.get(1).time, tv_21);
                        tv_21.setTextSize(18);
                        if (!"".equals(mingdian_qianggou.content.get(1).pic)) {
                            BitmapHelp.displayOnImageView(mContext, iv_20, mingdian_qianggou.content.get(1).pic,
                                    R.drawable.ic_account_avatar_default, R.drawable.ic_account_avatar_default);
                        }
                        iv_20.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                String lei = mingdian_qianggou.lei;
                                List<ShopBean> content = mingdian_qianggou.content.get(1).content;
                                MyContent(lei, content);
                            }
                        });

                        if (mingdian_qianggou.content.size() < 3) {
                            return;
                        }
                        tv_30.setText(mingdian_qianggou.content.get(2).name);
                        CurrentDownTime(mingdian_qianggou.content.get(2).starttime, mingdian_qianggou.content.get(2).sendtime, mingdian_qianggou.content.get(2).time, tv_31);
                        tv_31.setTextSize(18);
                        if (!"".equals(mingdian_qianggou.content.get(2).pic)) {
                            BitmapHelp.displayOnImageView(mContext, iv_30, mingdian_qianggou.content.get(2).pic,
                                    R.drawable.ic_account_avatar_default, R.drawable.ic_account_avatar_default);
                        }
                        iv_30.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                String lei = mingdian_qianggou.lei;
                                List<ShopBean> content = mingdian_qianggou.content.get(2).content;
                                MyContent(lei, content);
                            }
                        });
                    }
                    if (part == 2) {
                        final AddBean mingdian_yiyuan = response.resultCode;
                        // Needs at least five entries; with four or fewer none of the five images
                        // changes. Image i gets entry i's pic and a tap handler for entry i's
                        // ShopBean list.
                        if (mingdian_yiyuan != null && mingdian_yiyuan.content.size() >= 5) {
                            iv_chwl_01.setScaleType(ImageView.ScaleType.FIT_XY);
                            if (!"".equals(mingdian_yiyuan.content.get(0).pic)) {
                                BitmapHelp.displayOnImageView(mContext, iv_chwl_01, mingdian_yiyuan.content.get(0).pic,
                                        R.drawable.ic_account_avatar_default, R.drawable.ic_account_avatar_default);
                            }
                            iv_chwl_01.setScaleType(ImageView.ScaleType.FIT_XY);
                            iv_chwl_01.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    String lei = mingdian_yiyuan.lei;
                                    List<ShopBean> content = mingdian_yiyuan.content.get(0).content;
                                    MyContent(lei, content);
                                }
                            });

                            if (!"".equals(mingdian_yiyuan.content.get(1).pic)) {
                                BitmapHelp.displayOnImageView(mContext, iv_chwl_02, mingdian_yiyuan.content.get(1).pic,
                                        R.drawable.ic_account_avatar_default, R.drawable.ic_account_avatar_default);
                            }
                            iv_chwl_02.setScaleType(ImageView.ScaleType.FIT_XY);
                            iv_chwl_02.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    String lei = mingdian_yiyuan.lei;
                                    List<ShopBean> content = mingdian_yiyuan.content.get(1).content;
                                    MyContent(lei, content);
                                }
                            });

                            if (!"".equals(mingdian_yiyuan.content.get(2).pic)) {
                                BitmapHelp.displayOnImageView(mContext, iv_chwl_03, mingdian_yiyuan.content.get(2).pic,
                                        R.drawable.ic_account_avatar_default, R.drawable.ic_account_avatar_default);
                            }
                            iv_chwl_03.setScaleType(ImageView.ScaleType.FIT_XY);
                            iv_chwl_03.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    String lei = mingdian_yiyuan.lei;
                                    List<ShopBean> content = mingdian_yiyuan.content.get(2).content;
                                    MyContent(lei, content);
                                }
                            });

                            if (!"".equals(mingdian_yiyuan.content.get(3).pic)) {
                                BitmapHelp.displayOnImageView(mContext, iv_chwl_04, mingdian_yiyuan.content.get(3).pic,
                                        R.drawable.ic_account_avatar_default, R.drawable.ic_account_avatar_default);
                            }
                            iv_chwl_04.setScaleType(ImageView.ScaleType.FIT_XY);
                            iv_chwl_04.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    String lei = mingdian_yiyuan.lei;
                                    List<ShopBean> content = mingdian_yiyuan.content.get(3).content;
                                    MyContent(lei, content);
                                }
                            });

                            if (!"".equals(mingdian_yiyuan.content.get(4).pic)) {
                                BitmapHelp.displayOnImageView(mContext, iv_chwl_05, mingdian_yiyuan.content.get(4).pic,
                                        R.drawable.ic_account_avatar_default, R.drawable.ic_account_avatar_default);
                            }
                            iv_chwl_05.setScaleType(ImageView.ScaleType.FIT_XY);
                            iv_chwl_05.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    String lei = mingdian_yiyuan.lei;
                                    List<ShopBean> content = mingdian_yiyuan.content.get(4).content;
                                    MyContent(lei, content);
                                }
                            });
                        }
                    }

                    if (part == 3) {
                        final AddBean mingdian_add3 = response.resultCode;
                        // One entry is enough; its picture and tap handler go on iv_jpzn_00.
                        if (mingdian_add3 != null && mingdian_add3.content.size() >= 1) {
                            if (!"".equals(mingdian_add3.content.get(0).pic)) {
                                BitmapHelp.displayOnImageView(mContext, iv_jpzn_00, mingdian_add3.content.get(0).pic,
                                        R.drawable.ic_account_avatar_default, R.drawable.ic_account_avatar_default);
                            }
                            iv_jpzn_00.setScaleType(ImageView.ScaleType.FIT_XY);
                            iv_jpzn_00.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    String lei = mingdian_add3.lei;
                                    List<ShopBean> content = mingdian_add3.content.get(0).content;
                                    MyContent(lei, content);
                                }
                            });
                        }
                    }

                    if (part == 4) {
                        final AddBean mingdian_add4 = response.resultCode;
                        // Needs three entries. For each card it hides one TextView, blanks the
                        // other, loads the picture and puts the tap handler on the surrounding
                        // ll_jptj layout rather than on the image.
                        if (mingdian_add4 != null && mingdian_add4.content.size() >= 3) {
                            tv_jpzn03.setVisibility(View.GONE);
                            tv_jpzn04.setText("");
                            if (!"".equals(mingdian_add4.content.get(0).pic)) {
                                // FIT_XY is set only when a picture is actually loaded into this
                                // image.
                                iv_jpzn_01.setScaleType(ImageView.ScaleType.FIT_XY);
                                BitmapHelp.displayOnImageView(mContext, iv_jpzn_01, mingdian_add4.content.get(0).pic,
                                        R.drawable.ic_account_avatar_default, R.drawable.ic_account_avatar_default);
                            }
                            ll_jptj01.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    String lei = mingdian_add4.lei;
                                    List<ShopBean> content = mingdian_add4.content.get(0).content;
                                    MyContent(lei, content);
                                }
                            });

                            jpzn_tv_01.setVisibility(View.GONE);
                            jpzn_tv_02.setText("");
                            if (!"".equals(mingdian_add4.content.get(1).pic)) {
                                iv_jpzn_02.setScaleType(ImageView.ScaleType.FIT_XY);
                                BitmapHelp.displayOnImageView(mContext, iv_jpzn_02, mingdian_add4.content.get(1).pic,
                                        R.drawable.ic_account_avatar_default, R.drawable.ic_account_avatar_default);
                            }
                            ll_jptj02.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    String lei = mingdian_add4.lei;
                                    List<ShopBean> content = mingdian_add4.content.get(1).content;
                                    MyContent(lei, content);
                                }
                            });

                            jpzn_tv_03.setVisibility(View.GONE);
                            jpzn_tv_04.setText("");
                            if (!"".equals(mingdian_add4.content.get(2).pic)) {
                                iv_jpzn_03.setScaleType(ImageView.ScaleType.FIT_XY);
                                BitmapHelp.displayOnImageView(mContext, iv_jpzn_03, mingdian_add4.content.get(2).pic,
                                        R.drawable.ic_account_avatar_default, R.drawable.ic_account_avatar_default);
                            }
                            ll_jptj03.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    String lei = mingdian_add4.lei;
                                    List<ShopBean> content = mingdian_add4.content.get(2).content;
                                    MyContent(lei, content);
                                }
                            });
                        }
                    }
                }
            }

            // Routes a tap by lei: "1" opens WebActivity with the first ShopBean's link as mURL;
            // "2" and "3" both pass the whole list as addshop to OneShopListActivity; any other
            // value, null included, opens nothing. The Serializable cast succeeds only if the list
            // object is Serializable at run time.
            private void MyContent(String lei, List<ShopBean> content) {
                if ("1".equals(lei)) {
                    intent = new Intent();
                    bundle = new Bundle();
                    bundle.putString("mURL", content.get(0).link);
                    intent.setClass(getActivity(), WebActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if ("2".equals(lei)) {
                    intent = new Intent();
                    bundle = new Bundle();
                    bundle.putSerializable("addshop", (Serializable) content);
                    intent.setClass(getActivity(), OneShopListActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if ("3".equals(lei)) {
                    intent = new Intent();
                    bundle = new Bundle();
                    bundle.putSerializable("addshop", (Serializable) content);
                    intent.setClass(getActivity(), OneShopListActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        };
    }

    // 初始化监听器
    private void initListener() {
        // All three go to this fragment's onClick, which tells them apart by view id.
        tv_address.setOnClickListener(this);
        edt_search.setOnClickListener(this);
        fabu.setOnClickListener(this);
    }

    // 初始化首页的控件
    private void init() {
        // sp is static and loaded here before any list request, because initListViewData and the
        // grid tap handlers read and write the default_category key through it.
        sp = getActivity().getSharedPreferences("default_category",
                Context.MODE_PRIVATE);
        tv_title = rootView.findViewById(R.id.tv_title);
        tv_address = rootView.findViewById(R.id.tv_address);
        tv_address_ud = rootView.findViewById(R.id.tv_address_ud);
        iv_chwl_01 = rootView.findViewById(R.id.iv_chwl_01);
        iv_chwl_02 = rootView.findViewById(R.id.iv_chwl_02);
        iv_chwl_03 = rootView.findViewById(R.id.iv_chwl_03);
        iv_chwl_04 = rootView.findViewById(R.id.iv_chwl_04);
        iv_chwl_05 = rootView.findViewById(R.id.iv_chwl_05);
        tv_jpzn03 = rootView.findViewById(R.id.tv_jpzn_03);
        tv_jpzn04 = rootView.findViewById(R.id.tv_jpzn_04);
        jpzn_tv_01 = rootView.findViewById(R.id.jpzn_tv_01);
        jpzn_tv_02 = rootView.findViewById(R.id.jpzn_tv_02);
        jpzn_tv_03 = rootView.findViewById(R.id.jpzn_tv_03);
        jpzn_tv_04 = rootView.findViewById(R.id.jpzn_tv_04);
        iv_jpzn_00 = rootView.findViewById(R.id.iv_jpzn_00);
        iv_jpzn_01 = rootView.findViewById(R.id.iv_jpzn_01);
        iv_jpzn_02 = rootView.findViewById(R.id.iv_jpzn_02);
        iv_jpzn_03 = rootView.findViewById(R.id.iv_jpzn_03);
        lv_jptj = rootView.findViewById(R.id.lv_jpzn_mlist);
        edt_search = rootView.findViewById(R.id.edt_search);
        count_down_second = rootView.findViewById(R.id.time_second);
        time_tip = rootView.findViewById(R.id.time_tip);
        one_shops = rootView.findViewById(R.id.one_shops);
        fabu = rootView.findViewById(R.id.tv_fabu);
        ll_jptj00 = rootView.findViewById(R.id.ll_jptj00);
        ll_jptj01 = rootView.findViewById(R.id.ll_jptj01);
        ll_jptj02 = rootView.findViewById(R.id.ll_jptj02);
        ll_jptj03 = rootView.findViewById(R.id.ll_jptj03);
    }

    /**
     * Set once a city name matches. Nothing here resets it to false, so later calls skip the
     * fallback in getCityByName.
     */
    private boolean isCityOfSecond = false;

    // 初始化View
    private void initView() {
        tv_title.setText("首页");
        mViewpager = rootView.findViewById(R.id.viewpager); // 获取ViewPager
        View view1 = View.inflate(mContext, R.layout.viewpager_view1, null);
        View view2 = View.inflate(mContext, R.layout.viewpager_view2, null);
        gv_home1 = view1.findViewById(R.id.gv_home1);
        gv_home2 = view2.findViewById(R.id.gv_home2);
        // initData needs gv_home1 and gv_home2 found first, since it attaches their click
        // listeners immediately.
        initData();
        mViewList = new ArrayList<View>();
        mViewList.add(view1);
        mViewList.add(view2);
        // initDot needs mViewList filled, because it makes one dot per page and then sets the
        // pager adapter.
        initDot();
        // The timed-card widgets are found here; initADD(1) writes to them, so initView must run
        // before it.
        tv_10 = rootView.findViewById(R.id.tv_10);
        tv_11 = rootView.findViewById(R.id.tv_11);
        tv_20 = rootView.findViewById(R.id.tv_20);
        tv_21 = rootView.findViewById(R.id.tv_21);
        tv_30 = rootView.findViewById(R.id.tv_30);
        tv_31 = rootView.findViewById(R.id.tv_31);
        
        iv_10 = rootView.findViewById(R.id.iv_10);
        iv_20 = rootView.findViewById(R.id.iv_20);
        iv_30 = rootView.findViewById(R.id.iv_30);
    }

    // 获取所有的市区
    private void initAllCity() {
        new HttpGet<GsonObjModel<List<CityBean>>>(
                "/api/service/index.php?controller=mt.area", mContext) {

            @Override
            public void onParseSuccess(GsonObjModel<List<CityBean>> response,
                                       String result) {
                if ("10000".equals(response.code)) {
                    allcity = response.resultCode;
                    // The area lookup runs only when a city is known and the list is non-empty;
                    // otherwise allcity is stored and no list is loaded.
                    if (city != null && !"".equals(city)
                            && allcity.size() != 0) {
                        // 首次使用定位城市, 否则使用地址栏中的城市
                        if (isfirst) {
                            getCityByName(city);
                        } else {
                            city = "" + tv_address.getText().toString();
                            getCityByName(city);
                        }
                    }
                }
            }
        };
    }

    /**
     * Exact, case-sensitive match on area_name; the first match stores its area_id and reloads the
     * list with empty coordinates and that id as diqu.
     */
    protected void getCityByName(String cityName) {
        for (int i = 0; i < allcity.size(); i++) {
            CityBean citybean = allcity.get(i);
            if (citybean.area_name.equals(cityName)) {
                area_id = citybean.area_id;
                initListViewData("", "", area_id);
                isCityOfSecond = true;
                break;
            }
        }

        // With no match on this or any earlier call, the id held in SelectCity.strcityId is sent
        // instead.
        if (!isCityOfSecond) { // 未匹配到城市时使用所选城市的id
            area_id = SelectCity.strcityId;
            initListViewData("", "", area_id);
            return;
        }
    }

    private void initDot() {
        mViews = new ArrayList<ImageView>();
        // Dots go into line_dot, one per entry of mViewList, so two dots for the two pages.
        LinearLayout ll = rootView.findViewById(R.id.line_dot);
        for (int i = 0; i < mViewList.size(); i++) {
            ImageView iv = new ImageView(getActivity());
            // 16 by 16 with margins 10 left and 5 right; LinearLayout.LayoutParams takes these as
            // pixels, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
            params.setMargins(10, 0, 5, 0);
            if (i == 0) {
                iv.setBackgroundResource(R.drawable.dot_focused); // 默认选中选中第一张图
            } else {
                iv.setBackgroundResource(R.drawable.dot_normal); // 其他默认未选中
            }
            iv.setLayoutParams(params);
            ll.addView(iv);
            mViews.add(iv);
        }
        // Set after the dots exist, since onPageSelected indexes into mViews by page number.
        mViewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        mViewpager.setAdapter(new PageAdapter());

    }

    /**
     * 首页分类数据
     */
    private void initData() {
        RequestParams params = new RequestParams();
        // Asks for the category list with source=android; the reply fills both grid pages.
        params.addBodyParameter("source", "android");
        new HttpPost<GsonObjModel<List<HomeFragmentBean>>>(
                "/api/service/index.php?controller=getcategory", params,
                getActivity()) {

            @Override
            public void onParseSuccess(
                    GsonObjModel<List<HomeFragmentBean>> response, String result) {
                if ("10000".equals(response.code)) {
                    homebena = response.resultCode;
                    // The first eight categories go to page one and the rest to page two: with 11
                    // categories mHomeList2 gets length 3, and entries 8, 9 and 10 land at 0, 1
                    // and 2.
                    mHomeList2 = new String[homebena.size() - 8];
                    mImageIds2 = new String[homebena.size() - 8];
                    for (int i = 0; i < homebena.size(); i++) {
                        if (i < 8) {
                            mHomeList1[i] = homebena.get(i).name;
                            mImageIds1[i] = homebena.get(i).categorypic;
                        } else {
                            mHomeList2[i - 8] = homebena.get(i).name;
                            mImageIds2[i - 8] = homebena.get(i).categorypic;
                        }
                    }
                    // The adapters are created only here, so each grid has no cells until a reply
                    // with code 10000 arrives.
                    gv_home1.setAdapter(new Home1Adapter());
                    gv_home2.setAdapter(new Home2Adapter());


                }
            }

            @Override
            public void onParseError(GsonObjModel<String> response, String result) {
                // On a parse error the server message is shown in a toast and no adapter is set.
                DlgUtil.showToastMessage(mContext, "错误信息:" + response.message);
            }
        };
        /** 第一页分类的点击事件 */
        gv_home1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The category named 购物 opens HomeShoppingActivity with only its id; every other
                // category opens SecondHomeActiity with that category, the full category and city
                // lists, and a title.
                if ("购物".equals(homebena.get(arg2).name)) { // 购物分类跳转到单独的界面
                    Intent intent = new Intent(mContext,
                            HomeShoppingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("category_id", homebena.get(arg2).id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext,
                            SecondHomeActiity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("fenlei", homebena.get(arg2));
                    bundle.putString("category_id", homebena.get(arg2).id);
                    bundle.putSerializable("homebena", (Serializable) homebena);

                    bundle.putSerializable("allChildCity", (Serializable) allcity);
                    bundle.putString("titletext", tv_address.getText().toString());

                    intent.putExtras(bundle);

                    // Only non-购物 taps save the category id; the next initListViewData sends it as
                    // categoryid.
                    SharedPreferences.Editor ed = sp.edit(); // 创建对象
                    ed.putString("default_category", homebena.get(arg2).id); // 存入键值对
                    ed.commit(); // 执行存储

                    startActivity(intent);
                }
            }
        });

        /*** 第二页分类的点击事件 */
        gv_home2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Page two positions are offset by eight to reach the same homebena entry: cell 0
                // is category 8.
                if ("购物".equals(homebena.get(arg2 + 8).name)) { // 购物分类跳转到单独的界面
                    Intent intent = new Intent(mContext,
                            HomeShoppingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("category_id", homebena.get(arg2 + 8).id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(mContext,
                            SecondHomeActiity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("fenlei", homebena.get(arg2 + 8));
                    bundle.putString("category_id", homebena.get(arg2 + 8).id);
                    bundle.putSerializable("homebena", (Serializable) homebena);
                    bundle.putSerializable("allChildCity",
                            (Serializable) allcity);
                    // Page two passes the static city as titletext, where page one passes the
                    // address bar text.
                    bundle.putString("titletext", city);

                    intent.putExtras(bundle);

                    SharedPreferences.Editor ed = sp.edit(); // 创建对象
                    ed.putString("default_category", homebena.get(arg2 + 8).id); // 存入键值对
                    ed.commit(); // 执行存储

                    startActivity(intent);
                }
            }

        });
    }

    // 触发点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address:
                // Opening the city picker flips the arrow to ▽; onResume sets it back to △ when
                // the fragment is shown again.
                tv_address_ud.setText("▽");
                intent = new Intent();
                bundle = new Bundle();
                // Before any city was picked the located city is passed; after that the address
                // bar text is both passed and copied into city.
                if (isfirst) {
                    bundle.putString("cityName", city);
                } else {
                    city = "" + tv_address.getText().toString();
                    bundle.putString("cityName", tv_address.getText().toString());
                }
                bundle.putSerializable("allcity", (Serializable) allcity);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), AddressActivity.class);
                startActivity(intent);
                break;
            case R.id.edt_search: // 搜索框
                intent = new Intent();
                intent.setClass(getActivity(), Search_Activity.class);
                startActivity(intent);
                break;
            case R.id.tv_fabu:
                intent = new Intent();
                // A null token sends the user to LoginActivity; any other token opens
                // PublishIndexActivity.
                if (LoginInfo.getToken() == null) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(mContext, PublishIndexActivity.class);
                    startActivity(intent);
                }
                break;
            // Any other view id only shows a toast.
            default:
                Toast.makeText(getActivity(), "此功能正在玩命开发中...请耐心等待!",
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Requests the likelist either with coordinates and an empty area (onCreateView, onResume with
     * no picked city) or with empty coordinates and an area id (getCityByName, onResume with a
     * picked city). The parameters shadow the static longitude and latitude fields.
     */
    private void initListViewData(String longitude, String lat, String area) {
        RequestParams params = new RequestParams();
        // The category id saved by the grid taps; an empty string when none was chosen yet.
        String default_category = sp.getString("default_category", "");
        params.addBodyParameter("categoryid", default_category);
        params.addBodyParameter("longitude", longitude);
        params.addBodyParameter("latitude", lat);
        params.addBodyParameter("diqu", area + "");
        // adapter is cleared before the request and set again only on a reply with code 10000; the
        // list view keeps its previous adapter until then.
        adapter = null;
        new HttpPost<GsonObjModel<List<AllShopBean>>>(
                "api/service/index.php?controller=likelist", params,
                getActivity()) {

            @Override
            public void onParseSuccess(GsonObjModel<List<AllShopBean>> response,
                                       String result) {
                if ("10000".equals(response.code)) {
                    // likeList is final so the row handler opens the bean at the tapped position
                    // from this same reply.
                    final List<AllShopBean> likeList = response.resultCode;
                    adapter = new MallListViewAdapter(likeList,
                            getActivity());
                    lv_jptj.setAdapter(adapter);
                    lv_jptj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), Mall_LVI_Activity.class);
                            Bundle bundle = new Bundle();
                            AllShopBean shopobj = likeList.get(position);
                            bundle.putSerializable("shopobj", shopobj);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }
            }
        };
    }

    // 定位
    private void initLocation() {
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // Built on the application context, so the client is not tied to the hosting activity.
        mLocClient = new LocationClient(getActivity().getApplicationContext());
        mLocClient.registerLocationListener(myListener); // 注册监听函数

        LocationClientOption option = new LocationClientOption();

        // GPS on, bd09ll coordinates, a fix every 1000 ms, and address details so getCity and
        // getDistrict carry values.
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        // 开启监听
        mLocClient.start();

    }

    /**
     * Each fix with a non-null city updates the static city, firstcity and the district in add;
     * only the first fix, tracked by isFirstLoc, writes tv_address and the coordinates. If that
     * first fix has no city, the address bar shows whatever city already held and the coordinates
     * stay unset.
     */
    public class MyLocationListenner implements BDLocationListener { // 实现
        // BDLocationListener 接口重写里面的onReceiveLocation方法
        public void onReceiveLocation(BDLocation location) {
            if (location.getCity() != null) {// 1获取城市
                city = location.getCity();
                firstcity = city;
                add = location.getDistrict();
            }
            if (isFirstLoc) {
                if (location.getCity() != null
                        && !location.getCity().equals("")) {
                    tv_address.setText(location.getDistrict());
                    // 经纬度
                    latitude = String.valueOf(location.getLatitude());
                    longitude = String.valueOf(location.getLongitude());
                } else {
                    tv_address.setText(city);
                }
                isFirstLoc = false;
            }
        }
    }

    /**
     * Marks the dot whose index equals the new page and resets the others; the scroll callbacks do
     * nothing.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageSelected(int page) {// 当页卡被新选择时，page为新页卡唯一标识
            for (int i = 0; i < mViews.size(); i++) {
                if (page == i) {
                    mViews.get(i).setImageResource(R.drawable.dot_focused);// 选中的圆点
                } else {
                    mViews.get(i).setImageResource(R.drawable.dot_normal);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    /**
     * The two page views are created once in initView and reused, so a page keeps its GridView and
     * adapter when the pager removes and re-adds it; each view is its own key, compared by
     * identity in isViewFromObject.
     */
    class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }
    }

    /**
     * Page one of the category grid: eight cells, each showing a name and a picture loaded by
     * BitmapHelp with default_image as placeholder and error image.
     */
    class Home1Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mHomeList1.length;
        }

        @Override
        public Object getItem(int position) {
            return mHomeList1[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder1 viewholder;
            // A recycled view already carries its holder in its tag, so inflation and lookups
            // happen once per cell view.
            if (convertView == null) {
                viewholder = new ViewHolder1();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.list_item_home, null);
                viewholder.HomeIV = convertView
                        .findViewById(R.id.iv_home);
                viewholder.HomeTV = convertView
                        .findViewById(R.id.tv_home);

                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder1) convertView.getTag();
            }
            viewholder.HomeTV.setText(mHomeList1[position]);

            // 获取服务器配图
            BitmapHelp.displayOnImageView(mContext, viewholder.HomeIV,
                    mImageIds1[position], R.drawable.default_image,
                    R.drawable.default_image);
            return convertView;
        }

        class ViewHolder1 {
            ImageView HomeIV;
            TextView HomeTV;
        }
    }

    /**
     * Same as Home1Adapter but over the categories from position 8 on; its count is the reply
     * length minus eight.
     */
    class Home2Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mHomeList2.length;
        }

        @Override
        public Object getItem(int position) {
            return mHomeList2[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.list_item_home, null);
                viewholder.HomeIV = convertView
                        .findViewById(R.id.iv_home);
                viewholder.HomeTV = convertView
                        .findViewById(R.id.tv_home);

                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            viewholder.HomeTV.setText(mHomeList2[position]);

            // 获取服务器配图
            BitmapHelp.displayOnImageView(mContext, viewholder.HomeIV,
                    mImageIds2[position], R.drawable.default_image,
                    R.drawable.default_image);
            return convertView;
        }

        class ViewHolder {
            ImageView HomeIV;
            TextView HomeTV;
        }

    }

    /**
     * Counts down to a fixed time and writes hh:mm:ss into the given view, which has to be a
     * TextView for the casts in the callbacks.
     */
    class TimeCountTool_Second extends CountDownTimer { // 秒倒计时

        private Activity activity;
        private View view;

        public TimeCountTool_Second(Activity mActivity, long millisInFuture,
                                    long countDownInterval, View view) {
            super(millisInFuture, countDownInterval);
            this.view = view;
            this.activity = mActivity;
        }

        /**
         * Shows 00:00:00 when the time runs out.
         */
        @Override
        public void onFinish() {
            ((TextView) view).setText("00:00:00");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, with the remainder dropped: 3750000 ms gives 3750. The branches
            // below split this into hours, minutes and seconds using SECONDS_PER_MINUTE (60) and
            // SECONDS_PER_HOUR (3600).
            first = millisUntilFinished / 1000;
            // Under a minute only the seconds are padded: 45 s shows 00:00:45, and this form has
            // no trailing spaces.
            if (first < SECONDS_PER_MINUTE) {
                ((TextView) view).setText("00:00:"
                        + (first < 10 ? "0" + first : first));
            } else if (first < SECONDS_PER_HOUR) {
                // Between a minute and an hour: 125 s gives twice 5 and mtmp 2, shown as 00:02:05
                // followed by two spaces.
                twice = first % SECONDS_PER_MINUTE;
                mtmp = first / SECONDS_PER_MINUTE;
                if (twice == 0) {
                    ((TextView) view).setText("00:"
                            + (mtmp < 10 ? "0" + mtmp : mtmp) + ":" + "00" + "  ");
                } else {
                    ((TextView) view).setText("00:"
                            + (mtmp < 10 ? "0" + mtmp : mtmp)
                            + ":"
                            + (twice < 10 ? "0" + twice : twice) + "  ");
                }
            } else {
                // An hour or more: 3750 s gives mtmp 1 and twice 150, then third 30 and mtmp2 2,
                // shown as 01:02:30; 3630 s leaves twice 30, under a minute, and shows 01:00:30;
                // 7200 s leaves twice 0 and shows 02:00:00.
                twice = first % SECONDS_PER_HOUR;
                mtmp = first / SECONDS_PER_HOUR;
                if (twice == 0) {
                    ((TextView) view).setText("0" + first / SECONDS_PER_HOUR + ":"
                            + "00" + ":" + "00" + "  ");
                } else if (twice < SECONDS_PER_MINUTE) {
                    ((TextView) view).setText(""
                            + (mtmp < 10 ? "0" + mtmp : mtmp) + ":" + "00"
                            + ":" + (twice < 10 ? "0" + twice : twice) + "  ");
                } else {
                    third = twice % SECONDS_PER_MINUTE;
                    mtmp2 = twice / SECONDS_PER_MINUTE;
                    if (third == 0) {
                        ((TextView) view).setText(""
                                + (mtmp < 10 ? "0" + mtmp : mtmp)
                                + ":"
                                + (mtmp2 < 10 ? "0" + mtmp2 : mtmp2)
                                + ":" + "00" + "  ");
                    } else {
                        ((TextView) view).setText(""
                                + (mtmp < 10 ? "0" + mtmp : mtmp)
                                + ":"
                                + (mtmp2 < 10 ? "0" + mtmp2 : mtmp2) + ":"
                                + (third < 10 ? "0" + third : third) + "  ");
                    }
                }
            }
        }
    }

    /**
     * Scratch values for onTick, shared by every timer because they are fragment fields; each
     * branch writes them before reading, so a tick never reads another tick's leftovers.
     */
    private long first = 0, twice = 0, third = 0, mtmp = 0, mtmp2 = 0;

    @Override
    public void onResume() {
        tv_address_ud.setText("△");
        // SelectCity.strcityName decides the path: empty means no city was picked, so the district
        // and located city come back and the list reloads by coordinates; otherwise the picked
        // name is shown, isfirst turns false and the list reloads for SelectCity.strcityId_bottom.
        city = SelectCity.strcityName;
        if ("".equals(city)) {
            tv_address.setText(add);
            city = firstcity;
            initListViewData(longitude, latitude, ""); // 刷新
        } else {
            String id = SelectCity.strcityId_bottom;
            tv_address.setText(city);
            isfirst = false;
            initListViewData("", "", id);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The client keeps delivering fixes every 1000 ms until it is stopped here.
        super.onDestroy();
        // 退出时停止定位
        mLocClient.stop();
    }

    /**
     * add is the district and firstcity the city from the latest fix that had a city; onResume
     * restores them when no city is picked.
     */
    private String add, firstcity;
    /**
     * True until onResume sees a picked city; initAllCity and onClick use it to choose between the
     * located city and the address bar text.
     */
    private boolean isfirst = true;
    /**
     * Static, so it outlives this fragment instance; written by location fixes, onResume, onClick
     * and initAllCity.
     */
    public static String city = "";
    /**
     * Static handle on the default_category preferences, set in init.
     */
    public static SharedPreferences sp;
    LinearLayout mingdian_ll;
    LinearLayout mingdian_ll_miaoshu;

}
