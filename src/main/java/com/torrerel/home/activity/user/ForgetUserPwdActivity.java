/*
 * Lets a user reset a forgotten password in two steps: request a verification code for an email
 * address, then submit that code with a new password typed twice. BaseActivity hooks getLayout and
 * setTitleBar supply the layout and title bar, and onCreate expects the bound fields to be set
 * once super.onCreate returns. Each of the three watched inputs shows its clear button only while
 * it holds text, kept in step by MyTextWatcher and onFocusChange. errorHintTv is the one shared
 * message line: validation failures show it, and any edit to a watched field hides it. Server
 * replies come back through RequestCallback and are reported in a dialog or toast.
 */
package com.torrerel.home.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.net.JoinJson;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.Tip;
import com.torrerel.home.view.MyTitleBar;

import org.json.JSONObject;

/**
 * 忘记密码界面
 */
public class ForgetUserPwdActivity extends BaseActivity implements View.OnFocusChangeListener {
    @Bind(R.id.email_clean_btn)
    Button emailCleanBtn;
    /**
     * One line is shared by every validation message, so a newer message replaces an older one.
     */
    @Bind(R.id.error_hint_tv)
    TextView errorHintTv;
    @Bind(R.id.email_btn)
    EditText emailEt;
    @Bind(R.id.code_et)
    EditText codeEt;
    @Bind(R.id.password_et)
    EditText passwordEt;
    @Bind(R.id.confirm_password_btn)
    EditText confirmPasswordEt;
    @Bind(R.id.confirm_password_clean_btn)
    Button confirmPasswordCleanBtn;
    @Bind(R.id.password_clean_btn)
    Button passwordCleanBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each watcher keeps its own EditText, so afterTextChanged can pick the matching clear
        // button by reference. codeEt gets no watcher, so typing the code neither hides the error
        // hint nor toggles a button.
        emailEt.addTextChangedListener(new MyTextWatcher(emailEt));
        passwordEt.addTextChangedListener(new MyTextWatcher(passwordEt));
        confirmPasswordEt.addTextChangedListener(new MyTextWatcher(confirmPasswordEt));
        //设置焦点监听事件
        emailEt.setOnFocusChangeListener(this);
        passwordEt.setOnFocusChangeListener(this);
        confirmPasswordEt.setOnFocusChangeListener(this);
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_forget_user_pwd);
    }

    @Override
    protected void setTitleBar() {
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.forget_pwd_titleBar);
        titleBar.initViewsVisible(true, true, false, false, false, false);
        titleBar.setAppTitle(getString(R.string.forget_password));
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * These ids must match the ones the view binder attaches listeners to, or a click never
     * reaches this switch.
     */
    @OnClick({R.id.getCodePwd_btn,R.id.email_clean_btn,R.id.password_clean_btn,R.id.confirm_password_clean_btn,R.id.sendPwd_btn})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.getCodePwd_btn:
                //获取验证码
                verifyRegisterInfo();
                break;
            case R.id.email_clean_btn:
                // Setting empty text fires the field's watcher, which hides both the clear button
                // and the error hint.
                emailEt.setText("");
                break;
            case R.id.password_clean_btn:
                passwordEt.setText("");
                break;
            case R.id.confirm_password_clean_btn:
                confirmPasswordEt.setText("");
                break;
            case R.id.sendPwd_btn:
                //修改密码
                String email = emailEt.getText().toString();
                String code = codeEt.getText().toString();
                String newPassword = passwordEt.getText().toString();
                String confirmPassword = confirmPasswordEt.getText().toString();
                // The empty check comes first, so matchEmail never receives "".
                if (!email.isEmpty() && StaticUtils.matchEmail(email)) {
                    if (code.isEmpty()) {
                        errorHintTv.setVisibility(View.VISIBLE);
                        errorHintTv.setText(R.string.please_input_code);
                    } else if (newPassword.isEmpty()) {
                        errorHintTv.setVisibility(View.VISIBLE);
                        errorHintTv.setText(R.string.signup_password_empty);
                    } else if (!newPassword.equals(confirmPassword)) {
                        errorHintTv.setVisibility(View.VISIBLE);
                        errorHintTv.setText(R.string.register_password_different);
                    } else {
                        // The code is only checked for being non-empty; whether it is correct is
                        // left to the server's reply.
                        changeUserPwd(this, email, code, newPassword);
                    }
                } else {
                    errorHintTv.setVisibility(View.VISIBLE);
                    errorHintTv.setText(R.string.please_email_right);
                }
                break;
        }
    }

    /**
     * 验证用户注册信息
     */
    private void verifyRegisterInfo() {
        String email = emailEt.getText().toString();
        // Uses the same email rule as the sendPwd_btn path, so a failure shows the same
        // please_email_right message.
        if (!email.isEmpty() && StaticUtils.matchEmail(email)) {
            sendPwdCode(this, email);
        } else {
            errorHintTv.setVisibility(View.VISIBLE);
            errorHintTv.setText(R.string.please_email_right);
        }
    }

    //焦点监听事件
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The clear button shows only when the field gains focus while holding text; losing focus
        // always hides it. afterTextChanged, by contrast, shows it on any non-empty edit, whatever
        // the focus.
        switch (v.getId()) {
            case R.id.email_btn:
                if (hasFocus && !emailEt.getText().toString().isEmpty()) {
                    emailCleanBtn.setVisibility(View.VISIBLE);
                } else {
                    emailCleanBtn.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.password_et:
                if (hasFocus && !passwordEt.getText().toString().isEmpty()) {
                    passwordCleanBtn.setVisibility(View.VISIBLE);
                } else {
                    passwordCleanBtn.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.confirm_password_btn:
                if (hasFocus && !confirmPasswordEt.getText().toString().isEmpty()) {
                    confirmPasswordCleanBtn.setVisibility(View.VISIBLE);
                } else {
                    confirmPasswordCleanBtn.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    public class MyTextWatcher implements TextWatcher {
        private EditText editId;

        public MyTextWatcher(EditText id) {
            editId = id;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Fires before every change to a watched field, so the error hint disappears as soon
            // as the user starts correcting input.
            errorHintTv.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The fields are compared by reference, so each watcher toggles only the button that
            // belongs to its own EditText.
            if (editId == emailEt) {
                if (s.length() == 0) {
                    emailCleanBtn.setVisibility(View.INVISIBLE);
                } else {
                    emailCleanBtn.setVisibility(View.VISIBLE);
                }
            } else if (editId == passwordEt) {
                if (s.length() == 0) {
                    passwordCleanBtn.setVisibility(View.INVISIBLE);
                } else {
                    passwordCleanBtn.setVisibility(View.VISIBLE);
                }
            } else if (editId == confirmPasswordEt) {
                if (s.length() == 0) {
                    confirmPasswordCleanBtn.setVisibility(View.INVISIBLE);
                } else {
                    confirmPasswordCleanBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void sendPwdCode(final Activity context, final String userName) {
        RequestClient.setBackUserPwd(context, userName, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optInt returns 0 when "code" is missing or not numeric, so such a reply counts
                // as a failure.
                int code = response.optInt("code");
                if (200==code) {
                    StaticUtils.showCustomDialog(context, R.string.send_success);
                } else {
                    StaticUtils.showCustomDialog(context, R.string.send_failure);
                }
            }
        });
    }

    private void changeUserPwd(final Activity context, final String account, String auth, final String newPwd) {
        RequestClient.setEditUserForgetPwd(context, account, auth, newPwd, new RequestCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject response) {
                // The reply can arrive after the user has left the screen; in that case no toast,
                // dialog or finish runs.
                if (!isFinishing()) {
                    if (JSONParseUtils.isSuccessRequest(context, true, response)) {
                        // 密码更新成功
                        Tip.showToast(context, R.string.amend_succeed);
                        UserInfo userInfo = RevogiData.getInstance().getUser(context);
                        // only the stored user of this account (there is none before a first login)
                        if (userInfo != null && account.equals(userInfo.getUserAccount())) {
                            // Keeps the stored credentials in step with the new password by
                            // updating both the in-memory user and the persisted "accountInfo"
                            // JSON. The account match is exact, so an email typed with different
                            // letter case leaves the stored user unchanged.
                            userInfo.setPassWord(newPwd);
                            RevogiData.getInstance().setUserInfo(userInfo);
                            String jsonParam = JoinJson.joinUserInfoJson(userInfo);
                            Preferences.setParam(ForgetUserPwdActivity.this, "accountInfo", jsonParam);
                        }
                        // Only a successful change closes the screen; on failure the inputs stay
                        // filled so the user can retry.
                        finish();
                    } else {
                        // 密码更新失败
                        StaticUtils.showCustomDialog(context, R.string.amend_failed);
                    }
                }
            }
        });
    }
}
