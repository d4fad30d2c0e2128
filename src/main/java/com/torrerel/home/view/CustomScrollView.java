/*
 * Tells a listener where a horizontal scroll came to rest. startScrollerTask records the scroll
 * offset and posts a check. The check reposts itself every 100 ms while the offset keeps changing.
 * Once two readings match, it reports the left edge, the right edge or a point in between. The
 * right-edge test uses the child width and multiplier passed to startScrollerTask.
 */
package com.torrerel.home.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CustomScrollView extends HorizontalScrollView {
    private OnScrollStopListener onScrollstopListener;
    /**
     * Delay in milliseconds between two position readings.
     */
    private int newCheck = 100;
    private int childWidth = 0;
    private int flag = 0;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStopListener(OnScrollStopListener listener) {
        onScrollstopListener = listener;
    }

    private int initPosition;

    private Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {

            int newPosition = getScrollX();
            int temChildWidth = childWidth + getPaddingLeft() + getPaddingRight();
            // Equal readings 100 ms apart count as a stop. If no listener is set, the chain ends
            // quietly.
            if (initPosition - newPosition == 0) {// has stopped

                if (onScrollstopListener != null) {
                    Rect outRect = new Rect();
                    getDrawingRect(outRect);
                    if (getScrollX() == 0) {
                        onScrollstopListener.onScrollToLeftEdge();
                    } else if (flag * temChildWidth - outRect.right <= temChildWidth) {
                        onScrollstopListener.onScrollToRightEdge();
                    } else if (flag * temChildWidth - outRect.right > temChildWidth) {
                        onScrollstopListener.onScrollToRandom();
                    }

                }

            } else {

                // The view is still moving, so this stores the new offset and checks again after
                // the delay.
                initPosition = getScrollX();
                CustomScrollView.this.postDelayed(scrollerTask, newCheck);
            }
        }
    };

    public void startScrollerTask(int width, int flag) {

        initPosition = getScrollX();
        CustomScrollView.this.postDelayed(scrollerTask, newCheck);
        childWidth = width;
        this.flag = flag;
    }

    public interface OnScrollStopListener {

        void onScrollToRightEdge();

        void onScrollToLeftEdge();

        void onScrollToRandom();
    }

}
