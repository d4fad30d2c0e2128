/*
 * Sets up language, crash reporting, logging, push registration and a shared xUtils database when
 * the process starts, and exposes itself through the static getInstance. It keeps a list of open
 * activities that finishActivity and exit walk to close screens. It also keeps a four-slot array
 * of push ids: slots 0 and 1 are read back from preferences, and slot 2 holds the JPush
 * registration id, which is persisted so it survives a failed lookup.
 */
package com.torrerel.home.activity.base;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import cn.jpush.android.api.JPushInterface;

import com.torrerel.home.lib.Config;
import com.torrerel.home.tool.LanguageUtil;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.logger.ILogger;
import com.torrerel.home.tool.logger.LogLevel;
import com.lidroid.xutils.DbUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

	private static MyApplication instance;

	/**
	 * Activities registered through addActivity stay here until BaseActivity.onDestroy removes
	 * them.
	 */
	private List<Activity> mList = new LinkedList<Activity>();

	/**
	 * PUSH
	 */
	private String[] userIdAndChannelId = new String[4];

	@Override
	public void onCreate() {
		super.onCreate();
		//初始化多语言
		LanguageUtil.initLanguage(this);
		instance = this;
		// 崩溃日志
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		ILogger.init().methodCount(1).hideThreadInfo().logLevel(LogLevel.FULL);

		// PUSH
		jPush();
		bdPush();
		createDbUtils();
	}

	/**
	 * dbUtil实例
	 */
	public static DbUtils dbUtils;

	private void createDbUtils() {
		DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(this);
		daoConfig.setDbVersion(1);// 数据库版本号，用于升级
		daoConfig.setDbName("userInfo.db");// 设置别的名字，有的需求修改
		dbUtils = DbUtils.create(daoConfig);
	}

	/**
	 * 语言改变时，重新初始化语言
	 */
	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
		LanguageUtil.initLanguage(this);
	}

	/**
	 * Only reads back ids stored earlier in preferences, giving empty strings when nothing was
	 * saved.
	 */
	private void bdPush() {
		// PUSH
		userIdAndChannelId[0] = (String) Preferences.getParam(this, Config.BD_PUSH_USER_ID, "");

		userIdAndChannelId[1] = (String) Preferences.getParam(this, Config.BD_PUSH_CHANNEL_ID, "");

	}

	private void jPush() {
		// 关闭日志
		JPushInterface.setDebugMode(false);
		// 初始化 JPush
		JPushInterface.init(getApplicationContext());

		userIdAndChannelId[2] = JPushInterface.getRegistrationID(getApplicationContext());
		// A null id or the value "developer-default" is not accepted. The last stored id is used
		// instead, or an empty string if none was ever stored.
		if (userIdAndChannelId[2] != null && !userIdAndChannelId[2].equals("developer-default")) {
			Preferences.setParam(this, Config.JPUSH_CHANNEL_ID, userIdAndChannelId[2]);
		} else {// 获取上一次
			userIdAndChannelId[2] = (String) Preferences.getParam(this, Config.JPUSH_CHANNEL_ID, "");
		}

	}

	/**
	 * Returns the instance set in onCreate; synchronized keeps two threads from both seeing null
	 * at once.
	 */
	public static synchronized MyApplication getInstance() {
		if (null == instance) {
			instance = new MyApplication();
		}
		return instance;
	}

	// add Activity
	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	// remove Activity: a destroyed screen is let go (BaseActivity.onDestroy)
	public void removeActivity(Activity activity) {
		mList.remove(activity);
	}

	/**
	 * 移除部分activity,给定的activity不销毁
	 */
	public void finishActivity(Class<?> activity) {
		List<Activity> tempList = new LinkedList<Activity>();
		// Collects first and removes in a second loop, because removing from mList while iterating
		// it would throw ConcurrentModificationException. Only exact class matches are kept: with
		// Main, Settings and About open and Main.class given, Settings and About are finished.
		for (Activity temp : mList) {
			if (!temp.getClass().equals(activity)) {
				tempList.add(temp);
			}
		}
		for (Activity temp : tempList) {
			mList.remove(temp);
			// finish later runs BaseActivity.onDestroy, whose removeActivity call then finds
			// nothing left to remove.
			temp.finish();
		}
		tempList.clear();

	}

	public void exit() {
		try {
			if (mList != null) {
				for (Activity activity : mList) {
					if (activity != null)
						activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// In finally so the process exits even if finishing an activity throws.
			System.exit(0);
		}
	}

	public String[] getUserIdAndChannelId() {
		// Returns the array itself, so a caller's writes change the ids every other caller sees.
		return userIdAndChannelId;
	}

	public void setUserIdAndChannelId(String userIdAndChannelId) {
		this.userIdAndChannelId[2] = userIdAndChannelId;// 修改键值对
		// Persisting slot 2 makes it the fallback jPush reads on the next start when no usable
		// registration id is returned.
		Preferences.setParam(this, Config.JPUSH_CHANNEL_ID, this.userIdAndChannelId[2]);
	}

}
