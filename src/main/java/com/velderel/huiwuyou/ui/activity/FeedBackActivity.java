/*
 * Sends free-text feedback when rl_submit is tapped. The trimmed text from et_content is posted to
 * the feedback endpoint as the only body parameter, "yijian".
 */
package com.velderel.huiwuyou.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;

public class FeedBackActivity extends MyBaseActivity {
    private EditText et_content;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle("意见反馈");
        et_content=findViewById(R.id.et_content);
        findViewById(R.id.rl_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        
    }
    
    private void submit(){
        String content=et_content.getText().toString().trim();
        // Text that is empty after trimming is refused with a toast, and no request is sent.
        if(!"".equals(content)&&content!=null){
            RequestParams params=new RequestParams();
            params.addBodyParameter("yijian",content);
            new HttpPost<GsonObjModel<String>>("api/service/index.php?controller=feedback", params, this){

                @Override
                public void onParseSuccess(GsonObjModel<String> response, String result) {
                    // Code 10000 with resultCode 1 shows a success toast and closes the screen.
                    // Code 10000 with any other resultCode shows a failure toast. Any other code
                    // shows nothing and keeps the screen open.
                    if("10000".equals(response.code)){
                        if("1".equals(response.resultCode)){
                            DlgUtil.showToastMessage(FeedBackActivity.this, "反馈成功");
                            FeedBackActivity.this.finish();
                        }else{
                            DlgUtil.showToastMessage(FeedBackActivity.this, "提交失败");
                        }
                    }
                    
                }
                
            };
        }else{
            DlgUtil.showToastMessage(this, "内容不能为空");
        }
    }
    
}
