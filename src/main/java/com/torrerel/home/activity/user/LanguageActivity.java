/*
 * Shows the app's languages as a list with a tick on the selected row and applies a new choice
 * when OK is pressed. onCreate turns the saved language code into a row index. Row clicks only
 * move that index, and the title bar's OK button saves the code, applies it and restarts
 * MainActivity. The back button leaves the saved language unchanged.
 */
package com.torrerel.home.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.adapter.base.CommonAdapter;
import com.torrerel.home.adapter.base.ViewHolder;
import com.torrerel.home.lib.Config;
import com.torrerel.home.tool.LanguageUtil;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.logger.ILogger;
import com.torrerel.home.view.MyTitleBar;

import java.util.Arrays;
import java.util.List;

public class LanguageActivity extends BaseActivity {

    @Bind(R.id.language_lv)
    ListView mLanguageLv;
    /**
     * One index is used both for the rows of R.array.languageArray and for Config.LANGUAGE_ARRAY,
     * so the two must line up entry for entry and the string array must not be longer.
     */
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved code is read under "languages3", with 100 as the default when nothing is
        // saved. If no entry in LANGUAGE_ARRAY equals the code, position stays 0 and the first row
        // is ticked.
        int language = (Integer) Preferences.getParam(mContext, "languages3", 100);
        for (int i=0;i< Config.LANGUAGE_ARRAY.length;i++){
            if(Config.LANGUAGE_ARRAY[i]==language){
                position = i;
                break;
            }
        }
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.languageArray));
        final CommonAdapter<String> adapter = new CommonAdapter<String>(mContext,list,R.layout.item_language) {
            @Override
            public void convert(ViewHolder holder, String item) {
                holder.setText(R.id.item_language_name_tv,item);
                // The tick is shown only on the row whose index equals position; recycled rows are
                // re-evaluated each time convert runs.
                holder.setVisible(R.id.item_language_tick_iv,LanguageActivity.this.position==holder.getPosition());
            }
        };
        mLanguageLv.setAdapter(adapter);
        mLanguageLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is held only in memory. notifyDataSetChanged re-runs convert for the
                // visible rows, so the tick moves to the clicked row.
                LanguageActivity.this.position = position;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_language);
    }

    @Override
    protected void setTitleBar() {
        super.setTitleBar();
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.language_titleBar);
        titleBar.initViewsVisible(true, true, true, false, true, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.language));
        titleBar.setRightTitle(getString(R.string.ok));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View v) {
                ILogger.d("语言类型====" + Config.LANGUAGE_ARRAY[position]);
                // The code is saved before initLanguage runs, so initLanguage applies the new
                // choice.
                Preferences.setParam(mContext, "languages3", Config.LANGUAGE_ARRAY[position]);
                LanguageUtil.initLanguage(mContext);
                Intent intent = new Intent();
                intent.setClass(mContext, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity
                // in the task, including this one, so the app reopens at the main screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                // The saved avatar is passed on as the "avatar" extra, as an empty string when
                // none is saved.
                String userPic = (String) Preferences.getParam(mContext, "user_avatar", "");
                bundle.putString("avatar", userPic);
                intent.putExtras(bundle);
                startActivity(intent);
                StaticUtils.exitAnimation(mContext);
            }
        });
    }
}
