// Stand-in for the Easemob IM SDK 2.x EMEventListener: receives the chat events it registered for,
// on the main looper.
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
