/*
 * A loading dialog built from a fixed layout and style and shown centred on screen, whose text
 * line can be changed after creation.
 */
package com.yd.common.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.yd.smartcommunity.R;

/**
 * 载入中对话框: a small dialog with a spinner and one line of text. setMessage returns the dialog
 * itself, so it can be chained after createDialog.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog customProgressDialog = new CustomProgressDialog(
				context, R.style.add_dialog);
		// setMessage looks up its TextView in this layout, so it works only on dialogs made here;
		// after the bare constructor findViewById returns null.
		customProgressDialog.setContentView(R.layout.customprogressdialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return customProgressDialog;
	}

	/**
	 * 设置提示内容
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(strMessage);
		return this;
	}
}
