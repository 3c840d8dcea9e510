/*
 * Shows the personal sign-up form for a phone number and password. It validates them, records the
 * phone in the shared App_Setting preferences and posts the registration request. On success it
 * opens Register3Activity with the phone, the returned id and the password, then finishes the host
 * activity. The inflated view is cached in rootView and reused whenever the fragment's view is
 * recreated.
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

/**
 * 个人注册
 */
public class PersonalRegisterFragment extends Fragment implements View.OnClickListener{
	
	private View rootView;
	private Context mContext;
	private TextView mTv_submit ;
	private EditText mEt_userName,mEt_pwd;// 账户,密码
	private String mPhone,mPwd;
	private SharedPreferences mSharePreferences;
	private UserInfo mInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call inflates the layout. Later calls reuse the cached view, and it must first
		// be detached from its old parent, because adding a view that still has a parent throws
		// IllegalStateException.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_register_personal, null);
			mContext = rootView.getContext();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		// Runs on every call, so the fields and the click listener are rebound even when the
		// cached view is reused.
		initView(rootView);
		return rootView;
	}
	
	/**
	 * 初始化
	 * @param view
	 */
	private void initView(View view){
		mEt_userName = view.findViewById(R.id.edt_user_name);
		mEt_pwd = view.findViewById(R.id.edt_pwd);
		mTv_submit = view.findViewById(R.id.submit);
		mTv_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(R.id.submit == v.getId()){
			mPhone = mEt_userName.getText().toString().trim();
			mPwd = mEt_pwd.getText().toString().trim();
			// The same check order as the login screen: empty, then phone format, then password
			// format.
			if(("").equals(mPhone) || ("").equals(mPwd))
				DlgUtil.showToastMessage(mContext, "\u7528\u6237\u540d\u6216\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
			else if(!StringUtils.CheckIsPhone(mPhone))
				DlgUtil.showToastMessage(mContext, "\u624b\u673a\u53f7\u8f93\u5165\u6709\u8bef");
			else if(!StringUtils.CheckIsPwd(mPwd))
				DlgUtil.showToastMessage(mContext, "\u5bc6\u7801\u683c\u5f0f\u4e0d\u6b63\u786e");
			else{
				// 存储手机号（密码不存储，随 intent 传给 Register3Activity）
				mSharePreferences = getActivity().getSharedPreferences(LoginInfo.App_Setting, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mSharePreferences.edit();
				editor.putString("mPhone", mPhone);
				// Drops any password value left under "mPwd", so after this commit only the phone
				// remains under these keys.
				editor.remove("mPwd");
				editor.commit();
				getCodeFromServer();
			}
		}
	}
	
  private void getCodeFromServer(){
    RequestParams params = new RequestParams();
    params.addBodyParameter("mobile", mPhone);
    params.addBodyParameter("userpass", mPwd);
    // Sends usertype "1" for this personal form.
    params.addBodyParameter("usertype", String.valueOf(1));
    new HttpPost<GsonObjModel<UserInfo>>("/api/service/index.php?controller=register.userpass", params, mContext){
      @Override
      public void onParseSuccess(GsonObjModel<UserInfo> response, String result) {
        if("10000".equals(response.code)){
          // The returned UserInfo supplies the id passed as the "id" extra.
          mInfo = response.resultCode;
				Intent intent = new Intent(mContext,Register3Activity.class);
				intent.putExtra("phone", mPhone);
				intent.putExtra("id", mInfo.id);
				intent.putExtra("pwd", mPwd);
				startActivity(intent);
				// Finishes the hosting activity, not just this fragment, so back navigation skips
				// the sign-up screens.
				getActivity().finish();
        }else if("20000".equals(response.code)){
					DlgUtil.showToastMessage(mContext, "\u9519\u8bef\u4fe1\u606f:"+response.message);
        }
      }

      @Override
      public void onParseError(GsonObjModel<String> response, String result) {
				DlgUtil.showToastMessage(mContext, "\u9519\u8bef\u4fe1\u606f:"+response.message);
      }
    };
  }
}
