// Stand-in for the Android-PickerView library 'com.bigkoo.pickerview' that no registry serves here: a
// wheel picker. Shows the current item between two lines with its neighbours above and below (and an
// optional label beside it); a vertical drag or fling turns it (round and round when cyclic), and when
// it settles on an item the listener is told. setCurrentItem does not call the listener.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	private final int minFling;
	private WheelAdapter<?> adapter;
	private OnItemSelectedListener onItemSelectedListener;
	private String label;
	private boolean cyclic;
	private float itemHeight;
	private float maxItemWidth;
	/** Position in items: item i is centred when pos == i (any i modulo the count when cyclic). */
	private float pos;
	/** The item last set or reported to the listener. */
	private int selected;
	private float lastY;
	private VelocityTracker velocityTracker;

	public WheelView(Context context) {
		this(context, null);
	}

	/**
	 * Here the attributes reach only View. The library's WheelView also reads its own styleable
	 * attributes, such as gravity and the text and divider colours.
	 */
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		minFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		outPaint.setColor(0xffa8a8a8);
		centerPaint.setColor(0xff2a2a2a);
		labelPaint.setColor(0xff2a2a2a);
		linePaint.setColor(0xffd5d5d5);
		outPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		setTextSize(18);
	}

	public void setAdapter(WheelAdapter<?> adapter) {
		this.adapter = adapter;
		setCurrentItem(selected);
		requestLayout();
	}

	public void setCurrentItem(int index) {
		scroller.forceFinished(true);
		selected = index(index);
		pos = selected;
		invalidate();
	}

	public int getCurrentItem() {
		return index(Math.round(pos));
	}

	public void setTextSize(float size) {
		float px = size * getResources().getDisplayMetrics().scaledDensity;
		outPaint.setTextSize(px * 0.85f);
		centerPaint.setTextSize(px);
		labelPaint.setTextSize(px * 0.8f);
		itemHeight = px * 2;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** The item at a wheel position: wrapped round when cyclic, else the nearest end. */
	private int index(int i) {
		int n = count();
		if (n == 0) return 0;
		return cyclic ? ((i % n) + n) % n : Math.max(0, Math.min(n - 1, i));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		maxItemWidth = 0;
		for (int i = 0; i < count(); i++) {
			maxItemWidth = Math.max(maxItemWidth, centerPaint.measureText(String.valueOf(adapter.getItem(i))));
		}
		float labelWidth = label == null ? 0 : labelPaint.measureText(label);
		int width = (int) (maxItemWidth + 2 * labelWidth + itemHeight) + getPaddingLeft() + getPaddingRight();
		int height = (int) (VISIBLE_ITEMS * itemHeight) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		canvas.drawLine(0, cy - itemHeight / 2, getWidth(), cy - itemHeight / 2, linePaint);
		canvas.drawLine(0, cy + itemHeight / 2, getWidth(), cy + itemHeight / 2, linePaint);
		for (int i = (int) Math.floor(pos) - VISIBLE_ITEMS / 2 - 1; i <= (int) Math.ceil(pos) + VISIBLE_ITEMS / 2 + 1; i++) {
			if (count() == 0 || !cyclic && (i < 0 || i >= count())) continue;
			Paint p = Math.abs(i - pos) < 0.5f ? centerPaint : outPaint;
			float y = cy + (i - pos) * itemHeight - (p.descent() + p.ascent()) / 2;
			canvas.drawText(String.valueOf(adapter.getItem(index(i))), cx, y, p);
		}
		if (label != null) {
			canvas.drawText(label, cx + maxItemWidth / 2 + itemHeight / 8, cy - (centerPaint.descent() + centerPaint.ascent()) / 2, labelPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (count() == 0) return false;
		if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = event.getY();
			if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			pos += (lastY - event.getY()) / itemHeight;
			if (!cyclic) pos = Math.max(0, Math.min(count() - 1, pos));
			lastY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFling) {
				int max = cyclic ? Integer.MAX_VALUE / 2 : (int) ((count() - 1) * itemHeight);
				scroller.fling(0, (int) (pos * itemHeight), 0, -velocity, 0, 0, cyclic ? -max : 0, max);
				invalidate();
			} else {
				settle();
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			pos = scroller.getCurrY() / itemHeight;
			if (scroller.isFinished()) settle();
			postInvalidateOnAnimation();
		}
	}

	/** Turns the wheel to the nearest item, then tells the listener if that item changed. */
	private void settle() {
		int target = cyclic ? Math.round(pos) : index(Math.round(pos));
		int y = (int) (pos * itemHeight), targetY = (int) (target * itemHeight);
		if (Math.abs(targetY - y) > 1) {
			scroller.startScroll(0, y, 0, targetY - y, 200);
			invalidate();
			return;
		}
		pos = index(target);
		invalidate();
		if (index(target) != selected) {
			selected = index(target);
			if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(selected);
		}
	}
}
