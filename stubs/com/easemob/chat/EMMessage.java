// Stand-in for the Easemob IM SDK 2.x EMMessage: one chat message. A message to send is made with
// createSendMessage, given a body and a receiver, and handed to EMChatManager.sendMessage, which sets
// the sender and the time.
package com.easemob.chat;

public class EMMessage {
	public enum Type {
		TXT
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public Direct direct;
	final Type type;
	String from;
	String to;
	long msgTime;
	MessageBody body;

	EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	/** The copy the receiver gets of a sent message. */
	EMMessage received() {
		EMMessage m = new EMMessage(type, Direct.RECEIVE);
		m.from = from;
		m.to = to;
		m.msgTime = msgTime;
		m.body = body;
		return m;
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

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
