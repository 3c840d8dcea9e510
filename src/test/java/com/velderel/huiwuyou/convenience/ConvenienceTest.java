/*
 * Drives the classified-post screens end to end against the in-process backend: browsing category
 * groups and filtering posts, a post's detail with pictures, related posts and contact actions, a
 * job with the company's other jobs, and publishing through each form template. Each test starts
 * from TestServer.fresh, which gives a seeded store with nobody logged in, and sets the home city.
 * Screens are reached by tapping and then Screens.next, which builds the activity from the last
 * started intent, or opened directly with extras. Because answers arrive asynchronously, most
 * checks go through shows, which idles the main looper until a list column matches. Picker results
 * are handed back by hand with receiveResult.
 */
package com.velderel.huiwuyou.convenience;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.Screens;
import com.velderel.huiwuyou.TestServer;
import com.velderel.huiwuyou.ui.activity.convenience.CateGoryActivity;
import com.velderel.huiwuyou.ui.activity.convenience.ConvenienceDetailActivity;
import com.velderel.huiwuyou.ui.activity.convenience.ConvenienceListActivity;
import com.velderel.huiwuyou.ui.activity.convenience.RecruitDetailActivity;
import com.velderel.huiwuyou.ui.activity.convenience.ShowBigImageActivity;
import com.velderel.huiwuyou.ui.activity.fabu.PublishChooseActivity;
import com.velderel.huiwuyou.ui.activity.fabu.PublishChooseCityActivity;
import com.velderel.huiwuyou.ui.activity.fabu.PublishChooseProvinceActivity;
import com.velderel.huiwuyou.ui.activity.fabu.PublishIndexActivity;
import com.velderel.huiwuyou.ui.activity.fabu.PublishMobanActivity;
import com.velderel.huiwuyou.ui.fragment.ConvenienceFragment;
import com.velderel.huiwuyou.ui.fragment.HomeFragment;
import com.velderel.login.LoginActivity;
import com.velderel.login.model.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import backend.Backend;

import static com.velderel.huiwuyou.Screens.idle;
import static com.velderel.huiwuyou.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The classified-post jobs J35–J38 through the real screens, against the backend replacement's seed posts. */
@RunWith(RobolectricTestRunner.class)
public class ConvenienceTest {
	/**
	 * The current test's backend. Tests edit server.store before opening screens and read back the
	 * posts that publishing stores.
	 */
	private Backend server;

	@Before
	public void setUp() {
		server = TestServer.fresh();
		// city is static, so it is set again for every test rather than left to whatever an
		// earlier test or screen wrote.
		HomeFragment.city = "深圳市";
	}

