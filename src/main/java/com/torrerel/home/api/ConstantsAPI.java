/*
 * Holds fixed command codes that tag requests, mostly ints with two String codes, followed by
 * string key names. Every member is a public static final constant, so changing a value changes it
 * for every class that reads the field.
 */
package com.torrerel.home.api;

/**
 * No two int codes in this class share a value, and only GET_WIFI_CMD uses a single digit (2);
 * keep any new code distinct from all of them.
 */
public class ConstantsAPI {

    /***
     * 登录接口
     ***/

    /*** 登录，返回key和时区 ***/
    public static final int GET_SLAVE_SERVER_CMD = 100;


    /*** 登录时，发送账号密码 ***/
    public static final int GET_LOGIN_KEY_CMD = 102;

    /*** 注册和修改密码时，post服务器，返回key ***/
    public static final int GET_LOGIN_SERVER_CMD = 103;

    /*** 忘记密码时 ***/
    public static final int GET_BACK_PWD = 113;

    /*** 注册接口发送邮箱区域和密码getRegisterCmd ***/
    public static final int GET_REGISTER_CMD = 109;

    /*** 修改昵称 ***/
    public static final int GET_EDIT_NAME = 117;

    /*** 修改密码 ***/
    public static final int GET_EDIT_PWD = 118;

    /*** 隐藏设备getRestDeviceCmd ***/
    public static final int GET_REST_DEVICE_CMD = 120;

    /*** 帮助留言 ***/
    public static final int GET_HELP_BACK_CMD = 115;

    /**
     * These codes are Strings, so their leading zeros are kept: "005" and "5" are different
     * strings, while as ints both would be 5.
     */
    public static final String GET_BIND_ACCOUNT_CMD = "005";
    /**
     * Unlike the int codes, these must be compared with equals(), since == on strings tests
     * identity, not content.
     */
    public static final String GET_WIFI_WORK_MODE_CMD = "001";

    /*** 客户端版本升级接口 ***/
    public static final int GET_NEW_VERSION_APP_CMD = 602;

    /*** 内容点击控制接口 点击卡片更新页面 ***/
    public static final int GET_CONTROL_SWITCH_CMD = 200;

    /*** 编辑昵称 接口 ***/
    public static final int GET_EDIT_NAME_CMD = 201;

    /*** 主从机接口 ***/
    public static final int GET_MASTER_SLAVE_CMD = 202;

    /*** 编辑计划任务 接口 ***/
    public static final int GET_EDIT_SCHEDULE_CMD = 203;

    /*** 计划任务循环模式 接口 OK ***/
    public static final int GET_TIMER_CMD = 204;

    /*** 获取wifi列表数据 接口 OK ***/
    public static final int GET_WIFI_CMD = 2;

    /*** 设置设备重启 接口 OK ***/
    public static final int GET_SET_REBOOT_CMD = 206;

    /*** 获取设备名称模糊查询接口11 ***/
    public static final int GET_DEVICE_LIST_MCD = 500;

    /*** 能耗控制详情接口 OK ***/
    public static final int GET_NOW_WATT = 511;

    /*** 历史电量接口 OK ***/
    public static final int GET_QUERY_HISTORY_ENERGY_CMD = 510;

    /**
     * Values below are declared out of numeric order (522, then 525, 523, 524; later 223 after
     * 535), so search by value, not by position, before adding a code.
     */
    public static final int GET_QUERY_MASTER_SLAVE_CMD = 512;

    /*** 插座规则接口 ***/
    public static final int GET_PLUG_RULE_CMD = 514;

    /*** 获取设备详细信息 ***/
    public static final int GET_QUERY_TIMER_CMD = 515;

    /*** 重启设备 ***/
    public static final int GET_REBOOT_CMD = 516;

    /*** 查询传感器信息 ***/
    public static final int GET_QUERY_SENSOR_INFO_CMD = 517;

    /*** 创建系统规则接口OK ***/
    public static final int GET_SENSOR_RULE_CMD = 518;

    /*** 温度历史查询接口 ***/
    public static final int GET_TEM_HISTORY_CMD = 521;

