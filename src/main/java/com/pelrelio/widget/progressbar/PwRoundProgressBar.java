/*
 * Keeps max, progress and reverse under the view's lock, and onDraw redraws the whole ring from
 * them each time. The setters use postInvalidate, so they can be called from any thread.
 */
package com.pelrelio.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelrelio.R;

/**
 * A ring that shows progress out of max, with the number in the middle. Reversed, the ring is
 * drawn counter-clockwise, which suits a countdown.
 */
public class PwRoundProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private int max = 100;
    private int progress;
    private boolean reverse;

    public PwRoundProgressBar(Context context) {
        this(context, null);
    }

    public PwRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(getResources().getColor(R.color.color_gray));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setColor(getResources().getColor(R.color.color_primary));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * density);
        textPaint.setColor(getResources().getColor(R.color.color_primary));
    }

    public synchronized void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public synchronized void setReverse(boolean reverse) {
        this.reverse = reverse;
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval, so insetting by the full stroke width keeps it inside
        // the view with room to spare.
        float inset = ringPaint.getStrokeWidth();
        ringBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(ringBounds, ringPaint);
        // Degrees of arc: max 100 and progress 25 give 90. A max of 0 or less draws no arc instead
        // of dividing by zero.
        float sweep = max > 0 ? 360f * progress / max : 0;
        // Starting at -90 puts the arc's start at 12 o'clock; a negative sweep runs
        // counter-clockwise.
        canvas.drawArc(ringBounds, -90, reverse ? -sweep : sweep, false, progressPaint);
        // ascent is negative, so this centres the text vertically: an ascent of -22 and a descent
        // of 6 put the baseline 8 px below the middle.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(String.valueOf(progress), getWidth() / 2f, baseline, textPaint);
    }
}
