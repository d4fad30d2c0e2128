/*
 * Draws one stroked arc that starts at 12 o'clock and shrinks as progress rises. The arc's bounds
 * come from setScale, not from layout measurement.
 */
package com.torrerel.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torrerel.home.R;

public class SearchProgressView extends View {

    private Paint paintArc,paintCircle;
    private int viewWidth, viewHeight;
    private float angle;
    private int strokeWidth=10;
   
    public SearchProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paintArc = new Paint();
        paintArc.setAntiAlias(true);
        paintArc.setColor(getResources().getColor(R.color.rippelColor));
        paintArc.setStrokeWidth(strokeWidth);
        paintArc.setStyle(Paint.Style.STROKE);
    }

    /**
     * Set the size of the progress arc
     * @param width
     * @param height
     */
    public void setScale(int width, int height) {

        // Stored as the outer bounds of the arc. Both stay 0 until this is called.
        viewWidth = width;
        viewHeight = height;
        invalidate();
    }

    @SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Inset the arc by the stroke width.
        RectF oval = new RectF(strokeWidth, strokeWidth, (viewWidth - strokeWidth), (viewHeight - strokeWidth));

        
        // -90 starts at 12 o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(oval, -90, angle, false, paintArc);
    }

    /**
     * Set the progress of the progress bar.
     */
    public void setAngle(float progress) {

    	// Treats progress as a percent and draws what remains. 0 gives a full 360° ring, 25 gives
    	// 270°, and 100 gives 0°.
    	angle = 360 - (progress * 360 / 100);
        invalidate();
    }

}
