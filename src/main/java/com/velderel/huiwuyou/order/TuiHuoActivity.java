/*
 * Lets the user request a refund on an order passed in as a serialized OrderInfo under "info". The
 * order price is shown, and the checked radio button's label becomes the reason. Submit requires a
 * reason and an amount above 0 and at most the order price before posting. A 10000 reply with
 * result "1" opens the order list and closes this screen.
 */
package com.velderel.huiwuyou.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.model.OrderInfo;
import com.velderel.huiwuyou.ui.activity.MyOrder2Activity;
import com.velderel.login.model.LoginInfo;

public class TuiHuoActivity extends MyBaseActivity {

	private RadioGroup mGroup;
	private String money;
	private EditText et_refund_money;
	private TextView total;
	// 退款原因
	private String content;
	private OrderInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuihuo);
		setTitle("申请退货");
		// The starting Intent must carry extras with an OrderInfo under "info". Its price must
		// parse as a double for the submit check.
		info = (OrderInfo) getIntent().getExtras().getSerializable("info");
		initView();
	}

	/**
	 * @function：初始化视图
	 */
	private void initView() {
		total = findViewById(R.id.tv_refund_money);
		total.setText(info.price);
		et_refund_money = findViewById(R.id.et_refund_money);

		RadioGroup mGroup = findViewById(R.id.radioGroup);
		// The reason sent is the checked button's display text.
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				// 根据ID获取RadioButton的实例
				RadioButton rb = findViewById(radioButtonId);
				content = rb.getText().toString();
			}
		});
		findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// content stays null until a radio button is checked, which is the case this
				// branch rejects.
				if (!"".equals(content) && content != null) {
					Double maxMoney = Double.parseDouble(info.price);
					money = et_refund_money.getText().toString().trim();
					// An empty or non-numeric amount becomes 0 and then fails the check below. The
					// valid range is above 0 up to the order price.
					if (!money.matches("\\d+\\.?\\d*|\\.\\d+")) {
						money = "0";
					}
					// With an order price of 100, "120" fails the upper bound and "0.5" passes.
					if (Double.parseDouble(money) <= 0
							|| Double.parseDouble(money) > maxMoney) {
						DlgUtil.showToastMessage(TuiHuoActivity.this,
								"退款金额至少要大于0且小于等于" + maxMoney);
					} else {
						submit(money, content);
					}
				} else {
					DlgUtil.showToastMessage(TuiHuoActivity.this, "请选择退款原因");
				}
			}
		});
	}

	/**
	 * indenthao identifies the order; price and opinion carry the amount and reason the caller has
	 * already checked.
	 */
	private void submit(String money, String content) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.userInfo.token);
		params.addBodyParameter("indenthao", info.indenthao);
		params.addBodyParameter("price", money);
		params.addBodyParameter("opinion", content);

		new HttpPost<GsonObjModel<String>>("api/service/index.php?controller=refund", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<String> respObj,
					String orginalJson) {
				// The code is compared ignoring case. A 10000 reply with any result other than "1"
				// shows a failure toast.
				if ("10000".equalsIgnoreCase(respObj.code)) {
					if ("1".equals(respObj.resultCode)) {
						DlgUtil.showToastMessage(TuiHuoActivity.this, "提交成功");
						Intent in = new Intent(TuiHuoActivity.this,
								MyOrder2Activity.class);
						startActivity(in);
						finish();
					} else {
						DlgUtil.showToastMessage(TuiHuoActivity.this, "提交失败");
					}
				}
			}
		};
	}

}
