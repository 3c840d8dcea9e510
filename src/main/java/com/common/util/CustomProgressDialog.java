/*
 * A ProgressDialog whose text and spinning drawable are both fixed when it is built.
 */
package com.common.util;

import android.app.ProgressDialog;
import android.content.Context;

/** 等待框：message 为提示文字，id 为转动的加载动画（drawable 资源）。 */
public class CustomProgressDialog extends ProgressDialog {
	public CustomProgressDialog(Context context, String message, int id) {
		super(context);
		setMessage(message);
		setIndeterminateDrawable(context.getResources().getDrawable(id));
	}
}
