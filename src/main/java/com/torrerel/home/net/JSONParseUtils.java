/*
 * Turns server JSON replies into app beans and checks their status codes. Small getters wrap
 * org.json lookups and return a default (empty string, -1, empty object or null) instead of
 * throwing. fromJson and the array helpers convert each element with Gson. isSuccessRequest
 * decides whether a reply counts as success, and the parse* methods read its "data" member and
 * either return new beans or update the DeviceInfo and list arguments in place. Most parsers catch
 * JSONException and return whatever they built so far, while parseHistoryEnergy and
 * parseApSignalData pass it to the caller.
 */
package com.torrerel.home.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.torrerel.home.R;
import com.torrerel.home.bean.SensorDetailsInfoAlarmState;
import com.torrerel.home.bean.ApSignal;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.LightStateInfo;
import com.torrerel.home.bean.PowerPlugInfo;
import com.torrerel.home.bean.RevogiData;
import com.torrerel.home.bean.ScheduleInfo;
import com.torrerel.home.bean.SensorDetailsInfo;
import com.torrerel.home.bean.TimerInfo;
import com.torrerel.home.bean.UserInfo;
import com.torrerel.home.lib.Config;
import com.torrerel.home.service.SessionTokenService;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.Tip;
import com.torrerel.home.tool.logger.ILogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class JSONParseUtils {

	/**
	 * Parses the whole string on every call. Malformed JSON and a missing key both give the empty
	 * string, so the caller can't tell the two apart.
	 */
	public static String getString(String json, String key) {
		String value = "";
		try {
			JSONObject obj = new JSONObject(json);
			value = obj.optString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static String getString(JSONObject jsonObj, String key) {
		String value = "";
		try {
			value = jsonObj.optString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * A missing or non-numeric key gives optInt's 0, while unparsable JSON keeps -1.
	 */
	public static int getInt(String json, String key) {
		int value = -1;
		try {
			JSONObject obj = new JSONObject(json);
			value = obj.optInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Returns a fresh empty object rather than null when the key is missing or not an object, so
	 * callers can chain opt* and get* calls without a null check.
	 */
	public static JSONObject getJSONObject(JSONObject json, String key) {
		JSONObject value = new JSONObject();
		try {
			value = json.getJSONObject(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	public static int getInt(JSONObject jsonObj, String key) {
		int value = -1;
		try {
			value = jsonObj.optInt(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static String getResponseMsg(JSONObject response) {
		return getString(response, "msg");
	}

	public static boolean isSuccessRequest(Context context, JSONObject response) {
		return isSuccessRequest(context, true, response);
	}

	/**
	 * Only code 200 returns true. A null reply shows a long toast instead. Codes 201 and 401 start
	 * SessionTokenService, and 201 first switches Config.SERVER_URL to data.url and stores it
	 * under the current account key. Codes 400 and 500 show a toast only when showErrorMsg is set.
	 * Any other code is a silent failure.
	 */
	public static boolean isSuccessRequest(Context context, boolean showErrorMsg, JSONObject response) {
		boolean success = false;
		if (response == null) {
			String networkState = context.getResources().getString(R.string.net_is_normal);
			Toast.makeText(context, networkState, Toast.LENGTH_LONG)
					.show();
		} else {
			// optInt gives 0 when "code" is missing, which matches no case and so counts as
			// failure.
			int code = response.optInt("code");
			switch (code) {
			case 200:
				success = true;
				break;
			case 401:
			case 201:
				if (code == 201) {// 服务器重定向
					JSONObject data = response.optJSONObject("data");
					String url = data.optString("url");
					// An empty url, or one equal to the literal compared here, leaves the current
					// server setting untouched.
					if (!url.equals("") && !url.equals("http://api.home.example:80/services/ajax.html")) {
						Config.SERVER_URL = url;
						Preferences.setParam(context, RevogiData.getInstance()
								.getAccount(context), Config.SERVER_URL);
					}
				}
				// Runs for both 401 and 201, after the redirect handling, so any new URL is
				// already stored.
				SessionTokenService.startService(context);
				break;
			case 400:
				if (showErrorMsg) {
					Tip.showToast(context, R.string.request_failed);
				}
				break;
			case 500:
				if(showErrorMsg){
					Tip.showToast(context, R.string.device_off_line);
				}
				break;
			}
		}
		return success;
	}

	private static boolean isBlank(String str) {
		return (str == null || "".equals(str.trim()));
	}

	/**
	 * 将json数组对象转换成 List<T>
	 */
	public static <T> ArrayList<T> fromJsonArray(String data, Class<T> cls) {
		// Returns null for null or empty input, and otherwise a list. An element that isn't an
		// object stops the loop but keeps the elements added before it. Elements Gson can't
		// convert are added as null.
		ArrayList<T> datalist = null;
		if (null != data && !"".equals(data)) {
			datalist = new ArrayList<T>();
			try {
				JSONArray arr = new JSONArray(data);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					datalist.add(fromJson(obj.toString(), cls));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return datalist;
	}

	/**
	 * Json 转换成对象
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		// Builds a plain Gson on each call. Blank input gives null, and so does a conversion
		// error, which is logged with the JSON text as the log tag.
		T t = null;
		if (!isBlank(json)) {
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			try {
				t = gson.fromJson(json, clazz);
			} catch (Exception e) {
				Log.e(json + " 无法转换为 " + clazz.getName() + " 对象!",
						e.getMessage());
			}
		}
		return t;
	}
	
	/**
	 * 将json数组对象转换成 List<list<T>>
	 */
	public static <T> ArrayList<ArrayList<T>> fromJsonArrayArray(String data, Class<T> cls) {
		// Each inner array goes through fromJsonArray, so [[{..},{..}],[{..}]] gives two lists of
		// sizes 2 and 1. An outer element that isn't an array ends the loop.
		ArrayList<ArrayList<T>> mArrayList = null;
		if (null != data && !"".equals(data)) {
			mArrayList = new ArrayList<ArrayList<T>>();
			try {
				JSONArray arr = new JSONArray(data);
				for (int i = 0; i < arr.length(); i++) {
					ArrayList<T> datalist = new ArrayList<T>();
					JSONArray arr2 = arr.getJSONArray(i);
					for(int k = 0; k < arr2.length(); k++ ){
						JSONObject obj = arr2.getJSONObject(k);
						datalist.add(fromJson(obj.toString(), cls));
					}
					mArrayList.add(fromJsonArray(arr2.toString(), cls));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mArrayList;
	}
	
	/**
	 * Returns null, not an empty object, when the string can't be parsed.
	 */
	public static JSONObject getJSONObject(String json) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * 解析当前登录/注册成功的用户.
	 * 
	 * @param jsonObject
	 *            服务器返回的json实体.
	 * @return 当前登录/注册成功的用户.
	 */
	public static UserInfo parseUserInfo(JSONObject jsonObject) {
		// Reads the "data" object of the reply. name, regid and avatar use getString, so a missing
		// one skips the remaining setters and a partly filled UserInfo is returned.
		UserInfo userInfo = new UserInfo();
		JSONObject data = getJSONObject(jsonObject, "data");
		try {
			userInfo.setShowName((data.optString("id")));
			userInfo.setShowName((data.getString("name")));
			userInfo.setRegid(data.getString("regid"));
			userInfo.setUserIcon(data.getString("avatar"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	/**
	 * 解析设备列表
	 * 
	 * @param jsonObject
	 *            服务器返回的json实体.
	 * @return 设备列表.
	 */
	public static List<DeviceInfo> parseDeviceLists(JSONObject jsonObject) {
		return parseDeviceLists(jsonObject, null);
	}

	/**
	 * 解析设备列表
	 * 
	 * @param jsonObject
	 *            服务器返回的json实体.
	 * @param list
	 *            当前的设备列表
	 * @return 设备列表.
	 */
	public static List<DeviceInfo> parseDeviceLists(JSONObject jsonObject,
			List<DeviceInfo> list) {
		// Converts each "data.dev" entry with Gson. When a previous list is given, round, localIp
		// and powerPlugInfo are copied from the entry with the same sn. Device type and newest
		// version come from Config by sn. isNewVer is true when ver, parsed as a float, is below
		// that version. Only JSONException is caught, so a non-numeric ver propagates
		// NumberFormatException.
		List<DeviceInfo> swList = new ArrayList<DeviceInfo>();
		try {
			JSONObject data = jsonObject.optJSONObject("data");
			JSONArray devJsonArray = data.optJSONArray("dev");
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			for (int i = 0; i < devJsonArray.length(); i++) {
				DeviceInfo info = gson.fromJson(devJsonArray.get(i).toString(),
						DeviceInfo.class);
				if (list != null) {
					DeviceInfo tempInfo = null;
					// The loop doesn't stop at the first match, so with a duplicate sn in list the
					// last match wins.
					for (int j = 0; j < list.size(); j++) {
						tempInfo = list.get(j);
						String noReg = info.getSn();
						if (noReg.equals(tempInfo.getSn())) {
							info.setRound(tempInfo.isRound());
							info.setLocalIp(tempInfo.getLocalIp());
							info.setPowerPlugInfo(tempInfo.getPowerPlugInfo());
						}
					}
				}
				Float isNewVer = Float.valueOf(info.getVer());
				info.setDeviceType(Config.deviceType(info.getSn()));
				info.setNewVer(Config.getNewVer(info.getSn()));
				info.setIsNewVer(isNewVer < info.getNewVer());
				swList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return swList;
	}
	
	/**
	 * 解析当前登录/注册成功的用户.
	 * 
	 * @param json
	 *            服务器返回的json实体.
	 * @return 当前登录/注册成功的用户.
	 */
	public static UserInfo parseUserInfo(String json) {
		// Reads a flat record keyed account, showName, password, userIcon and the two flags, with
		// regid optional. Any missing field or parse error returns null rather than a partial
		// user.
		UserInfo userInfo = new UserInfo();
		try {
			JSONObject jsonObject = new JSONObject(json);
			userInfo.setUserAccount(jsonObject.getString("account"));
			userInfo.setShowName((jsonObject.getString("showName")));
			userInfo.setPassWord(jsonObject.getString("password"));
			userInfo.setRegid(jsonObject.optString("regid", ""));
			userInfo.setUserIcon(jsonObject.getString("userIcon"));
			userInfo.setAutomaticLogin(jsonObject.getBoolean("isAutomaticLogin"));
			userInfo.setThirdLogin(jsonObject.getBoolean("isThirdLogin"));
		} catch (Exception e) {
			e.printStackTrace();
			userInfo = null;
		}
		return userInfo;
	}
	/**
	 * 解析插座的列表参数
	 */
	public static void parsePowerPlugListData(JSONObject jsonObject, List<DeviceInfo> infoList) {
		// Updates in place each DeviceInfo whose sn matches a "data" entry that has "online". The
		// match's online state and softver are set, and its watt, switch and amp lists are
		// replaced, so a reply with fewer ports shrinks the lists. A JSON error stops the update,
		// leaving earlier devices already changed.
		try {
			JSONArray data = new JSONArray(jsonObject.getString("data"));
			for (int i = 0; i < data.length(); i++) {
				JSONObject dataObject = new JSONObject(data.getString(i));
				if (dataObject.has("online")) {
					JSONArray wattArray= new JSONArray(dataObject.getString("watt"));
					JSONArray switchArray = new JSONArray(dataObject.getString("switch"));
					JSONArray ampArray = new JSONArray(dataObject.getString("amp"));
					for (int j = 0; j < infoList.size(); j++) {
						DeviceInfo info = infoList.get(j);
						if(info.getSn().equals(dataObject.getString("sn"))){
							PowerPlugInfo plugInfo = info.getPowerPlugInfo();
							info.setLine(dataObject.getInt("online"));
							plugInfo.setSoftVer(dataObject.getString("softver"));
							// The list is cleared first, so add(k, ...) on the empty list appends
							// in order.
							plugInfo.getWatt().clear();
							for(int k = 0; k < wattArray.length(); k++){
								plugInfo.getWatt().add(k, wattArray.getInt(k));
							}
							plugInfo.getSwitchX().clear();
							for(int k = 0; k < switchArray.length(); k++){
								plugInfo.getSwitchX().add(k, switchArray.getInt(k));
							}
							plugInfo.getAmp().clear();
							for(int k = 0; k < ampArray.length(); k++){
								plugInfo.getAmp().add(k, ampArray.getInt(k));
							}
							info.setPowerPlugInfo(plugInfo);
						}
					}
				}
			}
			ILogger.d(infoList.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**解析插座计划参数
	 */
	public static List<ScheduleInfo> parseScheduleListInfo(JSONObject jsonObject) {
		// Converts each "data.rule" entry with Gson and derives displayDate [year, month, day] and
		// displayTime [hour, minute]. With day 0 the date is today and time is minutes since
		// midnight, e.g. 450 gives 7 and 30. With time 0, day goes through StaticUtils.getRealTime
		// and the text is cut at fixed positions 0-4, 5-7, 8-10, 11-13 and 14-16. If neither is 0,
		// both lists stay empty.
		List<ScheduleInfo> list = new ArrayList<ScheduleInfo>();
		try {
			JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
			JSONArray ruleArray = new JSONArray(dataObject.getString("rule"));	
			for (int i = 0; i < ruleArray.length(); i++) {
				Gson gong = new Gson();
				JSONObject ruleObject = new JSONObject(ruleArray.getString(i));
				ScheduleInfo schedule = gong.fromJson(ruleObject.toString(), ScheduleInfo.class);
				List<Integer> displayDate = new ArrayList<Integer>();
				List<Integer> displayTime = new ArrayList<Integer>();
				if (schedule.getDay() == 0) {
					Calendar calendar = Calendar.getInstance();
					displayDate.add(0, calendar.get(Calendar.YEAR));
					// Calendar.MONTH is zero-based, hence the +1.
					displayDate.add(1, calendar.get(Calendar.MONTH) + 1);
					displayDate.add(2, calendar.get(Calendar.DAY_OF_MONTH));
					
					displayTime.add(0, schedule.getTime() / 60);
					displayTime.add(1, schedule.getTime() % 60);
				}
				
				if (schedule.getTime() == 0) {
					String date = StaticUtils.getRealTime(schedule.getDay());
					displayDate.add(0, Integer.valueOf(date.substring(0, 4)));
					displayDate.add(1, Integer.valueOf(date.substring(5, 7)));
					displayDate.add(2, Integer.valueOf(date.substring(8, 10)));
					
					displayTime.add(0, Integer.valueOf(date.substring(11, 13)));
					displayTime.add(1, Integer.valueOf(date.substring(14, 16)));
				}
				schedule.setDisplayDate(displayDate);
				schedule.setDisplayTime(displayTime);
				list.add(schedule);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	/**
	 * 解析插座参数(设备详情)
	 */
	public static DeviceInfo parsePowerPlugData(JSONObject response, DeviceInfo info) {
		// Single-device form of parsePowerPlugListData. It mutates and returns the same info,
		// applying only the "data" entry that has "online" and whose sn equals info's. A parse
		// error returns info with whatever was applied before it.
		try {
			JSONArray data = new JSONArray(response.getString("data"));
			for (int i = 0; i < data.length(); i++) {
				JSONObject dataObject = new JSONObject(data.getString(i));
				if(dataObject.has("online")){
					PowerPlugInfo powerPlugInfo = info.getPowerPlugInfo();
					JSONArray wattArray = new JSONArray(dataObject.getString("watt"));
					JSONArray switchArray = new JSONArray(dataObject.getString("switch"));
					JSONArray ampArray = new JSONArray(dataObject.getString("amp"));
					if(info.getSn().equals(dataObject.getString("sn"))){
						info.setLine(dataObject.getInt("online"));
						powerPlugInfo.setSoftVer(dataObject.getString("softver"));
						powerPlugInfo.getWatt().clear();
						for(int k = 0; k < wattArray.length(); k++){
							powerPlugInfo.getWatt().add(k, wattArray.getInt(k));
						}
						powerPlugInfo.getSwitchX().clear();
						for(int k = 0; k < switchArray.length(); k++){
							powerPlugInfo.getSwitchX().add(k, switchArray.getInt(k));
						}
						powerPlugInfo.getAmp().clear();
						for(int k = 0; k < ampArray.length(); k++){
							powerPlugInfo.getAmp().add(k, ampArray.getInt(k));
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	/**
	 * 获取插座计时器状态
	 */
	public static List<TimerInfo> parsePlugTimerData(JSONObject response) {
		// Builds one TimerInfo per "data.port" entry. Remaining seconds are start plus delay,
		// minus StaticUtils.timesTamp of the current local time, minus the default zone's raw
		// offset in seconds, clamped at 0. switch is read only while time remains.
		List<TimerInfo> timerList = new ArrayList<TimerInfo>();
		try {
			JSONObject jsonObject = new JSONObject(response.getString("data"));
			JSONArray portArray = new JSONArray(jsonObject.getString("port"));
			for (int i = 0; i < portArray.length(); i++) {
				TimerInfo timerInfo = new TimerInfo();
				JSONObject portObject = new JSONObject(portArray.getString(i));
				if (!portObject.equals("") && portObject.length() != 0) {
					timerInfo.setDelayTime(portObject.getInt("delay"));
					timerInfo.setStartTimer(portObject.getInt("start"));
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss", Locale.getDefault());
					String timesTamp = StaticUtils.timesTamp(sdf.format(new Date()));
					int time = (timerInfo.getDelayTime() + portObject.getInt("start")) - Integer.valueOf(timesTamp) - (TimeZone.getDefault().getRawOffset())/1000;
					if(time <= 0 ){
						time = 0;
						timerInfo.setSurplusTime(0);
					}else {
						timerInfo.setSurplusTime(time);
						timerInfo.setSwitchX(portObject.getInt("switch"));
					}
					// The split is into hours, minutes and seconds, e.g. 3725 gives 1, 2 and 5.
					timerInfo.setHour(time/3600);
					timerInfo.setMinutes(time % 3600/60);
					timerInfo.setSeconds(time % 3600 % 60);
				}else {
					timerInfo.setSwitchX(0);
				}
				System.out.println(timerInfo.toString());
				timerList.add(timerInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return timerList;
	}
	/**
	 *  解析历史能耗
	 */
	public static void parseHistoryEnergy(JSONObject response, List<List<Float>> valueList) throws JSONException {
		// Reads the top-level "watt" array, one inner array per port, and divides each reading by
		// 1000. Values are inserted at index 0, so [1000, 2500] becomes [2.5, 1.0]. If valueList
		// already has lists, readings are prepended to the list at the same index, which must
		// exist for every port. Otherwise one new list per port is appended.
		JSONArray wattArray = new JSONArray(response.getString("watt"));
		if(valueList.size() > 0){
			for(int i = 0; i < wattArray.length(); i++){
				List<Float> dataList = valueList.get(i);
				JSONArray wattPortArray =  (JSONArray) wattArray.get(i);
				for(int j = 0; j < wattPortArray.length(); j++){
					dataList.add(0, wattPortArray.getInt(j) / 1000.00f);
				}
			}
		}else{
			for(int i = 0; i < wattArray.length(); i++){
				List<Float> dataList = new ArrayList<Float>();
				JSONArray wattPortArray =  (JSONArray) wattArray.get(i);
				for(int j = 0; j < wattPortArray.length(); j++){
					dataList.add(0, wattPortArray.getInt(j) / 1000.00f);
				}
				valueList.add(dataList);
			}
		}
	}
	
	/**
	 * 解析传感器参数
	 */
	public static SensorDetailsInfoAlarmState parseSensorDetailsData(JSONObject response, String sn) {
		// Returns an empty bean unless data.sn equals sn. On a match, Gson fills the bean from the
		// whole data object, and then the "sensor" array is set explicitly as SensorDetailsInfo
		// items.
		SensorDetailsInfoAlarmState parseSensorDetailsData = new SensorDetailsInfoAlarmState();
		List<SensorDetailsInfo> list = new ArrayList<SensorDetailsInfo>();
		try {
			JSONObject returnMap = response.getJSONObject("data");
			if(returnMap.optString("sn").equals(sn)){
				Gson gson = new Gson();
				parseSensorDetailsData = gson.fromJson(returnMap.toString(), SensorDetailsInfoAlarmState.class);
				JSONArray jsonArray = returnMap.getJSONArray("sensor");
				SensorDetailsInfo info = null;
				for(int i = 0; i < jsonArray.length(); i++){
					info = gson.fromJson(jsonArray.get(i).toString(), SensorDetailsInfo.class);
					list.add(info);
				}
				parseSensorDetailsData.setSensorDetailsInfos(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parseSensorDetailsData;
	}
	
	/**
	 * 解析wifi扫描列表, 返回当前ssid所在的位置
	 */
	public static int parseApSignalData(String currentSsId, JSONObject response, List<ApSignal> list) throws JSONException {
		// Appends one ApSignal per data.signal entry and returns the index, within this reply, of
		// the entry whose ssid equals currentSsId. The last match wins, and no match returns 0,
		// the same as a match at the first entry.
		int position = 0;
		JSONArray jsonArray = response.getJSONObject("data").getJSONArray("signal");
		for(int i = 0 ; i < jsonArray.length(); i++){
			ApSignal apSignal = new ApSignal();
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			apSignal.setSsid(jsonObject.getString("ssid"));
			apSignal.setRange(jsonObject.getInt("range"));
			apSignal.setSecurity(jsonObject.getInt("security"));
			if(currentSsId.equals(apSignal.getSsid()))
				position = i;
			list.add(apSignal);
		}
		return position;
	}
	
	
	/**
	 * 解析灯的状态信息
	 */
	public static LightStateInfo parseLightStateInfo(JSONObject response) {
		// Gson fills the bean from "data", and its r, g and b values are then passed back through
		// setColor. A parse error returns an empty LightStateInfo without that step.
		LightStateInfo info = new LightStateInfo();
		try {
			JSONObject jsonObject = new JSONObject(response.getString("data"));
			Gson gson = new Gson();
			info = gson.fromJson(jsonObject.toString(), LightStateInfo.class);
			info.setColor(info.getR(), info.getG(), info.getB());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
}
