package com.velderel.huiwuyou.home;

import android.content.Context;

import com.velderel.huiwuyou.adapter.GridViewAdapter;
import com.velderel.huiwuyou.model.HomeFragmentBean;

import java.util.List;

/**
 * The sub-category grid of SecondHomeActiity: GridViewAdapter with the arguments the other way round.
 */
public class SecondHomeGVAdapter extends GridViewAdapter {

	public SecondHomeGVAdapter(Context context, List<HomeFragmentBean> list) {
		super(list, context);
	}
}
