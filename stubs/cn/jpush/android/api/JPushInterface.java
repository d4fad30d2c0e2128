// Stand-in for the JPush push service SDK 'cn.jpush.android.api' that no registry serves: no push
// service here, so nothing registers (the registration id is "") and nothing goes on the network.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

public class JPushInterface {
	private static boolean sDebugMode;

	public static void setDebugMode(boolean debugMode) {
		sDebugMode = debugMode;
	}

	public static void init(Context context) {
		if (sDebugMode) android.util.Log.d("JPushInterface", "init: no push service");
	}

	public static String getRegistrationID(Context context) {
		return "";
	}

	/**
	 * These are empty here, while in the JPush SDK onResume and onPause record usage statistics.
	 */
	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
