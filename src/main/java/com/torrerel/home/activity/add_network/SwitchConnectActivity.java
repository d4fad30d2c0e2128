/*
 * Asks the user to join the device's own Wi-Fi, then finds the device by UDP broadcast and routes
 * it onward. A connectivity receiver checks whether the current SSID looks like a device access
 * point and sets the bottom button's text, and that text decides what a tap does. With "next" a
 * tap only shows a prompt dialog. Otherwise it starts a handler loop that searches and retries
 * until the third miss. A device at firmware 1.0 or higher goes on to ConnectWlanActivity, and an
 * older one is offered an update in UpdateDeviceActivity, whose success result shows a second
 * prompt that stays open.
 */
package com.torrerel.home.activity.add_network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.bean.UdpDeviceInfo;
import com.torrerel.home.dialog.CustomDialog;
import com.torrerel.home.service.UdpBroadCast;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.Tip;
import com.torrerel.home.tool.logger.ILogger;

public class SwitchConnectActivity extends BaseActivity {

    @Bind(R.id.search_tv)
    TextView searchTv;
    @Bind(R.id.ap_not_connected_bg)
    ImageView apNotConnectedBg;
    @Bind(R.id.bottom_switch_connect_bt)
    Button bottomConnectBt;
    /**
     * Device family name from the NAME_KEY extra. It fills the prompt strings and picks the
     * background image.
     */
    String mKey = "";
    private CustomDialog customDialog;
    public static String NAME_KEY = "name_key";
    /**
     * Becomes true once an update result comes back; after that neither onResume nor the receiver
     * dismisses the current dialog.
     */
    boolean isUpdatePlug = false;
    /**
     * Consecutive search misses. It is reset on each search tap and after the third miss.
     */
    private int mTimeOutCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry NAME_KEY, because mKey is dereferenced below.
        mKey = bundle.getString(NAME_KEY);
        searchTv.setText(String.format(getResources().getString(R.string.switch_plug), mKey));
        // Only these two names change the background; any other name keeps the layout's image.
        if (mKey.equals("HOUSMART")){
            apNotConnectedBg.setBackgroundResource(R.drawable.ap_not_connected_strip);
        }else if (mKey.equals("MelodyLight")){
            apNotConnectedBg.setBackgroundResource(R.drawable.ap_not_connected_light);
        }
        // Unregistered in onDestroy. The receiver runs on each connectivity change and rewrites
        // the button text.
        registerReceiver(mWifiChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_switch_connect);
    }

    @OnClick(R.id.bottom_switch_connect_bt)
    public void onClick() {

        // Text "next" means the phone is not on a device access point, so only the prompt is
        // shown; any other text (connect_ok, set by the receiver) starts a search.
        if (bottomConnectBt.getText().toString().equals(getString(R.string.next))) {
            switchWlan(0);  //0正常跳转弹框提示，1升级后跳转弹框提示
        } else {

            Tip.showLoadDialog(mContext);
            // Resetting gives each new tap three tries before the time-out toast.
            mTimeOutCount = 0;
            mHandler.sendEmptyMessage(UdpBroadCast.START_SEND_DUP);

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Closes the join prompt each time the screen comes back to the front, but keeps it after
        // an update so the user still sees the second message.
        if (customDialog != null && customDialog.isShowing()) {
            if (!isUpdatePlug) {
                customDialog.dismiss();
            }
        }
    }


    /**
     * mark picks the message: 0 uses switch_plug2 and 1 uses switch_again_plug2, both formatted
     * with mKey. The dialog is kept in customDialog so onResume and the receiver can close it.
     */
    public void switchWlan(final int mark) {

        CustomDialog.Builder builder = new CustomDialog.Builder(SwitchConnectActivity.this);
        builder.setMessage(mark == 0 ? String.format(getResources().getString(R.string.switch_plug2),mKey) : String.format(getResources().getString(R.string.switch_again_plug2),mKey));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
            }
        });
        customDialog = builder.create();
        customDialog.show();
    }

    private BroadcastReceiver mWifiChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connMana = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            // Only the Wi-Fi network's state counts; other network types never switch the button
            // to connect_ok.
            NetworkInfo info = connMana.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (null != info && info.isConnected()) {
                // Both sides are upper-cased and matched by substring, so an SSID such as
                // "revogi-plug-1a" becomes "REVOGI-PLUG-1A" and matches "REVOGI-PLUG".
                String currSSID = StaticUtils.getSSid(context).toUpperCase();
                if (currSSID.contains("HOUSMART".toUpperCase())
                        || currSSID.contains("HOUSMART".toUpperCase())
                        || currSSID.contains("MelodyLight".toUpperCase())
                        || currSSID.contains("Revogi-Plug".toUpperCase())
                        || currSSID.contains("Revogi-Strip".toUpperCase())) {


                    if ((customDialog != null) && customDialog.isShowing()) {
                        if (!isUpdatePlug) {
                            customDialog.dismiss();
                        }
                    }
                    // Reaching a device network closes the join prompt and arms the button to
                    // start the search.
                    bottomConnectBt.setText(R.string.connect_ok);


                } else {


                    // Any Wi-Fi that is not a device network puts the button back to "next".
                    bottomConnectBt.setText(R.string.next);
                }
            } else {

                bottomConnectBt.setText(R.string.next);
            }
        }
    };

    /**
     * The three message codes form a loop: START_SEND_DUP sends a search, TIME_OUT counts a miss
     * and retries after one second, SEARCH_END carries the found device.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Misses one and two resend the search after 1000 ms. The third closes the loading
                // dialog, shows time_out and resets the count to 0.
                case UdpBroadCast.TIME_OUT:
                    mTimeOutCount++;
                    if (mTimeOutCount >= 3) {
                        mTimeOutCount = 0;
                        Tip.closeLoadDialog();
                        Tip.showToast(mContext, R.string.time_out);
                    } else {
                        mHandler.sendEmptyMessageDelayed(UdpBroadCast.START_SEND_DUP, 1000);
                    }
                    break;
                case UdpBroadCast.START_SEND_DUP:
                    // Created on first use and then reused by every later search.
                    if (udpBroadcast == null) {
                        udpBroadcast = new UdpBroadCast();
                    }
                    udpBroadcast.SearchDev(mHandler, "255.255.255.255");
                    break;
                case UdpBroadCast.SEARCH_END:
                    // A reply that is not valid JSON carries no device info and counts as a miss.
                    if (msg.obj == null) {
                        mHandler.sendEmptyMessage(UdpBroadCast.TIME_OUT);
                        break;
                    }
                    Tip.closeLoadDialog();
                    UdpDeviceInfo udpDeviceInfo = (UdpDeviceInfo) msg.obj;
                    ILogger.d(udpDeviceInfo);
                    // getVer must hold a numeric string, since Float.parseFloat throws
                    // NumberFormatException otherwise.
                    float ver = Float.parseFloat(udpDeviceInfo.getVer());

                    // Both clauses require ver >= 1.0f, so the outcome depends on ver alone: "1.2"
                    // opens ConnectWlanActivity, and "0.9" leads to the update prompt whatever the
                    // serial.
                    if ((ver >= 1.0f) || (("SPW".equals(udpDeviceInfo.getSn().substring(0, 3)) && (ver >= 1.0f)))) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("deviceSnInfo", udpDeviceInfo);
                        startActivity(ConnectWlanActivity.class, bundle);
                    } else {
                        // The device's url is passed as the ip parameter.
                        updatePrompt(udpDeviceInfo.getName(), udpDeviceInfo.getSn(), udpDeviceInfo.getUrl());
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too; that method is not
            // overridden here.
            return false;
        }
    });
    private UdpBroadCast udpBroadcast;

    /**
     * OK closes the dialog and opens UpdateDeviceActivity for a result, passing name, sn and ip;
     * Cancel only closes. The new dialog replaces customDialog.
     */
    public void updatePrompt(final String name, final String sn, final String ip) {

        CustomDialog.Builder builder = new CustomDialog.Builder(SwitchConnectActivity.this);
        builder.setMessage(R.string.update_message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                UpdateDeviceActivity.updateDeviceStartActivity(mContext,name,sn,ip);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customDialog = builder.create();
        customDialog.show();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Android delivers this result before onResume, so setting isUpdatePlug first keeps
        // onResume from closing the prompt shown next.
        if (resultCode == UpdateDeviceActivity.UPDATE_DEVICE_RESULT_CODE) {
            isUpdatePlug = true;
            switchWlan(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mWifiChangedReceiver);
    }
}
