package com.torrerel.home.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers.
 */
public class KeyboardUtils {

	/**
	 * On a touch down outside the focused EditText, hides the soft keyboard.
	 */
	public static void clickBlankArea2HideSoftInput0(Activity activity, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return;
		}
		View v = activity.getCurrentFocus();
		if (v instanceof EditText) {
			Rect r = new Rect();
			v.getGlobalVisibleRect(r);
			if (!r.contains((int) event.getRawX(), (int) event.getRawY())) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	}
}
