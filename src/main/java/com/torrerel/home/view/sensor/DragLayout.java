/*
 * Uses a ViewDragHelper to move the two children as one column: whichever child is dragged, the
 * other is offset by the same amount, so the second page always sits one height below the first.
 * mPage records the page at rest. onLayout places the pages from mPage when idle, and the release
 * callback picks the new page, settles the child and calls the listener when the first page gives
 * way to the second. computeScroll drives the settle animation frame by frame.
 */
package com.torrerel.home.view.sensor;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two full-size pages stacked vertically; dragging the first page up shows the second, dragging
 * the second down goes back. A child that scrolls keeps the drag while it can scroll
 * (requestDisallowInterceptTouchEvent), see DragScrollView and DragRecyclerView.
 */
public class DragLayout extends ViewGroup {

    private final ViewDragHelper mDragHelper;
    /**
     * Taken from children 0 and 1 after inflation; both must exist before the first measure.
     */
    private View mFirstView, mSecondView;
    /**
     * 0 while the first page is shown, 1 for the second.
     */
    private int mPage;
    private ShowNextPageNotifier mNextPageListener;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sensitivity 1.0 keeps the helper's normal touch slop.
        mDragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setNextPageListener(ShowNextPageNotifier nextPageListener) {
        mNextPageListener = nextPageListener;
    }

    public interface ShowNextPageNotifier {
        void onDragNext();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFirstView = getChildAt(0);
        mSecondView = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Both children get exactly the layout's size, so each page fills the whole area.
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        mFirstView.measure(childWidth, childHeight);
        mSecondView.measure(childWidth, childHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        // keep the page (or drag position) shown when a child asks for a new layout
        int top = mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE ? -mPage * height : mFirstView.getTop();
        mFirstView.layout(0, top, r - l, top + height);
        mSecondView.layout(0, top + height, r - l, top + 2 * height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper needs every event of the gesture, so this always returns true.
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the captured view one step, and while it reports more to do
        // another frame is requested.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Either page can be captured.
            return true;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A non-zero vertical range lets the helper pick up vertical drags and size its settle
            // durations.
            return getHeight();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // the first page moves between -height and 0, the second between 0 and height
            int min = child == mFirstView ? -getHeight() : 0;
            return Math.max(min, Math.min(min + getHeight(), top));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            (changedView == mFirstView ? mSecondView : mFirstView).offsetTopAndBottom(dy);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int height = getHeight();
            // The first page's top serves both cases because the pages always move together.
            int firstTop = mFirstView.getTop();
            // a fifth of the page or a fling turns the page
            boolean next = mPage == 0 ? (firstTop < -height / 5 || yvel < -mDragHelper.getMinVelocity())
                    : !(firstTop > -height * 4 / 5 || yvel > mDragHelper.getMinVelocity());
            // E.g. with a height of 1000: from page 0, a release at top -250 turns to page 1 while
            // -150 springs back; from page 1, dragging down to -750 goes back to page 0 while -900
            // stays.
            int oldPage = mPage;
            mPage = next ? 1 : 0;
            // The released child's resting top: the first page rests at 0 or -height and the
            // second at height or 0, for page 0 or 1.
            int finalTop = (releasedChild == mFirstView ? 0 : height) - mPage * height;
            // Returns true while movement remains, and computeScroll carries the settle on from
            // there.
            if (mDragHelper.settleCapturedViewAt(0, finalTop)) {
                ViewCompat.postInvalidateOnAnimation(DragLayout.this);
            }
            // Only a turn from the first page to the second notifies; staying on page 1 or
            // returning to page 0 does not.
            if (oldPage == 0 && mPage == 1 && mNextPageListener != null) {
                mNextPageListener.onDragNext();
            }
        }
    }
}
