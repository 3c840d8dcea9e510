/*
 * Exercises the personal tab and the screens it opens: the login prompts, the logged-in header
 * with nickname and balance, the hotline dial, logout from the account screen and from the
 * application, avatar upload, nickname change, feedback and the about screen. tab() hosts
 * PersonalFragment in a bare FragmentActivity and stores its controller in host, so tab() must run
 * before started() or account(), which read the activities host launched. Screens opened for a
 * result are built from the captured intent, and their results are handed back with receiveResult,
 * which is how the tab and the account screen see logouts and nickname changes.
 */
package com.velderel.huiwuyou.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.velderel.huiwuyou.HWYApplication;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.TestServer;
import com.velderel.huiwuyou.ui.activity.AboutUsActivity;
import com.velderel.huiwuyou.ui.activity.ChangeNickActivity;
import com.velderel.huiwuyou.ui.activity.FeedBackActivity;
import com.velderel.huiwuyou.ui.activity.MyAccountActivity;
import com.velderel.huiwuyou.ui.fragment.PersonalFragment;
import com.velderel.login.LoginActivity;
import com.velderel.login.model.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal tab and its screens: jobs J6–J9, J33, J34, with seed user 13800000001 (张小明). */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
	private Backend server;
	/**
	 * Set by tab(); started() and account() read the intents this activity has launched.
	 */
	private ActivityController<FragmentActivity> host;

	@Before
	public void setUp() {
		// No login here: J33 and J34 run logged out, J9 logs in partway through, and the others
		// call login() before building the tab.
		server = TestServer.fresh();
	}

	private static void login() {
		TestServer.login("13800000001", "123456");
	}

	/** The 我 tab, in a plain FragmentActivity standing in for the launcher's tabs. */
	private View tab() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup();
		// Executing the pending transactions attaches the fragment at once, and idling the main
		// looper then runs whatever its views posted. The root view is reached through a view from
		// the fragment's layout, since the host has no layout of its own.
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonalFragment()).commit();
		host.get().getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return host.get().findViewById(R.id.ll_logined_container).getRootView();
	}

	private Intent started() {
		// Removes the intent it returns from the started queue, so each call yields the next
		// activity the host launched.
		return shadowOf(host.get()).getNextStartedActivity();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static boolean shown(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void confirm(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private JsonObject user1() {
		return server.store.users.get(0);
	}

	/** The account screen, opened from the tab as the tab opens it (for a result). */
	private MyAccountActivity account(View tab) {
		tab.findViewById(R.id.ll_logined_container).performClick();
		// Takes the newest activity started for a result, checks that it is the account screen,
		// and builds that screen from the same intent.
		Intent i = shadowOf(host.get()).getNextStartedActivityForResult().intent;
		assertEquals(MyAccountActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(MyAccountActivity.class, i).setup().get();
	}

	@Test
	public void J9_theTabOffersLoginThenShowsTheUserAndDialsTheHotline() {
		View tab = tab();
		assertTrue(shown(tab, R.id.ll_user_has_not_login_container));
		assertFalse(shown(tab, R.id.ll_logined_container));
		tab.findViewById(R.id.ll_user_has_not_login_container).performClick();
		// While logged out, both the prompt and ll_my_order start LoginActivity.
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		tab.findViewById(R.id.ll_my_order).performClick();
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

		login();
		// The logged-in view is only expected after the host passes through pause and resume.
		host.pause().resume();
		assertTrue(shown(tab, R.id.ll_logined_container));
		assertFalse(shown(tab, R.id.ll_user_has_not_login_container));
		assertEquals("张小明", text(tab, R.id.tv_nick));
		// The balance line appears after the view shows, so it is polled before its text is read.
		TestServer.waitFor(() -> shown(tab, R.id.balance_tip));
		assertEquals("账户余额：200.00", text(tab, R.id.balance_tip));

		// The hotline view is polled until it is focusable, which the test takes as the sign it is
		// ready to click.
		TestServer.waitFor(tab.findViewById(R.id.tv_hot_line)::isFocusable);
		tab.findViewById(R.id.tv_hot_line).performClick();
		confirm("拨打客服电话：400-800-1234");
		Intent dial = started();
		// Confirming the dialog starts a dial intent with the same number as a tel URI.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:400-800-1234"), dial.getData());
	}

	@Test
	public void J6_logOutFromTheAccountScreen() {
		login();
		View tab = tab();
		MyAccountActivity account = account(tab);
		account.findViewById(R.id.tv_logout).performClick();
		confirm("确定退出账号？");
		// Confirming logout finishes the screen with result code 11 and clears the chat user.
		TestServer.waitFor(account::isFinishing);
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertEquals(11, shadowOf(account).getResultCode());
		// Handing code 11 back to the host makes the tab show the logged-out view, and the token
		// is gone.
		shadowOf(host.get()).receiveResult(account.getIntent(), 11, null);
		assertTrue(shown(tab, R.id.ll_user_has_not_login_container));
		assertFalse(shown(tab, R.id.ll_logined_container));
		assertNull(LoginInfo.getToken());
	}

	@Test
	public void J6_theApplicationsLogoutTellsItsCaller() {
		login();
		// A one-element array lets the anonymous callback set a flag that the polling lambda
		// reads.
		boolean[] told = { false };
		HWYApplication.getInstance().logout(new EMCallBack() {
			public void onSuccess() {
				told[0] = true;
			}

			public void onProgress(int progress, String status) {
			}

			public void onError(int code, String message) {
			}
		});
		TestServer.waitFor(() -> told[0]);
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void J7_aPickedPictureIsCroppedUploadedAndShownBackFromTheServer() {
		// Storage is mounted so the cropped picture can be kept; AccountTest shows that unmounted
		// storage leaves the picture unused.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login();
		View tab = tab();
		MyAccountActivity a = account(tab);
		a.findViewById(R.id.iv_head).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.tv_mobile_get_pic).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// The gallery pick is answered with a content URI, and the crop that follows with a 150 by
		// 150 bitmap under the data extra.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		TestServer.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The stored picture address points into the test backend's files path.
		assertTrue(user1().get("userpic").getAsString().startsWith(server.base + "/files/"));
		// back on the tab, the avatar is the picture the server now serves
		host.pause().resume();
		ImageView head = (ImageView) tab.findViewById(R.id.iv_head);
		// A width of 150 matches the cropped bitmap, showing the tab loaded the uploaded picture
		// back from the server.
		TestServer.waitFor(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 150);
	}

	@Test
	public void J8_changeTheNickname() {
		login();
		MyAccountActivity account = account(tab());
		account.findViewById(R.id.ll_nick).performClick();
		Intent i = shadowOf(account).getNextStartedActivityForResult().intent;
		ChangeNickActivity nick = Robolectric.buildActivity(ChangeNickActivity.class, i).setup().get();
		nick.findViewById(R.id.tv_edit).performClick();
		// An empty nickname is refused on the screen, which stays open.
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(nick.isFinishing());
		((EditText) nick.findViewById(R.id.edt_nick)).setText("小明同学");
		nick.findViewById(R.id.tv_edit).performClick();
		TestServer.waitFor(nick::isFinishing);
		assertEquals("小明同学", user1().get("username").getAsString());
		// Passing the nickname screen's own result code and intent back lets the account screen
		// update its label.
		shadowOf(account).receiveResult(i, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
		assertEquals("小明同学", text(account.getWindow().getDecorView(), R.id.tv_nick));
	}

	@Test
	public void J33_feedbackIsStoredAndEmptyFeedbackRefused() {
		View tab = tab();
		tab.findViewById(R.id.ll_feedback).performClick();
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class, started()).setup().get();
		a.findViewById(R.id.rl_submit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// A refused submit stores nothing.
		assertTrue(server.store.feedbacks.isEmpty());
		((EditText) a.findViewById(R.id.et_content)).setText("希望增加更多商家");
		a.findViewById(R.id.rl_submit).performClick();
		TestServer.waitFor(a::isFinishing);
		// The text is kept under the yijian field of the first stored feedback.
		assertEquals("希望增加更多商家", server.store.feedbacks.get(0).get("yijian").getAsString());
	}

	@Test
	public void J34_aboutUsOpens() {
		View tab = tab();
		tab.findViewById(R.id.ll_about_us).performClick();
		AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class, started()).setup().get();
		assertEquals("关于我们", text(a.getWindow().getDecorView(), R.id.tv_titles));
	}
}
