/*
 * Base screen that the app's activities build on. onCreate sets the status-bar tint, lets the
 * subclass inflate its layout through getLayout, binds views with ButterKnife and then calls
 * setTitleBar. Subclasses can rely on bound views in setTitleBar, but not on anything they set
 * after super.onCreate. The startActivity overloads pair each launch with
 * StaticUtils.enterAnimation, and the back and finish paths pair with exitAnimation. onDestroy
 * unbinds the views and drops the screen from MyApplication's activity list; helpers turn device
 * lists into serial-number arrays, dim the window and keep one progress dialog.
 */
package com.torrerel.home.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrerel.home.R;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.tool.KeyboardUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.SystemBarTintManager;
import com.torrerel.home.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {

	protected Activity mContext;
	public final String TAG = this.getClass().getName();
	protected CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTint(this, R.color.mainColor_normal);
		// getLayout must call setContentView here, before ButterKnife.bind below, or bind cannot
		// find the views it needs.
		getLayout();
		mContext = this;
		ButterKnife.bind(this);
		// Runs after bind so an override can use bound fields such as a title bar. It also runs
		// before a subclass's own code after super.onCreate, so fields set there are still null at
		// this point.
		setTitleBar();
	}

	protected abstract void getLayout();

	protected void setTitleBar() {
	}

	protected void startActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
		StaticUtils.enterAnimation(this);
	}

	protected void defaultFinish() {
		super.finish();
		StaticUtils.exitAnimation(this);
	}

	public void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		// A null bundle is allowed and just launches with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		StaticUtils.enterAnimation(this);
	}

	protected void startActivity(String action, String uriMsg) {
		Uri uri = Uri.parse(uriMsg);
		Intent intent = new Intent(action, uri);
		startActivity(intent);
		StaticUtils.enterAnimation(this);
	}

	protected void startActivity(Class<?> cls, int id) {
		Intent intent = new Intent();
		// The receiving screen must read the value under the key "id"; the boolean and String
		// overloads below use "flag" and "string" the same way.
		intent.putExtra("id", id);
		intent.setClass(this, cls);
		startActivity(intent);
		StaticUtils.enterAnimation(this);
	}

	protected void startActivity(Class<?> cls, boolean flag) {
		Intent intent = new Intent();
		intent.putExtra("flag", flag);
		intent.setClass(this, cls);
		startActivity(intent);
		StaticUtils.enterAnimation(this);
	}

	protected void startActivity(Class<?> cls, String string) {
		Intent intent = new Intent();
		intent.putExtra("string", string);
		intent.setClass(this, cls);
		startActivity(intent);
		StaticUtils.enterAnimation(this);
	}

	protected String[] ListToStringArray(List<DeviceInfo> powerPlugList) {
		String[] arrays;

		ArrayList<String> plugList = new ArrayList<>();

		// Collects each device's serial number in list order. An empty list yields a zero-length
		// array, and a null list throws on size().
		int count = powerPlugList.size();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				plugList.add(powerPlugList.get(i).getSn());
			}
			arrays = plugList.toArray(new String[plugList.size()]);
		} else {
			arrays = new String[0];
		}

		return arrays;
	}

	/**
	 * List转String数组
	 * 
	 * @param powerPlugList
	 *            插座列表
	 * @param type
	 *            认证插座的type类型
	 */
	protected String[] ListToStringArray(List<DeviceInfo> powerPlugList, int type) {
		String[] arrays;

		ArrayList<String> plugList = new ArrayList<>();

		int count = powerPlugList.size();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				// Example: devices with types 1, 2, 1 and type 1 give the first and third serial
				// numbers, in that order.
				if (powerPlugList.get(i).getDeviceType() == type) {// 选出插座
					plugList.add(powerPlugList.get(i).getSn());
					
				}
			}
			arrays = plugList.toArray(new String[plugList.size()]);
		} else {
			arrays = new String[0];
		}

		return arrays;
	}
	protected String[] ListToStringArrayLine(List<DeviceInfo> powerPlugList, int type) {
		String[] arrays;

		ArrayList<String> plugList = new ArrayList<>();

		int count = powerPlugList.size();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				// Same as the filter above, but getLine() must also equal 1; a device of the right
				// type with any other line value is skipped.
				if (powerPlugList.get(i).getDeviceType() == type&&powerPlugList.get(i).getLine()==1) {// 选出联网插座
					plugList.add(powerPlugList.get(i).getSn());
					
				}
			}
			arrays = plugList.toArray(new String[plugList.size()]);
		} else {
			arrays = new String[0];
		}

		return arrays;
	}

	public void backgroundAlpha(float bgAlpha) {
		// FLAG_DIM_BEHIND is added and left set. The alpha then sets the whole window's opacity,
		// for example 0.5f for half transparent and 1f to restore it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@SuppressLint("InlinedApi")
	protected void setTint(Activity activity, int resId) {
		// Does nothing below API 19. From API 19 up the status bar is made translucent and
		// SystemBarTintManager paints the colour resource behind it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = activity.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			SystemBarTintManager tintManager = new SystemBarTintManager(activity);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(activity.getResources().getColor(resId));

		}
	}

	protected String getText(TextView textView) {
		// Returns an empty string for a missing view so callers can use string methods without a
		// null check.
		if (textView == null) {
			return "";
		}
		return textView.getText().toString();
	}

	public void showProgress() {
		// Cancels any dialog still held before replacing the field, so repeated calls leave only
		// the newest one showing from this field.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		progressDialog = new CustomProgressDialog(this);
		progressDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 解绑定
		ButterKnife.unbind(this);
		// Drops this screen from the application's list so finishActivity and exit no longer touch
		// it.
		MyApplication.getInstance().removeActivity(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish and the exit animation follow the default back handling, so leaving by back uses
		// the same transition as defaultFinish.
		finish();
		StaticUtils.exitAnimation(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Android calls this only for touches no view consumed; they go to KeyboardUtils before
		// the default handling, using mContext set in onCreate.
		KeyboardUtils.clickBlankArea2HideSoftInput0(mContext, event);
		return super.onTouchEvent(event);
	}
}
