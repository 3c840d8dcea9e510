/*
 * Lists incoming friend invitations held by the application object and lets the user accept each
 * one. For every row it binds, the adapter shows the invite reason, asks the server for the
 * sender's name and avatar by the sender id, and wires an accept button to the chat SDK. It also
 * marks the button as accepted when the sender is already among the current contacts.
 */
package com.velderel.huiwuyou.im;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.HWYApplication;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.adapter.CommonAdapter;
import com.velderel.huiwuyou.adapter.ViewHolder;
import com.velderel.huiwuyou.im.model.InviteMessage;
import com.velderel.login.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 有人添加你为好友，在此界面查看
 */
public class NewFriendActivity extends MyBaseActivity {
	private ListView listview;
	/**
	 * Replaced in onCreate by the application's invite list; the adapter and its rows read this
	 * field.
	 */
	private List<InviteMessage> list = new ArrayList<InviteMessage>();
	private MyAdapter adapter;
	private static final String TAG = "NewFriendActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_new_friend);
		setTitle("新的朋友");
		listview = findViewById(R.id.listview);

		list = HWYApplication.getInstance().getInviteMessage();

		adapter = new MyAdapter(NewFriendActivity.this, list, R.layout.item_new_friend);
		listview.setAdapter(adapter);
	}

	private class MyAdapter extends CommonAdapter<InviteMessage> {

		public MyAdapter(Context context, List<InviteMessage> list, int layout_item) {
			super(context, list, layout_item);
		}

		@Override
		public void setData(final ViewHolder holder, final int position) {
			// Reads the outer list field by position; this is the list handed to the adapter in
			// onCreate.
			holder.setText(R.id.tv_reason, list.get(position).reason);
			RequestParams params = new RequestParams();
			params.addBodyParameter("source", "android");
			params.addBodyParameter("nickname", list.get(position).from);
			final TextView add = holder.getText(R.id.tv_add);
			// The lookup is sent every time a row is bound, and its result fills the nickname and
			// avatar when it arrives.
			new HttpPost<GsonObjModel<List<UserInfo>>>("/api/service/index.php?controller=search.hxinfo", params, mContext) {

				@Override
				public void onParseSuccess(GsonObjModel<List<UserInfo>> response, String result) {

					// On code 10000 only the first user in the result is used; on 20000 the server
					// message is toasted; any other code leaves the row unchanged.
					if ("10000".equals(response.code)) {
						UserInfo info = response.resultCode.get(0);
						holder.setText(R.id.tv_nick, info.username);
						holder.setImgByBitMapHelp(R.id.iv_head, info.userpic);
					} else if ("20000".equals(response.code)) {
						DlgUtil.showToastMessage(NewFriendActivity.this, "错误信息:" + response.message);

					}
				}

				@Override
				public void onParseError(GsonObjModel<String> response, String result) {
					DlgUtil.showToastMessage(NewFriendActivity.this, "错误信息:" + response.message);
				}
			};

			add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Accepting goes straight through the SDK; on success the button turns
						// grey and unclickable and reads accepted, and on failure only a toast is
						// shown, so the user can tap again.
						EMChatManager.getInstance().acceptInvitation(list.get(position).from);
						add.setText("已同意");
						add.setClickable(false);
						add.setBackgroundColor(Color.GRAY);
						DlgUtil.showToastMessage(NewFriendActivity.this, "添加好友成功");
					} catch (EaseMobException e) {
						e.printStackTrace();
						DlgUtil.showToastMessage(NewFriendActivity.this, "添加好友失败");
					}
				}
			});

			// A sender who is already in the contact list is shown as accepted; any other sender
			// gets the layout's pending button, so a rebound row keeps no earlier state.
			add.setText("同意");
			add.setBackgroundResource(R.color.text_qing);
			try {
				// Compares the sender id with every current contact name; if loading the names
				// fails, the button keeps the pending state set above.
				List<String> hxids = EMContactManager.getInstance().getContactUserNames();
				for (String hxid : hxids) {
					if (list.get(position).from.equals(hxid)) {
						add.setText("已同意");
						add.setClickable(false);
						add.setBackgroundColor(Color.GRAY);
					}
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}

		}
	}
}
