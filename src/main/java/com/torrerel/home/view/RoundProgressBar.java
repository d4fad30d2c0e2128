/*
 * Draws the whole ring in the line colour, then an arc from the top for the progress share, then
 * the percentage and the state text, all centred in the square of the shorter side. The setters
 * only store a value and call postInvalidate, which works off the UI thread, so updates from a
 * worker thread are redrawn.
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
 * A ring that fills clockwise from the top with progress/max, the percentage and a state text
 * (e.g. "updating") in its middle.
 */
public class RoundProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress;
    private String mState = "";

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        mMax = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        postInvalidate();
    }

    public void setCurrentState(String state) {
        mState = state;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twentieth of the width, and the oval is inset by it inside the top-left
        // square whose side is min(width, height).
        float stroke = getWidth() / 20f;
        float size = Math.min(getWidth(), getHeight());
        mOval.set(stroke, stroke, size - stroke, size - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(getResources().getColor(R.color.line));
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(getResources().getColor(R.color.mainColor_normal));
        // A max of 0 or less shows 0% instead of dividing by zero, and progress past max is capped
        // at a full ring; e.g. 30 of 120 gives 0.25, a 90-degree arc and "25%".
        float percent = mMax > 0 ? Math.min(1f, (float) mProgress / mMax) : 0;
        canvas.drawArc(mOval, -90, 360 * percent, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(size / 6);
        // The percentage is truncated, so 0.999 shows 99%.
        canvas.drawText((int) (percent * 100) + "%", size / 2, size / 2, mPaint);
        mPaint.setTextSize(size / 12);
        mPaint.setColor(getResources().getColor(R.color.grayTextColor));
        // The state text sits a sixth of the size below the centre, under the percentage.
        canvas.drawText(mState, size / 2, size / 2 + size / 6, mPaint);
    }
}
