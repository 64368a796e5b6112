/*
 * TextView whose onTouchEvent claims a gesture only when ACTION_DOWN lands on a ClickableSpan,
 * which linkAt finds from the text layout. mPressedLink links the down event to the up event, so a
 * link's onClick runs only when the finger lifts over that same span. Returning false for every
 * other touch lets the parent handle it.
 */
package com.calbedor.main.radio.views;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView for comment HTML whose links can be tapped. A touch is taken only when it lands on a
 * link; any other touch goes on to the parent, so taps on the rest of a list row still reach it.
 */
public class TextViewFixTouchConsume extends TextView {

    /** The link under the current touch, from ACTION_DOWN until the gesture ends. */
    private ClickableSpan mPressedLink;

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows html as styled text with its links. */
    @SuppressWarnings("deprecation")
    public void setTextViewHTML(String html) {
        // Null is shown as empty text instead of being passed to Html.fromHtml.
        setText(Html.fromHtml(html == null ? "" : html));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressedLink = linkAt(event);
                // Returning false means this view gets no more events from the gesture, so the
                // parent's click or long-press handles it.
                return mPressedLink != null;
            case MotionEvent.ACTION_UP:
                ClickableSpan pressed = mPressedLink;
                mPressedLink = null;
                // Example: pressing one link and lifting over another, or over plain text, clicks
                // nothing.
                if (pressed != null && pressed == linkAt(event)) {
                    pressed.onClick(this);
                }
                return pressed != null;
            case MotionEvent.ACTION_CANCEL:
                boolean had = mPressedLink != null;
                mPressedLink = null;
                return had;
            default:
                // MOVE and other events are claimed only while a link is held, so the gesture
                // stays with this view.
                return mPressedLink != null;
        }
    }

    private ClickableSpan linkAt(MotionEvent event) {
        CharSequence text = getText();
        Layout layout = getLayout();
        if (!(text instanceof Spanned) || layout == null) {
            return null;
        }
        // Moves the touch point into layout space by taking away the padding and adding the
        // scroll.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        if (y < 0 || y > layout.getHeight()) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        // getLineForVertical maps any y to some line, so this x check rules out taps in the blank
        // space beside a short line, which would otherwise hit the nearest character.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        // A zero-length range finds every span covering the offset; when links overlap, the first
        // one returned wins.
        ClickableSpan[] links = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
        return links.length > 0 ? links[0] : null;
    }
}
