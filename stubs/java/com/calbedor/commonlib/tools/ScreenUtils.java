/*
 * Stand-in for the host's common library screen helper, which cannot be had.
 */
package com.calbedor.commonlib.tools;

import android.content.Context;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Converts density-independent pixels to whole pixels, rounded to the nearest.
     */
    public static int dpToPxInt(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
