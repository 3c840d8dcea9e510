/*
 * Shows short toasts and yes/no alert dialogs; the two dialog methods build the same dialog
 * through builder and differ only in whether it has the 提示 title.
 */
package com.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class DlgUtil {
	public static void showToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** 带“提示”标题的确认框：onYes 只挂在“确定”上，“取消”只关闭。 */
	public static void showYesNoDlg(Context context, String message, DialogInterface.OnClickListener onYes) {
		builder(context, message, onYes).setTitle("提示").show();
	}

	/** 无标题的确认框。 */
	public static void showYesNoDlgWithOutTip(Context context, String message, DialogInterface.OnClickListener onYes) {
		builder(context, message, onYes).show();
	}

	private static AlertDialog.Builder builder(Context context, String message, DialogInterface.OnClickListener onYes) {
		// A null listener on 取消 gives it no action of its own, so it only dismisses the dialog; a
		// null onYes does the same for 确定.
		return new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", onYes).setNegativeButton("取消", null);
	}
}
