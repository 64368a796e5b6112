/*
 * Stand-in for the host's common library blurred backdrop image view, which cannot be had.
 * setImageUrl() loads a remote image through ImageLoader decoded at 1/8 size, so scaling it
 * up to the view gives a soft, blur-like picture, and a dark filter dims it. A failed load
 * leaves the current drawable.
 */
package com.calbedor.commonlib.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AHBlurImageView extends ImageView {

    static final int SAMPLE_SIZE = 8;
    private String mImageUrl;

    public AHBlurImageView(Context context) {
        this(context, null);
    }

    public AHBlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
        setColorFilter(0x66000000, PorterDuff.Mode.SRC_ATOP);
    }

    public void setImageUrl(String url) {
        mImageUrl = url;
        ImageLoader.load(url, SAMPLE_SIZE, new ImageLoader.Callback() {
            @Override
            public void onLoaded(String loaded, Bitmap bitmap) {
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
}
