/*
 * A SeekBar whose touch input can be switched off at runtime. While the flag is false every touch
 * event is refused, so the user cannot drag the thumb, but progress can still be set from code.
 */
package com.torrerel.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class PlaySongProgressSeekBar extends SeekBar {
	
	/**
	 * Starts true, so the bar acts like a plain SeekBar until setTouchEvent(false) is called.
	 */
	boolean mIsTouch = true;

    public PlaySongProgressSeekBar(Context context) {
        super(context);
    }

    public PlaySongProgressSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public PlaySongProgressSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
       
    	if(mIsTouch) {
    		return super.onTouchEvent(event);
    	} else {
    		return false;
    	}
    }
    
    public void setTouchEvent(boolean isTouch) {
    	mIsTouch = isTouch;
    }
}
