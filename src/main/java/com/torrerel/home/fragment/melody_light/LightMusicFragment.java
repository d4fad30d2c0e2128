/*
 * Drives a music screen for a light device: it shows the song list, the current song and its
 * progress ring, and lets the user play, skip, change play mode, select and delete songs, toggle a
 * disco flag on the device and upload a voice recording. Playback commands, play-mode changes and
 * list changes go out as local broadcasts, and play state comes back through MusicBroadcast, which
 * redraws the title, the progress ring and the rotating icon. The receiver is registered while the
 * fragment is resumed and shown, and each registration asks for the current state to be broadcast
 * again. updateFragmentData must supply the device info before the view is created, because
 * initData reads it immediately. In edit mode the selection is kept as a list of row indices,
 * which the select-all box, row taps and delete all update, while the isSelectAll flag stops
 * programmatic checkbox changes from wiping it.
 */
package com.torrerel.home.fragment.melody_light;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.adapter.SongListSlideAdapter;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.LightStateInfo;
import com.torrerel.home.bean.PlayStatus;
import com.torrerel.home.bean.SongInfo;
import com.torrerel.home.fragment.BasePowerFragment;
import com.torrerel.home.lib.Config;
import com.torrerel.home.net.UpLoadImageService;
import com.torrerel.home.service.MusicLoader;
import com.torrerel.home.service.MusicPlayService;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.Tip;
import com.torrerel.home.tool.logger.ILogger;
import com.torrerel.home.view.AudioRecorderImageButton;
import com.torrerel.home.view.CircleProgressButton;
import com.torrerel.home.view.PlaySongProgressSeekBar;
import com.common.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LightMusicFragment extends BasePowerFragment {
    @Bind(R.id.music_disco_btn)
    CheckBox musicDiscoBtn;
    @Bind(R.id.music_edit_tv)
    ImageView musicEditTv;
    @Bind(R.id.music_play_mode_iv)
    ImageView musicPlayModeIv;
    @Bind(R.id.music_tools)
    RelativeLayout musicTools;
    @Bind(R.id.music_select_all_rb)
    CheckBox musicSelectAllCb;
    @Bind(R.id.music_cancel_edit_tv)
    TextView musicCancelEditTv;
    @Bind(R.id.music_choose_number_tv)
    TextView musicChooseNumberTv;
    @Bind(R.id.music_tools_2_rl)
    RelativeLayout musicTools2Rl;
    @Bind(R.id.music_play_status_iv)
    ImageView musicPlayStatusIv;
    @Bind(R.id.song_title_tv)
    TextView songTitleTv;
    @Bind(R.id.song_singer_tv)
    TextView songSingerTv;
    @Bind(R.id.music_play_status_ll)
    LinearLayout musicPlayStatusLl;
    @Bind(R.id.music_next_iv)
    ImageView musicNextIv;
    @Bind(R.id.music_status_iv)
    CircleProgressButton musicStatusIv;
    @Bind(R.id.music_delete_btn)
    TextView musicDeleteBtn;
    @Bind(R.id.rcv_root)
    RecyclerView mRecyclerView;
    @Bind(R.id.recorder_ib)
    AudioRecorderImageButton mRecorderImageButton;

    private SongListSlideAdapter mSongListSlideAdapter;
    private List<SongInfo> songInfoList = new ArrayList<>();
    private LocalBroadcastManager localBroadcastManager;
    private MusicBroadcast mMusicBroadCast;
    private DeviceInfo mDeviceInfo;


    /**
     * Play-mode codes. PlayStatus.getPlayMode delivers the same numbers, the music_play_mode
     * broadcast sends them, and the mode button cycles 0, 1, 2, 0.
     */
    private final int ORDER_PLAY = 0;
    private final int LOOP_PLAY = 1;
    private final int RANDOM_PLAY = 2;
    private int playing_mode = ORDER_PLAY;
    /**
     * Guard flag: while it is true, the select-all box's listener ignores a change, so code can
     * untick the box without clearing every row's selection.
     */
    private boolean isSelectAll = false;
    /**
     * Handler message codes for an upload's outcome, used both by uploadImage and by the
     * recorder_play_action broadcast.
     */
    private final int PLAY_SUCCESS = 0x110;
    private final int PLAY_FAILURE = 0x111;
    /**
     * Set from the current-state broadcast. While it is true, the next command from
     * changePlayStatusBroadcast goes out as type 0 instead of the requested type, and then the
     * flag is reset.
     */
    boolean isFirst = false;
    private LightStateInfo mLightStateInfo;


    /**
     * Indices into songInfoList of the rows ticked in edit mode, kept in the order they were
     * tapped and sorted only just before a delete.
     */
    private LinkedList<Integer> mChoosePositionList = new LinkedList<>();//保存用户选中的item
    /**
     * Format string taken from resources, filled with the number of chosen rows.
     */
    private String mSelectText;
    private final String MUSIC_NOTIFICATION_ACTION_PLAY = "musicNotification.To.PLAY";
    private final String MUSIC_NOTIFICATION_CUR_ACTION_PLAY = "musicNotification.To.Cur_PLAY";
    private Animation mOperatingAnim;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_light_music, container, false);
        // Binding must come before initData, because initData reads the bound views at once.
        ButterKnife.bind(this, rootView);
        initData();
        return rootView;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this one has to
     * stay.
     */
    public LightMusicFragment() {
    }

    boolean isRegister = false;

    @Override
    public void onResume() {
        super.onResume();
        ILogger.e("onResume.............");
        // A new receiver is registered on every resume; the flag tells onPause and onHiddenChanged
        // whether there is one to unregister.
        registerBoardCast();
        isRegister = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isRegister) {
            ILogger.e("onPause.............");
            localBroadcastManager.unregisterReceiver(mMusicBroadCast);
            isRegister = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The progress ring's animation is stopped while the field is still bound, because unbind
        // nulls it straight after.
        musicStatusIv.stopCartoon();
        ButterKnife.unbind(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding unregisters at once. Showing registers only when no receiver is current, so
        // showing the fragment after onResume does not add a second receiver.
        if (hidden) {
            ILogger.e("onHiddenChanged注销广播.............");
            localBroadcastManager.unregisterReceiver(mMusicBroadCast);
            isRegister = false;
        } else {
            if (!isRegister) {
                ILogger.e("onHiddenChanged注册广播.............");
                registerBoardCast();
                isRegister = true;
            }
        }
    }

    private void registerBoardCast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Each registration creates a new receiver instance, and mMusicBroadCast holds the latest
        // one, which is the one onPause and onHiddenChanged remove.
        mMusicBroadCast = new MusicBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MUSIC_NOTIFICATION_ACTION_PLAY);
        filter.addAction(MUSIC_NOTIFICATION_CUR_ACTION_PLAY);
        filter.addAction("recorder_play_action");
        localBroadcastManager.registerReceiver(mMusicBroadCast, filter);

        //首先让服务重播一次 广播，然后UI再看是怎么样的状态
        Intent intent = new Intent("music_cur_play");
        localBroadcastManager.sendBroadcast(intent);
    }


    /**
     * Turns incoming broadcasts into UI changes: playback updates, the current-state reply to
     * music_cur_play, and the recording upload result, which it passes on to mHandler.
     */
    private class MusicBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MUSIC_NOTIFICATION_ACTION_PLAY.equals(action)) {//特别注意 暂停的时，控制UI操作
                isFirst = false;
                // type selects the change: 2 shows the paused state, 1 and 3 load a song and start
                // the ring, and 6 resyncs progress. A missing extra defaults to 3 and is handled
                // as a song start.
                int type = intent.getIntExtra("type", 3);
                if (type == 2) {
                    // Acts only while the ring is running, so a repeated pause does not pause it
                    // twice.
                    if (!musicStatusIv.isPause()) {
                        musicPlayStatusIv.clearAnimation();
                        musicStatusIv.pauseCartoon();
                        musicStatusIv.setBackgroundResource(R.drawable.play_pause_normal);
                    }
                } else if (type == 1 || type == 3) {
                    if (mOperatingAnim != null)
                        musicPlayStatusIv.startAnimation(mOperatingAnim);
                    PlayStatus playStatus = intent.getParcelableExtra("song_play_key");
                    mSongListSlideAdapter.setPlayStatus(playStatus);
                    songTitleTv.setText(playStatus.getSongTitle());
                    songSingerTv.setText(playStatus.getSongSinger());
                    long location = playStatus.getLocation();
                    int duration = playStatus.getSongDuration();
                    long size = playStatus.getSongSize();
                    // Elapsed time is estimated from how far into the file playback has got. For
                    // example, location 2,500,000 of size 10,000,000 with duration 240 gives
                    // ceil(0.25 * 240) = 60. A size of 0 makes the double quotient NaN or
                    // Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
                    int occupiedTime = (int) Math.ceil(location / (double) size * duration);
                    ILogger.d("总大小==" + size + "===占用的时间==" + occupiedTime);
                    // A running ring is stopped before the new duration and progress are set, then
                    // restarted from that progress; a paused ring is restarted without being
                    // stopped first.
                    if (!musicStatusIv.isPause())
                        musicStatusIv.stopCartoon();
                    musicStatusIv.setPlayTime(duration);
                    musicStatusIv.setMainProgress(occupiedTime);
                    musicStatusIv.setBackgroundResource(R.drawable.play_normal);
                    musicStatusIv.startCartoon();
                } else if (type == 6) {
                    int time = intent.getIntExtra("time", 0);
                    int mainTime = musicStatusIv.getMainProgress();
                    ILogger.d(time + "====进度===" + mainTime);
                    // If the ring has run more than 3 units ahead of the reported time, it pauses
                    // until the reported time catches up; otherwise it resumes. For example, ring
                    // 130 and time 125 differ by 5, so the ring pauses.
                    if ((mainTime - time) > 3) {
                        if (!musicStatusIv.isPause())
                            musicStatusIv.pauseCartoon();
                    } else {
                        if (musicStatusIv.isPause())
                            musicStatusIv.startCartoon();
                    }
                }
            }

            if (MUSIC_NOTIFICATION_CUR_ACTION_PLAY.equals(action)) {//第一次打开应用界面，服务已经启动了，进来后，需要UI的状态
                // Reply to the music_cur_play request sent on registration. isFirst keeps the flag
                // that came with it, so changePlayStatusBroadcast can adjust the next command.
                isFirst = intent.getBooleanExtra("isFirst", false);
                PlayStatus playStatus = intent.getParcelableExtra("song_play_key");
                // An empty url leaves the labels and ring as they are, but the play mode below is
                // still applied.
                if (!playStatus.getUrl().equals("")) {
                    mSongListSlideAdapter.setPlayStatus(playStatus);
                    songTitleTv.setText(playStatus.getSongTitle());
                    songSingerTv.setText(playStatus.getSongSinger());
                    musicStatusIv.setPlayTime(playStatus.getSongDuration());
                    musicStatusIv.stopCartoon();
                    // The ring restarts from the reported used time. Status 1 then shows playing
                    // with the rotating icon, and any other status shows paused.
                    musicStatusIv.startCartoon(playStatus.getUsedTime());
                    if (playStatus.getStatus() == 1) {
                        musicStatusIv.setBackgroundResource(R.drawable.play_normal);
                        if (mOperatingAnim != null) {
                            musicPlayStatusIv.clearAnimation();
                            musicPlayStatusIv.startAnimation(mOperatingAnim);
                        }
                    } else {
                        musicStatusIv.setBackgroundResource(R.drawable.play_pause_normal);
                        musicStatusIv.pauseCartoon();
                    }
                }
                // Passing false stores the mode in playing_mode without showing a toast or
                // broadcasting it back.
                setPlayMode(playStatus.getPlayMode(), false);
            }

            if ("recorder_play_action".equals(intent.getAction())) {
                boolean play_status = intent.getBooleanExtra("play_status", false);
                ILogger.d("play_status==" + play_status);
                // The recording result goes through mHandler, which closes the loading dialog and
                // shows the toast.
                mHandler.sendEmptyMessage(play_status ? PLAY_SUCCESS : PLAY_FAILURE);
            }
        }
    }


    /**
     * Shows the icon and name for a play mode: 0 is order, 1 is loop, and any other value is
     * treated as random. With isShowToast set, the mode is shown as a toast and broadcast as
     * music_play_mode but not stored, so callers on that path must set playing_mode first, as
     * onClick does. Otherwise the mode is only stored in playing_mode.
     */
    public void setPlayMode(int playMode, boolean isShowToast) {
        String toastStr = "";
        if (playMode == ORDER_PLAY) {
            musicPlayModeIv.setImageResource(R.drawable.music_order_play_selector);
            toastStr = getString(R.string.order_play);
        } else if (playMode == LOOP_PLAY) {
            musicPlayModeIv.setImageResource(R.drawable.music_loop_selector);
            toastStr = getString(R.string.loop_play);
        } else {
            musicPlayModeIv.setImageResource(R.drawable.random_play_selector);
            toastStr = getString(R.string.random_play);
        }
        if (isShowToast) {
            Tip.showToast(mContext, toastStr);
            //发送通知给后台，已改变模式
            Intent intent = new Intent("music_play_mode");
            intent.putExtra("play_mode", playMode);
            localBroadcastManager.sendBroadcast(intent);
        } else {
            playing_mode = playMode;
        }
    }

    private void initBean() {
        mSelectText = getString(R.string.selected);
        // Ticking or unticking the box by hand selects or clears every song; changes made while
        // isSelectAll is true are ignored.
        musicSelectAllCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!isSelectAll)
                    updateControl(isChecked);
            }
        });
        // Rotation for the playing icon. The linear interpolator keeps the spin at a constant
        // speed instead of easing in and out.
        mOperatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.playing_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        mOperatingAnim.setInterpolator(lin);

        musicStatusIv.setOnCompletedListener(new CircleProgressButton.OnCompletedListener() {
            @Override
            public void OnCompleted(CircleProgressButton progressButton, boolean finishFlag) {
                ILogger.d("加载完成。。。。。。。。");
            }
        });
    }

    /**
     * 全部选择或全部不选操作
     *
     * @param isChecked
     */
    public void updateControl(boolean isChecked) {
        // Rebuilds the selection from scratch: every index from 0 to size-1 when checked, none
        // otherwise. For example, checking five songs gives [0, 1, 2, 3, 4]. The adapter gets the
        // list again so the row checkboxes show the new flags.
        mChoosePositionList.clear();
        for (int i = 0; i < songInfoList.size(); i++) {
            songInfoList.get(i).setChecked(isChecked);
            if (isChecked)
                mChoosePositionList.add(i);
        }
        updateSelectedCount();
        mSongListSlideAdapter.setItemBeans(songInfoList);
    }

    public void updateSelectedCount() {
        musicChooseNumberTv.setText(String.format(mSelectText, mChoosePositionList.size()));
    }

    private void initData() {
        initBean();
        // mDeviceInfo must already be set through updateFragmentData, because it is dereferenced
        // here.
        mLightStateInfo = mDeviceInfo.getLightStateInfo();
        // The disco box starts from the device's stored state, where 1 means on.
        musicDiscoBtn.setChecked(mLightStateInfo.getDisco() == 1);
        mSongListSlideAdapter = new SongListSlideAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mSongListSlideAdapter);
        mSongListSlideAdapter.setItemBeans(songInfoList);


        mSongListSlideAdapter.setChooseSongListener(new SongListSlideAdapter.ChooseSongListener() {
            @Override
            public void chooseEditSong(int position) {
                // Tapping a row toggles its index. indexOf finds the entry, and remove is passed
                // that int, so the entry is removed by position rather than looked up as an
                // object.
                if (-1 != mChoosePositionList.indexOf(position)) {
                    mChoosePositionList.remove(mChoosePositionList.indexOf(position));
                } else {
                    mChoosePositionList.add(position);
                }
                // Picking a single row while all are selected unticks the box. isSelectAll is
                // raised around setChecked so the listener does not clear every selection, and
                // then it is lowered again.
                if (musicSelectAllCb.isChecked()) {
                    isSelectAll = !isSelectAll;
                    musicSelectAllCb.setChecked(false);
                    isSelectAll = false;
                }
                updateSelectedCount();
            }

            @Override
            public void playSong(int position) {
                // Type 0 together with the tapped row's position asks for that song to be played.
                changePlayStatusBroadcast(0, position);
            }
        });

        mRecorderImageButton.setFinishRecorderCallBack(new AudioRecorderImageButton.AudioFinishRecorderCallBack() {
            @Override
            public void onFinish(float seconds, File file) {
                // Size is logged in kilobytes as length / 1024 + 1, so for example 3,000 bytes
                // logs as 3.
                ILogger.d("seconds==" + seconds + "===filePath-===" + file.getPath() + "===文件大小==" + (file.length() / 1024 + 1));
                uploadImage(file);
            }
        });
    }

    /**
     * Shows an upload's outcome on the looper of the thread that constructed the fragment, and
     * every message first closes the loading dialog. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Tip.closeLoadDialog();
            switch (msg.what) {
                case PLAY_SUCCESS:
                    Tip.showToast(getActivity(), R.string.upload_success);
                    break;
                case PLAY_FAILURE:
                    Tip.showToast(getActivity(), R.string.upload_failure);
                    break;
            }
            return false;
        }
    });

    /**
     * 上传录音文件
     *
     * @param file
     */
    public void uploadImage(File file) {
        // The upload carries the cookie kept in preferences.
        String mCookie = (String) Preferences.getParam(mContext, "Cookie", "");
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "mp3");
            jsonObject.put("sn", mDeviceInfo.getSn());
            // The request is sent as form fields: a command code plus a JSON body naming the file
            // type and the device serial.
            params.put("cmd", "246");
            params.put("json", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null or missing file is skipped silently, without opening the loading dialog.
        if (file != null) {
            if (file.exists()) {
                Tip.showLoadDialog(mContext);
                new UpLoadImageService(Config.SERVER_URL, params, file, mCookie, new UpLoadImageService.UploadImageListener() {
                    @Override
                    public void uploadImageSuccess(JSONObject jsonObject) {
                        try {
                            ILogger.d(jsonObject);
                            int code = jsonObject.getInt("code");
                            // Only code 200 counts as success. Any other code, or a response with
                            // no code, posts PLAY_FAILURE.
                            if (code == 200)//请求成功
                                mHandler.sendEmptyMessage(PLAY_SUCCESS);
                            else {
                                mHandler.sendEmptyMessage(PLAY_FAILURE);
                                ILogger.d("上传失败............................" + code);
                            }
                        } catch (JSONException e) {
                            mHandler.sendEmptyMessage(PLAY_FAILURE);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void uploadImageFail(String e) {
                        ILogger.d("异常信息====" + e);
                        mHandler.sendEmptyMessage(PLAY_FAILURE);
                    }
                }).start();
            }
        }
    }

    /**
     * Sends the disco state the user just clicked to the device and keeps the box in step with the
     * reply. The CheckBox has already toggled by the time onClick runs, so isChecked is the newly
     * wanted value.
     */
    private void setLightSystemInfo() {
        // The colour tab replaces the device's light state on each resume: send its save flag.
        mLightStateInfo = mDeviceInfo.getLightStateInfo();
        boolean isChecked = musicDiscoBtn.isChecked();
        final int disco = isChecked ? 1 : 0;
        RequestClient.setLightSystemInfo(getActivity(), mDeviceInfo.isRound(), mDeviceInfo.getLocalIp(), mDeviceInfo.getSn(), disco, mLightStateInfo.getSave(), new RequestCallback<JSONObject>(false) {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                int code = response.getInt("code");
                // The view may have been unbound before the reply arrives, so the box is touched
                // only while it is bound. On a non-200 code the box is flipped back; setChecked
                // does not fire the click listener, so no new request is sent.
                if (musicDiscoBtn != null) {
                    if (code != 200) {
                        musicDiscoBtn.setChecked(!musicDiscoBtn.isChecked());
                    } else {
                        // Only a successful reply updates the cached light state, so a failed
                        // toggle leaves it unchanged.
                        mLightStateInfo.setDisco(disco);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (musicDiscoBtn != null)
                    musicDiscoBtn.setChecked(!musicDiscoBtn.isChecked());
            }
        });
    }


    /**
     * One handler serves every clickable view, telling them apart by id; the ViewBinder attaches
     * it with debouncing.
     */
    @OnClick({R.id.music_disco_btn, R.id.music_play_mode_iv, R.id.music_cancel_edit_tv, R.id.music_edit_tv, R.id.music_next_iv, R.id.music_status_iv, R.id.music_delete_btn, R.id.music_refresh_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.music_disco_btn:
                ILogger.d(musicDiscoBtn.isChecked());
                setLightSystemInfo();
                break;
            case R.id.music_edit_tv:
                // Passing false switches the screen into edit mode.
                setControlVisibility(false);
                updateSelectedCount();
                break;
            case R.id.music_refresh_iv: {
                // Reloads songs from MusicLoader. The local list shadows the field until
                // updateSongListData replaces the field and pushes it to the adapter and out as a
                // broadcast.
                MusicLoader musicLoader = new MusicLoader(mContext);
                List<SongInfo> songInfoList = musicLoader.querySongList();
                updateSongListData(songInfoList, true);
                break;
            }
            case R.id.music_play_mode_iv:
                // Cycles order, loop, random and back to order. playing_mode is set here because
                // setPlayMode does not store it on the toast path.
                if (playing_mode == ORDER_PLAY) {
                    playing_mode = LOOP_PLAY;
                } else if (playing_mode == LOOP_PLAY) {
                    playing_mode = RANDOM_PLAY;
                } else if (playing_mode == RANDOM_PLAY) {
                    playing_mode = ORDER_PLAY;
                }
                setPlayMode(playing_mode, true);
                break;
            case R.id.music_cancel_edit_tv:
                // Leaving edit mode without deleting: with isDelete false, setControlVisibility
                // does not reset the rows, so updateControl(false) here does the clearing.
                isDelete = false;
                setControlVisibility(true);
                updateControl(false);
                break;
            case R.id.music_next_iv:
                // Type 3 with position 0 asks for the next song.
                changePlayStatusBroadcast(3, 0);
                break;
            case R.id.music_status_iv:
                // A paused ring sends type 1 and a running one sends type 2, matching the types
                // that MusicBroadcast handles.
                changePlayStatusBroadcast(musicStatusIv.isPause() ? 1 : 2, 0);
                break;
            case R.id.music_delete_btn:
                isDelete = true;
                // Removal runs from the largest index down, so earlier removals do not shift
                // indices still waiting. For example, chosen [4, 1] sorts to [1, 4], then row 4 is
                // removed, then row 1. The int cast selects List.remove(int) over remove(Object).
                Collections.sort(mChoosePositionList);
                for (int index = mChoosePositionList.size() - 1; index >= 0; index--) {
                    songInfoList.remove((int) mChoosePositionList.get(index));
                }
                // isSelectAll is true only while the box is unticked, so the listener skips that
                // change. It is then flipped to false, and updateControl(false) clears every
                // remaining flag and the selection.
                isSelectAll = true;
                musicSelectAllCb.setChecked(false);
                isSelectAll = !isSelectAll;
                updateControl(isSelectAll);                          //相当于调用了updateSelectedCount(), 与songInfoList同时进行了notify
                // The shortened list is sent to the adapter and broadcast out.
                changeSongListBroadcast();
                break;
        }
    }

    private void changePlayStatusBroadcast(int type, int position) {
        Intent intent = new Intent("activity.to.MusicService");
        // When isFirst is set, the command goes out as type 0 whatever type was requested; the
        // flag applies to one command only.
        intent.putExtra("musicType", isFirst ? 0 : type);
        isFirst = false;
        intent.putExtra("currentPosition", position);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void changeSongListBroadcast() {
        mSongListSlideAdapter.setItemBeans(songInfoList);

        //同时需要广播到后台，更新播放列表
        Intent intent = new Intent(MusicPlayService.MUSIC_SONG_lIST_CHANGE_DATA_ACTION);
        // songInfoList must be an ArrayList at runtime, or this cast throws ClassCastException.
        intent.putParcelableArrayListExtra("songListInfo", (ArrayList<? extends Parcelable>) songInfoList);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * @param isGone :1. tools=gone,tool2=visibility;
     *               2.tools=visibility,tool2=gone;
     */
    private void setControlVisibility(boolean isGone) {
        // Each switch of mode starts with an empty selection. true shows the player controls and
        // hides the delete bar, and false does the reverse. musicPlayStatusIv becomes INVISIBLE
        // rather than GONE, so it keeps its space in the layout.
        mChoosePositionList.clear();
        musicTools.setVisibility(isGone ? View.VISIBLE : View.GONE);
        musicTools2Rl.setVisibility(isGone ? View.GONE : View.VISIBLE);

        musicPlayStatusLl.setVisibility(isGone ? View.VISIBLE : View.GONE);
        musicPlayStatusIv.setVisibility(isGone ? View.VISIBLE : View.INVISIBLE);
        musicStatusIv.setVisibility(isGone ? View.VISIBLE : View.GONE);
        musicNextIv.setVisibility(isGone ? View.VISIBLE : View.GONE);
        musicDeleteBtn.setVisibility(isGone ? View.GONE : View.VISIBLE);
        // Leaving edit mode unticks select-all under the isSelectAll guard; the row flags are
        // cleared here too only after a delete.
        if (isGone) {
            isSelectAll = true;
            musicSelectAllCb.setChecked(false);
            isSelectAll = !isSelectAll;

            if (isDelete)
                updateControl(isSelectAll);

            mSongListSlideAdapter.closeItemAnimation();
        } else {
            mSongListSlideAdapter.openItemAnimation();
        }
    }

    /**
     * 音量控制
     */
    public void showPopupWindow(View v) {
        // Builds a volume slider popup under v, ranging from 0 to the music stream's maximum and
        // starting at the current volume.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.volume, new RelativeLayout(mContext), false);
        final PlaySongProgressSeekBar volumeSeekBar = (PlaySongProgressSeekBar) view.findViewById(R.id.volume_progress);//实例化SeekBar
        final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int MaxSound = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(MaxSound);
        int currentSound = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setProgress(currentSound);

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //开始拖动时触发的方法
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //停止拖动时触发的方法
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //进度改变时调用的方法
                if (fromUser) {
                    //告之服务做音量改变
                    Intent intent = new Intent(MusicPlayService.MUSIC_CHANGE_VOLUME_ACTION);
                    // The broadcast goes out first and then the stream volume is set, with flags 0
                    // so no system volume UI appears. Only drags by the user reach this point, so
                    // the earlier setProgress does not trigger a change.
                    localBroadcastManager.sendBroadcast(intent);
                    int SeekPosition = seekBar.getProgress();
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, SeekPosition, 0);
                }
            }
        });
        final PopupWindow mPopupWindow = new PopupWindow(v);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside touch lets a tap outside the popup dismiss
        // it, and focusable lets the popup take key events such as back.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(view);
        mPopupWindow.showAsDropDown(v, 0, 0);
    }

    /**
     * 更新列表数据
     *
     * @param songInfoList
     */
    public void updateSongListData(List<SongInfo> songInfoList, boolean isRefreshAdapter) {
        // The list reference is replaced, not copied. Passing false leaves the adapter and the
        // broadcast untouched until a later changeSongListBroadcast.
        this.songInfoList = songInfoList;
        if (isRefreshAdapter)
            changeSongListBroadcast();
    }

    /**
     * Set by delete and cleared by cancel; it tells setControlVisibility whether to clear the row
     * flags when leaving edit mode.
     */
    boolean isDelete = false;

    @Override
    public void updateFragmentData(DeviceInfo info) {
        // Only stores the info; initData reads it when the view is created.
        mDeviceInfo = info;
    }

    @Override
    public DeviceInfo getPowerPlugInfo() {
        return mDeviceInfo;
    }
}
