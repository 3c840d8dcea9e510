// Stand-in for the Easemob IM SDK 2.x EMMessage: one chat message. A message to send is made with
// createSendMessage, given a body and a receiver, and handed to EMChatManager.sendMessage, which sets
// the sender and the time.
package com.easemob.chat;

public class EMMessage {
	public enum Type {
		TXT
	}

	final Type type;
	String from;
	String to;
	long msgTime;
	MessageBody body;

	EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	public void setReceipt(String username) {
		to = username;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public String getFrom() {
		return from;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
