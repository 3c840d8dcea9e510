/*
 * Shows a titleless form for entering a voucher code. Submit trims the input and, if it is empty,
 * shows a toast and sends nothing. Otherwise it posts the token and code to the claim endpoint. On
 * code "10000" it toasts success when the result is "1" and a wrong-code message for any other
 * result, then finishes, which hands control back to the caller's onActivityResult. Cancel
 * finishes at once.
 */
package com.velderel.huiwuyou.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.login.model.LoginInfo;

public class ObtainSingleVoucher extends Activity {
    private EditText edt_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this call precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_obtain_single_voucher);
		edt_id=findViewById(R.id.edt_id);
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {        
			@Override
			public void onClick(View v) {
				String id=edt_id.getText().toString().trim();
				if("".equals(id)||id==null){
					DlgUtil.showToastMessage(ObtainSingleVoucher.this, "优惠券密码不能为空");
					return;
				}
				submit(id);
			}
		});
		
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {        
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void submit(String id){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.userInfo.token);
		params.addBodyParameter("chitid", id);
		
		new HttpPost<GsonObjModel<String>>("/api/service/index.php?controller=chit.user", params,
				ObtainSingleVoucher.this) {

			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				if ("10000".equals(response.code)) {
					String status=response.resultCode;
					if("1".equals(status)){
						DlgUtil.showToastMessage(ObtainSingleVoucher.this, "获取成功");
					}else{
						DlgUtil.showToastMessage(ObtainSingleVoucher.this, "优惠券码输入错误");
					}
					// Only reached on code "10000"; for any other code the form stays open and
					// this code shows no message.
					finish();
				}
			}
		};
	}
}
