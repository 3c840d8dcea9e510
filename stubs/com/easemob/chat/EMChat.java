// Stand-in for the Easemob IM SDK 2.x EMChat, the SDK's entry object. The in-memory IM of these
// stand-ins needs no set-up and keeps nothing between processes, so it works without init() and the
// settings below change nothing.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static EMChat instance;

	public static synchronized EMChat getInstance() {
		if (instance == null) {
			instance = new EMChat();
		}
		return instance;
	}

	public void init(Context context) {
	}

	/** Nothing is remembered between processes, so there is never a user to log in again. */
	public void setAutoLogin(boolean autoLogin) {
	}

	public void setDebugMode(boolean debugMode) {
	}

	/** Events are delivered as soon as a listener is set, so there is nothing to release here. */
	public void setAppInited() {
	}
}
