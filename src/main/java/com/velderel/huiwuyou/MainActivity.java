/*
 * Main screen made of five tabs: home, merchant, convenience, messages and me, each given as a
 * fragment class, a normal icon, a selected icon and a label.
 */
package com.velderel.huiwuyou;

import android.os.Bundle;

import com.common.ctrl.MyTabActivity;
import com.velderel.huiwuyou.ui.fragment.ConvenienceFragment;
import com.velderel.huiwuyou.ui.fragment.HomeFragment;
import com.velderel.huiwuyou.ui.fragment.IMFragment;
import com.velderel.huiwuyou.ui.fragment.MerchantFragment;
import com.velderel.huiwuyou.ui.fragment.PersonalFragment;

/**
 * 主界面：首页、商家、便民、消息、我 五个选项卡
 */
public class MainActivity extends MyTabActivity {

	/**
	 * The four arrays line up by index: index 0 is HomeFragment with tab_home, tab_home_on and 首页.
	 * A new tab needs one entry in each array at the same place.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 必须在 super.onCreate 之前设置选项卡
		setFragments(new Class<?>[] { HomeFragment.class, MerchantFragment.class, ConvenienceFragment.class, IMFragment.class, PersonalFragment.class },
				new int[] { R.drawable.tab_home, R.drawable.tab_merchant, R.drawable.tab_convenience, R.drawable.tab_im, R.drawable.tab_me },
				new int[] { R.drawable.tab_home_on, R.drawable.tab_merchant_on, R.drawable.tab_convenience_on, R.drawable.tab_im_on, R.drawable.tab_me_on },
				new String[] { "首页", "商家", "便民", "消息", "我" });
		super.onCreate(savedInstanceState);
	}
}
