// Stand-in for the Easemob chat UI module's ChatActivity (com.easemob.chatuidemo): a plain chat
// screen. Extras: userId (the peer's IM user name), username (shown as the title) and chatType (the
// app passes 1, a single chat, the only kind the stand-in IM has). It lists the logged-in user's
// conversation with the peer and sends the typed text through the stand-in EMChatManager.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.velderel.huiwuyou.R;

public class ChatActivity extends Activity {
	private String userId;
	private ArrayAdapter<String> messages;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		userId = getIntent().getStringExtra("userId");
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("username"));
		messages = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.list)).setAdapter(messages);
		input = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.iv_back).setOnClickListener(v -> finish());
		findViewById(R.id.btn_send).setOnClickListener(v -> send());
		showMessages();
	}

	private void showMessages() {
		messages.clear();
		for (EMMessage m : EMChatManager.getInstance().getConversation(userId).getAllMessages()) {
			messages.add(m.getFrom() + ": " + ((TextMessageBody) m.getBody()).getMessage());
		}
	}

	private void send() {
		String text = input.getText().toString().trim();
		if (text.isEmpty()) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(userId);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				input.setText("");
				showMessages();
			}

			@Override
			public void onError(int code, String error) {
				Toast.makeText(ChatActivity.this, error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
