/*
 * Draws a colour strip with a round thumb and reports the colour under the thumb, together with
 * its position on a 300-step scale. onSizeChanged derives all geometry from the view size and
 * rescales the source strip, so the view must be laid out before it draws or handles touches. A
 * touch only moves currentThumbOffset and, on press, switches to seek mode. The colour is sampled
 * and sent to the listener later, in onDraw. setProgress places the thumb from a saved position.
 */
package com.torrerel.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torrerel.home.R;

/**
 * 颜色值变化bar
 */
public class ColorBar extends View {

    /**
     * bar 的高度
     */
    private int barHeight = 24;
    /**
     * Both are set only in onSizeChanged and stay 0 until the first layout.
     */
    private int barStartX;
    private int barStartY;
    /**
     * 半径 即圆所在点到圆外的距离
     */
    private int thumbRadius = barHeight;
    /**
     * 滑块X轴偏移量
     */
    private int currentThumbOffset = thumbRadius;
    /**
     * bar 的宽度
     */
    private int barWidth;

    /**
     * The strip scaled to the current size, replaced on each size change.
     */
    private Bitmap colorBar;
    Paint thumbPaint = new Paint();
    /**
     * Opaque red, shown in the thumb until a seek or setProgress changes it.
     */
    private int currentColor = 0xFFFF0000;
    ColorChangeListener colorChangeListener;
    /**
     * 初始化状态
     */
    private static final int STATUS_INIT = 0;
    /**
     * 滑动ing
     */
    private static final int STATUS_SEEK = 1;
    /**
     * Per instance, so one bar entering seek mode does not change how the others draw.
     */
    private int mStatus;

    /**
     * Number of steps the bar length is split into when converting between offsets and positions.
     */
    private final float TOTAL_POINT = 300;

    /**
     * When false, touches are still consumed but move nothing.
     */
    private boolean mIsTouch = true;
    private Bitmap tepBitmap = null;       //用于把drawable 转换成bitmap供拉伸使用

