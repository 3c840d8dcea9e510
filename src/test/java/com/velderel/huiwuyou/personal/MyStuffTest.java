/*
 * Drives the address book, the voucher list and its claim dialog, the points and level screen, the
 * points mall, the points record and the user's own posts through their real activities under
 * Robolectric. Each test checks both what the screens show and what lands in the backend store.
 * Every test starts from the backend TestServer.fresh() returns and logs in the same seed user, so
 * each count and index asserted assumes the seed data as that backend starts. Lists are read
 * through row(), column() and shows(), which poll until the adapter matches. confirm() checks and
 * answers the latest dialog, then idles so the click's posted work has run before the next
 * assertion.
 */
package com.velderel.huiwuyou.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.TestServer;
import com.velderel.huiwuyou.ui.activity.AddAddressActivity;
import com.velderel.huiwuyou.ui.activity.ModifyAddressActivity;
import com.velderel.huiwuyou.ui.activity.MyAddressActivity;
import com.velderel.huiwuyou.ui.activity.MyCreditActivity;
import com.velderel.huiwuyou.ui.activity.MyVoucherActivity;
import com.velderel.huiwuyou.ui.activity.ObtainSingleVoucher;
import com.velderel.huiwuyou.ui.activity.fabu.MyFaBuActivity;
import com.velderel.huiwuyou.ui.activity.fabu.PublishMobanActivity;
import com.velderel.huiwuyou.ui.activity.total.TotalDetailActivity;
import com.velderel.huiwuyou.ui.activity.total.TotalRecord_Activity;
import com.velderel.huiwuyou.ui.activity.total.TotalRules_Activity;
import com.velderel.huiwuyou.ui.activity.total.UseToal_Activity;
import com.velderel.login.LoginActivity;
import com.velderel.login.model.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static com.velderel.huiwuyou.Screens.idle;
import static com.velderel.huiwuyou.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Addresses, vouchers, points and my posts (J30–J32, J39) with seed user 13800000001, who has 500 points. */
@RunWith(RobolectricTestRunner.class)
public class MyStuffTest {
	/**
	 * The backend whose store lists (addresses, vouchers, orders, users, points, bmposts) the
	 * tests read and, for timestamps, edit directly.
	 */
	private Backend server;

