/*
 * Stand-in for the host's common library text view that centres its left compound drawable
 * together with the text, which cannot be had.
 */
package com.calbedor.commonlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AHDrawableCenterTextView extends TextView {

    public AHDrawableCenterTextView(Context context) {
        super(context);
    }

    public AHDrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHDrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With left gravity, shift drawable and text together so the pair sits in the middle.
        Drawable left = getCompoundDrawables()[0];
        int horizontal = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (left != null && (horizontal == Gravity.LEFT || horizontal == Gravity.START)) {
            float content = getPaint().measureText(getText().toString()) + left.getIntrinsicWidth()
                    + getCompoundDrawablePadding();
            float free = getWidth() - getPaddingLeft() - getPaddingRight() - content;
            if (free > 0) {
                canvas.translate(free / 2f, 0);
            }
        }
        super.onDraw(canvas);
    }
}
