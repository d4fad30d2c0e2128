/*
 * Toggle button drawn as one of two bitmaps scaled into a centred square. When the user switches
 * it on by pressing it, a handler loop grows a wedge angle by 7 degrees per tick, and onDraw shows
 * the off bitmap with a white wedge sweeping clockwise from the top. When the angle passes 360,
 * the next draw resets the animation and the on bitmap shows. Switching off, or calling
 * setStopRotate(true), cancels the loop and resets the angle on the next draw.
 */
package com.torrerel.home.view.sensor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.torrerel.home.R;

public class ProgressToggleButton extends ToggleButton {
    private onCheckChangesListener listener;
    private Handler mHandler = new Handler();
    private Paint mPaint;
    private Bitmap onBit;
    private Bitmap offBit;
    private int degree;
    private boolean isOk;
    /**
     * One-shot request read by onDraw; it cancels the loop, resets the angle, and is then cleared.
     */
    private boolean isStopRotate;
    /**
     * Square drawing area computed in onMeasure; onDraw relies on it being set first.
     */
    private RectF bgRectF;

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (degree < 360) {
                // Starting from 0, 52 ticks bring the angle to 364, which ends the loop on the
                // following tick; each repost waits 1 ms.
                degree += 7;
                mHandler.postDelayed(this, 1);
            } else if (degree >= 360) {
                isOk = true;
            }
            postInvalidate();
        }
    };

    public ProgressToggleButton(Context context) {
        super(context);
        init(context, null);
    }

    public ProgressToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mPaint = new Paint();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ProgressToggleButton);
        // Styleable indices 0 and 1 hold the on and off images; the lighting drawables are used
        // when an attribute is absent.
        int onImageView = array.getResourceId(0, R.drawable.ic_lighting_on);
        int offImageView = array.getResourceId(1, R.drawable.ic_lighting_off);
        array.recycle();

        mPaint.setColor(getResources().getColor(R.color.white));
        mPaint.setAntiAlias(true);
        onBit = BitmapFactory.decodeResource(getResources(), onImageView);
        offBit = BitmapFactory.decodeResource(getResources(), offImageView);
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With no listener set, the pressed check and the animation start are both
                // skipped; only the redraw happens.
                if (listener != null) {
                    // A change made from code rather than by a touch returns before the listener,
                    // the animation and the redraw.
                    if (!buttonView.isPressed()) {
                        return;
                    }
                    listener.onCheckChanges(isChecked);
                    if (isChecked) {
                        mHandler.post(mRunnable);
                    }
                }
                postInvalidate();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Centres a square whose side is the shorter dimension. Example: 200x100 gives left 50,
        // right 150, top 0, bottom 100.
        if (widthSize > heightSize) {
            bgRectF = new RectF((widthSize - heightSize) / 2, 0, (widthSize - heightSize) / 2 + heightSize, heightSize);
        } else {
            bgRectF = new RectF(0, (heightSize - widthSize) / 2, widthSize, (heightSize - widthSize) / 2 + widthSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Completion draws the on bitmap once and sets the angle to 0, so the checked branch below
        // draws the on bitmap rather than the wedge.
        if (isOk) {
            canvas.drawBitmap(onBit, null, bgRectF, null);
            isOk = false;
            mHandler.removeCallbacks(mRunnable);
            degree = 0;
        }


        if (isChecked()) {
            if (degree == 0) {
                canvas.drawBitmap(onBit, null, bgRectF, null);
            } else {
                canvas.drawBitmap(offBit, null, bgRectF, null);
                // Angle 270 is the top of the oval, and a positive sweep runs clockwise; useCenter
                // true fills a pie wedge with the white paint.
                canvas.drawArc(bgRectF, 270, degree, true, mPaint);
            }
        } else {
            mHandler.removeCallbacks(mRunnable);
            degree = 0;
            canvas.drawBitmap(offBit, null, bgRectF, null);
        }
        if (isStopRotate) {
            mHandler.removeCallbacks(mRunnable);
            degree = 0;
            canvas.drawArc(bgRectF, 270, 0, true, mPaint);
            isStopRotate = false;
        }
    }

    public boolean isStopRotate() {
        return isStopRotate;
    }

    public void setStopRotate(boolean stopRotate) {
        isStopRotate = stopRotate;
        postInvalidate();
    }

    public void setOnCheckChangesListener(onCheckChangesListener onCheckChangesListener) {
        this.listener = onCheckChangesListener;
    }

    public interface onCheckChangesListener {
        void onCheckChanges(boolean isChecked);
    }
}
