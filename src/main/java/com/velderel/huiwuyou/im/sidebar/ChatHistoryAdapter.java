/*
 * Adapter for the conversation list. Each row shows the other party's user name, the text of the
 * last message and that message's time as month-day hour:minute. A tap starts ChatActivity for
 * that user.
 */
package com.velderel.huiwuyou.im.sidebar;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.velderel.huiwuyou.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 会话列表的行：对方、最后一条消息和它的时间；点一行打开与对方的聊天。会话至少要有一条消息
 */
public class ChatHistoryAdapter extends ArrayAdapter<EMConversation> {

	/** textViewResourceId is not used: the rows are im_item_chat_history. */
	public ChatHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused as given, so every view is set again on each call.
		View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.im_item_chat_history, parent, false);
		final EMConversation conversation = getItem(position);
		// The body is cast to TextMessageBody, so each conversation's last message must be a text
		// message.
		EMMessage last = conversation.getLastMessage();
		((TextView) row.findViewById(R.id.tv_name)).setText(conversation.getUserName());
		((TextView) row.findViewById(R.id.tv_message)).setText(((TextMessageBody) last.getBody()).getMessage());
		((TextView) row.findViewById(R.id.tv_time)).setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(last.getMsgTime())));
		// A new listener is set on each bind, so a recycled row opens the chat of the conversation
		// it now shows.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getContext(), ChatActivity.class);
				in.putExtra("userId", conversation.getUserName());
				// userId and username both carry the conversation's user name.
				in.putExtra("username", conversation.getUserName());
				in.putExtra("chatType", 1);
				getContext().startActivity(in);
			}
		});
		return row;
	}
}
