package com.velderel.huiwuyou.mall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonArray;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.Screens;
import com.velderel.huiwuyou.TestServer;
import com.velderel.huiwuyou.home.SelectCity;
import com.velderel.huiwuyou.mall.bean.AllShopBean;
import com.velderel.huiwuyou.mall.bean.ShopBean;
import com.velderel.huiwuyou.mall.search.Search_Activity;
import com.velderel.huiwuyou.mall.tuangou.TuanGouActivity;
import com.velderel.huiwuyou.mall.tuangou.TuanGouListView;
import com.velderel.huiwuyou.ui.activity.MerchantLocation;
import com.velderel.huiwuyou.ui.activity.MerchantMapActivity;
import com.velderel.huiwuyou.ui.fragment.HomeFragment;
import com.velderel.huiwuyou.ui.fragment.MerchantFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.Backend;

import static com.velderel.huiwuyou.Screens.host;
import static com.velderel.huiwuyou.Screens.inPopup;
import static com.velderel.huiwuyou.Screens.next;
import static com.velderel.huiwuyou.Screens.perk;
import static com.velderel.huiwuyou.Screens.pick;
import static com.velderel.huiwuyou.Screens.pickChild;
import static com.velderel.huiwuyou.Screens.shown;
import static com.velderel.huiwuyou.Screens.tap;
import static com.velderel.huiwuyou.Screens.waitForShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The merchant jobs J15–J17 and search (J21) through the real screens, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {
	private Backend server;
	private MerchantFragment tab;
	private FragmentActivity host;
	private ListView shops;

	/** The home tab has run first, as in the app: it stored the fix (福田区, 深圳市) and made the category preferences. */
	@Before
	public void setUp() {
		server = TestServer.start();
		server.reset();
		HomeFragment.longitude = "114.055";
		HomeFragment.latitude = "22.541";
		HomeFragment.city = "深圳市";
		HomeFragment.sp = RuntimeEnvironment.getApplication().getSharedPreferences("default_category", 0);
		SelectCity.strcityName = SelectCity.strcityId = SelectCity.strcityId_bottom = "";
		MerchantFragment.index = new int[] {2, 2, 2, 2};
		Mall_LVI_Activity.tell = null;
	}

	/** The merchants tab, once it lists 美食. */
	private void merchantsTab() {
		tab = new MerchantFragment();
		host = host(tab).get();
		shops = (ListView) tab.getView().findViewById(R.id.mall_lv_layout);
		waitForShown(shops, "小肥羊火锅(福田店)", "湘里人家(南山店)", "蓝调西餐厅(天河店)");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void J15_allOrDiscountTheFiltersAndEachSortChangeTheShopsListed() {
		merchantsTab();
		tab.getView().findViewById(R.id.discount_mall).performClick();
		waitForShown(shops, "小肥羊火锅(福田店)", "蓝调西餐厅(天河店)");
		tab.getView().findViewById(R.id.all_mall).performClick();
		waitForShown(shops, "小肥羊火锅(福田店)", "湘里人家(南山店)", "蓝调西餐厅(天河店)");
		// the sort rows 离我最近, 智能排序, 好评优先, 人均最低 each sort their own way: picked as 好评优先 (best
		// rated first), 人均最低 (cheapest per head first), 智能排序 (the server's order), 离我最近 + 1km
		pick(host, R.id.tv_pop03, 2);
		waitForShown(shops, "蓝调西餐厅(天河店)", "小肥羊火锅(福田店)", "湘里人家(南山店)");
		pick(host, R.id.tv_pop03, 3);
		waitForShown(shops, "湘里人家(南山店)", "小肥羊火锅(福田店)", "蓝调西餐厅(天河店)");
		pick(host, R.id.tv_pop03, 1);
		waitForShown(shops, "小肥羊火锅(福田店)", "湘里人家(南山店)", "蓝调西餐厅(天河店)");
		pick(host, R.id.tv_pop03, 0);
		pickChild(0);
		waitForShown(shops, "小肥羊火锅(福田店)");
		// the area 南山区, then the category 丽人 → 美发, then only the perk 免预约
		pick(host, R.id.tv_pop02, 1);
		waitForShown(shops, "湘里人家(南山店)");
		pick(host, R.id.tv_pop01, 3);
		pickChild(0);
		waitForShown(shops, "丝域美发沙龙");
		perk(host, R.id.tv_pop04, 0);
		waitForShown(shops, "小肥羊火锅(福田店)", "湘里人家(南山店)", "丝域美发沙龙", "百果园(宝安店)", "蓝调西餐厅(天河店)");
	}

	/** 川湘菜 tapped in the pop-up after 丽人 is tapped, before 丽人's children come, is the category listed. */
	@Test
	public void J15_aSubCategoryTappedWhileTheNextLoadsIsTheOneListed() {
		merchantsTab();
		pick(host, R.id.tv_pop01, 0);
		ListView tops = inPopup(R.id.mall_pop_expandable_father_lv), children = inPopup(R.id.mall_pop_expandable_child_lv);
		TestServer.waitFor(() -> children.getAdapter() != null);
		tops.performItemClick(tops.getAdapter().getView(3, null, tops), 3, 0);
		tap(children, 1);
		waitForShown(shops, "湘里人家(南山店)");
	}

	@Test
	public void J15_aRecycledRowShowsItsOwnShopAndPerk() {
		merchantsTab();
		// a shop row bound before the home tab had a fix, showing a picture, then reused for the next
		// shop once located
		ListAdapter a = shops.getAdapter();
		HomeFragment.longitude = null;
		View row = a.getView(0, null, shops);
		HomeFragment.longitude = "114.055";
		ImageView picture = (ImageView) row.findViewById(R.id.mall_item_iv);
		picture.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		a.getView(1, row, shops);
		assertEquals(View.VISIBLE, row.findViewById(R.id.mall_mainitem_distance_top).getVisibility());
		assertEquals(R.drawable.ic_bg, shadowOf(picture.getDrawable()).getCreatedFromResId());
		// the perks: 免预约 ticked, its row reused for 随时退; the 确定 row reused for 免预约
		host.findViewById(R.id.tv_pop04).performClick();
		ListView perks = inPopup(R.id.mall_pop_expandable_father_lv);
		View perk = perks.getAdapter().getView(0, null, perks);
		perk.findViewById(R.id.ck_right_arrow).performClick();
		perks.getAdapter().getView(1, perk, perks);
		assertFalse(((CheckBox) perk.findViewById(R.id.ck_right_arrow)).isChecked());
		perk = perks.getAdapter().getView(4, null, perks);
		perks.getAdapter().getView(0, perk, perks);
		CheckBox box = (CheckBox) perk.findViewById(R.id.ck_right_arrow);
		assertTrue(box.getVisibility() == View.VISIBLE && box.isChecked());
		assertEquals(0xFF333333, ((TextView) perk.findViewById(R.id.expandablelv_group_item_tv)).getCurrentTextColor());
	}

	@Test
	public void J15_theBannerTicksOnlyWhileShownAndNotWithoutPages() {
		ActivityController<FragmentActivity> c = host(tab = new MerchantFragment());
		ViewPager banner = (ViewPager) tab.getView().findViewById(R.id.vp);
		TestServer.waitFor(() -> banner.getAdapter() != null);
		// the banner asked for on a resume arrives while paused; the next resume builds it again
		PagerAdapter first = banner.getAdapter();
		c.pause().resume().pause();
		TestServer.waitFor(() -> banner.getAdapter() != first);
		PagerAdapter second = banner.getAdapter();
		c.resume();
		TestServer.waitFor(() -> banner.getAdapter() != second);
		// paused, it stays on its first page
		c.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals(0, banner.getCurrentItem());
		// a banner without pages (ad slot part 5)
		synchronized (server.store) {
			server.store.ads.get(4).add("content", new JsonArray());
		}
		c.resume();
		TestServer.waitFor(() -> banner.getAdapter().getCount() == 0);
		// no tick runs, so none divides by the page count
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
	}

	@Test
	public void J16_theMapMarksTheShopsNearThePositionAndOpensOne() {
		merchantsTab();
		tab.getView().findViewById(R.id.iv_location).performClick();
		MerchantMapActivity map = next(host, MerchantMapActivity.class);
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		// the shops within 5 km of 福田区: 小肥羊, 如家, 华强北
		TestServer.waitFor(() -> view.getChildCount() == 3);
		view.getChildAt(1).performClick();
		assertEquals("如家酒店(会展中心店)", ((TextView) inPopup(R.id.tv_corp_name)).getText().toString());
		assertEquals("深圳市福田区金田路3038号", ((TextView) inPopup(R.id.tv_corp_address)).getText().toString());
		inPopup(R.id.ll_container).performClick();
		assertEquals("4", Screens.<AllShopBean>started(map, Mall_LVI_Activity.class, "shopobj").id);
	}

	@Test
	public void J17_theShopScreenShowsTheShopItsDealsAndItsMap() {
		merchantsTab();
		// in touch mode, as on a phone, the first focus goes to a view focusable in touch mode
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		tap(shops, 0);
		Mall_LVI_Activity shop = next(host, Mall_LVI_Activity.class);
		assertEquals("小肥羊火锅(福田店)", text(shop, R.id.tv_shop_name));
		assertEquals("地址：深圳市福田区福华三路88号", text(shop, R.id.tv_shop_address));
		assertEquals("0755-83001234", Mall_LVI_Activity.tell);
		ListView deals = (ListView) shop.findViewById(R.id.lv_shop_deals);
		waitForShown(deals, "双人火锅套餐", "四人火锅豪华套餐");
		// the screen opens at the top, with the shop's picture and name, not scrolled to the deals
		Screens.idle();
		assertEquals(0, ((ScrollView) deals.getParent().getParent()).getScrollY());
		tap(deals, 1);
		assertEquals("2", Screens.<ShopBean>started(shop, TuanGouActivity.class, "selectObj").id);
		// the shop on the map
		shop.findViewById(R.id.ll_shop_address).performClick();
		MapView map = (MapView) next(shop, MerchantLocation.class).findViewById(R.id.bmapView);
		assertEquals(1, map.getChildCount());
		map.getChildAt(0).performClick();
		assertEquals("小肥羊火锅(福田店)", ((TextView) inPopup(R.id.tv_corp_name)).getText().toString());
		// all deals: the running ones, then the ended ones (the four-person set ended yesterday)
		synchronized (server.store) {
			server.store.products.get(1).addProperty("sendtime", String.valueOf(System.currentTimeMillis() / 1000 - 86400));
		}
		shop.findViewById(R.id.tv_all_deals).performClick();
		TuanGouListView all = next(shop, TuanGouListView.class);
		ListView list = (ListView) all.findViewById(R.id.lv_tgxq);
		TestServer.waitFor(() -> shown(list).size() == 11);
		assertEquals(-1, shown(list).indexOf("四人火锅豪华套餐"));
		all.findViewById(R.id.tv_right_listview).performClick();
		waitForShown(list, "四人火锅豪华套餐");
	}

	@Test
	public void J21_searchByKeywordWithEachSortAndTheFilters() {
		Search_Activity search = Robolectric.setupActivity(Search_Activity.class);
		ListView results = (ListView) search.findViewById(R.id.lv_searchmsg);
		// a keyword of only spaces is refused on the screen, before any request
		((EditText) search.findViewById(R.id.edt_search)).setText("  ");
		search.findViewById(R.id.tv_edit).performClick();
		assertEquals("请先输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(results.getAdapter());
		((EditText) search.findViewById(R.id.edt_search)).setText("深圳");
		search.findViewById(R.id.tv_edit).performClick();
		waitForShown(results, "小肥羊火锅(福田店)", "湘里人家(南山店)", "星光KTV(东门店)", "如家酒店(会展中心店)", "丝域美发沙龙",
				"华强北数码城", "百果园(宝安店)", "乐动健身(罗湖店)");
		// 好评优先, 人均最低, 智能排序, then 离我最近 + 1km
		pick(search, R.id.tv_pop03, 2);
		waitForShown(results, "丝域美发沙龙", "百果园(宝安店)", "小肥羊火锅(福田店)", "乐动健身(罗湖店)", "如家酒店(会展中心店)",
				"湘里人家(南山店)", "华强北数码城", "星光KTV(东门店)");
		pick(search, R.id.tv_pop03, 3);
		waitForShown(results, "百果园(宝安店)", "湘里人家(南山店)", "小肥羊火锅(福田店)", "丝域美发沙龙", "星光KTV(东门店)",
				"乐动健身(罗湖店)", "如家酒店(会展中心店)", "华强北数码城");
		pick(search, R.id.tv_pop03, 1);
		waitForShown(results, "小肥羊火锅(福田店)", "湘里人家(南山店)", "星光KTV(东门店)", "如家酒店(会展中心店)", "丝域美发沙龙",
				"华强北数码城", "百果园(宝安店)", "乐动健身(罗湖店)");
		pick(search, R.id.tv_pop03, 0);
		pickChild(0);
		waitForShown(results, "小肥羊火锅(福田店)", "如家酒店(会展中心店)");
		// the area 罗湖区, then the category 运动健身, then only the perk 多套餐
		pick(search, R.id.tv_pop02, 2);
		waitForShown(results, "星光KTV(东门店)", "乐动健身(罗湖店)");
		pick(search, R.id.tv_pop01, 5);
		waitForShown(results, "乐动健身(罗湖店)");
		perk(search, R.id.tv_pop04, 2);
		waitForShown(results, "小肥羊火锅(福田店)", "星光KTV(东门店)", "丝域美发沙龙", "乐动健身(罗湖店)");
		// a result opens its shop
		results.getAdapter().getView(1, null, results).findViewById(R.id.ll_shop_item).performClick();
		assertEquals("3", Screens.<AllShopBean>started(search, Mall_LVI_Activity.class, "shopobj").id);
	}
}
