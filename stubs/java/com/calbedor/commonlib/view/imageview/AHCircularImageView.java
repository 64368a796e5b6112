/*
 * Stand-in for the host's common library round image view, which cannot be had. Whatever
 * drawable it shows is clipped to the largest circle that fits the view. setImageUrl() loads a
 * remote image through ImageLoader; a failed load leaves the current drawable.
 */
package com.calbedor.commonlib.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AHCircularImageView extends ImageView {

    private final Path mClip = new Path();
    private String mImageUrl;

    public AHCircularImageView(Context context) {
        this(context, null);
    }

    public AHCircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    public void setImageUrl(String url) {
        mImageUrl = url;
        ImageLoader.load(url, 1, new ImageLoader.Callback() {
            @Override
            public void onLoaded(String loaded, Bitmap bitmap) {
                // A recycled list row may have been given another address meanwhile.
                if (loaded.equals(mImageUrl)) {
                    setImageBitmap(bitmap);
                }
            }
        });
    }

    /** The address last passed to setImageUrl. */
    public String getImageUrl() {
        return mImageUrl;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        mClip.reset();
        mClip.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
