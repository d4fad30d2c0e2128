/*
 * Records MP3 audio while the button is held down. A long press starts the recorder, dragging off
 * the button switches to cancel mode, and lifting the finger ends the gesture. The recorder's
 * ready signal, the voice-level ticks and the delayed dialog close all arrive as messages on
 * mHandler, which drives the dialog. A polling thread adds 0.1 s to mTime every 100 ms while
 * isRecording is true. On release that total decides whether the take is too short, goes to the
 * callback or is dropped, and reset() then clears all flags.
 */
package com.torrerel.home.view;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.torrerel.home.R;
import com.torrerel.home.dialog.DialogManager;
import com.torrerel.home.tool.logger.ILogger;
import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.IOException;

public class AudioRecorderButton extends Button {

    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_CANCEL = 3;

    /**
     * changeState compares against this value, so asking for the current state again does nothing.
     */
    private int mCurrentState = STATE_NORMAL;
    /**
     * Set on the handler's thread when the recorder reports it is prepared, and cleared in
     * reset(). The polling loop runs only while this is true.
     */
    private boolean isRecording = false;
    private DialogManager mDialogManager;
    private MP3Recorder mAudioManager;
    /**
     * Elapsed seconds, advanced only by the polling thread in 0.1 steps and zeroed by reset().
     */
    private float mTime;
    // 是否触发onLongClick事件
    private boolean mReady;

    /**
     * Extra vertical room in pixels. On a button 100 px tall, y from -50 to 150 still counts as
     * recording.
     */
    private static final int DISTANCE_Y_CANCEL = 50;

    private AudioFinishRecorderCallBack finishRecorderCallBack;

    private static final int MSG_AUDIO_PREPARED = 0x110;
    private static final int MSG_VOICE_CHANGED = 0x111;
    private static final int MSG_DIALOG_DIMISS = 0x112;

    /**
     * Bound to the looper of the thread that builds the view, so that dialog work requested by the
     * recorder listener and the polling thread happens there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    mDialogManager.showRecordingDialog();
                    isRecording = true;
                    // isRecording is set first because the polling loop would exit at once if it
                    // were still false.
                    new Thread(mGetVoiceLevelRunnable).start();
                    break;

                case MSG_VOICE_CHANGED:
                    Log.d("AudioRecorderButton", "AudioRecorderButton==" + mAudioManager.getVoiceLevel(7));
                    mDialogManager.updateVoiceLevel(mAudioManager.getVoiceLevel(7));
                    break;
                case MSG_DIALOG_DIMISS:
                    mDialogManager.dimissDialog();
                    break;
            }
            return false;
        }
    });

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDialogManager = new DialogManager(context);
        File file = new File(Environment.getExternalStorageDirectory() + "/ldm_voice.mp3");
        mAudioManager = MP3Recorder.getInstance(file);
        // The recorder's prepared signal becomes MSG_AUDIO_PREPARED, so the dialog opens on the
        // handler's thread and not on the recorder's.
        mAudioManager.setOnAudioStateListener(new MP3Recorder.AudioStateListener() {
            @Override
            public void wellPrepared() {
                // we can call our handler message to activate the dialog
                mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
            }
        });

        // Recording starts only after a long press. mReady lets ACTION_UP tell a plain tap from a
        // recording gesture. Returning false means the long click is not consumed.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 我们参考录音软件，长按说话，说话时弹出对话框，松手时   发送，上移手指可以取消
                mReady = true;
                try {
                    // If start throws, the error is only printed. isRecording then stays false, so
                    // the release falls into the too-short branch.
                    mAudioManager.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    public void setFinishRecorderCallBack(AudioFinishRecorderCallBack listener) {
        finishRecorderCallBack = listener;
    }

    /**
     * Receives the length in seconds (mTime at release) and the file that the recorder reports as
     * current.
     */
    public interface AudioFinishRecorderCallBack {
        public void onFinish(float seconds, File file);
    }

