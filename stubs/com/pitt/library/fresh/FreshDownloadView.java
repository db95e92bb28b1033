// Stand-in for FreshDownloadView from com.pitt.library.fresh (not served): a small progress ring
// with the percentage in the middle, a green tick when done and a red cross on error.
package com.pitt.library.fresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class FreshDownloadView extends View {

    private static final int COLOR_TRACK = Color.parseColor("#DDDDDD");
    private static final int COLOR_PROGRESS = Color.parseColor("#2196F3");
    private static final int COLOR_DONE = Color.parseColor("#4CAF50");
    private static final int COLOR_ERROR = Color.parseColor("#F44336");

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;

    private int progress;
    private boolean done;
    private boolean error;

    public FreshDownloadView(Context context) {
        this(context, null);
    }

    public FreshDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(4 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(COLOR_PROGRESS);
    }

    /** Shows the given percentage, clamped to 0..100, and leaves any done or error state. */
    public void upDateProgress(int percent) {
        progress = Math.max(0, Math.min(100, percent));
        done = false;
        error = false;
        invalidate();
    }

    public void showDownloadOk() {
        progress = 100;
        done = true;
        error = false;
        invalidate();
    }

    public void showDownloadError() {
        done = false;
        error = true;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public boolean isDone() {
        return done;
    }

    public boolean isError() {
        return error;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (64 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec),
                resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        if (done || error) {
            int color = done ? COLOR_DONE : COLOR_ERROR;
            ringPaint.setColor(color);
            canvas.drawOval(oval, ringPaint);
            float r = radius / 2f;
            if (done) {
                canvas.drawLine(cx - r, cy, cx - r / 3f, cy + r * 2f / 3f, ringPaint);
                canvas.drawLine(cx - r / 3f, cy + r * 2f / 3f, cx + r, cy - r * 2f / 3f, ringPaint);
            } else {
                canvas.drawLine(cx - r, cy - r, cx + r, cy + r, ringPaint);
                canvas.drawLine(cx + r, cy - r, cx - r, cy + r, ringPaint);
            }
            return;
        }

        ringPaint.setColor(COLOR_TRACK);
        canvas.drawOval(oval, ringPaint);
        ringPaint.setColor(COLOR_PROGRESS);
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, ringPaint);
        textPaint.setTextSize(radius / 2f);
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(progress + "%", cx, baseline, textPaint);
    }
}
