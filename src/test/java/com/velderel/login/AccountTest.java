/*
 * Runs registration, login, password reset and phone change through the real login-module
 * activities against the Backend from TestServer.fresh(), reading verification codes straight from
 * its store. login() builds a new LoginActivity and submits without waiting, so each caller then
 * waits either for the screen to finish or for a refusal toast. loggedInAs() checks the static
 * LoginInfo user, the token, the chat login flag and the chat user together. Each step that starts
 * the next screen is followed by building that screen from the started intent, except where a test
 * builds it directly.
 */
package com.velderel.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.velderel.huiwuyou.TestServer;
import com.velderel.login.model.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs J1–J5 through the real screens, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The backend whose store supplies verification codes and the users the assertions read.
	 */
	private Backend server;

	@Before
	public void setUp() {
		server = TestServer.fresh();
	}

	/**
	 * Overloads for a whole activity and for one registration page inside the ViewPager, where
	 * both pages use the same field ids.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private LoginActivity login(String phone, String pwd) {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		type(a, R.id.edt_user_name, phone);
		type(a, R.id.edt_pwd, pwd);
		// Returns right after the click; the outcome arrives later, so callers wait for it.
		a.findViewById(R.id.submit).performClick();
		return a;
	}

	private void loggedInAs(String phone) {
		// Login counts as complete only when all of these hold: user info with this mobile, a
		// token, the chat login flag set, and a chat user named after the nickname.
		assertNotNull(LoginInfo.userInfo);
		assertEquals(phone, LoginInfo.userInfo.mobile);
		assertNotNull(LoginInfo.getToken());
		assertTrue(LoginActivity.isLoginHX);
		assertEquals(LoginInfo.userInfo.nickname, EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void J1_loginWithTheRightPasswordLogsInRemembersAndCloses() {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		type(a, R.id.edt_user_name, "13800000001");
		type(a, R.id.edt_pwd, "123456");
		// Ticking remember is what makes the password be kept in preferences.
		a.findViewById(R.id.cb_rememberpwd).performClick();
		a.findViewById(R.id.submit).performClick();
		TestServer.waitFor(a::isFinishing);
		loggedInAs("13800000001");
		// The password is kept under UserPwd in the App_Setting preferences.
		assertEquals("123456", a.getSharedPreferences(LoginInfo.App_Setting, 0).getString("UserPwd", ""));
		// the next login screen comes filled in
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.edt_user_name)).getText().toString());
	}

	@Test
	public void J1_loginRefusals() {
		LoginActivity a = login("13800000001", "999999");
		// The wrong-password refusal comes back from the server as a toast, so it is polled; the
		// screen stays open and no user is set.
		TestServer.waitFor(() -> toast() != null && toast().contains("\u9519\u8bef\u4fe1\u606f"));
		assertFalse(a.isFinishing());
		assertNull(LoginInfo.userInfo);
		// a malformed or empty phone is refused on the screen, before any request
		ShadowToast.reset();
		// A seven-digit phone and an empty phone each meet a different refusal.
		login("1380000", "123456");
		assertEquals("\u624b\u673a\u53f7\u8f93\u5165\u6709\u8bef", toast());
		login("", "123456");
		assertEquals("\u7528\u6237\u540d\u6216\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", toast());
	}

	@Test
	public void J2_registerAPersonalAccount() {
		RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
		// Page 0 of the pager holds the personal registration form.
		View page = ((android.support.v4.view.ViewPager) a.findViewById(R.id.vPager)).getChildAt(0);
		type(page, R.id.edt_user_name, "13900000009");
		type(page, R.id.edt_pwd, "abc12345");
		page.findViewById(R.id.submit).performClick();
		TestServer.waitFor(a::isFinishing);
		// The code the backend issued for this phone, read once the first screen has finished.
		String code = server.store.codeFor("13900000009");
		assertNotNull(code);
		// a wrong code is refused
		Register3Activity wrong = confirmCodeFromIntent(a, "13900000009", code.equals("000000") ? "111111" : "000000");
		TestServer.waitFor(() -> toast() != null && toast().contains("\u9519\u8bef\u4fe1\u606f"));
		assertFalse(wrong.isFinishing());
		// Both attempts use the same intent, which peekNextStartedActivity leaves in the queue.
		Register3Activity r3 = confirmCodeFromIntent(a, "13900000009", code);
		TestServer.waitFor(r3::isFinishing);
		loggedInAs("13900000009");
		// the password was passed on, not kept on the device
		assertFalse(a.getSharedPreferences(LoginInfo.App_Setting, 0).getAll().containsValue("abc12345"));
	}

	/** Opens the Register3Activity that `from` started, types the code and submits it. */
	private Register3Activity confirmCodeFromIntent(Activity from, String phone, String code) {
		Intent next = lastStarted(from);
		assertEquals(Register3Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(phone, next.getStringExtra("phone"));
		Register3Activity r3 = Robolectric.buildActivity(Register3Activity.class, next).setup().get();
		type(r3, R.id.edt_auth_code, code);
		r3.findViewById(R.id.submit).performClick();
		return r3;
	}

	private static Intent lastStarted(Activity from) {
		// Peeks without removing, so repeated calls return the same intent.
		Intent i = shadowOf(from).peekNextStartedActivity();
		assertNotNull(i);
		return i;
	}

	/** Picks a picture for one of Register2's buttons: popup → gallery → crop. */
	private static void pickPicture(Register2Activity a, int button) {
		// Each call answers two activities started for a result, in this order: the gallery pick,
		// with a content URI, then the crop, with a 150 by 150 bitmap under the data extra.
		a.findViewById(button).performClick();
		PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.tv_mobile_get_pic).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap bmp = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
	}

	@Test
	public void J3_registerACompanyAccountWithItsPictures() {
		RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
		// Switches the pager to page 1, the company form.
		a.findViewById(R.id.tv_tag1).performClick();
		View page = ((android.support.v4.view.ViewPager) a.findViewById(R.id.vPager)).getChildAt(1);
		type(page, R.id.edt_user_name, "13900000008");
		type(page, R.id.edt_pwd, "abc12345");
		type(page, R.id.edt_identity_card, "44030119900101123X");
		type(page, R.id.edt_bank_card, "6222020200112233");
		type(page, R.id.edt_alipay, "shop@example.com");
		page.findViewById(R.id.submit).performClick();
		TestServer.waitFor(a::isFinishing);
		Intent toR2 = lastStarted(a);
		assertEquals(Register2Activity.class.getName(), toR2.getComponent().getClassName());
		Register2Activity r2 = Robolectric.buildActivity(Register2Activity.class, toR2).setup().get();
		r2.findViewById(R.id.submit).performClick();
		// Submitting before any picture is chosen is refused.
		assertEquals("请上传营业执照和身份证", toast());
		// pictures that cannot be saved (no storage) fill no slot, so nothing is uploaded
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		pickPicture(r2, R.id.bt_1);
		pickPicture(r2, R.id.bt_2);
		// Clearing toasts makes the repeated refusal a new toast rather than the earlier one.
		ShadowToast.reset();
		r2.findViewById(R.id.submit).performClick();
		assertEquals("请上传营业执照和身份证", toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pickPicture(r2, R.id.bt_1);
		pickPicture(r2, R.id.bt_2);
		r2.findViewById(R.id.submit).performClick();
		TestServer.waitFor(r2::isFinishing);
		// The company account is stored with user type 2, the bank card as typed and both picture
		// addresses on the local backend.
		JsonObject user = Store_user("13900000008");
		assertEquals("2", user.get("usertype").getAsString());
		assertEquals("6222020200112233", user.get("bankcard").getAsString());
		assertTrue(user.get("businesspic").getAsString().startsWith("http://127.0.0.1"));
		assertTrue(user.get("dentitypic").getAsString().startsWith("http://127.0.0.1"));
		// Register2 starts the code screen just as the first registration screen does for a
		// personal account.
		Register3Activity r3 = confirmCodeFromIntent(r2, "13900000008", server.store.codeFor("13900000008"));
		TestServer.waitFor(r3::isFinishing);
		loggedInAs("13900000008");
		// As for the personal account, the password is not among the stored preferences.
		assertFalse(a.getSharedPreferences(LoginInfo.App_Setting, 0).getAll().containsValue("abc12345"));
	}

	private JsonObject Store_user(String phone) {
		// Linear search by mobile; when no user has it, an AssertionError fails the test.
		for (JsonObject u : server.store.users)
			if (phone.equals(u.get("mobile").getAsString()))
				return u;
		throw new AssertionError("no user " + phone);
	}

	@Test
	public void J4_forgottenPasswordIsReplaced() {
		ForgetPasswordActivity a = Robolectric.setupActivity(ForgetPasswordActivity.class);
		type(a, R.id.edt_user_name, "13800000001");
		a.findViewById(R.id.tv_getcode).performClick();
		// The code request completes later, so the store is polled for the code.
		TestServer.waitFor(() -> server.store.codeFor("13800000001") != null);
		type(a, R.id.edt_auth_code, server.store.codeFor("13800000001"));
		type(a, R.id.edt_pwd, "newpass1");
		type(a, R.id.edt_repeat_pwd, "newpass2");
		a.findViewById(R.id.submit).performClick();
		// Mismatched passwords are refused on the screen before anything is sent.
		assertEquals("\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4", toast());
		type(a, R.id.edt_repeat_pwd, "newpass1");
		a.findViewById(R.id.submit).performClick();
		TestServer.waitFor(a::isFinishing);
		// The old password is now refused by the server.
		LoginActivity old = login("13800000001", "123456");
		TestServer.waitFor(() -> toast() != null && toast().contains("\u9519\u8bef\u4fe1\u606f"));
		assertFalse(old.isFinishing());
		LoginActivity fresh = login("13800000001", "newpass1");
		TestServer.waitFor(fresh::isFinishing);
		loggedInAs("13800000001");
	}

	@Test
	public void J5_changeTheBoundPhone() {
		// Waits for the login to finish so the phone change runs as the logged-in user.
		TestServer.waitFor(login("13800000001", "123456")::isFinishing);
		ChangePhone1Activity p1 = Robolectric.setupActivity(ChangePhone1Activity.class);
		type(p1, R.id.edt_user_name, "13800000001");
		p1.findViewById(R.id.tv_getcode).performClick();
		TestServer.waitFor(() -> server.store.codeFor("13800000001") != null);
		type(p1, R.id.edt_auth_code, server.store.codeFor("13800000001"));
		p1.findViewById(R.id.submit).performClick();
		TestServer.waitFor(p1::isFinishing);
		// The first step finishes by starting the second.
		assertEquals(ChangePhone2Activity.class.getName(), lastStarted(p1).getComponent().getClassName());
		// Built with setupActivity, not from p1's intent, so p2 gets no extras.
		ChangePhone2Activity p2 = Robolectric.setupActivity(ChangePhone2Activity.class);
		type(p2, R.id.edt_user_name, "13700000007");
		p2.findViewById(R.id.tv_getcode).performClick();
		TestServer.waitFor(() -> server.store.codeFor("13700000007") != null);
		type(p2, R.id.edt_auth_code, server.store.codeFor("13700000007"));
		p2.findViewById(R.id.submit).performClick();
		TestServer.waitFor(p2::isFinishing);
		// Clearing the static user makes loggedInAs check only the login below, not state left
		// from the first one.
		LoginInfo.userInfo = null;
		// The new phone signs in with the unchanged password.
		LoginActivity a = login("13700000007", "123456");
		TestServer.waitFor(a::isFinishing);
		loggedInAs("13700000007");
	}
}
