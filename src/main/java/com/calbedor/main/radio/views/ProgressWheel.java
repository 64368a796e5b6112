/*
 * Custom View that draws, in this order, a filled circle, a rim ring, a progress arc and centred
 * text, all inside the largest square that fits within the padding. Colours, stroke widths and
 * text come from XML attributes in the two-argument constructor or from the setters, each of which
 * calls invalidate so the next onDraw uses the new value. progress is in degrees, so a caller
 * holding a percentage p passes p * 360 / 100.
 */
package com.calbedor.main.radio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.calbedor.main.radio.R;

/**
 * A round progress ring: a rim circle, an arc of progress degrees (0 to 360) drawn clockwise from
 * the top, and a short text in the middle. Attributes come from R.styleable.ProgressWheel; the
 * spinning ones (spinSpeed, delayMillis, barLength) are not used, as the wheel only shows progress.
 */
public class ProgressWheel extends View {

    /**
     * Colours are ARGB; the 0xAA alpha makes the bar and rim partly see-through.
     */
    private int barColor = 0xAA000000;
    private int rimColor = 0xAADDDDDD;
    private int circleColor = Color.TRANSPARENT;
    private int textColor = Color.BLACK;
    private float barWidth;
    private float rimWidth;
    /**
     * Starts as an empty string, so drawText never receives null.
     */
    private String text = "";
    private int progress = 0;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One RectF is reused on every draw, so onDraw allocates nothing.
     */
    private final RectF bounds = new RectF();

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default widths are 3dp in pixels; at density 2.0 that is 6px.
        float density = getResources().getDisplayMetrics().density;
        barWidth = 3 * density;
        rimWidth = 3 * density;
        // An 11sp text size also follows the user's font scale, unlike the dp widths.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
            barColor = a.getColor(R.styleable.ProgressWheel_barColor, barColor);
            rimColor = a.getColor(R.styleable.ProgressWheel_rimColor, rimColor);
            circleColor = a.getColor(R.styleable.ProgressWheel_circleColor, circleColor);
            textColor = a.getColor(R.styleable.ProgressWheel_textColor, textColor);
            barWidth = a.getDimension(R.styleable.ProgressWheel_barWidth, barWidth);
            rimWidth = a.getDimension(R.styleable.ProgressWheel_rimWidth, rimWidth);
            textSize = a.getDimension(R.styleable.ProgressWheel_textSize, textSize);
            if (a.hasValue(R.styleable.ProgressWheel_text)) {
                setText(a.getString(R.styleable.ProgressWheel_text));
            }
            // recycle returns the TypedArray to the system pool; it must not be read after this.
            a.recycle();
        }
        barPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStyle(Paint.Style.FILL);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so the square is inset by half of the thicker stroke to
        // keep the rings from being clipped at the edges.
        float stroke = Math.max(barWidth, rimWidth);
        float left = getPaddingLeft() + stroke / 2;
        float top = getPaddingTop() + stroke / 2;
        float width = getWidth() - getPaddingRight() - stroke / 2 - left;
        float height = getHeight() - getPaddingBottom() - stroke / 2 - top;
        // Example: a 100x60 view with no padding and 4px strokes gives width 96 and height 56, so
        // size is 56 and left moves right by 20 to centre the square.
        float size = Math.min(width, height);
        // A view too small for its strokes draws nothing at all, not even the text.
        if (size <= 0) {
            return;
        }
        left += (width - size) / 2;
        top += (height - size) / 2;
        bounds.set(left, top, left + size, top + size);

        circlePaint.setColor(circleColor);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), size / 2, circlePaint);
        rimPaint.setColor(rimColor);
        rimPaint.setStrokeWidth(rimWidth);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), size / 2, rimPaint);
        barPaint.setColor(barColor);
        barPaint.setStrokeWidth(barWidth);
        // -90 starts the arc at twelve o'clock and the sweep runs clockwise, so 90 fills a quarter
        // and 360 the whole ring; false draws the arc alone, not a pie wedge.
        canvas.drawArc(bounds, -90, progress, false, barPaint);

        textPaint.setColor(textColor);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their mean from centerY puts the
        // text's vertical middle on the circle's centre.
        float baseline = bounds.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, bounds.centerX(), baseline, textPaint);
    }

    /** Progress in degrees, kept within 0 to 360. */
    public void setProgress(int degrees) {
        // Example: -20 becomes 0 and 400 becomes 360.
        progress = Math.max(0, Math.min(360, degrees));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setText(String text) {
        // Null is stored as an empty string, as with the field's starting value.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setBarColor(int color) {
        barColor = color;
        invalidate();
    }

    public void setRimColor(int color) {
        rimColor = color;
        invalidate();
    }
}
