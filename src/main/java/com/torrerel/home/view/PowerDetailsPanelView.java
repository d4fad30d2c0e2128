/*
 * Draws a circular gauge in three layers: a full background disc, a gradient pie wedge whose sweep
 * follows a value, and a dial image scaled over the same square. onMeasure fixes the largest
 * centred square in the view and onDraw paints into it. setData turns a value into a sweep angle
 * piecewise and only stores it, so the wedge changes on the next onDraw.
 */
package com.torrerel.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.torrerel.home.R;

@SuppressLint("HandlerLeak")
public class PowerDetailsPanelView extends View{
	private Bitmap bitmapOrg;
	private int  mCx;
	private int  mCy;

	/**
	 * Each of the four value bands in setData covers this many degrees of arc.
	 */
	private int panelRadian = 70;
	/**
	 * Start angle of the wedge in degrees. Canvas.drawArc measures it clockwise from the 3 o'clock
	 * direction.
	 */
	private int radX=134;                      //角度开始位置偏移值
	
	/**
	 * Sweep angle written by setData and read by onDraw.
	 */
	float degree;                               //旋转角度
	private Paint mPaint = new Paint();
	private Paint showPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private RectF bgRectF;

	public PowerDetailsPanelView(Context context) {
        super(context);
        init(context, null);
    }

    public PowerDetailsPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PowerDetailsPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    
    private void init(Context context, AttributeSet attrs) {
    	mPaint.setColor(getResources().getColor(R.color.tick_view_background));
    	bitmapOrg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_power_details_panel);
    	
    	//定义TypeArray
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.panelView);
        //get
        float shaderEndPoint  = mTypedArray.getDimension(0, 200);
        //recycle
        mTypedArray.recycle();
        
    	// Runs diagonally from the view origin to (shaderEndPoint, shaderEndPoint), going green,
    	// yellow, then red at even spacing because positions are null. CLAMP keeps the wedge red
    	// past the end point.
    	Shader mShader = new LinearGradient(  
                0, 0,  
                shaderEndPoint, shaderEndPoint,  
                new int[] { Color.GREEN, Color.YELLOW,Color.RED },  
                null,  
                Shader.TileMode.CLAMP);  
    	showPaint.setShader(mShader);
    }
    
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Keeps a square of side min(width, height), centred on the longer axis so the arcs stay
		// circular. For example, 400x300 gives left 50 and right 350.
		if(width>height) {
			bgRectF = new RectF((width-height)/2,0,((width-height)/2+height),height);
		} else {
		    bgRectF = new RectF(0,(height-width)/2,width,((height-width)/2+width) );
		}
	    mCx = width/2;
	    mCy = height/2;
	}
    
    @Override
    protected void onDraw(Canvas canvas) {
    	// The full disc is drawn first as the empty track. The wedge and the dial image are then
    	// painted over it in that order.
    	canvas.drawArc(bgRectF,0,360,true,mPaint);
    	
    	canvas.drawArc(bgRectF,radX,degree,true,showPaint);
    	// A null source rect scales the whole bitmap into the square.
    	canvas.drawBitmap(bitmapOrg,null,bgRectF, null);
    	super.onDraw(canvas);
    }
    
	/**
	 * Maps four bands of 70° each: 0–10, 10–100, 100–500 and 500–1500. For example, 55 gives
	 * 70+70*45/90 = 105°. panelRadian/10 is integer division, so the first band is 7*data. A
	 * negative value matches no branch and keeps the previous degree.
	 */
	public void setData(float data) {    //设置刻度值
		if(data<=1500) {
		    if(data==0) {
		    	degree=0;
		    }
		    if(data>=0 && data<=10) {     //0度-70°
		    	degree = (panelRadian/10)*data;
		    } else if(data>10 && data<=100) {  //70°-140°
		    	degree = panelRadian+(panelRadian*(data-10)/90);
		    }else if(data>100 && data<=500) { //140°-210°
		    	degree = 2*panelRadian+(panelRadian*(data-100)/400);
		    } else if(data>500&&data<=1500) {  //210°-280°
		    	degree = 3*panelRadian+(panelRadian*(data-500)/1000);
		    } 
		} else {
			
			// Values above 1500 and below 4500 stretch the fourth-band formula over a width of
			// 3000, so 3000 gives 210+35 = 245°. Any other value sets a fixed 226°.
			if(data>1500&&data<4500) {  //210°-280°
		    	degree = 3*panelRadian+(panelRadian*(data-1500)/3000);
		    }else{
		    	degree=226;
		    }
		}
	}
	
	
}
