/*
 * Turns the circular image with an ObjectAnimator on View.ROTATION; one animator exists while the
 * image turns, and it is dropped on pause or when the view leaves its window.
 */
package com.calbedor.main.radio.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.calbedor.commonlib.view.imageview.AHCircularImageView;

/**
 * The round album cover of the bottom bar, which turns while playing. pauseRotation stops it at
 * its current angle and startRotation goes on from there.
 */
public class RotationCircleImageView extends AHCircularImageView {

    /** One full turn takes this long. */
    private static final long TURN_MILLIS = 10000;

    private ObjectAnimator mAnimator;

    public RotationCircleImageView(Context context) {
        super(context);
    }

    public RotationCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRotation() {
        // A second call while turning is ignored, so two animators never fight over the rotation.
        if (mAnimator != null && mAnimator.isStarted()) {
            return;
        }
        // cancel leaves the rotation where it stopped, so a new turn starts from that angle; for
        // example, an image paused at 450 degrees restarts from 90 and animates from 90 to 450.
        float from = getRotation() % 360;
        mAnimator = ObjectAnimator.ofFloat(this, View.ROTATION, from, from + 360);
        mAnimator.setDuration(TURN_MILLIS);
        mAnimator.setInterpolator(new LinearInterpolator());
        // A linear interpolator with endless RESTART repeats gives a steady spin with no visible
        // jump, since from + 360 looks the same as from.
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.start();
    }

    /** Stops the turning; the view keeps its current angle. */
    public void pauseRotation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps an endless animator from holding the view after it leaves the
        // screen.
        pauseRotation();
        super.onDetachedFromWindow();
    }
}