	/**
	 * extras must come as key, value pairs with an even count. An odd count makes extras[k + 1]
	 * run past the end of the array.
	 */
	private static <T extends Activity> T open(Class<T> type, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int k = 0; k < extras.length; k += 2)
			i.putExtra(extras[k], extras[k + 1]);
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private static String text(View v) {
		// The cast means every id passed in must name a TextView or one of its subclasses.
		return ((TextView) v).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	private static void type(View root, int id, String s) {
		((EditText) root.findViewById(id)).setText(s);
	}

	/** The text of view `id` in every row the list's adapter makes. */
	private static List<String> column(AdapterView<?> list, int id) {
		List<String> out = new ArrayList<String>();
		// The adapter null check sits in the loop condition, so a list with no adapter yet gives
		// an empty list. shows then keeps waiting instead of throwing. Each row is built fresh
		// with a null convertView.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			out.add(text(list.getAdapter().getView(i, null, (ViewGroup) list).findViewById(id)));
		return out;
	}

	/** Waits until the list shows these texts in view `id`. */
	private static void shows(AdapterView<?> list, int id, String... texts) {
		// The comparison is by order as well as content, so ["a", "b"] does not match ["b", "a"].
		TestServer.waitFor(() -> column(list, id).equals(Arrays.asList(texts)));
	}

	private static void tap(AdapterView<?> list, int position) {
		// Builds the row view, fires the item click with id 0, then idles so that a started
		// activity or a popup change is processed before the caller checks it.
		list.performItemClick(list.getAdapter().getView(position, null, (ViewGroup) list), position, 0);
		idle();
	}

	/** The list of the popup the post list drops down. */
	private static ListView popupList(int id) {
		// Reads the popup the application showed last, so calling this again after the screen
		// opens a new popup returns the new popup's list.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void J35_browseCategoriesAndFilterThePosts() {
		ConvenienceFragment tab = new ConvenienceFragment();
		FragmentActivity home = Screens.host(tab).get();
		ListView groups = (ListView) tab.getView().findViewById(R.id.listview);
		// tag2 holds the second tag of each group row.
		shows(groups, R.id.tag2, "租房", "兼职招聘", "二手家具", "搬家服务");
		View row = groups.getAdapter().getView(0, null, groups);
		// Tapping the first tag of group row 0 starts the post list with that tag's id and name as
		// string extras.
		row.findViewById(R.id.tag1).performClick();
		Intent tag = shadowOf(home).getNextStartedActivity();
		assertEquals(ConvenienceListActivity.class.getName(), tag.getComponent().getClassName());
		assertEquals("11", tag.getStringExtra("id"));
		assertEquals("二手房", tag.getStringExtra("name"));

		AdapterView<?> grid = (AdapterView<?>) tab.getView().findViewById(R.id.gridview);
		shows(grid, R.id.name, "房产", "招聘", "二手物品", "生活服务");
		// Grid row 0 opens the sub-category screen, which shows that top category's two children.
		tap(grid, 0);
		CateGoryActivity cats = next(home, CateGoryActivity.class);
		AdapterView<?> sub = (AdapterView<?>) cats.findViewById(R.id.gridview);
		shows(sub, R.id.name, "二手房", "租房");
		tap(sub, 1);
		ConvenienceListActivity list = next(cats, ConvenienceListActivity.class);
		// The list screen's title is the name of the sub-category tapped at index 1.
		assertEquals("租房", text(list, R.id.tv_titles));
		ListView posts = (ListView) list.findViewById(R.id.listview);
		shows(posts, R.id.content, "东门步行街旁两房整租", "南山科技园主卧带阳台合租", "福田中心区精装一房一厅整租");
		assertEquals(Arrays.asList("两居室", "主卧", "一居室"), column(posts, R.id.title));
		assertEquals(Arrays.asList("5200元", "2200元", "3800元"), column(posts, R.id.price));

		// category: 合租 on the left, then 主卧 on the right
		list.findViewById(R.id.tv_tag1).performClick();
		// The left list holds the category's children, and tapping one fills the right list with
		// its own children.
		shows(popupList(R.id.listLeft), R.id.text, "整租", "合租");
		tap(popupList(R.id.listLeft), 1);
		shows(popupList(R.id.listRight), R.id.text, "主卧", "次卧");
		tap(popupList(R.id.listRight), 0);
		// Picking the right-hand child narrows the posts to the single matching one, and the tab
		// label takes the child's name.
		shows(posts, R.id.content, "南山科技园主卧带阳台合租");
		assertEquals("主卧", text(list, R.id.tv_tag1));

		// price: the ranges of 房产
		list.findViewById(R.id.tv_tag2).performClick();
		shows(popupList(R.id.listLeft), R.id.text, "0元~1500元", "1500元~3000元", "3000元~5000元", "5000元~100000元");
		// Index 2 is the 3000–5000 range, so only the 3800 post remains. The earlier category pick
		// does not carry into this result, since that post is not the one it had left.
		tap(popupList(R.id.listLeft), 2);
		shows(posts, R.id.content, "福田中心区精装一房一厅整租");

		// views: most viewed first, then least
		list.findViewById(R.id.tv_tag3).performClick();
		shows(popupList(R.id.listLeft), R.id.text, "浏览量最高 ", "浏览量最低");
		// Index 0 orders by views from highest to lowest, and index 1 below gives the reverse of
		// the same three posts.
		tap(popupList(R.id.listLeft), 0);
		shows(posts, R.id.content, "东门步行街旁两房整租", "福田中心区精装一房一厅整租", "南山科技园主卧带阳台合租");
		// Reopening the tab shows a new popup, which popupList picks up as the latest one.
		list.findViewById(R.id.tv_tag3).performClick();
		tap(popupList(R.id.listLeft), 1);
		shows(posts, R.id.content, "南山科技园主卧带阳台合租", "福田中心区精装一房一厅整租", "东门步行街旁两房整租");

		// area: the districts of the home page's city
		assertEquals("全城", text(list, R.id.tv_city));
		list.findViewById(R.id.tv_city).performClick();
		shows(popupList(R.id.listRight), R.id.text, "福田区", "南山区", "罗湖区", "宝安区");
		// Index 1 of the district list leaves only the one post in that district, and its name
		// becomes the tab label.
		tap(popupList(R.id.listRight), 1);
		shows(posts, R.id.content, "南山科技园主卧带阳台合租");
		assertEquals("南山区", text(list, R.id.tv_city));
		// the other tabs show their left list again
		list.findViewById(R.id.tv_tag2).performClick();
		// The area popup was used only through its right list; this shows a tag popup brings its
		// left list back into view.
		assertEquals(View.VISIBLE, popupList(R.id.listLeft).getVisibility());
	}

	@Test
	public void J35_aReusedGroupRowShowsOnlyItsOwnTags() {
		// 生活服务 keeps only 家政保洁; its row reuses the view that showed 房产's two tags
		server.store.bmcategories.removeIf(c -> "42".equals(c.get("id").getAsString()));
		ConvenienceFragment tab = new ConvenienceFragment();
		FragmentActivity home = Screens.host(tab).get();
		ListView groups = (ListView) tab.getView().findViewById(R.id.listview);
		shows(groups, R.id.tag1, "二手房", "全职招聘", "二手手机", "家政保洁");
		// Passing row 0's view as convertView takes the adapter's reuse path, as scrolling would.
		// Row 0 had two tags while row 3 now has one.
		View row = groups.getAdapter().getView(3, groups.getAdapter().getView(0, null, groups), groups);
		assertEquals("家政保洁", text(row.findViewById(R.id.tag1)));
		// The second tag is cleared to empty text rather than keeping row 0's value.
		assertEquals("", text(row.findViewById(R.id.tag2)));
		row.findViewById(R.id.tag2).performClick();
		// A tap on the empty tag starts no activity.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void J36_aPostWithItsPicturesRelatedPostsAndContacts() {
		// the iPhone post, posted at 15:30
		long at = LocalDateTime.of(2015, 6, 30, 15, 30).atZone(ZoneId.systemDefault()).toEpochSecond();
		// addtime is stored as epoch seconds in a string. It is built in the system zone so that
		// tv_addtime shows the same local minute.
		server.store.bmposts.get(5).addProperty("addtime", String.valueOf(at));
		ConvenienceListActivity phones = open(ConvenienceListActivity.class, "id", "31", "name", "二手手机");
		ListView posts = (ListView) phones.findViewById(R.id.listview);
		shows(posts, R.id.content, "九成新iPhone 6 16G");
		tap(posts, 0);
		ConvenienceDetailActivity a = next(phones, ConvenienceDetailActivity.class);
		// The detail arrives asynchronously. The test waits on the price, then reads the other
		// fields from the same answer.
		TestServer.waitFor(() -> text(a, R.id.tv_price).equals("3200元"));
		assertEquals("二手手机", text(a, R.id.tv_kind));
		assertEquals("深圳市福田区华强北", text(a, R.id.tv_address));
		assertEquals("张小明", text(a, R.id.tv_name));
		assertEquals("2015-06-30 15:30", text(a, R.id.tv_addtime));
		assertEquals("国行，无拆修，配件齐全，可当面验机。", text(a, R.id.tv_content).trim());
		// The housing block stays hidden for a post opened without type 2.
		assertEquals(View.GONE, a.findViewById(R.id.ll_fangchan).getVisibility());

		// each picture opens the big-image view at its own place
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
		// The post has two pictures, and the page counter starts at the first one.
		assertEquals(2, vp.getAdapter().getCount());
		assertEquals("1/2", text(a, R.id.tv_current_page));
		List<Integer> opened = new ArrayList<Integer>();
		Intent big = null;
		// Clicks each page view the pager holds. Every intent carries the full two-picture list
		// plus its own index, and containsAll needs both 0 and 1 to have been opened.
		for (int i = 0; i < vp.getChildCount(); i++) {
			vp.getChildAt(i).performClick();
			big = shadowOf(a).getNextStartedActivity();
			assertEquals(ShowBigImageActivity.class.getName(), big.getComponent().getClassName());
			assertEquals(2, big.getStringArrayListExtra("pic").size());
			opened.add(big.getIntExtra("index", -1));
		}
		assertTrue(opened.containsAll(Arrays.asList(0, 1)));
		// The last captured intent is used to show that the big-image screen sets up from those
		// extras.
		Robolectric.buildActivity(ShowBigImageActivity.class, big).setup();

		// related posts: those with pictures, most viewed first; a tap opens that post
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gridview);
		// The grid's prices and the list's titles give the same four posts in the same order.
		shows(grid, R.id.tv_price, "3200元", "5200元", "3800元", "35元");
		shows((ListView) a.findViewById(R.id.listview), R.id.content,
				"九成新iPhone 6 16G", "东门步行街旁两房整租", "福田中心区精装一房一厅整租", "专业家庭保洁 日常清洁");
		tap(grid, 1);
		// Grid position 1 is the 5200 post, and tapping it starts a detail with that post's id.
		assertEquals("9", shadowOf(a).getNextStartedActivity().getStringExtra("id"));

		// dial after confirming, SMS at once
		a.findViewById(R.id.tv_dail).performClick();
		// Dialing first asks for confirmation in a dialog whose message carries the number.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拨打电话：13800000001", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling after the positive button lets the dial intent start before it is read.
		idle();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:13800000001"), dial.getData());
		// SMS starts straight away, with no dialog.
		a.findViewById(R.id.tv_message).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(Uri.parse("smsto:13800000001"), sms.getData());

		// a housing post (type 2) shows the house block
		ConvenienceDetailActivity house = open(ConvenienceDetailActivity.class, "id", "1", "type", "2");
		TestServer.waitFor(() -> text(house, R.id.tv_tag1).equals("1室1厅1卫"));
		assertEquals(View.VISIBLE, house.findViewById(R.id.ll_fangchan).getVisibility());
		assertEquals("45平方米", text(house, R.id.tv_tag4));
		assertEquals("12/28层", text(house, R.id.tv_tag3));
	}

