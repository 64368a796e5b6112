/*
 * Recomputes the ratio on every scroll change and before every draw of the header's view tree. The
 * listener is called only when the value differs from the last one delivered, while onInitData
 * forces delivery regardless.
 */
package com.calbedor.main.radio.views.vieweffect;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Follows a list header as it scrolls up under the top bar. The ratio is -header.getTop() over
 * the distance the header can travel before it is hidden (header height minus bar height, or
 * 255 px when that is not positive), kept within 0 to 1. A header a list has detached after
 * showing it has scrolled away, so it counts as 1.
 */
public class GradientEffectImpl implements GradientEffect {

    /** The distance used by the inline rule of the live page, for headers not laid out yet. */
    private static final int DEFAULT_RANGE_PX = 255;

    private final View mTopBar;
    private final View mHeader;
    private OnGradientEffectListener mListener;
    /**
     * -1 lies outside 0 to 1, so the first ratio computed while a listener is set is always
     * delivered.
     */
    private float mLastRatio = -1;
    /**
     * Becomes true once the header has had a parent, which separates a header never attached
     * (ratio 0) from one a list has since detached (ratio 1).
     */
    private boolean mHeaderShown;

    public GradientEffectImpl(View topBar, View header) {
        mTopBar = topBar;
        mHeader = header;
        ViewTreeObserver observer = header.getViewTreeObserver();
        observer.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                update(false);
            }
        });
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                update(false);
                // Returning true lets the draw go ahead; the listener is only a hook for
                // recomputing.
                return true;
            }
        });
    }

    @Override
    public void setOnGradientEffectListener(OnGradientEffectListener listener) {
        mListener = listener;
    }

    @Override
    public void onInitData() {
        update(true);
    }

    private void update(boolean always) {
        float ratio = computeRatio();
        if (mListener != null && (always || ratio != mLastRatio)) {
            // mLastRatio moves only when a listener receives the value, so a ratio computed before
            // any listener was set does not count as delivered.
            mLastRatio = ratio;
            mListener.onGrade(ratio);
        }
    }

    private float computeRatio() {
        if (mHeader.getParent() == null) {
            return mHeaderShown ? 1f : 0f;
        }
        mHeaderShown = true;
        int range = mHeader.getHeight() - mTopBar.getHeight();
        if (range <= 0) {
            range = DEFAULT_RANGE_PX;
        }
        // Example: a 400 px header under a 100 px bar gives a range of 300. A top of -150 gives
        // 0.5, a top of -450 gives 1.5, which is clamped to 1, and a positive top gives a negative
        // value, which is clamped to 0.
        float ratio = -mHeader.getTop() / (float) range;
        return Math.max(0f, Math.min(1f, ratio));
    }
}
