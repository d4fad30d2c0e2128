/*
 * Validates an email-style account and password, then runs a chain of requests:
 * querySlaveServerAddress picks a server URL, taken from a per-account preference cache or
 * fetched; queryLoginKey gets a key from that server; LoginServer sends the credentials with the
 * key; and LoginStartMainActivity saves the user to the database and preferences, then opens
 * MainActivity and finishes. mAddressQueried is shared across these callbacks so that a 401 from
 * the key query refetches the address at most once per attempt. A popup of saved accounts fills
 * the fields and records the chosen index in mFlag. When started with isFromRegister, the stored
 * user is logged in after a short delay through mHandler.
 */
package com.torrerel.home.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.activity.base.MyApplication;
import com.torrerel.home.adapter.AccountListAdapter;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.RevogiData;
import com.torrerel.home.bean.SlaveServerInfo;
import com.torrerel.home.bean.UserInfo;
import com.torrerel.home.lib.Config;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.net.JoinJson;
import com.torrerel.home.tool.CustomAnimation;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.Tip;
import com.torrerel.home.tool.logger.ILogger;
import com.common.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One focus listener serves both edit fields and tells them apart by view id.
 */
public class LoginActivity extends BaseActivity implements View.OnFocusChangeListener {

    /**
     * Filled by LoginActivity$$ViewBinder by direct assignment, so these fields need at least
     * package visibility.
     */
    @Bind(R.id.login_account) EditText mAccountEt;
    @Bind(R.id.login_account_clean) Button loginAccountClean;
    @Bind(R.id.login_account_select) ImageButton loginAccountSelect;
    @Bind(R.id.login_line) View lineVw;
    @Bind(R.id.login_password) EditText mPwdEt;
    @Bind(R.id.login_password_clean) Button loginPasswordClean;
    @Bind(R.id.automaticLogin_cb) CheckBox automaticLoginCb;

