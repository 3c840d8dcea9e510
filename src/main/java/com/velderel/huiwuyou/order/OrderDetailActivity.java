/*
 * Shows one order passed in the intent under "info", reveals at most one action button based on
 * its status fields, and fills the order, product and shop views. initView binds the views,
 * initListener routes their clicks to onClick, and initData fills the order fields and starts two
 * POST requests. Their callbacks fill the shop and product sections and store shopInfo,
 * productInfo and phone for later clicks. Taps either open the payment, review, return, shop or
 * product screens with the matching object, or ask for confirmation in a dialog before posting a
 * receipt, refund-confirm or return-cancel request keyed by the order number indenthao.
 */
package com.velderel.huiwuyou.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.DlgUtil;
import com.common.util.TimeUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.mall.Mall_LVI_Activity;
import com.velderel.huiwuyou.mall.bean.AllShopBean;
import com.velderel.huiwuyou.mall.bean.ShopBean;
import com.velderel.huiwuyou.mall.pingjia.PingJia;
import com.velderel.huiwuyou.mall.tuangou.TuanGouActivity;
import com.velderel.huiwuyou.model.OrderInfo;
import com.velderel.huiwuyou.ui.activity.MerchantMapActivity;
import com.velderel.huiwuyou.ui.fragment.HomeFragment;
import com.velderel.login.model.LoginInfo;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailActivity extends MyBaseActivity {

	/**
	 * Source of every order value on screen and of the order number sent in each request; it is
	 * read once from the intent extras.
	 */
	private OrderInfo orderInfo;
	private TextView tv_tuihuo_complete;
	private TextView tv_cancel_tuihuo;
	private TextView tv_not_fahuo;
	private TextView tv_tuihuo;
	private LinearLayout ll_shopDetail;
	private LinearLayout ll_productDetail;
	/**
	 * productInfo and shopInfo are only set by the response callbacks, so they stay null until
	 * those requests succeed and are passed to the detail screens as they are.
	 */
	private ShopBean productInfo;
	private AllShopBean shopInfo;
	private TextView tv_payorder;
	private TextView tv_confirm_order;
	private TextView tv_confirm_refund;
	private TextView tv_pingjia;
	private TextView tv_shopname;
	private TextView tv_shopaddress;
	private TextView tv_distance;
	private ImageView iv_phone;
	/**
	 * Set from the shop response and used both in the dial dialog text and in the tel: URI.
	 */
	private String phone;
	private ImageView iv_pic;
	private TextView tv_productname;
	private TextView tv_productshow;
	private TextView tv_xprice;

	private TextView tv_orderid;
	private TextView tv_userphone;
	private TextView tv_username;
	private TextView tv_useraddress;
	private TextView tv_addtime;
	private TextView tv_num;
	private TextView tv_totalprice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Assumes the launching intent has extras holding an OrderInfo under "info"; without them
		// this line throws.
		orderInfo = (OrderInfo) this.getIntent().getExtras()
				.getSerializable("info");
		setTitle("订单详情");
		// initView must run first, because initListener and initData both dereference the view
		// fields it assigns.
		initView();
		initListener();
		initData();
	}

	private void initListener() {
		tv_cancel_tuihuo.setOnClickListener(this);
		tv_tuihuo.setOnClickListener(this);
		ll_shopDetail.setOnClickListener(this);
		ll_productDetail.setOnClickListener(this);
		tv_payorder.setOnClickListener(this);
		tv_pingjia.setOnClickListener(this);
		tv_confirm_order.setOnClickListener(this);
		tv_confirm_refund.setOnClickListener(this);
		iv_phone.setOnClickListener(this);
		tv_not_fahuo.setOnClickListener(this);
	}

	private void initData() {
		// A null or unlisted status falls through to the last branch. There, only a dd of "0"
		// reveals the review button.
		String status = orderInfo.stauts;
		if ("0".equals(status)) {
			// 未付款
			tv_payorder.setVisibility(View.VISIBLE);
		} else if ("1".equals(status)) {
			// 未退货
			String queren = orderInfo.queren;
			// Within status "1", queren decides the button. For example, queren "2" shows the
			// return button, while any other value leaves all buttons hidden.
			if ("0".equals(queren)) {
				tv_not_fahuo.setVisibility(View.VISIBLE);
			} else if ("1".equals(queren)) {
				tv_confirm_order.setVisibility(View.VISIBLE);
			} else if ("2".equals(queren)) {
				tv_tuihuo.setVisibility(View.VISIBLE);
			}
		} else if ("2".equals(status)) {
			// 等待退款
			tv_confirm_refund.setVisibility(View.VISIBLE);
		} else if ("3".equals(status)) {
			// 退货完成
			tv_tuihuo_complete.setVisibility(View.VISIBLE);
		} else {
			if ("0".equals(orderInfo.dd)) {
				tv_pingjia.setVisibility(View.VISIBLE);
			}
		}
		tv_orderid.setText(orderInfo.indenthao);
		tv_userphone.setText(orderInfo.sphone);
		tv_username.setText(orderInfo.sname);
		tv_useraddress.setText(orderInfo.dizhi);
		String addtime = orderInfo.addtime;
		// The stored addtime is a timestamp that TimeUtil turns into a full date and time string.
		tv_addtime.setText(TimeUtil.stamp2Date(addtime, "yyyy-MM-dd HH:mm:ss"));
		tv_num.setText(orderInfo.num);
		tv_totalprice.setText(orderInfo.price);
		// Only the first comma-separated picture is shown, so "a.jpg,b.jpg" displays a.jpg.
		// productpic must be non-null for the split.
		String[] pic = orderInfo.productpic.split(",");
		BitmapHelp.displayOnImageView(this, iv_pic, pic[0],
				R.drawable.ic_account_avatar_default,
				R.drawable.ic_account_avatar_default);

		// Both requests are asynchronous, so the shop and product sections fill in later, when
		// their callbacks run.
		getMerchantDetail();
		getProductDetail();
	}

	private void initView() {
		tv_tuihuo_complete = findViewById(R.id.tv_tuihuo_complete);
		tv_cancel_tuihuo = findViewById(R.id.tv_cancel_tuihuo);
		// Several view ids differ from their field names (not_fahuo, payorder, confirm_order), so
		// match them against the layout by id.
		tv_not_fahuo = findViewById(R.id.not_fahuo);
		tv_tuihuo = findViewById(R.id.tv_tuihuo);
		ll_shopDetail = findViewById(R.id.ll_shopDetail);
		ll_productDetail = findViewById(R.id.ll_productDetail);
		tv_payorder = findViewById(R.id.payorder);
		tv_confirm_order = findViewById(R.id.confirm_order);
		tv_pingjia = findViewById(R.id.tv_pingjia);
		tv_confirm_refund = findViewById(R.id.tv_confirm_refund);
		iv_phone = findViewById(R.id.iv_phone);
		iv_pic = findViewById(R.id.iv_pic);
		tv_productname = findViewById(R.id.tv_product_name);
		tv_productshow = findViewById(R.id.tv_product_show);
		tv_xprice = findViewById(R.id.tv_xprice);
		tv_shopname = findViewById(R.id.tv_shopname);
		tv_shopaddress = findViewById(R.id.tv_shopaddress);
		tv_distance = findViewById(R.id.tv_distance);

		tv_orderid = findViewById(R.id.tv_orderid);
		tv_userphone = findViewById(R.id.tv_userphone);
		tv_username = findViewById(R.id.tv_username);
		tv_useraddress = findViewById(R.id.tv_useraddress);
		tv_addtime = findViewById(R.id.tv_addtime);
		tv_num = findViewById(R.id.tv_num);
		tv_totalprice = findViewById(R.id.tv_totalprice);
	}

	@Override
	public void onClick(View v) {
		// Base handling runs first, then the switch dispatches on the tapped view's id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.action:

			break;
		case R.id.ll_shopDetail:
			// The intent and bundle declared here are reused by later cases, because all switch
			// cases share one scope.
			Intent intent = new Intent(this, Mall_LVI_Activity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("shopobj", shopInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.iv_phone:
			// The dialog shows the shop phone number. Only confirming it starts the call.
			DlgUtil.showYesNoDlgWithOutTip(OrderDetailActivity.this,
					"拨打客服电话：" + phone, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_CALL dials at once instead of opening the dialer, which
							// requires the CALL_PHONE permission.
							Intent in = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + phone));
							startActivity(in);
						}

					});
			break;
		case R.id.ll_productDetail:
			intent = new Intent(this, TuanGouActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("selectObj", productInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.payorder:
			intent = new Intent(this, PayOrderActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("info", orderInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.confirm_order:
			// Receipt is posted only after the user confirms the warning about receiving the goods
			// first.
			DlgUtil.showYesNoDlg(OrderDetailActivity.this,
					"请在收到货之后再确认！", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							confirmShouhuo(orderInfo.indenthao);
						}

					});
			break;
		case R.id.tv_pingjia:
			Intent pingjiaIntent = new Intent(this, PingJia.class);
			// The review screen gets only the order number, not the whole OrderInfo.
			pingjiaIntent.putExtra("orderId", orderInfo.indenthao);
			startActivity(pingjiaIntent);
			break;
		case R.id.tv_confirm_refund:
			DlgUtil.showYesNoDlg(OrderDetailActivity.this,
					"请在收到退款之后再确认！", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							confirmRefund(orderInfo.indenthao);
						}

					});
			break;
		case R.id.tv_tuihuo:
			Intent tuihuoIntent = new Intent(this, TuiHuoActivity.class);
			Bundle extras = new Bundle();
			extras.putSerializable("info", orderInfo);
			tuihuoIntent.putExtras(extras);
			startActivity(tuihuoIntent);
			break;
		case R.id.tv_cancel_tuihuo:
			DlgUtil.showYesNoDlg(OrderDetailActivity.this, "确认取消退货吗?",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelTuiHuo();
						}
					});
		}
	}

	/**
	 * Posts the login token and the order number to the receipt controller. No call follows
	 * construction; the anonymous callback handles the parsed reply.
	 */
	private void confirmShouhuo(String orderId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("indenthao", orderId);
		new HttpPost<GsonObjModel<String>>("api/service/index.php?controller=receipt", params,
				this) {
			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				// A toast appears only when code is "10000"; resultCode "1" means success and any
				// other value means failure. Other codes show nothing.
				if ("10000".equalsIgnoreCase(response.code)) {
					if ("1".equals(response.resultCode)) {
						DlgUtil.showToastMessage(OrderDetailActivity.this,
								"确认成功");
					} else {
						DlgUtil.showToastMessage(OrderDetailActivity.this,
								"确认失败");
					}
				}
			}
		};
	}

	/**
	 * Same flow as confirmShouhuo, but it posts to the userrefundok controller.
	 */
	private void confirmRefund(String orderId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("indenthao", orderId);
		new HttpPost<GsonObjModel<String>>("api/service/index.php?controller=userrefundok", params,
				this) {
			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				if ("10000".equalsIgnoreCase(response.code)) {
					if ("1".equals(response.resultCode)) {
						DlgUtil.showToastMessage(OrderDetailActivity.this,
								"确认成功");
					} else {
						DlgUtil.showToastMessage(OrderDetailActivity.this,
								"确认失败");
					}
				}
			}
		};
	}

	private void getMerchantDetail() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("shopid", orderInfo.shopid);

		new HttpPost<GsonObjModel<List<AllShopBean>>>("/api/service/index.php?controller=shop.list",
				params, this) {
			@Override
			public void onParseSuccess(
					GsonObjModel<List<AllShopBean>> response, String result) {
				// Requires a "10000" code and a non-empty list; only the first shop in the list is
				// used.
				if ("10000".equalsIgnoreCase(response.code)
						&& response.resultCode.size() > 0) {
					shopInfo = response.resultCode.get(0);
					tv_shopname.setText(shopInfo.shopname);
					tv_shopaddress.setText(shopInfo.address);
					phone = shopInfo.phone;
					String dis = formatDistance(shopInfo.latitude,
							shopInfo.longitude);
					// Distance text is suffixed with " km" and is "0.00" when no user location is
					// known.
					tv_distance.setText(dis + " km");
				}
			}
		};
	}

	/**
	 * Returns the distance between the shop and the user's position held in HomeFragment, with two
	 * decimals.
	 */
	private String formatDistance(String latitude, String longitude) {
		String distanceText;
		// An empty or null user latitude gives "0.00" without parsing; otherwise, non-numeric
		// coordinates throw from parseDouble.
		if ("".equals(HomeFragment.latitude) || HomeFragment.latitude == null) {
			distanceText = "0.00";
		} else {
			Double mLat = Double.parseDouble(HomeFragment.latitude);
			Double mLong = Double.parseDouble(HomeFragment.longitude);
			Double shopLat = Double.parseDouble(latitude);
			Double shopLong = Double.parseDouble(longitude);
			// Shop coordinates are passed first and user coordinates second.
			double distance = MerchantMapActivity.getDistance(shopLat, shopLong,
					mLat, mLong);
			DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
			// getDistance's value is divided by 1000 before formatting. For example, 1534.6
			// becomes 1.5346, which formats as "1.53".
			distance = distance / 1000;
			distanceText = df.format(distance);
		}
		return distanceText;
	}

	/**
	 * Looks up the ordered product by productid and fills the name, first show entry and xprice
	 * views.
	 */
	private void getProductDetail() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("productid", orderInfo.productid);

		new HttpPost<GsonObjModel<List<ShopBean>>>("api/service/index.php?controller=product.list",
				params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<List<ShopBean>> response,
					String result) {
				if ("10000".equalsIgnoreCase(response.code)
						&& response.resultCode.size() > 0) {
					productInfo = response.resultCode.get(0);
					tv_productname.setText(productInfo.name);
					// Shows only the first productshow entry; an empty list would throw here.
					tv_productshow.setText(productInfo.productshow.get(0));
					tv_xprice.setText(productInfo.xprice);
				}
			}
		};
	}

	/**
	 * Posts the token taken from LoginInfo.userInfo, the order number and the fixed pair tion=q to
	 * the refunddel controller.
	 */
	private void cancelTuiHuo() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.userInfo.token);
		params.addBodyParameter("indenthao", orderInfo.indenthao);
		params.addBodyParameter("tion", "q");
		new HttpPost<GsonObjModel<String>>("api/service/index.php?controller=refunddel", params,
				this) {
			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				if ("10000".equalsIgnoreCase(response.code)) {
					// In this reply, resultCode "1" shows the failure toast and "0" the success
					// toast; any other value shows nothing.
					if ("1".equals(response.resultCode)) {
						DlgUtil.showToastMessage(OrderDetailActivity.this,
								"操作失败,请稍候再试");
					} else if ("0".equals(response.resultCode)){
						DlgUtil.showToastMessage(OrderDetailActivity.this,
								"取消成功");
					}
				}
			}
		};
	}

}
