/*
 * Settings screen for one light device, received as the serializable "esi_Device_Info" extra and
 * kept in mDeviceInfo as the screen's cached state. init shows the name and save-colour toggle
 * from that cache, then asks the device for its current light state and refreshes the toggle. The
 * save-colour toggle and rename change the view at once and send the request. They then either
 * commit the new value into mDeviceInfo or put the view back from it. onResume shows the update
 * row when a newer version exists, onActivityResult records a finished update, and a confirmed
 * factory reset returns to MainActivity.
 */
package com.torrerel.home.activity.melody_light;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.MainActivity;
import com.torrerel.home.activity.add_network.UpdateDeviceActivity;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.activity.plug.DevicesAboutActivity;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.dialog.CustomDialog;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.EditNameControl;
import com.torrerel.home.view.MyTitleBar;
import com.torrerel.home.view.toggleButton.ToggleButton;
import com.common.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卉灯设置
 *
 */
public class MelodyLightDeviceSettingActivity extends BaseActivity {
	/**
	 * Stays null until after super.onCreate, so getLayout and setTitleBar, which
	 * BaseActivity.onCreate calls, must not use it.
	 */
	DeviceInfo mDeviceInfo;
	@Bind(R.id.light_setting_titleBar)
	MyTitleBar titleBar;
	@Bind(R.id.light_device_setting_name)
	TextView lightDeviceSettingName;
	@Bind(R.id.light_device_setting_version_tv)
	TextView lightDeviceSettingVersionTv;// 当前版本号
	CustomDialog customDialog;
	@Bind(R.id.light_device_setting_current)
	TextView lightDeviceSettingCurrent;
	@Bind(R.id.light_device_setting_newVersion_tv)
	TextView lightDeviceSettingNewVersionTv;
	@Bind(R.id.light_device_setting_save_color)
	ToggleButton lightDeviceSettingSaveColor;
	@Bind(R.id.light_device_setting_update)
	TextView lightUpdateTv;//更新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() is null when the launcher passed no extras, so every launch must include
		// this key.
		mDeviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable("esi_Device_Info");
		init();
	}

	private void init() {
		// The cached state shows first so the toggle has a value while the query below is in
		// flight; getLightStateInfo must not be null here.
		lightDeviceSettingName.setText(mDeviceInfo.getName());
		// 保存色彩
		if (mDeviceInfo.getLightStateInfo().getSave() == 1) {
			lightDeviceSettingSaveColor.toggleOn();
		} else {
			lightDeviceSettingSaveColor.toggleOff();
		}
		// Opened from the device list the light's state was never asked for: it is asked here (cmd 534)
		RequestClient.queryLightState(mContext, mDeviceInfo.isRound(), mDeviceInfo.getLocalIp(), mDeviceInfo.getSn(), new RequestCallback<JSONObject>(false, true) {
			@Override
			public void onResponse(JSONObject response) throws JSONException {
				// Only a successful reply replaces the cached light state; on failure the toggle
				// keeps the cached value.
				if (JSONParseUtils.isSuccessRequest(mContext, response)) {
					mDeviceInfo.setLightStateInfo(JSONParseUtils.parseLightStateInfo(response));
					lightDeviceSettingSaveColor.setToggle(mDeviceInfo.getLightStateInfo().getSave() == 1);
				}
			}
		});

		// 保存色彩
		lightDeviceSettingSaveColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the toggle before the request, then reads it back: a toggle that was on
				// becomes off and sends save 0.
				if (lightDeviceSettingSaveColor.getToggleOn()) {
					lightDeviceSettingSaveColor.setToggleOff();
				} else {
					lightDeviceSettingSaveColor.setToggleOn();
				}
				final int save = lightDeviceSettingSaveColor.getToggleOn() ? 1 : 0;
				// The cached disco value is sent unchanged so only the save setting differs.
				RequestClient.setLightSystemInfo(mContext, mDeviceInfo.isRound(), mDeviceInfo.getLocalIp(), mDeviceInfo.getSn(), mDeviceInfo.getLightStateInfo()
						.getDisco(), save, new RequestCallback<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) throws JSONException {
						if (JSONParseUtils.isSuccessRequest(mContext, response)) {
							// Committing here lets later requests send the new save value.
							mDeviceInfo.getLightStateInfo().setSave(save);
						} else {
							// Puts the toggle back: save 1 means it had just been turned on, so it
							// is turned off again.
							if (save == 1) {
								lightDeviceSettingSaveColor.setToggleOff();
							} else {
								lightDeviceSettingSaveColor.setToggleOn();
							}
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						// A network error reverts the toggle the same way as a refused reply.
						if (save == 1) {
							lightDeviceSettingSaveColor.setToggleOff();
						} else {
							lightDeviceSettingSaveColor.setToggleOn();
						}
					}

				});
			}
		});

	}

	@Override
	protected void setTitleBar() {
		super.setTitleBar();
		titleBar.initViewsVisible(true, true, false, false, false, false);
		titleBar.setAppTitle(getString(R.string.settings));
		titleBar.setLeftIcon(R.drawable.selector_back);
		titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
			@Override
			public void onLeftButtonClick(View view) {
				// Goes through BaseActivity.onBackPressed, so leaving uses the exit animation.
				onBackPressed();
			}
		});
	}

	@Override
	protected void getLayout() {
		setContentView(R.layout.activity_melody_light_device_setting);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes a reset dialog still open when the screen returns to the foreground.
		if (customDialog != null && customDialog.isShowing()) {
			customDialog.dismiss();
		}
		// 设备可更新
		if (mDeviceInfo.isRound()&&mDeviceInfo.getIsNewVer()) {
			lightDeviceSettingNewVersionTv.setVisibility(View.VISIBLE);
			lightDeviceSettingCurrent.setVisibility(View.GONE);
			lightUpdateTv.setVisibility(View.VISIBLE);
			// String concatenation turns the new version value into text for the label.
			String newVersion=""+mDeviceInfo.getNewVer();
			lightDeviceSettingNewVersionTv.setText(newVersion);
		} else {
			lightDeviceSettingNewVersionTv.setVisibility(View.GONE);
			lightDeviceSettingCurrent.setVisibility(View.VISIBLE);
			lightUpdateTv.setVisibility(View.GONE);
		}
		
		// Set on every resume. Android runs onActivityResult before onResume, so after it copies
		// the new version into the cache, this label shows that version.
		lightDeviceSettingVersionTv.setText(mDeviceInfo.getVer());
	}

	@OnClick({ R.id.light_device_setting_name_rl, R.id.light_device_setting_update, R.id.light_device_setting_about_rl, R.id.light_device_setting_reset })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.light_device_setting_name_rl:
			eventName(mDeviceInfo.getName());
			break;

		case R.id.light_device_setting_update:
			UpdateDeviceActivity.updateDeviceStartActivity(mContext, mDeviceInfo.getName(), mDeviceInfo.getSn(), mDeviceInfo.getLocalIp());
			break;

		case R.id.light_device_setting_about_rl:
			Bundle bundle2 = new Bundle();
			// Passes the device on under the same key this screen reads.
			bundle2.putSerializable("esi_Device_Info", mDeviceInfo);
			startActivity(DevicesAboutActivity.class, bundle2);
			break;
		case R.id.light_device_setting_reset:
			eventReset();
			break;
		default:
			break;
		}
	}

	/**
	 * 更新后返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 888 marks a finished update. The cache then has no pending version and its
		// current version becomes the new one, which onResume shows.
		if (resultCode == 888) {//主动更新后
			mDeviceInfo.setIsNewVer(false);
			mDeviceInfo.setVer(""+mDeviceInfo.getNewVer());
		}

	}

	/**
	 * 修改名字
	 */
	private void eventName(String plugName) {
		EditNameControl editNameControl = new EditNameControl(mContext, lightDeviceSettingName, plugName, R.string.edit_name).showDialog();
		editNameControl.onEditNameListener(new EditNameControl.EditNameListener() {
			@Override
			public void editName(String editName) {
				// Port 0 is passed with the new name.
				editPlugName(mContext, mDeviceInfo.getSn(), 0, editName);
			}
		});
	}

	/**
	 * 修改灯名
	 */
	public void editPlugName(Activity context, String sn, int port, String name) {
		// 完成界面修改
		lightDeviceSettingName.setText(name);
		// The label already shows the new name. A success copies it into mDeviceInfo, while a
		// refusal or error puts back the old name still held there.
		RequestClient.editDeviceName(context, sn, port, name, new RequestCallback<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (JSONParseUtils.isSuccessRequest(context, response)) {
					mDeviceInfo.setName(name);
				} else {// 修改失败，还原界面
					lightDeviceSettingName.setText(mDeviceInfo.getName());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				// 还原界面
				lightDeviceSettingName.setText(mDeviceInfo.getName());
			}
		});
	}

	/**
	 * 重置
	 */
	private void eventReset() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(R.string.factory_reset_hint);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 恢复出厂设置
				restDevice(MelodyLightDeviceSettingActivity.this, mDeviceInfo.getSn(), 2);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Kept in a field so onResume can dismiss it.
		customDialog = builder.create();
		customDialog.show();
	}

	/**
	 * 恢复出厂设置
	 */
	public void restDevice(final Activity context, String sn, int operation) {
		RequestClient.restDevice(context, sn, operation, new RequestCallback<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) throws JSONException {
				// Only a successful reset leaves the screen; on failure nothing here changes.
				if (JSONParseUtils.isSuccessRequest(context, response)) {
					Intent intent = new Intent();
					intent.setClass(mContext, MainActivity.class);
					// setFlags replaces any existing flags. With CLEAR_TOP and SINGLE_TOP, an
					// existing MainActivity in the task is reused, and the screens above it, this
					// one included, are finished.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					StaticUtils.exitAnimation(mContext);
				}
			}
		});
	}
}
