/*
 * Shows one point-mall item for redemption, keeps the quantity field et_order_01 in step with the
 * unit and total point labels, and lets the user pick a delivery address in ChooseAddressActivity.
 * The item arrives as the serializable extra "obj", and its xprice sets the unit price. num and
 * price are shared by the text watcher, the step buttons and submit. Submitting posts the order to
 * "indent"; when the server answers code "10000" with at least one order, that order's indenthao
 * is posted to "indentok", and the screen closes on success.
 */
package com.velderel.huiwuyou.ui.activity.total;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.mall.bean.ShopBean;
import com.velderel.huiwuyou.model.AddressInfo;
import com.velderel.huiwuyou.model.OrderInfo;
import com.velderel.huiwuyou.order.ChooseAddressActivity;
import com.velderel.login.model.LoginInfo;

import java.util.List;

public class TotalDetailActivity extends MyBaseActivity {

	@ViewInject(R.id.tv_order_01)
	private TextView tv_order_01;// 商品名字

	@ViewInject(R.id.tv_order_11)
	private TextView tv_order_11;// 单件积分

	@ViewInject(R.id.tv_order_13)
	private TextView tv_order_13;// 总积分

	@ViewInject(R.id.iv_order_01)
	private ImageView iv_order_01;

	@ViewInject(R.id.iv_order_02)
	private ImageView iv_order_02;

	@ViewInject(R.id.et_order_01)
	private EditText et_order_01;

	@ViewInject(R.id.btn_submit)
	private Button submit;

	@ViewInject(R.id.tv_name)
	private TextView tv_name;

	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;

	@ViewInject(R.id.tv_detailAddress)
	private TextView tv_detailAddress;

	@ViewInject(R.id.tv_defaultAddress)
	private TextView tv_defaultAddress;

	@ViewInject(R.id.ll_address_container)
	private LinearLayout ll_address_container;

	@ViewInject(R.id.tv_order_02)
	private TextView tv_order_02;

	@ViewInject(R.id.tv_order_15)
	private TextView tv_order_15;

	/**
	 * Quantity shared by the text watcher, the step buttons and submit; it starts at 1 and is
	 * written into the field in onCreate.
	 */
	int num = 1;

	/**
	 * Unit price in points; the 10.0 default is replaced by the item's xprice in onCreate before
	 * any label is drawn.
	 */
	double price = 10.0;

