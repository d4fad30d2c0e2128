/*
 * Adds no behaviour: it only passes the two-argument constructor through to AudioRecorderButton so
 * that layouts can inflate it.
 */
package com.torrerel.home.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The music tab's recorder button (recorder_ib): AudioRecorderButton under the name its layout uses.
 */
public class AudioRecorderImageButton extends AudioRecorderButton {

    public AudioRecorderImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
