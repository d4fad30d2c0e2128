/*
 * Horizontal scroll view that, once started, checks the scroll offset every newCheck ms until two
 * checks in a row read the same value. When the position has stopped, it tells a registered
 * listener whether the view rests at the left edge, near the right edge, or somewhere between. The
 * right-edge test uses the child width and count passed to startScrollerTask, so that call must
 * come after a scroll gesture for the callbacks to fire.
 */
package com.torrerel.home.view.sensor;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横表滑动scroll
 */
public class CustomScrollView extends HorizontalScrollView {
	private OnScrollStopListner onScrollstopListner;

	/**
	 * Polling interval in milliseconds for scrollerTask.
	 */
	private int newCheck = 100;

	private int childWidth = 0;
	private int flag = 0;
	private int intitPosition;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnScrollStopListner {
		// 滑动到左边缘
		void onScrollToLeftEdge();

		// 滑动到右边缘
		void onScrollToRightEdge();

		// 滑动到随机点
		void onScrollToRandom();
	}

	public void setOnScrollStopListner(OnScrollStopListner listner) {
		this.onScrollstopListner = listner;
	}

	// 滚动监听，判断是否到左，右边缘
	private Runnable scrollerTask = new Runnable() {
		public void run() {

			// Compares the offset now with the one saved by the previous check or by
			// startScrollerTask; any difference reposts the task, so polling continues as long as
			// scrolling continues.
			int newPosition = getScrollX();
			int temChildWidth = childWidth + getPaddingLeft()
					+ getPaddingRight();

			if (intitPosition - newPosition == 0) {// has stopped

				if (onScrollstopListner != null) {
					// 判断滚动到边界事件
					Rect outRect = new Rect();
					getDrawingRect(outRect);

					if (getScrollX() == 0) {
						onScrollstopListner.onScrollToLeftEdge();
					} else if ((flag * temChildWidth) - outRect.right <= temChildWidth) {
						onScrollstopListner.onScrollToRightEdge();
					} else if ((flag * temChildWidth) - outRect.right > temChildWidth) {
						onScrollstopListner.onScrollToRandom();
					}

				}

			} else {
				intitPosition = getScrollX();
				postDelayed(scrollerTask, newCheck);
			}
		}
	};

	/**
	 * @param childWidth
	 *            自定义view宽度
	 * @param flag
	 *            自定义view个数
	 */
	public void startScrollerTask(int childWidth, int flag) {

		// The task first runs newCheck ms after this post, so the width and count assigned just
		// below are normally in place before it reads them.
		intitPosition = getScrollX();
		postDelayed(scrollerTask, newCheck);
		this.childWidth = childWidth;
		this.flag = flag;
	}

}