    public ColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Decoded once and kept so that every size change can scale it again.
        tepBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_bar);
        mStatus = 0;
    }

    /**
     * Half of the given height becomes both bar height and radius, but onSizeChanged overwrites
     * both from the real view height.
     */
    public void setHeight(int height) {
        barHeight = height / 2;
        thumbRadius = barHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        System.out.println(w);
        // Example: w=600 and h=60 give radius 30, bar height 30, barWidth 540, barStartX 30 and
        // barStartY 15.
        thumbRadius = h / 2;
        currentThumbOffset = thumbRadius;
        barHeight = thumbRadius;
        barWidth = w - thumbRadius * 2;
        System.out.println("barWidth==" + barWidth);
        barStartX = thumbRadius;
        barStartY = thumbRadius - barHeight / 2;
        System.out.println(thumbRadius + "==barStartX==" + barStartX);
        super.onSizeChanged(w, h, oldw, oldh);
        Matrix matrix = new Matrix();
		/*指定矩阵大小****/
        matrix.setScale((float) barWidth / tepBitmap.getWidth(), (float) barStartY / tepBitmap.getHeight());
        Bitmap oldBar = colorBar;
        colorBar = Bitmap.createBitmap(tepBitmap, 0, 0, tepBitmap.getWidth(),
                tepBitmap.getHeight(), matrix, true);

        if (oldBar != null && oldBar != colorBar && oldBar != tepBitmap && !oldBar.isRecycled()) {
            // The previous scaled bitmap is released; the source is kept so a later size change
            // can scale it again.
            oldBar.recycle();
        }
    }

    /***********
     * 颜色改变监听器
     *************/
    public interface ColorChangeListener {
        /***********
         * @Title: colorChange
         * @Description: 当颜色改变时会执行的函数
         * @param color 当前position对应的颜色
         * @param position 当前位置索引
         *************/
        public void colorChange(int color, int position);
    }

    public void setOnColorChangerListener(
            ColorChangeListener colorChangerListener) {
        this.colorChangeListener = colorChangerListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsTouch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // x is clamped to thumbRadius..barWidth-1. With the example sizes, x=10
                    // becomes 30 and x=580 becomes 539, which keeps getPixel inside the 540-wide
                    // strip.
                    currentThumbOffset = (int) event.getX();
                    if (currentThumbOffset <= thumbRadius) {
                        currentThumbOffset = thumbRadius;
                    }
                    if (currentThumbOffset >= barWidth) {
                        currentThumbOffset = barWidth - 1;
                    }
                    // Only a press enters seek mode. Moves alone never start reporting.
                    mStatus = STATUS_SEEK;
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentThumbOffset = (int) event.getX();
                    if (currentThumbOffset <= thumbRadius) {
                        currentThumbOffset = thumbRadius;
                    }
                    if (currentThumbOffset >= barWidth) {
                        currentThumbOffset = barWidth - 1;
                    }
                    break;
            }
            // The redraw that follows samples the colour and calls the listener.
            this.postInvalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (mStatus) {
            case STATUS_INIT:
                drawBar(canvas);
                drawThumb(canvas);
                break;
            case STATUS_SEEK:
                drawBar(canvas);
                // Samples the middle row of the scaled strip, for example row 7 of 15.
                currentColor = colorBar.getPixel(currentThumbOffset, barStartY / 2);
                drawThumb(canvas);
                if (null != colorChangeListener) {
                    // Example: barWidth 540 and barStartX 30 give a step of 510/300 = 1.7, so
                    // offset 285 reports position 150. This runs on every draw while in seek mode.
                    colorChangeListener.colorChange(currentColor, Math.round((currentThumbOffset - barStartX) / ((barWidth - barStartX) / TOTAL_POINT)));
                }
                break;
        }
        super.onDraw(canvas);
    }

    private boolean mIsDefault = false;

    public void setDefault(boolean isDefault) {
        mIsDefault = isDefault;
    }

    public void setProgress(int progress, int color) {
        // The inverse of the position formula above: progress 150 gives 150*1.7+30 = 285, and 300
        // gives 540, which is pulled back to 539. It needs onSizeChanged to have run first.
        currentThumbOffset = (int) (progress * ((barWidth - barStartX) / TOTAL_POINT)) + barStartX;
        if (currentThumbOffset == barWidth) {
            currentThumbOffset -= 1;
        }
        currentColor = color;

        //初值设置标识
        if (mIsDefault) {
            // Without setDefault(true) the bar stays in init mode, so the thumb moves and shows
            // the given colour but no callback fires. In seek mode onDraw resamples the colour
            // from the strip instead.
            mStatus = STATUS_SEEK;
        }
        postInvalidate();
    }

    public void setIsTouch(boolean isTouch) {
        mIsTouch = isTouch;
    }


    private void drawBar(Canvas canvas) {
        Paint barPaint = new Paint();
        canvas.drawBitmap(colorBar, null,
                new Rect(barStartX, barStartY, barWidth, barStartY + barHeight), barPaint);
    }

    /**
     * 滑块
     *
     * @param canvas
     */
    private void drawThumb(Canvas canvas) {
        thumbPaint.setAntiAlias(true);
        //实心圆
        thumbPaint.setColor(Color.GRAY);
        // Three circles with radii r, r-5 and r-10 form a grey rim, a white ring and the current
        // colour, centred vertically at thumbRadius.
        canvas.drawCircle(currentThumbOffset, thumbRadius, thumbRadius, thumbPaint);

        thumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(currentThumbOffset, thumbRadius, thumbRadius - 5, thumbPaint);

        thumbPaint.setColor(currentColor);
        canvas.drawCircle(currentThumbOffset, thumbRadius, thumbRadius - 10, thumbPaint);

    }

}
