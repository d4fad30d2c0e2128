/*
 * Static helpers that turn method arguments into JSON request text: each builder creates its own
 * org.json JSONObject, puts its keys and returns toString(), so no state is shared and the
 * builders can be called in any order. The account builders (login, register, password, feedback,
 * user info) carry no protocol field. Most device builders add "protocol" 3 and the device "sn".
 * Builders that need arrays go through listToJsonArray or listToJsonArrayString, and the colour
 * builders split an Android colour int into r, g and b. A JSONException inside a builder is only
 * printed, and the keys already put are still returned.
 */
package com.torrerel.home.net;

import android.graphics.Color;
import android.os.Build;

import com.torrerel.home.bean.UserInfo;
import com.torrerel.home.tool.StaticUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinJson {
	/** 登录获取serverJson */
	public static String slaveServerJson(String username) {
		// Android's JSONObject.put drops the key when the value is null instead of storing null,
		// so a null username gives "{}". The other builders below behave the same way for null
		// strings.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("username", username);
		} catch (JSONException e) {
			// The exception is printed and not rethrown, so the caller still gets the object's
			// current text and never sees an exception from this method.
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 获取设设备列表Json */
	public static String deviceListJson(int protocol, String dev) {
		// Unlike the device builders further down, the caller supplies the protocol value here
		// instead of a fixed 3.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", protocol);
			mJsonObject.put("dev", dev);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 登录获取LoginJson */
	public static String loginServerJson(String username, String password, String key, String[] useIdAndChannelId,
			int language,int nocheck) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("username", username);
			mJsonObject.put("password", password);
			// "mobile" is always 1 and "iostoken" is always the empty string in this builder,
			// whatever the caller passes.
			mJsonObject.put("mobile", 1);
			mJsonObject.put("key", key);
           // The nocheck key is present only when the argument is exactly 1. Any other value
           // leaves the key out entirely rather than sending 0.
           if(nocheck==1){
        	   mJsonObject.put("nocheck", nocheck);
           }
			mJsonObject.put("iostoken", "");
			// The nested androidtoken object reads indexes 0, 1 and 2 of useIdAndChannelId, so the
			// array needs at least three elements. A shorter array throws
			// ArrayIndexOutOfBoundsException, which the JSONException catch does not handle, and a
			// null element drops that key.
			JSONObject mJsonObject1 = new JSONObject();
			mJsonObject1.put("userId", useIdAndChannelId[0]);
			mJsonObject1.put("channelId", useIdAndChannelId[1]);
			mJsonObject1.put("registrationId", useIdAndChannelId[2]);
			// The SDK level is sent as a string, so API level 30 becomes "30" rather than the
			// number 30.
			mJsonObject1.put("sdkVersion", String.valueOf(Build.VERSION.SDK_INT));
			mJsonObject.put("androidtoken", mJsonObject1);
			mJsonObject.put("language", language);
			// The nested region object comes from the device defaults, for example country "US"
			// and timezone "America/New_York". getCountry() returns an empty string when the
			// default locale has no region.
			JSONObject mJsonObject2 = new JSONObject();
			mJsonObject2.put("country", Locale.getDefault().getCountry());
			mJsonObject2.put("timezone", TimeZone.getDefault().getID());
			mJsonObject.put("region", mJsonObject2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 修改用户密码json */
	public static String changeUserPwdJson(String account, String auth, String newPwd) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("username", account);
			mJsonObject.put("auth", auth);
			mJsonObject.put("password", newPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/**
	 * 找回密码json
	 * 
	 * @param language
	 *            中英文对应的type
	 * */
	public static String backPasswordJson(String username, int language) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("username", username);
			// "type" is fixed at 1, and only the language comes from the caller.
			mJsonObject.put("type", 1);
			mJsonObject.put("language", language);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 意见反馈json */
	public static String feedBackJson(String title, String content, String model, String osVer, String appVer, String local) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("title", title);
			mJsonObject.put("content", content);
			mJsonObject.put("model", model);
			mJsonObject.put("osver", osVer);
			mJsonObject.put("appver", appVer);
			mJsonObject.put("local ", local);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** userinfoJson */
	public static String joinUserInfoJson(UserInfo userInfo) {
		// These keys (account, showName, regid) differ from the username and password keys that
		// the server builders use. The two flags are stored as JSON booleans.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("account", userInfo.getUserAccount());
			jsonObject.put("showName", userInfo.getShowName());
			jsonObject.put("password", userInfo.getPassWord());
			jsonObject.put("regid", userInfo.getRegid());
			// putOpt does nothing when the icon is null, so the key is simply absent, which is the
			// same result the plain put calls give for null strings.
			jsonObject.putOpt("userIcon", userInfo.getUserIcon());
			jsonObject.put("isAutomaticLogin", userInfo.isAutomaticLogin());
			jsonObject.put("isThirdLogin", userInfo.isThirdLogin());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}
	/**绑定设备删除重复的regid**/
	public static String bingDeviceJson(String regId) {
		// The body holds only the regid. A null regId gives an empty object.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("regid", regId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}
	/**
	 * 注册接口
	 * @param account 账号
	 * @param passWord 密码
	 * @param name 姓名
	 */
	public static String registerServerJson(String account, String passWord,String name,int oem) {
		// The sign-up body sends the account under "username" and the oem number as given.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("username", account);
			mJsonObject.put("password", passWord);
			mJsonObject.put("name", name);
			mJsonObject.put("oem", oem);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}
	/********************* 智能插座 ****************************************/
	/** 获取瞬时功率 */
	public static String getNowWattJson(String[] sn) {
		// Each sn[i] goes to array index i, so the order is kept. For example {"A","B"} gives
		// {"protocol":3,"sn":["A","B"]}, and an empty array gives "sn":[]. A null array throws
		// NullPointerException, which the catch does not handle.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			JSONArray snArray = new JSONArray();
			for (int i = 0; i < sn.length; i++) {
				snArray.put(i, sn[i]);
			}
			mJsonObject.put("sn", snArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/**
	 * 设置控制开关 state 0：关 1：开
	 */
	public static String getControlSwitchJson(String sn, int port, int state) {
		// This builder addresses one device by sn and one port. The javadoc gives the state
		// meanings, and the value is passed on unchecked.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
			mJsonObject.put("port", port);
			mJsonObject.put("state", state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/**
	 * 根据手机UI页面大小获取规则条数
	 * 
	 * @param page
	 *            第几页
	 */
	public static String getPlugRuleJson(String sn, int page) {
		// The page number is sent unchanged, so the caller decides which page to request.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
			mJsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 添加或修改智能开关 */
	public static String editPowerPlugRuleJson(String sn, int mode, int id, int en, List<Integer> portList, int day, int time, List<Integer> weekList) {
		// Both lists become JSON arrays through listToJsonArray, and a null list throws
		// NullPointerException before anything is returned. The same shape serves both adding and
		// editing, and mode and id are passed through as given.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
			mJsonObject.put("mode", mode);
			mJsonObject.put("id", id);
			mJsonObject.put("en", en);
			mJsonObject.put("port", listToJsonArray(portList));
			mJsonObject.put("day", day);
			mJsonObject.put("time", time);
			mJsonObject.put("week", listToJsonArray(weekList));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 查询定时关闭 */
	public static String queryTimerJson(String sn, int port) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
			mJsonObject.put("port", port);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 设置定时关闭 */
	public static String setTimerJson(String sn, int port, int switchX, int startTime, int delay) {
		// The parameter is named switchX because switch is a Java keyword. Its value is still sent
		// under the key "switch", as in the other switch builders.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
			mJsonObject.put("port", port);
			mJsonObject.put("switch", switchX);
			mJsonObject.put("start", startTime);
			mJsonObject.put("delay", delay);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 查询电量
	 * @param type 0:今天 1：昨天  2：本周 */
	public static String queryEnergyJson(String sn, int type, int time) {
		// Both type and time are sent unchanged. The javadoc lists the type values, and no range
		// check is done here.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
			mJsonObject.put("type", type);
			mJsonObject.put("time", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 查询主从设备 */
	public static String queryMasterSlaveJson(String sn) {
		// Only the sn is put here, with no protocol key, unlike the neighbouring device queries.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("sn", sn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 查询定时重启 */
	public static String queryRebootJson(String sn) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 修改名称 */
	public static String editNameJson(String sn, int port, String name) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
			mJsonObject.put("port", port);
			mJsonObject.put("name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 设置主从设备 */
	public static String setMasterSlaveJson(String sn, List<Integer> masterList, int limit) {
		// The master list becomes an integer array, and limit stays a single number beside it.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
			mJsonObject.put("limit", limit);
			mJsonObject.put("master", listToJsonArray(masterList));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 设置定时重启 */
	public static String setRebootJson(String sn, List<Integer> rebootList, int en) {
		// The reboot list is sent under the key "port", not under a key of its own.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
			mJsonObject.put("en", en);
			mJsonObject.put("port", listToJsonArray(rebootList));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 重置设备 
	 *@param operation 恢复出厂设置  3 */
	public static String restDeviceJson(String sn, int operation) {
		// The operation value is sent under the short key "op".
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
			mJsonObject.put("op", operation);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/**
	 * wifi连接
	 */
	public static String setWifiWorkModeJson(String ssId, String passWord, int security) {
		// "mode" is always 1. This body carries no protocol or sn, only the network name, password
		// and security number.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("mode", 1);
			mJsonObject.put("ssid", ssId);
			mJsonObject.put("password", passWord);
			mJsonObject.put("security", security);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}
	
	/**
	 * 修改用户昵称
	 */
	public static String editNickName(String account, String nickName) {
		// The nickname goes under "name", the same key registerServerJson uses.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("username", account);
			mJsonObject.put("name", nickName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();

	}
	/**
	 * 上传图片
	 */
	public static String uploadImageJson(int type) {
		// The body holds only the caller's type number.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}


	/** 设置夜灯颜色 */
	public static String setLightingColorJson(String sn,int color,int br,int switchX) {
		// Color.red, green and blue take bits 16–23, 8–15 and 0–7 of the int and drop alpha. For
		// example 0xFFFF8000 gives r 255, g 128, b 0.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
			int red = Color.red(color);
			int green = Color.green(color);
			int blue = Color.blue(color);
			mJsonObject.put("r", red);
			mJsonObject.put("g", green);
			mJsonObject.put("b", blue);
			mJsonObject.put("br", br);
			mJsonObject.put("switch", switchX);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}
	
	/** 查询夜灯状态 */
	public static String queryLightStateJson(String sn) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn",sn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}
	
	/** 查询所有夜灯规则 */
	public static String queryLightScheduleJson(String sn) {
		// The page is fixed at 0 here, while getPlugRuleJson and getSensorScene take it from the
		// caller.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn",sn);
			mJsonObject.put("page", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}
	
	/**设置夜灯音量*/
	public static String setLightVolumeJson(String sn, int volume) {
		// The volume is passed through with no range check.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn",sn);
			mJsonObject.put("volume", volume);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}
		
	/**设置夜灯自动开关
	 * @param disco 自动关： 0 1分钟  2 5分钟  3 10分钟   4 30分钟
	 * @param save 自动开
	 * */
	public static String setLightSystemInfoJson(String sn, int disco, int save) {
		// disco and save are sent as raw numbers, and the javadoc lists the disco codes.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn",sn);
			mJsonObject.put("disco", disco);
			mJsonObject.put("save", save);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}
	
	
	/**预约播放音效*/
	public static String setPreDepositSoundJson(String sn,int spk) {
		// spk is sent as given, and this body holds only the device and that one number.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn",sn);
			mJsonObject.put("spk", spk);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/**
	 * This rule body takes colour as separate r, g and b ints rather than a colour int, and sends
	 * week as an array and the rest as scalars. The sn is put before protocol, but key order has
	 * no meaning in a JSON object.
	 */
	public static String editMelodyRuleJson(String sn, int mode, int id, int en, int r, int g, int b, int br, int point, int switchX, int delay, int spk,
			int day, int time, List<Integer> weekList) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("sn", sn);
			mJsonObject.put("protocol", 3);
			mJsonObject.put("mode", mode);
			mJsonObject.put("id", id);
			mJsonObject.put("en", en);
			mJsonObject.put("r", r);
			mJsonObject.put("g", g);
			mJsonObject.put("b", b);
			mJsonObject.put("br", br);
			mJsonObject.put("point", point);
			mJsonObject.put("switch", switchX);
			mJsonObject.put("delay", delay);
			mJsonObject.put("spk", spk);
			mJsonObject.put("day", day);
			mJsonObject.put("time", time);
			mJsonObject.put("week", listToJsonArray(weekList));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 传感器查询 */
	public static String querySensorInfo(String sn) {
		// This query carries only protocol 3 and the sn.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 查询传感器温湿度历史记录 */
	public static String queryTemHistory(String sn, String id, int type, String time) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
			mJsonObject.put("id", id);
			mJsonObject.put("type", type);
			// The time string passes through StaticUtils.timeToZero with the same type, and then
			// through timesTamp. Whatever timesTamp returns is stored, so the query's type decides
			// both the "type" key and how time is converted.
			mJsonObject.put("time", StaticUtils.timesTamp(StaticUtils.timeToZero(type, time)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 探头管理*/
	public static String editProbeManage(String sn, int op, String seid) {
		// The op and seid values are sent as given, with seid as a string.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
			mJsonObject.put("op", op);
			mJsonObject.put("seid", seid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 探头编辑名称 */
	public static String editProbeName(String sn, String seid, String name) {
		// The new probe name goes under "name", next to the probe's seid.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
			mJsonObject.put("seid", seid);
			mJsonObject.put("name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 播放歌曲 */
	public static String playSongJson(String sn, int mode, String url, int location, int level) {
		// This body is built by joining strings rather than through JSONObject. The sn and url go
		// between quotes as they are, and the ints are unquoted. For example sn "A1", mode 1, url
		// "u", location 0 and level 5 give
		// {"sn":"A1","protocol":3,"mode":1,"url":"u","location":0,"level":5}.
		return "{\"sn\":\"" + sn + "\",\"protocol\":3,\"mode\":" + mode + ",\"url\":\"" + url + "\",\"location\":" + location + ",\"level\":" + level + "}";

	}

	/** 传感器查询情景模式 */
	public static String getSensorScene(String sn, int page) {
		// The page number is passed through for paging scenes.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
			mJsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 添加/修改情景模式 */
	public static String editSenseRule(String sn, 
			int mode, 
			int id, 
			int en, 
			String seid, 
			int cond, 
			int data, 
			List<String> tagsn, 
			List<List<Integer>> port, 
			List<Integer> delay, 
			List<Integer> week, 
			List<Integer> time, 
			List<Integer> switchX, 
			List<Integer> flash, 
			List<Integer> r,
			List<Integer> g, 
			List<Integer> b, 
			List<Integer> br, 
			List<Integer> spk, 
			List<Integer> point, 
			int msg, 
			List<Integer> devicesType) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
			mJsonObject.put("mode", mode);
			mJsonObject.put("id", id);
			mJsonObject.put("en", en);
			// The nested "if" object holds the trigger: the sensor seid, the condition number and
			// its data value.
			JSONObject mJsonObjectIf = new JSONObject();
			mJsonObjectIf.put("seid", seid);
			mJsonObjectIf.put("cond", cond);
			mJsonObjectIf.put("data", data);
			mJsonObject.put("if", mJsonObjectIf);
			JSONArray doArray = new JSONArray();// 构建Do对象
			// tagsn.size() sets how many "do" entries there are. delay and devicesType must have
			// at least that many elements, or IndexOutOfBoundsException escapes the JSONException
			// catch.
			for (int i = 0; i < tagsn.size(); i++) {
				JSONObject mJsonObjectDo = new JSONObject();// 灯与插座不一样 port switch flash r g b br spk point
				mJsonObjectDo.put("tagsn", tagsn.get(i));
				mJsonObjectDo.put("delay", delay.get(i));
				// intValue() on a null element of devicesType throws NullPointerException.
				int type=devicesType.get(i).intValue();
				// A type 1 or 6 entry reads only port.get(i). Any other type reads the eight
				// scalar lists at i instead. For example, with devicesType [1, 3], entry 0 needs
				// port index 0 and entry 1 needs index 1 in switchX, flash, r, g, b, br, spk and
				// point. The unused index in each list may hold any value.
				if (type == 1 || type == 6) {
					mJsonObjectDo.put("port", listToJsonArray(port.get(i)));
				} else {// 夜灯传正常参数， 其他设备传不需要的
					mJsonObjectDo.put("switch", switchX.get(i));
					mJsonObjectDo.put("flash", flash.get(i));
					mJsonObjectDo.put("r", r.get(i));
					mJsonObjectDo.put("g", g.get(i));
					mJsonObjectDo.put("b", b.get(i));
					mJsonObjectDo.put("br", br.get(i));
					mJsonObjectDo.put("spk", spk.get(i));
					mJsonObjectDo.put("point", point.get(i));
				}
				// Since i counts up from 0, put(i, …) appends in target order.
				doArray.put(i, mJsonObjectDo);
			}
			mJsonObject.put("do", doArray);
			// week and time are single arrays for the whole rule, not one per target.
			mJsonObject.put("week", listToJsonArray(week));
			mJsonObject.put("time", listToJsonArray(time));
			mJsonObject.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 获取智能照明模式夜灯模式信息 */
	public static String queryNightLightMode(String sn) {
		// This query carries only protocol 3 and the sn, the same as queryGuardMode.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 获取智能照明模式 安防模式信息 */
	public static String queryGuardMode(String sn) {
		// This body has the same shape as queryNightLightMode, so only the endpoint it is sent to
		// tells the two apart.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 设置夜灯模式 */
	public static String setNightLightMode(String sn, List<String> seid, int en, int delay, int color) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("sn", sn);
			mJsonObject.put("protocol", 3);
			JSONArray seIdArray = new JSONArray();
			for (int i = 0; i < seid.size(); i++) {
				seIdArray.put(i, seid.get(i));
			}
			// The seid list goes out as a string array through listToJsonArrayString. The colour
			// is split into r, g and b as in setLightingColorJson, with alpha dropped.
			mJsonObject.put("seid", listToJsonArrayString(seid));
			mJsonObject.put("en", en);
			mJsonObject.put("delay", delay);
			int red = Color.red(color);
			int green = Color.green(color);
			int blue = Color.blue(color);
			mJsonObject.put("r", red);
			mJsonObject.put("g", green);
			mJsonObject.put("b", blue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 设置防盗模式 */
	public static String setGuardMode(String sn, int en, List<String> seId, List<Integer> time, int spk, int color, List<Integer> week, int msg) {
		// The seid strings and the time and week integers become arrays. spk and msg stay scalars,
		// and the colour is split into r, g and b.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("sn", sn);
			mJsonObject.put("protocol", 3);
			mJsonObject.put("en", en);
			mJsonObject.put("seid", listToJsonArrayString(seId));
			mJsonObject.put("time", listToJsonArray(time));
			mJsonObject.put("spk", spk);
			int red = Color.red(color);
			int green = Color.green(color);
			int blue = Color.blue(color);
			mJsonObject.put("r", red);
			mJsonObject.put("g", green);
			mJsonObject.put("b", blue);
			mJsonObject.put("week", listToJsonArray(week));
			mJsonObject.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 获取闹钟模式数据 */
	public static String getClockMode(String sn) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 设置闹钟 */
	public static String setClockMode(String sn, List<Integer> en, List<Integer> color, List<Integer> spk, List<List<Integer>> week, List<Integer> time) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("sn", sn);
			mJsonObject.put("protocol", 3);
			JSONArray alarmArray = new JSONArray();
			// en.size() sets the alarm count, and color, spk, week and time are read at the same
			// index, so each must be at least as long. For example, en [1] with color [0xFF0000FF]
			// gives one alarm with r 0, g 0 and b 255.
			for (int i = 0; i < en.size(); i++) {
				JSONObject alarmJsonObject = new JSONObject();
				alarmJsonObject.put("en", en.get(i));
				int red = Color.red(color.get(i));
				int green = Color.green(color.get(i));
				int blue = Color.blue(color.get(i));
				alarmJsonObject.put("r", red);
				alarmJsonObject.put("g", green);
				alarmJsonObject.put("b", blue);
				// Brightness is fixed at 255 for every alarm, and the caller cannot set it.
				alarmJsonObject.put("br", 255);
				alarmJsonObject.put("spk", spk.get(i));
				alarmJsonObject.put("week", listToJsonArray(week.get(i)));
				alarmJsonObject.put("time", time.get(i));
				// put(value) appends, so the alarms keep the list order.
				alarmArray.put(alarmJsonObject);
			}
			mJsonObject.put("alarm", alarmArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 获取传感器触发历史 */
	public static String getTriggerHistory(String sn, String id, int index, int number) {
		// index and number are sent as given, so the caller controls where the history read starts
		// and how many entries it asks for.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
			mJsonObject.put("id", id);
			mJsonObject.put("index", index);
			mJsonObject.put("number", number);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 规则开关 */
	public static String clickStartRule(String sn, int id) {
		// Only the rule id and sn are sent, with no on/off value.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
			mJsonObject.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 蓝牙连接预设置场景 */
	public static String setDeployment(String sn, int mode, int operation) {
		// mode and operation are passed through unchanged.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("protocol", 3);
			mJsonObject.put("sn", sn);
			mJsonObject.put("mode", mode);
			mJsonObject.put("operation", operation);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** 检测更新 */
	public static String checkNewVersion(String packages) {
		// The body holds only the package string under "package", with no protocol.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("package", packages);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObject.toString();
	}

	/** List<Integer>装换成jsonArray */
	public static JSONArray listToJsonArray(List<Integer> list) throws JSONException {
		// Element i goes to index i, so the order is kept and an empty list gives []. A null list
		// throws NullPointerException. A JSONException is declared and left for the calling
		// builder's catch.
		JSONArray array = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			array.put(i, list.get(i));
		}
		return array;
	}
	
	/** List<String>装换成jsonArray */
	public static JSONArray listToJsonArrayString(List<String> list) throws JSONException {
		// This is the same copy as listToJsonArray but for strings. It is used for the seid lists.
		JSONArray array = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			array.put(i, list.get(i));
		}
		return array;
	}
	
	/** List<Integer>装换成Integer[] */
	public static Integer[] listToStringArray(List<Integer> list) {
		// This returns an Integer array despite the name. An empty list gives a new zero-length
		// array, so a non-null list never yields null, and a null list throws NullPointerException
		// at size().
		Integer[] arr = null;
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		int size = list.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				arrayList.add(list.get(i));
			}
			// Because the array passed in has exactly the list's size, toArray fills that array
			// and returns it.
			arr = arrayList.toArray(new Integer[arrayList.size()]);
		} else {
			arr = new Integer[]{};	
		}
		return arr;
	}
	
}
