package com.velderel.huiwuyou.adapter;

import android.content.Context;

import com.velderel.huiwuyou.home.CityBean;

import java.util.List;

/**
 * 区县列表的adapter: the father list's rows, showing area_name, as MallLVA_father2.
 */
public class MallLVA_City extends MallLVA_father2 {

	public MallLVA_City(Context pContext, List<CityBean> pList) {
		super(pContext, pList);
	}
}
