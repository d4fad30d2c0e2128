/*
 * Shows the log-in and register buttons. Login opens LoginActivity with an "isFromRegister" flag;
 * register opens RegisterActivity for a result and, when it reports success, opens login with the
 * flag set. A local broadcast receiver registered in onCreate closes this screen when
 * "exit_account_action" arrives, and onDestroy unregisters it.
 */
package com.torrerel.home.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.tool.StaticUtils;

/**
 * Logged-out landing screen: leads to log in or to register, and closes once a login succeeds
 * (LoginActivity sends "exit_account_action").
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for RegisterActivity, matched together with REGISTER_OK in onActivityResult.
     */
    private static final int REGISTER_REQUEST_CODE = 100;
    /**
     * Result code RegisterActivity sets after a new account was created.
     */
    private static final int REGISTER_OK = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.home_login_btn).setOnClickListener(this);
        findViewById(R.id.home_register_btn).setOnClickListener(this);
        // Registered here and removed in onDestroy, so the receiver lives exactly as long as the
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mExitReceiver, new IntentFilter("exit_account_action"));
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_home);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons get this listener, so every other click is the register button.
        if (v.getId() == R.id.home_login_btn) {
            startLogin(false);
        } else {
            startActivityForResult(new Intent(this, RegisterActivity.class), REGISTER_REQUEST_CODE);
            StaticUtils.enterAnimation(this);
        }
    }

    /**
     * LoginActivity reads its extras unconditionally, so a bundle is always passed.
     */
    private void startLogin(boolean isFromRegister) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromRegister", isFromRegister);
        startActivity(LoginActivity.class, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new account is left in RevogiData; LoginActivity logs it in at once.
        if (requestCode == REGISTER_REQUEST_CODE && resultCode == REGISTER_OK) {
            startLogin(true);
        }
    }

    /**
     * Field initialisers run before onCreate, so the receiver already exists when it is
     * registered.
     */
    private BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes this screen so it does not remain in the back stack after a login.
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mExitReceiver);
    }
}
