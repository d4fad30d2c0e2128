/*
 * While started, a repeating 3-second linear animator feeds a fraction from 0 to 1 into onDraw.
 * onDraw paints three circles at the centre, evenly out of phase, each growing to half the shorter
 * side and fading as it grows, and the children are drawn over them. Stopping cancels the animator
 * and drops it, and the null animator tells onDraw to paint nothing.
 */
package com.torrerel.home.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.torrerel.home.R;

/**
 * A container that draws rings spreading out from its centre, behind its children, while the
 * ripple animation runs.
 */
public class RippleBackgroundView extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mFraction;

    public RippleBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; this turns it back on so the rings are painted.
        setWillNotDraw(false);
        mPaint.setColor(getResources().getColor(R.color.rippelColor));
    }

    public void startRippleAnimation() {
        // A second start keeps the running animator instead of stacking another one.
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(3000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopRippleAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // Redraws so the rings vanish at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAnimator == null) {
            return;
        }
        float max = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Offsets the rings by thirds and wraps; e.g. fraction 0.5 gives 0.5, 0.833 and 0.167,
            // so one ring is always near the centre.
            float f = (mFraction + (float) i / RIPPLE_COUNT) % 1f;
            // Alpha falls linearly from 255 at the centre to 0 at the full radius.
            mPaint.setAlpha((int) (255 * (1 - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * f, mPaint);
        }
    }
}