	private ShopBean obj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_total_detail);
		ViewUtils.inject(this);
		// The launching intent must carry the item under "obj", and xprice must parse as a double,
		// or parseDouble throws NumberFormatException.
		obj = (ShopBean) getIntent().getExtras().getSerializable("obj");
		price = Double.parseDouble(obj.xprice);
		// Asks for a digits-only keyboard; the watcher still checks the text against a pattern.
		et_order_01.setInputType(InputType.TYPE_CLASS_NUMBER);
		// This runs before setUpView attaches the watcher, so it does not fire the watcher;
		// setUpView fills the labels directly.
		et_order_01.setText(String.valueOf(num));
		setTitle("兑换商品");
		setUpView();

		findViewById(R.id.rl_address).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TotalDetailActivity.this,
								ChooseAddressActivity.class);
						// Request code 100 is matched in onActivityResult, which also requires
						// result code 5.
						startActivityForResult(intent, 100);
					}

				});
	}

	private void setUpView() {
		tv_order_01.setText(obj.name);
		// The labels concatenate a double, so price 10 and num 3 show "10.0积分" and "30.0积分".
		tv_order_11.setText(price + "积分");
		// tv_order_13 and tv_order_15 both show the same total, and every place that changes num
		// updates both.
		tv_order_13.setText((price * num) + "积分");
		tv_order_15.setText((price * num) + "积分");

		et_order_01.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String value = et_order_01.getText().toString();
				// Emptying the field resets it to "1"; that setText fires this watcher again with
				// "1", which sets num to 1 and redraws the totals.
				if ("".equals(value)) {
					value = "1";
					et_order_01.setText(value);
				}

				// Typed values are taken as they are here; the 1..999 bounds are checked only by
				// the buttons. What is not a number of up to nine digits counts as 0, which submit refuses.
				num = value.matches("\\d{1,9}") ? Integer.parseInt(value) : 0;
				tv_order_13.setText((price * num) + "积分");
				tv_order_15.setText((price * num) + "积分");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@OnClick({ R.id.iv_order_01, R.id.iv_order_02 })
	public void ChangeNumberClick(View v) {
		// Re-reads the field first, so a step starts from what the user typed, not from the last
		// stored num; as in the field's watcher, what is not a number of up to nine digits counts as 0.
		String value = et_order_01.getText().toString();
		num = value.matches("\\d{1,9}") ? Integer.parseInt(value) : 0;
		// Plus goes up to 999 and minus down to 1; from a typed 999 the plus only shows a toast
		// and num stays 999. Each setText below fires the watcher, which recomputes the same num.
		switch (v.getId()) {
		case R.id.iv_order_01:
			if (num < 999) {
				num++;
				et_order_01.setText(String.valueOf(num));
				tv_order_13.setText((price * num) + "积分");
				tv_order_15.setText((price * num) + "积分");
			} else {
				DlgUtil.showToastMessage(this, "请输入一个0--999之间的数字");
			}
			break;
		case R.id.iv_order_02:
			if (num > 1) {
				num--;
				et_order_01.setText(String.valueOf(num));
				tv_order_13.setText((price * num) + "积分");
				tv_order_15.setText((price * num) + "积分");
			} else {
				DlgUtil.showToastMessage(this, "请输入一个0--999之间的数字");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the quantity and the balance locally, places the order through "indent", then confirms
	 * it through pay().
	 */
	@OnClick(R.id.btn_submit)
	public void submit(View v) {
		// num is 0 when the field holds 0, non-digits or more than nine digits.
		if (num < 1) {
			DlgUtil.showToastMessage(this, "请输入一个0--999之间的数字");
			return;
		}
		String userpoint = LoginInfo.userInfo.userpoint;
		// Checks against the cached balance: with 50 points, price 10 and num 6 the need is 60.0,
		// so the order is refused. userpoint must parse as a double.
		if (Double.parseDouble(userpoint) < (price * num)) {
			DlgUtil.showToastMessage(this, "积分不足！");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.userInfo.token);
		params.addBodyParameter("productid", obj.id);
		params.addBodyParameter("num", String.valueOf(num));
		// The point total is sent as the text of a double, e.g. "60.0".
		params.addBodyParameter("point", String.valueOf(num * price));
		new HttpPost<GsonObjModel<List<OrderInfo>>>(
				"api/service/index.php?controller=indent", params, this) {

			@Override
			public void onParseSuccess(
					GsonObjModel<List<OrderInfo>> response, String result) {
				if ("10000".equals(response.code)) {

					// A "10000" answer with an empty list is treated as a missing delivery
					// address; other codes get no handling here.
					if (response.resultCode.size() > 0) {
						pay(response.resultCode.get(0));
					} else {
						DlgUtil.showToastMessage(TotalDetailActivity.this,
								"收货地址不存在，请添加收货地址后重新购买！");
					}
				}
			}
		};
	}

	/**
	 * Element type of the "indentok" response; only the size of the list is read.
	 */
	private class AliPayInfo {
		public String z;
		public String payInfo;
	}

	/**
	 * Second step: confirms the order by its indenthao and finishes the activity only when the
	 * code is "10000" and the list is non-empty.
	 */
	protected void pay(OrderInfo info) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.userInfo.token);
		params.addBodyParameter("indenthao", info.indenthao);
		new HttpPost<GsonObjModel<List<AliPayInfo>>>(
				"api/service/index.php?controller=indentok", params, this) {

			@Override
			public void onParseSuccess(
					GsonObjModel<List<AliPayInfo>> response, String result) {
				if ("10000".equals(response.code)) {
					if (response.resultCode.size() > 0) {
						DlgUtil.showToastMessage(TotalDetailActivity.this,
								"兑换成功！");
						finish();
					}
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 5 on request 100 fills the address area; other results leave it
		// unchanged. The shown address is position followed by address.
		if (100 == requestCode && 5 == resultCode) {
			tv_defaultAddress.setText("收货地址");
			ll_address_container.setVisibility(View.VISIBLE);
			AddressInfo info = (AddressInfo) data.getExtras().getSerializable(
					"info");
			tv_name.setText(info.deliveryname);
			tv_phone.setText(info.deliveryphone);
			tv_detailAddress.setText(info.position + info.address);
		}
	}
}