    private Runnable mGetVoiceLevelRunnable = new Runnable() {
        @Override
        public void run() {
            while (isRecording) {
                try {
                    Thread.sleep(100);
                    // mTime counts sleep periods, so about six ticks of 100 ms reach the 0.6 s
                    // minimum checked on release.
                    mTime += 0.1f;
                    mHandler.sendEmptyMessage(MSG_VOICE_CHANGED);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            // 按下
            case MotionEvent.ACTION_DOWN:
                // The button takes its recording look at once. The dialog is untouched because
                // isRecording is still false before the recorder is prepared.
                changeState(STATE_RECORDING);

                break;
            // 移动
            case MotionEvent.ACTION_MOVE:
                // Moves made before the recorder is ready are ignored, so the gesture cannot enter
                // cancel mode early.
                if (isRecording) {
                    // 根据x,y来判断滑动到那了，
                    if (wantToCancle(x, y)) {
                        changeState(STATE_CANCEL);
                    } else {
                        changeState(STATE_RECORDING);
                    }
                }
                break;
            // 抬起
            case MotionEvent.ACTION_UP:
                // A tap that ended before the long press fired started nothing, so the view only
                // resets and lets Button handle the event.
                if (!mReady) {
                    reset();
                    return super.onTouchEvent(event);
                }
                // Too short means the recorder never became ready or less than 0.6 s had passed.
                // The dialog shows a warning and closes a second later through MSG_DIALOG_DIMISS.
                if (!isRecording || mTime < 0.6f) {
                    mDialogManager.tooShort();
                    mAudioManager.stop();
                    mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 1000);  // 有一点延迟
                } else if (mCurrentState == STATE_RECORDING) // 正常录制结束
                {
                    mDialogManager.dimissDialog();
                    mAudioManager.stop();
                    // 回调activity
                    if (finishRecorderCallBack != null) {
                        try {
                            Thread.sleep(200);
                            // mTime is read here, before reset() below sets it to zero.
                            finishRecorderCallBack.onFinish(mTime, mAudioManager.getCurrentFile());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (mCurrentState == STATE_CANCEL) {
                    // A cancelled take only closes the dialog, and no callback fires.
                    mDialogManager.dimissDialog();
                }
                reset();
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 恢复状态及标识
     */
    private void reset() {
        mAudioManager.stop();
        // Clearing this flag ends the polling loop at its next check.
        isRecording = false;
        mTime = 0;
        mReady = false;
        changeState(STATE_NORMAL);
    }

    /**
     * Coordinates are relative to the view. On a 300x100 button, (150, -60) cancels, (150, -40)
     * does not, and any x outside 0..300 cancels.
     */
    private boolean wantToCancle(int x, int y) {
        ILogger.d("x==" + x + "==y==" + y);
        if (x < 0 || x > getWidth()) {
            return true;
        }
        // 判断是否超出按钮上下DISTANCE_Y_CANCEL范围
        if (y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL) {
            return true;
        }
        return false;
    }


    private void changeState(int state) {
        // Repeated ACTION_MOVE events in the same zone therefore neither reset the background nor
        // notify the dialog again.
        if (mCurrentState != state) {
            mCurrentState = state;
            switch (state) {
                case STATE_NORMAL:
                    setBackgroundResource(R.drawable.btn_recorder_normal);
                    setText(R.string.str_recorder_normal);
                    break;
                case STATE_RECORDING:
                    setBackgroundResource(R.drawable.btn_recorder_recording);
                    setText(R.string.str_recorder_recording);
                    if (isRecording) {
                        mDialogManager.recording();
                    }
                    break;

                // Cancel mode keeps the recording background, shows the normal text and switches
                // the dialog to its cancel prompt.
                case STATE_CANCEL:
                    setBackgroundResource(R.drawable.btn_recorder_recording);
                    mDialogManager.wantToCancel();
                    setText(R.string.str_recorder_normal);
                    break;
            }
        }

    }

}
