// Stand-in for the Easemob IM SDK 2.x EMChatManager: an in-memory IM for the whole process. Any
// non-empty user name can log in (there is no password check). Each user name has its own contacts,
// unanswered invitations, contact events not yet delivered and conversations, so what user A sends
// reaches user B: B's listeners are told when B is the logged-in user, or at B's next login.
// Listeners and callbacks run on the main looper.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMChatManager {
	/** What the IM keeps for one user name. */
	static class Account {
		final Set<String> contacts = new LinkedHashSet<String>();
		/** Unanswered invitations to this user: sender to reason. */
		final Map<String, String> invitations = new LinkedHashMap<String, String>();
		/** Contact events for this user, kept until a contact listener gets them while the user is logged in. */
		final List<ContactEvent> undelivered = new ArrayList<ContactEvent>();
		/** Keyed by the peer's user name. */
		final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
	}

	interface ContactEvent {
		void fire(EMContactListener listener);
	}

	private static EMChatManager instance;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private String currentUser;
	private final EMChatOptions options = new EMChatOptions();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private final Map<EMEventListener, Set<EMNotifierEvent.Event>> eventListeners = new LinkedHashMap<EMEventListener, Set<EMNotifierEvent.Event>>();
	private EMContactListener contactListener;

	public static synchronized EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager();
		}
		return instance;
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	synchronized Account account(String username) {
		return accounts.computeIfAbsent(username, k -> new Account());
	}

	/** The logged-in user's account. */
	synchronized Account current() throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException("not logged in");
		}
		return account(currentUser);
	}

	/** The logged-in user's account, or an empty one when nobody is logged in. */
	private Account mine() {
		return currentUser == null ? new Account() : account(currentUser);
	}

	private EMConversation conversation(Account account, String peer) {
		return account.conversations.computeIfAbsent(peer, EMConversation::new);
	}

	/** Queues a contact event for the user and delivers what the logged-in user has waiting. */
	synchronized void tell(String username, ContactEvent event) {
		account(username).undelivered.add(event);
		deliverContactEvents();
	}

	private void deliverContactEvents() {
		final EMContactListener listener = contactListener;
		if (currentUser == null || listener == null) {
			return;
		}
		List<ContactEvent> events = account(currentUser).undelivered;
		for (final ContactEvent event : events) {
			post(() -> event.fire(listener));
		}
		events.clear();
	}

	synchronized void setContactListener(EMContactListener listener) {
		contactListener = listener;
		deliverContactEvents();
	}

	/** Fails for an empty user name; any other name is logged in, replacing the current user. */
	public void login(String username, String password, final EMCallBack callback) {
		if (username == null || username.isEmpty()) {
			post(() -> callback.onError(-1, "empty user name"));
			return;
		}
		synchronized (this) {
			currentUser = username;
			for (final EMConnectionListener l : connectionListeners) {
				post(l::onConnected);
			}
			deliverContactEvents();
		}
		post(callback::onSuccess);
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		logout(callback);
	}

	public void logout(final EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
		}
		post(callback::onSuccess);
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	/** The conversations are always in memory, so there is nothing to load. */
	public void loadAllConversations() {
	}

	/** The logged-in user's conversations (empty when nobody is logged in); never null. */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return mine().conversations;
	}

	/** The logged-in user's conversation with the peer, created when missing. */
	public synchronized EMConversation getConversation(String username) {
		return conversation(mine(), username);
	}

	public synchronized boolean deleteConversation(String username) {
		return mine().conversations.remove(username) != null;
	}

	/**
	 * Sends from the logged-in user: the message is stored in the sender's conversation and a
	 * received copy in the receiver's, which fires EventNewMessage when the receiver is logged in.
	 */
	public void sendMessage(EMMessage message, final EMCallBack callback) {
		synchronized (this) {
			if (currentUser == null) {
				post(() -> callback.onError(-1, "not logged in"));
				return;
			}
			message.from = currentUser;
			message.msgTime = System.currentTimeMillis();
			conversation(account(currentUser), message.to).addMessage(message);
			conversation(account(message.to), currentUser).addMessage(message);
			if (message.to.equals(currentUser)) {
				fire(EMNotifierEvent.Event.EventNewMessage, message);
			}
		}
		post(callback::onSuccess);
	}

	/** Accepts the logged-in user's invitation from the user; throws when there is none. */
	public synchronized void acceptInvitation(final String username) throws EaseMobException {
		Account me = current();
		if (me.invitations.remove(username) == null) {
			throw new EaseMobException("no invitation from " + username);
		}
		final String mine = currentUser;
		me.contacts.add(username);
		account(username).contacts.add(mine);
		tell(mine, l -> l.onContactAdded(Collections.singletonList(username)));
		tell(username, l -> {
			l.onContactAgreed(mine);
			l.onContactAdded(Collections.singletonList(mine));
		});
	}

	/** Refuses the logged-in user's invitation from the user; throws when there is none. */
	public synchronized void refuseInvitation(String username) throws EaseMobException {
		if (current().invitations.remove(username) == null) {
			throw new EaseMobException("no invitation from " + username);
		}
		final String mine = currentUser;
		tell(username, l -> l.onContactRefused(mine));
	}

	/** The same listener may be added more than once; each copy is told. */
	public synchronized void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public synchronized void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		eventListeners.put(listener, new HashSet<EMNotifierEvent.Event>(Arrays.asList(events)));
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		eventListeners.remove(listener);
	}

	private void fire(final EMNotifierEvent.Event event, Object data) {
		final EMNotifierEvent e = new EMNotifierEvent(event, data);
		for (Map.Entry<EMEventListener, Set<EMNotifierEvent.Event>> entry : eventListeners.entrySet()) {
			final EMEventListener listener = entry.getKey();
			if (entry.getValue().contains(event)) {
				post(() -> listener.onEvent(e));
			}
		}
	}
}
