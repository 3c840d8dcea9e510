/*
 * Handles the second step of changing the bound phone, which ChangePhone1Activity opens after the
 * old number is released. The user enters the new number and an SMS code, and submitting posts
 * both with the login token to the bind endpoint. Code 10000 shows a success toast and closes the
 * screen; other replies show the server message. The code button asks the getcode endpoint for a
 * code and starts a 60-second countdown on that button, cancelled in onDestroy if it was started.
 */
package com.velderel.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.StringUtils;
import com.common.util.TimeCountUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.login.model.LoginInfo;

/**
 * 修改绑定电话
 */
public class ChangePhone2Activity extends MyBaseActivity {

    private EditText mEt_userName, mEt_auth_code;

    private TextView mTv_submit, mTv_getCode;

    private String mPhone, mCode;

    private TimeCountUtil mTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone2);
        setTitle("修改绑定手机");
        initView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTime is set only once the code button has passed validation, hence the null check.
        if (mTime != null) {
            mTime.cancel();
        }
    }

    private void initView() {
        mTv_submit = findViewById(R.id.submit);
        mTv_getCode = findViewById(R.id.tv_getcode);

        mEt_userName = findViewById(R.id.edt_user_name);
        mEt_auth_code = findViewById(R.id.edt_auth_code);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Validation order is empty number, number format, then empty code; the first failing
        // check shows its toast and nothing is sent.
        if (R.id.submit == v.getId()) {

            mPhone = mEt_userName.getText().toString().trim();// 获取手机号
            mCode = mEt_auth_code.getText().toString().trim();// 获取验证码

            if ("".equals(mPhone)) {
                DlgUtil.showToastMessage(this, "手机号不能为空");
            } else if (!StringUtils.CheckIsPhone(mPhone)) {
                DlgUtil.showToastMessage(this, "手机号输入有误");
            } else if ("".equals(mCode)) {
                DlgUtil.showToastMessage(this, "验证码不能为空");
            } else {
                next();
            }

        } else if (R.id.tv_getcode == v.getId()) {
            mPhone = mEt_userName.getText().toString().trim();// 获取手机号

            if (!StringUtils.CheckIsPhone(mPhone)) {
                DlgUtil.showToastMessage(this, "手机号输入有误");
            } else {
                getCodeFromServer();
                // Each valid tap builds a new 60000 ms countdown ticking every 1000 ms and starts
                // it at once, without waiting for the code reply.
                mTime = new TimeCountUtil(this, 60000, 1000, mTv_getCode);
                mTime.start();// 倒计时
            }
        }
    }

    private void next() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mPhone);
        params.addBodyParameter("code", mCode);
        params.addBodyParameter("token", LoginInfo.getToken());
        // Both values come from the latest submit click, so the number sent is the one in the box
        // at that moment, not necessarily the one a code was requested for.
        new HttpPost<GsonObjModel<String>>("/api/service/index.php?controller=bind.phone", params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<String> response, String result) {
                if ("10000".equals(response.code)) {
                    DlgUtil.showToastMessage(ChangePhone2Activity.this, "修改成功");
                    ChangePhone2Activity.this.finish();
                } else {
                    DlgUtil.showToastMessage(ChangePhone2Activity.this, "错误信息:" + response.message);
                }
            }

            @Override
            public void onParseError(GsonObjModel<String> response, String result) {
                DlgUtil.showToastMessage(ChangePhone2Activity.this, "错误信息:" + response.message);
            }
        };
    }

    private void setListener() {
        mTv_getCode.setOnClickListener(this);
        mTv_submit.setOnClickListener(this);
    }

    private void getCodeFromServer() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mPhone);
        // The same type value is sent as in the first step.
        params.addBodyParameter("type", "find");
        new HttpPost<GsonObjModel<String>>("/api/service/index.php?controller=getcode", params, this) {

            @Override
            public void onParseSuccess(GsonObjModel<String> response, String result) {
                // Codes other than 10000 and 20000 produce no toast at all.
                if ("10000".equals(response.code)) {
                    DlgUtil.showToastMessage(ChangePhone2Activity.this, "获得验证码成功" + response.resultCode);
                } else if ("20000".equals(response.code)) {
                    DlgUtil.showToastMessage(ChangePhone2Activity.this, "错误信息:" + response.message);
                }
            }

            @Override
            public void onParseError(GsonObjModel<String> response, String result) {
                DlgUtil.showToastMessage(ChangePhone2Activity.this, "错误信息:" + response.message);
            }
        };
    }

}
