/*
 * Runs the final registration step as a chain of callbacks. Submit sends the code with the phone
 * and the "id" extra; on success it starts a password login, that login's success starts the chat
 * login, and the chat login's success closes the screen. Each server step counts only code "10000"
 * as success, so any other result leaves the user on this screen to retry. LoginInfo.userInfo is
 * overwritten by both server steps. The resend countdown in mTime runs from creation until
 * onDestroy cancels it.
 */
package com.velderel.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.TimeCountUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.login.model.LoginInfo;
import com.velderel.login.model.UserInfo;

/**
 * Third registration step. It verifies the SMS code for the phone passed in, logs in with the
 * stored phone and the password passed in, then logs in to the chat server and finishes.
 */
public class Register3Activity extends Activity implements View.OnClickListener {
    public static boolean isLoginHX = false;
    private ImageView mIv_back;
    private TextView mTv_submit;
    private EditText mEt_code;
    private TextView mTv_get_code;
    /**
     * Trimmed code read on submit; register sends this field, so it has to be set before register
     * runs.
     */
    private String mCodeVal;
    private TimeCountUtil mTime;
    private String mPhoneVal;
    private SharedPreferences mSharePreferences;
    private ProgressDialog progressDialog;
    private TextView mTv_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register3);
        initView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown that initView started.
        mTime.cancel();
    }

    private void setListener() {
        mTv_submit.setOnClickListener(this);
        mTv_get_code.setOnClickListener(this);
        mIv_back.setOnClickListener(this);
    }

    private void initView() {
        //登录聊天服务器提示框
        progressDialog = new ProgressDialog(Register3Activity.this);
        progressDialog.setMessage("正在登录聊天服务器...");
        progressDialog.setCanceledOnTouchOutside(false);

        mIv_back = findViewById(R.id.iv_back);
        mTv_submit = findViewById(R.id.submit);
        mEt_code = findViewById(R.id.edt_auth_code);
        mTv_get_code = findViewById(R.id.tv_get_code);
        // 180000 ms in 1000 ms steps is a 180-second countdown bound to the get-code text, started
        // as soon as the screen is built.
        mTime = new TimeCountUtil(this, 180000, 1000, mTv_get_code);
        mTime.start();
        mTv_phone = findViewById(R.id.tv_phone);
        // The phone comes from the "phone" extra; it is displayed and sent as "mobile" by both
        // register and getCodeFromServer.
        mPhoneVal = getIntent().getStringExtra("phone");
        mTv_phone.setText(mPhoneVal);
    }

    public void onClick(View v) {
        if (R.id.iv_back == v.getId()) {
            finish();
        } else if (R.id.tv_get_code == v.getId()) {
            // The countdown restarts at once, without waiting for the server's answer.
            getCodeFromServer();
            mTime.start();
        } else if (R.id.submit == v.getId()) {
            mCodeVal = mEt_code.getText().toString().trim();
            // Only a code that is empty after trimming is rejected here; any other value is left
            // for the server to judge.
            if("".equals(mCodeVal)){
                DlgUtil.showToastMessage(Register3Activity.this, "验证码不能为空");
            }else{
                register();
            }
        }
    }

    private void register() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mPhoneVal);
        params.addBodyParameter("id", getIntent().getStringExtra("id"));
        params.addBodyParameter("code", mCodeVal);
        new HttpPost<GsonObjModel<UserInfo>>("/api/service/index.php?controller=register.validate.code", params, this) {

            @Override
            public void onParseSuccess(GsonObjModel<UserInfo> bean, String json) {
                // The returned user is stored in LoginInfo.userInfo before login runs, and login's
                // own success overwrites it again.
                if ("10000".equals(bean.code)) {
                    LoginInfo.userInfo = bean.resultCode;
                    mSharePreferences = getSharedPreferences(LoginInfo.App_Setting,
                            Context.MODE_PRIVATE);
                    // Login uses the "mPhone" value stored under LoginInfo.App_Setting, not
                    // mPhoneVal, and the "pwd" extra. A missing phone is sent as an empty string.
                    login(mSharePreferences.getString("mPhone", ""), getIntent().getStringExtra("pwd"));
                } else {
                    DlgUtil.showToastMessage(Register3Activity.this, "错误信息:" + bean.message);
                }

            }

            @Override
            public void onParseError(GsonObjModel<String> bean, String json) {
                DlgUtil.showToastMessage(Register3Activity.this, "错误信息:" + bean.message);
            }

        };
    }

    private void getCodeFromServer() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mPhoneVal);
        new HttpPost<GsonObjModel<String>>("/api/service/index.php?controller=getcode", params, this) {

            @Override
            public void onParseSuccess(GsonObjModel<String> bean, String json) {
                // Code 10000 shows a toast with the returned resultCode appended, 20000 shows the
                // message, and any other code shows nothing.
                if ("10000".equals(bean.code)) {
                    DlgUtil.showToastMessage(Register3Activity.this, "获得验证码成功" + bean.resultCode);
                } else if ("20000".equals(bean.code)) {
                    DlgUtil.showToastMessage(Register3Activity.this, "错误信息:" + bean.message);
                }
            }

            @Override
            public void onParseError(GsonObjModel<String> bean, String json) {
                DlgUtil.showToastMessage(Register3Activity.this, "错误信息:" + bean.message);

            }

        };
    }

    /**
     * 登陆请求数据
     */
    private void login(String mPhone, String mPwd) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mPhone);
        params.addBodyParameter("userpass", mPwd);
        new HttpPost<GsonObjModel<UserInfo>>("/api/service/index.php?controller=login", params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<UserInfo> bean, String json) {
                // As in getCodeFromServer, codes other than 10000 and 20000 end without any toast.
                if ("10000".equals(bean.code)) {
                    LoginInfo.userInfo = bean.resultCode;
                    // The chat username is the nickname from the login result; the password is
                    // the user's own chat password from the same result.
                    loginHX(LoginInfo.userInfo.nickname, LoginInfo.userInfo.hxpwd);
                } else if ("20000".equals(bean.code)) {
                    DlgUtil.showToastMessage(Register3Activity.this, "错误信息:" + bean.message);
                }
            }

            @Override
            public void onParseError(GsonObjModel<String> bean, String json) {
                DlgUtil.showToastMessage(Register3Activity.this, "错误信息:" + bean.message);
            }

        };
    }

    private void loginHX(final String currentUsername, final String currentPassword) {
        // The dialog stays up until one of the callbacks dismisses it, and touching outside cannot
        // close it.
        progressDialog.show();
        EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

            @Override
            public void onSuccess() {
                progressDialog.dismiss();
                // 登陆成功，标记"登陆到聊天服务器成功"
                LoginActivity.isLoginHX = true;
                // The finishing work is posted with runOnUiThread, so conversations are loaded and
                // the screen is closed on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // 加载聊天所有对话信息
                        EMChatManager.getInstance().loadAllConversations();
                        Log.d("LoginActivity", "登陆聊天服务器成功！");
                        finish();
                    }
                });
            }

            // Progress updates are ignored.
            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // On failure the flag is cleared and the screen stays open, even though
                // registration and login with the server have already succeeded by this point.
                LoginActivity.isLoginHX = false;
                progressDialog.dismiss();
                DlgUtil.showToastMessage(Register3Activity.this, "登陆聊天服务器失败！");
            }
        });
    }

}
