/*
 * Sends a friend request to the Easemob user whose id arrives in the "hxid" extra, with an
 * editable reason prefilled from the logged-in username. Tapping the title-bar edit button checks
 * the reason. addContact then turns away the user's own id and existing contacts, and sends the
 * request on a background thread behind a progress dialog. Success or failure is reported by toast
 * back on the UI thread.
 */
package com.velderel.huiwuyou.im;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.common.activity.MyBaseActivity;
import com.common.util.DlgUtil;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.velderel.huiwuyou.R;
import com.velderel.login.model.LoginInfo;

import java.util.List;

public class CheckAddContactActivity extends MyBaseActivity {

	private EditText content;
	private ProgressDialog progressDialog;
	private String hxid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_check_add_contact);
		setTitle("朋友验证");
		setEdit("发送");
		hxid = getIntent().getStringExtra("hxid");
		content = findViewById(R.id.edt_content);
		String text = "我是"+ LoginInfo.userInfo.username;
		content.setText(text);
		// Places the cursor after the prefilled text so that typing appends to it.
		content.setSelection(text.length());
		findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String reason = content.getText().toString().trim();
				// The reason is trimmed first, so whitespace-only input is refused.
				if(!"".equals(reason) && reason != null){
					addContact(hxid, reason);
				}else{
					DlgUtil.showToastMessage(CheckAddContactActivity.this, "验证内容不能为空");
				}
			}
		});
	}

	/**
	 * 添加contact
	 * 
	 * @param hxid 对方的环信id
	 * @param reason 验证内容
	 */
	private void addContact(final String hxid, final String reason) {
		
		// The self-check compares the target id with the logged-in user's nickname field.
		if (hxid.equals(LoginInfo.userInfo.nickname)) {
			DlgUtil.showToastMessage(CheckAddContactActivity.this, "不能添加自己");
			return;
		}
		try {
			List<String> usernames = EMContactManager.getInstance().getContactUserNames();
			for (String username : usernames) {
				if (hxid.equals(username)) {
					DlgUtil.showToastMessage(CheckAddContactActivity.this, "对方已在你好友列表中");
					return;
				}
			}
		} catch (EaseMobException e) {
			e.printStackTrace();
		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在发送请求...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		
		// addContact is a blocking network call, so it runs off the main thread; the dialog and
		// toast updates go back through runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().addContact(hxid, reason);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							progressDialog.dismiss();
							DlgUtil.showToastMessage(CheckAddContactActivity.this, "发送请求成功,等待对方验证");
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							DlgUtil.showToastMessage(CheckAddContactActivity.this, "请求添加好友失败" + e.getMessage());
						}
					});
				}
			}
		}).start();
		
	}
}
