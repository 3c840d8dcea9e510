// Stand-in for the Easemob IM SDK 2.x EMContactListener: contact events for the logged-in user,
// delivered on the main looper (events for a user who is logged out wait for that user's login).
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {
	void onContactAdded(List<String> usernameList);

	void onContactDeleted(List<String> usernameList);

	void onContactInvited(String username, String reason);

	void onContactAgreed(String username);

	void onContactRefused(String username);
}
