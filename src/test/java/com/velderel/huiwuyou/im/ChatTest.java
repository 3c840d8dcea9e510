/*
 * Drives the chat screens under Robolectric for two seed accounts, A (hwy1) and B (hwy2), and
 * checks both what the screens show and what EMChatManager and EMContactManager hold afterwards.
 * setUp resets the test server, empties the application's invite list and wipes IM state, so each
 * test starts with no contacts, requests or conversations. Tests log in through TestServer, open
 * the chat tab in a bare host activity and follow each started screen by clicking views or
 * replaying touch events. Helpers such as befriend and say build IM state directly, outside the
 * flow under test, and swipeAndTapDelete replays a swipe followed by a tap.
 */
package com.velderel.huiwuyou.im;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.exceptions.EaseMobException;
import com.velderel.huiwuyou.HWYApplication;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.TestServer;
import com.velderel.huiwuyou.im.model.InviteMessage;
import com.velderel.huiwuyou.ui.fragment.IMFragment;
import com.velderel.login.LoginActivity;
import com.velderel.login.model.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static com.velderel.huiwuyou.Screens.idle;
import static com.velderel.huiwuyou.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat jobs J40–J43 through the real screens, with seed users A (hwy1, 张小明) and B (hwy2, 惠民便利店). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Before
	public void setUp() throws EaseMobException {
		TestServer.fresh();
		// Invite requests live on the application object across tests; J42 and J43 count them, so
		// leftovers from an earlier test would break their sizes.
		HWYApplication.getInstance().getInviteMessage().clear();
		clearIm();
	}

	/** The IM stand-in keeps its state for the JVM: A and B start with no contacts, requests, events or conversations. */
	private static void clearIm() throws EaseMobException {
		EMChatManager im = EMChatManager.getInstance();
		EMContactManager contacts = EMContactManager.getInstance();
		// A listener that does nothing replaces any listener set earlier, so the deletes and
		// refusals below reach no leftover screen.
		contacts.setContactListener(nothing(EMContactListener.class));
		// me[0] is the account logged into and me[1] the other one; A is visited before and after
		// B, so anything B's pass may leave on A's side is cleared too.
		for (String[] me : new String[][] { { "hwy1", "hwy2" }, { "hwy2", "hwy1" }, { "hwy1", "hwy2" } }) {
			// The callback ignores the result, so a failed login goes unnoticed here.
			im.login(me[0], "", nothing(EMCallBack.class));
			for (String contact : contacts.getContactUserNames())
				contacts.deleteContact(contact);
			// Refusing the other account's invitation drops a pending request; with none pending
			// the call throws EaseMobException, which is expected and ignored.
			try {
				im.refuseInvitation(me[1]);
			} catch (EaseMobException noRequest) {
			}
			// The keys are copied into a new list because deleteConversation changes the map while
			// the loop runs.
			for (String peer : new ArrayList<String>(im.getAllConversations().keySet()))
				im.deleteConversation(peer);
		}
		// No account stays logged in, and idling the main looper runs callbacks the IM posted so
		// they cannot fire inside the next test.
		im.logout(nothing(EMCallBack.class));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An implementation of the interface whose methods do nothing. */
	@SuppressWarnings("unchecked")
	private static <T> T nothing(Class<T> type) {
		// Every call returns null, so this suits only interfaces whose methods return void or an
		// object; a primitive return type would fail when null is unboxed.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> null);
	}

	/** A and B are contacts (set up through the IM, not the screens). */
	private static void befriend() throws EaseMobException {
		// A sends the request with reason hi and B accepts it, with no screen involved; B is left
		// logged into the IM, so tests still log in through TestServer before using the screens.
		EMChatManager.getInstance().login("hwy1", "", nothing(EMCallBack.class));
		EMContactManager.getInstance().addContact("hwy2", "hi");
		EMChatManager.getInstance().login("hwy2", "", nothing(EMCallBack.class));
		EMChatManager.getInstance().acceptInvitation("hwy1");
	}

	private static void login(String phone, String pwd) {
		TestServer.login(phone, pwd);
	}

	/** The chat tab, in a plain FragmentActivity standing in for the launcher's tabs. */
	private static IMFragment chatTab() {
		// Executing the pending transaction at once makes the fragment's view exist before this
		// returns; the idle call then lets work posted during creation run.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		IMFragment tab = new IMFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		idle();
		return tab;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Answers the latest dialog, which must show the message, with 确定 (a loading dialog left by an earlier test's request is passed over). */
	private static void confirm(String message) {
		// ProgressDialog is a subclass of AlertDialog, so it has to be excluded explicitly; reduce
		// keeps the last match, the most recently shown, and get() throws when no alert was shown.
		AlertDialog d = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof AlertDialog && !(x instanceof ProgressDialog)).reduce((x, y) -> y).get();
		assertEquals(message, shadowOf(d).getMessage().toString());
		// The positive button runs the dialog's confirm handler, and idling lets whatever it posts
		// finish.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Types the name on a new search screen and opens the request screen of the only result. */
	private static CheckAddContactActivity pickFromSearch(SearchContactActivity search, String name, String userName) {
		type(search, R.id.edt_search, name);
		search.findViewById(R.id.tv_edit).performClick();
		ListView results = (ListView) search.findViewById(R.id.list);
		// Search results arrive asynchronously, so the test waits for an adapter before counting
		// rows.
		TestServer.waitFor(() -> results.getAdapter() != null);
		assertEquals(1, results.getAdapter().getCount());
		// A row built with no convert view can be read without laying out the list.
		View row = results.getAdapter().getView(0, null, results);
		assertEquals(userName, text(row.findViewById(R.id.tv_userName)));
		// performItemClick with the built row fires the list's item listener as a real tap would.
		results.performItemClick(row, 0, 0);
		return next(search, CheckAddContactActivity.class);
	}

	/** The phone's address book: B's number, written with spaces, and A's own. */
	public static class PhoneBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection and each row gives two values, a name then
			// a number, so a projection of any other width makes addRow throw; selection,
			// arguments and order are ignored.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "小惠", "138 0000 0002" });
			c.addRow(new Object[] { "我", "13800000001" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes are not supported: getType and insert return null, and delete and update report
		 * zero rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void J42_findBByNameAndInThePhoneContactsAndSendARequest() {
		login("13800000001", "123456");
		IMFragment tab = chatTab();
		tab.getView().findViewById(R.id.iv_add).performClick();
		AddContactActivity add = next(tab.getActivity(), AddContactActivity.class);
		add.findViewById(R.id.tv_search).performClick();
		CheckAddContactActivity check = pickFromSearch(next(add, SearchContactActivity.class), "惠民", "惠民便利店");
		assertEquals("hwy2", check.getIntent().getStringExtra("hxid"));
		assertEquals("我是张小明", text(check.findViewById(R.id.edt_content)));
		check.findViewById(R.id.tv_edit).performClick();
		// Sending the request is asynchronous, so the test waits for the success toast instead of
		// reading it at once.
		TestServer.waitFor(() -> "发送请求成功,等待对方验证".equals(toast()));
		// the phone's contacts list B under the address book's name, and not A; 添加 opens the request
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		add.findViewById(R.id.tv_phone).performClick();
		PhoneContactActivity phone = next(add, PhoneContactActivity.class);
		ListView people = (ListView) phone.findViewById(R.id.country_lvcountry);
		TestServer.waitFor(() -> people.getAdapter() != null);
		// Two address-book rows give one listed person: the number with spaces is matched to B,
		// and A's own number is dropped.
		assertEquals(1, people.getAdapter().getCount());
		View row = people.getAdapter().getView(0, null, people);
		assertEquals("小惠", text(row.findViewById(R.id.tv_name)));
		assertEquals("X", text(row.findViewById(R.id.catalog)));
		// 添加 here only opens the request screen; nothing is sent, so B should still receive
		// exactly one request.
		row.findViewById(R.id.tv_add).performClick();
		assertEquals("hwy2", next(phone, CheckAddContactActivity.class).getIntent().getStringExtra("hxid"));
		// B gets the request, with its reason, when B logs in
		login("13800000002", "654321");
		List<InviteMessage> requests = HWYApplication.getInstance().getInviteMessage();
		assertEquals(1, requests.size());
		assertEquals("hwy1", requests.get(0).from);
		assertEquals("我是张小明", requests.get(0).reason);
	}

	@Test
	public void J42_addingOneselfOrAContactIsRefused() throws EaseMobException {
		// befriend leaves B logged into the IM, so A logs in again before searching.
		befriend();
		login("13800000001", "123456");
		// Each search uses a freshly built search screen; searching A's own name returns A's own
		// entry.
		CheckAddContactActivity self = pickFromSearch(Robolectric.buildActivity(SearchContactActivity.class).setup().get(), "张小明", "张小明");
		self.findViewById(R.id.tv_edit).performClick();
		// Both refusals are read right after the click with no waiting, so the screen decides them
		// before any request.
		assertEquals("不能添加自己", toast());
		CheckAddContactActivity b = pickFromSearch(Robolectric.buildActivity(SearchContactActivity.class).setup().get(), "惠民便利店", "惠民便利店");
		b.findViewById(R.id.tv_edit).performClick();
		assertEquals("对方已在你好友列表中", toast());
	}

	@Test
	public void J43_BAcceptsARequestFromA() throws EaseMobException {
		login("13800000001", "123456");
		IMFragment tab = chatTab();
		// The request screen is built directly with B's id in the hxid extra, skipping the search.
		CheckAddContactActivity check = Robolectric.buildActivity(CheckAddContactActivity.class, new Intent().putExtra("hxid", "hwy2")).setup().get();
		check.findViewById(R.id.tv_edit).performClick();
		TestServer.waitFor(() -> "发送请求成功,等待对方验证".equals(toast()));
		// The tab made while A was logged in is reused after B logs in.
		login("13800000002", "654321");
		tab.getView().findViewById(R.id.iv_contact).performClick();
		ContactActivity contacts = next(tab.getActivity(), ContactActivity.class);
		contacts.findViewById(R.id.new_friend).performClick();
		NewFriendActivity requests = next(contacts, NewFriendActivity.class);
		ListView list = (ListView) requests.findViewById(R.id.listview);
		// The request is counted without waiting, so it is already in the invite list when the
		// screen opens.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("我是张小明", text(row.findViewById(R.id.tv_reason)));
		// The requester's nickname is filled in asynchronously, unlike the reason, hence the wait.
		TestServer.waitFor(() -> "张小明".equals(text(row.findViewById(R.id.tv_nick))));
		row.findViewById(R.id.tv_add).performClick();
		assertEquals("添加好友成功", toast());
		// The same row view is read after the click, so accepting updates the row's button text in
		// place.
		assertEquals("已同意", text(row.findViewById(R.id.tv_add)));
		// Both sides are checked: B lists A at once, and after A logs in, A lists B.
		assertEquals(Collections.singletonList("hwy1"), EMContactManager.getInstance().getContactUserNames());
		login("13800000001", "123456");
		assertEquals(Collections.singletonList("hwy2"), EMContactManager.getInstance().getContactUserNames());
	}

	@Test
	public void J41_BSeesAUnderZChatsAndDeletesA() throws EaseMobException {
		befriend();
		// befriend made the IM friendship only; this login signs B into the app too.
		login("13800000002", "654321");
		IMFragment tab = chatTab();
		tab.getView().findViewById(R.id.iv_contact).performClick();
		ContactActivity contacts = next(tab.getActivity(), ContactActivity.class);
		ListView list = (ListView) contacts.findViewById(R.id.country_lvcountry);
		TestServer.waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// A's nickname is filed under the section letter Z in the indexed contact list.
		assertEquals("Z", text(row.findViewById(R.id.catalog)));
		assertEquals("张小明", text(row.findViewById(R.id.tv_name)));
		list.performItemClick(row, 0, 0);
		ContactDetailActivity detail = next(contacts, ContactDetailActivity.class);
		assertEquals("昵称：张小明", text(detail.findViewById(R.id.tv_nick)));
		detail.findViewById(R.id.tv_sendMsg).performClick();
		ChatActivity chat = next(detail, ChatActivity.class);
		type(chat, R.id.et_sendmessage, "你好，在吗");
		chat.findViewById(R.id.btn_send).performClick();
		ListView messages = (ListView) chat.findViewById(R.id.list);
		TestServer.waitFor(() -> messages.getAdapter().getCount() == 1);
		// Each adapter item is the sender id, a colon, a space and the text.
		assertEquals("hwy2: 你好，在吗", messages.getAdapter().getItem(0));
		assertEquals("你好，在吗", lastText("hwy1"));
		// deleting A from A's details, after the yes/no dialog
		ContactDetailActivity again = Robolectric.buildActivity(ContactDetailActivity.class, detail.getIntent()).setup().get();
		again.findViewById(R.id.tv_delete).performClick();
		confirm("确定要删除好友吗？");
		// Confirming finishes the screen and removes A from B's contacts, as the next check shows.
		assertTrue(again.isFinishing());
		assertTrue(EMContactManager.getInstance().getContactUserNames().isEmpty());
		// A has the message too, and no longer has B
		login("13800000001", "123456");
		assertEquals("你好，在吗", lastText("hwy2"));
		assertTrue(EMContactManager.getInstance().getContactUserNames().isEmpty());
	}

	private static String lastText(String peer) {
		// A non-text last message would throw ClassCastException on the cast.
		return ((TextMessageBody) EMChatManager.getInstance().getConversation(peer).getLastMessage().getBody()).getMessage();
	}

	/** Sends the text to the peer from the chat screen. */
	private static void say(String peer, String text) {
		// The peer's id goes into both the userId and username extras.
		Intent in = new Intent().putExtra("userId", peer).putExtra("username", peer).putExtra("chatType", 1);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, in).setup().get();
		type(chat, R.id.et_sendmessage, text);
		chat.findViewById(R.id.btn_send).performClick();
		idle();
		// The sleep moves the clock on, so consecutive sends get distinct times for the
		// newest-first order in J40.
		SystemClock.sleep(5);
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time and event time are both now and the meta state is 0; the event is recycled
		// after dispatch because obtain hands out pooled events.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	/** Swipes the first row to the left, then taps its delete button at the right; returns the row's middle height. */
	private static float swipeAndTapDelete(ListView list) {
		// y is the first row's middle and w the list width. For example, a 100 px row in a 480 px
		// list gives y 50, a drag from x 460 through 360 to 220, then a tap at 430.
		float y = list.getChildAt(0).getHeight() / 2f, w = list.getWidth();
		// The drag covers 240 px leftward over two MOVE events before release, enough to reveal
		// the row's button.
		touch(list, MotionEvent.ACTION_DOWN, w - 20, y);
		touch(list, MotionEvent.ACTION_MOVE, w - 120, y);
		touch(list, MotionEvent.ACTION_MOVE, w - 260, y);
		touch(list, MotionEvent.ACTION_UP, w - 260, y);
		touch(list, MotionEvent.ACTION_DOWN, w - 50, y);
		touch(list, MotionEvent.ACTION_UP, w - 50, y);
		return y;
	}

	@Test
	public void J40_conversationsNewestFirstAndASwipedRowIsDeleted() {
		login("13800000001", "123456");
		// hwy2 gets both the oldest and the newest message, so its single row lists first with the
		// latest text.
		say("hwy2", "第一条");
		say("hwy3", "你好");
		say("hwy2", "第三条");
		IMFragment tab = chatTab();
		ListView list = (ListView) tab.getView().findViewById(R.id.sm_listview);
		assertEquals(2, list.getChildCount());
		assertEquals("hwy2", text(list.getChildAt(0).findViewById(R.id.tv_name)));
		assertEquals("第三条", text(list.getChildAt(0).findViewById(R.id.tv_message)));
		assertEquals("hwy3", text(list.getChildAt(1).findViewById(R.id.tv_name)));
		float y = swipeAndTapDelete(list);
		// Confirming removes hwy2's conversation from the IM and the adapter; the idle call below
		// lays the children out again so row 0 becomes hwy3.
		confirm("确定要删除聊天记录吗？");
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("hwy2"));
		assertEquals(1, list.getAdapter().getCount());
		idle();
		assertEquals("hwy3", text(list.getChildAt(0).findViewById(R.id.tv_name)));
		// tapping a row opens its chat
		touch(list, MotionEvent.ACTION_DOWN, 20, y);
		touch(list, MotionEvent.ACTION_UP, 20, y);
		assertEquals("hwy3", next(tab.getActivity(), ChatActivity.class).getIntent().getStringExtra("userId"));
	}

	@Test
	public void J40_theSwipedRowIsDeletedThoughAMessageReordersTheListMeanwhile() {
		login("13800000001", "123456");
		say("hwy3", "你好");
		say("hwy2", "第二条");
		IMFragment tab = chatTab();
		ListView list = (ListView) tab.getView().findViewById(R.id.sm_listview);
		assertEquals("hwy2", text(list.getChildAt(0).findViewById(R.id.tv_name)));
		swipeAndTapDelete(list);
		// while the dialog is open a message to A puts A's own conversation first
		say("hwy1", "备忘");
		assertEquals(3, list.getAdapter().getCount());
		confirm("确定要删除聊天记录吗？");
		// Only hwy2's conversation is gone, so the delete follows the swiped conversation and not
		// its old position.
		assertEquals(new HashSet<String>(Arrays.asList("hwy1", "hwy3")), EMChatManager.getInstance().getAllConversations().keySet());
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void J40_theChatTabHoldsOneConnectionListenerHoweverOftenItsViewIsMade() throws Exception {
		login("13800000001", "123456");
		IMFragment tab = chatTab();
		// Reflection reaches EMChatManager's private listener list; the list object itself is
		// kept, so later size reads see its current length.
		Field f = EMChatManager.class.getDeclaredField("connectionListeners");
		f.setAccessible(true);
		List<?> listeners = (List<?>) f.get(EMChatManager.getInstance());
		int before = listeners.size();
		// Each detach and attach destroys and recreates the fragment's view; an unchanged count
		// shows the recreations add no listener overall.
		for (int i = 0; i < 2; i++) {
			tab.getFragmentManager().beginTransaction().detach(tab).commit();
			tab.getFragmentManager().executePendingTransactions();
			tab.getFragmentManager().beginTransaction().attach(tab).commit();
			tab.getFragmentManager().executePendingTransactions();
		}
		assertEquals(before, listeners.size());
	}

	@Test
	public void J40_theChatTabLeadsToLoginWhenNobodyIsLoggedIn() {
		// With nobody logged in the tab shows the not-logged-in dialog at once, and its positive
		// button starts LoginActivity.
		IMFragment tab = chatTab();
		confirm("您还未登录");
		assertEquals(LoginActivity.class.getName(), shadowOf(tab.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}
}
