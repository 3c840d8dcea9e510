/*
 * Registers an account with user type 2 from a phone number, password, ID card, bank card and
 * Alipay account. onClick validates the inputs, then stores the phone number in the app settings
 * preferences and removes any saved password. It then posts all the values to the register
 * endpoint. On code 10000 the returned user id, the phone and the password go to Register2Activity
 * and the hosting activity is finished; code 20000 shows the server message.
 */
package com.velderel.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.StringUtils;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.login.model.LoginInfo;
import com.velderel.login.model.UserInfo;

public class CompanyRegisterFragment extends Fragment implements View.OnClickListener {

	// 缓存Fragment view
	private View rootView;

	private EditText mEt_userName, mEt_pwd, mEt_identityCard, mEt_bankCard, mEt_aliPay;

	private TextView mTv_submit;

	/** 上下文 */
	private Context mContext;

	private String mPhoneVal, mPwdVal, mIdentityCardVal, mBankCardVal, mAliPayVal;

	private SharedPreferences mSharePreferences;

	private UserInfo mInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_register_company, null);
			// mContext is taken only when the view is first inflated and is reused for every later
			// toast and request.
			mContext = rootView.getContext();

		} else {

			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		// Runs on every call, cached view or not, so the fields are bound again and the click
		// listener set again each time.
		initView(rootView);

		return rootView;
	}

	private void initView(View view) {
		// 手机
		mEt_userName = view.findViewById(R.id.edt_user_name);
		// 密码
		mEt_pwd = view.findViewById(R.id.edt_pwd);
		// 身份证
		mEt_identityCard = view.findViewById(R.id.edt_identity_card);
		// 银行卡
		mEt_bankCard = view.findViewById(R.id.edt_bank_card);
		// 支付宝
		mEt_aliPay = view.findViewById(R.id.edt_alipay);
		// 提交按钮
		mTv_submit = view.findViewById(R.id.submit);
		mTv_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.submit == v.getId()) {
			mPhoneVal = mEt_userName.getText().toString().trim();
			mPwdVal = mEt_pwd.getText().toString().trim();
			mIdentityCardVal = mEt_identityCard.getText().toString().trim();
			mBankCardVal = mEt_bankCard.getText().toString().trim();
			mAliPayVal = mEt_aliPay.getText().toString().trim();

			// Checks stop at the first failure in this order: phone or password empty, phone
			// format, password format, Alipay empty, bank card format, ID card format.
			if ("".equals(mPhoneVal) || "".equals(mPwdVal)) {
				DlgUtil.showToastMessage(mContext, "用户名或密码不能为空");
			} else if (!StringUtils.CheckIsPhone(mPhoneVal)) {
				DlgUtil.showToastMessage(mContext, "手机号输入有误");
			} else if (!StringUtils.CheckIsPwd(mPwdVal)) {
				DlgUtil.showToastMessage(mContext, "密码格式不正确");
			} else if ("".equals(mAliPayVal) || "".equals(mAliPayVal)) {
				DlgUtil.showToastMessage(mContext, "支付宝账号不能为空");
			} else if (!StringUtils.CheckIsBankCard(mBankCardVal)) {
				DlgUtil.showToastMessage(mContext, "银行卡号格式不正确");
			} else if (!StringUtils.CheckIsIDCard(mIdentityCardVal)) {
				DlgUtil.showToastMessage(mContext, "身份证号不正确");
			} else {
				// 调用存储信息的方法
				mSharePreferences = this.getActivity().getSharedPreferences(LoginInfo.App_Setting, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mSharePreferences.edit();
				// Only the phone number is kept; removing mPwd drops any password stored there
				// earlier, and commit writes synchronously before the request is made.
				editor.putString("mPhone", mPhoneVal);
				editor.remove("mPwd");
				editor.commit();
				getCodeFromServer();
			}
		}
	}

	// 提交注册信息
	private void getCodeFromServer() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mPhoneVal);
		params.addBodyParameter("userpass", mPwdVal);
		// The fixed user type goes out as the string "2".
		params.addBodyParameter("usertype", String.valueOf(2));
		params.addBodyParameter("dentitycard", mIdentityCardVal);
		params.addBodyParameter("bankcard", mBankCardVal);
		params.addBodyParameter("alipaycard", mAliPayVal);
		new HttpPost<GsonObjModel<UserInfo>>("/api/service/index.php?controller=register.userpass", params, mContext) {

			@Override
			public void onParseSuccess(GsonObjModel<UserInfo> response, String result) {
				if ("10000".equals(response.code)) {
					// resultCode carries the parsed UserInfo here; its id is passed on as the "id"
					// extra together with the typed phone and password.
					mInfo = response.resultCode;
					Intent it = new Intent(mContext, Register2Activity.class);
					it.putExtra("id", mInfo.id);
					it.putExtra("phone", mPhoneVal);
					it.putExtra("pwd", mPwdVal);
					CompanyRegisterFragment.this.startActivity(it);
					// The host activity is finished, so going back from Register2Activity does not
					// return to this form.
					CompanyRegisterFragment.this.getActivity().finish();
				} else if ("20000".equals(response.code)) {
					DlgUtil.showToastMessage(mContext, "错误信息:" + response.message);
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				DlgUtil.showToastMessage(mContext, "错误信息:" + response.message);
			}
		};
	}

}
