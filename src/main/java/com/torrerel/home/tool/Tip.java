package com.torrerel.home.tool;

import android.content.Context;
import android.widget.Toast;

import com.torrerel.home.view.CustomProgressDialog;

/**
 * Toasts, and the one loading dialog of the app: showLoadDialog opens it, closeLoadDialog (from
 * anywhere) closes it.
 */
public class Tip {

	private static CustomProgressDialog sLoadDialog;

	public static void showLoadDialog(Context context) {
		closeLoadDialog();
		sLoadDialog = new CustomProgressDialog(context);
		sLoadDialog.show();
	}

	public static void closeLoadDialog() {
		if (sLoadDialog != null && sLoadDialog.isShowing()) {
			sLoadDialog.dismiss();
		}
		sLoadDialog = null;
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