    /**
     * Stays empty in the code shown and is written to the "ThirdPartyName" preference on every
     * successful login.
     */
    private String mThirdName = "";
    /**
     * Set once the slave server address has been queried for the current login.
     */
    private boolean mAddressQueried;
    /**
     * Saved non-third-party accounts, loaded in init; it drives the visibility of the dropdown
     * arrow, the popup contents and the meaning of mFlag.
     */
    List<UserInfo> mUserInfoList;
    /**
     * -1 means no saved account has been picked; otherwise it is a position in mUserInfoList, set
     * on an item click and used by eventLogin to reuse that entry's id.
     */
    int mFlag = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTint(this, R.color.background);
        init();
    }

    @Override
    protected void setTitleBar() {}

    @Override
    protected void getLayout() {
        this.setContentView(R.layout.activity_login);
    }

    private void init() {
        mAccountEt.addTextChangedListener(new MyTextWatcher(mAccountEt));
        mPwdEt.addTextChangedListener(new MyTextWatcher(mPwdEt));
        mAccountEt.setOnFocusChangeListener(this);
        mPwdEt.setOnFocusChangeListener(this);

        mUserInfoList = StaticUtils.getUserCount(this);
        ILogger.d("非第三方登录用户信息==" + mUserInfoList.toString());
        // The dropdown arrow appears only when at least one saved account exists.
        loginAccountSelect.setVisibility(mUserInfoList.size() > 0 ? View.VISIBLE : View.INVISIBLE);

        // When coming from registration, the stored user's credentials are filled in and a login
        // is scheduled without a tap.
        if (this.getIntent().getExtras().getBoolean("isFromRegister", false)) {
            // 4 is View.INVISIBLE, so the arrow is hidden here even if saved accounts exist.
            loginAccountSelect.setVisibility(4);
            UserInfo userInfo = RevogiData.getInstance().getUser(mContext);
            mAccountEt.setText(userInfo.getUserAccount());
            mAccountEt.setSelection(userInfo.getUserAccount().length());
            mPwdEt.setText(userInfo.getPassWord());
            Message message = Message.obtain();
            message.obj = userInfo;
            message.what = 1;
            Tip.showLoadDialog(mContext);
            // After the 350 ms delay, mHandler calls queryLoginKey directly, so this path skips
            // the address lookup and uses whatever Config.SERVER_URL already holds; the loading
            // dialog is shown before the delay.
            mHandler.sendMessageDelayed(message, 350);
        }
    }

    /**
     * The callback returns false, so Handler's own handleMessage also runs after it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    UserInfo userInfo = (UserInfo) msg.obj;
                    // Reset so that a 401 from the key query may still trigger one address
                    // refetch.
                    mAddressQueried = false;
                    queryLoginKey(mContext, userInfo, true);
                    break;
            }
            return false;
        }
    });

    @OnClick({R.id.login_account_clean, R.id.login_account_select, R.id.login_password_clean, R.id.login_login,
            R.id.login_forget_password})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_account_clean:
                mAccountEt.setText("");
                break;
            case R.id.login_account_select:
                // The arrow rotates when the popup opens and rotates back in the popup's dismiss
                // listener, so the two stay paired.
                CustomAnimation.rotateAnimation(loginAccountSelect);
                eventAccountSelect(mUserInfoList);
                break;
            case R.id.login_password_clean:
                mPwdEt.setText("");
                break;
            case R.id.login_login:
                eventLogin();
                break;
            case R.id.login_forget_password:
                startActivity(ForgetUserPwdActivity.class);
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.login_account:
                if (hasFocus && !mAccountEt.getText().toString().isEmpty()) {
                    loginAccountClean.setVisibility(View.VISIBLE);
                } else {
                    loginAccountClean.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.login_password:
                if (hasFocus && !mPwdEt.getText().toString().isEmpty()) {
                    loginPasswordClean.setVisibility(View.VISIBLE);
                } else {
                    loginPasswordClean.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the id of the first saved account whose name equals accountId, or 0 when none
     * matches or the list is null.
     */
    private int getCurrentId(String accountId) {
        if (mUserInfoList != null) {
            for (int i = 0; i < mUserInfoList.size(); i++) {
                if (accountId.equals(mUserInfoList.get(i).getUserAccount())) {
                    return mUserInfoList.get(i).getId();
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Checks run in order: an empty or non-email account is rejected first, then an empty
     * password, and only a pass of both starts the network chain. A UserInfo built without a
     * dropdown pick keeps its default id, which LoginStartMainActivity later replaces with the
     * database id if the account already exists.
     */
    private void eventLogin() {
        UserInfo userInfo = new UserInfo();
        if (mFlag >= 0 && mUserInfoList != null && mUserInfoList.size() > 0) {
            userInfo.setId((mUserInfoList.get(mFlag)).getId());
        }
        userInfo.setUserAccount(mAccountEt.getText().toString());
        userInfo.setPassWord(mPwdEt.getText().toString());
        userInfo.setAutomaticLogin(automaticLoginCb.isChecked());
        userInfo.setThirdLogin(false);
        userInfo.setUserIcon("");
        if (TextUtils.isEmpty(userInfo.getUserAccount()) || !StaticUtils.matchEmail(userInfo.getUserAccount())) {
            StaticUtils.showCustomDialog(this, R.string.please_email_right);
        } else if (userInfo.getPassWord().isEmpty()) {
            StaticUtils.showCustomDialog(this, R.string.signup_password_empty);
        } else {
            // Cleared before each attempt so the 401 retry limit counts per login, not per
            // activity.
            mAddressQueried = false;
            querySlaveServerAddress(mContext, userInfo, true);
        }
    }

    /**
     * Shows the saved accounts in a popup as wide as the account field, dropped below lineVw; the
     * adapter gets mFlag so the current pick can be shown.
     */
    private void eventAccountSelect(final List<UserInfo> userInfo) {

        LayoutInflater inflater = (LayoutInflater) getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_window_energy, new LinearLayout(this), false);
        ListView listView = (ListView) layout.findViewById(R.id.energy_listView);
        final AccountListAdapter adapter = new AccountListAdapter(this, userInfo, mFlag);
        listView.setAdapter(adapter);

        final PopupWindow mPopupWindow = new PopupWindow(mAccountEt);
        // 设置宽度
        mPopupWindow.setWidth(mAccountEt.getWidth());
        // 设置高度
        mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Together with the background set just above, this lets a tap outside close the popup,
        // which fires the dismiss listener and rotates the arrow back.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // 设置内容
        mPopupWindow.setContentView(layout);
        // 弹出对话框
        mPopupWindow.showAsDropDown(lineVw, 0, 0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // Picking an account fills the account field, moves the cursor to the end and
                // restores that account's auto-login box. The password is cleared, so it must be
                // typed again.
                mFlag = pos;
                String strProvinceName = mUserInfoList.get(pos).getUserAccount();
                mAccountEt.setText(strProvinceName);
                mAccountEt.setSelection(strProvinceName.length());
                automaticLoginCb.setChecked(mUserInfoList.get(pos).isAutomaticLogin());
                mPwdEt.setText("");
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss(); // 关闭
                }
            }
        });

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                CustomAnimation.rotateBackAnimation(loginAccountSelect);
            }
        });
    }

    /**
     * Response codes decide the next step. 200 passes the key to LoginServer with login type 1 for
     * third-party users, else 0. 401 clears the cached address and refetches it once. 402 shows a
     * password error, and any other code just closes the dialog. Trace: with a cached address, the
     * first 401 finds mAddressQueried false, clears the cache and calls querySlaveServerAddress,
     * which now finds "" and sets mAddressQueried true while fetching; a second 401 then only
     * closes the dialog.
     */
    private void queryLoginKey(final Activity context, final UserInfo userInfo, boolean showDialog) {
        Config.isQueryLoginKey = true;
        RequestClient.queryLoginKey(context, userInfo.getUserAccount(), new RequestCallback<JSONObject>(false,
                showDialog) {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    int status = response.getInt("code");
                    if (status == 200) {
                        JSONObject json = JSONParseUtils.getJSONObject(response, "data");
                        String loginKey = JSONParseUtils.getString(json, "key");
                        LoginServer(context, userInfo, loginKey, userInfo.isThirdLogin() ? 1 : 0);
                    } else if (401 == status) {
                        // The address is queried again at most once per login.
                        Preferences.setParam(context, userInfo.getUserAccount(), "");
                        if (!mAddressQueried) {
                            querySlaveServerAddress(context, userInfo, false);
                        } else {
                            Tip.closeLoadDialog();
                        }
                    } else {
                        Tip.closeLoadDialog();
                        if (402 == status) {
                            StaticUtils.showCustomDialog(context, R.string.account_password_error);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    StaticUtils.showCustomDialog(context, R.string.account_password_error);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure drops the cached server address for this account, so the next
                // attempt fetches it again.
                super.onErrorResponse(volleyError);
                Preferences.removeParam(context, userInfo.getUserAccount());
                Tip.closeLoadDialog();
            }
        });
    }

    /**
     * On success the server's data is parsed into a new UserInfo, and the fields the server does
     * not return (account, password, auto-login, third-party flag, local id) are copied from the
     * request's UserInfo before moving on.
     */
    private void LoginServer(final Activity context, final UserInfo info, String key, int login_type) {
        RequestClient.loginServer(context, info.getUserAccount(), info.getPassWord(), key, MyApplication.getInstance().getUserIdAndChannelId(), login_type, new RequestCallback<JSONObject>(false, true) {

            @Override
            public void onResponse(JSONObject response) {
                if (JSONParseUtils.isSuccessRequest(context, false, response)) {
                    Gson gson = new Gson();
                    JSONObject json = response.optJSONObject("data");
                    UserInfo userInfo = gson.fromJson(json.toString(), UserInfo.class);
                    userInfo.setUserAccount(info.getUserAccount());
                    userInfo.setPassWord(info.getPassWord());
                    userInfo.setIsAutoLogin(info.isAutomaticLogin());
                    userInfo.setThirdLogin(info.isThirdLogin());
                    userInfo.setId(info.getId());
                    if (userInfo.isThirdLogin()) {
                        userInfo.setUserIcon(info.getUserIcon());
                        userInfo.setShowName(info.getShowName());
                    } else {
                        if ("".equals(userInfo.getShowName())) {
                            userInfo.setShowName(userInfo.getUserAccount().substring(0, userInfo.getUserAccount().indexOf("@")));
                        }
                    }
                    LoginStartMainActivity(userInfo);
                } else if (JSONParseUtils.getInt(response, "code") == 402) {
                    StaticUtils.showCustomDialog(context, R.string.account_password_error);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // The loading dialog is closed in onFinish rather than here, so this only drops
                // the cached address.
                Preferences.removeParam(context, info.getUserAccount());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Tip.closeLoadDialog();
            }
        });
    }

    /**
     * Stores userInfo in RevogiData first, then either reuses the address cached under the account
     * name or fetches one. A fetch marks mAddressQueried. A 200 saves the new URL and goes on to
     * the key query; a 402 still continues for third-party users but shows a password error for
     * others; any other code shows a timeout message.
     */
    private void querySlaveServerAddress(final Activity context, final UserInfo userInfo, boolean showDialog) {
        if (showDialog) {
            Tip.showLoadDialog(context);
        }
        RevogiData.getInstance().setUserInfo(userInfo);
        String address = (String) Preferences.getParam(context, userInfo.getUserAccount(), "");
        if (!"".equals(address)) {
            // Config.SERVER_URL is global, so setting it here changes the server for every later
            // request in the app.
            Config.SERVER_URL = address;
            queryLoginKey(context, userInfo, true);
        } else {
            mAddressQueried = true;
            RequestClient.querySlaveServerAddress(context, 100, userInfo.getUserAccount(), new RequestCallback<JSONObject>(false, true) {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int status = response.getInt("code");
                        if (status == 200) {
                            JSONObject json = response.optJSONObject("data");
                            Gson gson = new Gson();
                            SlaveServerInfo user = gson.fromJson(json.toString(), SlaveServerInfo.class);
                            Config.SERVER_URL = user.getUrl();
                            // The account name itself is the preference key, the same key that
                            // queryLoginKey clears on 401 and network errors.
                            Preferences.setParam(LoginActivity.this, userInfo.getUserAccount(), Config.SERVER_URL);
                            queryLoginKey(context, userInfo, true);
                        } else if (status == 402) {
                            // 如果是第三方登录用户的话，还是允许其登录
                            if (userInfo.isThirdLogin()) {
                                queryLoginKey(context, userInfo, true);
                            } else {
                                Tip.closeLoadDialog();
                                StaticUtils.showCustomDialog(context, R.string.account_password_error);
                            }
                        } else {
                            Tip.closeLoadDialog();
                            StaticUtils.showCustomDialog(context, R.string.time_out);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Tip.closeLoadDialog();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    Tip.closeLoadDialog();
                }
            });
        }

    }

    /**
     * Sets the accountFlag preference. An existing database row keeps its id and is updated, and
     * with auto-login the flag is id - 1: id 3 gives 2. A new non-third-party account is saved and
     * gets mUserInfoList.size(): with 2 saved accounts, 2. Otherwise the flag stays -1.
     */
    private void LoginStartMainActivity(UserInfo userInfo) {
        int flag = -1; // 不自动登录
        String user_avatar = userInfo.getUserIcon();
        try {
            // Only a non-empty icon is rewritten through parseUrl; the raw user_avatar value is
            // what goes into preferences and the MainActivity extra.
            if (!"".equals(user_avatar)) {
                userInfo.setUserIcon(StaticUtils.parseUrl(user_avatar));
            }
            UserInfo user = MyApplication.dbUtils.findFirst(Selector.from(UserInfo.class).where("userAccount", "=", userInfo.getUserAccount()));
            if (user != null) {
                userInfo.setId(user.getId());
                MyApplication.dbUtils.update(userInfo);
                if (userInfo.isAutomaticLogin()) {
                    flag = userInfo.getId() - 1;
                }
            } else {
                MyApplication.dbUtils.save(userInfo);
                if (!userInfo.isThirdLogin()) {
                    flag = mUserInfoList.size();
                }
            }
            ILogger.d(userInfo.toString());
            Preferences.setParam(mContext, "ThirdPartyName", mThirdName);
            Preferences.setParam(mContext, "accountFlag", flag);
            // Stored as false on every login, whatever the checkbox says; the checkbox value lives
            // in the saved UserInfo instead.
            Preferences.setParam(mContext, "automatic_login", false);
            Preferences.setParam(mContext, userInfo.getUserAccount(), Config.SERVER_URL);
            Preferences.setParam(mContext, "user_avatar", user_avatar);
            RevogiData.getInstance().setUserInfo(userInfo);
            Preferences.setParam(this, "accountInfo", JoinJson.joinUserInfoJson(userInfo));
        } catch (DbException e) {
            ILogger.d("数据库错误");
            e.printStackTrace();
        }
        // The broadcast goes out before MainActivity starts and this activity finishes.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("exit_account_action"));
        final Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putString("avatar", user_avatar);
        intent.setClass(mContext, MainActivity.class);
        intent.putExtras(mBundle);
        startActivityForResult(intent, 100);
        StaticUtils.enterAnimation(this);
        this.finish();
    }

    // 监听输入框文本是否改变
    public class MyTextWatcher implements TextWatcher {

        private EditText editId;

        public MyTextWatcher(EditText id) {
            editId = id;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows a clear button as soon as its field has text and hides it when the field
            // empties, whatever the focus.
            if (editId == mAccountEt) {
                if (s.length() == 0) {
                    loginAccountClean.setVisibility(View.INVISIBLE);
                } else {
                    loginAccountClean.setVisibility(View.VISIBLE);
                }
            } else if (editId == mPwdEt) {
                if (s.length() == 0) {
                    loginPasswordClean.setVisibility(View.INVISIBLE);
                } else {
                    loginPasswordClean.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling is left entirely to BaseActivity.
        return super.onKeyDown(keyCode, event);
    }
}
