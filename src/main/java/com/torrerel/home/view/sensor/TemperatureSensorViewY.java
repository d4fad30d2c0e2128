/*
 * Y-axis label strip for the chart: it takes the same values and id as the chart body and works
 * out the same rounded minimum and maximum. It then draws yCount labels from the bottom upward.
 * The labels are numbers, except for id 5, which shows three rating words. With no data, a fixed 0
 * to 25 range is used.
 */
package com.torrerel.home.view.sensor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.torrerel.home.R;
import com.torrerel.home.tool.StaticUtils;

import java.util.ArrayList;

public class TemperatureSensorViewY extends View {

    private Paint textPaint;

    private Rect textBounds;

    /**
     * Same bottom margin as the chart body, so the lowest label lines up with the x-axis line.
     */
    private int xBottomMargin = 65;         //x坐标轴底部距离控件底部边距（px）。

    private int height;                     //控件高度。

    private int id;
    private int yCount = 6;                 //y坐标轴可见个数

    /**
     * 数据
     */

    private ArrayList<Float> pointCount = new ArrayList<Float>();

    public TemperatureSensorViewY(Context context, AttributeSet attrs) {
        super(context, attrs);

        //文字画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(36f);
        textPaint.setColor(getResources().getColor(R.color.black));

        textBounds = new Rect();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        height = canvas.getHeight();

        float draw = (float) (height - xBottomMargin);

        int maxRange = 0;
        int minRange = 0;
        switch (id) {
            case 1:
                maxRange = (int) ((StaticUtils.getMax(pointCount) / 10 + 1) * 10);
                minRange = (int) Math.floor(StaticUtils.getMin(pointCount) / 10) * 10;
                break;
            case 2:
                maxRange = (int) ((StaticUtils.getMax(pointCount) / 10 + 1) * 10);
                minRange = (int) Math.floor(StaticUtils.getMin(pointCount) / 10) * 10;
                break;
            case 3:
                maxRange = (int) ((StaticUtils.getMax(pointCount) / 10 + 1) * 10);
                minRange = (int) Math.floor(StaticUtils.getMin(pointCount) / 10) * 10;
                break;
            case 4:
                maxRange = (int) ((StaticUtils.getMax(pointCount) / 10 + 1) * 10);
                minRange = (int) Math.floor(StaticUtils.getMin(pointCount) / 10) * 10;
                break;
            case 5:
                maxRange = (int) ((StaticUtils.getMax(pointCount) / 10 + 1) * 10);
                minRange = (int) Math.floor(StaticUtils.getMin(pointCount) / 10) * 10;
                break;
            case 6:
                maxRange = (int) ((StaticUtils.getMax(pointCount) / 10 + 1) * 10);
                minRange = (int) Math.floor(StaticUtils.getMin(pointCount) / 10) * 10;
                break;
            default:
                break;
        }
        // An empty list replaces whatever the id switch produced with 0 to 25, so the step below
        // is 5.
        if (pointCount.size() == 0) {
            maxRange = 25;
            minRange = 0;
        }
        // The range is split evenly, so the top label sits at the maximum.
        float amountAverage = (maxRange - minRange) / (float) (yCount - 1);   //将y坐标轴的数值均分为yCount - 1份
        // Label rows are draw/yCount apart. Label 0 sits at the axis line, and label yCount - 1
        // sits one row below the top.
        float ySingleHeight = draw / yCount;
        // Rating words used only for id 5, taken in order for the odd rows.
        String[] unit = new String[]{getResources().getString(R.string.excellent),getResources().getString(R.string.good),getResources().getString(R.string.bad)};

        //画Y坐标轴的标识
        int a = 0;
        for (int i = 0; i < yCount; i++) {
            String yData;
            // For id 5, rows 1, 3 and 5 take the three words in turn, and rows 0, 2 and 4 are
            // blank; this relies on yCount being 6.
            if (id == 5) {
                if (i % 2 != 0) {
                    yData = unit[a];
                    a++;
                } else {
                    yData = "";
                }
            } else if (id == 3 || id == 4) {
                // Ids 3 and 4 truncate to whole numbers. Example: range 10 to 40 gives a step of 6
                // and labels 10, 16, 22, 28, 34, 40.
                yData = StaticUtils.stringFormat("%d", (int) (i * amountAverage + minRange));
            } else {
                yData = StaticUtils.stringFormat("%.01f", i * amountAverage + minRange);
            }
            textPaint.getTextBounds(yData, 0, yData.length(), textBounds);
            // The bottom label is raised by its full text height to stay above the axis line; the
            // others are raised by half their height so that they centre on their row.
            if (i == 0) {
                canvas.drawText(yData, 10, (yCount - i) * ySingleHeight - textBounds.height(), textPaint);
            } else {
                canvas.drawText(yData, 10, (yCount - i) * ySingleHeight - textBounds.height() / 2, textPaint);

            }
        }
    }


    /**
     * 设置数据点和数据类型id
     */
    public void setCount(ArrayList<java.lang.Float> date,int id){
        // Copies the list's elements, so later changes to the caller's list are not seen until
        // setCount is called again.
        pointCount.clear();
        pointCount.addAll(date);

        this.id = id;

        invalidate();
    }
}
