// Stand-in for the Easemob IM SDK 2.x EMContactManager: the logged-in user's contacts in the in-memory
// IM of EMChatManager. An invitation, a deletion or an answer reaches the other user at once when that
// user is logged in, otherwise at that user's next login.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMContactManager {
	private static EMContactManager instance;

	public static synchronized EMContactManager getInstance() {
		if (instance == null) {
			instance = new EMContactManager();
		}
		return instance;
	}

	/** Replaces the previous listener. */
	public void setContactListener(EMContactListener listener) {
		EMChatManager.getInstance().setContactListener(listener);
	}

	/** Throws when nobody is logged in. */
	public List<String> getContactUserNames() throws EaseMobException {
		EMChatManager im = EMChatManager.getInstance();
		synchronized (im) {
			return new ArrayList<String>(im.current().contacts);
		}
	}

	/** Invites the user to be a contact of the logged-in user; throws when nobody is logged in. */
	public void addContact(final String username, final String reason) throws EaseMobException {
		EMChatManager im = EMChatManager.getInstance();
		synchronized (im) {
			im.current();
			final String me = im.getCurrentUser();
			im.account(username).invitations.put(me, reason);
			im.tell(username, l -> l.onContactInvited(me, reason));
		}
	}

	/** Throws when nobody is logged in or the user is not a contact. */
	public void deleteContact(String username) throws EaseMobException {
		EMChatManager im = EMChatManager.getInstance();
		synchronized (im) {
			if (!im.current().contacts.remove(username)) {
				throw new EaseMobException(username + " is not a contact");
			}
			String me = im.getCurrentUser();
			im.account(username).contacts.remove(me);
			im.tell(username, l -> l.onContactDeleted(Collections.singletonList(me)));
		}
	}
}
