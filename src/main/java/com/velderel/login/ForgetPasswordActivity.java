/*
 * Resets a forgotten password in two steps: asking the server to send a verification code, then
 * submitting the new password with that code. Both buttons and the back arrow go through one
 * onClick, which trims and checks the input and then calls getCodeFromServer or resetPwd. Those
 * request methods read the input from fields that onClick has just filled, so the fields must be
 * set before either request is built. A countdown is attached to the get-code button and is
 * cancelled in onDestroy.
 */
package com.velderel.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.StringUtils;
import com.common.util.TimeCountUtil;
import com.lidroid.xutils.http.RequestParams;

/**
 * 找回密码
 * 
 */
public class ForgetPasswordActivity extends Activity implements View.OnClickListener{
	private TextView mTv_submit,mTv_getCode;
	private EditText mEt_userName,mEt_auth_code,mEt_pwd,mEt_repeatPwd;
	/**
	 * Hold the trimmed input as it was at the last click; resetPwd and getCodeFromServer post
	 * these values, not the live EditText contents.
	 */
	private String mPhone,mPwd,mCode,mRepeatPwd;
	//计时器
	private TimeCountUtil mTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_password);
		initView();
		setListener();
	}

	/**
	 * mTime stays null until a code has been requested, hence the null check before cancelling the
	 * countdown.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTime != null) {
			mTime.cancel();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mTv_submit = findViewById(R.id.submit);
		mTv_getCode = findViewById(R.id.tv_getcode);
		mEt_userName = findViewById(R.id.edt_user_name);
		mEt_auth_code = findViewById(R.id.edt_auth_code);
		mEt_pwd = findViewById(R.id.edt_pwd);
		mEt_repeatPwd = findViewById(R.id.edt_repeat_pwd);
	}
	
	private void setListener() {
		mTv_getCode.setOnClickListener(this);
		mTv_submit.setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(R.id.iv_back == v.getId()){
			finish();
		}else if(R.id.submit == v.getId()){
			mPhone = mEt_userName.getText().toString().trim();
			mPwd = mEt_pwd.getText().toString().trim();
			mRepeatPwd = mEt_repeatPwd.getText().toString().trim();
			mCode = mEt_auth_code.getText().toString().trim();
			// Checks run in order and stop at the first failure: empty phone or password, phone
			// format, password format, confirmation mismatch, then empty code. So an empty code is
			// only reported once everything else is valid.
			if(("").equals(mPhone) || ("").equals(mPwd))
				DlgUtil.showToastMessage(this, "\u7528\u6237\u540d\u6216\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
			else{
				if(!StringUtils.CheckIsPhone(mPhone)){
					DlgUtil.showToastMessage(this, "\u624b\u673a\u53f7\u8f93\u5165\u6709\u8bef");
				}else if(!StringUtils.CheckIsPwd(mPwd)){
					DlgUtil.showToastMessage(this, "\u5bc6\u7801\u683c\u5f0f\u4e0d\u6b63\u786e");
				}else if(!mPwd.equals(mRepeatPwd)){
					DlgUtil.showToastMessage(this, "\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4");
				}
				else if(("").equals(mCode)){
					DlgUtil.showToastMessage(this, "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
				}else{
					resetPwd();
				}
			}
		}else if(R.id.tv_getcode == v.getId()){
			mPhone = mEt_userName.getText().toString().trim();
			if(!StringUtils.CheckIsPhone(mPhone))// 手机号输入有误
				DlgUtil.showToastMessage(this, "\u624b\u673a\u53f7\u8f93\u5165\u6709\u8bef");
			else{
				// 获取验证码
				getCodeFromServer();
				// 倒计时3分钟
				mTime = new TimeCountUtil(this,180*1000L, 1000L, mTv_getCode);
				// The countdown runs 180*1000 = 180000 ms in 1000 ms steps on mTv_getCode. It
				// starts as soon as the request is sent and does not wait for the server's answer.
				mTime.start();
			}
		}
	}
	
	private void resetPwd(){
	  // The repeated password is sent as anewpass alongside newpass, even though onClick has
	  // already checked that the two are equal.
	  RequestParams params = new RequestParams();
	  params.addBodyParameter("mobile", mPhone);
	  params.addBodyParameter("newpass", mPwd);
	  params.addBodyParameter("code", mCode);
	  params.addBodyParameter("anewpass", mRepeatPwd);
	  // No method is called on the HttpPost object afterwards, so creating it is the whole request
	  // step here.
	  new HttpPost<GsonObjModel<String>>("/api/service/index.php?controller=reset.userpass", params, ForgetPasswordActivity.this){
	    @Override
	    public void onParseSuccess(GsonObjModel<String> response, String result) {
	      // Only code "10000" closes the screen. Any other code leaves the form filled in and
	      // shows the server's message.
	      if("10000".equals(response.code)){
			  DlgUtil.showToastMessage(ForgetPasswordActivity.this, "\u4fee\u6539\u6210\u529f");
			  ForgetPasswordActivity.this.finish();
	      }else{
				DlgUtil.showToastMessage(ForgetPasswordActivity.this, "\u9519\u8bef\u4fe1\u606f:"+response.message);
	      }
	    }
	    @Override
	    public void onParseError(GsonObjModel<String> response, String result) {
				DlgUtil.showToastMessage(ForgetPasswordActivity.this, "\u9519\u8bef\u4fe1\u606f:"+response.message);
	    }
	  };
	}
	
	private void getCodeFromServer(){// 获取服务器验证码
	  RequestParams params = new RequestParams();
	  params.addBodyParameter("mobile", mPhone);
	  params.addBodyParameter("type", "find");
	  new HttpPost<GsonObjModel<String>>("/api/service/index.php?controller=getcode", params, ForgetPasswordActivity.this){
	    @Override
	    public void onParseSuccess(GsonObjModel<String> response, String result) {
	      // "10000" needs no action because the countdown is already running. "20000" shows the
	      // server's message, and any other code is silently ignored.
	      if("10000".equals(response.code)){// 获取验证码成功
	      }else if("20000".equals(response.code)){
				DlgUtil.showToastMessage(ForgetPasswordActivity.this, "\u9519\u8bef\u4fe1\u606f:"+response.message);
	      }
	    }
	    
	    @Override
	    public void onParseError(GsonObjModel<String> response, String result) {
				DlgUtil.showToastMessage(ForgetPasswordActivity.this, "\u9519\u8bef\u4fe1\u606f:"+response.message);
	    }
	  };
	}
}
