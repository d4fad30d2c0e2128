/*
 * Keeps one PlayStatus per remote device serial and drives those devices over HTTP to play songs
 * that an embedded HTTP server on port 7766 serves from this phone. onStartCommand installs the
 * song list and picks or creates the current device's PlayStatus. Local broadcasts from the UI
 * then trigger play, pause, next, previous, song selection, mode and list changes. A 5-second
 * timer polls each playing device for progress and starts the next song when one ends. UDP
 * discovery through mHandler fills in device IPs, which are cleared when Wi-Fi drops, and a
 * settings observer forwards volume changes to playing devices.
 */
package com.torrerel.home.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.torrerel.home.androidserver.AndServer;
import com.torrerel.home.androidserver.AndServerBuild;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.LightStateInfo;
import com.torrerel.home.bean.PlayStatus;
import com.torrerel.home.bean.SongInfo;
import com.torrerel.home.bean.UdpDeviceInfo;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.server.HttpFileHandler;
import com.torrerel.home.tool.FileUtil;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.logger.ILogger;
import com.common.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:音乐播放的后台服务
 */

public class MusicPlayService extends Service {
    /**
     * These actions are registered with the local broadcast manager in onCreate, and
     * MUSIC_ACTIVITY_SERVICE_KEY names the int extra that MusicBroadCast uses to choose an
     * operation.
     */
    public static final String MUSIC_PLAY_MODE = "music_play_mode";
    public static final String MUSIC_ACTIVITY_SERVICE_ACTION = "activity.to.MusicService";
    public static final String MUSIC_ACTIVITY_SERVICE_KEY = "musicType";
    public static final String MUSIC_CUR_PLAY = "music_cur_play";
    public static String MUSIC_SONG_lIST_CHANGE_DATA_ACTION = "music_song_list_change_data";
    public static final String MUSIC_SERVICE_CLOSE_ACTION = "music_service_close";
    public static String MUSIC_CHANGE_VOLUME_ACTION = "music_change_volume_action";
    /**
     * The song list is shared by every device and replaced as a whole. musicSize must be refreshed
     * whenever it changes, because the position helpers and guards read musicSize rather than the
     * list.
     */
    private List<SongInfo> mSongInfoList = new ArrayList<>();
    private int musicSize = 0;
    /**
     * Serial of the device the UI currently shows; progress broadcasts go out only for the
     * PlayStatus whose sn equals this value.
     */
    private String mSn = "";
    private MusicBroadCast mMusicBroadCast;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Holds one entry per serial, appended on the first start for that serial and cleared only by
     * stopPlaySong. mPlayStatus points at an element of this list, so its changes are visible to
     * the timer, the observer and the handler.
     */
    private List<PlayStatus> mPlayStatusList = new ArrayList<>();
    private PlayStatus mPlayStatus;
    /**
     * MyTimerTask runs on this timer's own thread, so queryLightState is started off the main
     * thread.
     */
    private Timer mTimer = new Timer();
    private TimerTask mTimerTask;
    /**
     * A single intent is reused for every progress broadcast. Extras pile up between sends, so a
     * type 6 broadcast still carries any "song_play_key" set earlier.
     */
    private Intent progressIntent;
    public static final String WEB_ROOT = "";
    /**
     * Used both to bind the server and to build every URL sent to devices, so both uses always
     * agree.
     */
    public static final int PORT = 7766;
    private AndServer mAndServer;
    private HttpFileHandler mHttpFileHandler;
    private MyContentObserver mContentObserver;
    /**
     * Set by MUSIC_CHANGE_VOLUME_ACTION and cleared when a volume request finishes; it decides
     * which audio stream MyContentObserver reads.
     */
    private boolean formUserSlideProgress = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        mMusicBroadCast = new MusicBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MUSIC_ACTIVITY_SERVICE_ACTION);
        intentFilter.addAction(MUSIC_PLAY_MODE);
        intentFilter.addAction(MUSIC_CUR_PLAY);
        intentFilter.addAction(MUSIC_SONG_lIST_CHANGE_DATA_ACTION);
        intentFilter.addAction(MUSIC_SERVICE_CLOSE_ACTION);
        intentFilter.addAction(MUSIC_CHANGE_VOLUME_ACTION);
        localBroadcastManager.registerReceiver(mMusicBroadCast, intentFilter);
        // Connectivity changes come as a system broadcast, so this receiver goes through the
        // context and not through the local manager. onDestroy unregisters each receiver from the
        // same source.
        registerReceiver(mWifiChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        progressIntent = new Intent("musicNotification.To.PLAY");
        mContentObserver = new MyContentObserver(this, new Handler());
        // Because descendants are included (true), any change under Settings.System, including
        // volume entries, reaches MyContentObserver.onChange.
        getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, mContentObserver);
    }

    /**
     * Builds a new server only when none exists or the old one has stopped. The file handler is
     * recreated each time, which is why songPlay passes mPlayStatusList to it again before every
     * request. Both songPlay and case 8 call this before sending a URL that points here.
     */
    private void startAndServer() {
        if (mAndServer == null || !mAndServer.isRunning()) {
            ILogger.d("startAndServer.......");
            AndServerBuild andServerBuild = AndServerBuild.create();
            andServerBuild.setPort(PORT);
            mHttpFileHandler = new HttpFileHandler(WEB_ROOT);
            andServerBuild.add("*", mHttpFileHandler);
            mAndServer = andServerBuild.build();
            mAndServer.launch();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            List<SongInfo> songInfos = StaticUtils.cast(intent.getParcelableArrayListExtra("songListInfo"));
            if (songInfos != null) {
                mSongInfoList = songInfos;
                mSn = intent.getStringExtra("sn");
                boolean isExist = false;
                int size = mPlayStatusList.size();
                for (int i = 0; i < size; i++) {
                    String sn = mPlayStatusList.get(i).getSn();
                    if (mSn.equals(sn)) {
                        isExist = true;
                        mPlayStatus = mPlayStatusList.get(i);
                        mPlayStatus.setLocalIp("");
                        break;
                    }
                }
                if (!isExist) {
                    mPlayStatus = new PlayStatus();
                    mPlayStatus.setSn(mSn);
                    // The new entry is appended at the end, so the get(position) below returns the
                    // same object that was just added.
                    int position = mPlayStatusList.size();
                    mPlayStatus.setLocalIp("");
                    mPlayStatusList.add(position, mPlayStatus);
                    mPlayStatus = mPlayStatusList.get(position);
                }
            }
        }
        // Recounted even when no new list arrived, so musicSize always matches mSongInfoList.
        musicSize = mSongInfoList.size();
        ILogger.d("歌曲总数" + musicSize + "==sn==" + mSn);
        // The task is scheduled only once, with no initial delay and a 5000 ms period; later
        // starts reuse it.
        if (mTimerTask == null) {
            mTimerTask = new MyTimerTask();
            mTimer.schedule(mTimerTask, 0, 5000);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Types 1 and 2 pass the same number as both mode and type to songPlay. Type 3 steps forward
     * with wrap-around and type 4 steps back; both ignore the play mode, restart at location 0 and
     * use songPlay type 3. With an empty list, 3 and 4 instead make a type 2 call if the device
     * has status 1. Example: with 5 songs at position 4, type 3 moves to 0.
     */
    public void songPlayOperation(Intent playIntent, int type) {
        switch (type) {
            case 1:
                songPlay(1, mPlayStatus, 1);
                break;
            case 2:
                songPlay(2, mPlayStatus, 2);
                break;
            case 3:
                if (mSongInfoList.size() > 0) {
                    mPlayStatus.setPlayPosition(getNextPosition(0, mPlayStatus.getPlayPosition(), musicSize));
                    mPlayStatus.setUrl(mSongInfoList.get(mPlayStatus.getPlayPosition()).getUri());
                    mPlayStatus.setLocation(0);
                    songPlay(1, mPlayStatus, 3);
                } else if (mPlayStatus.getStatus() == 1) {
                    songPlay(2, mPlayStatus, 2);
                }
                break;
            case 4:
                if (mSongInfoList.size() > 0) {
                    mPlayStatus.setPlayPosition(getPreviousPosition(mPlayStatus.getPlayPosition(), musicSize));
                    mPlayStatus.setUrl(mSongInfoList.get(mPlayStatus.getPlayPosition()).getUri());
                    mPlayStatus.setLocation(0);
                    songPlay(1, mPlayStatus, 3);
                } else if (mPlayStatus.getStatus() == 1) {
                    songPlay(2, mPlayStatus, 2);
                }
                break;
            // Plays a recording rather than a song. The "voiceIp" extra is a path that is encoded
            // and appended to the local server URL, then sent to the "localIp" extra's address
            // with mSn. The outcome is reported as boolean "play_status" on
            // "recorder_play_action", and no PlayStatus is touched.
            case 8:
                startAndServer();
                String localIp = playIntent.getStringExtra("localIp");
                String voiceIp = playIntent.getStringExtra("voiceIp");
                voiceIp = StaticUtils.encode(voiceIp);
                // Declared final so both callback branches can put the result on it and send it.
                final Intent recorderIntent = new Intent("recorder_play_action");
                RequestClient.playSong(this, localIp, mSn, 1,
                        "http://" + StaticUtils.getLocalIpAddress(this) + ":" + PORT + "/" + voiceIp, 0, 1, new RequestCallback<JSONObject>(false) {
                            @Override
                            public void onResponse(JSONObject response) throws JSONException {
                                if (JSONParseUtils.isSuccessRequest(MusicPlayService.this, response)) {
                                    recorderIntent.putExtra("play_status", true);
                                    localBroadcastManager.sendBroadcast(recorderIntent);
                                } else {
                                    recorderIntent.putExtra("play_status", false);
                                    localBroadcastManager.sendBroadcast(recorderIntent);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                                recorderIntent.putExtra("play_status", false);
                                localBroadcastManager.sendBroadcast(recorderIntent);
                            }
                        });
                break;
        }
    }

    /**
     * Position 0 stays at 0 instead of wrapping to the end. A position at or past musicSize, left
     * over after the list shrank, resets to 0; anything else moves back one. Examples with 5
     * songs: 3 becomes 2, and 7 becomes 0.
     */
    public int getPreviousPosition(int position, int musicSize) {
        int playPosition = 0;
        if (position == 0) {
            playPosition = 0;
        } else {
            if (position >= musicSize) {
                playPosition = 0;
            } else {
                playPosition = position - 1;
            }
        }
        ILogger.d("下一首歌下标===" + playPosition);
        return playPosition;
    }

    /**
     * Type 0 steps forward and wraps at the last index (with 5 songs, 2 becomes 3 and 4 becomes
     * 0). Type 1 keeps the position unless it is out of range, which gives 0. Any other type picks
     * uniformly from 0 to songSize-1 and may pick the current song again. queryLightState passes
     * the play mode here as the type.
     */
    public int getNextPosition(int type, int position, int songSize) {
        int position1 = 0;
        if (type == 0) {
            if (position >= songSize - 1) {
                position1 = 0;
            } else {
                position1 = position + 1;
            }
        } else if (type == 1) {
            if (position >= songSize) {
                position1 = 0;
            } else {
                position1 = position;
            }
        } else {
            int i = new Random().nextInt(songSize);
            position1 = i;
        }
        ILogger.d("下一首歌下标===" + position1);
        return position1;
    }

    /**
     * Returns early with fail_type 0 when the device has no IP and fail_type 1 when there are no
     * songs. Otherwise it copies song details into playStatus, chooses a file path to serve, and
     * sends the play request. Request failures report fail_type 2 through sendFailBroadcast.
     */
    public void songPlay(final int mode, final PlayStatus playStatus, final int type) {
        // localIp is "" until discovery fills it, and it is reset to "" on every start for the
        // serial and on Wi-Fi loss.
        if ("".equals(playStatus.getLocalIp())) {
            Intent intent = new Intent("music_play_fail");
            intent.putExtra("fail_type", 0);
            localBroadcastManager.sendBroadcast(intent);
            ILogger.d("不能远程播放");
        } else {
            if (musicSize == 0) {
                Intent intent = new Intent("music_play_fail");
                intent.putExtra("fail_type", 1);
                localBroadcastManager.sendBroadcast(intent);
                ILogger.d("没有歌曲,不能播放");
            } else {
                startAndServer();
                // playPosition must be below musicSize here; the position helpers and the
                // list-change remap keep it in that range.
                SongInfo songInfo = mSongInfoList.get(playStatus.getPlayPosition());
                // In play mode 1 a URL that is already set is kept. In every other mode the URL
                // always follows the song at playPosition.
                if (playStatus.getPlayMode() != 1) {
                    playStatus.setUrl(songInfo.getUri());
                } else {
                    if ("".equals(playStatus.getUrl())) {
                        playStatus.setUrl(songInfo.getUri());
                    }
                }
                playStatus.setId(songInfo.getId());
                // Status drops to 0 while the request is in flight, so the timer stops polling
                // this device. It becomes 1 again only on a successful type 1 or 3 response.
                playStatus.setStatus(0);
                playStatus.setSongDuration(songInfo.getSongDuration());
                playStatus.setSongSinger(songInfo.getArtist());
                playStatus.setSongTitle(songInfo.getTitle());
                playStatus.setSongSize(songInfo.getSize());
                boolean isCache = false;
                String filePath = "";
                ILogger.d("type===" + type);
                // Only types 1 and 2 may reuse a file already cached for this serial; type 3
                // always copies again, because the song has changed.
                if (type == 1 || type == 2) {
                    filePath = FileUtil.isFilePathIsExist(playStatus.getSn());
                    if (!TextUtils.isEmpty(filePath)) {
                        isCache = true;
                    } else {
                        isCache = false;
                    }
                }
                if (!isCache) {
                    // Copies the song to a per-serial path. If no path comes back or the copy
                    // fails, isCache stays false and the original URL is served instead.
                    filePath = FileUtil.writeImageToSD2(playStatus.getSn());
                    if (!"".equals(filePath)) {
                        isCache = FileUtil.copyFile(playStatus.getUrl(), filePath);
                    }
                }
                if (!isCache) {
                    filePath = playStatus.getUrl();
                }
                filePath = StaticUtils.encode(filePath);
                ILogger.d(playStatus.getSongSinger() + "====字节长度====" + filePath.getBytes().length + "===文件地址==" + filePath);
                String songUrl = "http://" + StaticUtils.getLocalIpAddress(this) + ":" + PORT + "/" + filePath;
                mHttpFileHandler.setPlayStatusList(mPlayStatusList);
                // The saved location is sent as the start point, so a paused song resumes where
                // the type 2 response left it; types 3 and 4 zero it first.
                RequestClient.playSong(this, playStatus.getLocalIp(), playStatus.getSn(), mode, songUrl, (int) playStatus.getLocation(),
                        0, new RequestCallback<JSONObject>(false) {
                            @Override
                            public void onResponse(JSONObject response) throws JSONException {
                                if (JSONParseUtils.isSuccessRequest(MusicPlayService.this, false, response)) {
                                    progressIntent.putExtra("type", type);
                                    // Type 2 stores the location the device reports, so a later
                                    // type 1 resumes there, and keeps status 0 so polling stays
                                    // off.
                                    if (type == 2) {
                                        playStatus.setLocation(response.getInt("location"));
                                        playStatus.setStatus(0);
                                        mHttpFileHandler.setPlayStatusList(mPlayStatusList);
                                    } else if (type == 3 || type == 1) {
                                        playStatus.setStatus(1);
                                        playStatus.setUsedTime(0);
                                        progressIntent.putExtra("song_play_key", playStatus);
                                    }
                                    // State is updated for any device, but only the device the UI
                                    // shows gets the broadcast.
                                    if (mSn.equals(playStatus.getSn())) {
                                        localBroadcastManager.sendBroadcast(progressIntent);
                                    }

                                } else {
                                    sendFailBroadcast();
                                    // Types 1 and 2 also send type 5 on the progress intent so the
                                    // UI can undo its play or pause state; type 3 failures send
                                    // only the fail broadcast.
                                    if (type == 2 || type == 1) {
                                        progressIntent.putExtra("type", 5);
                                        localBroadcastManager.sendBroadcast(progressIntent);
                                    }
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                                sendFailBroadcast();
                                if (type == 2 || type == 1) {
                                    progressIntent.putExtra("type", 5);
                                    localBroadcastManager.sendBroadcast(progressIntent);
                                }
                            }
                        });
            }
        }
    }

    /**
     * fail_type 2 marks a failed or rejected device request, as opposed to 0 (no IP) and 1 (no
     * songs).
     */
    public void sendFailBroadcast() {
        Intent intent = new Intent("music_play_fail");
        intent.putExtra("fail_type", 2);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Elapsed seconds are computed as ceil(location / songSize * duration). Example: 2,000,000 of
     * 4,000,000 bytes in a 200 s song gives 100. At or past the total, the next song is chosen by
     * play mode (mode 1 keeps the URL) and started from 0 with type 3. Otherwise the current
     * device's UI gets type 6 with "time" and "sn", and an error sends type 7.
     */
    private void queryLightState(final Context context, final PlayStatus playStatus) {
        RequestClient.queryLightState(context, playStatus.getLocalIp(),
                playStatus.getSn(), new RequestCallback<JSONObject>(false) {
                    @Override
                    public void onResponse(JSONObject response) throws JSONException {
                        if (JSONParseUtils.isSuccessRequest(context, false, response)) {
                            LightStateInfo mLightStateInfo = JSONParseUtils.parseLightStateInfo(response);
                            int totalTime = playStatus.getSongDuration();
                            long location = mLightStateInfo.getLocation();
                            playStatus.setLocation(location);
                            long songSize = playStatus.getSongSize();
                            // The cast to double comes first so the ratio is not cut to 0 by
                            // integer division.
                            int usedTime = (int) Math.ceil((double) location / songSize * totalTime);
                            ILogger.d("location==" + location + "===" + songSize + "===总时间==" + totalTime + "==所用时间==" + usedTime);
                            mHttpFileHandler.setPlayStatusList(mPlayStatusList);
                            if (usedTime >= totalTime) {
                                if (playStatus.getPlayMode() != 1) {
                                    // The play mode goes in as getNextPosition's type: 0 steps
                                    // forward, any value other than 1 picks at random, and mode 1
                                    // skips this block so the same URL replays.
                                    playStatus.setPlayPosition(getNextPosition(playStatus.getPlayMode(), playStatus.getPlayPosition(), musicSize));
                                    playStatus.setUrl(mSongInfoList.get(playStatus.getPlayPosition()).getUri());
                                }
                                playStatus.setUsedTime(0);
                                playStatus.setLocation(0);
                                mHttpFileHandler.setPlayStatusList(mPlayStatusList);
                                songPlay(1, playStatus, 3);
                            } else {
                                if (mSn.equals(playStatus.getSn())) {
                                    playStatus.setUsedTime(usedTime);
                                    progressIntent.putExtra("type", 6);
                                    progressIntent.putExtra("time", usedTime);
                                    progressIntent.putExtra("sn", playStatus.getSn());
                                    localBroadcastManager.sendBroadcast(progressIntent);
                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        progressIntent.putExtra("type", 7);
                        localBroadcastManager.sendBroadcast(progressIntent);
                    }
                });
    }

    @Override
    public void onDestroy() {
        ILogger.d("MusicPlayService----->onDestroy");
        stopPlaySong();
        if (mAndServer != null && mAndServer.isRunning()) {
            mAndServer.close();
            ILogger.d("关闭服务器..................");
        }
        FileUtil.deleteAllFiles();
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mTimer.cancel();
        mHandler.removeCallbacksAndMessages(null);
        getContentResolver().unregisterContentObserver(mContentObserver);
        localBroadcastManager.unregisterReceiver(mMusicBroadCast);
        unregisterReceiver(mWifiChangedReceiver);
        super.onDestroy();
    }

    /**
     * Sends mode 2 with location 0 to every device with status 1 and ignores the replies, then
     * empties the list so no later callback finds entries.
     */
    private void stopPlaySong() {
        if (mPlayStatusList != null) {
            for (int i = 0; i < mPlayStatusList.size(); i++) {
                PlayStatus playStatus = mPlayStatusList.get(i);
                if (playStatus.getStatus() == 1) {
                    RequestClient.playSong(this, playStatus.getLocalIp(), playStatus.getSn(),
                            2, playStatus.getUrl(), 0,0,
                            new RequestCallback<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) throws JSONException {

                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    super.onErrorResponse(error);

                                }
                            });
                }
            }
            mPlayStatusList.clear();
        }
    }

    /**
     * Dispatches the local actions. A positive "musicType" goes to songPlayOperation, while 0 or a
     * missing value means play the song at "currentPosition" from its start. The later checks are
     * separate ifs, so each action is tested on its own.
     */
    private class MusicBroadCast extends BroadcastReceiver {
        private int type = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MUSIC_ACTIVITY_SERVICE_ACTION.equals(action)) {
                type = intent.getIntExtra(MUSIC_ACTIVITY_SERVICE_KEY, 0);
                if (type > 0) {
                    songPlayOperation(intent, type);
                } else {
                    int currentPosition = intent.getIntExtra("currentPosition", 0);
                    ILogger.d("下标===" + currentPosition);
                    // Accepts only indices up to musicSize - 1; with 5 songs, 0 through 4 play and
                    // 5 is ignored.
                    if (mSongInfoList != null && musicSize - 1 >= currentPosition) {
                        mPlayStatus.setPlayPosition(currentPosition);
                        mPlayStatus.setLocation(0);
                        mPlayStatus.setUrl(mSongInfoList.get(mPlayStatus.getPlayPosition()).getUri());
                        songPlay(1, mPlayStatus, 3);
                    }
                }
            } else if (MUSIC_PLAY_MODE.equals(action)) {
                // Changes the mode of the current device only; getNextPosition and songPlay read
                // it per device.
                mPlayStatus.setPlayMode(intent.getIntExtra("play_mode", 0));
                ILogger.d("播放模式==" + mPlayStatus.getPlayMode());
            }
            // Switches mPlayStatus to mSn's entry only if that entry's id is above 0, which
            // songPlay sets from a song. isFirst stays true when no such entry exists. Discovery
            // is then started through message 2 so the device's IP gets refreshed.
            if (MUSIC_CUR_PLAY.equals(action)) {
                boolean isFirst = true;
                for (int i = 0; i < mPlayStatusList.size(); i++) {
                    String sn = mPlayStatusList.get(i).getSn();
                    if (mSn.equals(sn)) {
                        if (mPlayStatusList.get(i).getId() > 0) {
                            isFirst = false;
                            mPlayStatus = mPlayStatusList.get(i);
                            break;
                        }
                    }
                }
                Intent curPlayIntent = new Intent("musicNotification.To.Cur_PLAY");
                curPlayIntent.putExtra("song_play_key", mPlayStatus);
                curPlayIntent.putExtra("isFirst", isFirst);
                localBroadcastManager.sendBroadcast(curPlayIntent);
                mHandler.sendEmptyMessage(2);
            }
            if (MUSIC_SONG_lIST_CHANGE_DATA_ACTION.equals(action)) {
                List<SongInfo> songListInfo = StaticUtils.cast(intent.getParcelableArrayListExtra("songListInfo"));
                if (songListInfo != null) {
                    mSongInfoList = songListInfo;
                    musicSize = mSongInfoList.size();
                    // each bulb's position follows its song into the new list (the first song if it was removed)
                    for (PlayStatus playStatus : mPlayStatusList) {
                        playStatus.setPlayPosition(0);
                        for (int i = 0; i < musicSize; i++) {
                            if (mSongInfoList.get(i).getId() == playStatus.getId()) {
                                playStatus.setPlayPosition(i);
                            }
                        }
                    }
                    ILogger.d("改变后的歌曲大小===" + musicSize);
                }
            }
            if (MUSIC_SERVICE_CLOSE_ACTION.equals(action)) {
                // stopSelf ends the service, and onDestroy then stops playback and releases
                // everything.
                stopSelf();
            }
            if (MUSIC_CHANGE_VOLUME_ACTION.equals(action)) {
                // Makes the next settings change read the music stream instead of the system
                // stream.
                formUserSlideProgress = true;
            }
        }
    }

    /**
     * Runs every 5 seconds on the timer thread and queries only devices with status 1 and a known
     * IP, and only while the song list is not empty.
     */
    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            if (mPlayStatusList != null && mSongInfoList.size() > 0) {
                for (PlayStatus playStatus : mPlayStatusList) {
                    if (playStatus.getStatus() == 1 && !"".equals(playStatus.getLocalIp())) {
                        queryLightState(MusicPlayService.this, playStatus);
                    }
                }
            }
        }
    }

    /**
     * On any Settings.System change, turns the chosen stream's volume into a 0 to 100 value and
     * sends it to every device with status 1.
     */
    private class MyContentObserver extends ContentObserver {
        private Context context;
        int volume = 0;

        public MyContentObserver(Context c, Handler handler) {
            super(handler);
            context = c;
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int curVolume = 0;
            int maxVolume = 0;
            if (formUserSlideProgress) {
                curVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            } else {
                curVolume = audio.getStreamVolume(AudioManager.STREAM_SYSTEM);
                maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
            }
            ILogger.i("formUserSlideProgress==" + formUserSlideProgress + "===curVolume: " + curVolume + "====maxVolume:" + maxVolume);
            // Computed as 100 / max * current and truncated; for example, 7 of 15 gives 46.67,
            // sent as 46.
            int progress = (int) ((float) 100 / maxVolume * curVolume);
            for (int i = 0; i < mPlayStatusList.size(); i++) {
                PlayStatus playStatus = mPlayStatusList.get(i);
                if (playStatus.getStatus() == 1) {
                    RequestClient.setLightVolume(MusicPlayService.this, true, playStatus.getLocalIp(), playStatus.getSn()
                            , progress, new RequestCallback<JSONObject>(false) {
                                @Override
                                public void onResponse(JSONObject response) throws JSONException {

                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    // Cleared after each request finishes. If no device has status
                                    // 1, no request runs and the flag stays set until a later
                                    // change sends one.
                                    formUserSlideProgress = false;
                                }
                            });
                }
            }
        }
    }

    /**
     * On a Wi-Fi connection, discovery starts through message 2 unless
     * StaticUtils.isFastDoubleClick filters out a quick repeat. Without Wi-Fi, every IP is
     * cleared, so songPlay refuses and the timer skips all devices until discovery runs again.
     */
    private BroadcastReceiver mWifiChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context c, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (networkInfo != null && networkInfo.isConnected()) {
                final String mWifi = StaticUtils.getSSid(c);
                if (!StaticUtils.isFastDoubleClick()) {
                    ILogger.e("============================================================" + mWifi);
                    mHandler.sendEmptyMessage(2);
                }
            } else {
                for (PlayStatus curLightData : mPlayStatusList) {
                    curLightData.setLocalIp("");
                }
            }
        }
    };
    /**
     * Created lazily in ObtainUdpDeviceInfo with mHandler; discovery results come back to it as
     * message 1.
     */
    private PassRouterUpgradeUdp2 mPassRouterUpgradeUdp2;

    /**
     * Message 1 carries a List of UdpDeviceInfo and fills empty IPs by matching serials. If any IP
     * is still empty, discovery is retried in 10 seconds. Message 2 drops pending messages and
     * runs discovery now.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    List<UdpDeviceInfo> mObtainUdpDeviceInfos = (List<UdpDeviceInfo>) msg.obj;
                    for (PlayStatus curLightData : mPlayStatusList) {
                        if (curLightData.getLocalIp().equals("")) {
                            for (UdpDeviceInfo udpDeviceInfo : mObtainUdpDeviceInfos) {
                                if (curLightData.getSn().equals(udpDeviceInfo.getSn())) {
                                    curLightData.setLocalIp(udpDeviceInfo.getUrl());
                                }
                            }
                        }
                    }
                    for (PlayStatus curLightData : mPlayStatusList) {
                        if (curLightData.getLocalIp().equals("")) {
                            //灯不在线
                            mHandler.removeCallbacksAndMessages(null);
                            mHandler.sendEmptyMessageDelayed(2, 10000);
                            break;
                        }
                    }
                    break;
                case 2:
                    // Removing pending messages first keeps a manual trigger and a scheduled retry
                    // from both running.
                    mHandler.removeCallbacksAndMessages(null);
                    ObtainUdpDeviceInfo();
                    break;
            }
            return false;
        }
    });

    /**
     * Calls run once for each device whose IP is still empty, so two offline devices mean two
     * calls. When every IP is known, nothing runs and no retry is scheduled.
     */
    public void ObtainUdpDeviceInfo() {
        if (mPassRouterUpgradeUdp2 == null) {
            mPassRouterUpgradeUdp2 = new PassRouterUpgradeUdp2(mHandler);
        }
        for (PlayStatus curLightData : mPlayStatusList) {
            if (curLightData.getLocalIp().equals("")) {
                ILogger.i("到这里了。。。。。。。。。。。。。。。。。。。。。。");
                mPassRouterUpgradeUdp2.run();
            }
        }
    }

}
