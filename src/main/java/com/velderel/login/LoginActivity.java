/*
 * Logs a user in with a phone number and password, then logs in to the chat server with
 * credentials returned by the first request. initView prefills the form from a preferences file
 * that rememberPwd writes after each successful login. The HTTP response stores the user in the
 * static LoginInfo.userInfo and then calls loginHX. The screen closes only after the chat login
 * succeeds, and the static isLoginHX records the outcome. The forget-password link opens its own
 * screen over this one, while the register link replaces it.
 */
package com.velderel.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.StringUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.login.model.LoginInfo;
import com.velderel.login.model.UserInfo;

/**
 * 登陆
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "LoginActivity";
	
	/**
	 * 账户输入框、密码输入框
	 */
	private EditText mEt_userName,mEt_pwd;
	/**
	 * Filled by onClick right before login(); rememberPwd reads them later, from inside the
	 * response callback.
	 */
	private String mPhone,mPwd;
	/**
	 * 记住密码
	 */
	private CheckBox mCB_rememberPwd;
	
	private TextView mTv_forgetPwd, mTv_toRegister;//找回密码
	
	/**
	 * The App_Setting file holds the keys UserName, UserPwd and RemenberPwd. initView reads these
	 * exact spellings and rememberPwd writes them, so a key renamed in one place would silently
	 * fall back to a default in the other.
	 */
	private SharedPreferences mSharePreferences;//存储sharePreferences
	
	// 标示是否登录环信的聊天服务器
	public static boolean isLoginHX = false;

	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.activity_to_login);
		initView();
		initListener();
	}

	private void initListener() {
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.submit).setOnClickListener(this);
		// The two input fields are routed to onClick, but no branch there matches their ids, so
		// tapping them does nothing extra.
		mEt_userName.setOnClickListener(this);
		mTv_forgetPwd.setOnClickListener(this);
		mTv_toRegister.setOnClickListener(this);
		mEt_pwd.setOnClickListener(this);
	}

	private void initView() {
		
		// 聊天服务器菊花图
		progressDialog = new ProgressDialog(this);
		// One dialog is built here and reused by every loginHX call; tapping outside it does not
		// close it.
		progressDialog.setMessage("\u6b63\u5728\u767b\u5f55\u804a\u5929\u670d\u52a1\u5668...");
		progressDialog.setCanceledOnTouchOutside(false);
		
		mTv_forgetPwd = findViewById(R.id.tv_forgetpwd);
		mTv_toRegister = findViewById(R.id.tv_toregister);
		mCB_rememberPwd = findViewById(R.id.cb_rememberpwd);
		mEt_userName = findViewById(R.id.edt_user_name);
		mEt_pwd = findViewById(R.id.edt_pwd);
		
		// 判断是否记住了密码，默认为不记住，如果记住了，自动填写账户框与密码框
		mSharePreferences=getSharedPreferences(LoginInfo.App_Setting, Context.MODE_PRIVATE);
		// With nothing saved yet, the fields start empty and the checkbox unchecked.
		mEt_userName.setText(mSharePreferences.getString("UserName", ""));
		mEt_pwd.setText(mSharePreferences.getString("UserPwd", ""));
		mCB_rememberPwd.setChecked(mSharePreferences.getBoolean("RemenberPwd", false));
	}

	@Override
	public void onClick(View v) {
		if(R.id.submit == v.getId()){// 登录
			mPhone = mEt_userName.getText().toString().trim();
			mPwd = mEt_pwd.getText().toString().trim();
			// First failing check wins: empty field, then phone format, then password format.
			if(("").equals(mPhone) || ("").equals(mPwd))// 账户、密码为空
				DlgUtil.showToastMessage(this, "\u7528\u6237\u540d\u6216\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
			else if(!StringUtils.CheckIsPhone(mPhone))
				DlgUtil.showToastMessage(this, "\u624b\u673a\u53f7\u8f93\u5165\u6709\u8bef");
			else if(!StringUtils.CheckIsPwd(mPwd))
				DlgUtil.showToastMessage(this, "\u5bc6\u7801\u683c\u5f0f\u4e0d\u6b63\u786e");
			else{// 账户、密码不为空
				login();
			}
		}else if(R.id.tv_forgetpwd == v.getId()){
			Intent intent = new Intent(this,ForgetPasswordActivity.class);
			// The login screen stays underneath, so finishing the reset returns here.
			startActivity(intent);
		}else if(R.id.tv_toregister == v.getId()){
			Intent intent = new Intent(this,RegisterActivity.class);
			startActivity(intent);
			// Registration replaces this screen rather than stacking on it.
			finish();
		}
	}
	
	/**
	 * 登陆
	 */
	private void login(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mPhone);
		params.addBodyParameter("userpass", mPwd);
		new HttpPost<GsonObjModel<UserInfo>>("/api/service/index.php?controller=login", params, LoginActivity.this){
          @Override
          public void onParseSuccess(GsonObjModel<UserInfo> response, String result) {
          	if("10000".equals(response.code)){// 登录成功
			  // The user is stored statically before the chat login, so it is set even if that
			  // login later fails. The checkbox is read at response time, not at submit time.
			  LoginInfo.userInfo = response.resultCode;
				rememberPwd(mCB_rememberPwd.isChecked());
			  // The nickname and hxpwd fields from the login response act as the chat account name
			  // and password.
			  loginHX(LoginInfo.userInfo.nickname,LoginInfo.userInfo.hxpwd);
            }else if("20000".equals(response.code)){
				DlgUtil.showToastMessage(LoginActivity.this, "\u9519\u8bef\u4fe1\u606f:"+response.message);
            }
          }
          
          @Override
          public void onParseError(GsonObjModel<String> response, String result) {
				DlgUtil.showToastMessage(LoginActivity.this, "\u9519\u8bef\u4fe1\u606f:"+response.message);
          }
        };
	}
	
	/**
	             * 登陆聊天服务器
	 * @param userName
	 * @param password
	 */
	private void loginHX(String userName,final String password){
		// Shown before the asynchronous chat login; both callbacks below dismiss it.
		progressDialog.show();
		EMChatManager.getInstance().login(userName, password, new EMCallBack() {
  
			@Override
			public void onSuccess() {
				progressDialog.dismiss();
				isLoginHX  = true;
				
				// loadAllConversations and finish are posted with runOnUiThread so they run on the
				// main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 加载所有本地会话
		          		EMChatManager.getInstance().loadAllConversations();
		          		Log.d(TAG, "\u767b\u9646\u804a\u5929\u670d\u52a1\u5668\u6210\u529f\uff01");
		          		finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				// On failure the screen stays open, so the user can submit again and repeat both
				// logins.
				isLoginHX = false;
				progressDialog.dismiss();
				DlgUtil.showToastMessage(LoginActivity.this, "\u767b\u9646\u804a\u5929\u670d\u52a1\u5668\u5931\u8d25\uff01");
			}
		});
	}
	
	/**
	 * 记住密码或者取消记住密码
	 */
	protected void rememberPwd(boolean isChecked) {
		SharedPreferences.Editor editor = mSharePreferences.edit();
		if(isChecked){// 记住密码
			editor.putBoolean("RemenberPwd", true);
			editor.putString("UserName", mPhone);
			editor.putString("UserPwd", mPwd);
		}else{// 取消记住密码
			// Unchecking keeps the phone number but blanks the stored password. The next visit
			// therefore prefills only the account field.
			editor.putBoolean("RemenberPwd", false);
			editor.putString("UserName", mPhone);
			editor.putString("UserPwd", "");
		}
		// commit writes synchronously, so the values are on disk before the chat login can finish
		// the activity.
		editor.commit();
	}
}
