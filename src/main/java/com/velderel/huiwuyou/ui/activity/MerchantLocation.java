/*
 * Shows one shop, passed in as an AllShopBean under "shopobj", as a marker on a Baidu map while
 * tracking the device location. initView creates the map. initLocation starts one-second location
 * updates that feed the my-location layer through MyLocationListenner. initOverlay places the shop
 * marker and centres the map on it. Tapping the marker opens a popup with the shop name and
 * address: tapping its body opens Mall_LVI_Activity for the same shop, and its navigation label
 * hands the first location fix and the shop coordinates to the Baidu Map app.
 */
package com.velderel.huiwuyou.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.common.activity.MyBaseActivity;
import com.common.util.DlgUtil;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.mall.Mall_LVI_Activity;
import com.velderel.huiwuyou.mall.bean.AllShopBean;

import java.util.List;

/**
 * 在地图上显示商家位置，点击标记弹出商家信息并可发起导航
 */
public class MerchantLocation extends MyBaseActivity {
    private static final String APP_FOLDER_NAME = "huiwuyou";

    private MapView mMapView;
    protected static final int INIT_OVERLAY = 0;
    public static final int GETDATA = 1;
    public static final String TAG = "MerchantMapActivity";

    private Button requestLocButton;
    private BaiduMap mBaiduMap;
    private String mSDCardPath = null;
    private MyLocationConfiguration.LocationMode mCurrentMode;

    /**
     * Holds the first location fix only; it stays null until then, and navigation does nothing
     * while it is null.
     */
    private BDLocation myLocation;

    // 定位相关
    private LocationClient mLocClient;
    /**
     * Receives every fix once registered with the location client in initLocation.
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    private BitmapDescriptor mCurrentMarker;

    private List<AllShopBean> mInfos;
    private AllShopBean info;

    private String longitude;
    private String latitude;

    /**
     * Marker icon for the shop, loaded once when the activity is constructed.
     */
    private BitmapDescriptor bitmap = BitmapDescriptorFactory

