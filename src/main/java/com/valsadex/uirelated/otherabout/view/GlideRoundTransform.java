/*
 * A Glide bitmap transformation that repaints the loaded bitmap with rounded corners; the radius
 * is given in dp and turned into pixels once, in the constructor.
 */
package com.valsadex.uirelated.otherabout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 说明：Glide 圆角图片, 半径单位 dp, 默认 4
 */
public class GlideRoundTransform extends BitmapTransformation {

    private float mRadius;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int radiusDp) {
        super(context);
        // Scales dp by screen density: 4 dp at density 2.0 gives an 8 px radius.
        mRadius = context.getResources().getDisplayMetrics().density * radiusDp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source size, not outWidth and outHeight; a pooled bitmap of that
        // size is reused when available.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The CLAMP shader maps the source one-to-one onto the rectangle, so the round rectangle
        // paints the image with its corners cut.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The pixel radius is part of the cache key, so different radii are cached apart.
        return getClass().getName() + mRadius;
    }
}
