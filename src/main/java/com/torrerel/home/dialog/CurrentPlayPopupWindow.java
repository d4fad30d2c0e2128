/*
 * Shows a popup for the current song, with its title, singer, a play/pause checkbox, a song
 * progress bar and a music volume bar. The control buttons send a local broadcast with action
 * "activity.to.MusicService" and an int extra "musicType". Incoming intents go through
 * setFirstDisplay and setType, which fill the views and start or stop a Handler loop. That loop
 * advances mCurrentProgress by one each second. setType's resync and the loop both read and write
 * that counter. removeHandlerMessage cancels any pending ticks.
 */
package com.torrerel.home.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torrerel.home.R;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.PlayStatus;
import com.torrerel.home.service.MusicPlayService;
import com.torrerel.home.tool.logger.ILogger;
import com.torrerel.home.view.PlaySongProgressSeekBar;

public class CurrentPlayPopupWindow extends PopupWindow implements
        View.OnClickListener {

    private View contentView;
    private Context mContext;

    private TextView songNameTv;
    private TextView songSinger;
    private CheckBox currentPlayStatusCb;
    private PlaySongProgressSeekBar PlaySeekBar;
    PlaySongProgressSeekBar volumeSeekBar;
    private AudioManager audioManager;
    private DeviceInfo mDeviceInfo;//设备信息
    /**
     * Position in the units passed to setProgressMax, treated as seconds since the resync delay
     * multiplies it by 1000. It is advanced by the handler loop.
     */
    private int mCurrentProgress;
    /**
     * Set by setFirstDisplay. It makes the next click send type 0, and it is cleared after that
     * click or by setType.
     */
    private boolean isFirst = false;

    @SuppressLint("InflateParams")
    public CurrentPlayPopupWindow(Context context, int tvheight,
                                  DeviceInfo deviceInfo) {
        // tvheight becomes the height of light_status_tv. The transparent background together with
        // outside-touchable lets a tap outside the popup dismiss it.
        super(context);
        mContext=context;
        mDeviceInfo = deviceInfo;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The throwaway LinearLayout parent with attachToRoot false lets the root's layout
        // attributes be resolved without attaching the view.
        contentView = inflater.inflate(R.layout.current_play_popup_item,
                new LinearLayout(context), false);

        TextView tv = (TextView) contentView
                .findViewById(R.id.light_status_tv);
        // The cast requires light_status_tv to sit directly inside a LinearLayout in the layout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv
                .getLayoutParams();
        layoutParams.height = tvheight;
        tv.setLayoutParams(layoutParams);
        contentView.setFocusableInTouchMode(true);//可触摸获取焦点
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);//获取焦点
        setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.playPopupWindowAnimation);
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        initView(contentView);
    }

    private void initView(View view){
        songNameTv = (TextView) view.findViewById(R.id.popup_songName);
        songSinger= (TextView) view.findViewById(R.id.popup_songSinger);
        PlaySeekBar = (PlaySongProgressSeekBar) view.findViewById(R.id.current_play_seekBar);
        currentPlayStatusCb = (CheckBox) view.findViewById(R.id.current_play_status_cb);
        volumeSeekBar= (PlaySongProgressSeekBar) view.findViewById(R.id.volume_progress);
        ImageView currentPlayPreviousTv = (ImageView) view.findViewById(R.id.current_play_previous_tv);
        ImageView currentPlayNextIv = (ImageView) view.findViewById(R.id.current_play_next_iv);
        currentPlayPreviousTv.setOnClickListener(this);
        currentPlayStatusCb.setOnClickListener(this);
        currentPlayNextIv.setOnClickListener(this);
        PlaySeekBar.setTouchEvent(false);
        // The volume bar runs from 0 to the STREAM_MUSIC maximum, so its progress is used directly
        // as the volume index.
        int MaxSound = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(MaxSound);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the volume, so setProgress calls from setCurrentVolume do
                // not write the volume back. The broadcast carries no extras. Flag 0 sets the
                // volume without showing the system volume UI.
                if (fromUser) {
                    Intent intent = new Intent(MusicPlayService.MUSIC_CHANGE_VOLUME_ACTION);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    int SeekPosition = seekBar.getProgress();
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, SeekPosition, 0);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    //得到当前的声音大小

    public void setCurrentVolume() {
        // Syncs the bar to the system music volume, which may have changed while the popup was
        // hidden.
        int currentSound = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setProgress(currentSound);
    }

    //设置歌曲名字和歌手
    public void setSongNameAndSinger(PlayStatus playStatus) {
        songNameTv.setText(playStatus.getSongTitle());
        songSinger.setText(playStatus.getSongSinger());
    }

    //设置歌曲最大进度
    public void setProgressMax(int progressMax) {
        PlaySeekBar.setMax(progressMax);
    }

    //设置歌曲当前进度
    public void setProgress(int progress) {
        PlaySeekBar.setProgress(progress);
    }

    //设置歌曲当前状态
    public void setPlayChecked(boolean status) {
        currentPlayStatusCb.setChecked(status);
    }


    @Override
    public void onClick(View v) {
        // Button codes are 4 for previous, 1 or 2 for play or pause (chosen by the checkbox state
        // after the click toggles it), and 3 for next. A click on any other view sends 0.
        int type = 0x00;
        switch (v.getId()) {
            case R.id.current_play_previous_tv: {
                type = 4;
                break;
            }

            case R.id.current_play_status_cb: {
                if (currentPlayStatusCb.isChecked()) {
                    type = 1;
                } else {
                    type = 2;
                }
                break;
            }
            case R.id.current_play_next_iv: {
                type = 3;
                break;
            }
        }
        // The first click after a setFirstDisplay with isFirst true sends 0 whatever the button,
        // and then the flag is cleared.
        if(isFirst){
            type = 0;
        }
        isFirst = false;
        Intent intent = new Intent("activity.to.MusicService");
        intent.putExtra("musicType", type);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Handles status intents by their "type" extra. Types 1 and 3 restart the loop from a position
     * computed from the byte offset. Type 2 pauses and stops it. Type 5 flips the checkbox. Type 6
     * resyncs the loop. Type 7 stops it. Any other value is ignored.
     */
    public void setType(Intent intent) {
        isFirst = false;
        int type = intent.getIntExtra("type", 0);
        if (type == 3 || type == 1) {
            mHandler.removeCallbacksAndMessages(null);
            PlayStatus playStatus = intent.getParcelableExtra("song_play_key");
            setSongNameAndSinger(playStatus);
            setPlayChecked(true);
            setProgressMax(playStatus.getSongDuration());
            // The position is the song duration scaled by the fraction of bytes reached. Example:
            // duration 200, location 2500 and size 10000 give 200 × 0.25 = 50. Math.ceil rounds a
            // fractional result up.
            int current = (int) Math.ceil(playStatus.getSongDuration()*(((double)playStatus.getLocation())/playStatus.getSongSize()));
            setProgress(current);
            Message message = Message.obtain();
            message.arg1 = current;
            message.what = 0;
            mHandler.sendMessage(message);
        } else if (type == 2) {
            setPlayChecked(false);
            mHandler.removeCallbacksAndMessages(null);
        } else if (type == 5) {
            setPlayChecked(currentPlayStatusCb.isChecked() ? false : true);
        } else if (type == 6) {
            mHandler.removeCallbacksAndMessages(null);
            int time = intent.getIntExtra("time", 0);
            // 相差超过3秒时延迟继续更新进度
            ILogger.d("相差的秒数===="+(mCurrentProgress - time));
            // When the local counter is more than 3 ahead of the reported time, the loop is held
            // for the difference. Example: counter 20 and time 15 give a 5000 ms delay before
            // ticking resumes at 20. Otherwise it resumes from the counter at once, keeping the
            // counter even if it is behind.
            if (mCurrentProgress - time > 3) {
                Message message = Message.obtain();
                message.arg1 = mCurrentProgress;
                message.what = 0;
                int differ = mCurrentProgress - time;
                mHandler.sendMessageDelayed(message, differ * 1000);
            } else {
                Message message = Message.obtain();
                message.arg1 = mCurrentProgress;
                message.what = 0;
                mHandler.sendMessage(message);
            }
        } else if (type == 7) {
            ILogger.d("停止更新界面。。。。。。。。。。。。。");
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    // 第一次加进来的页面
    public void setFirstDisplay(Intent intent) {
        isFirst = intent.getBooleanExtra("isFirst", false);
        PlayStatus playStatus = intent.getParcelableExtra("song_play_key");
        ILogger.d("------" + playStatus);
        if (playStatus != null && !playStatus.getUrl().equals("")) {
            setSongNameAndSinger(playStatus);
            setPlayChecked(playStatus.getStatus() == 1);
            setProgressMax(playStatus.getSongDuration());
            setProgress(playStatus.getUsedTime());
            if (playStatus.getStatus() == 1) {
                Message message = Message.obtain();
                // The reset to 0 is overwritten at once, because handler case 0 copies arg1, the
                // used time, into mCurrentProgress.
                mCurrentProgress = 0;
                message.arg1 = playStatus.getUsedTime();
                message.what = 0;
                mHandler.sendMessage(message);
            } else {
                // A paused song stores its used time without starting the loop, so type 6 can
                // resume from it later.
                mCurrentProgress = playStatus.getUsedTime();
                setProgress(playStatus.getUsedTime());
            }
        }

    }

    /**
     * Case 0 shows arg1 and posts case 1. Case 1 increments the counter and schedules case 0 after
     * 1000 ms. Together they form a one-second tick that runs until the callbacks are removed.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mCurrentProgress = msg.arg1;
                    setProgress(mCurrentProgress);
                    mHandler.sendEmptyMessage(1);
                    break;
                case 1:
                    Message message = new Message();
                    mCurrentProgress++;
                    message.arg1 = mCurrentProgress;
                    message.what = 0;
                    mHandler.sendMessageDelayed(message, 1000);
                    break;
            }
            return false;
        }
    });

    public void removeHandlerMessage(){
        // Also drops any delayed resync queued by type 6.
        mHandler.removeCallbacksAndMessages(null);
    }

}
