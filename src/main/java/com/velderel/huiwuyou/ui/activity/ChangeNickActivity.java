/*
 * Lets the user change their nickname. The entered text is trimmed, refused if empty, and posted
 * with the login token to the nicknameedit endpoint. On success the in-memory
 * LoginInfo.userInfo.username is updated. The new name is returned to the caller as the "nickname"
 * extra with result code 5, and the screen closes.
 */
package com.velderel.huiwuyou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.login.model.LoginInfo;

/**
 * 修改昵称
 */
public class ChangeNickActivity extends MyBaseActivity {
    private EditText content;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nick);
        setTitle("修改昵称");
        setEdit("确定");
        content = findViewById(R.id.edt_nick);
    }
    
    @Override
    public void onClick(View v) {
        // The base handling runs for every click; only the view with id tv_edit leads to a submit.
        super.onClick(v);
        if(R.id.tv_edit==v.getId()){
            String nick=content.getText().toString().trim();
            if(!"".equals(nick)&&nick!=null){
                submit(nick);
            }else{
                DlgUtil.showToastMessage(this, "昵称不能为空");
            }
        }
    }
    
    /**
     * nick is final so the response callback can store it and return it to the caller.
     */
    private void submit(final String nick){
        RequestParams params=new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken());
        params.addBodyParameter("nickname",nick);
        new HttpPost<GsonObjModel<String>>("api/service/index.php?controller=nicknameedit", params, this){

            @Override
            public void onParseSuccess(GsonObjModel<String> response, String result) {
                // Success needs both code 10000 (compared ignoring case) and resultCode 1; any
                // other reply leaves the screen open, and this method shows no message for it.
                if("10000".equalsIgnoreCase(response.code)&&"1".equals(response.resultCode)){
                    DlgUtil.showToastMessage(ChangeNickActivity.this, "修改成功");
                    LoginInfo.userInfo.username=nick;
                    Intent intent=new Intent();
                    intent.putExtra("nickname", nick);
                    ChangeNickActivity.this.setResult(5, intent);
                    ChangeNickActivity.this.finish();
                }
                // The base handler runs after every reply, whether or not it succeeded.
                super.onParseSuccess(response, result);
            }
            
        };
    }
    
}