	@Test
	public void J37_aJobWithTheCompanysOtherJobsAndWhatOthersViewed() {
		// The list is opened directly with the job category's id and name as extras.
		ConvenienceListActivity jobs = open(ConvenienceListActivity.class, "id", "21", "name", "全职招聘");
		ListView posts = (ListView) jobs.findViewById(R.id.listview);
		shows(posts, R.id.content, "配送员", "便利店店员");
		tap(posts, 1);
		RecruitDetailActivity a = next(jobs, RecruitDetailActivity.class);
		// The test waits on the salary, which is the sign the detail answer has been applied.
		TestServer.waitFor(() -> text(a, R.id.tv_salary).equals("3500-4500元"));
		assertEquals("无经验", text(a, R.id.tv_jingyan));
		assertEquals("惠民便利店", text(a, R.id.tv_company_name));
		assertEquals("20-99人", text(a, R.id.tv_company_size));
		assertEquals("王经理", text(a, R.id.tv_name));
		assertEquals("13800000002", text(a, R.id.tv_mobile));
		assertEquals("负责收银、理货，做六休一，包午餐。", text(a, R.id.company_descrip_name).trim());

		// the company's jobs in this category, and the same category's jobs in this city
		ListView work = (ListView) a.findViewById(R.id.other_work);
		ListView care = (ListView) a.findViewById(R.id.other_care);
		// The company has two jobs in the category, and the city's same-category list has one.
		shows(work, R.id.other_work_price, "3500-4500 元/月", "5000-8000 元/月");
		shows(care, R.id.other_work_price, "3500-4500 元/月");
		// The first row of each list carries the section heading in tv_title.
		assertEquals("该公司还在招聘：", column(work, R.id.tv_title).get(0));
		assertEquals("关注改职位的人还关注了：", column(care, R.id.tv_title).get(0));
		tap(work, 1);
		// Tapping another job finishes this screen and starts a new detail carrying that job's id,
		// user id and category id.
		assertTrue(a.isFinishing());
		Intent other = shadowOf(a).getNextStartedActivity();
		assertEquals(RecruitDetailActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("4", other.getStringExtra("id"));
		assertEquals("2", other.getStringExtra("userid"));
		assertEquals("21", other.getStringExtra("categoryid"));
	}

	@Test
	public void J38_publishAPostFromTheHomeTab() {
		HomeFragment homeTab = new HomeFragment();
		FragmentActivity home = Screens.host(homeTab).get();
		// While logged out, the publish button opens the login screen; after logging in, the same
		// button opens the publish index.
		homeTab.getView().findViewById(R.id.tv_fabu).performClick();
		LoginActivity login = next(home, LoginActivity.class);
		type(login.getWindow().getDecorView(), R.id.edt_user_name, "13800000001");
		type(login.getWindow().getDecorView(), R.id.edt_pwd, "123456");
		login.findViewById(R.id.submit).performClick();
		// Login finishes itself once the server accepts the credentials, and the test waits for
		// that before tapping publish again.
		TestServer.waitFor(login::isFinishing);
		homeTab.getView().findViewById(R.id.tv_fabu).performClick();
		PublishIndexActivity index = next(home, PublishIndexActivity.class);

		// a category down to one with a template; 发布 does nothing before
		AdapterView<?> tops = (AdapterView<?>) index.findViewById(R.id.gridview);
		shows(tops, R.id.name, "房产", "招聘", "二手物品", "生活服务");
		// Index 2 opens the second-hand category's sub-category chooser.
		tap(tops, 2);
		PublishChooseActivity choose = next(index, PublishChooseActivity.class);
		AdapterView<?> cats = (AdapterView<?>) choose.findViewById(R.id.listview);
		shows(cats, R.id.text, "二手手机", "二手家具");
		choose.findViewById(R.id.tv_edit).performClick();
		// With nothing chosen yet, the edit button starts no activity.
		assertNull(shadowOf(choose).getNextStartedActivity());
		tap(cats, 0);
		// 二手手机 has no sub-categories: next keeps the list as it is
		choose.findViewById(R.id.next).performClick();
		// The test takes next becoming unfocusable as the sign that the app has handled the
		// answer.
		TestServer.waitFor(() -> !choose.findViewById(R.id.next).isFocusable());
		shows(cats, R.id.text, "二手手机", "二手家具");
		choose.findViewById(R.id.tv_edit).performClick();
		PublishMobanActivity form = next(choose, PublishMobanActivity.class);
		View moban = form.findViewById(R.id.moban1);
		// The chosen category opens the first form template.
		assertEquals(View.VISIBLE, moban.getVisibility());
		type(moban, R.id.edt_des, "95新小米4 移动版");
		type(moban, R.id.edt_content, "屏幕无划痕，送手机壳。");
		type(moban, R.id.edt_price, "800");
		type(moban, R.id.edt_address_detail, "深圳市福田区车公庙");
		type(moban, R.id.edt_phone, "13800000001");

		// without province and city, or with a field left empty, or a bad phone, it is refused
		moban.findViewById(R.id.submit).performClick();
		assertEquals("请完善发布信息", toast());
		pickProvinceAndCity(form, moban);
		// After the pickers return, the address label joins province and city with a dash.
		assertEquals("广东省-深圳市", text(moban.findViewById(R.id.address_value)));
		type(moban, R.id.edt_price, "");
		moban.findViewById(R.id.submit).performClick();
		assertEquals("请完善发布信息", toast());
		type(moban, R.id.edt_price, "800");
		type(moban, R.id.edt_phone, "1380000");
		moban.findViewById(R.id.submit).performClick();
		assertEquals("手机号输入有误", toast());
		type(moban, R.id.edt_phone, "13800000001");
		// The store still has the nine seeded posts, so none of the refused submits stored
		// anything.
		assertEquals(9, server.store.bmposts.size());

		addPicture(form, moban);
		// With the picture added, the submit goes through and the form finishes once the server
		// answers.
		moban.findViewById(R.id.submit).performClick();
		TestServer.waitFor(form::isFinishing);
		assertEquals("发布成功", toast());
		// The new post is the last in the store. Its user id is the logged-in account, and area2
		// is the value stored for the picked city.
		JsonObject post = server.store.bmposts.get(server.store.bmposts.size() - 1);
		assertEquals("95新小米4 移动版", post.get("title").getAsString());
		assertEquals("31", post.get("categoryid").getAsString());
		assertEquals("1", post.get("status").getAsString());
		assertEquals("1", post.get("userid").getAsString());
		assertEquals("36", post.get("area2").getAsString());
		assertEquals("800", post.get("price").getAsString());
		assertEquals(1, post.getAsJsonArray("pic").size());

		ConvenienceListActivity phones = open(ConvenienceListActivity.class, "id", "31", "name", "二手手机");
		// The list shows the new post ahead of the seeded one in the same category.
		shows((ListView) phones.findViewById(R.id.listview), R.id.content, "95新小米4 移动版", "九成新iPhone 6 16G");
	}

	@Test
	public void J38_theHousingJobAndServiceForms() {
		// Logs in through the login screen before any form is opened directly.
		TestServer.login("13800000001", "123456");
		// housing (2): its own fields are required as well; with one picture
		PublishMobanActivity houseForm = open(PublishMobanActivity.class, "moban", "2", "title", "二手房", "categoryid", "11");
		View house = houseForm.findViewById(R.id.moban2);
		fill(house, R.id.title, "华强北两房出售", R.id.shi, "2", R.id.ting, "1", R.id.wei, "1", R.id.mianji, "78",
				R.id.edt_jiceng, "6", R.id.edt_cengshu, "30", R.id.edt_zhuangxiu, "精装修", R.id.edt_chaoxiang, "南",
				R.id.edt_gaikuang, "平层", R.id.price, "3200000", R.id.content, "满五唯一。", R.id.username, "张先生",
				R.id.mobile, "13800000001");
		// The address is picked before the first submit, so the refusal that follows is only for
		// the empty xiaoqu.
		pickProvinceAndCity(houseForm, house);
		house.findViewById(R.id.submit).performClick();
		assertEquals("请完善发布信息", toast());
		type(house, R.id.xiaoqu, "华强花园");
		addPicture(houseForm, house);
		JsonObject post = publish(houseForm, house);
		// fields joins the values with spaces, so this one string checks seventeen stored fields
		// at once.
		assertEquals("2 11 1 华强北两房出售 华强花园 2 1 1 78 6 30 精装修 南 平层 3200000 张先生 36", fields(post, "status",
				"categoryid", "userid", "title", "xiaoqu", "shi", "ting", "wei", "mianji", "jiceng", "cengshu", "zhuangxiu",
				"chaoxiang", "jiegou", "price", "username", "area2"));
		assertEquals(1, post.getAsJsonArray("pic").size());

		// job (4): a person is told no and nothing is sent, though by then the server would take it
		// (the person registered a company meanwhile); the company's form shows its name
		Object[] job = {R.id.zhiwei, "店长", R.id.kprice, "6000", R.id.price, "9000", R.id.content, "管理门店日常运营。",
				R.id.username, "王经理", R.id.mobile, "13800000002", R.id.address_detail, "深圳市罗湖区东门中路128号"};
		PublishMobanActivity personForm = open(PublishMobanActivity.class, "moban", "4", "title", "全职招聘", "categoryid", "21");
		View person = personForm.findViewById(R.id.moban3);
		// The form looks up the user's company on opening, and this account has none.
		TestServer.waitFor(() -> text(person.findViewById(R.id.company)).equals("未查询到公司"));
		fill(person, job);
		pickProvinceAndCity(personForm, person);
		// The copy is added after the form's lookup, so the refusal below reflects what the form
		// learned when it opened.
		JsonObject registered = server.store.companies.get(0).deepCopy();
		registered.addProperty("userid", "1");
		server.store.companies.add(registered);
		person.findViewById(R.id.submit).performClick();
		assertEquals("个人不能发布招聘信息", toast());
		// Switches to the account that owns the company, whose form shows the company name.
		TestServer.login("13800000002", "654321");
		PublishMobanActivity jobForm = open(PublishMobanActivity.class, "moban", "4", "title", "全职招聘", "categoryid", "21");
		View company = jobForm.findViewById(R.id.moban3);
		TestServer.waitFor(() -> text(company.findViewById(R.id.company)).equals("惠民便利店"));
		fill(company, job);
		((Spinner) company.findViewById(R.id.spinner)).setSelection(3);
		pickProvinceAndCity(jobForm, company);
		assertEquals("4 21 2 店长 6000 9000 4 王经理 惠民便利店 36", fields(publish(jobForm, company), "status", "categoryid",
				"userid", "title", "kprice", "price", "gzjinyan", "username", "companyname", "area2"));

		// other (5): no phone-number check here, so a landline passes
		PublishMobanActivity serviceForm = open(PublishMobanActivity.class, "moban", "5", "title", "家政保洁", "categoryid", "41");
		View service = serviceForm.findViewById(R.id.moban4);
		fill(service, R.id.title, "钟点工 做饭保洁", R.id.content, "福田区内上门。", R.id.price, "40", R.id.username, "李阿姨",
				R.id.mobile, "0755-83001234", R.id.address_detail, "深圳市福田区");
		pickProvinceAndCity(serviceForm, service);
		assertEquals("5 41 2 钟点工 做饭保洁 40 李阿姨 0755-83001234 深圳市福田区 36", fields(publish(serviceForm, service),
				"status", "categoryid", "userid", "title", "price", "username", "mobile", "address", "area2"));
		// Exactly three posts were stored, one for each accepted form; the refused job form added
		// none.
		assertEquals(9 + 3, server.store.bmposts.size());
	}

	/** Types each text into the form's view: id, text, id, text… */
	private static void fill(View moban, Object... idText) {
		// Arguments go id, text, id, text. An id that is not an Integer, or an odd count, throws.
		for (int k = 0; k < idText.length; k += 2)
			type(moban, (Integer) idText[k], (String) idText[k + 1]);
	}

	/** Submits the form and, once it closes, gives the post the server stored last. */
	private JsonObject publish(PublishMobanActivity form, View moban) {
		moban.findViewById(R.id.submit).performClick();
		// The stored post is read only after the form finishes, because the form finishes once the
		// server has answered.
		TestServer.waitFor(form::isFinishing);
		return server.store.bmposts.get(server.store.bmposts.size() - 1);
	}

	/** The post's values of these fields, space-separated. */
	private static String fields(JsonObject post, String... names) {
		return Arrays.stream(names).map(n -> post.get(n).getAsString()).collect(Collectors.joining(" "));
	}

	/** address_value → province 广东省 → city 深圳市, each screen's result handed back to the one that asked. */
	private static void pickProvinceAndCity(PublishMobanActivity form, View moban) {
		moban.findViewById(R.id.address_value).performClick();
		// The form asks for the province with startActivityForResult, and its intent is captured
		// to build that screen.
		ShadowActivity.IntentForResult toProvince = shadowOf(form).getNextStartedActivityForResult();
		PublishChooseProvinceActivity province = Robolectric.buildActivity(PublishChooseProvinceActivity.class, toProvince.intent).setup().get();
		AdapterView<?> provinces = (AdapterView<?>) province.findViewById(R.id.fabu_address_lv);
		shows(provinces, R.id.expandablelv_group_item_tv, "北京", "上海", "广东省", "江苏省");
		tap(provinces, 2);
		ShadowActivity.IntentForResult toCity = shadowOf(province).getNextStartedActivityForResult();
		PublishChooseCityActivity city = Robolectric.buildActivity(PublishChooseCityActivity.class, toCity.intent).setup().get();
		AdapterView<?> cities = (AdapterView<?>) city.findViewById(R.id.fabu_address__city_lv);
		shows(cities, R.id.expandablelv_group_item_tv, "深圳市", "广州市");
		tap(cities, 0);
		assertTrue(city.isFinishing());
		// Results are handed back by hand from the inside out: first city to province, then
		// province to form. Activities built separately do not pass results to each other.
		shadowOf(province).receiveResult(toCity.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertTrue(province.isFinishing());
		shadowOf(form).receiveResult(toProvince.intent, shadowOf(province).getResultCode(), shadowOf(province).getResultIntent());
	}

	/** The add tile → 从手机相册选择 → gallery → crop, as the system screens would answer. */
	private static void addPicture(PublishMobanActivity form, View moban) {
		// External storage is reported mounted before the add tile is tapped.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		moban.findViewById(R.id.take_photo).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_mobile_get_pic).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A content URI answers the gallery pick, after which the form starts a crop. The crop's
		// answer carries a 150×150 bitmap under "data".
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
	}
}
