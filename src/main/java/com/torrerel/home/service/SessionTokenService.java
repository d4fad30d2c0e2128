/*
 * An IntentService that signs the stored account in to its server in the background.
 * onHandleIntent reads the server URL cached for the account. A cached URL other than the default
 * endpoint goes into Config.SERVER_URL, and the login key is queried at once. Otherwise the slave
 * server address is queried and cached first. A key reply of 200 leads to LoginServer with the
 * stored password, while 401 clears the cached URL and may query the address again.
 * mAddressQueried limits that second query to one per intent.
 */
package com.torrerel.home.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.torrerel.home.activity.base.MyApplication;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.RevogiData;
import com.torrerel.home.bean.SlaveServerInfo;
import com.torrerel.home.lib.Config;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.Preferences;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionTokenService extends IntentService {

    /**
     * Set only by startService and read by onHandleIntent and the callbacks, so the service has to
     * be started through that method.
     */
    private static Context mContext;
    /**
     * Set once the slave server address has been queried for the current start.
     */
    private volatile boolean mAddressQueried;
    /**
     * The callback does nothing and returns false, so the code-0 messages sent on failures have no
     * effect here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    });

    public SessionTokenService() {
        super("SessionTokenService");
    }

    public static void startService(Context c) {
        mContext = c;
        Intent in = new Intent(mContext, SessionTokenService.class);
        c.startService(in);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // Reset for each intent. It is volatile because the request callbacks read it and may run
        // on another thread.
        mAddressQueried = false;
        String account = RevogiData.getInstance().getAccount(mContext);
        String server_url = (String) Preferences.getParam(mContext, account, "");
        // An empty string means no cached address. The default endpoint URL is treated the same as
        // no address.
        if (!"".equals(server_url) && !"http://api.home.example:80/services/ajax.html".equals(server_url)) {
            Config.SERVER_URL = server_url;
            queryLoginKey(mContext, RevogiData.getInstance().getAccount(this));
        } else {
            querySlaveServerAddress(mContext, account);
        }
    }

    private void querySlaveServerAddress(final Context context, final String username) {
        // Set before the request, so a later 401 from queryLoginKey will not start another address
        // query.
        mAddressQueried = true;
        RequestClient.querySlaveServerAddress(context, 100, username, new RequestCallback<JSONObject>(false, false) {
            @Override
            public void onResponse(final JSONObject response) {
                // On success, the "data" object is mapped to SlaveServerInfo and its URL is cached
                // under the account name.
                if (JSONParseUtils.isSuccessRequest(context, false, response)) {
                    JSONObject returnMap = response.optJSONObject("data");
                    Gson gson = new Gson();
                    SlaveServerInfo user = gson.fromJson(returnMap.toString(), SlaveServerInfo.class);
                    Config.SERVER_URL = user.getUrl();
                    Preferences.setParam(mContext, RevogiData.getInstance().getAccount(context), Config.SERVER_URL);
                    queryLoginKey(context, username);
                } else {
                    int code = JSONParseUtils.getInt(response, "code");
                    // 402 only posts an empty message. 201 goes on to the key query with the
                    // current Config.SERVER_URL.
                    if (402 == code) {
                        mHandler.sendEmptyMessage(0);
                    } else if (201 == code) {
                        queryLoginKey(context, username);
                    }
                }
            }
        });
    }

    private void queryLoginKey(final Context context, final String username) {
        // Set to true here and not reset anywhere in this class.
        Config.isQueryLoginKey = true;
        RequestClient.queryLoginKey(context, username, new RequestCallback<JSONObject>(false, false) {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getInt throws JSONException when "code" is missing, and that exception is
                    // caught and printed below.
                    int code = response.getInt("code");
                    if (code == 200) {
                        JSONObject returnMap = JSONParseUtils.getJSONObject(response, "data");
                        String key = JSONParseUtils.getString(returnMap, "key");
                        String password = RevogiData.getInstance().getPwd(context);
                        // noCheck is passed as 0.
                        LoginServer(context, username, password, key, 0);
                    } else if (401 == code) {
                        // Code 401 clears the cached URL and queries the server address again,
                        // at most once per start.
                        Preferences.setParam(context, username, "");
                        if (!mAddressQueried) {
                            querySlaveServerAddress(mContext, username);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the username, password, key and the app's user and channel id. optInt returns 0 when
     * "code" is missing, so a missing code counts as a failure.
     */
    private void LoginServer(final Context context, final String username, String password, final String key, final int noCheck) {
        RequestClient.loginServer(context, username, password, key, MyApplication.getInstance().getUserIdAndChannelId(),
                noCheck, new RequestCallback<JSONObject>(false, false) {
                    @Override
                    public void onResponse(JSONObject response) {
                        final int code = response.optInt("code");
                        if (code != 200) {
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                });
    }
}
