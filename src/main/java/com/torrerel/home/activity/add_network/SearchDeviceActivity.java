/*
 * Runs the add-device screen. A three-minute countdown animates progress while a chain of network
 * requests does the work, and each request posts the next step to one message handler: bind the
 * device to the user, optionally send it the Wi-Fi settings, then poll until the server reports
 * the device. The stored "addNetType" value decides how the chain starts: either it binds straight
 * away, or it first runs SmartLink, collects the reported IP addresses and probes them over UDP to
 * learn the serial. Server redirects and authorization errors go through a re-login sequence that
 * ends by resuming the poll. A matching poll result opens the success screen; the countdown
 * running out, a 402 from the address lookup, or running out of UDP candidates opens the failure
 * screen.
 */
package com.torrerel.home.activity.add_network;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.activity.base.MyApplication;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.RevogiData;
import com.torrerel.home.bean.SlaveServerInfo;
import com.torrerel.home.bean.UdpDeviceInfo;
import com.torrerel.home.dialog.CustomDialog;
import com.torrerel.home.lib.Config;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.service.UdpBroadCast;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.logger.ILogger;
import com.torrerel.home.view.MyTitleBar;
import com.torrerel.home.view.RippleBackgroundView;
import com.torrerel.home.view.SearchProgressView;
import com.common.volley.VolleyError;
import com.google.gson.Gson;
import com.sollerix.smartlink.ISmartLinker;
import com.sollerix.smartlink.OnSmartLinkListener;
import com.sollerix.smartlink.SmartLinkedModule;
import com.sollerix.smartlink.v7.MulticastSmartLinker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchDeviceActivity extends BaseActivity {

    /**
     * Keys of the intent extras that carry the device address and the serial, read in
     * initBundleData.
     */
    public static String DEVICE_URL_KEY = "deviceUrl";
    public static String DEVICE_SN_KEY = "deviceSN";
    @Bind(R.id.centerImage)
    ImageView mCenterImage;
    @Bind(R.id.progress)
    SearchProgressView mSearchView;
    @Bind(R.id.content)
    RippleBackgroundView mPippleBackgroundView;

    /**
     * Countdown length in milliseconds (180 000), also the divisor that turns the remaining time
     * into the 0–100 progress value in onTick.
     */
    private static final long THREE_MINUTES = 180 * 1000 ;

    private MyCount myCount;
    boolean isSuccess = false;
    private AnimationDrawable animDrawable;
    private ISmartLinker mMsl;
    private CustomDialog customDialog;
    protected Handler mViewHandler = new Handler();

    float time = 0;
    private int size;
    private UdpBroadCast udpBroadcast;

    /**
     * Message codes for mHandler; each network callback posts one of these to pick the next step,
     * usually with a delay that spaces out retries.
     */
    public static final int QUERY = 100;
    public static final int QUERY_FAILURE = 101;
    public static final int QUERY_SUCCESS = 102;
    public static final int RE_LOGIN = 103;
    public final int BING_ACCOUNT = 104;
    public final int SET_WIFI_WORK_MODE = 105;

    /**
     * True while SmartLink is running; startSmartLink reads it to choose between starting and
     * stopping.
     */
    private boolean mIsConnection = false;
    private String mSSId = "";
    private String mWifi_Pwd = "";
    private int mSecurity = 0;
    public String mUserId = "";
    /**
     * Chooses in START_SEND_DUP whether to take an address from mUrlList (false) or to probe mUrl
     * again (true); TIME_OUT flips it and a rejected device resets it to false.
     */
    private boolean mIsTimeOut = false;

    /**
     * IP addresses reported by SmartLink in arrival order; size indexes into it from the end and
     * drops by one for each rejected device.
     */
    private List<String> mUrlList = new ArrayList();
    private String mSn = "";
    private String mUrl = "";
    /**
     * Mode loaded from preferences by MyCount: 0 and 2 start with binding and the other values
     * with SmartLink; after binding, 1 and 2 go straight to polling, while other values first send
     * the Wi-Fi settings.
     */
    private int mType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTint(mContext, R.color.background);
        // The extras must be read before init, because init builds MyCount, whose constructor
        // already posts BING_ACCOUNT or starts SmartLink using mUrl, mSn, mSSId and mWifi_Pwd.
        initBundleData();
        init();
        mUserId = RevogiData.getInstance().getUserId(mContext);
    }

    private void init() {
        mSearchView.setScale(mSearchView.getLayoutParams().width, mSearchView.getLayoutParams().height);
        mCenterImage.setBackgroundResource(R.drawable.wifi_list_slow_anim);
        // animDrawable has to be set before MyCount is constructed, since the MyCount constructor
        // calls animDrawable.start().
        animDrawable = (AnimationDrawable) mCenterImage.getBackground();
        myCount = new MyCount(THREE_MINUTES, 1000);
        myCount.start();
    }

    private void initBundleData() {
        // The screen expects to be started with extras for SSId, wifi_pwd, security, the device
        // address and the serial; these feed every later request.
        Bundle bundle = getIntent().getExtras();
        mSSId = bundle.getString("SSId");
        mWifi_Pwd = bundle.getString("wifi_pwd");
        mSecurity = bundle.getInt("security");
        mUrl = bundle.getString(DEVICE_URL_KEY);
        mSn = bundle.getString(DEVICE_SN_KEY);
        ILogger.d(mSn + "==sn===" + mSSId);
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_search_device);
    }

    @Override
    protected void setTitleBar() {
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.search_device_titleBar);
        titleBar.initViewsVisible(false, false, false, false, false, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {

            }
        });
    }

    //-----------------------------------------加网-----------------------------------------------

    /**
     * 启动smartlink，若已在连接中则停止
     */
    private void startSmartLink() {
        // When idle, stops any earlier run of the shared linker, attaches the listener and starts
        // sending the SSID and password; when already running, stops it and clears the flag. An
        // exception from start is only logged, and mIsConnection stays true.
        if (!mIsConnection) {
            mIsConnection = true;
            mMsl = MulticastSmartLinker.getInstance();
            mMsl.stop();
            mMsl = MulticastSmartLinker.getInstance();
            mMsl.setOnSmartLinkListener(mOnSmartLinkListener);
            try {
                mMsl.start(this, mWifi_Pwd, mSSId);
            } catch (Exception e) {
                ILogger.d("加网异常..............");
                e.printStackTrace();
            }
        } else {
            mMsl.stop();
            mIsConnection = false;
        }
    }

    /**
     * Called from both onDestroy and cancelActivity, so it can run twice; each step checks for
     * null. The linker's listener is cleared before the linker is stopped.
     */
    private void cancelCountDown() {
        if (animDrawable != null && animDrawable.isRunning()) {
            animDrawable.stop();
        }
        if (null != mPippleBackgroundView) {
            mPippleBackgroundView.stopRippleAnimation();
        }
        if (null != myCount) {
            myCount.cancel();
        }
        if (null != mMsl) {
            mMsl.setOnSmartLinkListener(null);
            mMsl.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses the back-key prompt from switchWlan if it is still showing when the screen
        // returns to the foreground.
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing pending messages first keeps delayed retries (up to 15 s away) from firing
        // after the screen is gone; cancelCountDown then stops the timer, the animations and
        // SmartLink.
        mHandler.removeCallbacksAndMessages(null);
        mViewHandler.removeCallbacksAndMessages(null);
        cancelCountDown();
        super.onDestroy();
    }

    /**
     * 向设备发送wifi信息，设置wifi工作模式
     */
    public void setApWifiWorkMode(final Activity context, String url, String ssId, String passWord, int security) {
        // Sends SSID, password and security type to the device at url. On success the device gets
        // 15 s before polling starts; on a rejected reply or a transport error the same request is
        // repeated through SET_WIFI_WORK_MODE every 4 s until the countdown ends the screen.
        RequestClient.setWifiWorkMode(context, url, ssId, passWord, security, new RequestCallback<JSONObject>(false, false) {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (JSONParseUtils.isSuccessRequest(context, false, response)) {
                    ILogger.d("设置wifi模式成功......");
                    mHandler.sendEmptyMessageDelayed(QUERY, 15 * 1000);
                } else {
                    SearchDeviceActivity.this.mHandler.sendEmptyMessageDelayed(SET_WIFI_WORK_MODE, 4000);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                SearchDeviceActivity.this.mHandler.sendEmptyMessageDelayed(SET_WIFI_WORK_MODE, 4000);
            }
        });
    }

    /**
     * 将设备绑定到当前用户
     */
    private void bindPlugDeviceServer(final Activity context, String url, final String sn) {
        // Binds the device at url to the logged-in user. Success clears cached names, then either
        // polls after 5 s (mType 1 or 2) or sends the Wi-Fi settings at once; a rejected reply or
        // a transport error retries the binding every 3 s.
        String regId = RevogiData.getInstance().getUserId(context);
        RequestClient.bindPlugDeviceServer(context, regId, url, new RequestCallback<JSONObject>(false, false) {
            @Override
            public void onResponse(final JSONObject response) {
                if (JSONParseUtils.isSuccessRequest(context, response)) {
                    ILogger.d("绑定账号成功......");
                    int type = Config.deviceType(sn);
                    // For device types 1 and 6 the key sn+"name" is removed. If the serial's
                    // fourth character is '6', for example "SWW6…", the six keys sn+"1name"
                    // through sn+"6name" are removed too. substring(3, 4) needs a serial of at
                    // least four characters.
                    if (type == 1 || type == 6) {
                        Preferences.removeParam(mContext, sn + "name");
                        String s6 = sn.substring(3, 4);
                        if (s6.equals("6")) {
                            for (int i = 0; i < 6; i++) {
                                Preferences.removeParam(mContext, sn + (i + 1) + "name");
                            }
                        }
                    }
                    if (mType == 1 || mType == 2) {
                        SearchDeviceActivity.this.mHandler.sendEmptyMessageDelayed(QUERY, 5 * 1000);//等待5S再查询绑定成功没有
                    } else {
                        SearchDeviceActivity.this.mHandler.sendEmptyMessage(SET_WIFI_WORK_MODE);
                    }
                } else {
                    ILogger.d("绑定账号失败......");
                    SearchDeviceActivity.this.mHandler.sendEmptyMessageDelayed(BING_ACCOUNT, 3000);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                ILogger.d("绑定账号失败......");
                SearchDeviceActivity.this.mHandler.sendEmptyMessageDelayed(BING_ACCOUNT, 3000);
            }
        });
    }

    private void querySingleDevice(final Activity context, final String sn) {
        // Polls the server for this serial. Code 200 with a non-empty address different from
        // Config.SERVER_URL switches to that server and re-logs in after 5 s; otherwise the parsed
        // list decides between success and another poll in 3 s.
        RequestClient.queryDeviceList(context, sn, new RequestCallback<JSONObject>(false, false) {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int code = response.optInt("code");
                    if (code == 200) {
                        String url = response.getJSONObject("data").getString("url");
                        if (!"".equals(url) && !Config.SERVER_URL.equals(url)) {
                            Config.SERVER_URL = url;
                            mHandler.sendEmptyMessageDelayed(RE_LOGIN, 5 * 1000);//5s后重新登录
                        } else {
                            List<DeviceInfo> deviceInfoList = JSONParseUtils.parseDeviceLists(response);
                            // Only the first parsed entry is checked: a null or empty list, a
                            // different serial, or a line value other than 1 leads to another
                            // poll.
                            if (deviceInfoList != null && deviceInfoList.size() > 0 && deviceInfoList.get(0).getSn().equals(sn) && deviceInfoList.get(0).getLine() == 1) {
                                Message message = Message.obtain();
                                message.obj = deviceInfoList.get(0);
                                message.what = QUERY_SUCCESS;
                                mHandler.sendMessage(message);
                            } else {
                                mHandler.sendEmptyMessageDelayed(QUERY, 3 * 1000);//间隔3s重新查询绑定是否成功
                            }
                        }
                    } else if (code == 401) {
                        mHandler.sendEmptyMessageDelayed(RE_LOGIN, 5 * 1000);//5s后重新登录
                    } else if (201 == code) {//切换到新的服务器地址
                        // Code 201 caches the new address under the account name and re-logs in at
                        // once, unlike the 5 s wait used for 401.
                        Config.SERVER_URL = response.getJSONObject("data").getString("url");
                        ILogger.d("url===" + Config.SERVER_URL);
                        Preferences.setParam(context, RevogiData.getInstance().getAccount(mContext), Config.SERVER_URL);
                        mHandler.sendEmptyMessage(RE_LOGIN);
                    } else {
                        mHandler.sendEmptyMessageDelayed(QUERY, 3 * 1000);//间隔3s重新查询绑定是否成功
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mHandler.sendEmptyMessageDelayed(QUERY, 3 * 1000);//间隔3s重新查询绑定是否成功
            }
        });
    }

    /**
     * First step of re-login: fetches a login key for the account and, on 200, logs in with it and
     * the stored password. Codes other than 200 and 401, and transport errors, retry RE_LOGIN
     * after 3 s.
     */
    private void queryLoginKey(final Activity context, final String username) {
        Config.isQueryLoginKey = true;
        RequestClient.queryLoginKey(context, username, new RequestCallback<JSONObject>(false, false) {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getInt throws when "code" is missing; the catch below only prints it, so no
                    // retry is posted.
                    int code = response.getInt("code");
                    if (code == 200) {
                        JSONObject returnValue = JSONParseUtils.getJSONObject(response, "data");
                        String key = JSONParseUtils.getString(returnValue, "key");
                        String password = RevogiData.getInstance().getPwd(context);
                        LoginServer(context, username, password, key, 0);
                    } else if (code == 401) {//清除缓存的服务器地址并重新查询
                        // The address is queried again at most once per RE_LOGIN; after that the
                        // retry waits like the other failures.
                        Preferences.setParam(context, username, "");
                        if (!mAddressQueried) {
                            querySlaveServerAddress(context, username);
                        } else {
                            mHandler.sendEmptyMessageDelayed(RE_LOGIN, 3 * 1000);
                        }
                    } else {
                        mHandler.sendEmptyMessageDelayed(RE_LOGIN, 3 * 1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mHandler.sendEmptyMessageDelayed(RE_LOGIN, 3 * 1000);
            }
        });
    }

    //根据username查询SLAVE SERVER地址
    private void querySlaveServerAddress(final Activity context, final String username) {
        // The flag is set before the request is sent. Without it, a repeated 401 from
        // queryLoginKey would trigger lookup after lookup in the same round.
        mAddressQueried = true;
        // On 200 the new server address is read from data with Gson, cached for the account, and
        // the key is fetched again; 402 fails the screen; 201 only fetches the key again. This
        // callback adds no retry for other codes or for transport errors.
        RequestClient.querySlaveServerAddress(context, QUERY, username, new RequestCallback<JSONObject>(false, false) {
            @Override
            public void onResponse(JSONObject response) {
                int code = JSONParseUtils.getInt(response, "code");
                if (200 == code) {//根据账号拿到SLAVE_SERVER的信息
                    JSONObject returnMap = response.optJSONObject("data");
                    Gson gson = new Gson();
                    SlaveServerInfo user = gson.fromJson(returnMap.toString(), SlaveServerInfo.class);
                    Config.SERVER_URL = user.getUrl();
                    Preferences.setParam(mContext, RevogiData.getInstance().getAccount(context), Config.SERVER_URL);//缓存slave_server的地址
                    queryLoginKey(context, username);
                } else if (402 == code) {//查询失败
                    mHandler.sendEmptyMessage(QUERY_FAILURE);
                } else if (201 == code) {//重新获取秘钥
                    queryLoginKey(context, username);
                }
            }
        });
    }

    //登录服务器，成功之后重新查询设备
    private void LoginServer(final Activity context, final String username, final String password, final String key, int noCheck) {
        // Logs in with the fetched key and password, passing noCheck through unchanged
        // (queryLoginKey passes 0). Success resumes polling at once; anything else restarts the
        // re-login after 3 s.
        RequestClient.loginServer(context, username, password, key, MyApplication.getInstance().getUserIdAndChannelId(), noCheck,
                new RequestCallback<JSONObject>(false, false) {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int code = response.getInt("code");
                            if (code == 200) {
                                mHandler.sendEmptyMessage(QUERY);
                            } else {
                                mHandler.sendEmptyMessageDelayed(RE_LOGIN, 3 * 1000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        mHandler.sendEmptyMessageDelayed(RE_LOGIN, 3 * 1000);

                    }
                });
    }

    /**
     * Ends the search: resets the progress arc, drops queued messages so no pending retry runs,
     * and stops the timer and SmartLink. It then opens clazz, adding deviceInfo under
     * "esi_Device_Info" when one is given, and finishes this screen.
     */
    private void cancelActivity(Class clazz, DeviceInfo deviceInfo) {
        if (mSearchView != null) {
            mSearchView.setAngle(0);
        }
        mHandler.removeCallbacksAndMessages(null);
        mIsConnection = false;
        cancelCountDown();
        if (deviceInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("esi_Device_Info", deviceInfo);
            startActivity(clazz, bundle);
        } else {
            startActivity(clazz);
        }
        defaultFinish();
    }

    //--------------------------------------加网界面handler-----------------------------------------
    /**
     * Set once the slave server address has been queried since the last RE_LOGIN.
     */
    private boolean mAddressQueried;

    /**
     * Every step of the flow runs through this handler. It is created with the activity, so it
     * uses the main thread's looper and the fields it touches change on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Replies still in flight when the screen is left post here too; they are dropped.
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                case QUERY_SUCCESS://查询成功
                    ILogger.d("查询成功。。。。。。。。。。");
                    cancelActivity(ConnectSuccessActivity.class, (DeviceInfo) msg.obj);
                    break;
                case QUERY:
                    ILogger.d("查询数据。。。。。。。。。。");
                    querySingleDevice(mContext, mSn);
                    break;
                case QUERY_FAILURE://查询失败 跳转连接失败页面
                    ILogger.d("查询失败。。。。。。。。。。");
                    cancelActivity(ConnectFailureActivity.class, null);
                    break;
                case RE_LOGIN://重新登陆服务器
                    // Each RE_LOGIN round allows the slave-address lookup once more.
                    mAddressQueried = false;
                    queryLoginKey(SearchDeviceActivity.this, RevogiData.getInstance().getAccount(mContext));
                    break;
                case BING_ACCOUNT:
                    //绑定账号
                    bindPlugDeviceServer(mContext, mUrl, mSn);
                    break;
                case SET_WIFI_WORK_MODE:
                    setApWifiWorkMode(mContext, mUrl, mSSId, mWifi_Pwd, mSecurity);
                    break;

                // Message codes TIME_OUT, START_SEND_DUP and SEARCH_END form the UDP discovery loop;
                // START_SEND_DUP and SEARCH_END are posted here and by UdpBroadCast, which receives
                // this handler in SearchDev.
                case UdpBroadCast.TIME_OUT:
                    // Flips mIsTimeOut so that the following START_SEND_DUP, posted 2 s later,
                    // either re-reads an address from mUrlList or keeps the current mUrl.
                    mIsTimeOut = !mIsTimeOut;
                    mHandler.sendEmptyMessageDelayed(UdpBroadCast.START_SEND_DUP, 2000);
                    break;

                // Picks the device address to probe. On the first pass (mIsTimeOut false) it takes
                // the last address SmartLink reported, mUrlList[size - 1]; later passes keep mUrl
                // as it stands, unless a rejected device cleared mIsTimeOut.
                case UdpBroadCast.START_SEND_DUP:
                    if (udpBroadcast == null) {
                        udpBroadcast = new UdpBroadCast();
                    }

                    if (!mIsTimeOut) {
                        mIsTimeOut = true;
                        if (size > 0) {
                            // Example: SmartLink reported two addresses, so size = 2 and mUrl
                            // becomes mUrlList[1]. A rejection lowers size to 1, and the next pass
                            // takes mUrlList[0]. A second rejection gives size 0, which keeps mUrl
                            // and probes once more. A third gives −1, and the screen fails.
                            mUrl = mUrlList.get(size - 1);
                        }
                    }

                    // While size is 0 or more a probe is sent; size falls below zero only after
                    // more rejections than collected addresses.
                    if (size >= 0) {
                        udpBroadcast.SearchDev(mHandler, mUrl);
                    } else {
                        mHandler.sendEmptyMessage(QUERY_FAILURE);
                    }
                    break;
                // A device answered the UDP search. Only serials starting with SWW6, SWW1 or SRW1
                // are bound; any other answer, a shorter serial or a reply that is not valid JSON
                // (no device info) lowers size and searches again.
                case UdpBroadCast.SEARCH_END:
                    UdpDeviceInfo ui = (UdpDeviceInfo) msg.obj;
                    // A null reply keeps the current address and yields an empty serial, which
                    // falls into the rejection branch.
                    mUrl = ui == null ? mUrl : ui.getUrl();
                    String sn = ui == null || ui.getSn() == null ? "" : ui.getSn();
                    ILogger.d(ui);
                    // Math.min keeps short serials from throwing: "" stays "" and "SW" stays "SW",
                    // and neither matches.
                    String type = sn.substring(0, Math.min(4, sn.length()));
                    if ("SWW6".equals(type) || "SWW1".equals(type) || "SRW1".equals(type)) {
                        // The accepted serial replaces the one from the intent and, together with
                        // mUrl from the reply, is used by the BING_ACCOUNT that follows.
                        mSn = sn;
                        mHandler.sendEmptyMessage(BING_ACCOUNT);
                    } else {
                        size--;
                        mIsTimeOut = false;
                        mHandler.sendEmptyMessage(UdpBroadCast.START_SEND_DUP);
                    }
                    break;
            }
            // Returning false still lets Handler.handleMessage run, which does nothing for this
            // plain Handler.
            return false;
        }
    });

    /**
     * Countdown for the whole search. Its constructor also starts the animations and the first
     * network step, so constructing it, not start(), begins the flow; the views and animDrawable
     * must be ready by then.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mPippleBackgroundView.startRippleAnimation();
            animDrawable.start();
            mType = (Integer) Preferences.getParam(mContext, "addNetType", 0);
            // Modes 0 and 2 bind at once using mUrl and mSn from the intent; any other value first
            // runs SmartLink to find the device.
            if (mType == 0 || mType == 2) {
                mHandler.sendEmptyMessage(BING_ACCOUNT);
            } else {
                startSmartLink();
                mIsConnection = false;
            }

        }


        @Override
        public void onTick(long l) {

            if (!isSuccess && mSearchView != null) {
                // l is the remaining time, so the value falls from 100 toward 0; with 90 000 ms
                // left, 90 000 · 100 / 180 000 = 50.
                time = (float) (l * 100) / THREE_MINUTES;
                mSearchView.setAngle(time);
            }
        }


        @Override
        public void onFinish() {
            // Time is up; unless a result has already finished the screen, this opens the failure
            // screen.
            mHandler.sendEmptyMessage(QUERY_FAILURE);
        }
    }

    /**
     * Each linker callback is re-posted through mViewHandler, so mUrlList, size and mIsConnection
     * change on the main thread, where mHandler also reads them.
     */
    OnSmartLinkListener mOnSmartLinkListener = new OnSmartLinkListener() {
        @Override
        public void onLinked(final SmartLinkedModule smartLinkedModule) {
            ILogger.d("onLinked");
            mViewHandler.post(new Runnable() {
                @Override
                public void run() {
                    ILogger.d(smartLinkedModule.toString());
                    mUrlList.add(smartLinkedModule.getIp());
                }
            });
        }

        @Override
        public void onCompleted() {
            ILogger.d("onCompleted");
            mViewHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Records how many addresses were collected; START_SEND_DUP counts down from
                    // this value.
                    size = mUrlList.size();
                    mHandler.sendEmptyMessage(UdpBroadCast.START_SEND_DUP);
                    mIsConnection = false;
                }
            });
        }

        @Override
        public void onTimeOut() {
            ILogger.d("onTimeOut");
            mViewHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Clearing the flag first makes startSmartLink take its start branch, so a
                    // timed-out run is started again rather than stopped.
                    mIsConnection = false;
                    startSmartLink();
                }
            });
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the Wi-Fi switch prompt and still passes the key to the superclass; other
        // keys go straight to it.
        boolean isContinue = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                switchWlan();
                isContinue = super.onKeyDown(keyCode, event);
                break;
            default:
                isContinue = super.onKeyDown(keyCode, event);
                break;
        }
        return isContinue;
    }

    /**
     * 切换WLAN提示
     */
    public void switchWlan() {
        // One-button prompt whose OK only dismisses it; it is kept in customDialog so that
        // onResume can dismiss it.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.search_prompt));
        builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customDialog = builder.create();
        customDialog.show();
    }

}
