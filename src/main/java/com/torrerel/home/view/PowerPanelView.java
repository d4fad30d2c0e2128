/*
 * Draws the same circular power gauge as the detail panel, with a cursor image added on top. The
 * cursor is rotated about the view centre by the same sweep angle as the gradient wedge. setData
 * chooses the sweep piecewise and also swaps the dial image between two drawables, depending on
 * whether the value is above 1500. Drawing happens in onDraw into the centred square found by
 * onMeasure. setData itself only stores state for the next onDraw.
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
public class PowerPanelView extends View{
	private Bitmap bitmapOrg;
	private Bitmap cursorOrg;
	private int  mCx;
	private int  mCy;
	/**
	 * Degrees covered by each value band.
	 */
	private int panelRadian = 70;
	/**
	 * Start angle of the wedge, measured clockwise from 3 o'clock.
	 */
	private int radX=134;                      //角度开始位置偏移值
	
	/**
	 * Shared by the wedge sweep and the cursor rotation.
	 */
	float degree;                               //旋转角度
	private Paint mPaint = new Paint();
	private Paint showPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF bgRectF;
	public PowerPanelView(Context context) {
        super(context);
        init(context, null);
    }

    public PowerPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PowerPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    
    private void init(Context context, AttributeSet attrs) {
    	mPaint.setColor(getResources().getColor(R.color.tick_view_background));
    	bitmapOrg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_power_panel11);
    	// Decoded once here and drawn rotated each frame.
    	cursorOrg= BitmapFactory.decodeResource(getResources(), R.drawable.ic_power_cursor);
    	
    	//定义TypeArray
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.panelView);
        //get
        float shaderEndPoint  = mTypedArray.getDimension(0, 1200);
        //recycle
        mTypedArray.recycle();
        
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
		if(width>height) {
			bgRectF = new RectF((width-height)/2,0,((width-height)/2+height),height);
		} else {
		    bgRectF = new RectF(0,(height-width)/2,width,((height-width)/2+width) );
		}
	    // Pivot for the cursor rotation. Because the square is centred in the view, this point is
	    // also the square's centre.
	    mCx = width/2;
	    mCy = height/2;
	}
    
    @Override
    protected void onDraw(Canvas canvas) {
    	canvas.drawArc(bgRectF,0,360,true,mPaint);
    	
    	canvas.drawArc(bgRectF,radX,degree,true,showPaint);
    	canvas.drawBitmap(bitmapOrg,null,bgRectF, null);

    	// The save/restore pair limits the rotation to the cursor. Without it, super.onDraw and
    	// the next frame's layers would be drawn rotated.
    	canvas.save();
    	canvas.rotate(degree, mCx,mCy);
    	canvas.drawBitmap(cursorOrg, null, bgRectF, null); 
    	canvas.restore();
    	super.onDraw(canvas);
    }
    
	/**
	 * Each call decodes a fresh dial bitmap and replaces the field. Values up to 1500 (negatives
	 * included) use panel11, and larger values use panel12. For example, 300 gives 140+70*200/400
	 * = 175°. A value of 7 gives (70/10)*7 = 49° through integer division. A negative value leaves
	 * degree unchanged.
	 */
	public void setData(float data) {    //设置刻度值
		if(data<=1500) {
			bitmapOrg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_power_panel11);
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
			// Between 1500 and 4500 the fourth band continues across 3000 units, so 3000 gives
			// 245°. Values of 4500 or more set 226°.
			if(data>1500&&data<4500) {  //210°-280°
				bitmapOrg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_power_panel12);
		    	degree = 3*panelRadian+(panelRadian*(data-1500)/3000);
		    }else{
		    	bitmapOrg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_power_panel12);
		    	degree=226;
		    }
		}
	}
	
	
}
