/*
 * Collects a feedback title and body and sends them to the server along with the device model, OS
 * release, app name and version, and the current locale. The title bar's right button starts the
 * submission: it checks the title first, then the content, and shows a dialog for the first one
 * that is empty. The server's reply decides the outcome: a toast and the screen closes, or a
 * failure dialog and the screen stays open.
 */
package com.torrerel.home.activity.user;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.Tip;
import com.torrerel.home.view.MyTitleBar;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助与反馈
 */
public class HelpAndFeedBackActivity extends BaseActivity {
    @Bind(R.id.help_title)
    EditText helpTitle;
    @Bind(R.id.help_content)
    EditText helpContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_help_and_feed_back);
    }

    @Override
    protected void setTitleBar() {
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.help_titleBar);
        titleBar.initViewsVisible(true, true, true, false, true, false);
        titleBar.setAppTitle(getString(R.string.help_and_feedback));
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setRightTitle(getString(R.string.submit));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View v) {
                // TextUtils.isEmpty treats only null or zero-length text as empty, so input made
                // of spaces alone passes this check.
                if (TextUtils.isEmpty(helpTitle.getText().toString())) {
                    StaticUtils.showCustomDialog(HelpAndFeedBackActivity.this, R.string.help_hint2);
                } else if (TextUtils.isEmpty(helpContent.getText().toString())) {
                    StaticUtils.showCustomDialog(HelpAndFeedBackActivity.this, R.string.help_hint3);
                } else {
                    sendFeedBackInfo(HelpAndFeedBackActivity.this,
                            helpTitle.getText().toString(),
                            helpContent.getText().toString(),
                            Build.MODEL, Build.VERSION.RELEASE,
                            StaticUtils.getAppNameAndVersion(HelpAndFeedBackActivity.this),
                            Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry());
                }
            }
        });
    }

    /**
     * Every detail arrives as a string already assembled by the caller; this method only forwards
     * it and handles the reply.
     */
    protected void sendFeedBackInfo(final Activity context, String title, String content, String model, String osVer, String appVer, String local) {
        RequestClient.sendHelpBackInfoServer(context, title, content, model, osVer, appVer, local, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if(JSONParseUtils.isSuccessRequest(context,false,response)){
                    Tip.showToast(mContext, R.string.help_hint4);
                    // The screen closes only on success; after a failure the typed text stays so
                    // it can be sent again.
                    finish();
                }else{
                    StaticUtils.showCustomDialog(mContext, R.string.help_hint5);
                }
            }
        });
    }
}
