/*
 * Horizontal time-series chart body: setDate builds the x-axis labels for an hour, day or month
 * scale, and setCount supplies the values, a data-type id and the time scale. onDraw paints three
 * horizontal colour bands, the x-axis line, dots joined by lines, white rings over the dots, and
 * the axis labels. Columns are chartWidth pixels apart, a width taken from the screen rather than
 * from the view. Vertical scaling maps the rounded data minimum to the axis line and the rounded
 * maximum to one step below the top.
 */
package com.torrerel.home.view.sensor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.torrerel.home.R;
import com.torrerel.home.tool.StaticUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class TemperatureSensorViewX extends View {
    private Path path;
    private Paint shaderPaint;
    private Paint linePaint;
    private Paint dotPaint;
    private Paint circularRingPaint;
    private Paint textPaint;
    private Paint backgroundPaint;
    private Rect textBounds;
    /**
     * Pixels per data unit; onDraw recomputes it on every draw.
     */
    private float fraction = 0.1f;

    private static int containerCount = 6;  //容器能显示容器个数（默认6个）。
    private static int bothSpace = 60;      //控件距离左侧和右侧的边距。
    /**
     * Column spacing in pixels. Example: a 1080 px screen gives (1080 - 120) / 6 = 160.
     */
    private int chartWidth;                 //单个容器的宽度。
    private int width;                      //控件宽度。
    private int height;                     //控件高度。
    private int xBottomMargin = 65;         //x坐标轴底部距离控件底部边距（px）。
    private int textMarginBottom = 20;      //x坐标轴文字距离xy轴分界线的距离（px）。

    private int id;
    private int yCount = 6;                 //y坐标轴可见个数

    /**
     * Number of x labels, set by setDate; onDraw reads this many entries from xChar.
     */
    private int count;                      //x轴显示的总条目。
    /**
     * 数据
     */
    private ArrayList<String> xChar = new ArrayList<String>();
    private ArrayList<Float> pointCount = new ArrayList<Float>();

    /**
     * Points per time period: 24, 30 or 12, chosen from timeID in setCount. Used to right-align a
     * partial series.
     */
    private int type = 24;


    public TemperatureSensorViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint = new Paint();
        dotPaint = new Paint();
        dotPaint.setColor(getResources().getColor(R.color.mainColor_normal));
        dotPaint.setTextSize(26);
        dotPaint.setAntiAlias(true);

        //白色圆圈画笔设置
        circularRingPaint = new Paint();
        circularRingPaint.setColor(getResources().getColor(R.color.white));
        circularRingPaint.setAntiAlias(true);
        circularRingPaint.setStrokeWidth(4);
        circularRingPaint.setStyle(Paint.Style.STROKE);

        //文字画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.black));

        //折线画笔
        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.mainColor_normal));
        linePaint.setStrokeWidth(8f);
        linePaint.setAntiAlias(true);

        textBounds = new Rect();

        chartWidth = (getScreenWidth(context) - bothSpace * 2) / containerCount;

        shaderPaint = new Paint();
        shaderPaint.setStyle(Paint.Style.FILL);
        shaderPaint.setColor(getResources().getColor(R.color.purple_pressed));
        path = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        height = canvas.getHeight();
        width = canvas.getWidth();

        float draw =(float)( height - xBottomMargin);
        // Example: height 600 gives draw 535, and with yCount 6 each step is 535 / 7, about 76.4
        // px.
        float ySingleHeight = draw / (yCount + 1);  //每隔Y轴间隔的基准像素，根据y坐标轴显示个数自适应大小。
        float averageCopies = draw / 3f;              //将绘图区高度分为3份，用于绘制背景色带

        // Band and axis length. Example: count 24 and chartWidth 160 give 80 + 7680 + 3680 + 80 =
        // 11520 px.
        int rightX = chartWidth / 2 + count * (chartWidth * 2) + (count - 1) * (chartWidth) + chartWidth / 2;

        //渲染颜色
        backgroundPaint.setColor(getResources().getColor(R.color.temperatureSensorViewBottomcolor));
        // Three bands of draw/3 each, stacked from the axis line upward: bottom colour, white,
        // then top colour.
        canvas.drawRect(0, draw - averageCopies, rightX, draw, backgroundPaint);
        backgroundPaint.setColor(getResources().getColor(R.color.white));
        canvas.drawRect(0, draw - averageCopies * 2, rightX, draw - averageCopies, backgroundPaint);
        backgroundPaint.setColor(getResources().getColor(R.color.temperatureSensorViewTomcolor));
        canvas.drawRect(0, draw - averageCopies * 3, rightX, draw - averageCopies * 2, backgroundPaint);

        //画X坐标轴
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(getResources().getColor(R.color.grayTextColor));
        backgroundPaint.setTextSize(26f);
        backgroundPaint.setStrokeWidth(1f);
        canvas.drawLine(0, draw, rightX, draw, backgroundPaint);

        int maxRange = 0;
        int minRange = 0;
        // Only ids 1 to 6 set a range; any other id leaves both at 0. The minimum is rounded down
        // to a multiple of 10, so 17.8 becomes 10 and -3.5 becomes -10.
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

        // The rounded maximum lands ySingleHeight below the top of the view, and the rounded
        // minimum lands on the axis line.
        fraction = (draw - ySingleHeight) / (maxRange - minRange);    //数值乘以fraction得到对应的像素高度

        //画点和线
        if (pointCount.size() != 0) {
            for (int i = 0; i < pointCount.size(); i++) {
                int startSpace;
                if (pointCount.size() % type == 0) {
                    startSpace = bothSpace + chartWidth * i;
                } else {
                    // A series that is not a whole number of periods is shifted right by the
                    // missing columns. Example: type 24 and 20 points give an offset of 4, so the
                    // points fill columns 4 to 23.
                    startSpace = bothSpace + chartWidth * (type - pointCount.size() % type + i);
                }
                canvas.drawCircle(startSpace, draw - (pointCount.get(i) - minRange) * fraction, 13f, dotPaint);
                if (i > 0) {
                    // Each segment runs from the previous column to this one; the x offset of the
                    // previous point is one chartWidth back.
                    canvas.drawLine(startSpace - chartWidth, (draw - (pointCount.get(i - 1) - minRange) * fraction), startSpace, (draw - (pointCount.get(i) - minRange) * fraction),
                            linePaint);
                }
            }
        }

        //画白色圆圈
        for (int i = 0; i < pointCount.size(); i++) {
            int startSpace;
            if (pointCount.size() % type == 0) {
                startSpace = bothSpace + chartWidth * i;
            } else {
                startSpace = bothSpace + chartWidth * (type - pointCount.size() % type + i);
            }
            canvas.drawCircle(startSpace, (draw - (pointCount.get(i) - minRange) * fraction), 13f, circularRingPaint);
        }

        //画X坐标轴的标识
        for (int i = 0; i < count; i++) {
            // The bounds are measured with whatever text size the previous label left set, before
            // this label's size is chosen.
            textPaint.getTextBounds(xChar.get(i), 0, xChar.get(i).length(), textBounds);
            if (xChar.get(i).contains("/")) {
                // Labels containing a slash mark the start of a day, month or year, and they are
                // drawn larger.
                textPaint.setTextSize(42f);
            } else {
                textPaint.setTextSize(36f);
            }
            // Each label is centred under column i and hangs textMarginBottom px below the axis
            // line.
            canvas.drawText(xChar.get(i), bothSpace + chartWidth * i - textBounds.width() / 2, draw + textMarginBottom + textBounds.height(), textPaint);
        }
    }

    /**
     * 为X坐标轴添加准确的时间
     */
    public void setDate(String Date, int dayCount) {
        // An unrecognised scale string leaves count at 0 and the list empty, so no labels are
        // drawn; a null string throws.
        count = 0;
        xChar.clear();
        Calendar cal = Calendar.getInstance();
        if (Date.equals("HOUR")) {
            // Starts dayCount*24 - 1 hours back so the last label is the current hour. Example:
            // dayCount 1 at 15:xx runs from 16:00 the day before to 15:00 today.
            cal.add(Calendar.HOUR_OF_DAY, -(dayCount * 24) + 1);      //往前推dayCount * 24 - 1个小时
            count = dayCount * 24;
            for (int i = 0; i < count; i++) {
                int hh = cal.get(Calendar.HOUR_OF_DAY);
                if (hh == 0) {
                    // Midnight is labelled with month/day instead of 00:00.
                    xChar.add(String.format(Locale.getDefault(), "%d/%d", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
                } else {
                    xChar.add(String.format(Locale.getDefault(), "%02d:00", cal.get(Calendar.HOUR_OF_DAY)));
                }
                // 加1个小时
                cal.add(Calendar.HOUR_OF_DAY, +1);
            }
        } else if (Date.equals("DAY")) {
            // Produces dayCount*30 labels from dayCount*30 days ago through yesterday. The first
            // of a month shows month/day, and other days show the two-digit day.
            cal.add(Calendar.DAY_OF_MONTH, -(dayCount * 30));
            count = dayCount * 30;
            for (int i = 0; i < count; i++) {
                int dd = cal.get(Calendar.DAY_OF_MONTH);
                if (dd == 1) {
                    xChar.add(i, String.format(Locale.getDefault(), "%d/%d",
                            cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
                } else {
                    xChar.add(i, String.format(Locale.getDefault(), "%02d", cal.get(Calendar.DAY_OF_MONTH)));
                }

                // 加一天
                cal.add(Calendar.DAY_OF_MONTH, +1);
            }
        } else if (Date.equals("MONTH")) {
            // Produces dayCount*12 labels ending with the previous month. January shows the year
            // modulo 1000 and the month, so 2024 gives "24/1".
            cal.add(Calendar.MONTH, -(dayCount * 12));
            count = dayCount * 12;
            for (int i = 0; i < count; i++) {
                int mm = cal.get(Calendar.MONTH) + 1;
                if (mm == 1) {
                    xChar.add(i, String.format(Locale.getDefault(), "%2d/%d", cal.get(Calendar.YEAR) % 1000, cal.get(Calendar.MONTH) + 1));
                } else {
                    xChar.add(i, String.format(Locale.getDefault(), "%02d", cal.get(Calendar.MONTH) + 1));
                }

                // 加一个月
                cal.add(Calendar.MONTH, +1);
            }
        }
    }

    /**
     * 设置数据点、数据类型id和时间类型
     */
    public void setCount(ArrayList<java.lang.Float> date, int id, int timeID) {
        pointCount.clear();
        pointCount.addAll(date);

        this.id = id;
        // Maps the time scale to the period length: 0 to 24, 1 to 30, 2 to 12, and any other value
        // to 24. These match the per-dayCount label counts of setDate's HOUR, DAY and MONTH
        // scales.
        this.type = timeID == 0 ? 24 : timeID == 1 ? 30 : timeID == 2 ? 12 : 24;

        invalidate();
    }


    /**
     * 根据row的大小，计算控件宽度。
     */
    public static int setViewWidth(int row, Context context) {
        // Uses the same column width as the constructor, times the number of columns; the division
        // runs before the multiplication. Example: 1080 px and row 24 give 160 * 24 = 3840.
        return (getScreenWidth(context) - bothSpace * 2) / containerCount * row;
    }

    /**
     * 获取屏幕的宽度
     *
     * @return 返回屏幕的宽度（px）。
     */
    public static int getScreenWidth(Context context) {
        // Returns the default display's width in pixels, so every chart column is sized from the
        // screen rather than from the view's own measured width.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return display.getWidth();
    }
}
