/*
 * Hosts four fragments for one device under a single container and switches between them with hide
 * and show transactions, driven by four radio buttons, while the title bar changes per tab.
 * onCreate reads the DeviceInfo from the launch intent, loads the song list, shows the saved or
 * first tab, registers a local broadcast receiver and starts MusicPlayService with the device's sn
 * and the songs. Before any click is handled, mInfo is copied back from the current fragment's
 * getPowerPlugInfo. Playback broadcasts feed a lazily built CurrentPlayPopupWindow or raise a
 * failure dialog.
 */
package com.torrerel.home.activity.melody_light;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.SongInfo;
import com.torrerel.home.dialog.CurrentPlayPopupWindow;
import com.torrerel.home.dialog.CustomDialog;
import com.torrerel.home.fragment.melody_light.LightColorFragment;
import com.torrerel.home.fragment.melody_light.LightMusicFragment;
import com.torrerel.home.fragment.melody_light.LightScheduleFragment;
import com.torrerel.home.fragment.melody_light.LightTimerFragment;
import com.torrerel.home.service.MusicLoader;
import com.torrerel.home.service.MusicPlayService;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.logger.ILogger;

import java.util.ArrayList;
import java.util.List;

public class MelodyLightMainActivity extends MelodyLightBaseActivity {
	@Bind(R.id.light_color_fragment_rb)
	RadioButton mColorFragmentRb;
	@Bind(R.id.light_music_fragment_rb)
	RadioButton mMusicFragmentRb;
	@Bind(R.id.light_timer_fragment_rb)
	RadioButton mTimerFragmentRb;
	@Bind(R.id.light_schedule_fragment_rb)
	RadioButton mScheduleFragmentRb;
	@Bind(R.id.light_title_name_tv)
	TextView lightTitleNameTv;
	@Bind(R.id.light_playing_tv)
	TextView lightPlayingTv;
	@Bind(R.id.light_title_right_tv)
	TextView lightTitleRightTv;
	/**
	 * Starts true, so all tabs can be checked when no device info is given; init sets it from
	 * getLine() == 1. It only gates the radio checks for indices 0, 2 and 3.
	 */
	private boolean isLine = true;  
	/**
	 * Index 0 to 3 of the tab on screen; saved as "position" and read back in init.
	 */
	int mIndex = 0;

