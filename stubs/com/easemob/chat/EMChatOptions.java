// Stand-in for the Easemob IM SDK 2.x EMChatOptions. The stand-in IM always behaves as the app sets
// it: invitations wait for an answer, and contacts are kept in a roster.
package com.easemob.chat;

public class EMChatOptions {
	public void setAcceptInvitationAlways(boolean always) {
	}

	public void setUseRoster(boolean useRoster) {
	}
}
