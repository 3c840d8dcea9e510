/*
 * Shows one contact's profile from a UserInfo passed in the launching intent and offers two
 * actions: opening a one-to-one chat, or removing the contact from the chat SDK's contact list.
 * onCreate reads the extra before initView and setListener because both of them use it.
 */
package com.velderel.huiwuyou.im;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.common.util.BitmapHelp;
import com.common.util.DlgUtil;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.exceptions.EaseMobException;
import com.velderel.huiwuyou.R;
import com.velderel.login.model.UserInfo;

/**
 * 联系人详细信息
 *
 */
public class ContactDetailActivity extends MyBaseActivity {

	private TextView mTv_sendMsg;
	private TextView mTv_deleteContact;
	private UserInfo info;
	private ImageView mIv_head;
	private TextView mTv_nickName;
	private TextView mTv_account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_contact_detail);
		setTitle("详细资料");
		// The launching intent must carry a serialized UserInfo under "info", and every field
		// access below assumes it is present.
		info = (UserInfo) getIntent().getExtras().getSerializable("info");
		initView();
		setListener();
	}

	private void initView() {
		mIv_head = findViewById(R.id.iv_head);
		// The default avatar is both the placeholder and the error image, so a missing or failed
		// picture still shows something.
		BitmapHelp.displayOnImageView(this, mIv_head, info.userpic, R.drawable.ic_account_avatar_default, R.drawable.ic_account_avatar_default);
		mTv_nickName = findViewById(R.id.tv_nick);
		mTv_nickName.setText("昵称：" + info.username);
		mTv_account = findViewById(R.id.tv_account);
		mTv_account.setText("惠无忧账号：" + info.mobile);
		mTv_sendMsg = findViewById(R.id.tv_sendMsg);
		mTv_deleteContact = findViewById(R.id.tv_delete);
	}

	private void setListener() {
		mTv_sendMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent in = new Intent(ContactDetailActivity.this, ChatActivity.class);
				// The chat screen is keyed by the nickname field, the same value used to delete
				// the contact below; username is passed separately.
				in.putExtra("userId", info.nickname);
				in.putExtra("username", info.username);
				// 单聊
				in.putExtra("chatType", 1);
				startActivity(in);
				// Finishing here means that going back from the chat skips this profile.
				finish();

			}
		});

		mTv_deleteContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DlgUtil.showYesNoDlgWithOutTip(ContactDetailActivity.this, "确定要删除好友吗？", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						try {
							// Runs only after the user confirms; the screen closes only if the
							// delete call returns, otherwise a toast reports failure and the
							// profile stays open.
							EMContactManager.getInstance().deleteContact(info.nickname);
							finish();
							
						} catch (EaseMobException e) {
							e.printStackTrace();
							DlgUtil.showToastMessage(ContactDetailActivity.this, "删除失败");
						}
					}
				});
			}
		});
	}
}
