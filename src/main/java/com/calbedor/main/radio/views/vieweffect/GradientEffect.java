/*
 * Declares a scroll-fade contract: an implementation works out the header's scroll ratio and
 * pushes it to one registered listener, both on scroll and on demand through onInitData.
 */
package com.calbedor.main.radio.views.vieweffect;

/**
 * Reports how far a header has scrolled up under a top bar, as a ratio from 0 (header at rest)
 * to 1 (scrolled away), so the bar can fade in.
 */
public interface GradientEffect {

    interface OnGradientEffectListener {
        void onGrade(float ratio);
    }

    void setOnGradientEffectListener(OnGradientEffectListener listener);

    /** Delivers the current ratio to the listener at once. */
    void onInitData();
}
