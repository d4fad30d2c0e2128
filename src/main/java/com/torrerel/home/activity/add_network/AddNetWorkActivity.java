/*
 * Guides the user through putting a device into pairing mode, then starts the chosen pairing path.
 * onCreate resolves the device's model mark, either from a DeviceSnInfo extra or by matching the
 * first nine SN characters against deviceInfo.xml. It reads the addNetType preference and picks
 * the flashing animation and prompt from both. The bottom button then opens an AP or SmartLink
 * screen or, in PLC mode, runs a UDP broadcast search through mHandler. The search result opens
 * SearchDeviceActivity or a firmware update prompt, and the found device is kept in info for
 * startNextActivity.
 */
package com.torrerel.home.activity.add_network;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceSnInfo;
import com.torrerel.home.bean.UdpDeviceInfo;
import com.torrerel.home.dialog.CustomDialog;
import com.torrerel.home.dialog.CustomPopupWindow;
import com.torrerel.home.service.UdpBroadCast2;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.Tip;
import com.torrerel.home.tool.logger.ILogger;
import com.torrerel.home.view.MyTitleBar;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNetWorkActivity extends BaseActivity {

	/**
	 * Extra key for the raw SN, read only when the extras hold no deviceSnInfo.
	 */
	public static final String SN_KEY = "sn_key";
	@Bind(R.id.add_net_titleBar)
	MyTitleBar mMyTitleBar;
	@Bind(R.id.add_plc_title)
	TextView addPlcTitle;
	@Bind(R.id.add_network_prompt)
	TextView addNetworkPrompt;
	@Bind(R.id.device_icon_iv)
	ImageView deviceIconIv;
	@Bind(R.id.show_me_tv)
	TextView showMeTv;

	private UdpBroadCast2 udpBroadcast;
	/**
	 * After onCreate this holds the model mark from DeviceSnInfo, not the raw SN; every substring
	 * check below reads the mark.
	 */
	private String mSn = "";
	private int mType = 0;
	/**
	 * Drawable id of the flashing animation chosen in onCreate and started in onResume.
	 */
	private int mAnimRId;
	/**
	 * Timeouts since the last reset; reaching 3 stops the search.
	 */
	private int mTimeOutCount = 0;
	/**
	 * Last device reported by SEARCH_END. startNextActivity and onActivityResult read it, so they
	 * rely on a finished search.
	 */
	UdpDeviceInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTint(mContext,R.color.background);
		Bundle bundle = getIntent().getExtras();
		DeviceSnInfo deviceSnInfo = (DeviceSnInfo) bundle.getSerializable("deviceSnInfo");
		if (deviceSnInfo == null) {
			// The raw SN needs at least 9 characters, or the substring below throws.
			mSn = bundle.getString(SN_KEY, "");
			// 按SN前9位（设备型号）匹配设备信息
			String mark = mSn.substring(0, 9);
			List<DeviceSnInfo> deviceSnInfoList = StaticUtils.parse(this, "deviceInfo.xml");

			// The first entry whose mark equals the prefix, ignoring case, is used.
			for (DeviceSnInfo sn : deviceSnInfoList) {
				if (sn.mMarkSn.equalsIgnoreCase(mark)) {
					deviceSnInfo = sn;
					break;
				}
			}
		}
		// 设备型号标识
		mSn = deviceSnInfo.mMarkSn;
		// 添加设备方式 0:AP模式 1:SmartLink模式 2:PLC
		mType = (int) Preferences.getParam(mContext, "addNetType", 0);

		if (mType == 2) {
			// 设置设备闪烁动画
			mAnimRId = R.drawable.plc_flashing;
			// 显示查看示意入口
			showMeTv.setVisibility(View.VISIBLE);
		} else if (mType == 0) {
			// Index 3 and index 6 of the mark choose the AP animation: blue only when they are 1
			// and 2. For example, SRW101101 has 1 at index 3 and 1 at index 6, so it gets green.
			if (mSn.substring(6, 7).equals("2") && mSn.substring(3, 4).equals("1")) {
				mAnimRId = R.drawable.ap_blue_flashing;
			} else {
				mAnimRId = R.drawable.ap_green_flashing;
			}
		} else {
			// Reached for every type other than 0 and 2. Only the exact mark SRW101101 uses the
			// green animation.
			if (mSn.equals("SRW101101")) {
				mAnimRId = R.drawable.smart_link_green_flashing;
			} else {
				mAnimRId = R.drawable.smart_link_flashing;
			}
		}
		// 设置配网提示
		if (mType == 2) {
			addNetworkPrompt.setText(R.string.add_network_prompt);
			addPlcTitle.setText(R.string.add_plc_title);
		} else {
			// Outside PLC mode, marks starting with SPW get their own prompt text.
			if (mSn.substring(0, 3).equals("SPW")) {
				addNetworkPrompt.setText(R.string.melody_add_net);
			} else {
				addNetworkPrompt.setText(R.string.add_net_work_title);
			}
		}

		// 设置主界面的图标
		deviceIconIv.setImageDrawable(getResources().getDrawable(StaticUtils.setBackGroundResource(deviceSnInfo.imagePath + "b")));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The animation is set as the background behind the device image and restarted on each
		// resume. mAnimRId must be an animation drawable, or the cast below fails.
		deviceIconIv.setBackgroundResource(mAnimRId);
		AnimationDrawable animDrawable = (AnimationDrawable) deviceIconIv.getBackground();
		animDrawable.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only the socket is closed; the object stays, so a later START_SEND_DUP reuses it instead
		// of creating a new one.
		if (udpBroadcast != null) {
			udpBroadcast.closeUdpSocket();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending 1500 ms retry so it cannot fire after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void getLayout() {
		setContentView(R.layout.activity_add_net);
	}

	@Override
	protected void setTitleBar() {
		// Only the left button is shown, and it acts like the system back key.
		mMyTitleBar.initViewsVisible(true, false, false, false, false, false);
		mMyTitleBar.setLeftIcon(R.drawable.signup_arrow_select);
		mMyTitleBar.setAppBackgroundColor(R.color.background);
		mMyTitleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
			@Override
			public void onLeftButtonClick(View v) {
				onBackPressed();
			}
		});
	}

	@OnClick({ R.id.bottom_add_net_bt, R.id.show_me_tv })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bottom_add_net_bt:
			if (mType == 0) {
				Bundle bundle = new Bundle();
				String name = "";
				// In AP mode, SwitchConnectActivity gets one of two fixed network names: one for
				// marks starting with SPW1, the other for all remaining marks.
				if (mSn.substring(0, 4).equals("SPW1")) {
					name = "MelodyLight";
				} else {
					if (mSn.substring(3, 4).equals("6")) {
						name = "HOUSMART";
					} else {
						name = "HOUSMART";
					}
				}
				bundle.putString(SwitchConnectActivity.NAME_KEY, name);// 切换Wifi名称
				startActivity(SwitchConnectActivity.class, bundle);
			} else if (mType == 1) {
				startActivity(ConnectWlanActivity.class);
			} else if (mType == 2) {
				// PLC mode opens no screen here; the handler runs the broadcast search.
				mHandler.sendEmptyMessage(UdpBroadCast2.START_SEND_DUP);
			}
			break;
		case R.id.show_me_tv:
			// The popup variant depends on whether index 3 of the mark is 6. The window is dimmed
			// to 0.5 alpha while the popup shows and restored to 1 by its dismiss listener.
			final CustomPopupWindow popupWindow = new CustomPopupWindow(this, mSn.substring(3, 4).equals("6"));
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			popupWindow.mOkGoItTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					popupWindow.dismiss();
				}
			});

			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
			backgroundAlpha(0.5f);
			break;
		}
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// START_SEND_DUP starts or retries the broadcast search; the socket is created once and
			// reused.
			case UdpBroadCast2.START_SEND_DUP:
				if (udpBroadcast == null) {
					udpBroadcast = new UdpBroadCast2(mContext);
				}
				Tip.showLoadDialog(mContext);
				udpBroadcast.SearchDev(mHandler, "255.255.255.255", mSn);
				break;
			// SEARCH_END carries the device that was found. Ver must parse as a float and SN must
			// have at least 4 characters, otherwise parsing throws.
			case UdpBroadCast2.SEARCH_END:
				Tip.closeLoadDialog();
				info = (UdpDeviceInfo) msg.obj;
				ILogger.d(info);
				float version = Float.parseFloat(info.getVer());
				String markSn = info.getSn().substring(0, 4);
				// Example: an SN starting with SWP1 and Ver 1.0 goes to the next screen. With Ver
				// 0.9, or any prefix other than SRP1, SWP1 or SWP6, the update prompt shows
				// instead.
				if ("SRP1".equals(markSn) && version >= 1.0f) {
					startNextActivity();
				} else if (("SWP1".equals(markSn) || "SWP6".equals(markSn)) && version >= 1.0f) {
					startNextActivity();
				} else {
					updatePrompt(info.getName(), info.getSn(), info.getUrl());
				}
				break;
			// TIME_OUT is a timeout. The search is retried every 1.5 s, and on the third timeout
			// the counter resets, a toast is shown and the search stops.
			case UdpBroadCast2.TIME_OUT:
				mTimeOutCount++;
				/* 超过重试次数，停止 */
				if (mTimeOutCount >= 3) {
					mTimeOutCount = 0;
					Tip.closeLoadDialog();
					Tip.showToast(mContext, R.string.time_out);
					return false;
				}
				mHandler.sendEmptyMessageDelayed(UdpBroadCast2.START_SEND_DUP, 1500);
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Passes the found device's url and SN to SearchDeviceActivity; info must already be set by
	 * SEARCH_END.
	 */
	private void startNextActivity() {
		Bundle bundle = new Bundle();
		bundle.putString(SearchDeviceActivity.DEVICE_URL_KEY, info.getUrl());
		bundle.putString(SearchDeviceActivity.DEVICE_SN_KEY, info.getSn());
		startActivity(SearchDeviceActivity.class, bundle);
	}
	
	/**
	 * @description : 固件升级提示
	 */
	public void updatePrompt(final String name, final String sn, final String ip) {
		// The device url arrives as ip. Confirming opens UpdateDeviceActivity for that device;
		// cancel only closes the dialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(R.string.update_message);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				UpdateDeviceActivity.updateDeviceStartActivity(mContext, name, sn, ip);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		CustomDialog customDialog = builder.create();
		customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface anInterface) {
			}
		});
		customDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 888 from a started activity moves on to SearchDeviceActivity with the device
		// from the last search.
		if (resultCode == 888) {
			startNextActivity();
		}
	}

	/**
	 * @description : 重启模块
	 * @param context
	 * @param ip
	 * @param sn
	 * @param interfaceCode
	 */
	public void restDevice(Activity context, String ip, String sn, int interfaceCode) {
		// The reply body is ignored; the next screen is opened from onFinish.
		RequestClient.restDeviceLocal(context, ip, sn, interfaceCode, new RequestCallback<JSONObject>() {
			@Override
			public void onResponse(JSONObject response)throws JSONException {
			}
			@Override
			public void onFinish() {
				super.onFinish();
				startNextActivity();
			}
		});
	}
}
