/*
 * Static constants and helpers for this app's devices: server addresses, push keys, and version
 * constants. The helpers classify a device number by its leading letters, and by its ninth
 * character for network type. getNewVer combines addNetWorkType with the four-character prefix to
 * pick a version constant, and deviceType maps prefixes to product codes.
 */
package com.torrerel.home.lib;

public class Config {
      
    public static final String UDP_URL = "255.255.255.255";
    /**
     * Not final, so it can be reassigned at run time, while MAIN_SERVER_URL keeps the same
     * literal.
     */
    public static String SERVER_URL = "http://api.home.example:80/services/ajax.html";
	public static final String CROP_CACHE_FOLDER = "Torrerel";
	public static final String DEVICE_INFO_XML = "deviceInfo.xml";
	public static final int REGISTER_OEM = 15;
	public static boolean isQueryLoginKey = false;//是否通过key进行查询验证
    public static String JPUSH_CHANNEL_ID = "JPushChannelId";
    public static String BD_PUSH_USER_ID = "BdPushUserId";
    public static String BD_PUSH_CHANNEL_ID = "BdPushChannelId";
    public static final String MELODY_LIGHT = "MelodyLight";
    public static final String POWER_PLUG = "HOUSMART";
    public static final String POWER_STRIP = "HOUSMART";
    public static final  int[]  LANGUAGE_ARRAY = {0, 1, 3, 8, 4, 11};
    
    /**
     * Every version constant is 1.000f, so this returns 1.0 for type 0 and for any matched prefix.
     * It returns 0 for an unmatched type 1 prefix or a type outside 0 to 2.
     */
    public static float getNewVer(String deviceNo) {
		int addNetType = addNetWorkType(deviceNo);
		String perfixStr = deviceNo.substring(0, 4);

		float version = 0;

		if (addNetType == 0) {
			version = 1.0f;
		} else if (addNetType == 1) {
			if ("SWW1".equals(perfixStr)) {
				version = SMART_LINK_PLUG_VERSION_ONE;
			} else if ("SWW6".equals(perfixStr)) {
				version = SMART_LINK_PLUG_VERSION_SIX;
			} else if ("SRW1".equals(perfixStr)) {
				// Smart-link传感器
				version = SMART_LINK_SENSOR_VERSION;
			}
		} else if (addNetType == 2) {
			// Any type 2 device other than SRP1 is treated as a PLC plug, including SWP numbers.
			if ("SRP1".equals(perfixStr)) {
				// plc传感器
				version = PLC_SMART_SENSOR_VERSION;

			} else {
				// plc插座
				version = PLC_PLUG_VERSION;
			}
		}
		return version;
	}
    
    /**
	 * @param deviceNo 设备编号
	 * @return 对应值，1为SWP1/SWW1插座，6为SWP6/SWW6插座，2为SRW1/SRP1传感器,
	 *         3为SPW1，100为其他产品
	 */
	public static int deviceType(String deviceNo) {
		String str = deviceNo.substring(0, 4);

		// The first switch maps the prefix to an index from 0 to 6, or -1. The second folds index
		// pairs into product codes. For example, SRP1 gives 5, and 5 gives 2.
		int type = -1;
		switch (str) {
		case "SWP1":
			type = 0;
			break;
		case "SWW1":
			type = 1;
			break;
		case "SWP6":
			type = 2;
			break;
		case "SWW6":
			type = 3;
			break;
		case "SRW1":
			type = 4;
			break;
		case "SRP1":
			type = 5;
			break;
		case "SPW1":
			type = 6;
			break;
		default:
			break;
		}

		int result = 100;// 默认一个值标志其他无线产品
		switch (type) {
		case 0:
		case 1:
			result = 1;
			break;
		case 2:
		case 3:
			result = 6;
			break;
		case 4:
		case 5:
			// 传感器
			result = 2;
			break;
		case 6:
			result = 3;
			break;
		}
		return result;
	}
    
    /**
	 * 判断设备是否属于本品牌
	 * 
	 * @param deviceNo设备编号
	 * @return true属于本品牌，false为其他
	 */
	public static boolean isRevogiDevice(String deviceNo) {
		boolean isRevogi = false;
		// Only the first three letters are checked, so SWW9 also counts as this brand.
		String str = deviceNo.substring(0, 3);
		if ("SWP".equals(str)) {
			isRevogi = true;
		} else if ("SWW".equals(str)) {
			isRevogi = true;
		} else if ("SRP".equals(str)) {
			isRevogi = true;
		} else if ("SRW".equals(str)) {
			isRevogi = true;
		} else if ("SPW".equals(str)) {
			isRevogi = true;
		}
		return isRevogi;
	}
    
    /**
	 * 根据设备号返回设备的配网类型
	 * 
	 * @param deviceNo
	 *            设备编号
	 * @return SRP、SWP设备为2，其他设备为设备编号第9位的数字
	 */
	public static int addNetWorkType(String deviceNo) {
		String str = deviceNo.substring(0, 3);
		int addNetType;
		if ("SRP".equals(str) || "SWP".equals(str)) {
			// PLC because all of them are PLC net device
			addNetType = 2;
		} else {
			// 取设备编号第9位作为配网类型
			addNetType = Integer.parseInt(deviceNo.substring(8, 9));
		}
		return addNetType;
	}
    
    /**
	 * 验证添加的设备是否是有效的配网类型
	 * 
	 * @param type
	 *            PLC，SMART-LINK，AP
	 * @return 1表示SMART-LINK，2表示PLC，0表示AP或非法类型
	 */
	public static int verifyAddNetType(String type) {
		int result = 0;// 非法类型
		if ("SMART-LINK".equalsIgnoreCase(type)) {
			result = 1;
		} else if ("AP".equalsIgnoreCase(type)) {
		} else if ("PLC".equalsIgnoreCase(type)) {
			result = 2;
		}
		return result;
	}
    
	public static final float SMART_LINK_PLUG_VERSION_ONE = 1.000f;
	public static final float SMART_LINK_PLUG_VERSION_SIX = 1.000f;
	public static final float PLC_PLUG_VERSION = 1.000f;
	public static final float PLC_SMART_SENSOR_VERSION = 1.000f;
    //AP配网的插座，灯
	public static final String POWER_PLUG_REVOGI = "Revogi-Plug";
	public static final String POWER_STRIP_REVOGI = "Revogi-Strip";
	public static final float AP_PLUG_VERSION = 1.000f;
	public static final float AP_MELODY_LIGHT_VERSION= 1.000f;
	
	
	public static final float SMART_LINK_SENSOR_VERSION = 1.000f;
	
	//接口服务器 
	public static final String MAIN_SERVER_URL = "http://api.home.example:80/services/ajax.html";

    public static final String TUCH = "TUCH000000000000";
}
