/*
 * Draws an on/off switch whose state is one flag. toggle, toggleOn and toggleOff change the flag
 * through setToggle and then call the listener, while setToggle alone only redraws. Clicks reach
 * toggle through the click listener set in the constructor, so the listener hears every tap.
 */
package com.torrerel.home.view.toggleButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A switch drawn as a rounded track with a round knob. A click toggles it and tells the
 * OnToggleChanged listener; the set* methods change the state without telling it.
 */
public class ToggleButton extends View {

    private static final int COLOR_ON = 0xFF4CAF50;
    private static final int COLOR_OFF = 0xFFBDBDBD;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mToggleOn;
    private OnToggleChanged mListener;

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calling setOnClickListener on this view later replaces this listener, and clicks then no
        // longer toggle.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        mListener = listener;
    }

    public boolean getToggleOn() {
        return mToggleOn;
    }

    public void toggle() {
        if (mToggleOn) {
            toggleOff();
        } else {
            toggleOn();
        }
    }

    public void toggleOn() {
        // The state is set before the listener runs, so getToggleOn already returns the new value
        // inside onToggle; the listener is called even if the switch was already on.
        setToggleOn();
        if (mListener != null) {
            mListener.onToggle(true);
        }
    }

    public void toggleOff() {
        setToggleOff();
        if (mListener != null) {
            mListener.onToggle(false);
        }
    }

    public void setToggleOn() {
        setToggle(true);
    }

    public void setToggleOff() {
        setToggle(false);
    }

    public void setToggle(boolean on) {
        mToggleOn = on;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the height, so the track's ends are semicircles; on a 100 x 40 view the knob
        // centre sits at x 80 when on and x 20 when off, with radius 16.
        float h = getHeight(), w = getWidth(), r = h / 2;
        mPaint.setColor(mToggleOn ? COLOR_ON : COLOR_OFF);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(mToggleOn ? w - r : r, r, r * 0.8f, mPaint);
    }
}
