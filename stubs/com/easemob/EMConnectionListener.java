// Stand-in for the Easemob IM SDK 2.x EMConnectionListener: told on the main looper when a user is
// connected to the in-memory IM (at login).
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
