/*
 * Draws one grey circle outline fitted to the smaller side of the view, recomputed on every draw.
 */
package com.caltenex.huihua.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a ring centred in the view, as wide as a tenth of the smaller side.
 */
public class RingChart extends View {

    private Paint mPaint;

    public RingChart(Context context) {
        super(context);
        init();
    }

    public RingChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Set on each draw, so the ring follows any new size.
        mPaint.setStrokeWidth(size / 10);
        // The stroke is centred on the circle, so half of it is taken off each side; e.g. 200x100:
        // size 100, stroke 10, radius 45, outer edge 50 from the centre.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (size - mPaint.getStrokeWidth()) / 2, mPaint);
    }
}
