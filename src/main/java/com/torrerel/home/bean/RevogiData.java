/*
 * Holds the logged-in user and the price as a lazily created singleton, filling each from Android
 * preferences on first read. getUser loads the "accountInfo" JSON and keeps it only when its regid
 * is non-empty. Every account getter goes through getUser and returns an empty string, or null for
 * the avatar, when no user is found. getSlaveUrl and logoutClearData both rewrite the shared
 * Config.SERVER_URL, so the address later calls see depends on the order in which these two run.
 */
package com.torrerel.home.bean;

import android.content.Context;
import android.text.TextUtils;

import com.torrerel.home.lib.Config;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.logger.ILogger;

public class RevogiData {


    private UserInfo userInfo;

    private String mPrice;

    private static RevogiData esiData;

    /**
     * Creates the instance on the first call and returns that same object on every later call;
     * there is no locking around the null check.
     */
    public static RevogiData getInstance() {
        if (esiData == null) {
            esiData = new RevogiData();
        }
        return esiData;
    }

    /**
     * Only while SERVER_URL still equals the fixed default address does it look up a per-account
     * address stored in preferences under the account name. A non-empty value replaces SERVER_URL,
     * so later calls take the else branch and return it directly. With no stored value, or with a
     * different current URL, the current SERVER_URL is returned unchanged.
     */
    public String getSlaveUrl(Context context) {
        if ("http://api.home.example:80/services/ajax.html".equals(Config.SERVER_URL)) {
            String slaveUrl = (String) Preferences.getParam(context, getAccount(context), "");
            if ("".equals(slaveUrl)) {
                return Config.SERVER_URL;
            }
            Config.SERVER_URL = slaveUrl;
            return slaveUrl;
        } else {
            return Config.SERVER_URL;
        }
    }

    /**
     * Drops the in-memory user and the persisted "accountInfo" JSON. The price stays in place and
     * SERVER_URL returns to the default address.
     */
    public void logoutClearData(Context context) {

        userInfo = null;
        userInfo = null;

        Preferences.removeParam(context, "accountInfo");
        Config.SERVER_URL = Config.MAIN_SERVER_URL;
    }

    public UserInfo getUser(Context context) {

        // A cached user skips the preference read. A failed parse or an empty regid leaves the
        // field null, so the next call reads and parses the JSON again.
        if (userInfo != null) {
            return userInfo;
        }
        String mobileInfo = (String) Preferences.getParam(context, "accountInfo", "");
        if (!TextUtils.isEmpty(mobileInfo)) {
            UserInfo tempUserInfo = JSONParseUtils.parseUserInfo(mobileInfo);
            if (tempUserInfo != null && !TextUtils.isEmpty(tempUserInfo.getRegid()))
                userInfo = tempUserInfo;
        }
        return userInfo;
    }

    /**
     * Checks only the in-memory field, so it reports false until getUser or setUserInfo has filled
     * it, even when preferences hold a valid account.
     */
    public boolean isLogin() {
        return !(userInfo == null || TextUtils.isEmpty(userInfo.getRegid()));
    }

    public String getPrice(Context context) {
        // Read from the "price" preference once, defaulting to "1.0". setPrice later changes only
        // this field, never the preference, and ignores null.
        if (mPrice == null) {
            mPrice = (String) Preferences.getParam(context, "price", "1.0");
        }

        return mPrice;
    }

    public void setPrice(String mPrice) {
        if (mPrice != null) {
            this.mPrice = mPrice;
        }
    }

    /**
     * 获取用户Id
     */
    public String getUserId(Context context) {
        String u_id = "";
        UserInfo userInfo = getUser(context);
        if (userInfo != null) {
            u_id = userInfo.getRegid();
        }
        return u_id;
    }

    /**
     * 获取用户账号
     */
    public String getAccount(Context context) {
        String account = "";
        UserInfo userInfo = getUser(context);
        if (userInfo != null) {

            ILogger.d("RevogiData---->getUserAccount()==" + userInfo.getUserAccount());
            account = userInfo.getUserAccount();
        }
        return account;
    }

    /**
     * 获取用户密码
     */
    public String getPwd(Context context) {
        String pwd = "";
        UserInfo userInfo = getUser(context);
        if (userInfo != null) {
            pwd = userInfo.getPassWord();
        }
        return pwd;
    }

    /**
     * 获取用户显示名称
     */
    public String getShowName(Context context) {
        String showName = "";
        UserInfo userInfo = getUser(context);
        if (userInfo != null) {
            showName = userInfo.getShowName();
        }
        return showName;
    }

    /**
     * 获取用户头像
     */
    public String getAvatar(Context context) {
        String avatarUrl = null;
        UserInfo userInfo = getUser(context);
        if (userInfo != null) {
            avatarUrl = userInfo.getUserIcon();
        }
        return avatarUrl;
    }


    public String getUserName(Context context) {
        String userName = "";
        UserInfo userInfo = getUser(context);
        if (userInfo != null) {
            userName = userInfo.getShowName();
        }
        return userName;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
