/*
 * Runs account registration: the user types an email, a password and its confirmation, and sign-up
 * validates them locally in that order, showing the first failure in one shared error hint. Only
 * when all checks pass is RequestClient.registerServer called. Its callback stores the new account
 * in RevogiData and Preferences, then closes the screen with result code 100. Focus changes on the
 * three inputs toggle each field's clear button and hide the hint.
 */
package com.torrerel.home.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.RevogiData;
import com.torrerel.home.bean.UserInfo;
import com.torrerel.home.lib.Config;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.net.JoinJson;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.Tip;
import com.torrerel.home.view.MyTitleBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

//注册账号
public class RegisterActivity extends BaseActivity implements View.OnFocusChangeListener {

    /**
     * These package-visible fields are filled by RegisterActivity$$ViewBinder and set back to null
     * by its unbind.
     */
    @Bind(R.id.signUp_email)
    EditText signUpEmail;
    @Bind(R.id.signUp_email_clean)
    Button signUpEmailClean;
    @Bind(R.id.signUp_password)
    EditText signUpPassword;
    @Bind(R.id.signUp_password_clean)
    Button signUpPasswordClean;
    @Bind(R.id.signUp_confirm_password)
    EditText signUpConfirmPassword;
    @Bind(R.id.signUp_confirm_password_clean)
    Button signUpConfirmPasswordClean;
    @Bind(R.id.signUp_error_hint)
    TextView signUpErrorHint;

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void setTitleBar() {
        MyTitleBar myTitleBar = (MyTitleBar) findViewById(R.id.register_titleBar);
        myTitleBar.initViewsVisible(true, true, false, false, false, false);
        myTitleBar.setLeftIcon(R.drawable.selector_back);
        myTitleBar.setAppBackgroundColor(R.color.mainColor_normal);
        myTitleBar.setAppTitle(getString(R.string.new_account));
        // The back arrow behaves like the have-account button: finish plus the shared exit
        // animation.
        myTitleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
                StaticUtils.exitAnimation(RegisterActivity.this);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String demo = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern pattern = Pattern.compile(demo);
        String aaa = "a@yahou.com";
        Matcher matcher = pattern.matcher(aaa);
        System.out.println(matcher.matches());
        signUpEmail.setOnFocusChangeListener(this);
        signUpPassword.setOnFocusChangeListener(this);
        signUpConfirmPassword.setOnFocusChangeListener(this);
    }


    //获取点击事件
    @OnClick({R.id.signUp_email_clean, R.id.signUp_password_clean, R.id.signUp_confirm_password_clean, R.id.signUp_signUp,
            R.id.signUp_have_account})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signUp_email_clean:
                signUpEmail.setText("");
                break;
            case R.id.signUp_password_clean:
                signUpPassword.setText("");
                break;
            case R.id.signUp_confirm_password_clean:
                signUpConfirmPassword.setText("");
                break;
            case R.id.signUp_signUp:
                String name = getText(signUpEmail);
                String demo = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
                Pattern pattern = Pattern.compile(demo);
                Matcher matcher = pattern.matcher(name);
                if (!matcher.matches()) {
                    signUpEmail.requestFocus();
                    signUpErrorHint.setVisibility(View.VISIBLE);
                    signUpErrorHint.setText(R.string.please_email_right);
                } else {
                    String password = getText(signUpPassword);
                    String confirmPassword = getText(signUpConfirmPassword);
                    // Validation stops at the first failing check, so the hint shows one message
                    // and focus jumps to the field that caused it.
                    if ("".equals(password)) {
                        signUpPassword.requestFocus();
                        signUpErrorHint.setVisibility(View.VISIBLE);
                        signUpErrorHint.setText(R.string.old_password_empty);
                    } else {
                        // An empty confirmation and a mismatch share one message; since password
                        // is non-empty here, an empty confirmation is already a mismatch.
                        if ("".equals(confirmPassword) || !password.equals(confirmPassword)) {
                            signUpConfirmPassword.requestFocus();
                            signUpErrorHint.setVisibility(View.VISIBLE);
                            signUpErrorHint.setText(R.string.register_password_different);
                        } else {
                            registerServer(this, name, password, "", 15);

                        }
                    }
                }
                break;
            case R.id.signUp_have_account:
                finish();
                StaticUtils.exitAnimation(this);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFoucus) {
        // A clear button is shown only while its field has focus and already holds text; losing
        // focus or focusing an empty field hides it. The error hint is hidden only in the
        // shown-button case, so focusing an empty field leaves an earlier error visible.
        switch (v.getId()) {
            case R.id.signUp_email:
                if (hasFoucus && !getText(signUpEmail).equals("")) {
                    signUpEmailClean.setVisibility(View.VISIBLE);
                    signUpErrorHint.setText("");
                    signUpErrorHint.setVisibility(View.INVISIBLE);
                } else {
                    signUpEmailClean.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.signUp_password:
                if (hasFoucus && !getText(signUpPassword).equals("")) {
                    signUpPasswordClean.setVisibility(View.VISIBLE);
                    signUpErrorHint.setText("");
                    signUpErrorHint.setVisibility(View.INVISIBLE);
                } else {
                    signUpPasswordClean.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.signUp_confirm_password:
                if (hasFoucus && !getText(signUpConfirmPassword).equals("")) {
                    signUpConfirmPasswordClean.setVisibility(View.VISIBLE);
                    signUpErrorHint.setText("");
                    signUpErrorHint.setVisibility(View.INVISIBLE);
                } else {
                    signUpConfirmPasswordClean.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    //注册账户
    private void registerServer(final Activity context, final String name, final String password, final String showName, int oem) {
        RequestClient.registerServer(context, name, password, showName, oem, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getInt throws if the response has no code; that lands in the catch below and
                    // leaves the screen unchanged.
                    int code = response.getInt("code");
                    // Any of these three codes shows the account_exist dialog and ends handling;
                    // the success check is reached only for other codes, and a code that fails it
                    // changes nothing here.
                    if (code == 402||code == 430||400==code) {
                        StaticUtils.showCustomDialog(context, R.string.account_exist);
                    } else if (JSONParseUtils.isSuccessRequest(context, response)) {
                        Tip.showToast(context, R.string.register_success);
                        // The new account is held as a UserInfo with the typed email, the password
                        // and the empty show name.
                        UserInfo userInfo = new UserInfo();
                        userInfo.setShowName(showName);
                        userInfo.setUserAccount(name);
                        userInfo.setPassWord(password);
                        // SERVER_URL is a static field, so this reassignment is seen by every
                        // later reader in the process, not just this screen.
                        Config.SERVER_URL = "http://api.home.example:80/services/ajax.html";
                        Preferences.setParam(mContext, name, "");
                        // The account goes both to the in-memory RevogiData instance and, as JSON
                        // from JoinJson, to the accountInfo preference, so both copies match after
                        // registration.
                        RevogiData.getInstance().setUserInfo(userInfo);
                        Preferences.setParam(mContext, "accountInfo", JoinJson.joinUserInfoJson(userInfo));
                        // Result code 100 is set before finishing so the launching activity
                        // receives it in its result callback.
                        setResult(100);
                        StaticUtils.exitAnimation(mContext);
                        defaultFinish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
