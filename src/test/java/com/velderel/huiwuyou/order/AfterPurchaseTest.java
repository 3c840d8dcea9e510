/*
 * Drives the favourites, order list, order detail, receipt, review and refund screens under
 * Robolectric against a freshly reset backend with seed user 1 logged in, then checks what the
 * screens show and the JSON records kept in server.store. Screens are built through open, which
 * first asserts that the intent targets the expected class, usually with the intent an earlier
 * screen recorded, so each step follows the app's own navigation. Orders are named by the last
 * digit of their 14-digit number, and listed and order both rely on that. Server answers arrive
 * asynchronously, so lists and toasts are polled through TestServer.waitFor.
 */
package com.velderel.huiwuyou.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.TestServer;
import com.velderel.huiwuyou.mall.Mall_LVI_Activity;
import com.velderel.huiwuyou.mall.pingjia.AllPingJiaList;
import com.velderel.huiwuyou.mall.pingjia.PingJia;
import com.velderel.huiwuyou.mall.tuangou.TuanGouActivity;
import com.velderel.huiwuyou.model.OrderInfo;
import com.velderel.huiwuyou.ui.activity.MyCollectionActivity;
import com.velderel.huiwuyou.ui.activity.MyOrder2Activity;
import com.velderel.huiwuyou.ui.fragment.HomeFragment;
import com.velderel.login.LoginActivity;
import com.velderel.login.model.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After a purchase, through the real screens with seed user 1 and its orders 17780000000001…07
 * (unpaid, paid, shipped, received, reviewed, refunding, refunded): favourites (J20), my orders
 * (J24), an order's details (J25), receipt (J26), review (J27), refund (J28), refund received (J29).
 */
@RunWith(RobolectricTestRunner.class)
public class AfterPurchaseTest {
	/**
	 * Its store holds the orders, users and evaluates records the tests read and change; J24
	 * synchronizes on the store to hold back the server's answer.
	 */
	private Backend server;

	@Before
	public void setUp() {
		server = TestServer.fresh();
		// Both coordinates start unset, so no screen shows a distance unless a test sets them.
		HomeFragment.longitude = HomeFragment.latitude = null;
		// Reset so getTextOfLatestToast cannot return a toast from an earlier test.
		ShadowToast.reset();
		TestServer.login("13800000001", "123456");
	}

	private static <T extends Activity> T open(Class<T> type, Intent i) {
		// An intent without a component makes getComponent() return null, so an implicit intent
		// fails here with NullPointerException.
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** My orders as PersonalFragment opens it, with the row's index extra. */
	private static MyOrder2Activity orders(int index) {
		// Index 0 lists all seven orders, 1 only order 1, 2 orders 5 to 2, and 4 only order 6.
		return open(MyOrder2Activity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrder2Activity.class).putExtra("index", index));
	}

