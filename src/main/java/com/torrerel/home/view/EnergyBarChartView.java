/*
 * Draws an energy bar chart. setDate builds one x-axis label for each hour, day or month and sets
 * the bar count. setCount supplies the values, plus an optional price that turns the value labels
 * into costs. Each redraw scales the bars so the largest value reaches two thirds of the plot
 * height, and values are shown in thousands when any of them exceeds 1000. Bars use a fixed
 * 150-pixel pitch, so onDraw expects powerCount and xChar to hold at least count entries.
 */
package com.torrerel.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.torrerel.home.R;
import com.torrerel.home.tool.StaticUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EnergyBarChartView extends View {
    private double fraction = 0.1;
    /**
     * Pixels kept free below the x axis for the axis labels.
     */
    private int xBottomMargin = 45;
    private int textMarginBottom = 10;

    private int chartWidth;
    /**
     * The canvas width is split into this many slots, and the slot width sizes the two horizontal
     * lines.
     */
    private int containerCount = 18;

    private int count;
    private List<String> xChar = new ArrayList<>();

    private List<Float> powerCount;
    private List<Float> powerCountText = new ArrayList<>();

    private int screenHeight;
    private int screenWidth;
    private Paint paint = new Paint();
    private Paint grayPaint;
    private Paint pillarPaint;
    private Paint textPaint;
    private Rect textBounds;

    private boolean flagCost;
    private boolean isKwh;

    public EnergyBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(this.getResources().getColor(R.color.grayTextColor));
        paint.setTextSize(26f);
        paint.setStrokeWidth(1f);

        grayPaint = new Paint();
        grayPaint.setAntiAlias(true);
        grayPaint.setColor(this.getResources().getColor(R.color.line));
        grayPaint.setStrokeWidth(1f);

        pillarPaint = new Paint();
        pillarPaint.setAntiAlias(true);
        pillarPaint.setTextSize(36f);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(this.getResources().getColor(R.color.mainColor_normal));
        textPaint.setTextSize(26f);
        textBounds = new Rect();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        fraction = 0.1;

        screenHeight = canvas.getHeight();
        screenWidth = canvas.getWidth();
        chartWidth = screenWidth / containerCount;

        float middleHeight;
        middleHeight = (screenHeight - xBottomMargin) / 2;

        // This length works out to 3 × count × chartWidth. For example, a 1080-pixel canvas gives
        // chartWidth 60, so 24 bars give 4320 pixels, which can be wider than the canvas.
        canvas.drawLine(0, middleHeight,
                chartWidth / 2 + count * (chartWidth * 2) + (count - 1) * chartWidth + chartWidth / 2, middleHeight, grayPaint);

        canvas.drawLine(0, screenHeight - xBottomMargin,
                chartWidth / 2 + count * (chartWidth * 2) + (count - 1) * chartWidth + chartWidth / 2,
                screenHeight - xBottomMargin, paint);

        float max = StaticUtils.getMax(powerCount);
        // The factor 1.5 leaves headroom. A 300-pixel plot with a largest value of 20 gives
        // fraction 10, so that bar is 200 pixels tall. max is divided by 1000 just as the values
        // are when isKwh is set.
        fraction = (screenHeight - xBottomMargin)
                / (1.5 * (isKwh ? max / 1000 : max));

        for (int i = 0; i < count; i++) {
            float value = isKwh ? powerCount.get(i) / 1000 : powerCount.get(i);


            // Values below 0.01 get no bar and, further down, no value label, so an empty slot
            // shows only its axis label.
            if (value > 0.009) {
                canvas.drawRect(25 + i * 150,
                        (float) (screenHeight - fraction * (isKwh ? powerCount.get(i) / 1000
                                : powerCount.get(i)) - xBottomMargin), i * 150 + 25 + 100, screenHeight
                                - xBottomMargin, textPaint);
            }
            pillarPaint.getTextBounds(xChar.get(i), 0, xChar.get(i).length(), textBounds);
            // Labels containing a slash mark the start of a new day, month or year and are drawn
            // larger.
            if (xChar.get(i).contains("/")) {
                textPaint.setTextSize(42f);
            } else {
                textPaint.setTextSize(36f);
            }
            // x = 75 + i × 150 centres the label under bar i, which runs from 25 + i × 150 to 125
            // + i × 150.
            canvas.drawText(xChar.get(i),
                    75 - textBounds.width() / 2 + i * 150, screenHeight - xBottomMargin
                            + textBounds.height() + textMarginBottom, textPaint);

            // Resets the size to 36 after the axis label, so the value label is measured and drawn
            // at 36.
            textPaint.setTextSize(36f);
            // The value label shows the cost from powerCountText when a price was supplied,
            // otherwise the energy value, with two decimals.
            textPaint.getTextBounds(formatParam("%.2f", flagCost ? powerCountText.get(i) :
                            (isKwh ? powerCount.get(i) / 1000 : powerCount.get(i))), 0,
                    formatParam("%.2f", flagCost ? powerCountText.get(i) :
                            (isKwh ? powerCount.get(i) / 1000 : powerCount.get(i))).length(), textBounds);

            if ((isKwh ? powerCount.get(i) / 1000 : powerCount.get(i)) >= 0.01) {
                canvas.drawText(formatParam("%.2f", flagCost ? powerCountText.get(i) :
                                (isKwh ? powerCount.get(i) / 1000 : powerCount.get(i))),
                        75 - textBounds.width() / 2 + i * 150,
                        (float) (screenHeight - fraction
                                * (isKwh ? powerCount.get(i) / 1000 : powerCount.get(i))
                                - textMarginBottom - xBottomMargin), textPaint);
            }

        }

    }

    /**
     * "day" gives days × 24 hourly slots ending at the current hour. "month" gives days × 30 daily
     * slots starting days × 30 days back. "year" gives days × 12 monthly slots. Any other string
     * leaves count at 0 and no labels.
     */
    public void setDate(String date, int days) {
        count = 0;
        xChar.clear();
        Calendar cal = Calendar.getInstance();

        if (date.equals("day")) {
            cal.add(Calendar.HOUR_OF_DAY, -(days * 24) + 1);
            count = days * 24;
            for (int i = 0; i < count; i++) {
                // Midnight slots show month/day instead of the hour, so each new day can be seen
                // on the axis.
                if (cal.get(Calendar.HOUR_OF_DAY) == 0) {
                    xChar.add(formatParam("%d/%d", (cal.get(Calendar.MONTH) + 1), cal.get(Calendar.DATE)));
                } else {
                    xChar.add(formatParam("%02d:00", cal.get(Calendar.HOUR_OF_DAY)));
                }
                cal.add(Calendar.HOUR_OF_DAY, 1);
            }
        } else if (date.equals("month")) {
            cal.add(Calendar.DAY_OF_MONTH, -(days * 30));
            count = days * 30;
            for (int i = 0; i < count; i++) {
                if (cal.get(Calendar.DATE) == 1) {
                    xChar.add(i, formatParam("%d/%d", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE)));
                } else {
                    xChar.add(i, formatParam("%02d", cal.get(Calendar.DATE)));
                }
                cal.add(Calendar.DATE, 1);
            }
        } else if (date.equals("year")) {
            cal.add(Calendar.MONTH, -(days * 12));
            count = days * 12;
            for (int i = 0; i < count; i++) {
                // January shows the year modulo 1000 followed by the month number. Other months
                // show a two-digit month number.
                if (cal.get(Calendar.MONTH) + 1 == 1) {
                    xChar.add(i, formatParam("%2d/%d",
                            cal.get(Calendar.YEAR) % 1000, cal.get(Calendar.MONTH) + 1));
                } else {
                    xChar.add(i, formatParam("%02d", (cal.get(Calendar.MONTH) + 1)));
                }
                cal.add(Calendar.MONTH, 1);
            }
        }

        invalidate();
    }

    public String formatParam(String formatStr, Object param) {
        return String.format(formatStr, param);
    }

    public String formatParam(String formatStr, Object param1, Object param2) {
        return String.format(formatStr, param1, param2);
    }

    /**
     * With flag set, powerCount refers to the caller's list, and each value times price is
     * inserted into powerCountText at the same index for the cost labels. Without the flag, the
     * values are copied into a new list.
     */
    public void setCount(List<Float> date, boolean flag, float price) {
        if (flag) {
            flagCost = true;
            powerCount = new ArrayList<>();
            powerCount = date;
            for (int i = 0; i < date.size(); i++) {
                powerCountText.add(i, date.get(i) * price);
            }
        } else {
            flagCost = false;
            powerCount = new ArrayList<>();
            powerCount.addAll(date);
        }
        // A single value above 1000 switches the whole chart, including the scale, to values
        // divided by 1000.
        isKwh = false;
        for (float item : date) {
            if (item > 1000) {
                isKwh = true;
                break;
            }
        }

        invalidate();
    }
}
