/*
 * Checks that the launcher activity builds five tabs with the expected titles and that clicking
 * each one puts the matching fragment into the realtabcontent container. It also checks that a
 * MyTabActivity subclass given only classes, icons and titles still opens and switches tabs. Each
 * test reseeds the backend replacement first, and shown reads the container's fragment after the
 * main looper has run the tab change.
 */
package com.velderel.huiwuyou;

import android.os.Bundle;
import android.widget.TabWidget;
import android.widget.TextView;

import com.common.ctrl.MyTabActivity;
import com.velderel.huiwuyou.ui.fragment.ConvenienceFragment;
import com.velderel.huiwuyou.ui.fragment.HomeFragment;
import com.velderel.huiwuyou.ui.fragment.IMFragment;
import com.velderel.huiwuyou.ui.fragment.MerchantFragment;
import com.velderel.huiwuyou.ui.fragment.PersonalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The start: the main screen opens on the home tab with its five tabs, and each tab opens its fragment. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void theMainScreenHasFiveTabsEachOpeningItsFragment() {
		// Reloads the seed store so that fragments which fetch data on creation see the same data
		// on every run.
		TestServer.start().reset();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		String[] titles = { "首页", "商家", "便民", "消息", "我" };
		Class<?>[] fragments = { HomeFragment.class, MerchantFragment.class, ConvenienceFragment.class, IMFragment.class, PersonalFragment.class };
		assertEquals(5, tabs.getChildCount());
		// Before any click the home fragment already fills the container, so the first tab is the
		// default.
		assertEquals(HomeFragment.class, shown(main));
		// Going from last to first makes every click change the tab, because home is already
		// selected and is reached last from index 1.
		for (int i = 4; i >= 0; i--) {
			assertEquals(titles[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.tv_icon)).getText().toString());
			tabs.getChildAt(i).performClick();
			// A condition that is always true idles the main looper exactly once, which lets the
			// tab's fragment transaction run before the check.
			TestServer.waitFor(() -> true);
			assertEquals(fragments[i], shown(main));
		}
	}

	/** A tab screen that gives no selected icons (the three-array setFragments). */
	public static class PlainTabs extends MyTabActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The arrays are set ahead of super.onCreate. With no selected-icon array, this
			// exercises the three-array form.
			setFragments(new Class<?>[] { ConvenienceFragment.class, PersonalFragment.class },
					new int[] { R.drawable.tab_convenience, R.drawable.tab_me }, new String[] { "便民", "我" });
			super.onCreate(savedInstanceState);
		}
	}

	@Test
	public void aTabScreenWithoutSelectedIconsOpensAndSwitchesTabs() {
		TestServer.start().reset();
		PlainTabs main = Robolectric.buildActivity(PlainTabs.class).setup().get();
		((TabWidget) main.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		TestServer.waitFor(() -> true);
		assertEquals(PersonalFragment.class, shown(main));
	}

	/**
	 * If the container held no fragment, findFragmentById would give null and getClass would
	 * throw, failing the test.
	 */
	private static Class<?> shown(MyTabActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass();
	}
}