    .fromResource(R.drawable.icon_gcoding);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because it creates mBaiduMap, which both initLocation and
        // initOverlay use.
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_merchant_map);
        setTitle("地图导航");
        initView();
        initLocation();
        initOverlay();
    }

    private void initView() {
        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Sets the starting zoom level to 16 before any marker is placed.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
        mBaiduMap.setMapStatus(msu);
        requestLocButton = findViewById(R.id.button1);
        requestLocButton.setVisibility(View.GONE);

        // 隐藏百度logo
        View child = mMapView.getChildAt(1);
        // Relies on the map view's second child being the logo image; the instanceof guard leaves
        // everything visible if the layout differs.
        if (child instanceof ImageView) {
            child.setVisibility(View.GONE);
        }

    }

    private void initLocation() {
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // Enables the my-location layer so the data set in onReceiveLocation is drawn.
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Fixes arrive in bd09ll coordinates and are passed unchanged to the map layer and to
        // navigation.
        option.setCoorType("bd09ll");
        // A 1000 ms span makes the client report a fix every second, and each one refreshes the
        // location layer.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view is forwarded the activity lifecycle so it pauses and resumes with it.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates, turns off the location layer, then destroys the map view.
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
    }

    /**
     * 初始化覆盖物
     */
    private void initOverlay() {
        // The activity must be started with extras holding an AllShopBean under "shopobj"; without
        // extras, getExtras() returns null and this line throws.
        info = (AllShopBean) getIntent().getExtras().getSerializable("shopobj");

        longitude = info.longitude;
        latitude = info.latitude;
        // The marker and its click listener are added only when both coordinate strings are
        // non-empty; they must then parse as doubles, or Double.valueOf throws.
        if (!"".equals(longitude) && !"".equals(latitude)) {
            // LatLng takes latitude first, then longitude.
            LatLng point = new LatLng(Double.valueOf(latitude),
                    Double.valueOf(longitude));
            OverlayOptions mOverlayoption = new MarkerOptions()

            .position(point).icon(bitmap).zIndex(10);
            // The marker is kept so the click listener can tell the shop marker apart from any
            // other.
            final Marker mMarker = (Marker) mBaiduMap.addOverlay(mOverlayoption);
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(point);

            // Animates the map centre to the shop rather than jumping there.
            mBaiduMap.animateMapStatus(update);
            mBaiduMap
                    .setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            // Only the shop marker opens the popup, but the method returns true
                            // for any marker, so every marker click is consumed.
                            if (marker == mMarker) {
                                LatLng llA = marker.getPosition();
                                // 将标记的地理坐标转换成屏幕坐标
                                Point mPoint = mBaiduMap.getProjection().toScreenLocation(
                                        llA);
                                // 构建一个自定义的弹出窗口需要的绘制的View
                                View popupView = getLayoutInflater()
                                        .inflate(R.layout.overlaypopup, null);
                                LinearLayout container = popupView
                                        .findViewById(R.id.ll_container);

                                TextView tv_name = popupView
                                        .findViewById(R.id.tv_corp_name);
                                TextView tv_address = popupView
                                        .findViewById(R.id.tv_corp_address);
                                TextView tv_navi = popupView
                                        .findViewById(R.id.tv_goto_navi);
                                View parent = getWindow().getDecorView();
                                PopupWindow popup = new PopupWindow(
                                        MerchantLocation.this);
                                popup.setContentView(popupView);
                                popup.setWidth(LayoutParams.WRAP_CONTENT);
                                popup.setHeight(LayoutParams.WRAP_CONTENT);
                                // Together with the background set below, these settings let a tap
                                // outside the popup dismiss it.
                                popup.setFocusable(true);
                                popup.setOutsideTouchable(true);
                                popup.update();
                                // 如果希望所有窗体实现透明效果一定要加上这句
                                ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
                                popup.setBackgroundDrawable(dw);
                                tv_name.setText(info.shopname);
                                tv_address.setText(info.address);

                                // Tapping the popup body opens the shop page, passing the same
                                // bean under the same "shopobj" key.
                                container
                                        .setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                /* 进入该店铺详情页面 */
                                                    Intent intent = new Intent(MerchantLocation.this,Mall_LVI_Activity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("shopobj", info);
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);
                                            }
                                        });
                                tv_navi.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 尚未定位成功时无法导航
                                        if (myLocation == null) {
                                            return;
                                        }
                                        // The start point is the stored first fix, not the latest
                                        // one.
                                        LatLng startLatLng=new LatLng(myLocation.getLatitude(),myLocation.getLongitude());
                                        // The shop coordinates are parsed again from the bean's
                                        // strings for the end point.
                                        LatLng endLatLng=new LatLng(Double.parseDouble(info.latitude),Double.parseDouble(info.longitude));
                                        startNavi(startLatLng, endLatLng);
                                    }
                                });
                                // With NO_GRAVITY the offsets are absolute window coordinates.
                                // Example: a marker at screen point (540, 900) puts the popup's
                                // top-left corner at (280, 780), 260 px left of and 120 px above
                                // the marker.
                                popup.showAtLocation(parent, Gravity.NO_GRAVITY,
                                        mPoint.x - 260, mPoint.y - 120);

                            }

                            return true;
                        }
                    });

        }
    }

    private void initPopupWindow() {

    }

    /**
     * 开始导航
     * @param sP
     * @param eP
     */
    public void startNavi(LatLng sP, LatLng eP) {
        // 构建 导航参数
        NaviParaOption para = new NaviParaOption().startPoint(sP).endPoint(eP)
                .startName("").endName("");
        try {
            // If the installed Baidu Map app cannot navigate, the user is told so.
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            // The stack trace is printed and the toast asks the user to install or update Baidu
            // Map.
            e.printStackTrace();
            DlgUtil.showToastMessage(this, "无法导航，请安装或更新百度地图");
        }
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Called for every fix, about once a second. Each call refreshes the location layer, and
         * only the first call also stores the fix in myLocation.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // Accuracy comes from the fix radius and heading from its direction, so the layer
            // draws both the uncertainty circle and the bearing.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            // The configuration is set again on every fix, with mCurrentMode, direction display
            // enabled, and mCurrentMarker as the icon.
            mBaiduMap
                    .setMyLocationConfigeration(new MyLocationConfiguration(
                            mCurrentMode, true, mCurrentMarker));

            // Only the first fix is logged and stored in myLocation.
            if (isFirstLoc) {
                isFirstLoc = false;
                Log.i(TAG,location.getLatitude() + "我的位置"
                        + location.getLongitude() + location.getCity());
                myLocation = location;
            }

        }

        /**
         * Left empty; POI callbacks are ignored.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Starts true and is set false after the first fix and never reset, so myLocation keeps that
     * first fix for the life of the activity.
     */
    boolean isFirstLoc = true;
}
