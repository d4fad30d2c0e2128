/*
 * Builds and sends the app's HTTP requests: each public helper assembles a RequestParams whose URL
 * ends in "?cmd=" plus a command number, adds a single "json" form parameter built by JoinJson,
 * and hands it to one of the postRequest overloads, which queue it through HttpUtils. Targets are
 * the slave server URL held by the shared data singleton, a fixed service endpoint,
 * Config.SERVER_URL, or a device host reached directly on the local network. The JSON-reply path
 * wraps the caller's RequestCallback so that onStart runs before queuing and onFinish after every
 * outcome. The same path keeps the stored "Cookie" preference and the Config.isQueryLoginKey flag
 * in step with each reply.
 */
package com.torrerel.home.api;

import android.app.Activity;
import android.content.Context;

import com.torrerel.home.bean.RevogiData;
import com.torrerel.home.lib.Config;
import com.torrerel.home.net.HttpUtils;
import com.torrerel.home.net.JoinJson;
import com.torrerel.home.net.RequestParams;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.logger.ILogger;
import com.common.volley.VolleyError;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestClient {
	private static Map<String, Long> urlMap = new HashMap<>();

	/**
	 * Sends a form request whose reply is parsed as JSON and relays it to listener: onStart first,
	 * then either onErrorResponse or onResponse, and onFinish last. isSuccessResult is set before
	 * those calls so they can read it. Every helper that expects a JSON reply ends up here.
	 */
	private static void postRequest(final Context context,
			final RequestParams params,
			final RequestCallback<JSONObject> listener) {
		params.printParams();
		// When isQueryLoginKey is set, the saved "Cookie" preference is removed before the request
		// is queued; both callbacks below reset the flag to false, so the removal is tied to the
		// first reply that arrives.
		if (Config.isQueryLoginKey) {
			Preferences.removeParam(context, "Cookie");
		}

		listener.onStart(context);
		HttpUtils.addRequest(context, params,
				new RequestCallback<JSONObject>() {
					@Override
					public void onErrorResponse(VolleyError e) {
						// The flag is cleared on failure as well, otherwise the next request would
						// remove the cookie again. The listener then receives convertError,
						// onErrorResponse and onFinish, in that order.
						Config.isQueryLoginKey = false;
						listener.isSuccessResult = false;
						listener.convertError(context, e);
						listener.onErrorResponse(e);
						listener.onFinish();
					}

					@Override
					public void onResponse(JSONObject response)
							throws JSONException {
						Config.isQueryLoginKey = false;
						listener.isSuccessResult = true;
						// A reply without a "Cookie" field makes getString throw; the exception is
						// caught here, so the previously saved cookie stays and the reply is still
						// delivered.
						try {
							Preferences.setParam(context, "Cookie",
									response.getString("Cookie"));
						} catch (JSONException e) {
						}
						ILogger.json(
								"响应成功,打印结果------>" + params.getMethod() + "\n",
								response.toString());
						// onResponse may throw JSONException; if the caller's handler throws, the
						// exception propagates and onFinish below is not reached on this path.
						listener.onResponse(response);
						listener.onFinish();
					}
				});
	}

	/**
	 * Sends url unchanged and delivers the raw reply body as an InputStream. On failure only
	 * convertError and onFinish are called on the listener, not onErrorResponse.
	 */
	public static void postRequest(final Context context, String url,
			final RequestCallback<InputStream> listener) {
		listener.onStart(context);
		ILogger.d("请RequestClient =>" + url);
		HttpUtils.addRequest(context, url,
				new RequestCallback<InputStream>() {
					@Override
					public void onResponse(InputStream response)
							throws JSONException {
						listener.onResponse(response);
						listener.onFinish();
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						ILogger.d("失败、。。。。。。。。。。");
						listener.convertError(context, e);
						listener.onFinish();
					}
				});
	}

	/**
	 * Uploads file to the URL given by params.toString() and delivers the reply as a String. This
	 * overload does not call listener.onStart; on failure it calls convertError and then onFinish.
	 */
	public static void postRequest(final Context context,
			final RequestParams params, File file,
			final RequestCallback<String> listener) {
		String url = params.toString();
		ILogger.d("请RequestClient =>" + url);
		HttpUtils.addRequest(context, url, file,
				new RequestCallback<String>() {
					@Override
					public void onResponse(String response) throws JSONException {
						ILogger.d("成功..............");
						listener.onResponse(response);
						listener.onFinish();
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						ILogger.d("失败、。。。。。。。。。。");
						listener.convertError(context, e);
						listener.onFinish();
					}
				});
	}

	/**
	 * Targets the slave server: the URL is the slave URL, "?cmd=" and the string form of cmd, so
	 * an int 500 yields "?cmd=500" and a number never gains leading zeros. Most helpers below go
	 * through this method.
	 */
	public static void postRequest(Context context, Object cmd, String json,
			RequestCallback listener) {
		RequestParams tempParams = new RequestParams();
		tempParams.url = RevogiData.getInstance().getSlaveUrl(context) + "?cmd="
				+ cmd;
		tempParams.addParam("json", json);
		postRequest(context, tempParams, listener);
	}

	/**
	 * Builds the same URL and json parameter as the overload above, but sends file with it through
	 * the String-reply upload path.
	 */
	public static void postRequest(Context context, File file, Object cmd,
			String json, RequestCallback listener) {
		RequestParams tempParams = new RequestParams();
		tempParams.url = RevogiData.getInstance().getSlaveUrl(context) + "?cmd="
				+ cmd;
		tempParams.addParam("json", json);
		postRequest(context, tempParams, file, listener);
	}

	/**
	 * Builds the same slave-server request as postRequest(Context, Object, String, ...) without
	 * sending it, so the caller can extend it before posting.
	 */
	public static RequestParams getRequestParams(Activity context, Object cmd,
			String json) {
		RequestParams reqs = new RequestParams();
		reqs.url = RevogiData.getInstance().getSlaveUrl(context) + "?cmd=" + cmd;
		reqs.addParam("json", json);
		return reqs;
	}

	/**
	 * 查询从服务器地址
	 * 
	 * @param context
	 * @param account
	 */
	public static void querySlaveServerAddress(Context context, int cmd,
			String account, RequestCallback listener) {
		// Goes to the fixed service endpoint rather than the slave URL, with cmd supplied by the
		// caller instead of a constant.
		RequestParams reqs = new RequestParams();
		reqs.url = "http://api.home.example:80/services/ajax.html?cmd=" + cmd;
		reqs.addParam("json", JoinJson.slaveServerJson(account));
		postRequest(context, reqs, listener);
	}

	public static void registerServer(Activity context, String userName,
			String password, String nickName, int verCode,
			RequestCallback listener) {
		// Also posts to the fixed endpoint, as cmd 109. The password is replaced by its MD5 string
		// from StaticUtils before JoinJson sees it; nickName and verCode pass through unchanged.
		RequestParams reqs = new RequestParams();
		reqs.url = "http://api.home.example:80/services/ajax.html?cmd=109";
		reqs.addParam("json", JoinJson.registerServerJson(userName, StaticUtils.getMD5Str(password), nickName, verCode));
		postRequest(context, reqs, listener);
	}

	public static void bindPlugDeviceServer(Activity context,
			String regServerId, String addressHost,
			RequestCallback listener) {
		RequestParams reqs = new RequestParams();
		// Addressed straight to the device at addressHost; the command is the literal "005", so
		// its leading zeros reach the device, unlike the numeric cmd values used elsewhere.
		reqs.url = "http://" + addressHost + "?cmd=005";
		reqs.addParam("json", JoinJson.bingDeviceJson(regServerId));
		postRequest(context, reqs, listener);
	}

	public static void setWifiWorkMode(Activity context, String addressHost,
			String ssid, String password, int security,
			RequestCallback listener) {
		RequestParams reqs = new RequestParams();
		// Also sent directly to the device, as the literal "001"; the password is passed to
		// JoinJson as given, without the MD5 step used for account passwords.
		reqs.url = "http://" + addressHost + "?cmd=001";
		reqs.addParam("json",
				JoinJson.setWifiWorkModeJson(ssid, password, security));
		postRequest(context, reqs, listener);
	}

	public static void controlSwitch(Activity context, boolean isRound,
			String localIp, String regServer, int port, int op,
			RequestCallback listener) {
		RequestParams reqs = new RequestParams();

		// 判断走局域网直连 还是 服务器
		if (isRound && !"".equals(localIp)) {
			reqs.url = "http://" + localIp;
		} else {
			reqs.url = Config.SERVER_URL;
		}

		// Appended after the branch so both targets get the same command suffix.
		reqs.url += "?cmd=" + 200;

		reqs.addParam("json", JoinJson.getControlSwitchJson(regServer, port, op));
		postRequest(context, reqs, listener);
	}

	public static void setEditUserPwd(Activity context, String userName,
			String oldPwd, String newPwd, RequestCallback listener) {
		// Both the old and the new password are MD5-hashed before going to the slave server as cmd
		// 118.
		postRequest(context, 118, JoinJson.changeUserPwdJson(userName,
				StaticUtils.getMD5Str(oldPwd), StaticUtils.getMD5Str(newPwd)),
				listener);
	}

	public static void setEditUserForgetPwd(Activity context, String userName,
			String code, String newPwd, RequestCallback listener) {
		// Uses the same cmd 118 and JSON builder as setEditUserPwd, but posts to the fixed
		// endpoint and puts the verification code, unhashed, where the old password hash goes;
		// only newPwd is hashed.
		RequestParams reqs = new RequestParams();
		reqs.url = "http://api.home.example:80/services/ajax.html";

		reqs.url += "?cmd=" + 118;

		reqs.addParam("json",
				JoinJson.changeUserPwdJson(userName, code, StaticUtils.getMD5Str(newPwd)));
		postRequest(context, reqs, listener);
	}

	public static void setBackUserPwd(Activity context, String userName,
			RequestCallback listener) {
		RequestParams reqs = new RequestParams();
		reqs.url = "http://api.home.example:80/services/ajax.html";
		reqs.url += "?cmd=" + 113;
		// Reads the language stored under "languages3", defaulting to 0; the cast requires the
		// stored value to be an Integer, else a ClassCastException is thrown. loginServer reads
		// the same setting.
		int languages = (Integer) Preferences.getParam(context,
				"languages3", 0);
		reqs.addParam("json", JoinJson.backPasswordJson(userName, languages));
		postRequest(context, reqs, listener);
	}

	public static void queryDeviceList(Activity context,
			String regServer, RequestCallback listener) {
		// Requests the device list as cmd 500; the first argument to deviceListJson is the fixed
		// value 3 on every call.
		postRequest(context, 500, JoinJson.deviceListJson(3, regServer), listener);
	}


	public static void queryLoginKey(Context context, String userName,
			RequestCallback listener) {
		// Sends the same account JSON as querySlaveServerAddress, but to the slave server as cmd
		// 102.
		postRequest(context, 102, JoinJson.slaveServerJson(userName), listener);
	}

	public static void sendHelpBackInfoServer(Activity context, String title,
			String content, String model, String sdkVersion, String appVersion,
			String virsion, RequestCallback listener) {
		postRequest(context, 115,
				JoinJson.feedBackJson(title, content, model, sdkVersion,
						appVersion, virsion), listener);

	}

	public static void loginServer(Context context, String userName,
			String password, String loginKey, String[] verifyCodes, int hasKeyCode,
			RequestCallback listener) {

		int language = (Integer) Preferences.getParam(context,
				"languages3", 0);

		// The password is hashed twice with the key in between: first MD5(password), then MD5 of
		// that string followed by loginKey, so one password gives a different value for each
		// loginKey. loginKey itself is also handed to the JSON builder, with the verify codes, the
		// stored language and hasKeyCode.
		postRequest(
				context,
				103,
				JoinJson.loginServerJson(userName, StaticUtils.getMD5Str(StaticUtils
						.getMD5Str(password) + loginKey), loginKey, verifyCodes, language,
						hasKeyCode), listener);
	}

	public static void getNowWatt(Activity context, String[] regServer,
			RequestCallback listener) {

		// All serials in the array go into one cmd 511 request.
		postRequest(context, 511, JoinJson.getNowWattJson(regServer), listener);
	}

	public static void getPlugRule(Activity context, String plugNumber,
			int ruleNumber, RequestCallback listener) {

		// Builds the params through getRequestParams instead of the shared overload; the URL and
		// json parameter come out the same, with cmd 514.
		RequestParams reqs = getRequestParams(context, 514,
				JoinJson.getPlugRuleJson(plugNumber, ruleNumber));

		postRequest(context, reqs, listener); 
	}

	/**
	 * 
	 * @param context
	 * @param regServer 设备序列号
	 * @param portList 插座号
	 * @param week 星期
	 * @param listener
	 */
	public static void setPowerPlugSchedule(Activity context, String regServer,
			int mode, int id, int en, List<Integer> portList, int day, 
			int time, List<Integer> week, RequestCallback listener) {

		// Schedule fields are forwarded unchanged, in the order editPowerPlugRuleJson takes them,
		// as cmd 203.
		postRequest(
				context,
				203,
				JoinJson.editPowerPlugRuleJson(regServer, mode, id,
						en, portList, day, time, week),
				listener);
	}

	public static void QueryTimer(Activity context, String regServer, int port,
			RequestCallback listener) {
		// Reads the timer of one port as cmd 515; setTimer below writes it as cmd 204.
		postRequest(context, 515, JoinJson.queryTimerJson(regServer, port),
				listener);
	}

	public static void setTimer(Activity context, String regServer, int port,
			int action, int setTime, int delay, RequestCallback listener) {

		postRequest(context, 204,
				JoinJson.setTimerJson(regServer, port, action, setTime, delay),
				listener);
	}

	public static void QueryHistoryEnergyData(Activity context,
			String regServer, int type, int number, RequestCallback listener) {
		// History query as cmd 510; type and number are forwarded to the builder unchanged.
		postRequest(context, 510,
				JoinJson.queryEnergyJson(regServer, type, number), listener);
	}

	public static void queryMasterSlaveData(Activity context, String regServer,
			RequestCallback listener) {
		// Reads the master/slave setting as cmd 512; setMasterSlave writes it as cmd 202.
		postRequest(context, 512, JoinJson.queryMasterSlaveJson(regServer),
				listener);
	}

	public static void queryRebootData(Activity context, String regServer,
			RequestCallback listener) {
		// Reads the reboot setting as cmd 516; setReboot writes it as cmd 206.
		postRequest(context, 516, JoinJson.queryRebootJson(regServer), listener);
	}

	public static void editDeviceName(Activity context, String regServer,
			int port, String newName, RequestCallback listener) {
		postRequest(context, 201,
				JoinJson.editNameJson(regServer, port, newName), listener);
	}

	public static void setMasterSlave(Activity context, String regServer,
			List<Integer> action, int delay, RequestCallback listener) {
		postRequest(context, 202, JoinJson.setMasterSlaveJson(regServer, action, delay),
				listener);
	}

	public static void setReboot(Activity context, String regServer,
			int repeat, List<Integer> reboot, RequestCallback listener) {
		// setRebootJson takes the reboot list before repeat, the reverse of this method's
		// parameter order, so the swap here matches that builder.
		postRequest(context, 206, JoinJson.setRebootJson(regServer, reboot, repeat),
				listener);
	}

	public static void restDevice(Activity context, String regServer, int delay,
			RequestCallback listener) {
		// Sends the reset as cmd 120 through the slave server; restDeviceLocal below sends the
		// identical JSON straight to the device.
		postRequest(context, 120, JoinJson.restDeviceJson(regServer, delay),
				listener);
	}

	public static void restDeviceLocal(Activity context, String address,
			String regServer, int delay, RequestCallback listener) {
		RequestParams reqs = new RequestParams();
		// There is no server route here: the request always goes to address, and an empty address
		// leaves the URL with no host.
		reqs.url = "http://" + address;
		reqs.url = reqs.url + "?cmd=" + 120;
		reqs.addParam("json", JoinJson.restDeviceJson(regServer, delay));
		postRequest(context, reqs, listener);
	}

	public static void editNickName(Activity context, String userName,
			String nickName, RequestCallback listener) {
		postRequest(context, 117,
				JoinJson.editNickName(userName, nickName), listener);
	}

	public static void querySensorInfo(Activity context, String regServer,
			RequestCallback listener) {
		postRequest(context, 517, JoinJson.querySensorInfo(regServer),	listener);
	}

	public static void queryTemHistory(Activity context, String regServer,
			String seid, int type, String time, RequestCallback listener) {
		postRequest(context, 521, JoinJson.queryTemHistory(regServer, seid, type, time), listener);
	}

	public static void editProbeManage(Activity context, String regServer,
			int typeOp, String seid, RequestCallback listener) {
		// Probe management write as cmd 229; typeOp and seid go to the builder unchanged.
		postRequest(context, 229,
				JoinJson.editProbeManage(regServer, typeOp, seid), listener);
	}

	public static void editProbeName(Activity context, String regServer,
			String seid, String name, RequestCallback listener) {
		postRequest(context, 222,
				JoinJson.editProbeName(regServer, seid, name), listener);
	}

	public static void getSensorScene(Activity context, String regServer,
			int index, RequestCallback listener) {
		postRequest(context, 518, JoinJson.getSensorScene(regServer, index),
				listener);
	}

	public static void editSenseRule(Activity context, String regServer,
			int id, int op, int status, String seid, int time, int brightNess,
			List<String> contactSeids, List<List<Integer>> socketStatus,
			List<Integer> socketDelay, List<Integer> week, List<Integer> triggerTime,
			List<Integer> endTime, List<Integer> flashOp, List<Integer> red,
			List<Integer> green, List<Integer> blue, List<Integer> brightness,
			List<Integer> audioId, List<Integer> projectionState, int isVolume,
			List<Integer> scene, RequestCallback listener) {
		// The command depends on the serial: exactly that literal selects 224, any other value
		// 225. regServer must be non-null, because equals is called on it. All other arguments go
		// unchanged to JoinJson.editSenseRule.
		int cmd = regServer.equals("TUCH000000000000") ? 224 :225;
		postRequest(
				context,
				cmd,
				JoinJson.editSenseRule(
						regServer, id, op, status, seid, time, brightNess,
						contactSeids, socketStatus, socketDelay, week,
						triggerTime, endTime, flashOp, red, green, blue,
						brightness, audioId, projectionState, isVolume, scene),
				listener);
	}

	public static void clickStartRule(Activity context, String regServer,
			int id, RequestCallback listener) {
		postRequest(context, 227, JoinJson.clickStartRule(regServer, id),
				listener);
	}

	public static void uploadImage(Activity context, int pos, File file,
			RequestCallback listener) {
		// Goes through the file-upload overload, so the reply arrives as a String and onStart is
		// not called for it.
		postRequest(context, file, 226, JoinJson.uploadImageJson(pos), listener);
	}

	public static void queryNightLightMode(Activity context, String regServer,
			RequestCallback listener) {
		postRequest(context, 523, JoinJson.queryNightLightMode(regServer),
				listener);
	}

	public static void queryGuardMode(Activity context, String regServer,
			RequestCallback listener) {
		postRequest(context, 524, JoinJson.queryGuardMode(regServer), listener);
	}

	public static void setNightLightMode(Activity context, String regServer,
			List<String> contactSeids, int time, int llightSwitch, int lightColor,
			RequestCallback listener) {
		// Night light settings are written as cmd 223; queryNightLightMode reads them as cmd 523.
		postRequest(context, 223,
				JoinJson.setNightLightMode(regServer, contactSeids, time, llightSwitch, lightColor),
				listener);
	}

	public static void setGuardMode(Activity context, String regServer,
			int opType, List<String> contactSeids, List<Integer> triggerTime,
			int lightSwitch, int lightColor, List<Integer> projectionState,
			int msgId, RequestCallback listener) {
		// Guard mode is written as cmd 228; queryGuardMode reads it as cmd 524.
		postRequest(
				context,
				228,
				JoinJson.setGuardMode(regServer, opType, contactSeids, triggerTime, lightSwitch,
						lightColor, projectionState, msgId), listener);
	}

	public static void getClockMode(Activity context, String regServer,
			RequestCallback listener) {
		postRequest(context, 525, JoinJson.getClockMode(regServer), listener);
	}

	public static void setClockMode(Activity context, String regServer,
			List<Integer> clockOp, List<Integer> audioId, List<Integer> lightColor,
			List<List<Integer>> weekList, List<Integer> clockTime,
			RequestCallback listener) {
		// Clock mode is written as cmd 245, with getClockMode reading it as cmd 525; the lists are
		// forwarded to the builder as given.
		postRequest(context, 245,
				JoinJson.setClockMode(regServer, clockOp, audioId, lightColor, weekList, clockTime), listener);
	}

	public static void getTriggerHistory(Activity context, String regServer,
			String contactSeid, int pageNum, int countNum,
			RequestCallback listener) {
		// pageNum and countNum pass straight to the builder, so any paging of the cmd 522 reply is
		// handled by the receiving side.
		postRequest(context, 522, JoinJson.getTriggerHistory(regServer, contactSeid, pageNum, countNum), listener);
	}

	public static void setDeployment(Activity context, String regServer,
			int sensorOp, int bindType, RequestCallback listener) {
			// Deployment setting is sent as cmd 232 to the slave server.
			postRequest(context, 232, JoinJson.setDeployment(regServer, sensorOp, bindType), listener);
	}

	public static void queryWifiSignal(Activity context, String addressHost,
			RequestCallback listener) {
		RequestParams reqs = new RequestParams();
		reqs.url = "http://" + addressHost;
		reqs.url += "?cmd=" + 2;
		// Sends an empty JSON object to the device as cmd 2; the numeric cmd gives "?cmd=2",
		// without the leading zeros of the literal device commands above.
		reqs.addParam("json", new JSONObject().toString());
		postRequest(context, reqs, listener);
	}

	public static void setLightingColorSwitch(Activity context, boolean flag,
			String intranetHost, String tochkaSn, int color, int brightness,
			int lightOpen, RequestCallback listener) {
		
		// Uses the same local-or-server choice as controlSwitch, here with flag and intranetHost,
		// and cmd 237.
		RequestParams reqs = new RequestParams();

		// 判断走局域网直连 还是 服务器
		if (flag && !"".equals(intranetHost)) {
			reqs.url = "http://" + intranetHost;
		} else {
			reqs.url = Config.SERVER_URL;
		}

		reqs.url += "?cmd=" + 237;

		reqs.addParam(
				"json",
				JoinJson.setLightingColorJson(tochkaSn, color, brightness,
						lightOpen));
		postRequest(context, reqs, listener);
	}

	public static void queryLightState(Context context, String ip, String regServer,
			RequestCallback listener) {
		// Shortcut that forces the local route: a non-empty ip goes to the device, and an empty ip
		// still falls back to Config.SERVER_URL.
		queryLightState(context, true, ip, regServer, listener);
	}

	public static void queryLightState(Context context, boolean flag,
			String intranetHost, String tochkaSn, RequestCallback listener) {

		RequestParams reqs = new RequestParams();

		// 判断走局域网直连 还是 服务器
		if (flag && !"".equals(intranetHost)) {
			reqs.url = "http://" + intranetHost;
		} else {
			reqs.url = Config.SERVER_URL;
		}

		reqs.url += "?cmd=" + 534;

		reqs.addParam("json", JoinJson.queryLightStateJson(tochkaSn));
		postRequest(context, reqs, listener);
	}

	public static void queryLightSchedule(Activity context, boolean flag,
			String intranetHost, String tochkaSn, RequestCallback listener) {
		
		RequestParams reqs = new RequestParams();

		// 判断走局域网直连 还是 服务器
		if (flag && !"".equals(intranetHost)) {
			reqs.url = "http://" + intranetHost;
		} else {
			reqs.url = Config.SERVER_URL;
		}

		reqs.url += "?cmd=" + 535;

		reqs.addParam("json", JoinJson.queryLightScheduleJson(tochkaSn));
		postRequest(context, reqs, listener);
	}

	public static void setLightVolume(Context context, boolean flag,
			String intranetHost, String tochkaSn, int weight,
			RequestCallback listener) {
		
		RequestParams reqs = new RequestParams();

		// 判断走局域网直连 还是 服务器
		if (flag && !"".equals(intranetHost)) {
			reqs.url = "http://" + intranetHost;
		} else {
			reqs.url = Config.SERVER_URL;
		}

		// Volume write as cmd 236, routed the same way as the other lighting calls.
		reqs.url += "?cmd=" + 236;

		reqs.addParam("json", JoinJson.setLightVolumeJson(tochkaSn, weight));
		postRequest(context, reqs, listener);
	}

	public static void setLightSystemInfo(Context context,
			boolean flag, String intranetHost, String tochkaSn,
			int lightDisco, int function, RequestCallback listener) {
		
		RequestParams reqs = new RequestParams();

		// 判断走局域网直连 还是 服务器
		if (flag && !"".equals(intranetHost)) {
			reqs.url = "http://" + intranetHost;
		} else {
			reqs.url = Config.SERVER_URL;
		}

		// System info write as cmd 239; lightDisco and function go to the builder unchanged.
		reqs.url += "?cmd=" + 239;

		reqs.addParam(
				"json",
				JoinJson.setLightSystemInfoJson(tochkaSn, lightDisco, function));
		postRequest(context, reqs, listener);
	}

	public static void setPreDepositSound(Activity context, String regServer,
			int type, RequestCallback listener) {
		// Sends cmd 238 through the slave server; the overload below sends the same JSON using the
		// local-or-server choice instead.
		postRequest(context, 238,
				JoinJson.setPreDepositSoundJson(regServer, type), listener);
	}

	public static void setPreDepositSound(Activity context, boolean flag,
			String intranetHost, String tochkaSn, int type,
			RequestCallback listener) {

		RequestParams reqs = new RequestParams();

		// 判断走局域网直连 还是 服务器
		if (flag && !"".equals(intranetHost)) {
			reqs.url = "http://" + intranetHost;
		} else {
			reqs.url = Config.SERVER_URL;
		}

		reqs.url += "?cmd=" + 238;

		reqs.addParam("json",
				JoinJson.setPreDepositSoundJson(tochkaSn, type));
		postRequest(context, reqs, listener);
	}

	public static void editMelodyRule(Activity context, boolean flag,
			String intranetHost, String tochkaSn, int mode, int id,
			int en, int r, int g, int b, int br, int point, int switchX,
			int delay, int spk, int day, int time,
			List<Integer> weekList, RequestCallback listener) {
		
		// Routed local or server like the other lighting calls, as cmd 235; every rule field is
		// forwarded in builder order.
		RequestParams reqs = new RequestParams();

		// 判断走局域网直连 还是 服务器
		if (flag && !"".equals(intranetHost)) {
			reqs.url = "http://" + intranetHost;
		} else {
			reqs.url = Config.SERVER_URL;
		}

		reqs.url += "?cmd=" + 235;

		reqs.addParam(
				"json",
				JoinJson.editMelodyRuleJson(tochkaSn, mode, id, en, r, g, b,
						br, point, switchX, delay, spk, day, time,
						weekList));
		postRequest(context, reqs, listener);
	}

	public static void playSong(Context context, String intranetHost,
			String tochkaSn, int source, String songId, int type, int volume,
			RequestCallback listener) {

		RequestParams reqs = new RequestParams();

		// Always addressed to intranetHost as cmd 240; this call never uses the server.
		reqs.url = "http://" + intranetHost + "?cmd=" + 240;

		reqs.addParam(
				"json",
				JoinJson.playSongJson(tochkaSn, source, songId, type, volume));
		postRequest(context, reqs, listener);
	}

	// 检查新版本
	public static void getNewVersion( Context context,  String tag, RequestCallback listener) {
		// Posts tag to the slave server as cmd 602.
		postRequest(context, 602, JoinJson.checkNewVersion(tag), listener);
	}

}
