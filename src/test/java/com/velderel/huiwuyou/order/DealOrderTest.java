/*
 * Drives the deal, favourite, order-submission and payment screens under Robolectric against a
 * fresh in-process backend for each test, then checks both what the screens show and what the
 * backend's store holds afterwards. Screens are built with the same intent extras their callers
 * use, and the intents they start are read back and opened in turn, so each test follows one path
 * through the app. Results from picker screens are handed back by hand with receiveResult. Work
 * that runs in the background is awaited with TestServer.waitFor on a visible condition, such as a
 * row count, a toast text or a finishing screen.
 */
package com.velderel.huiwuyou.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.Screens;
import com.velderel.huiwuyou.TestServer;
import com.velderel.huiwuyou.mall.Mall_LVI_Activity;
import com.velderel.huiwuyou.mall.bean.AllShopBean;
import com.velderel.huiwuyou.mall.bean.EvaluateBean;
import com.velderel.huiwuyou.mall.bean.ShopBean;
import com.velderel.huiwuyou.mall.pingjia.AllPingJiaList;
import com.velderel.huiwuyou.mall.tuangou.TuWenActivity;
import com.velderel.huiwuyou.mall.tuangou.TuanGouActivity;
import com.velderel.huiwuyou.model.OrderInfo;
import com.velderel.huiwuyou.model.VoucherInfo;
import com.velderel.huiwuyou.ui.activity.AddAddressActivity;
import com.velderel.huiwuyou.ui.activity.convenience.ShowBigImageActivity;
import com.velderel.huiwuyou.ui.fragment.HomeFragment;
import com.velderel.huiwuyou.ui.view.photoview.PhotoView;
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
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import backend.Backend;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A deal (J18), favouriting it (J19), submitting an order (J22) and paying it (J23), through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class DealOrderTest {
	/**
	 * Replaced in setUp before every test, so the store edits one test makes never reach another.
	 */
	private Backend server;

	@Before
	public void setUp() {
		// A fresh backend per test, so counts such as orders, collects and balances start from the
		// same seed data.
		server = TestServer.fresh();
		// Clears the static location the home screen keeps, so a position left by one test cannot
		// change the listings another test loads.
		HomeFragment.longitude = HomeFragment.latitude = null;
		// Without this, the latest toast could be one from an earlier test, and waitForToast or a
		// direct toast check could pass on stale text.
		ShadowToast.reset();
	}

	/** The resultCode the backend answers to a request with these parameters. */
	private JsonElement post(String controller, String... pairs) {
		// Pairs are read two at a time as name then value; an odd count throws at pairs[i + 1].
		// Only the values are URL-encoded.
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.base + "/api/service/index.php?controller=" + controller).openConnection();
			c.setDoOutput(true);
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < pairs.length; i += 2)
				body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], UTF_8));
			try (OutputStream o = c.getOutputStream()) {
				o.write(body.toString().getBytes(UTF_8));
			}
			// Yields only the resultCode member of the reply, which callers read as an array or
			// compare as text.
			return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), UTF_8)).getAsJsonObject().get("resultCode");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The product as product.list answers it, which is what the lists hand to the deal screen. */
	private ShopBean deal(String id) {
		// Takes element 0 of the result array, so an id with no product fails here with an index
		// error.
		return new Gson().fromJson(post("product.list", "productid", id).getAsJsonArray().get(0), ShopBean.class);
	}

	private static void login() {
		TestServer.login("13800000001", "123456");
	}

	/** The screen started as its callers start it, with one extra. */
	private static <T extends Activity> T screen(Class<T> type, String key, Serializable value) {
		// setup() runs the screen through create, start and resume, so its views and first loads
		// exist on return.
		return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value)).setup().get();
	}

	private static <T extends Activity> T open(Class<T> type, Intent i) {
		// Fails fast when the started intent targets another screen. A missing component would
		// throw here instead.
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private static Intent started(Activity from) {
		// Robolectric removes the intent from its queue, so each call returns the next screen
		// started, which lets one test read several in order.
		return shadowOf(from).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitForToast(String text) {
		// Compares with the latest toast only, so an earlier toast with the same text must be
		// cleared first.
		TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static ListView list(Activity a, int id, int rows) {
		ListView l = (ListView) a.findViewById(id);
		// Waits for the adapter to hold exactly this many rows, so a list that loads more rows
		// than expected times out.
		TestServer.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == rows);
		return l;
	}

	/** Clicks the first view under root showing this text. */
	private static boolean clickText(View root, String text) {
		// Depth-first in child order. A match returns performClick's result, which is false when
		// no click listener runs; the search then moves on to the next sibling.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root.performClick();
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
			if (clickText(((ViewGroup) root).getChildAt(i), text))
				return true;
		return false;
	}

	private static SubmitOrderActivity submitScreen(ShopBean d) {
		SubmitOrderActivity s = screen(SubmitOrderActivity.class, "obj", d);
		// The balance is loaded after the screen opens, and a user must be logged in first.
		// Waiting for 200.00 means later taps and totals see a screen that has finished loading.
		TestServer.waitFor(() -> text(s, R.id.tv_balance).equals("200.00"));
		return s;
	}

	private JsonObject lastOrder() {
		// The order added last; an empty store throws here.
		return server.store.orders.get(server.store.orders.size() - 1);
	}

	@Test
	public void J18_aDealShowsPicturesPriceReviewsRecommendationsAndItsShop() {
		// opened from its shop's screen; its first picture has a path
		screen(Mall_LVI_Activity.class, "shopobj", new Gson().fromJson(post("shop.list", "shopid", "1").getAsJsonArray().get(0), AllShopBean.class));
		ShopBean d = deal("1");
		// The deal is loaded from the backend, then its first picture is given a path before the
		// screen opens.
		d.pic.get(0).pic = "upload/taocan.jpg";
		TuanGouActivity a = screen(TuanGouActivity.class, "selectObj", d);
		assertEquals("￥128", text(a, R.id.tv_tgxq_04));
		assertEquals("￥198", text(a, R.id.tv_tgxq_05));
		assertEquals("位置：深圳市福田区福华三路88号", text(a, R.id.tv_tgxq_sjxx_03));
		TestServer.waitFor(() -> text(a, R.id.tv_tgxq_sjxx_02).equals("商家名称：小肥羊火锅(福田店)"));
		// the call goes to the shop's number the dialog shows
		a.findViewById(R.id.iv_sjxx_01).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拨打商家电话：0755-83001234", shadowOf(call).getMessage().toString());
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs pending main-thread work so the dial intent from the dialog button has been started
		// before it is read.
		Screens.idle();
		assertEquals("tel:0755-83001234", started(a).getDataString());
		// the newest review; all reviews open the review list of this deal
		ListView reviews = list(a, R.id.lv_tgxq_pj_01, 1);
		assertEquals("周末人多要排队，味道不错。", ((EvaluateBean) reviews.getAdapter().getItem(0)).content);
		a.findViewById(R.id.tv_all_pj).performClick();
		// The dial intent was taken off the queue above, so this reads the intent started by the
		// all-reviews tap.
		AllPingJiaList all = open(AllPingJiaList.class, started(a));
		assertEquals(List.of("周末人多要排队，味道不错。", "羊肉很新鲜，锅底也香，服务热情。"), Screens.rows(list(all, R.id.all_pingjialistview, 2), R.id.tv_pjlv_03));
		// picture-and-text details
		a.findViewById(R.id.tv_tgxq_tc_04).performClick();
		TuWenActivity tuwen = open(TuWenActivity.class, started(a));
		assertEquals("每桌限用1张", ((ListView) tuwen.findViewById(R.id.lv_tgxq_gmxz_02)).getAdapter().getItem(0));
		GridView pictures = (GridView) tuwen.findViewById(R.id.lv_twxq);
		ListView texts = (ListView) pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.product_show);
		assertEquals(List.of("鲜切羊肉2份+双拼锅底+饮品2杯"), Screens.rows(texts, R.id.product_msg));
		// a picture opens the zoomable big-image view
		((ViewPager) a.findViewById(R.id.vp1)).getChildAt(0).performClick();
		ShowBigImageActivity big = open(ShowBigImageActivity.class, started(a));
		assertTrue(((ViewPager) big.findViewById(R.id.vp)).getChildAt(0) instanceof PhotoView);
		// recommendations of the same category; one opens in place of this deal
		ListView more = list(a, R.id.tgxq_tqtj_01, 2);
		// Clicks the second recommendation. The deal screen closes itself and starts a new one
		// carrying that product.
		more.performItemClick(more.getAdapter().getView(1, null, more), 1, 0);
		assertTrue(a.isFinishing());
		assertEquals("四人火锅豪华套餐", ((ShopBean) started(a).getSerializableExtra("selectObj")).name);
	}

	@Test
	public void J18_aRecycledRowShowsItsOwnComboAndPicture() {
		// the deal's first combo has no title, so its row is hidden; the four-person set has no pictures
		synchronized (server.store) {
			server.store.products.get(0).getAsJsonArray("combo").add(JsonParser.parseString("{\"title\": \"双人畅饮\", \"num\": \"1份\", \"price\": \"158\", \"content\": []}"));
			// A blank title on combo 0 is what makes its row hidden at 209.
			server.store.products.get(0).getAsJsonArray("combo").get(0).getAsJsonObject().addProperty("title", "");
			server.store.products.get(1).add("pic", new JsonArray());
		}
		TuanGouActivity a = screen(TuanGouActivity.class, "selectObj", deal("1"));
		ListView combos = list(a, R.id.lv_tgxq_tc_01, 2);
		View row = combos.getAdapter().getView(0, null, combos);
		assertEquals(View.GONE, row.findViewById(R.id.ll_taocan).getVisibility());
		// Passes the hidden row back in as the recycled view for combo 1, so the check fails
		// unless getView sets the visibility again.
		combos.getAdapter().getView(1, row, combos);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_taocan).getVisibility());
		assertEquals("双人畅饮", ((TextView) row.findViewById(R.id.tv_tgxq_tc_01)).getText().toString());
		// a recommendation row that showed the first deal's picture, reused for the four-person set
		ListView more = list(a, R.id.tgxq_tqtj_01, 2);
		row = more.getAdapter().getView(0, null, more);
		ImageView picture = (ImageView) row.findViewById(R.id.mall_item_iv);
		// Puts a bitmap into the row as if the first deal's picture had loaded. A product with no
		// pictures must then show the ic_bg placeholder and not that leftover image.
		picture.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		more.getAdapter().getView(1, row, more);
		assertEquals(R.drawable.ic_bg, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void J19_favouriteADeal() {
		TuanGouActivity a = screen(TuanGouActivity.class, "selectObj", deal("2"));
		// logged out: the login screen opens
		a.findViewById(R.id.iv_title_collection).performClick();
		assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
		login();
		a.findViewById(R.id.iv_title_collection).performClick();
		waitForToast("收藏成功");
		// Reads the favourites back from the backend with status 2 to check the deal was stored.
		JsonElement favourites = post("collectlist", "token", LoginInfo.getToken(), "status", "2");
		assertTrue(favourites.toString().contains("\"name\":\"四人火锅豪华套餐\""));
		// a second tap stores nothing more
		int stored = server.store.collects.size();
		a.findViewById(R.id.iv_title_collection).performClick();
		waitForToast("您已收藏过该商品");
		assertEquals(stored, server.store.collects.size());
	}

	@Test
	public void J22_submitAnOrderWithAVoucherAndBalance() {
		login();
		TuanGouActivity page = screen(TuanGouActivity.class, "selectObj", deal("2"));
		page.findViewById(R.id.tv_tgxq_06).performClick();
		SubmitOrderActivity s = open(SubmitOrderActivity.class, started(page));
		TestServer.waitFor(() -> text(s, R.id.tv_balance).equals("200.00"));
		// Raises the quantity from 1 to 2. The total of 536.0 therefore implies a unit price of
		// 268.
		s.findViewById(R.id.iv_order_01).performClick();
		assertEquals("536.0元", text(s, R.id.tv_order_13));
		// only the vouchers of the deal's shop are offered
		s.findViewById(R.id.voucher).performClick();
		// The picker is started for a result, so it is read from a queue separate from started().
		Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
		ChooseVoucherActivity v = open(ChooseVoucherActivity.class, pick);
		ListView vouchers = list(v, R.id.listview, 1);
		assertEquals("HWY10A", ((VoucherInfo) vouchers.getAdapter().getItem(0)).chitid);
		vouchers.getAdapter().getView(0, null, vouchers).findViewById(R.id.ll_voucher).performClick();
		// Robolectric does not route results between separately built screens, so the picker's
		// result is handed back to the submit screen by hand.
		shadowOf(s).receiveResult(pick, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
		assertEquals("10", text(s, R.id.tv_order_14));
		((EditText) s.findViewById(R.id.use_balance)).setText("50");
		s.findViewById(R.id.btn_submit).performClick();
		TestServer.waitFor(s::isFinishing);
		JsonObject o = lastOrder();
		// The price is 536.00 for 2 units. yprice is the 50.00 balance typed in, jprice is the
		// 10.00 voucher, and xprice 476.00 = 536 − 50 − 10.
		assertEquals("2 536.00 50.00 10.00 476.00 HWY10A 0", String.join(" ", o.get("num").getAsString(), o.get("price").getAsString(),
				o.get("yprice").getAsString(), o.get("jprice").getAsString(), o.get("xprice").getAsString(),
				o.get("chituseruid").getAsString(), o.get("stauts").getAsString()));
		// The stored balance drops from 200.00 by the 50.00 used.
		assertEquals("150.00", server.store.users.get(0).get("userbalance").getAsString());
		assertEquals("1", server.store.vouchers.get(0).get("status").getAsString());
		Intent pay = started(s);
		assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(o.get("indenthao").getAsString(), ((OrderInfo) pay.getSerializableExtra("info")).indenthao);
	}

	@Test
	public void J22_submitAShoppingOrderToANewAddress() {
		login();
		SubmitOrderActivity s = submitScreen(deal("7"));
		// The address row appears only after a background load, and tapping it before then would
		// find it hidden.
		TestServer.waitFor(() -> s.findViewById(R.id.rl_address).getVisibility() == View.VISIBLE);
		ListView items = list(s, R.id.goods_detail, 3);
		// add an address from the address picker, then choose it
		s.findViewById(R.id.rl_address).performClick();
		Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
		// The controller is kept so the picker can be paused and resumed at 294, which makes it
		// reload its list with the new address.
		ActivityController<ChooseAddressActivity> choose = Robolectric.buildActivity(ChooseAddressActivity.class, pick).setup();
		list(choose.get(), R.id.listview, 2);
		choose.get().findViewById(R.id.tv_edit).performClick();
		AddAddressActivity add = open(AddAddressActivity.class, started(choose.get()));
		((EditText) add.findViewById(R.id.edt_name)).setText("王五");
		((EditText) add.findViewById(R.id.edt_phone)).setText("13700000005");
		((EditText) add.findViewById(R.id.edt_address_detail)).setText("深南大道1号");
		((EditText) add.findViewById(R.id.edt_post)).setText("518000");
		add.findViewById(R.id.tv_address_value).performClick();
		View region = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(clickText(region, "广东省") && clickText(region, "深圳市") && clickText(region, "福田区"));
		add.findViewById(R.id.tv_edit).performClick();
		TestServer.waitFor(add::isFinishing);
		choose.pause().resume();
		// The list grows from 2 to 3 rows. The tap on row 0 picks the new address, as the name
		// check at 298 confirms.
		ListView addresses = list(choose.get(), R.id.listview, 3);
		addresses.performItemClick(addresses.getAdapter().getView(0, null, addresses), 0, 0);
		shadowOf(s).receiveResult(pick, shadowOf(choose.get()).getResultCode(), shadowOf(choose.get()).getResultIntent());
		assertEquals("王五", text(s, R.id.tv_name));
		// two of the first item, one of the third
		View first = items.getAdapter().getView(0, null, items);
		first.findViewById(R.id.iv_order_01).performClick();
		first.findViewById(R.id.iv_order_01).performClick();
		items.getAdapter().getView(2, null, items).findViewById(R.id.iv_order_01).performClick();
		assertEquals("597.0元", text(s, R.id.tv_order_13));
		// a balance above one item's price and within the total
		((EditText) s.findViewById(R.id.use_balance)).setText("200");
		s.findViewById(R.id.btn_submit).performClick();
		TestServer.waitFor(s::isFinishing);
		JsonObject o = lastOrder();
		// num 3 is 2 + 1 units. miaoshu lists each chosen item with its count, and dizhi joins the
		// picked region with the typed street.
		assertEquals("3 标准版×2 旗舰版×1 王五 广东省深圳市福田区深南大道1号 200.00", String.join(" ", o.get("num").getAsString(),
				o.get("miaoshu").getAsString(), o.get("sname").getAsString(), o.get("dizhi").getAsString(), o.get("yprice").getAsString()));
		assertEquals("8", server.store.shopping.get(0).get("jian").getAsString());
		assertEquals(PayOrderActivity.class.getName(), started(s).getComponent().getClassName());
	}

	@Test
	public void J22_refusals() {
		login();
		int orders = server.store.orders.size();
		SubmitOrderActivity s = submitScreen(deal("1"));
		// the quantity stays within 1..999
		s.findViewById(R.id.iv_order_02).performClick();
		assertEquals("请输入一个0--999之间的数字", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(s, R.id.et_order_01));
		((EditText) s.findViewById(R.id.et_order_01)).setText("999");
		ShadowToast.reset();
		// Raising from 999 is refused the same way, so the buttons keep the quantity within
		// 1..999.
		s.findViewById(R.id.iv_order_01).performClick();
		assertEquals("请输入一个0--999之间的数字", ShadowToast.getTextOfLatestToast());
		assertEquals("999", text(s, R.id.et_order_01));
		// a typed quantity out of bounds reaches the server, which refuses it
		for (String n : new String[] { "0", "1000" }) {
			((EditText) s.findViewById(R.id.et_order_01)).setText(n);
			// Both passes expect the same toast, so it is cleared first. Otherwise the second wait
			// would pass on the first pass's toast.
			ShadowToast.reset();
			s.findViewById(R.id.btn_submit).performClick();
			waitForToast("提交失败数量有误");
		}
		// the balance used is at most the balance and the order's total
		((EditText) s.findViewById(R.id.et_order_01)).setText("1");
		((EditText) s.findViewById(R.id.use_balance)).setText("200.01");
		// 200.01 exceeds the 200.00 balance. This toast is shown at once, with no backend call.
		s.findViewById(R.id.btn_submit).performClick();
		assertEquals("使用余额不能大于可用余额！", ShadowToast.getTextOfLatestToast());
		((EditText) s.findViewById(R.id.use_balance)).setText("128.01");
		// 128.01 is within the balance but exceeds the 128 total of one unit, so the second check
		// fires.
		s.findViewById(R.id.btn_submit).performClick();
		assertEquals("使用余额不能大于订单总价！", ShadowToast.getTextOfLatestToast());
		// an expired voucher can't be picked, also in a row recycled from a usable one, nor keeps its red
		post("chit.user", "token", LoginInfo.getToken(), "chitid", "HWY20C");
		server.store.vouchers.get(0).addProperty("period", "1");
		s.findViewById(R.id.voucher).performClick();
		ChooseVoucherActivity v = open(ChooseVoucherActivity.class, shadowOf(s).getNextStartedActivityForResult().intent);
		ListView vouchers = list(v, R.id.listview, 2);
		// A row built for the usable voucher is reused for the expired one. The tap on it must not
		// pick it or close the picker.
		View row = vouchers.getAdapter().getView(0, null, vouchers);
		TextView status = (TextView) vouchers.getAdapter().getView(1, row, vouchers).findViewById(R.id.status);
		assertEquals("已过期", status.getText().toString());
		row.findViewById(R.id.ll_voucher).performClick();
		assertFalse(v.isFinishing());
		// Rebinding the same row to the usable voucher must restore its status text and colour,
		// not keep the expired styling.
		vouchers.getAdapter().getView(0, row, vouchers);
		assertEquals("未使用 " + 0xFF1AA39A, status.getText() + " " + status.getCurrentTextColor());
		row.findViewById(R.id.ll_voucher).performClick();
		assertEquals("HWY20C", ((VoucherInfo) shadowOf(v).getResultIntent().getSerializableExtra("info")).chitid);
		// shopping items: none chosen, then no delivery address
		SubmitOrderActivity shop = submitScreen(deal("7"));
		ListView items = list(shop, R.id.goods_detail, 3);
		// No item has a count yet, so submission stops on the screen before any request.
		shop.findViewById(R.id.btn_submit).performClick();
		assertEquals("请先选择购买的商品", ShadowToast.getTextOfLatestToast());
		items.getAdapter().getView(0, null, items).findViewById(R.id.iv_order_01).performClick();
		shop.findViewById(R.id.btn_submit).performClick();
		waitForToast("提交失败请选择收货地址");
		// Neither refused submission closed its screen, stored an order or took any balance.
		assertFalse(s.isFinishing() || shop.isFinishing());
		assertEquals(orders, server.store.orders.size());
		assertEquals("200.00", server.store.users.get(0).get("userbalance").getAsString());
		// with an address chosen, a second submit sends the same item once
		shop.findViewById(R.id.rl_address).performClick();
		Intent pick = shadowOf(shop).getNextStartedActivityForResult().intent;
		ChooseAddressActivity choose = open(ChooseAddressActivity.class, pick);
		ListView addresses = list(choose, R.id.listview, 2);
		addresses.performItemClick(addresses.getAdapter().getView(0, null, addresses), 0, 0);
		shadowOf(shop).receiveResult(pick, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		shop.findViewById(R.id.btn_submit).performClick();
		TestServer.waitFor(shop::isFinishing);
		assertEquals("1 标准版×1", lastOrder().get("num").getAsString() + " " + lastOrder().get("miaoshu").getAsString());
	}

	@Test
	public void J23_payAnOrder() {
		login();
		// an unpaid order from the order list: the Alipay stand-in answers unpaid
		List<OrderInfo> unpaid = new Gson().fromJson(post("indentlist", "token", LoginInfo.getToken(), "stauts", "0"),
				new TypeToken<List<OrderInfo>>() {}.getType());
		PayOrderActivity a = screen(PayOrderActivity.class, "info", unpaid.get(0));
		assertEquals("128.00元", text(a, R.id.tv_account));
		a.findViewById(R.id.submit).performClick();
		// Payment fails with this toast, and the screen stays open.
		waitForToast("订单支付失败:支付宝不可用");
		assertFalse(a.isFinishing());
		// a result that carries no extras leaves the screen as it is
		shadowOf(a).callOnActivityResult(1, Activity.RESULT_CANCELED, new Intent());
		assertFalse(a.isFinishing());
		assertEquals("0", server.store.orders.get(0).get("stauts").getAsString());
		// an order the balance paid in full is paid at once, and the screen closes
		OrderInfo byBalance = new Gson().fromJson(post("indent", "token", LoginInfo.getToken(), "productid", "1", "price", "128", "num", "1")
				.getAsJsonArray().get(0), OrderInfo.class);
		PayOrderActivity b = screen(PayOrderActivity.class, "info", byBalance);
		b.findViewById(R.id.submit).performClick();
		TestServer.waitFor(b::isFinishing);
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		// The stored stauts becomes 1 once the balance payment succeeds.
		assertEquals("1", lastOrder().get("stauts").getAsString());
		// paying it again is refused with the server's reason
		PayOrderActivity again = screen(PayOrderActivity.class, "info", byBalance);
		again.findViewById(R.id.submit).performClick();
		waitForToast("充值失败，原因如下:订单已支付");
		assertFalse(again.isFinishing());
	}
}
