/*
 * Shows the actions of one sensor rule and routes each tap. The rule comes from the RULE_BEAN
 * extra, its first action is adjusted for a message notification, and the rule is handed to
 * AddActionsListAdapter. Tapping the message entry returns the rule at once. Tapping a device
 * entry opens a detail screen with request code 2, and a result of 1 from that screen is passed
 * back as RESULT_OK before this screen closes.
 */
package com.torrerel.home.activity.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.adapter.sensor.AddActionsListAdapter;
import com.torrerel.home.bean.SensorSceneBean;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.MyTitleBar;

/**
 * 添加动作的现实的主界面
 */
public class AddActionsActivity extends BaseActivity {

    /**
     * 选择了第几项Item
     */
    public static final  String         SELECT_ACTIONS_POSITION = "SELECT_ACTIONS_POSITION";
    @Bind(R.id.add_actions_title) MyTitleBar    titleBar;
    @Bind(R.id.add_actions_lv)    RecyclerView     mRecyclerView;
    /**
     * The rule under edit; every tap changes this object, and it is what gets returned to the
     * caller.
     */
    private                       SensorSceneBean.RuleBean mRuleBean;

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_sensor_add_actions);

    }

    @Override
    protected void setTitleBar() {
        titleBar.initViewsVisible(true, true, false, false, false, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.add_actions));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                defaultFinish();
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inits();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only request 2 is handled, and only with result 1, which a detail screen sends after
        // saving; other results keep this screen open.
        switch (requestCode) {
            case 2:
                //详情页保存后直接返回
                if (resultCode == 1) {
                    setResult(RESULT_OK, data);
                    defaultFinish();
                }
                break;

            default:
                break;
        }

    }

    private void inits() {
        mRuleBean = getIntent().getParcelableExtra("RULE_BEAN");
        // An index 0 entry with an empty tagsn is treated as the message slot. For serial
        // TUCH000000000000 that slot is removed, e.g. [msg, lamp] becomes [lamp]. For other
        // serials a message entry is inserted at 0 when the list is empty or starts with a
        // non-empty tagsn, e.g. [lamp] becomes [msg, lamp].
        if (mRuleBean.getSn().equals("TUCH000000000000")) {
            //双向触碰移除消息通知。
            if (mRuleBean.getDoX().size() != 0 && mRuleBean.getDoX().get(0).getTagsn().equals("")) {
                mRuleBean.getDoX().remove(0);
            }
        } else {
            //其余没有消息通知则加上。
            if (mRuleBean.getDoX().size() != 0 && !mRuleBean.getDoX().get(0).getTagsn().equals("") || mRuleBean.getDoX().size() == 0) {
                SensorSceneBean.DoBean doBean = new SensorSceneBean.DoBean();
                doBean.setName(getString(R.string.message_push));
                mRuleBean.getDoX().add(0, doBean);
            }
        }


        AddActionsListAdapter mAdapter = new AddActionsListAdapter(mContext, mRuleBean);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setCallBackListener(new AddActionsListAdapter.CallBack() {
            @Override
            public void onItemClick(int position) {
                // The position indexes getDoX directly. For serials other than TUCH000000000000,
                // position 0 is the message slot: it is flagged as added and as a message, and the
                // rule returns without any detail screen.
                SensorSceneBean.DoBean doBean = mRuleBean.getDoX().get(position);
                //消息通知的触发设置。
                if ((position == 0) & (!mRuleBean.getSn().equals("TUCH000000000000"))) {
                    doBean.setAdd(true);
                    doBean.setMsg(true);
                    //同时直接保存退出。
                    setResult(RESULT_OK, intent());
                    defaultFinish();
                    StaticUtils.enterAnimation(AddActionsActivity.this);
                    return;
                }


                // Types 1 and 6 share the socket screen and type 3 opens the melody light screen;
                // other types ignore the tap.
                int type = doBean.getDeviceType();
                switch (type) {
                    case 1:
                    case 6:
                        //插座
                        startDetailActivity(position, AddActionsPowerDetailActivity.class);
                        break;
                    case 3:
                        //旋律灯
                        startDetailActivity(position, AddActionsMelodyLightDetailActivity.class);
                        break;
                    default:
                }


            }
        });

    }


    /**
     * The detail screen edits the entry at this position and returns the whole rule under
     * RULE_BEAN, which onActivityResult then forwards.
     */
    private void startDetailActivity(int position, Class aClass) {
        Intent intent = new Intent();
        intent.setClass(this, aClass);
        Bundle bundle = new Bundle();
        bundle.putInt(SELECT_ACTIONS_POSITION, position);
        bundle.putParcelable("RULE_BEAN", mRuleBean);
        intent.putExtras(bundle);
        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
        StaticUtils.enterAnimation(this);
    }


    /**
     * Reuses the launching intent and replaces its RULE_BEAN extra with the edited rule, so the
     * caller reads the changes under the same key.
     */
    private Intent intent() {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("RULE_BEAN", mRuleBean);
        intent.putExtras(bundle);
        return intent;
    }


}
