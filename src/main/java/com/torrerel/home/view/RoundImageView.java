/*
 * Overrides setImageDrawable so that any drawable holding a bitmap is replaced by a new
 * BitmapDrawable wrapping the result of ImageUtil.toRoundBitmap.
 */
package com.torrerel.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torrerel.home.tool.ImageUtil;

/**
 * ImageView that shows its bitmap cropped to a circle (the user's avatar).
 */
public class RoundImageView extends ImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Bitmaps are cut to a centred circle; other drawables are shown as they are.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap round = ImageUtil.toRoundBitmap(((BitmapDrawable) drawable).getBitmap());
            // Built with the view's resources, so the new drawable takes the display density.
            drawable = new BitmapDrawable(getResources(), round);
        }
        super.setImageDrawable(drawable);
    }
}
