/*
 * Edits an existing delivery address, with the form prefilled from the AddressInfo passed in the
 * intent under "info". The "完成" action reads the trimmed fields, validates them and posts the
 * update with the login token and the address id. A reply code of "10000" closes the screen. Any
 * other code, or a parse error, shows the server message and leaves the form open. The region text
 * is picked in a popup anchored at the bottom of the page.
 */
package com.velderel.huiwuyou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.areachoose.view.AddressPopupWindow;
import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.StringUtils;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.model.AddressInfo;
import com.velderel.login.model.LoginInfo;

public class ModifyAddressActivity extends MyBaseActivity {
	private CheckBox mCb_default;//默认地址
	private EditText mEdt_name;//收货人
	private EditText mEdt_phone;//电话
	private EditText mEdt_post;//邮编
	private EditText mEdt_addressDetail;//详细地址	
	private TextView mTv_address;//省市
	private AddressInfo mInfo;
	private String mName;
	private String mPhone;
	private String mPost;
	private String mAddressDetail;
	private String mAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must come before setListener and initData, because both use the view fields.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		setTitle("修改收货地址");
		setEdit("完成");
		initView();
		setListener();
		initData();
	}
	
	private void initData() {
		Intent intent = getIntent();
		// The record read here also supplies the id that modifyAddress later posts as address_id.
		mInfo = (AddressInfo) intent.getExtras().getSerializable("info");
		if (mInfo!=null) {
			mEdt_name.setText(mInfo.deliveryname);
			mEdt_phone.setText(mInfo.deliveryphone);
			mEdt_addressDetail.setText(mInfo.address);
			mTv_address.setText(mInfo.position);
			mEdt_post.setText(mInfo.postcode);
			// Checked only when mark is exactly "1"; any other value, null included, leaves the
			// box unchecked.
			mCb_default.setChecked(("1").equals(mInfo.mark));
		}
	}
	
	private void initView() {
		mCb_default = findViewById(R.id.cb_default);
		mEdt_name = findViewById(R.id.edt_name);
		mEdt_phone = findViewById(R.id.edt_phone);
		mEdt_post = findViewById(R.id.edt_post);
		mEdt_addressDetail = findViewById(R.id.edt_address_detail);
		mTv_address = findViewById(R.id.tv_address_value);
	}
	
	private void setListener() {
		/**
		 * 默认地址的监听
		 */
		mCb_default.setOnClickListener(this);
		mTv_address.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAddressPopup();
			}
		});
		
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.tv_edit).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The fields are copied into members on each tap, so check and modifyAddress see
				// the values as they were at that tap.
				mName = mEdt_name.getText().toString().trim();
				mPhone = mEdt_phone.getText().toString().trim();
				mAddressDetail = mEdt_addressDetail.getText().toString().trim();
				mPost = mEdt_post.getText().toString().trim();
				mAddress = mTv_address.getText().toString().trim();
				//修改收货地址
				if (check()) {
					modifyAddress();
				}				
			}
		});
	}
	
	/**
	 * 地区选择的PopupWindows
	 */
	private void showAddressPopup() {
		// The picker is given mTv_address, and the region sent on save is whatever text that view
		// shows at that moment.
		AddressPopupWindow popupwindow = new AddressPopupWindow(this, mTv_address);
		popupwindow.showAtLocation( (View) findViewById(R.id.ll_myaddress), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * 输入校验
	 * @return
	 */
	private boolean check() {
		// Checks run in order and stop at the first failure with one toast: name and phone
		// non-empty, phone format, region and detail non-empty, then postcode. Example: with a
		// valid name and phone, a chosen region and an empty detail, only "地址不能为空" is shown and
		// false is returned, so the postcode is never checked.
		boolean isCheck = false;
		if (!"".equals(mPhone)&&!"".equals(mName)) {	
			if (!StringUtils.CheckIsPhone(mPhone)) {
				DlgUtil.showToastMessage(getApplicationContext(), "手机号输入有误");
			}else{
				//检测地址
				if ("".equals(mAddress)||"".equals(mAddressDetail)) {
					DlgUtil.showToastMessage(getApplicationContext(), "地址不能为空");
				}else{	
					if (StringUtils.CheckIsPostCode(mPost)) {						
						isCheck = true;
					}else{
						DlgUtil.showToastMessage(getApplicationContext(), "邮政编码必须为6位数字");
					}					
				}
			}
		}else{
			DlgUtil.showToastMessage(getApplicationContext(), "收货人姓名或手机号不能为空");
		}
		return isCheck;
	}
	
	/**
	 * 修改收货地址
	 */
	private void modifyAddress() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("address_id", mInfo.id);
		params.addBodyParameter("position", mAddress);
		params.addBodyParameter("deliveryname", mName);
		params.addBodyParameter("deliveryphone", mPhone);
		params.addBodyParameter("address", mAddressDetail);
		params.addBodyParameter("postcode", mPost);
		// "default" is sent only when the box is checked; an unchecked box sends no such field at
		// all.
		if (mCb_default.isChecked()) {
			params.addBodyParameter("default", "1");
		}
		
		new HttpPost<GsonObjModel<String>>(
				"/api/service/index.php?controller=update.address", params,
				ModifyAddressActivity.this) {

			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				// Success closes the screen with no message; a failure code keeps the user's edits
				// in place.
				if ("10000".equals(response.code)) {	
					ModifyAddressActivity.this.finish();
				} else {
					DlgUtil.showToastMessage(ModifyAddressActivity.this,
							"错误信息:" + response.message);
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				DlgUtil.showToastMessage(ModifyAddressActivity.this, "错误信息:"
						+ response.message);
			}
		};
	}
}
