package com.torrerel.home.tool;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Patterns;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.torrerel.home.R;
import com.torrerel.home.activity.base.MyApplication;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.DeviceSnInfo;
import com.torrerel.home.bean.PowerPlugInfo;
import com.torrerel.home.bean.UserInfo;
import com.torrerel.home.dialog.CustomDialog;
import com.torrerel.home.lib.Config;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared helpers: formats and times, screen transitions and dialogs, preferences of the plug
 * icons, the device table of assets/deviceInfo.xml, Wi-Fi, and the saved accounts.
 */
public class StaticUtils {

	/** Pattern of the time strings handed to timeToZero and timesTamp. */
	private static final String TIME_PATTERN = "yyyy/MM/dd/HH/mm/ss";
	private static final String ICON_DEFAULT = "ic_appliance0";
	private static final int DOUBLE_CLICK_TIME = 500;
	private static long sLastClickTime = -DOUBLE_CLICK_TIME;

	/** String.format with ASCII digits, as the device commands need. */
	public static String stringFormat(String format, Object... args) {
		return String.format(Locale.US, format, args);
	}

	public static SimpleDateFormat dateFormat(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US);
	}

	public static void enterAnimation(Activity activity) {
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public static void exitAnimation(Activity activity) {
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/** A message with one confirm button that closes it. */
	public static void showCustomDialog(Context context, int resId) {
		new CustomDialog.Builder(context).setMessage(resId).setPositiveButton(R.string.confirm, null).create().show();
	}

	/** The text with all but its last n characters (the unit) at size dp. */
	public static Spannable changeFontSize(int size, String text, int n) {
		Spannable spannable = new SpannableString(text);
		spannable.setSpan(new AbsoluteSizeSpan(size, true), 0, text.length() - n, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/** The text with all but its last n characters (the unit) at size sp. */
	public static Spannable changeFontSize(int size, String text, int n, Context context) {
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics());
		Spannable spannable = new SpannableString(text);
		spannable.setSpan(new AbsoluteSizeSpan(px), 0, text.length() - n, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/** Largest value, 0 for no values. */
	public static float getMax(List<Float> list) {
		return list == null || list.isEmpty() ? 0 : Collections.max(list);
	}

	/** Smallest value, 0 for no values. */
	public static float getMin(List<Float> list) {
		return list == null || list.isEmpty() ? 0 : Collections.min(list);
	}

	/** True when a value is above 1000, so the list is shown in kWh. */
	public static boolean getMax2(List<Float> list) {
		return getMax(list) > 1000;
	}

	/** Scrolls to the right end, less x pixels, once the content is laid out. */
	public static void scrollToRight(final HorizontalScrollView scrollView, final View child, final int x) {
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(child.getMeasuredWidth() - scrollView.getWidth() - x, 0);
			}
		});
	}

	/** Scrolls to x pixels from the left end, once the content is laid out. */
	public static void scrollToLeft(final HorizontalScrollView scrollView, View child, final int x) {
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(x, 0);
			}
		});
	}

	/** Epoch seconds as local time in the pattern. */
	public static String timesDate(int seconds, String pattern) {
		return dateFormat(pattern).format(new Date(seconds * 1000L));
	}

	public static String getCurrentDate() {
		return dateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Epoch seconds of a local time "yyyy/MM/dd/HH/mm/ss", as text. */
	public static String timesTamp(String time) {
		try {
			return String.valueOf(dateFormat(TIME_PATTERN).parse(time).getTime() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
			return "0";
		}
	}

	/**
	 * Start of the slot holding the time "yyyy/MM/dd/HH/mm/ss": its hour (type 0, hourly data), its
	 * day (type 1, daily data) or its month (type 2, monthly data).
	 */
	public static String timeToZero(int type, String time) {
		SimpleDateFormat format = dateFormat(TIME_PATTERN);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		if (type >= 1) {
			calendar.set(Calendar.HOUR_OF_DAY, 0);
		}
		if (type >= 2) {
			calendar.set(Calendar.DAY_OF_MONTH, 1);
		}
		return format.format(calendar.getTime());
	}

	/**
	 * A local date and time as the devices count it: seconds since 1970 of the wall-clock time, so
	 * epoch seconds plus the zone and daylight-saving offsets. getRealTime reads it back.
	 */
	public static int getDstOffsetTime(int year, int month, int day, int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.clear();
		calendar.set(year, month - 1, day, hour, minute, second);
		return (int) (calendar.getTimeInMillis() / 1000);
	}

	/** A getDstOffsetTime value as "yyyy-MM-dd HH:mm". */
	public static String getRealTime(int seconds) {
		SimpleDateFormat format = dateFormat("yyyy-MM-dd HH:mm");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(seconds * 1000L));
	}

	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** The drawable named by a deviceInfo.xml imagePath (ic_launcher if there is none). */
	public static int setBackGroundResource(String imagePath) {
		try {
			return R.drawable.class.getField(imagePath).getInt(null);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			e.printStackTrace();
			return R.drawable.ic_launcher;
		}
	}

	/** True when called again within half a second. */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.elapsedRealtime();
		if (time - sLastClickTime < DOUBLE_CLICK_TIME) {
			return true;
		}
		sLastClickTime = time;
		return false;
	}

	/** Opaque colour from the object's "r", "g" and "b". */
	public static int getColor(JSONObject object) {
		return Color.rgb(object.optInt("r"), object.optInt("g"), object.optInt("b"));
	}

	/** Lower-case hex MD5 of the UTF-8 text. */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format(Locale.US, "%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** The file name at the end of an avatar URL, used as the local file name. */
	public static String parseUrl(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public static boolean matchEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	@SuppressWarnings("unchecked")
	public static <T> T cast(Object object) {
		return (T) object;
	}

	/**
	 * The device table of assets/deviceInfo.xml: one &lt;device imagePath deviceName addNetWorkType
	 * county deviceType markSn/&gt; per model.
	 */
	public static List<DeviceSnInfo> parse(Context context, String fileName) {
		List<DeviceSnInfo> list = new ArrayList<>();
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "device".equals(parser.getName())) {
					list.add(new DeviceSnInfo(parser.getAttributeValue(null, "imagePath"),
							parser.getAttributeValue(null, "deviceName"),
							parser.getAttributeValue(null, "addNetWorkType"),
							Integer.parseInt(parser.getAttributeValue(null, "county")),
							Integer.parseInt(parser.getAttributeValue(null, "deviceType")),
							parser.getAttributeValue(null, "markSn")));
				}
			}
		} catch (IOException | XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * Region of the plug models (the county of deviceInfo.xml) for the phone's country: 1 for the
	 * North American socket (US, CA, MX), 0 for the European one elsewhere.
	 */
	public static int getCountry(Resources resources) {
		String country = resources.getConfiguration().locale.getCountry();
		if (TextUtils.isEmpty(country)) {
			country = Locale.getDefault().getCountry();
		}
		return "US".equals(country) || "CA".equals(country) || "MX".equals(country) ? 1 : 0;
	}

	/** Firmware image (raw resource) for the device family of the serial. */
	public static int getUpdateFirmware(String sn) {
		switch (Config.deviceType(sn)) {
		case 6:
			return R.raw.firmware_strip;
		case 2:
			return R.raw.firmware_sensor;
		case 3:
			return R.raw.firmware_light;
		default:
			return R.raw.firmware_plug;
		}
	}

	/** Loads the saved icon names of the plug (key sn+"name") and its six sockets (sn+port+"name"). */
	public static void setIconName(Context context, DeviceInfo deviceInfo) {
		String sn = deviceInfo.getSn();
		PowerPlugInfo plugInfo = deviceInfo.getPowerPlugInfo();
		plugInfo.setIconName((String) Preferences.getParam(context, sn + "name", ICON_DEFAULT));
		List<String> names = new ArrayList<>();
		for (int port = 1; port <= 6; port++) {
			names.add((String) Preferences.getParam(context, sn + port + "name", ICON_DEFAULT));
		}
		plugInfo.setpIconNameList(names);
	}

	public static void removeIconName(Context context, DeviceInfo deviceInfo) {
		String sn = deviceInfo.getSn();
		Preferences.removeParam(context, sn + "name");
		for (int port = 1; port <= 6; port++) {
			Preferences.removeParam(context, sn + port + "name");
		}
	}

	/** The saved accounts that are not third-party logins, in id order; never null. */
	public static List<UserInfo> getUserCount(Context context) {
		List<UserInfo> list = null;
		try {
			list = MyApplication.dbUtils.findAll(Selector.from(UserInfo.class).where("isThirdLogin", "=", false));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list == null ? new ArrayList<UserInfo>() : list;
	}

	private static WifiManager wifiManager(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** SSID of the connected Wi-Fi, without quotes. */
	public static String getSSid(Context context) {
		String ssid = wifiManager(context).getConnectionInfo().getSSID();
		if (ssid == null) {
			return "";
		}
		return ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() > 1 ? ssid.substring(1, ssid.length() - 1) : ssid;
	}

	/** The phone's Wi-Fi IPv4 address. */
	public static String getLocalIpAddress(Context context) {
		int ip = wifiManager(context).getConnectionInfo().getIpAddress();
		return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	/** SSID of a device access point seen in the last Wi-Fi scan, or "". */
	public static String getDeviceWifiName(Context context) {
		List<ScanResult> results = wifiManager(context).getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				String ssid = result.SSID == null ? "" : result.SSID.toUpperCase(Locale.US);
				if (ssid.contains(Config.POWER_PLUG.toUpperCase(Locale.US))
						|| ssid.contains(Config.POWER_STRIP.toUpperCase(Locale.US))
						|| ssid.contains(Config.MELODY_LIGHT.toUpperCase(Locale.US))
						|| ssid.contains(Config.POWER_PLUG_REVOGI.toUpperCase(Locale.US))
						|| ssid.contains(Config.POWER_STRIP_REVOGI.toUpperCase(Locale.US))) {
					return result.SSID;
				}
			}
		}
		return "";
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** The app's name and version, e.g. "Torrerel Home 1.0". */
	public static String getAppNameAndVersion(Activity activity) {
		PackageManager pm = activity.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
			return info.applicationInfo.loadLabel(pm) + " " + info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