	private FragmentManager manager;
	private LightColorFragment mColorFragment;
	private LightMusicFragment mMusicFragment;
	private LightTimerFragment mTimerFragment;
	private LightScheduleFragment mScheduleFragment;
	/**
	 * Device state shared with the fragments; each click and back press replaces it with what the
	 * current fragment reports.
	 */
	DeviceInfo mInfo;
	CurrentPlayPopupWindow mPlayPopupWindow;
	private List<SongInfo> mSongInfoList;
	private CustomDialog customDialog;
	private LocalBroadcastManager localBroadcastManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run first: it sets mInfo and mSongInfoList, which the service intent below
		// reads.
		init(savedInstanceState);
		//注册广播
		localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MUSIC_NOTIFICATION_ACTION_PLAY);
		intentFilter.addAction("musicNotification.To.Cur_PLAY");
		intentFilter.addAction("music_play_fail");
		localBroadcastManager.registerReceiver(receiver, intentFilter);
		
		//开启service
		Intent intent = new Intent(mContext, MusicPlayService.class);
		intent.putExtra("sn", mInfo.getSn());
		// The cast holds only if the loaded list is an ArrayList whose items are Parcelable.
		intent.putParcelableArrayListExtra("songListInfo", (ArrayList<? extends Parcelable>) mSongInfoList);
		startService(intent);
	}

	@Override
	protected void getLayout() {
		setContentView(R.layout.activity_melody_light_main);
	}

	private void init(Bundle savedInstanceState) {
		mInfo = (DeviceInfo) getIntent().getExtras().getSerializable("esi_Device_Info");
		if (mInfo != null) {
			isLine = mInfo.getLine() == 1;
		}
		manager = getSupportFragmentManager();
		// After a process restart the saved tab comes back; otherwise tab 0 is shown.
		if (savedInstanceState != null) { // "内存重启"时调用
			mIndex = savedInstanceState.getInt("position", 0);
		}
		MusicLoader musicLoader = new MusicLoader(mContext);
		mSongInfoList = musicLoader.querySongList();
		// Runs after the song list is loaded, because tab 1 passes mSongInfoList to the music
		// fragment.
		setChecked(mIndex);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; the popup is then told to drop its pending handler
		// messages.
		localBroadcastManager.unregisterReceiver(receiver);
		if(mPlayPopupWindow != null){
			mPlayPopupWindow.removeHandlerMessage();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("position", mIndex);
	}

	/**
	 * Clears all four radios, then checks one. When isLine is false only index 1 is checked: index
	 * 2 leaves every radio unchecked while the timer fragment is still shown. The fragment switch,
	 * title update and the mIndex store follow, with commit last.
	 */
	public void setChecked(int index){
		mColorFragmentRb.setChecked(false);
		mMusicFragmentRb.setChecked(false);
		mTimerFragmentRb.setChecked(false);
		mScheduleFragmentRb.setChecked(false);
		if(index == 0 && isLine){
			mColorFragmentRb.setChecked(true);
		}else if(index == 1){
			mMusicFragmentRb.setChecked(true);
		}else if(index == 2 && isLine){
			mTimerFragmentRb.setChecked(true);
		}else if(index == 3 && isLine){
			mScheduleFragmentRb.setChecked(true);
		}
		FragmentTransaction transaction = manager.beginTransaction();
		// Hiding every fragment created so far leaves only the chosen one visible after commit.
		hideFragment(transaction);
		switch (index) {
		case 0:
			// The first visit creates and adds the fragment; later visits show the same instance,
			// so its state is kept. Data is handed over at once, before the transaction commits.
			if (mColorFragment == null) {
				mColorFragment = new LightColorFragment();
				transaction.add(R.id.activity_loud_fragment_content, mColorFragment);
			} else {
				transaction.show(mColorFragment);
			}
			mColorFragment.updateFragmentData(mInfo);
			break;

		case 1:
			if (mMusicFragment == null) {
				mMusicFragment = new LightMusicFragment();
				transaction.add(R.id.activity_loud_fragment_content, mMusicFragment);
			} else {
				transaction.show(mMusicFragment);
			}
			// The music fragment gets the song list again on every visit, with the flag false.
			mMusicFragment.updateSongListData(mSongInfoList, false);
			mMusicFragment.updateFragmentData(mInfo);
			break;

		case 2:
			if (mTimerFragment == null) {
				mTimerFragment = new LightTimerFragment();
				transaction.add(R.id.activity_loud_fragment_content, mTimerFragment);
			} else {
				transaction.show(mTimerFragment);
			}
			mTimerFragment.updateFragmentData(mInfo);
			break;

		case 3:
			if (mScheduleFragment == null) {
				mScheduleFragment = new LightScheduleFragment();
				transaction.add(R.id.activity_loud_fragment_content, mScheduleFragment);
			} else {
				transaction.show(mScheduleFragment);
			}
			mScheduleFragment.updateFragmentData(mInfo);
			break;
		}
		setVisibilityOrGone(index);
		mIndex = index;
		transaction.commit();
	}

	private void hideFragment(FragmentTransaction transaction) {
		if (mColorFragment != null) {
			transaction.hide(mColorFragment);
		}
		if (mMusicFragment != null) {
			transaction.hide(mMusicFragment);
		}
		if (mTimerFragment != null) {
			transaction.hide(mTimerFragment);
		}
		if (mScheduleFragment != null) {
			transaction.hide(mScheduleFragment);
		}
	}

	/**
	 * Does the same fragment switch as setChecked but leaves the radio buttons unchanged.
	 */
	private void setChoiceItem(int index) {
		FragmentTransaction transaction = manager.beginTransaction();
		hideFragment(transaction);
		switch (index) {
		case 0:
			if (mColorFragment == null) {
				mColorFragment = new LightColorFragment();
				transaction.add(R.id.activity_loud_fragment_content, mColorFragment);
			} else {
				transaction.show(mColorFragment);
			}
			mColorFragment.updateFragmentData(mInfo);
			break;

		case 1:
			if (mMusicFragment == null) {
				mMusicFragment = new LightMusicFragment();
				transaction.add(R.id.activity_loud_fragment_content, mMusicFragment);
			} else {
				transaction.show(mMusicFragment);
			}
			mMusicFragment.updateSongListData(mSongInfoList, false);
			mMusicFragment.updateFragmentData(mInfo);
			break;

		case 2:
			if (mTimerFragment == null) {
				mTimerFragment = new LightTimerFragment();
				transaction.add(R.id.activity_loud_fragment_content, mTimerFragment);
			} else {
				transaction.show(mTimerFragment);
			}
			mTimerFragment.updateFragmentData(mInfo);
			break;

		case 3:
			if (mScheduleFragment == null) {
				mScheduleFragment = new LightScheduleFragment();
				transaction.add(R.id.activity_loud_fragment_content, mScheduleFragment);
			} else {
				transaction.show(mScheduleFragment);
			}
			mScheduleFragment.updateFragmentData(mInfo);
			break;
		}
		setVisibilityOrGone(index);
		mIndex = index;
		transaction.commit();
	}
	
	/**
	 * First makes both title buttons visible again unless this tab hides them. Going from tab 1 to
	 * tab 0, for example, turns the playing view from GONE back to VISIBLE before its background
	 * is set. Tab 1 hides the playing view, and tab 2 hides the right view.
	 */
	public void setVisibilityOrGone(int index) {
		if(index != 1){
			lightPlayingTv.setVisibility(View.VISIBLE);
		}
		if(index != 2){
			lightTitleRightTv.setVisibility(View.VISIBLE);
		}
		switch (index) {
		case 0:
			lightTitleNameTv.setText(R.string.light_color);
			lightTitleRightTv.setBackgroundResource(R.drawable.devices_setting_select);
			lightPlayingTv.setBackgroundResource(R.drawable.light_playing_selector);
			break;
		case 1:
			lightTitleNameTv.setText(R.string.light_music);
			lightPlayingTv.setVisibility(View.GONE);
			lightTitleRightTv.setBackgroundResource(R.drawable.volume_selector);
			break;
		case 2:
			lightTitleNameTv.setText(R.string.light_timer);
			lightTitleRightTv.setVisibility(View.GONE);
			lightPlayingTv.setBackgroundResource(R.drawable.light_playing_selector);
			break;
		case 3:
			lightTitleNameTv.setText(R.string.light_schedule);
			lightTitleRightTv.setBackgroundResource(R.drawable.add_rule_select);
			lightPlayingTv.setBackgroundResource(R.drawable.light_playing_selector);
			break;
		}
	}

	@OnClick({ R.id.light_color_fragment_rb, R.id.light_music_fragment_rb, R.id.light_timer_fragment_rb,
			R.id.light_schedule_fragment_rb, R.id.light_title_home_tv, R.id.light_playing_tv, R.id.light_title_right_tv })
	public void onClick(View view) {
		// Refreshes mInfo from the current tab's fragment, so the action below uses that
		// fragment's latest device data.
		mInfo = getDeviceInfo(mIndex);
		switch (view.getId()) {
		case R.id.light_title_home_tv:
			defaultFinish();
			break;
		case R.id.light_playing_tv:
				// Built on demand if window focus has not created it yet. The window behind it
				// dims to 0.5 while the popup shows, and the dismiss listener restores it to 1.
				if(mPlayPopupWindow == null){
					ILogger.d("状态栏高度==" + mStatusBarHeight);
					mPlayPopupWindow = new CurrentPlayPopupWindow(mContext, mStatusBarHeight, mInfo);
				}
				mPlayPopupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
				mPlayPopupWindow.setCurrentVolume();
				mPlayPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});
				backgroundAlpha(0.5f);
			break;
		case R.id.light_title_right_tv:
			// What the right button does depends on the tab: 0 opens device settings with mInfo, 1
			// opens the music fragment's popup under the title bar, and 3 calls the schedule
			// fragment's startActivity with true and an empty array. Tab 2 hides the button.
			if (mIndex == 0) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("esi_Device_Info", mInfo);
				startActivity(MelodyLightDeviceSettingActivity.class, bundle);
			} else if (mIndex == 1) {
				mMusicFragment.showPopupWindow(findViewById(R.id.melody_light_title_rl));
			} else if (mIndex == 3) {
				mScheduleFragment.startActivity(true, new int[0]);
			}
			break;
		case R.id.light_color_fragment_rb:
			setChecked(0);
			break;
		case R.id.light_music_fragment_rb:
			setChecked(1);
			break;
		case R.id.light_timer_fragment_rb:
			setChecked(2);
			break;
		case R.id.light_schedule_fragment_rb:
			setChecked(3);
			break;
		}
	}
	
	private final String MUSIC_NOTIFICATION_ACTION_PLAY = "musicNotification.To.PLAY";
	/**
	 * 0 until the first focus change measures it; a popup built before that gets 0.
	 */
	private int mStatusBarHeight = 0;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(mStatusBarHeight == 0){
			mStatusBarHeight = StaticUtils.getStatusBarHeight(mContext);
		}
		// The popup is created before the music_cur_play broadcast goes out, so a reply handled by
		// the receiver finds it in place.
		if(mPlayPopupWindow == null){
			mPlayPopupWindow = new CurrentPlayPopupWindow(mContext, mStatusBarHeight, mInfo);
			Intent intent = new Intent("music_cur_play");
			localBroadcastManager.sendBroadcast(intent);
		}
	}
	
	/**
	 * Each action first makes sure the popup exists, then is routed by action. fail_type 0, 1 and
	 * 2 pick three messages, and a missing extra counts as 0. Any other value shows nothing.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if(mPlayPopupWindow == null){
					mPlayPopupWindow = new CurrentPlayPopupWindow(mContext, mStatusBarHeight, mInfo);
				}
				if (MUSIC_NOTIFICATION_ACTION_PLAY.equals(action)) {
					mPlayPopupWindow.setType(intent);
				} else if("musicNotification.To.Cur_PLAY".equals(action)){
					mPlayPopupWindow.setFirstDisplay(intent);
				}else if("music_play_fail".equals(action)){
					int fail_type = intent.getIntExtra("fail_type", 0);
					if(fail_type == 0){
						showDialog(getResources().getString(R.string.music_play_fail));
					}else if(fail_type == 1){
						showDialog(getResources().getString(R.string.music_play_music_size_zero));
					}else if(fail_type == 2){
						showDialog(getString(R.string.play_play_fail));
					}
				}
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, mInfo is refreshed from the current tab's fragment, as
		// in onClick.
		mInfo = getDeviceInfo(mIndex);
	}
	
	/**
	 * 根据当前Fragment页面获取DeviceInfo实例
	 */
	public DeviceInfo getDeviceInfo(int index){
		// Index 0 to 3 picks that tab's fragment; any other index returns mInfo unchanged. init
		// always creates the fragment for mIndex, so the current tab's fragment exists.
		return index == 0 ? mColorFragment.getPowerPlugInfo() : index == 1 ? mMusicFragment.getPowerPlugInfo() : index == 2 ? mTimerFragment.getPowerPlugInfo() : index == 3 ? mScheduleFragment.getPowerPlugInfo() : mInfo;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only logs the callback after the default handling; the result is not read.
		ILogger.d("MelodyLightMainActivity---->onActivityResult");
	}
	
	/**
	 * 弹窗提示
	 * @param content 提示内容
	 */
	public void showDialog(String content){
		// Dismisses a dialog that is still showing, so at most one is on screen; the new one has a
		// single confirm button with no listener.
		if(customDialog != null && customDialog.isShowing()){
			customDialog.dismiss();
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(content);
		builder.setNegativeButton(getString(R.string.confirm), null);
		customDialog = builder.create();
		customDialog.show();
	}
	
}
