/*
 * Swipe-to-refresh layout that settles the direction of each touch gesture on its first move
 * beyond the touch slop. While the direction is open, it asks its parent not to intercept. A
 * downward vertical drag that began while isAtTop was true hands the gesture back to the parent
 * and drops it here; every other event goes to the normal refresh-layout dispatch.
 */
package com.torrerel.home.view.sensor;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class DragSwipeRefreshLayout extends SwipeRefreshLayout {

    private static final int MODE_IDLE = 0;
    private static final int MODE_HORIZONTAL = 1;
    private static final int MODE_VERTICAL = 2;

    private float downX;
    private float downY;
    private int scrollMode;
    /**
     * Default slop in pixels; only the attribute constructor replaces it with the system value.
     */
    private int mTouchSlop = 4;

    boolean isAtTop = true;

    public DragSwipeRefreshLayout(Context context) {
        super(context);
    }

    public DragSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();

            // The top state is sampled once per gesture, at the finger-down, and reused for every
            // later move.
            isAtTop = isAtTop();

            scrollMode = MODE_IDLE;

            // Keeps the parent from taking the gesture while its direction is still unknown.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // The mode is decided once per gesture; after it leaves MODE_IDLE, later moves skip
            // this classification.
            if (scrollMode == MODE_IDLE) {
                float xDistance = Math.abs(downX - ev.getRawX());
                float yDistance = Math.abs(downY - ev.getRawY());
                if (xDistance > yDistance && xDistance > mTouchSlop) {
                    scrollMode = MODE_HORIZONTAL;
                } else if (yDistance > xDistance && yDistance > mTouchSlop) {
                    scrollMode = MODE_VERTICAL;
                    // A finger below its starting point means a downward drag. Returning false
                    // here makes this layout ignore the rest of the move, after the parent has
                    // been allowed to intercept again.
                    if (downY < ev.getRawY() && isAtTop) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                }
            }
        }

        return super.dispatchTouchEvent(ev);

    }

    //判断子View是否为空
    public boolean isAtTop() {
        // Only a layout with no children counts as at the top; with any child this returns false
        // and the downward hand-off above never happens.
        boolean resultValue = false;
        int childNum = getChildCount();
        if (childNum == 0) {
            resultValue = true;
        }
        return resultValue;
    }
}
