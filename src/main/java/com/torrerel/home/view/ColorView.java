/*
 * Shows a colour disc with a switch button at its centre and turns touches into colour and switch
 * callbacks. Nothing draws until setScal has scaled the disc, overlay and button bitmaps and set
 * the centre and radii. Each touch is sorted by its distance from the centre. Touches on the ring
 * read the disc pixel under the finger, at most once every 250 ms while moving. A press on the
 * centre reports the switch, with grey standing for off.
 */
package com.torrerel.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torrerel.home.R;

import java.util.Calendar;

public class ColorView extends View {
	private Bitmap sw_btn = null;
	private Bitmap bg = null;
	private Bitmap layout = null;
	/**
	 * The centre (rotX, rotY), button radius and outer radius are all set by setScal from the
	 * width.
	 */
	private int rotX = 0, rotY = 0;
	private int btn_radio = 0, lay_radio = 0;
	private Paint paint = new Paint();

	public interface LightColorCallBack {
		void setSwitch(int switch_status);
		void setColor(int color);
	}

	private LightColorCallBack mCallBack;


	public ColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
	}

	@Override
	public void destroyDrawingCache() {
		// Only the disc and overlay are released. With bg null, onDraw then draws nothing.
		if (null != bg && !bg.isRecycled()) {
			bg.recycle();
			bg = null;
		}
		if (null != layout && !layout.isRecycled()) {
			layout.recycle();
			layout = null;
		}
		System.gc();
		super.destroyDrawingCache();
	}

	/**
	 * Example: 500x500 gives a 100x100 button, button radius 50, outer radius 250 and centre (250,
	 * 250).
	 */
	public void setScal(int width, int height, int color) {

		mColor = color;

		int btn_width = width / 5; // 按钮宽度
		int btn_height = height / 5;

		btn_radio = btn_width / 2;
		lay_radio = width / 2;

		rotY = rotX = width / 2;

		Bitmap Org_bg = BitmapFactory
				.decodeResource(getResources(), R.drawable.color_disc);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
		Bitmap Org_layout = BitmapFactory.decodeResource(getResources(),
				R.drawable.colorlayout, opts);
		Bitmap Org_sw_btn = BitmapFactory.decodeResource(getResources(),
				R.drawable.swbtn, opts);
		Matrix matrix = new Matrix();
		matrix.setScale((float) width / Org_bg.getWidth(), (float) height
				/ Org_bg.getHeight());
		bg = Bitmap.createBitmap(Org_bg, 0, 0, Org_bg.getWidth(),
				Org_bg.getHeight(), matrix, true);

		matrix.setScale((float) width / Org_layout.getWidth(), (float) height
				/ Org_layout.getHeight());
		layout = Bitmap.createBitmap(Org_layout, 0, 0, Org_layout.getWidth(),
				Org_layout.getHeight(), matrix, true); // 动的部分

		matrix.setScale((float) btn_width / Org_sw_btn.getWidth(),
				(float) btn_height / Org_sw_btn.getHeight()); // 缩放图片
		sw_btn = Bitmap.createBitmap(Org_sw_btn, 0, 0, Org_sw_btn.getWidth(),
				Org_sw_btn.getHeight(), matrix, true);

		// The unscaled sources are dropped once their scaled copies exist.
		Org_bg.recycle();
		Org_layout.recycle();
		Org_sw_btn.recycle();

		System.gc();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (bg != null) {
			canvas.drawBitmap(bg, 0, 0, null);
			canvas.drawBitmap(layout, 0, 0, null);

			paint.setColor(Color.WHITE);
			canvas.drawCircle(rotX, rotY, btn_radio + 5, paint);

			// A colour of 0 means nothing has been set yet. It is stored and shown as grey, which
			// the switch logic reads as off.
			if (mColor == 0) {
				mColor = Color.GRAY;
			}

			paint.setColor(mColor);
			canvas.drawCircle(rotX, rotY, btn_radio, paint);

			// Placed at lay_radio-btn_radio on both axes, which centres it on (rotX, rotY) because
			// both come from width/2.
			canvas.drawBitmap(sw_btn, lay_radio - btn_radio, lay_radio
					- btn_radio, null);
		}
		
	}

	/**
	 * 计算手指按下点在View中的区域（圆）范围
	 */
	private int GetRange(int x, int y) {
		// The distance is truncated to an int. With radii 50 and 250, distance 40 gives 0
		// (button), 120 gives 1 (ring) and 250 or more gives 2.
		int side_len = (int) Math.sqrt(Math.pow(Math.abs(x - rotX), 2)
				+ Math.pow(Math.abs(y - rotY), 2));

		if (side_len <= btn_radio) {
			return 0;
		} else if (side_len > btn_radio && side_len < lay_radio) {
			return 1;
		} else {
			return 2;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		int range = GetRange(x, y);

		if (range == 1) {
			if (action == MotionEvent.ACTION_DOWN) {
				if (mCallBack != null) {
					mColor = bg.getPixel(x, y);
					mCallBack.setColor(mColor);
				}
			} else if (action == MotionEvent.ACTION_MOVE) {
				long currentTime = Calendar.getInstance().getTimeInMillis();
				// Moves less than 250 ms after the last accepted pick are dropped. A press never
				// updates lastClickTime.
				if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
					if (mCallBack != null) {
						lastClickTime = currentTime;
						mColor = bg.getPixel(x, y);
						mCallBack.setColor(mColor);
					}
				}
			}
		} else if (range == 0 && action == MotionEvent.ACTION_DOWN) {
			if (mCallBack != null) {
				invalidate();
				int swoff = 0;
				//开关初始设置值为 0xff888888
				if (mColor == Color.GRAY) {
					// When the colour is grey, a press sends 1 and stays grey. Otherwise the
					// centre turns grey and 0 is sent.
					swoff = 1;
				} else {
					mColor = Color.GRAY;
				}
				mCallBack.setSwitch(swoff);
			}
		}

		// Every touch is consumed, including those outside the disc, which do nothing.
		return true;
	}

	public void setColor(int color) {
		mColor = color;
		invalidate();
	}

	public void setCallBackListener(LightColorCallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * Shared by drawing, touch handling and setColor. It starts at 0, which onDraw turns into
	 * grey.
	 */
	int mColor = 0;
	private long lastClickTime = 0;
	private static final int MIN_CLICK_DELAY_TIME = 250;
}
