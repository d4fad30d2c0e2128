/*
 * Shows a full-screen splash and then decides where the app starts. onCreate posts intLogIn after
 * 2000 ms. intLogIn picks the saved account indexed by the accountFlag preference. It then either
 * schedules HomeActivity through mHandler or, for an automatic non-third-party login, runs up to
 * three chained requests: querySlaveServerAddress, queryLoginKey, then LoginServer. Every failure
 * or error in that chain sends ENTER_HOME at once, while a successful login stores the session and
 * opens MainActivity directly.
 */
package com.torrerel.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.MyApplication;
import com.torrerel.home.activity.user.HomeActivity;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.RevogiData;
import com.torrerel.home.bean.SlaveServerInfo;
import com.torrerel.home.bean.UserInfo;
import com.torrerel.home.lib.Config;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.net.JoinJson;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.logger.ILogger;
import com.common.volley.VolleyError;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class WelcomeActivity extends Activity {

	/**
	 * Used twice on the non-login path: 2000 ms before intLogIn runs and 2000 ms more before the
	 * ENTER message arrives, so that path keeps the splash up for about 4000 ms.
	 */
	private static final int SPLASH_DELAY_MILLIS = 2000;
	/**
	 * Sent only when the isFirstEnter preference is true; it then ends the same way as ENTER_HOME.
	 */
	private static final int ENTER_GUIDE = 1;
	private static final int ENTER_HOME = 2;

	/**
	 * ENTER_GUIDE and ENTER_HOME open HomeActivity (there is no guide screen) and finish this
	 * activity. Replies that come after the splash was closed post here too; they are dropped.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (isFinishing()) {
				return true;
			}
			switch (msg.what) {
			case ENTER_GUIDE:
			case ENTER_HOME:
				// Goes to the local startActivity(Class) overload, which also finishes this
				// activity.
				startActivity(HomeActivity.class);
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//  全屏显示  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_welcome);
		// 已有任务栈时再次从桌面图标启动，直接关闭本界面
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String action = intent.getAction();
			// Only a launcher MAIN intent is closed here; any other intent in a non-root task
			// still goes on to the login flow. Returning early means the delayed intLogIn is never
			// posted.
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
				finish();
				return;
			}
		}
		// The Runnable is posted on mHandler, so removeCallbacksAndMessages(null) in onKeyDown
		// also cancels it if back comes first.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				intLogIn();
			}
		}, SPLASH_DELAY_MILLIS);
	}

	/**
	 * 初始化登入
	 */
	protected void intLogIn() {
		// The saved accounts are only logged here; the list is indexed by accountFlag below.
		List<UserInfo> userInfos = StaticUtils.getUserCount(this);
		for (UserInfo obj : userInfos) {
			ILogger.d(obj);
		}
		// The default of -1 selects no account.
		int accountFlag = (Integer) Preferences.getParam(WelcomeActivity.this, "accountFlag", -1);
		UserInfo userInfo = new UserInfo();
		ILogger.d(userInfos.size() - 1 + "==accountFlag==" + accountFlag);
		// The flag must be a valid index from 0 to size-1. Example: with 3 saved accounts, flag 2
		// picks the third, while flag 3 or -1 keeps the freshly constructed UserInfo, whose flags
		// then decide the branch below.
		if (userInfos.size() > 0 && accountFlag <= userInfos.size() - 1 && accountFlag >= 0) {
			userInfo = userInfos.get(accountFlag);
		}
		// With the preference unset this is false, so the login branch is taken.
		final boolean isFirstEnter = (Boolean) Preferences.getParam(WelcomeActivity.this, "isFirstEnter", false);// 是否第一次进入App
		ILogger.d("isFirstEnter===" + isFirstEnter);
		if (isFirstEnter) {// 第一次进入app
			mHandler.sendEmptyMessageDelayed(ENTER_GUIDE, SPLASH_DELAY_MILLIS);
		} else {
			// Only an account saved with automatic login and not marked as third-party starts the
			// network chain; all other cases wait 2000 ms and go home.
			if (userInfo.isAutomaticLogin() && !userInfo.isThirdLogin()) {
				querySlaveServerAddress(WelcomeActivity.this, userInfo);
			} else {
				mHandler.sendEmptyMessageDelayed(ENTER_HOME, SPLASH_DELAY_MILLIS);
			}
		}
	}

	/**
	 * @description : 查询账号注册地址
	 * @param context
	 * @param userInfo
	 */
	private void querySlaveServerAddress(final Activity context,final UserInfo userInfo) {
		// The server address is cached per account, with the account name as the preference key;
		// LoginServer writes it after a successful login.
		String url = (String) Preferences.getParam(context, userInfo.getUserAccount(), "");
		// A lookup request runs when nothing is cached or the cached value equals one fixed
		// address; any other cached value is used directly and the lookup is skipped.
		if ("".equals(url) || url.equals("http://api.home.example:80/services/ajax.html")) {
			RequestClient.querySlaveServerAddress(context, 100, userInfo.getUserAccount(), new RequestCallback<JSONObject>(true, false) {
				@Override
				public void onResponse(JSONObject response) {
					if (JSONParseUtils.isSuccessRequest(context, false, response)) {
						JSONObject returnMap = response.optJSONObject("data");
						Gson gson = new Gson();
						// Gson maps the data object onto SlaveServerInfo, and its url becomes the
						// shared static Config.SERVER_URL before the key request.
						SlaveServerInfo user = gson.fromJson(returnMap.toString(), SlaveServerInfo.class);
						Config.SERVER_URL = user.getUrl();
						// After a lookup the key request gets isShowDialog false; with a cached
						// address it gets true. The flag goes in as the callback's first
						// constructor argument.
						queryLoginKey(context, userInfo, false);
					} else {
						mHandler.sendEmptyMessage(ENTER_HOME);
					}
				}
				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
					mHandler.sendEmptyMessage(ENTER_HOME);
				}
			});
		} else {
			Config.SERVER_URL = url;
			queryLoginKey(context, userInfo, true);
		}
	}

	/**
	 * @description : 登录获取key
	 * @param context
	 * @param userInfo
	 * @param isShowDialog
	 */
	private void queryLoginKey(final Activity context,final UserInfo userInfo,boolean isShowDialog) {
		// A shared static set before each key request; this class sets it but never reads it.
		Config.isQueryLoginKey = true;//设置需要查询Key标志为true
		RequestClient.queryLoginKey(context, userInfo.getUserAccount(), new RequestCallback<JSONObject>(isShowDialog, false) {
			@Override
			public void onResponse(JSONObject response) {

				if (JSONParseUtils.isSuccessRequest(context, false, response)) {
					// The key read from data.key is handed to LoginServer with noCheck 0.
					JSONObject data = JSONParseUtils.getJSONObject(response, "data");
					String key = JSONParseUtils.getString(data, "key");
					LoginServer(context, userInfo, key,0);
				} else {
					mHandler.sendEmptyMessage(ENTER_HOME);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				mHandler.sendEmptyMessage(ENTER_HOME);
			}
		});
	}

	/**
	 * @description : 登录
	 * @param context
	 * @param userInfo
	 * @param key
	 * @param noCheck
	 */
	private void LoginServer(final Activity context,final UserInfo userInfo,String key,final int noCheck) {
		// Account and password come from the stored UserInfo, and the push ids come from
		// MyApplication.
		RequestClient.loginServer(context, userInfo.getUserAccount(), userInfo.getPassWord(), key, MyApplication.getInstance().getUserIdAndChannelId(), noCheck, new RequestCallback<JSONObject>(false, false) {
			@Override
			public void onResponse(JSONObject response) {
				// The splash was closed with back while the login was in flight.
				if (isFinishing()) {
					return;
				}
				if (JSONParseUtils.isSuccessRequest(context, false, response)) {
					ILogger.d("信息=="+userInfo);
					// The profile parsed from the reply is merged with the stored account:
					// account, password and auto-login come from the stored copy, and third-party
					// login is forced off.
					UserInfo Info = JSONParseUtils.parseUserInfo(response);
					Info.setUserAccount(userInfo.getUserAccount());
					Info.setPassWord(userInfo.getPassWord());
					Info.setIsAutoLogin(userInfo.isAutomaticLogin());
					Info.setThirdLogin(false);
					String avatar = Info.getUserIcon();
					// A non-empty avatar from the reply replaces the stored icon after
					// StaticUtils.parseUrl. With an empty one, Info keeps the icon already stored.
					// The raw avatar, not the parsed one, goes into the intent below.
					if (!"".equals(avatar)) {
						userInfo.setUserIcon(StaticUtils.parseUrl(avatar));
					}
					Info.setUserIcon(userInfo.getUserIcon());
					ILogger.d(Info.toString());
					RevogiData.getInstance().setUserInfo(Info);
					//存储登录服务器地址
					Preferences.setParam(WelcomeActivity.this, Info.getUserAccount(), Config.SERVER_URL);
					Preferences.setParam(WelcomeActivity.this, "automatic_login", true);
					// Built from the stored userInfo, with its updated icon, not from the merged
					// Info.
					Preferences.setParam(WelcomeActivity.this, "accountInfo", JoinJson.joinUserInfoJson(userInfo));

					// Success opens MainActivity here directly, without going through mHandler.
					Bundle bundle = new Bundle();
					bundle.putString("avatar", avatar);//头像路径
					Intent intent = new Intent();
					intent.setClass(WelcomeActivity.this, MainActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					StaticUtils.enterAnimation(context);
					finish();
				} else {
					mHandler.sendEmptyMessage(ENTER_HOME);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				mHandler.sendEmptyMessage(ENTER_HOME);
			}
		});
	}

	/**
	 * Opens cls with the enter animation and finishes, so the splash does not stay in the back
	 * stack. The handler's ENTER messages use this overload.
	 */
	protected void startActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(WelcomeActivity.this, cls);
		startActivity(intent);
		StaticUtils.enterAnimation(WelcomeActivity.this);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the splash screen; the pending login and home messages go with it, and
		// the replies still in flight open nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mHandler.removeCallbacksAndMessages(null);
			finish();
			StaticUtils.exitAnimation(WelcomeActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
