/*
 * Lets the list keep a vertical drag while it can still scroll up or the finger moves up, and lets
 * the parent take a downward drag once the list is at its top; every new touch also fires the
 * CallBack.
 */
package com.torrerel.home.view.sensor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Second page content of DragLayout: scrolls itself, hands a downward drag to DragLayout once it
 * is at its top, and reports when the user reaches it on the second page.
 */
public class DragRecyclerView extends RecyclerView {

    private float mDownY;
    private CallBack mCallBack;

    public DragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {
        void onSecondPage();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getRawY();
            getParent().requestDisallowInterceptTouchEvent(true);
            // touches reach this list only while the second page is shown
            if (mCallBack != null) {
                mCallBack.onSecondPage();
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getRawY() - mDownY;
            // dy > 0 is a downward drag, kept only while the list can still scroll toward its top;
            // an upward drag is always kept, and dy == 0 gives false. For example, down at raw Y
            // 400 and a move to 430 with the list at its top gives dy 30 and false, so the parent
            // may intercept.
            getParent().requestDisallowInterceptTouchEvent(dy > 0 ? canScrollVertically(-1) : dy < 0);
        }
        return super.dispatchTouchEvent(ev);
    }
}
