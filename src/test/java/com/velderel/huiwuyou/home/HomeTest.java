package com.velderel.huiwuyou.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.Screens;
import com.velderel.huiwuyou.TestServer;
import com.velderel.huiwuyou.mall.bean.ShopBean;
import com.velderel.huiwuyou.mall.tuangou.TuanGouActivity;
import com.velderel.huiwuyou.ui.activity.WebActivity;
import com.velderel.huiwuyou.ui.fragment.HomeFragment;
import com.velderel.huiwuyou.ui.fragment.MerchantFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.time.Duration;
import java.util.List;

import static com.velderel.huiwuyou.Screens.host;
import static com.velderel.huiwuyou.Screens.inPopup;
import static com.velderel.huiwuyou.Screens.next;
import static com.velderel.huiwuyou.Screens.perk;
import static com.velderel.huiwuyou.Screens.pick;
import static com.velderel.huiwuyou.Screens.pickChild;
import static com.velderel.huiwuyou.Screens.rows;
import static com.velderel.huiwuyou.Screens.shown;
import static com.velderel.huiwuyou.Screens.tap;
import static com.velderel.huiwuyou.Screens.waitForShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home jobs J10–J14 through the real screens, from the home tab, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private ActivityController<FragmentActivity> host;
	private HomeFragment home;
	private ListView guess;

	/** The home tab as the app starts it, with no fix or city chosen yet; waits for the categories, the fix and the 猜你喜欢 list. */
	@Before
	public void setUp() {
		TestServer.start().reset();
		HomeFragment.longitude = HomeFragment.latitude = null;
		HomeFragment.city = "";
		SelectCity.strcityName = SelectCity.strcityId = SelectCity.strcityId_bottom = "";
		MerchantFragment.index = new int[] {2, 2, 2, 2};
		home = new HomeFragment();
		host = host(home);
		guess = (ListView) home.getView().findViewById(R.id.lv_jpzn_mlist);
		TestServer.waitFor(() -> grid(R.id.gv_home1).getAdapter() != null && guess.getAdapter() != null && "福田区".equals(text(R.id.tv_address)));
	}

	private GridView grid(int id) {
		return (GridView) home.getView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) home.getView().findViewById(id)).getText().toString();
	}

	/** Leaves the home tab and comes back to it, as after another screen closes. */
	private void comeBack() {
		host.pause().resume();
	}

	@Test
	public void J10_theDistrictOrCityChosenIsWhatTheHomeListThenAsksFor() {
		home.getView().findViewById(R.id.tv_address).performClick();
		AddressActivity address = next(host.get(), AddressActivity.class);
		GridView districts = (GridView) address.findViewById(R.id.gv_home_address);
		TestServer.waitFor(() -> districts.getAdapter() != null);
		assertEquals(List.of("福田区", "南山区", "罗湖区", "宝安区"), rows(districts, R.id.gv_item_tv01));
		tap(districts, 1);
		comeBack();
		assertEquals("南山区", text(R.id.tv_address));
		waitForShown(guess, "湘里人家(南山店)", "丝域美发沙龙");
		// the A–Z city list: the side bar's letter selects its first city; the city tapped is asked for
		home.getView().findViewById(R.id.tv_address).performClick();
		next(host.get(), AddressActivity.class).findViewById(R.id.rl_home_address_layout).performClick();
		SelectCity select = next(host.get(), SelectCity.class);
		ListView cities = (ListView) select.findViewById(R.id.country_lvcountry);
		TestServer.waitFor(() -> cities.getAdapter() != null);
		SideBarAddress bar = (SideBarAddress) select.findViewById(R.id.sidrbar_address);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 6.5f / 27, 0));
		assertEquals("广州市", ((CityBean) cities.getSelectedItem()).area_name);
		tap(cities, cities.getSelectedItemPosition());
		comeBack();
		assertEquals("广州市", text(R.id.tv_address));
		waitForShown(guess, "蓝调西餐厅(天河店)");
	}

	/** When the fix gave no city, its label "定位失败" is no city to pick. */
	@Test
	public void J10_aFailedFixIsNoCityToPick() {
		HomeFragment.city = "";
		SelectCity select = Robolectric.buildActivity(SelectCity.class,
				new Intent().putExtra("allcity", (Serializable) home.allcity)).setup().get();
		ListView cities = (ListView) select.findViewById(R.id.country_lvcountry);
		TestServer.waitFor(() -> cities.getAdapter() != null);
		TextView current = (TextView) select.findViewById(R.id.tv_currentcity);
		assertEquals("定位失败", current.getText().toString());
		current.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 4, 4, 0));
		current.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 4, 4, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(select.isFinishing());
	}

	@Test
	public void J11_homePageShowsCategoriesAdsAndShopsNearThePosition() {
		assertEquals(List.of("美食", "休闲娱乐", "酒店", "丽人", "购物", "运动健身", "亲子", "教育培训"), rows(grid(R.id.gv_home1), R.id.tv_home));
		assertEquals(List.of("汽车服务", "生活服务"), rows(grid(R.id.gv_home2), R.id.tv_home));
		// the ads: 名店抢购 counts down to the end of the running sale (a day less 51 s from the backend's
		// start, seconds padded) and to the start of the next (in three hours); the last has ended
		TestServer.waitFor(() -> "已结束".equals(text(R.id.tv_31)));
		assertTrue(text(R.id.tv_11), text(R.id.tv_11).matches("23:59:0\\d  "));
		assertTrue(text(R.id.tv_21), text(R.id.tv_21).matches("02:5\\d:\\d\\d  "));
		assertEquals("火锅限时抢", text(R.id.tv_10));
		assertEquals("酒店早鸟价", text(R.id.tv_30));
		// back on the page once located, the list holds every shop, nearest to the position first
		comeBack();
		waitForShown(guess, "小肥羊火锅(福田店)", "如家酒店(会展中心店)", "华强北数码城", "星光KTV(东门店)", "乐动健身(罗湖店)",
				"丝域美发沙龙", "湘里人家(南山店)", "百果园(宝安店)", "蓝调西餐厅(天河店)");
	}

	@Test
	public void J12_aCategoryListsItsShopsBySubCategoryAndByTheFourFilters() {
		tap(grid(R.id.gv_home1), 0);
		SecondHomeActiity second = next(host.get(), SecondHomeActiity.class);
		GridView subs = (GridView) second.findViewById(R.id.seond_home_gv);
		ListView shops = (ListView) second.findViewById(R.id.mall_lv_layout);
		TestServer.waitFor(() -> subs.getAdapter() != null && shown(shops).size() == 3);
		assertEquals(List.of("火锅", "川湘菜", "西餐", "小吃快餐"), rows(subs, R.id.tv_home));
		tap(subs, 0);
		waitForShown(shops, "小肥羊火锅(福田店)");
		// the category 美食 → 川湘菜; 离我最近 within 1 km of the position in 福田区: none; 智能排序, still
		// 川湘菜; the area 福田区: none; then only the perk 随时退
		pick(second, R.id.tv_pop01, 0);
		pickChild(1);
		waitForShown(shops, "湘里人家(南山店)");
		pick(second, R.id.tv_pop03, 0);
		pickChild(0);
		waitForShown(shops);
		pick(second, R.id.tv_pop03, 1);
		waitForShown(shops, "湘里人家(南山店)");
		pick(second, R.id.tv_pop02, 0);
		waitForShown(shops);
		perk(second, R.id.tv_pop04, 1);
		waitForShown(shops, "小肥羊火锅(福田店)", "星光KTV(东门店)", "如家酒店(会展中心店)", "华强北数码城", "百果园(宝安店)");
	}

	@Test
	public void J12_theSubCategoryTappedIsTheOneListed() {
		tap(grid(R.id.gv_home1), 0);
		SecondHomeActiity second = next(host.get(), SecondHomeActiity.class);
		GridView subs = (GridView) second.findViewById(R.id.seond_home_gv);
		ListView shops = (ListView) second.findViewById(R.id.mall_lv_layout);
		TestServer.waitFor(() -> subs.getAdapter() != null && shown(shops).size() == 3);
		tap(subs, 0);
		waitForShown(shops, "小肥羊火锅(福田店)");
		// in the category pop-up: 美食's children, then 丽人, and 川湘菜 tapped before 丽人's children come
		pick(second, R.id.tv_pop01, 0);
		ListView tops = inPopup(R.id.mall_pop_expandable_father_lv), children = inPopup(R.id.mall_pop_expandable_child_lv);
		TestServer.waitFor(() -> children.getAdapter() != null);
		tops.performItemClick(tops.getAdapter().getView(3, null, tops), 3, 0);
		tap(children, 1);
		waitForShown(shops, "湘里人家(南山店)");
		// 丽人's children in the pop-up, closed; back to the grid and its 西餐
		pick(second, R.id.tv_pop01, 3);
		ListView beauty = inPopup(R.id.mall_pop_expandable_child_lv);
		TestServer.waitFor(() -> beauty.getAdapter() != null);
		shadowOf(second.getApplication()).getLatestPopupWindow().dismiss();
		second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tap(subs, 2);
		waitForShown(shops, "蓝调西餐厅(天河店)");
	}

	@Test
	public void J13_theShoppingCategoryListsItsProductsBySubCategory() {
		tap(grid(R.id.gv_home1), 4);
		HomeShoppingActivity shopping = next(host.get(), HomeShoppingActivity.class);
		GridView subs = (GridView) shopping.findViewById(R.id.gv_images);
		ListView products = (ListView) shopping.findViewById(R.id.mylistview);
		TestServer.waitFor(() -> subs.getAdapter() != null);
		assertEquals(List.of("数码家电", "服饰鞋包", "生鲜水果"), rows(subs, R.id.tv_home));
		waitForShown(products, "蓝牙无线耳机", "智能运动手环", "智利进口车厘子2斤");
		tap(products, 2);
		assertEquals("9", Screens.<ShopBean>started(shopping, TuanGouActivity.class, "selectObj").id);
		// 数码家电, then cheapest per head first
		tap(subs, 0);
		HomeShop digital = next(shopping, HomeShop.class);
		ListView list = (ListView) digital.findViewById(R.id.lv_searchmsg);
		waitForShown(list, "蓝牙无线耳机", "智能运动手环");
		pick(digital, R.id.tv_pop03, 3);
		waitForShown(list, "智能运动手环", "蓝牙无线耳机");
		tap(list, 0);
		assertEquals("8", Screens.<ShopBean>started(digital, TuanGouActivity.class, "selectObj").id);
		// in 南山区: none
		pick(digital, R.id.tv_pop02, 1);
		waitForShown(list);
	}

	/** Ads with fewer entries than their slots: the home page's sale of two, the shopping page's single promo. */
	@Test
	public void J11_J13_anAdFillsOnlyTheSlotsItHasEntriesFor() {
		synchronized (TestServer.start().store) {
			for (JsonObject ad : TestServer.start().store.ads) {
				JsonArray content = ad.getAsJsonArray("content");
				if ("1".equals(ad.get("part").getAsString()))
					content.remove(2);
				if ("6".equals(ad.get("part").getAsString()))
					while (content.size() > 1)
						content.remove(1);
			}
		}
		HomeFragment sale = new HomeFragment();
		host(sale);
		TextView second = sale.getView().findViewById(R.id.tv_20), third = sale.getView().findViewById(R.id.tv_30);
		TestServer.waitFor(() -> "K歌特惠".equals(second.getText().toString()));
		assertEquals("", third.getText().toString());
		tap(grid(R.id.gv_home1), 4);
		HomeShoppingActivity shopping = next(host.get(), HomeShoppingActivity.class);
		TestServer.waitFor(() -> shopping.findViewById(R.id.horizontal_all).hasOnClickListeners());
		assertFalse(shopping.findViewById(R.id.vertical_left).hasOnClickListeners());
	}

	@Test
	public void J13_aRecycledProductRowDropsThePictureOfAnother() {
		// the wristband has no pictures; the row that showed the earphones' picture is reused for it
		synchronized (TestServer.start().store) {
			TestServer.start().store.products.get(7).add("pic", new JsonArray());
		}
		tap(grid(R.id.gv_home1), 4);
		ListView products = (ListView) next(host.get(), HomeShoppingActivity.class).findViewById(R.id.mylistview);
		waitForShown(products, "蓝牙无线耳机", "智能运动手环", "智利进口车厘子2斤");
		View row = products.getAdapter().getView(0, null, products);
		ImageView picture = (ImageView) row.findViewById(R.id.mall_item_iv);
		picture.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		products.getAdapter().getView(1, row, products);
		assertEquals(R.drawable.ic_bg, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void J14_anAdOpensItsPageOrItsDealsByItsKind() {
		View web = home.getView().findViewById(R.id.iv_jpzn_00), deals = home.getView().findViewById(R.id.iv_10);
		TestServer.waitFor(() -> web.hasOnClickListeners() && deals.hasOnClickListeners());
		web.performClick();
		WebView page = (WebView) next(host.get(), WebActivity.class).findViewById(R.id.webview);
		assertEquals("https://www.example.com/huodong/xinren.html", shadowOf(page).getLastLoadedUrl());
		deals.performClick();
		OneShopListActivity list = next(host.get(), OneShopListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.listview_oneshop);
		assertEquals(List.of("双人火锅套餐", "四人火锅豪华套餐"), rows(rows, R.id.mall_mainitem_title));
		tap(rows, 1);
		assertEquals("2", Screens.<ShopBean>started(list, TuanGouActivity.class, "selectObj").id);
	}
}
