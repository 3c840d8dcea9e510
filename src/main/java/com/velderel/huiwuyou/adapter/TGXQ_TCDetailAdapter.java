package com.velderel.huiwuyou.adapter;

import android.content.Context;

import java.util.List;

/**
 * 套餐内容详情的adapter: one row per content line, as GMXZ_Adapter2.
 */
public class TGXQ_TCDetailAdapter extends GMXZ_Adapter2 {

	public TGXQ_TCDetailAdapter(List<String> pcontent, Context pContext) {
		super(pcontent, pContext);
	}
}