    /*** 触发历史查询接口 ***/
    public static final int CMD_GET_TRIGGER_HISTORY = 522;
    /*** 获取闹钟模式接口 ***/
    public static final int CMD_GET_CLOCK_MODE = 525;

    /*** 灯光查询接口 OK ***/
    public static final int CMD_GET_NIGHT_LIGHT = 523;

    /*** 获取守护模式接口 ***/
    public static final int CMD_GET_GUARD_MODE = 524;

    /*** 灯轮询接口 OK ***/
    public static final int GET_LIGHT_STATE_CMD = 534;

    /*** 灯轮询接口 OK ***/
    public static final int GET_LIGHT_SCHEDULE_CMD = 535;

    /*** 灯修改夜灯接口 ***/
    public static final int CMD_SET_NIGHT_LIGHT = 223;

    /*** 上传图片接口 ***/
    public static final int GET_UPLOAD_IMAGE_CMD = 226;

    /*** 开始探测规则操作 ***/
    public static final int CLICK_START_RULE_CMD = 227;

    /*** 本地规则里的编辑探测规则 ***/
    public static final int SENSE_EDIT_RULE_CMD = 225;

    /*** 系统规则里面的编辑探测规则 ***/
    public static final int SENSOR_EDIT_RULE_TUCH_CMD = 224;

    /*** 设备页面直接更改设备模式 ***/
    public static final int CMD_SET_SECURITY_MODE = 228;

    /*** 修改探头规则名称 ***/
    public static final int EDIT_PROBE_MANAGE_CMD = 229;

    /*** 设置布防接口 ***/
    public static final int CMD_SET_DEPLOYMENT = 232;

    /*** 修改探头名称 ***/
    public static final int CMD_EDIT_PROBE_NAME = 222;

    /*** 灯管理接口--true接口 ***/
    public static final int GET_ADD_LIGHT_SCHEDULE_CMD = 235;
    /**
     * 236 fills the consecutive run 235 to 240; 241 to 244 appear nowhere in this class before
     * 245.
     */
    public static final int GET_LIGHT_VOLUME = 236;

    /*** 灯管理接口--true接口 ***/
    public static final int GET_LIGHT_SWITCH_BRIGHT_CMD = 237;

    /*** 灯管理接口--true接口 ***/
    public static final int GET_PRE_DEPOSIT_SOUND_CMD = 238;

    /*** 灯联动接口 ***/
    public static final int GET_LIGHT_SYS_INFO_CMD = 239;

    /*** 灯播放语音接口 ***/
    public static final int GET_PLAY_SONG_CMD = 240;

    /*** 灯播放设置闹钟模式接口 ***/
    public static final int GET_SET_CLOCK_MODE_CMD = 245;

    /***
     * 常量
     ***/
    public static final String WIFI_PWD = "wifi_pwd";
    /**
     * These are key names rather than data; keys match case-sensitively, so "SSId" and "SSID"
     * would be different keys.
     */
    public static final String SS_ID = "SSId";

    //登录

    public static final String COOKIE = "Cookie";


    //注销
    public static final String EXIT_ACCOUNT_ACTION = "exit_account_action";
    //设备
    public static final String DEVICE_INFO = "esi_Device_Info";
    //传感器
    public static final String SENSOR_INFO = "sensor_info";
    //歌曲播放
    public static final String SONG_PLAY_STATUS_KEY = "song_play_key";
    /**
     * Key literals here follow no single pattern (snake_case, camelCase, mixed case as in
     * "esi_Device_Info"), so copy each value exactly rather than by convention.
     */
    public static final String SONG_LIST = "songListInfo";


    /**
     * A typo in a key value like this one is not caught at compile time; it only shows up as a
     * failed match wherever the key is compared.
     */
    public static final String SECURITY = "security";
    //个人中心
    // 头像名称
    public static final String PICTURE_NAME = "userIcon";
    // 头像
    public static final String USER_AVATAR = "avatar";
    // 保存语言
    public static final String SAVE_LANGUAGE = "saveLanguage";

}
