/*
 * Draws a grey full ring and, once a play time is set, a coloured arc from the top whose sweep is
 * progress divided by play time. startCartoon posts a runnable that adds one second each second
 * until progress reaches the play time; it then stops and calls the listener with finishFlag true.
 * pauseCartoon removes the pending tick, and stopCartoon also resets progress to 0. isPause is
 * true whenever no tick chain is running.
 */
package com.torrerel.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torrerel.home.R;

/**
 * Round play/pause button (its background is set by the caller) with a ring that shows the song's
 * progress in seconds; while the "cartoon" runs the progress advances by one every second.
 */
public class CircleProgressButton extends View {

    public interface OnCompletedListener {
        void OnCompleted(CircleProgressButton progressButton, boolean finishFlag);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mPlayTime;
    private int mMainProgress;
    private boolean mPause = true;
    private OnCompletedListener mListener;

    /**
     * Reposts itself every 1000 ms; with a play time of 0 it never completes and keeps counting.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mMainProgress++;
            invalidate();
            // E.g. with a play time of 180 s, the 180th tick clamps progress to 180, ends the
            // chain, sets the pause flag and calls the listener once.
            if (mPlayTime > 0 && mMainProgress >= mPlayTime) {
                mMainProgress = mPlayTime;
                mPause = true;
                if (mListener != null) {
                    mListener.OnCompleted(CircleProgressButton.this, true);
                }
            } else {
                postDelayed(this, 1000);
            }
        }
    };

    public CircleProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twentieth of the shorter side, and the oval is inset by it so the ring
        // stays inside the view; e.g. 200x200 gives a 10 px stroke and an oval from 10 to 190.
        float stroke = Math.min(getWidth(), getHeight()) / 20f;
        mPaint.setStrokeWidth(stroke);
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setColor(getResources().getColor(R.color.grayTextColor));
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        if (mPlayTime > 0) {
            mPaint.setColor(getResources().getColor(R.color.mainColor_normal));
            // The sweep starts at -90 (12 o'clock) and is capped at 360 even if progress has
            // passed the play time; e.g. 45 of 180 s draws 90 degrees.
            canvas.drawArc(mOval, -90, 360f * Math.min(mMainProgress, mPlayTime) / mPlayTime, false, mPaint);
        }
    }

    public boolean isPause() {
        return mPause;
    }

    public void startCartoon() {
        // Removing the pending tick first means repeated starts never run two tick chains at once.
        removeCallbacks(mTick);
        mPause = false;
        // The first tick comes after one second, so progress doesn't jump when playback starts.
        postDelayed(mTick, 1000);
    }

    public void startCartoon(int fromSeconds) {
        setMainProgress(fromSeconds);
        startCartoon();
    }

    public void pauseCartoon() {
        removeCallbacks(mTick);
        mPause = true;
    }

    public void stopCartoon() {
        pauseCartoon();
        setMainProgress(0);
    }

    public void setPlayTime(int totalSeconds) {
        mPlayTime = totalSeconds;
        invalidate();
    }

    public void setMainProgress(int seconds) {
        mMainProgress = seconds;
        invalidate();
    }

    public int getMainProgress() {
        return mMainProgress;
    }

    public void setOnCompletedListener(OnCompletedListener listener) {
        mListener = listener;
    }
}
