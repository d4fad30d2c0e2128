/*
 * Bitmap helpers that crop to a circle, decode image files at reduced size, save JPEGs under a
 * size budget and turn file paths into streams, Bitmaps, Drawables or byte arrays. Circle crops
 * draw an opaque circle on a cleared canvas and then draw the source with PorterDuff SRC_IN, so
 * only pixels inside the circle survive. The downsampling decoders first decode with
 * inJustDecodeBounds to read the image size, derive inSampleSize from it, then decode again. The
 * stream-based helpers open paths through createInputStream or createInputStream2, which return
 * null for a null path.
 */
package com.torrerel.home.tool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	public static final String TAG = "ImageUtil";

	/** 圆形裁剪 */
	public static Bitmap getCircle(Bitmap b) {
		// The output has b's size, and the mask is a circle whose diameter is b's width, centred
		// at (width/2, width/2); a 200x200 bitmap gets radius 100 centred at (100, 100).
		Bitmap output = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Rect rect = new Rect(0, 0, b.getWidth(), b.getHeight());
		Paint paint = new Paint();
		// Clearing to fully transparent is what leaves every pixel outside the circle invisible
		// after SRC_IN.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xffffffff);

		int x = b.getWidth();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		canvas.drawCircle(x / 2, x / 2, x / 2, paint);
		// The xfermode is set only after the circle is drawn: the circle must be painted normally
		// to form the mask, and SRC_IN then applies to the bitmap draw alone.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(b, rect, rect, paint);
		return output;
	}

	/** 将bitmap变为圆形处理 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// Crops to a square whose side is the shorter dimension and masks it with an inscribed
		// circle, using the same clear, circle and SRC_IN sequence as getCircle.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;

		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// Tall or square images keep their top square, so 200x300 uses src (0,0,200,200). Wide
		// images are centred by trimming clip from each side: 300x200 gives clip 50 and src
		// (50,0,250,200), drawn into dst (0,0,200,200) with radius 100. The halving is integer
		// division done before widening to float, so 301x200 also gives clip 50, and a
		// 201-pixel-wide src is scaled into 200.
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;

			float clip = (width - height) / 2;

			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;

			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(roundPx, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The draw filter turns on antialiasing and bitmap filtering for draws on this canvas,
		// which smooths the scaled copy from src to dst.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.drawBitmap(bitmap, src, dst, paint);

		return output;
	}

	/**
	 * decodes image and scales it to reduce memory consumption
	 * 
	 * @param f
	 * @return
	 */
	public static Bitmap decodeFile(String f) {
		// Returns null when the file is missing, and also when BitmapFactory cannot decode the
		// data.
		Bitmap tempBitmap = null;
		File f2 = new File(f);
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f2), null, o);

			// Find the correct scale value. It should be the power of 2.
			final int REQUIRED_SIZE = 80;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// For a 1000x800 image the checks at scales 1, 2 and 4 give 500x400, 250x200 and
			// 125x100, all at least 80, so scale keeps doubling; at 8 the width check gives 62,
			// the loop ends, and the image decodes to about 125x100.
			while (true) {
				if (width_tmp / 2 / scale < REQUIRED_SIZE
						|| height_tmp / 2 / scale < REQUIRED_SIZE) {
					break;
				}
				scale *= 2;
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			System.out.println("scale===" + scale);
			o2.inSampleSize = scale;
			tempBitmap = BitmapFactory.decodeStream(new FileInputStream(f2),
					null, o2);
		} catch (FileNotFoundException e) {
		}
		return tempBitmap;
	}

	/**
	 * Returns the decoded Bitmap, not a size: the bounds pass fills outWidth and outHeight, a
	 * sample size is chosen from them, and the same options object decodes the file again.
	 */
	static public Bitmap calculateInsampleSize(String filePath, int w, int h) {
		// 首先不加载图片,仅获取图片尺寸
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// 当inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息
		options.inJustDecodeBounds = true;
		// 此时仅会将图片信息会保存至options对象内,decode方法不会返回bitmap对象
		BitmapFactory.decodeFile(filePath, options);
		// 计算压缩比例,如inSampleSize=4时,图片宽高会压缩成原图的1/4
		int inSampleSize = 1;

		// 原图片宽高
		int height = options.outHeight;
		int width = options.outWidth;
		// 解析得到高宽
		Log.i(TAG, "//imgWidth:" + width + "  imgHeight:" + height);

		// Only the longer side is compared with its own target, width against w when width is
		// larger and height against h otherwise. The rounded ratio is bucketed: 10 or more uses
		// the ratio itself, 8 to 9 gives 7, 5 to 7 gives 5, 3 to 4 gives 2, and less keeps 1. With
		// w = 400, a 4000x3000 image uses 10 and a 2000x1500 image gets 5. If neither side exceeds
		// its target, the image decodes at full size.
		if (width > w || height > h) {
			if (width > height) {
				if (Math.round((float) width / (float) w) >= 10) {
					inSampleSize = Math.round((float) width / (float) w);
				} else if (Math.round((float) width / (float) w) < 10
						&& Math.round((float) width / (float) w) >= 8) {
					inSampleSize = 7;
				} else if (Math.round((float) width / (float) w) < 8
						&& Math.round((float) width / (float) w) >= 5) {
					inSampleSize = 5;
				} else if (Math.round((float) width / (float) w) < 5
						&& Math.round((float) width / (float) w) >= 3) {
					inSampleSize = 2;
				}
			} else {
				if (Math.round((float) height / (float) h) >= 10) {
					inSampleSize = Math.round((float) height / (float) h);
				} else if (Math.round((float) height / (float) h) < 10
						&& Math.round((float) height / (float) h) >= 8) {
					inSampleSize = 7;
				} else if (Math.round((float) height / (float) h) < 8
						&& Math.round((float) height / (float) h) >= 5) {
					inSampleSize = 5;
				} else if (Math.round((float) height / (float) h) < 5
						&& Math.round((float) height / (float) h) >= 3) {
					inSampleSize = 2;
				}
			}
		}

		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha.
		// inJustDecodeBounds has to be false again, or the final decode would return no Bitmap.
		options.inSampleSize = inSampleSize;
		options.inPurgeable = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = false;
		// 此时再解析图片时,options作为参数传入,decode方法会返回一个bitmap对象
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Encodes at quality 100 and, while the result is above kb KB, encodes again at falling
	 * quality. The loop stops once options reaches 10, so the qualities tried are 100, 70 and 40,
	 * and the last encoding is written even if it is still too large. Sizes are compared in whole
	 * KB, so 1500 bytes counts as 1 KB.
	 */
	public static void saveImage(Bitmap bm, String strFileName, int kb) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			FileOutputStream fos = new FileOutputStream(new File(strFileName));
			int options = 100;
			while (baos.toByteArray().length / 1024 > kb && options != 10) { // 循环判断如果压缩后图片是否大于kb,大于继续压缩
				baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
				bm.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
				options -= 30;// 每次都减少30
			}
			fos.write(baos.toByteArray());
			fos.close();
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like saveImage, but writes into the app's private files directory through
	 * openFileOutput with MODE_PRIVATE, so strFileName must be a plain name without path
	 * separators.
	 */
	public static void saveImages(Context context, Bitmap bm, String strFileName, int kb,
            boolean isTwoCompression) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			FileOutputStream fos = context.openFileOutput(strFileName, Context.MODE_PRIVATE);
			int options = 100;
			while (baos.toByteArray().length / 1024 > kb && options != 10) { // 循环判断如果压缩后图片是否大于kb,大于继续压缩
				baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
				bm.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
				options -= 30;// 每次都减少30
			}
			
            if (isTwoCompression) {
                int option = 100;
                while (baos.toByteArray().length / 1024 > kb && options != 10) { // 循环判断如果压缩后图片是否大于kb,大于继续压缩
                    baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
                    bm.compress(Bitmap.CompressFormat.JPEG, option, baos);// 这里压缩option%，把压缩后的数据存放到baos中
                    option -= 30;// 每次都减少30
                }
            }
			fos.write(baos.toByteArray());
			fos.close();
			baos.close();
			// compressImageFromFile is given isDecodeStream true, so it reads this same private
			// file back by name and decodes it to fit 240x240.
			if (isTwoCompression) {
				compressImageFromFile(context, strFileName, isTwoCompression, 240, 240);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * inSampleSize is the larger of the rounded-up width and height ratios, so the decoded image
	 * fits within newWidth x newHeight. For 1000x600 into 240x240 the ratios are ceil(4.17) = 5
	 * and ceil(2.5) = 3, so 5 is used and about 200x120 results.
	 */
	public static Bitmap compressImageFromFile(Context context, String srcPath, boolean isDecodeStream, int newWidth,
			int newHeight) throws FileNotFoundException {
		System.gc();
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		if (isDecodeStream) {
			try {
				BitmapFactory.decodeStream(context.openFileInput(srcPath), null, newOpts);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			// With isDecodeStream false the path is a plain filesystem path, while with true it
			// names a file in the app's private storage; the final decode opens it the same way.
			BitmapFactory.decodeStream(createInputStream(srcPath), null, newOpts);
		}
		// Must be false again before the second decode; otherwise only bounds would be read and no
		// Bitmap returned.
		newOpts.inJustDecodeBounds = false;
		float w = newOpts.outWidth;
		float h = newOpts.outHeight;

		int widthRatio = (int) Math.ceil(w / newWidth);
		int heightRatio = (int) Math.ceil(h / newHeight);

		newOpts.inSampleSize = 1;
		// When both ratios are 1 or less, inSampleSize stays 1 and the image decodes at full
		// resolution.
		if (widthRatio > 1 || heightRatio > 1) {
			if (widthRatio > heightRatio) {
				newOpts.inSampleSize = widthRatio;
			} else {
				newOpts.inSampleSize = heightRatio;
			}
		}

		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;
		// This final open has no catch around it, so a missing file here surfaces as the declared
		// FileNotFoundException.
		Bitmap bitmap = BitmapFactory.decodeStream(
				isDecodeStream ? context.openFileInput(srcPath) : createInputStream(srcPath), null, newOpts);
		return bitmap;
	}

	/**
	 * Convert Bitmap to Drawable
	 * 
	 * @param b
	 * @param resources
	 * @return
	 */
	public static Drawable bitmapToDrawable(Bitmap b, Resources resources) {
		Drawable drawable = null;
		// A null bitmap, including a failed decode in the stream helpers, yields null rather than
		// an empty drawable.
		if (b == null) {
			return null;
		}
		// The Resources argument supplies the display density used to size the drawable.
		drawable = new BitmapDrawable(resources, b);
		return drawable;
	}

	/**
	 * Create an FileInputStream instance
	 * 
	 * @param path
	 * @return
	 * @throws FileNotFoundException
	 */
	public static FileInputStream createInputStream(String path) throws FileNotFoundException {
		// A null path returns null instead of throwing, while a missing file throws
		// FileNotFoundException. The opened stream belongs to the caller.
		FileInputStream openFileInput = null;
		if (path != null) {
			File file = new File(path);
			openFileInput = new FileInputStream(file);
		}
		return openFileInput;
	}

	/**
	 * Create an FileInputStream Instance
	 * 
	 * @param path
	 * @return
	 * @throws FileNotFoundException
	 */
	public static FileInputStream createInputStream2(String path) throws FileNotFoundException {
		// Behaves exactly like createInputStream.
		FileInputStream openFileInput = null;
		if (path != null) {
			File file = new File(path);
			openFileInput = new FileInputStream(file);
		}
		return openFileInput;
	}

	/**
	 * convert stream to Drawable
	 */
	public static Drawable streamToDrawable2(String path, Resources resources) throws FileNotFoundException {
		// A null path gives a null drawable, and undecodable data also ends as null, because
		// decodeStream returns null and bitmapToDrawable passes it on.
		FileInputStream is = createInputStream2(path);
		if (is != null) {
			Bitmap decodeStream = BitmapFactory.decodeStream(is);
			return bitmapToDrawable(decodeStream, resources);
		} else {
			return null;
		}
	}

	/**
	 * convert stream to Drawable
	 */
	public static Drawable streamToDrawable(String path, Resources resources) throws FileNotFoundException {
		FileInputStream is = createInputStream(path);
		if (is != null) {
			Bitmap decodeStream = BitmapFactory.decodeStream(is);
			return bitmapToDrawable(decodeStream, resources);
		} else {
			return null;
		}
	}

	/**
	 * 从文件获取Bitmap
	 */
	public static Bitmap streamToBitmap(String path) throws FileNotFoundException {
		FileInputStream inputStream = createInputStream(path);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 halves memory against ARGB_8888 at the cost of alpha; a null path returns null
		// without decoding.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		Bitmap bmp = null;
		if (inputStream != null) {
			bmp = BitmapFactory.decodeStream(inputStream, null, opt);
		}
		return bmp;
	}

	/***
	 * 将文件转为字节数组
	 */
	public static byte[] streamToBytes(String path) throws FileNotFoundException {
		// path must not be null, because createInputStream returns null for it and the read loop
		// dereferences the stream. An IOException while reading leaves the result null, and both
		// streams are closed in finally either way.
		FileInputStream is = createInputStream(path);
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		byte[] buffer = new byte[1024];
		int len;
		byte[] data = null;
		try {
			// With a non-empty buffer, read returns at least one byte or -1 at end of file, so the
			// >= 0 test ends the loop exactly at the end.
			while ((len = is.read(buffer)) >= 0) {
				baos.write(buffer, 0, len);
			}
			data = baos.toByteArray();
		} catch (IOException e1) {
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return data;
	}

}
