package com.velderel.huiwuyou;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the home and merchant tests share: a tab host, the next screen, list rows, the filter pop-ups. */
public class Screens {
	/** A tab fragment in a plain FragmentActivity standing in for the launcher's tabs (its controller, to pause and resume it). */
	public static ActivityController<FragmentActivity> host(Fragment tab) {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		c.get().getSupportFragmentManager().executePendingTransactions();
		idle();
		return c;
	}

	/** Opens the activity that `from` started last, checking its class. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** The text of view `id` in each row the list's adapter makes, or [] before it has one. */
	public static List<String> rows(AdapterView<?> list, int id) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = (ListAdapter) list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			out.add(((TextView) a.getView(i, null, list).findViewById(id)).getText().toString());
		return out;
	}

	/** The shop or deal names the list shows. */
	public static List<String> shown(ListView list) {
		return rows(list, R.id.mall_mainitem_title_top);
	}

	public static void waitForShown(ListView list, String... names) {
		TestServer.waitFor(() -> shown(list).equals(List.of(names)));
	}

	/** The extra `name` of the activity that `from` started last, checking its class. */
	@SuppressWarnings("unchecked")
	public static <T> T started(Activity from, Class<? extends Activity> to, String name) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), i.getComponent().getClassName());
		return (T) i.getSerializableExtra(name);
	}

	/** Opens the filter pop-up of tab `pop` and, once its list is there, taps row `row`. */
	public static void pick(Activity a, int pop, int row) {
		a.findViewById(pop).performClick();
		ListView list = inPopup(R.id.mall_pop_expandable_father_lv);
		TestServer.waitFor(() -> list.getAdapter() != null);
		tap(list, row);
	}

	/** Taps row `row` of the pop-up's second list once it is there. */
	public static void pickChild(int row) {
		ListView list = inPopup(R.id.mall_pop_expandable_child_lv);
		TestServer.waitFor(() -> list.getAdapter() != null);
		tap(list, row);
	}

	/** Ticks perk `perk` in the 筛选 pop-up of tab `pop` and taps 确定. */
	public static void perk(Activity a, int pop, int perk) {
		a.findViewById(pop).performClick();
		ListView list = inPopup(R.id.mall_pop_expandable_father_lv);
		list.getAdapter().getView(perk, null, list).findViewById(R.id.ck_right_arrow).performClick();
		tap(list, 4);
	}

	/** Taps row `position` of the list. */
	public static void tap(AdapterView<?> list, int position) {
		list.performItemClick(((ListAdapter) list.getAdapter()).getView(position, null, list), position, 0);
		idle();
	}

	/** The view `id` in the popup shown last. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T inPopup(int id) {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (T) p.getContentView().findViewById(id);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
