/*
 * Mirrors DragRecyclerView for the first page: the scroll view keeps a drag while it can still
 * scroll down or the finger moves down, and lets the parent take an upward drag at its bottom.
 */
package com.torrerel.home.view.sensor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * First page content of DragLayout: scrolls itself, and hands an upward drag to DragLayout once
 * it is scrolled to the bottom.
 */
public class DragScrollView extends ScrollView {

    private float mDownY;

    public DragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getRawY();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getRawY() - mDownY;
            // dy < 0 (finger moving up) is kept only while content remains below; dy == 0 gives
            // false, so the parent may intercept.
            getParent().requestDisallowInterceptTouchEvent(dy < 0 ? canScrollVertically(1) : dy > 0);
        }
        return super.dispatchTouchEvent(ev);
    }
}
