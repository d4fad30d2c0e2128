/*
 * Shows and updates the recorder's feedback dialog. showRecordingDialog must run first: it creates
 * the Dialog and looks up the icon, voice and label views that the state methods then change.
 * Every state change and level update does nothing unless the dialog exists and is showing.
 * dimissDialog closes the dialog and drops the reference, so later updates are ignored until
 * showRecordingDialog runs again.
 */
package com.torrerel.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.home.R;

/**
 * Feedback dialog of the press-and-hold recorder: microphone with the voice level while
 * recording, "release to cancel" when the finger leaves the button, "too short" on an early
 * release.
 */
public class DialogManager {

    private final Context mContext;
    private Dialog mDialog;
    private ImageView mIcon;
    private ImageView mVoice;
    private TextView mLabel;

    public DialogManager(Context context) {
        mContext = context;
    }

    public void showRecordingDialog() {
        // Each call builds a fresh dialog and looks up its views again.
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_recorder);
        mIcon = (ImageView) mDialog.findViewById(R.id.recorder_dialog_icon);
        mVoice = (ImageView) mDialog.findViewById(R.id.recorder_dialog_voice);
        mLabel = (TextView) mDialog.findViewById(R.id.recorder_dialog_label);
        mDialog.show();
        recording();
    }

    public void recording() {
        show(R.drawable.recorder_mic, true, R.string.recorder_slide_to_cancel);
    }

    public void wantToCancel() {
        show(R.drawable.recorder_cancel, false, R.string.recorder_release_to_cancel);
    }

    public void tooShort() {
        show(R.drawable.recorder_too_short, false, R.string.recorder_too_short);
    }

    public void dimissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the guarded methods treat it as gone.
        mDialog = null;
    }

    /** level 1..7 */
    public void updateVoiceLevel(int level) {
        if (mDialog != null && mDialog.isShowing()) {
            // Passes the level to the voice drawable, whose own levels decide what each value from
            // 1 to 7 looks like.
            mVoice.setImageLevel(level);
        }
    }

    private void show(int icon, boolean voice, int label) {
        if (mDialog != null && mDialog.isShowing()) {
            mIcon.setImageResource(icon);
            // The voice level image shows only while recording; the cancel and too-short states
            // hide it.
            mVoice.setVisibility(voice ? View.VISIBLE : View.GONE);
            mLabel.setText(label);
        }
    }
}