	@Before
	public void setUp() {
		// A new backend per test; the counts asserted below, such as two addresses, seven orders
		// and nine posts, are the ones it starts with.
		server = TestServer.fresh();
		// Logged in before any screen is built, since every test here opens screens that show this
		// user's data.
		TestServer.login("13800000001", "123456");
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Row i as the list's adapter makes it (past MyListView's header). */
	private static View row(AdapterView<?> list, int i) {
		Adapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter)
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		// Unwrapping the header adapter makes i a data index, so row 0 is the first data row
		// rather than the header. No adapter, or an index at or past the count, gives null, which
		// is what ends column(). Each call builds a new view because no convert view is passed.
		return a == null || i >= a.getCount() ? null : a.getView(i, null, (ViewGroup) list);
	}

	private static List<String> column(AdapterView<?> list, int id) {
		List<String> out = new ArrayList<String>();
		// The next index is the number of texts read so far, so the loop walks rows 0, 1, 2 and so
		// on, and stops at the first null from row().
		for (View r; (r = row(list, out.size())) != null; )
			out.add(text(r.findViewById(id)));
		return out;
	}

	private static void shows(AdapterView<?> list, int id, String... texts) {
		// Polls until the column equals the expected texts in that order; with no texts it waits
		// for an empty list, as after deleting every address.
		TestServer.waitFor(() -> column(list, id).equals(Arrays.asList(texts)));
	}

	private static void confirm(String message) {
		// Asserts the newest dialog's message before pressing its positive button, then idles so
		// the work the click posts has run.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String fields(JsonObject o, String... names) {
		StringBuilder s = new StringBuilder();
		for (String n : names)
			s.append(s.length() == 0 ? "" : " ").append(o.get(n).getAsString());
		return s.toString();
	}

	/** Clicks the TextView showing this text under root. */
	private static void click(View root, String label) {
		ArrayList<View> found = new ArrayList<View>();
		// Collects every view under root whose text contains the label, ignoring case; only the
		// first match is clicked, and no match makes get(0) throw.
		root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** The stamp of 15:30 on that day here. */
	private static String at(int year, int month, int day) {
		// Seconds since the epoch, as a decimal string, for 15:30 in the JVM's default zone. The
		// record and post lists are then expected to print that same wall time, e.g. at(2015, 6,
		// 1) later reads 2015-06-01 15:30.
		return String.valueOf(LocalDateTime.of(year, month, day, 15, 30).atZone(ZoneId.systemDefault()).toEpochSecond());
	}

	/**
	 * Field order in which fields() joins an address: name, phone, region, street, postcode and
	 * the default mark, which the tests expect as 1 for the default address and 0 otherwise.
	 */
	private static final String[] ADDRESS = {"deliveryname", "deliveryphone", "position", "address", "postcode", "mark"};

	@Test
	public void J30_addChangeSelectAndDeleteDeliveryAddresses() {
		ActivityController<MyAddressActivity> c = Robolectric.buildActivity(MyAddressActivity.class).setup();
		MyAddressActivity list = c.get();
		ListView rows = (ListView) list.findViewById(R.id.lsv_common);
		// The seed lists two addresses, and only the second row shows the default icon.
		shows(rows, R.id.tv_name, "李华", "张小明");
		assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.iv_default).getVisibility());
		assertEquals(View.INVISIBLE, row(rows, 0).findViewById(R.id.iv_default).getVisibility());

		// add: the form's checks in their order, then the region from the picker
		list.findViewById(R.id.ll_add).performClick();
		AddAddressActivity add = next(list, AddAddressActivity.class);
		add.findViewById(R.id.tv_edit).performClick();
		// With every field still empty, the name-or-phone check is the first to refuse.
		assertEquals("收货人姓名或手机号不能为空", toast());
		type(add, R.id.edt_name, "王芳");
		type(add, R.id.edt_phone, "13700000003");
		type(add, R.id.edt_address_detail, "深南大道1号");
		type(add, R.id.edt_post, "51800");
		add.findViewById(R.id.tv_edit).performClick();
		// Name, phone, street and a five-digit postcode pass that check, but the region is still
		// unset.
		assertEquals("地址不能为空", toast());
		add.findViewById(R.id.tv_address_value).performClick();
		// The region picker is a popup; clicking province, city and district in turn fills the
		// region label with the three names run together.
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (String name : new String[] {"广东省", "深圳市", "福田区"})
			click(picker, name);
		assertEquals("广东省深圳市福田区", text(add, R.id.tv_address_value));
		add.findViewById(R.id.tv_edit).performClick();
		// Only once a region is set does the postcode rule reject 51800, which has five digits.
		assertEquals("邮政编码必须为6位数字", toast());
		// None of the refused submits reached the store, which still holds the two seed addresses.
		assertEquals(2, server.store.addresses.size());
		type(add, R.id.edt_post, "518000");
		add.findViewById(R.id.cb_default).performClick();
		add.findViewById(R.id.tv_edit).performClick();
		TestServer.waitFor(add::isFinishing);
		// The new address is appended at index 2 with mark 1, and the earlier default at index 0
		// drops to 0, so a single address carries the default mark.
		assertEquals("王芳 13700000003 广东省深圳市福田区 深南大道1号 518000 1", fields(server.store.addresses.get(2), ADDRESS));
		assertEquals("0", server.store.addresses.get(0).get("mark").getAsString());

		// change: the row opens the form filled; 李华 becomes the default
		c.pause().resume();
		// The new address is only expected, listed first, after the list screen passes through
		// pause and resume.
		shows(rows, R.id.tv_name, "王芳", "李华", "张小明");
		// The position is one more than the adapter index because the ListView also counts the
		// header that row() skips, so data row 1 sits at position 2.
		rows.performItemClick(row(rows, 1), 2, 0);
		ModifyAddressActivity modify = next(list, ModifyAddressActivity.class);
		// The form opens with the stored street and region and with the default box unticked.
		assertEquals("建国路88号", text(modify, R.id.edt_address_detail));
		assertEquals("北京市北京市朝阳区", text(modify, R.id.tv_address_value));
		assertFalse(((CheckBox) modify.findViewById(R.id.cb_default)).isChecked());
		type(modify, R.id.edt_phone, "13900000012");
		modify.findViewById(R.id.cb_default).performClick();
		modify.findViewById(R.id.tv_edit).performClick();
		TestServer.waitFor(modify::isFinishing);
		// Phone and default mark change while the other fields keep their stored values; the
		// previous default at index 2 is cleared.
		assertEquals("李华 13900000012 北京市北京市朝阳区 建国路88号 100022 1", fields(server.store.addresses.get(1), ADDRESS));
		assertEquals("0", server.store.addresses.get(2).get("mark").getAsString());

		// select and delete: one row, then all
		c.pause().resume();
		shows(rows, R.id.tv_phone, "13700000003", "13900000012", "13800000001");
		// Before any row is ticked, pressing delete only shows a toast and removes nothing.
		list.findViewById(R.id.tv_edit).performClick();
		list.findViewById(R.id.btn_delete).performClick();
		assertEquals("你还未选中删除记录，请选择！", toast());
		row(rows, 2).findViewById(R.id.ckb_select).performClick();
		// The delete button's label counts the ticked rows.
		assertEquals("删除(1)", text(list, R.id.btn_delete));
		list.findViewById(R.id.btn_delete).performClick();
		confirm("你确定要删除选中的记录吗？");
		shows(rows, R.id.tv_name, "王芳", "李华");
		// Deleting the third row leaves two addresses in the store.
		assertEquals(2, server.store.addresses.size());
		// Select-all ticks both remaining rows, so the label becomes 删除(2).
		list.findViewById(R.id.ckb_selectAll).performClick();
		assertEquals("删除(2)", text(list, R.id.btn_delete));
		list.findViewById(R.id.btn_delete).performClick();
		confirm("你确定要删除选中的记录吗？");
		shows(rows, R.id.tv_name);
		// The store is polled rather than checked at once, since the deletion completes after the
		// confirm returns.
		TestServer.waitFor(server.store.addresses::isEmpty);
	}

	@Test
	public void J31_vouchersValidAndExpiredAndClaimingOneByItsCode() {
		MyVoucherActivity list = Robolectric.setupActivity(MyVoucherActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// Two seed vouchers: the first listed has expired, the second is unused.
		shows(rows, R.id.name, "5元代金券", "10元代金券");
		assertEquals(Arrays.asList("已过期", "未使用"), column(rows, R.id.status));

		// An empty code is refused on the dialog itself, which stays open.
		assertFalse(claim(list, "").isFinishing());
		assertEquals("优惠券密码不能为空", toast());
		// an unknown code, and one already claimed
		for (String wrong : new String[] {"HWY99Z", "HWY10A"}) {
			claim(list, wrong);
			assertEquals("优惠券码输入错误", toast());
		}
		assertEquals(2, server.store.vouchers.size());
		claim(list, "HWY20C");
		assertEquals("获取成功", toast());
		// The claimed voucher is stored at index 2 for user 1 with price 20.
		assertEquals("HWY20C 1 20", fields(server.store.vouchers.get(2), "chitid", "userid", "price"));
		shows(rows, R.id.name, "20元代金券", "5元代金券", "10元代金券");
		// A list screen built from scratch shows the same three vouchers, newest first.
		MyVoucherActivity again = Robolectric.setupActivity(MyVoucherActivity.class);
		shows((ListView) again.findViewById(R.id.listview), R.id.name, "20元代金券", "5元代金券", "10元代金券");
	}

	/** 添加 → the code dialog → 确定; when a code was typed, waits for the dialog to close and returns to the list. */
	private static ObtainSingleVoucher claim(MyVoucherActivity list, String code) {
		list.findViewById(R.id.tv_edit).performClick();
		// The list starts the dialog for a result; building the dialog from that captured intent
		// opens it the way the list does.
		Intent i = shadowOf(list).getNextStartedActivityForResult().intent;
		ObtainSingleVoucher d = Robolectric.buildActivity(ObtainSingleVoucher.class, i).setup().get();
		type(d, R.id.edt_id, code);
		d.findViewById(R.id.submit).performClick();
		// An empty code is refused without closing the dialog, so waiting for it to finish would
		// never succeed.
		if (!code.isEmpty()) {
			TestServer.waitFor(d::isFinishing);
			// the dialog sets no result, so the list gets RESULT_CANCELED
			shadowOf(list).receiveResult(i, Activity.RESULT_CANCELED, null);
		}
		return d;
	}

	@Test
	public void J32_levelRulesPointsMallRedeemingAndTheRecord() {
		// The level figures are polled because they arrive after the screen is built.
		MyCreditActivity credit = Robolectric.setupActivity(MyCreditActivity.class);
		// growth = the 1031 yuan of the seed's paid orders: level 3, next at 2000
		TestServer.waitFor(() -> text(credit, R.id.tv_score).equals("1031"));
		assertEquals("500", text(credit, R.id.tv_userpoint));
		assertEquals("3", text(credit, R.id.tv_level));
		// 2000 is the next level's threshold, so the gap shown is 2000 - 1031 = 969, and the same
		// 2000 is the progress bar's maximum.
		assertEquals("距下一级还需969成长值", text(credit, R.id.tv_juli));
		assertEquals(2000, ((ProgressBar) credit.findViewById(R.id.progressBar)).getMax());

		credit.findViewById(R.id.ll_credit_rule).performClick();
		TotalRules_Activity rules = next(credit, TotalRules_Activity.class);
		shows((ListView) rules.findViewById(R.id.listview), R.id.text, "每消费1元得1积分", "积分可在积分商城兑换商品", "积分不可转让");

		credit.findViewById(R.id.ll_credit_change).performClick();
		UseToal_Activity mall = next(credit, UseToal_Activity.class);
		AdapterView<?> goods = (AdapterView<?>) mall.findViewById(R.id.usetotal_gv);
		// The three goods cost 300, 150 and 2000 points; only the 2000-point one exceeds the
		// user's 500, so only its cell says 积分不足.
		shows(goods, R.id.usertotal_gv_items_tv_total, "积分:300", "积分:150", "积分:2000");
		assertEquals("积分不足", column(goods, R.id.usertotal_gv_items_tv_buy).get(2));
		// the cooker's cell, recycled for the cup, says the cup can be had
		View recycled = goods.getAdapter().getView(0, row(goods, 2), goods);
		assertEquals("兑换", text(recycled.findViewById(R.id.usertotal_gv_items_tv_buy)));

		// too few points: refused, nothing ordered
		goods.performItemClick(row(goods, 2), 2, 0);
		TotalDetailActivity cooker = next(mall, TotalDetailActivity.class);
		cooker.findViewById(R.id.btn_submit).performClick();
		assertEquals("积分不足！", toast());
		// Still the seven seed orders: the refused redemption added none.
		assertEquals(7, server.store.orders.size());

		goods.performItemClick(row(goods, 0), 0, 0);
		TotalDetailActivity cup = next(mall, TotalDetailActivity.class);
		// Row 0 is the 300-point cup.
		assertEquals("保温杯", text(cup, R.id.tv_order_01));
		// a quantity of 0, or one too long to be a number, is refused
		for (String wrong : new String[] {"0", "12345678901"}) {
			type(cup, R.id.et_order_01, wrong);
			cup.findViewById(R.id.btn_submit).performClick();
			assertEquals("请输入一个0--999之间的数字", toast());
		}
		// Neither refused quantity created an order.
		assertEquals(7, server.store.orders.size());
		type(cup, R.id.et_order_01, "1");
		cup.findViewById(R.id.btn_submit).performClick();
		TestServer.waitFor(cup::isFinishing);
		assertEquals("兑换成功！", toast());
		// One cup at 300 points leaves 500 - 300 = 200.
		assertEquals("200", server.store.users.get(0).get("userpoint").getAsString());
		// The redemption is the eighth order, at index 7, for product 101 with status 1.
		assertEquals("101 1", fields(server.store.orders.get(7), "productid", "stauts"));

		// Giving the seed points entry at index 0 a fixed time makes the second record line's date
		// predictable.
		server.store.points.get(0).addProperty("addtime", at(2015, 6, 1));
		credit.findViewById(R.id.ll_credit_record).performClick();
		TotalRecord_Activity record = next(credit, TotalRecord_Activity.class);
		ListView lines = (ListView) record.findViewById(R.id.listview);
		// Newest first: the redemption, then the seed grant, with amounts shown as - 300 and +
		// 500.
		shows(lines, R.id.tv_title, "兑换保温杯", "注册送积分");
		assertEquals(Arrays.asList("- 300", "+ 500"), column(lines, R.id.tv_action));
		assertEquals("2015-06-01 15:30", column(lines, R.id.tv_date).get(1));
	}

	@Test
	public void J39_myPostsDeleteAfterTheDialogAndEditOne() {
		// The seed post at index 6 gets a fixed time; it is listed first, and its date prints with
		// a two-digit year as 15-07-01 15:30.
		server.store.bmposts.get(6).addProperty("addtime", at(2015, 7, 1));
		MyFaBuActivity mine = Robolectric.setupActivity(MyFaBuActivity.class);
		ListView rows = (ListView) mine.findViewById(R.id.listview);
		// Only this user's four posts are listed, though the store holds nine posts in all.
		shows(rows, R.id.tv_title, "实木餐桌椅一套", "九成新iPhone 6 16G", "南山科技园主卧带阳台合租", "福田中心区精装一房一厅整租");
		assertEquals("15-07-01 15:30", column(rows, R.id.tv_date).get(0));

		// 取消 keeps the post, 确定 deletes it
		row(rows, 2).findViewById(R.id.tv_delete).performClick();
		// The negative button closes the dialog and the store keeps all nine posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(9, server.store.bmposts.size());
		// The same third row is still listed, so it is deleted this time by confirming.
		row(rows, 2).findViewById(R.id.tv_delete).performClick();
		confirm("确定要删除吗？");
		shows(rows, R.id.tv_title, "实木餐桌椅一套", "九成新iPhone 6 16G", "福田中心区精装一房一厅整租");
		assertEquals("删除成功", toast());
		// One post fewer in the store after the confirmed delete.
		assertEquals(8, server.store.bmposts.size());

		// edit: the form opens filled, the server keeps the change, and the list is asked to reload
		row(rows, 0).findViewById(R.id.tv_edit).performClick();
		// The edit form is started for a result, and its result code is checked once it finishes.
		ShadowActivity.IntentForResult toEdit = shadowOf(mine).getNextStartedActivityForResult();
		PublishMobanActivity form = Robolectric.buildActivity(PublishMobanActivity.class, toEdit.intent).setup().get();
		View moban = form.findViewById(R.id.moban1);
		assertEquals("实木餐桌椅一套", text(moban.findViewById(R.id.edt_des)));
		assertEquals("600", text(moban.findViewById(R.id.edt_price)));
		assertEquals("一桌四椅，使用一年，搬家转让，需自提。", text(moban.findViewById(R.id.edt_content)));
		// The region label fills after the text fields, so it is polled.
		TestServer.waitFor(() -> text(moban.findViewById(R.id.address_value)).equals("广东省-深圳市"));
		((EditText) moban.findViewById(R.id.edt_price)).setText("450");
		moban.findViewById(R.id.submit).performClick();
		TestServer.waitFor(form::isFinishing);
		// The form reports result code 100 to the list when the save succeeds.
		assertEquals(100, shadowOf(form).getResultCode());
		assertEquals(8, server.store.bmposts.size());
		// Posts are searched by id rather than index because the deletion shifted the list; only
		// the price changes, to 450, and the other fields keep their stored values.
		for (JsonObject post : server.store.bmposts)
			if (post.get("id").getAsString().equals("7"))
				assertEquals("实木餐桌椅一套 450 1 32 36", fields(post, "title", "price", "userid", "categoryid", "area2"));
	}
}
