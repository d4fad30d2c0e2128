/*
 * A timer dial that fills a pie sector in proportion to data/range, then draws a background image
 * and a rotating delete icon over it. setScale must run before anything appears. It sets scale and
 * radius from the background bitmap and creates timerbg, and onDraw returns early while timerbg is
 * null. setdata turns data into degrees and invalidates. onDraw rebuilds the icon at the current
 * angle and records the icon point through GetXY. destroyDrawingCache recycles the generated
 * bitmaps, after which nothing draws until setScale runs again.
 */
package com.torrerel.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.torrerel.home.R;

@SuppressLint("DrawAllocation")
public class TickView extends View{
	public interface  onAngleListener{
		void onAngle(float angle);
	} 
	private onAngleListener onAngleListener;
	/**
	 * View size given to setScale, 300x300 until then.
	 */
	private int w=300,h=300;
	private Bitmap timerbg=null,timericon=null;
	private float scale=1;
	/**
	 * setScale replaces this with 9/20 of the background width, so a 400 px bitmap gives 180.
	 */
	private int raduis = 580;
	int degree=0;
	
	boolean moveflag=false;
	int ptx=0;
	int pty=0;
	int pointx=0;
	int pointy=0;
	private int olddegree=0;
	private int rangedegree=345;
	Handler mHandler;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	int timerBgWidth=0;
	int timerBgHeight=0;
	
	/**
	 * Decoded during construction, before setScale can use them.
	 */
	private Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_timerbg);
	private Bitmap bitmapIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_timer_remove_icon);

	public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler=new Handler();
       
    }
	
	public void setScale(int width,int height) {
		w=width;
		h=height;
		
		mPaint.setAntiAlias(true);
		mPaint.setColor(getResources().getColor(R.color.mainColor_normal));      //设置颜色
		mPaint.setStyle(Paint.Style.FILL);
		
		// Ratio of the view width to the background width.
		scale=(float)w/(float)bitmapOrg.getWidth();
		raduis=(bitmapOrg.getWidth()*9/20);
		System.out.printf("getwidth=%d %d\n", bitmapOrg.getWidth(),bitmapOrg.getHeight());
		Matrix matrixbg = new Matrix();  
		// Rotates by the current degree about (scale, scale). On a first call before setdata,
		// degree is 0 and no rotation is applied.
		matrixbg.postRotate(degree,scale,scale);
		// Built only once, so later setScale calls keep the first image and its size.
		if(timerbg==null) {
		    timerbg = Bitmap.createBitmap(bitmapOrg, 0,0, bitmapOrg.getWidth(), bitmapOrg.getHeight(),matrixbg,false);
		    timerBgWidth=timerbg.getWidth();
		    timerBgHeight=timerbg.getHeight();
		}
		
		timericon = Bitmap.createBitmap(bitmapIcon, 0,0, bitmapIcon.getWidth(), bitmapIcon.getHeight(),matrixbg,false);
	    System.out.printf("2222222222 getwidth=%d %d\n", timerbg.getWidth(),timerbg.getHeight());
	    
		invalidate();
		
		
	}
	@Override
	public void destroyDrawingCache() {
		super.destroyDrawingCache();
		if (timerbg != null && !timerbg.isRecycled()) {
			timerbg.recycle();
			timerbg=null;
		}
		if (timericon != null && !timericon.isRecycled()) {
			timericon.recycle();
			timericon=null;
		}
		System.gc(); 
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
		if(timerbg==null) {
			return;
		}
		// Centre of the drawn background after its offset. With a 400 px background and w 300, the
		// offset is 50 and ptx is 200-50 = 150. pty also uses the width-based offset.
		ptx=timerBgWidth/2-(timerBgWidth-w)/2;
		pty=timerBgHeight/2-(timerBgWidth-w)/2;
	    RectF rect=new RectF(ptx-raduis,pty-raduis,ptx+raduis,pty+raduis);
    	mPaint.setColor(getResources().getColor(R.color.tick_view_background));
    	canvas.drawArc(rect,0,360,true,mPaint);
    	mPaint.setColor(getResources().getColor(R.color.mainColor_normal)); 
    	
	    // Same sector convention as the track: it starts at 12 o'clock and sweeps degree
	    // clockwise.
	    canvas.drawArc(rect,-90,degree,true,mPaint);

	    Matrix matrixbg = new Matrix();  
		matrixbg.postRotate(degree,scale,scale);

	    canvas.drawBitmap(timerbg,-(timerBgWidth-w)/2,-(timerBgWidth-w)/2, mPaint);       // 背景图片
	    // Recreated every frame so the icon follows the current degree.
	    timericon = Bitmap.createBitmap(bitmapIcon, 0,0, bitmapIcon.getWidth(), bitmapIcon.getHeight(),matrixbg,false);
	    canvas.drawBitmap(timericon,-(timericon.getWidth()-w)/2,-(timericon.getWidth()-w)/2, mPaint);       // 删除图标
	    GetXY(ptx,pty,degree);
	    
	    super.onDraw(canvas);
    }
	/**
	 * Converts a clockwise-from-top angle to the standard math angle. Screen y grows downward, so
	 * the sine is subtracted. For example, degree 90 becomes 0 and lands at (ptx+raduis, pty), to
	 * the right of centre.
	 */
	private void GetXY(int ptx,int pty,int degree) {    //根据角度算出图标所在的x和y点
		degree=90-degree;         //角度重新计算，刻度起始角度是90°开始（经线）
		pointx=(int)(ptx+(raduis)*Math.cos((degree*Math.PI)/(180)));
		pointy=(int)(pty-(raduis)*Math.sin((degree*Math.PI)/(180)));
	}

	/**
	 * Uses integer math, so 15 of 60 gives 90°. A zero data or range resets every angle to 0 and
	 * avoids dividing by zero.
	 */
	public void setdata(int data,int range) {    //设置刻度值
		if(data==0||range==0) {
			rangedegree=0;
			olddegree=0;
			degree=0;
		} else {
		    degree=(data*360)/range;
	        olddegree=degree;
	        rangedegree=((range-1)*360)/range;
		}
		invalidate();
	}
	
	public void setOnAngleListener(onAngleListener listener) {
		 onAngleListener =listener;
	}
}