	private static Intent started(Activity from) {
		// Each call consumes the recorded intent, so a second call returns the next one or null;
		// J24 relies on null meaning nothing was started.
		return shadowOf(from).getNextStartedActivity();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static void waitForToast(String text) {
		TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static View row(AdapterView<?> list, int position) {
		// Each call builds a new row with no convert view, not the list's on-screen child.
		return list.getAdapter().getView(position, null, list);
	}

	private static void tap(AdapterView<?> list, int position) {
		list.performItemClick(row(list, position), position, 0);
	}

	/** The last digit of each listed order's number, e.g. "7 6 5". */
	private static String listed(ListView list) {
		List<String> ids = new ArrayList<>();
		// A null adapter gives an empty string, so a waiting caller keeps polling; substring(13)
		// keeps what follows the first 13 characters, so 17780000000007 gives 7.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			ids.add(((OrderInfo) list.getAdapter().getItem(i)).indenthao.substring(13));
		return String.join(" ", ids);
	}

	private static ListView waitListed(Activity a, String ids) {
		ListView l = (ListView) a.findViewById(R.id.listview);
		// Polls until the digits match exactly and in order, so a partly loaded list does not pass
		// early.
		TestServer.waitFor(() -> ids.equals(listed(l)));
		return l;
	}

	private static void confirm(String message) {
		// The latest AlertDialog is answered with its positive button, then the main looper is
		// idled so work posted by the handler runs.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private JsonObject order(int n) {
		// Only one digit is appended, so n 3 gives 17780000000003, while a two-digit n builds a
		// 15-digit number that matches no order and ends in the AssertionError.
		for (JsonObject o : server.store.orders)
			if (o.get("indenthao").getAsString().equals("1778000000000" + n))
				return o;
		throw new AssertionError("no order " + n);
	}

	private static String field(JsonObject o, String name) {
		return o.get(name).getAsString();
	}

	@Test
	public void J20_myFavouriteDealsAndShopsOpenTheirScreens() {
		MyCollectionActivity a = Robolectric.setupActivity(MyCollectionActivity.class);
		ListView l = (ListView) a.findViewById(R.id.lsv_common);
		// The count in the tab label shows the favourite deals have loaded.
		TestServer.waitFor(() -> text(a, R.id.tv_tag1).equals("团购(2)"));
		assertEquals("招牌剁椒鱼头", text(row(l, 0), R.id.mall_mainitem_title_top));
		assertEquals("双人火锅套餐", text(row(l, 1), R.id.mall_mainitem_title_top));
		// Tapping row 1 starts the deal screen, whose price is read after open builds it from the
		// recorded intent.
		tap(l, 1);
		assertEquals("￥128", text(open(TuanGouActivity.class, started(a)), R.id.tv_tgxq_04));
		a.findViewById(R.id.tv_tag2).performClick();
		TestServer.waitFor(() -> text(a, R.id.tv_tag2).equals("商家(2)"));
		assertEquals("湘里人家(南山店)", text(row(l, 0), R.id.mall_mainitem_title));
		tap(l, 1);
		assertEquals("小肥羊火锅(福田店)", text(open(Mall_LVI_Activity.class, started(a)), R.id.tv_shop_name));
	}

	@Test
	public void J20_withHalfAFixTheFavouritesShowNoDistance() {
		// the fix's longitude is known and its latitude not yet
		HomeFragment.longitude = "114.055";
		// With only the longitude set, rows show an empty distance; the shop tab below has a
		// latitude but an empty longitude, so each half alone leaves the distance empty.
		MyCollectionActivity a = Robolectric.setupActivity(MyCollectionActivity.class);
		ListView l = (ListView) a.findViewById(R.id.lsv_common);
		TestServer.waitFor(() -> text(a, R.id.tv_tag1).equals("团购(2)"));
		assertEquals("", text(row(l, 0), R.id.mall_mainitem_distance));
		// an empty longitude
		HomeFragment.latitude = "22.541";
		HomeFragment.longitude = "";
		a.findViewById(R.id.tv_tag2).performClick();
		TestServer.waitFor(() -> text(a, R.id.tv_tag2).equals("商家(2)"));
		assertEquals("", text(row(l, 0), R.id.mall_mainitem_distance));
	}

	@Test
	public void J24_theTabsListEachStatusAndSelectAllDeletesOnTheServer() {
		MyOrder2Activity a = orders(1);
		waitListed(a, "1");
		// Each tab is paired with its expected digits: tag3 orders 5 to 2, tag4 order 7, tag5
		// order 6, tag2 order 1, and tag1 all seven, which leaves the full list shown for the
		// editing below.
		int[] tabs = { R.id.tv_tag3, R.id.tv_tag4, R.id.tv_tag5, R.id.tv_tag2, R.id.tv_tag1 };
		String[] shown = { "5 4 3 2", "7", "6", "1", "7 6 5 4 3 2 1" };
		for (int i = 0; i < tabs.length; i++) {
			a.findViewById(tabs[i]).performClick();
			waitListed(a, shown[i]);
		}
		ListView l = (ListView) a.findViewById(R.id.listview);
		// Row 1 of the full list is order 6, the refunding one.
		assertEquals("退款中", text(row(l, 1), R.id.status));
		a.findViewById(R.id.tv_edit).performClick();
		assertEquals(View.VISIBLE, row(l, 0).findViewById(R.id.ckb_select).getVisibility());
		// Select all picks all seven rows, hence the count 7 on the delete button.
		a.findViewById(R.id.ckb_selectAll).performClick();
		assertEquals("删除(7)", text(a, R.id.btn_delete));
		a.findViewById(R.id.btn_delete).performClick();
		confirm("确定删除选中订单？");
		// unpaid, received and refunded orders go; paid, shipped and refunding ones are kept
		waitListed(a, "6 3 2");
		// The store's remaining order numbers are concatenated in store order, leaving orders 2, 3
		// and 6.
		StringBuilder left = new StringBuilder();
		for (JsonObject o : server.store.orders)
			left.append(field(o, "indenthao").substring(13));
		assertEquals("236", left.toString());
	}

	@Test
	public void J24_editWaitsForTheListAndAReusedRowActsOnlyForItsOwnOrder() {
		MyOrder2Activity a;
		// the server answers only after 编辑 has been tapped
		synchronized (server.store) {
			// The screen is built and 编辑 tapped inside the synchronized block, so both happen
			// before the lock on the store is released.
			a = orders(0);
			a.findViewById(R.id.tv_edit).performClick();
		}
		ListView l = waitListed(a, "7 6 5 4 3 2 1");
		// 编辑 tapped before any rows existed left the button unchanged.
		assertEquals("编辑", text(a, R.id.tv_edit));
		// the unpaid order's row (付款) reused for the returned order and for the unshipped one
		View reused = row(l, 6);
		for (int position : new int[] { 0, 5 }) {
			l.getAdapter().getView(position, reused, l).findViewById(R.id.action).performClick();
			// Null means the rebound action started no screen.
			assertNull(started(a));
		}
	}

	@Test
	public void J25_anOrderShowsItsShopProductAndTheActionOfItsState() {
		MyOrder2Activity a = orders(0);
		ListView l = waitListed(a, "7 6 5 4 3 2 1");
		// actions[i] is the one action expected visible on the detail of list position i, newest
		// first: position 0 is order 7 and position 6 order 1, which shows payorder.
		int[] actions = { R.id.tv_tuihuo_complete, R.id.tv_confirm_refund, R.id.tv_tuihuo, R.id.tv_tuihuo,
				R.id.confirm_order, R.id.not_fahuo, R.id.payorder };
		// After the loop d is the last screen opened, that of order 1.
		OrderDetailActivity d = null;
		for (int i = 0; i < actions.length; i++) {
			tap(l, i);
			d = open(OrderDetailActivity.class, started(a));
			for (int id : new int[] { R.id.payorder, R.id.not_fahuo, R.id.confirm_order, R.id.tv_tuihuo, R.id.tv_cancel_tuihuo,
					R.id.tv_confirm_refund, R.id.tv_tuihuo_complete, R.id.tv_pingjia })
				assertEquals("order " + i + " action " + id, id == actions[i], d.findViewById(id).getVisibility() == View.VISIBLE);
		}
		// the unpaid order: its shop, its product and its payment
		OrderDetailActivity unpaid = d;
		// The shop and product are filled in asynchronously, so the test waits for both names.
		TestServer.waitFor(() -> text(unpaid, R.id.tv_shopname).equals("小肥羊火锅(福田店)") && text(unpaid, R.id.tv_product_name).equals("双人火锅套餐"));
		// Address, product description, unit price and total price are joined by spaces and
		// compared in one string.
		assertEquals("深圳市福田区福华三路88号 鲜切羊肉2份+双拼锅底+饮品2杯 128 128.00", String.join(" ", text(d, R.id.tv_shopaddress),
				text(d, R.id.tv_product_show), text(d, R.id.tv_xprice), text(d, R.id.tv_totalprice)));
		d.findViewById(R.id.ll_shopDetail).performClick();
		assertEquals("小肥羊火锅(福田店)", text(open(Mall_LVI_Activity.class, started(d)), R.id.tv_shop_name));
		d.findViewById(R.id.ll_productDetail).performClick();
		assertEquals("￥128", text(open(TuanGouActivity.class, started(d)), R.id.tv_tgxq_04));
		d.findViewById(R.id.payorder).performClick();
		// The pay button carries the order as a Serializable info extra.
		assertEquals("17780000000001", ((OrderInfo) started(d).getSerializableExtra("info")).indenthao);
	}

	@Test
	public void J26_confirmReceiptOfTheShippedOrder() {
		MyOrder2Activity a = orders(2);
		ListView l = waitListed(a, "5 4 3 2");
		// Position 2 of orders 5 4 3 2 is order 3, the shipped one.
		tap(l, 2);
		OrderDetailActivity d = open(OrderDetailActivity.class, started(a));
		d.findViewById(R.id.confirm_order).performClick();
		confirm("请在收到货之后再确认！");
		waitForToast("确认成功");
		// Receipt sets the stored queren field of order 3 to 2.
		assertEquals("2", field(order(3), "queren"));
		// the screen still offers it; the server refuses a second receipt
		d.findViewById(R.id.confirm_order).performClick();
		confirm("请在收到货之后再确认！");
		// The second attempt asks again, then reports the server's refusal.
		waitForToast("确认失败");
	}

	/** The add tile → 从手机相册选择 → gallery → crop, as the system screens would answer. */
	private static void addPicture(PingJia p) {
		GridView grid = (GridView) p.findViewById(R.id.gridview_blog);
		// The add tile is the last grid cell, after any pictures already added.
		row(grid, grid.getAdapter().getCount() - 1).findViewById(R.id.iv_add_img).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_mobile_get_pic).performClick();
		Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick is answered with an image content URI, after which the screen starts a crop.
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop answer carries a 150 by 150 bitmap in the data extra.
		shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void J27_reviewTheReceivedOrderWithPicturesAndSeeItInTheDealsReviews() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyOrder2Activity a = orders(2);
		ListView l = waitListed(a, "5 4 3 2");
		// Position 1 of orders 5 4 3 2 is order 4, the received one.
		assertEquals("评价", text(row(l, 1), R.id.action));
		row(l, 1).findViewById(R.id.action).performClick();
		PingJia p = open(PingJia.class, started(a));
		// an empty review is refused on the screen
		((EditText) p.findViewById(R.id.et_content)).setText("  ");
		p.findViewById(R.id.rl_submit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// Tapping iv_pj_04 gives the stored pingfen 4.
		p.findViewById(R.id.iv_pj_04).performClick();
		((EditText) p.findViewById(R.id.et_content)).setText("包厢干净，音响很好。");
		// Anonymous review stores the username 匿名用户.
		p.findViewById(R.id.cb_niming).performClick();
		addPicture(p);
		// Two pictures fill pic1 and pic2 with uploaded file URLs, and pic3 stays 0.
		addPicture(p);
		p.findViewById(R.id.rl_submit).performClick();
		TestServer.waitFor(p::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// The newest stored review is the last in the evaluates list.
		JsonObject e = server.store.evaluates.get(server.store.evaluates.size() - 1);
		assertEquals("4 4 0 匿名用户 星光KTV(东门店) 0", String.join(" ", field(e, "productid"), field(e, "pingfen"), field(e, "status"),
				field(e, "username"), field(e, "shopname"), field(e, "pic3")));
		assertTrue(field(e, "pic1").startsWith(server.base + "/files/") && field(e, "pic2").startsWith(server.base + "/files/"));
		// Reviewing sets order 4's stored dd field to 1.
		assertEquals("1", field(order(4), "dd"));
		// the deal's reviews, as TuanGouActivity opens them
		AllPingJiaList all = open(AllPingJiaList.class, new Intent(RuntimeEnvironment.getApplication(), AllPingJiaList.class).putExtra("id", "4"));
		ListView reviews = (ListView) all.findViewById(R.id.all_pingjialistview);
		TestServer.waitFor(() -> reviews.getAdapter() != null && reviews.getAdapter().getCount() == 1);
		View shown = row(reviews, 0);
		assertEquals("用户名:匿名用户 包厢干净，音响很好。", text(shown, R.id.tv_pjlv_01) + " " + text(shown, R.id.tv_pjlv_03));
		assertEquals(field(e, "pic1"), ((GridView) shown.findViewById(R.id.gv_pjlv_01)).getAdapter().getItem(0));
	}

	@Test
	public void J28_askForARefundWithinThePrice() {
		MyOrder2Activity a = orders(2);
		ListView l = waitListed(a, "5 4 3 2");
		// Position 0 of orders 5 4 3 2 is order 5, whose row offers a refund.
		assertEquals("退款/退货", text(row(l, 0), R.id.action));
		row(l, 0).findViewById(R.id.action).performClick();
		TuiHuoActivity t = open(TuiHuoActivity.class, started(a));
		assertEquals("239.00", text(t, R.id.tv_refund_money));
		t.findViewById(R.id.submit).performClick();
		assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
		t.findViewById(R.id.rb_reason3).performClick();
		// Empty, zero, one cent above the price and a lone dot are each refused with the same
		// toast; resetting toasts first makes each refusal show its own.
		for (String refused : new String[] { "", "0", "239.01", "." }) {
			((EditText) t.findViewById(R.id.et_refund_money)).setText(refused);
			ShadowToast.reset();
			t.findViewById(R.id.submit).performClick();
			assertEquals("退款金额至少要大于0且小于等于239.0", ShadowToast.getTextOfLatestToast());
		}
		// No refused attempt reached the server: order 5's status is still 1.
		assertEquals("1", field(order(5), "stauts"));
		((EditText) t.findViewById(R.id.et_refund_money)).setText("100");
		t.findViewById(R.id.submit).performClick();
		TestServer.waitFor(t::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JsonObject o = order(5);
		// The accepted refund stores status 2, the amount formatted to two decimals and the text
		// of reason 3.
		assertEquals("2 100.00 商品质量问题", String.join(" ", field(o, "stauts"), field(o, "refundprice"), field(o, "opinion")));
		// the order list it opens shows the order as refunding
		MyOrder2Activity refunding = open(MyOrder2Activity.class, started(t));
		// The opened list shows orders 6 and 5, both refunding now.
		ListView r = waitListed(refunding, "6 5");
		assertEquals("退款中", text(row(r, 1), R.id.status));
	}

	@Test
	public void J29_confirmARefundReceived() {
		MyOrder2Activity a = orders(4);
		ListView l = waitListed(a, "6");
		assertEquals("确认退款", text(row(l, 0), R.id.action));
		row(l, 0).findViewById(R.id.action).performClick();
		confirm("请在收到退款之后再确认！");
		waitForToast("确认成功");
		// Confirming sets order 6's status to 3 and leaves user 1's stored balance at 268.00.
		assertEquals("3", field(order(6), "stauts"));
		assertEquals("268.00", field(server.store.users.get(0), "userbalance"));
	}
}
