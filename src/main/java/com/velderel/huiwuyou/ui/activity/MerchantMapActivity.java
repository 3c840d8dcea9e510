/*
 * Starts Baidu location updates, centers the map on the first fix and uses that fix to ask the
 * server for shops within 5000 meters. The first fix and the server reply each become a Message
 * for the main-thread handler. The handler sends the request and later draws the markers. Each
 * shop with coordinates becomes a marker recorded in the shops map. Tapping a marker opens a popup
 * whose body leads to the shop page and whose navigation link passes the saved first fix and the
 * shop's point to the Baidu map app; a button cycles the my-location display mode.
 */
package com.velderel.huiwuyou.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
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
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.mall.Mall_LVI_Activity;
import com.velderel.huiwuyou.mall.bean.AllShopBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图导航：定位当前位置，显示附近门店并可发起导航
 */
public class MerchantMapActivity extends MyBaseActivity {
	public static final String TAG = "MerchantMapActivity";
	private static final String APP_FOLDER_NAME = "huiwuyou";
	private String mSDCardPath = null;

	/**
	 * GETDATA (1) and INIT_OVERLAY (0) are the two message codes the handler tells apart, so they
	 * must stay distinct.
	 */
	public static final int GETDATA = 1;
	
	
	// 定位相关
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private LocationMode mCurrentMode;
	private BitmapDescriptor mCurrentMarker;
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	/**
	 * Guards the one-time centering and shop request. The location client keeps calling back about
	 * once a second, so without this flag every fix would re-center the map and send a new
	 * request.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	private Button requestLocButton;
	
	/**
	 * Filled only by a successful server reply, before INIT_OVERLAY is posted; initOverlay
	 * iterates over it.
	 */
	private List<AllShopBean> mInfos;
	/** The shop of each marker: the map has one click listener, set again for every marker. */
	private Map<Marker, AllShopBean> shops = new HashMap<Marker, AllShopBean>();
	private BitmapDescriptor bitmap = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);

	protected static final int INIT_OVERLAY = 0;
	/**
	 * Assigned once, from the first fix, and not updated by later fixes. Both the shop request and
	 * every navigation start use that first position.
	 */
	private BDLocation myLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initLocation, which turns on the location layer through
		// mBaiduMap. initLocation sets mCurrentMode to NORMAL, and the button's switch reads that
		// value when clicked.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_merchant_map);
		setTitle("地图导航");
		initView();
		initLocation();
		initListener();
	}

	private void initView() {
		
		mMapView = findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// Zoom 16 is applied before any location arrives; the first fix later only moves the
		// center and keeps this zoom.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
		mBaiduMap.setMapStatus(msu);
		
		// 隐藏logo
		View child = mMapView.getChildAt(1);
		// The map view's second child is hidden only when it is an ImageView; otherwise nothing is
		// hidden.
		if (child instanceof ImageView) {
			child.setVisibility(View.GONE);
		}

		requestLocButton = findViewById(R.id.button1);
		requestLocButton.setText("普通");
	}

	private void initListener() {
		
		
		requestLocButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click advances one step, NORMAL to FOLLOWING to COMPASS and back to NORMAL,
				// and the label names the new mode. The configuration takes effect at once, and
				// the location listener reapplies mCurrentMode on every fix.
				switch (mCurrentMode) {
				case NORMAL:
					requestLocButton.setText("跟随");
					mCurrentMode = LocationMode.FOLLOWING;
					mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
							mCurrentMode, true, mCurrentMarker));
					break;
				case COMPASS:
					requestLocButton.setText("普通");
					mCurrentMode = LocationMode.NORMAL;
					mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
							mCurrentMode, true, mCurrentMarker));
					break;
				case FOLLOWING:
					requestLocButton.setText("罗盘");
					mCurrentMode = LocationMode.COMPASS;
					mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
							mCurrentMode, true, mCurrentMarker));
					break;
				default:
					break;
				}
			}
		});
		
	}

	private void initLocation() {
		mCurrentMode = LocationMode.NORMAL;
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// Coordinates come back as "bd09ll", and they are passed unchanged to the map layer, the
		// server request and navigation.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A 1000 ms span keeps onReceiveLocation firing until onDestroy stops the client.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);// 需要地址信息
		option.setNeedDeviceDirect(true);// 需要设备方向
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * Flat approximation in meters. The longitude difference, scaled by the cosine of the mean
	 * latitude, gives the east-west leg, and the latitude difference gives the north-south leg.
	 * Example: two points on the equator one degree of longitude apart give x = π × 6371229 / 180
	 * ≈ 111199 m and y = 0, so the result is about 111.2 km.
	 */
	public static double getDistance(double lat1, double longt1, double lat2,
			double longt2) {
		double distance = 0.0;
		double PI = Math.PI;// 圆周率
		double R = 6371229.0;// 地球半径
		double x = (longt2 - longt1) * PI * R
				* Math.cos(((lat1 + lat2) / 2) * PI / 180) / 180;
		double y = (lat2 - lat1) * PI * R / 180;
		distance = Math.hypot(x, y);// 求直角三角形的斜边长度
		return distance;
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Every fix refreshes the my-location dot with its accuracy radius, direction and
			// position, then reapplies the current display mode.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())// 半径
					.direction(location.getDirection()).latitude(location.getLatitude())// 纬度
					.longitude(location.getLongitude())//经度
					.build();
			mBaiduMap.setMyLocationData(locData);
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
					mCurrentMode, true, mCurrentMarker));
			if (isFirstLoc) {
				isFirstLoc = false;
				/**
				 * 设置当前位置定位图标为中心
				 */
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());//定位数据经纬度

				Log.i("MerchantMapActivity", location.getLatitude() + "我的位置"
						+ location.getLongitude() + location.getCity());
				// Only the center moves to the fix; the zoom set in initView is kept.
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				myLocation = location;
				// 首次定位后获取附近门店
				Message msg = Message.obtain();
				msg.what = GETDATA;
				handler.sendMessage(msg);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		// Stopping the client ends the periodic callbacks before the layer is disabled and the map
		// view destroyed.
		super.onDestroy();
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
	}

	/**
	 * 获取服务器的门店数据
	 * @param longitude
	 * @param latitude
	 */
	private void getMerchantFromServer(double longitude, double latitude) {
		// All body fields are strings: the first fix's position and a fixed radius of 5000 meters.
		RequestParams params = new RequestParams();
		params.addBodyParameter("longitude", String.valueOf(longitude));//位置的经度
		params.addBodyParameter("latitude", String.valueOf(latitude));//纬度
		params.addBodyParameter("distance", String.valueOf(5000));//m
		new HttpPost<GsonObjModel<List<AllShopBean>>>(
				"/api/service/index.php?controller=nearby.shops", params,
				MerchantMapActivity.this) {

			@Override
			public void onParseSuccess(
					GsonObjModel<List<AllShopBean>> response, String result) {
				// "10000", compared ignoring case, marks success. Any other code shows the server
				// message and draws no markers, and the base onParseSuccess runs in both branches.
				if ("10000".equalsIgnoreCase(response.code)) {
					mInfos = response.resultCode;
					Message msg = Message.obtain();
					msg.what = INIT_OVERLAY;
					handler.sendMessage(msg);
				} else {
					DlgUtil.showToastMessage(MerchantMapActivity.this,
							"错误信息:" + response.message);
				}
				super.onParseSuccess(response, result);
			}

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				DlgUtil.showToastMessage(MerchantMapActivity.this, "错误信息:"
						+ response.message);
				super.onParseError(response, result);
			}

		};
	}

	/**
	 * Messages run one at a time on the creating thread. GETDATA sends the request from
	 * myLocation, and INIT_OVERLAY draws markers from mInfos.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case INIT_OVERLAY:
				initOverlay();
				break;
			case GETDATA:
				// 获取数据
				double longitude = myLocation.getLongitude();//经度
				double latitude = myLocation.getLatitude();
				getMerchantFromServer(longitude,latitude);				
				break;
			default:
				break;
			}
		};
	};

	// 定义标注物
	private void initOverlay() {
		// Shops whose longitude or latitude string is empty get no marker. The others are parsed
		// as doubles, latitude first as LatLng expects.
		for (int i = 0; i < mInfos.size(); i++) {
			final AllShopBean info = mInfos.get(i);
			String longitude = info.longitude;
			String latitude = info.latitude;
			if ("".equals(longitude)||"".equals(latitude)) {
				
			}else{
				LatLng point = new LatLng(Double.valueOf(latitude),
					Double.valueOf(longitude));
			
				// 构建MarkerOption，用于在地图上添加Marker
				OverlayOptions mOverlayoption = new MarkerOptions().position(point)
						.icon(bitmap).zIndex(10);
				// 在地图上添加Marker，并显示
				final Marker mMarker = (Marker) (mBaiduMap.addOverlay(mOverlayoption));
				// Keyed by the Marker that addOverlay returns, which is how a click finds its
				// shop.
				shops.put(mMarker, info);
				
				// Whichever instance is current serves every marker, because it resolves the
				// tapped marker through shops instead of using the captured info.
				mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
	
					@Override
					public boolean onMarkerClick(final Marker marker) {
						// A marker missing from shops gets no popup, yet the click is still
						// consumed by returning true.
						final AllShopBean info = shops.get(marker);
						if (info != null) {
							LatLng latLng = marker.getPosition();//点的坐标
							Point p = mBaiduMap.getProjection().toScreenLocation(
									latLng);// 经纬度转换为屏幕坐标
							
							View view = getLayoutInflater()
									.inflate(R.layout.overlaypopup, null);
							LinearLayout container = view.findViewById(R.id.ll_container);
							TextView tv_name = view
									.findViewById(R.id.tv_corp_name);
							TextView tv_address = view
									.findViewById(R.id.tv_corp_address);
							TextView tv_navi = view
									.findViewById(R.id.tv_goto_navi);
							View parent = getWindow().getDecorView();
	
							PopupWindow popup = new PopupWindow(MerchantMapActivity.this);
							popup.setContentView(view);
							popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
							popup.setHeight(LayoutParams.WRAP_CONTENT);
							popup.setFocusable(true);
							popup.setOutsideTouchable(true);
							popup.update();
							final ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
							popup.setBackgroundDrawable(dw);
							// The popup is placed from the marker's screen point, shifted 150 px
							// left and 120 px up. Example: a marker at (540, 900) puts the popup
							// at (390, 780).
							popup.showAtLocation(parent, Gravity.NO_GRAVITY, p.x - 150, p.y - 120);
							tv_name.setText(info.shopname);
							tv_address.setText(info.address);
	
							container.setOnClickListener(new OnClickListener() {
	
								@Override
								public void onClick(View v) {
									
									Intent intent = new Intent(MerchantMapActivity.this,
											Mall_LVI_Activity.class);
									Bundle bundle = new Bundle();
									// The whole shop bean is handed to the shop page under the key
									// "shopobj".
									bundle.putSerializable("shopobj", info);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							});
	
							/**
							 * tv_goto_navi监听,调用startNavi
							 */
							tv_navi.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The start is the saved first fix, not the latest position.
									// The end parses the shop's strings, which were non-empty when
									// the marker was created.
									LatLng start = new LatLng(myLocation.getLatitude(),myLocation.getLongitude());//起始点
									LatLng end = new LatLng(Double.parseDouble(info.latitude),Double.parseDouble(info.longitude));//结束点
									startNavi(start,end);
								}
							});
						}
						return true;
					}
				});
			};
			
			
		}
	}

	
	/**
	 * 开始导航
	 * @param start
	 * @param end
	 */
	public void startNavi(LatLng start,LatLng end) {
	    // 构建 导航参数
	    NaviParaOption para = new NaviParaOption()
	            .startPoint(start).endPoint(end)
	            .startName("").endName("");
	    // If the map app cannot navigate, the user is told so.
	    try {
	        // Navigation opens in the separate Baidu map app, not inside this activity.
	        BaiduMapNavigation.openBaiduMapNavi(para, this);
	    } catch (BaiduMapAppNotSupportNaviException e) {
	        e.printStackTrace();
	        DlgUtil.showToastMessage(this, "无法导航，请安装或更新百度地图");
	    }

	}

}
