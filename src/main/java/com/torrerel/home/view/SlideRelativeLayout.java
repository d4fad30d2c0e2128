/*
 * Moves the whole row's content with scrollTo and a ValueAnimator that always ends at scroll 0,
 * the resting place. The animated entry points start the content one checkbox width off to one
 * side and let it glide back over 300 ms, while open and close jump straight to 0.
 */
package com.torrerel.home.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Song row that slides its content sideways while the edit checkbox (a child laid out at its left,
 * SLIDE_DP wide, which the adapter shows or hides) appears or goes away.
 */
public class SlideRelativeLayout extends RelativeLayout {

    /** Width of the row's checkbox in item_song_list. */
    private static final int SLIDE_DP = 48;
    private ValueAnimator mAnimator;

    public SlideRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the open state at once. */
    public void open() {
        slide(0, 0);
    }

    /** Shows the closed state at once. */
    public void close() {
        slide(0, 0);
    }

    /** The checkbox has just been shown: the content moves in from the left edge to its right. */
    public void openAnimation() {
        slide(getSlideDistance(), 300);
    }

    /** The checkbox has just been hidden: the content moves back from its old place to the left edge. */
    public void closeAnimation() {
        slide(-getSlideDistance(), 300);
    }

    private int getSlideDistance() {
        // 48 dp in pixels, e.g. 144 at density 3.0.
        return (int) (SLIDE_DP * getResources().getDisplayMetrics().density);
    }

    private void slide(int fromScrollX, int duration) {
        // A running slide is cancelled first so two animators never fight over the scroll
        // position.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // A positive scroll x draws the content shifted left and a negative one shifted right, by
        // that many pixels.
        scrollTo(fromScrollX, 0);
        // Zero duration only sets the position and starts no new animator.
        if (duration == 0) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(fromScrollX, 0).setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mAnimator.start();
    }
}
