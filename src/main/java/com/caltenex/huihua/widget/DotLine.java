/*
 * Draws a row or column of filled white dots inside the view's padded area. onSizeChanged and
 * setDotTypeAndDirection both rebuild state through prepareForDraw and then invalidate.
 * prepareForDraw sets dotCounts from the bounds and the per-dot step. onDraw lays out that many
 * dots from the start offset that getStartXoff and getStartYoff compute. The dot radius and gap
 * are converted from dip once per dot type and cached, so a type change must clear the cache
 * first, as setDotTypeAndDirection does.
 */
package com.caltenex.huihua.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.caltenex.huihua.utils.ViewUtils;

public class DotLine extends View {


    private static final String TAG = DotLine.class.getSimpleName();

    private static final float DOT_BIG_RADIUS = 2;
    private static final float DOT_BIG_MARGIN = 7.5F;//间隔

    private static final float DOT_SMALL_RADIUS = 1;
    private static final float DOT_SMALL_MARGIN = 3;//间隔

    public static final int DOT_TYPE_BIG = 0;
    public static final int DOT_TYPE_SMALL = 1;

    /**
     * LEFT and RIGHT are handled alike and both give a horizontal row; UP gives a vertical column.
     */
    public static final int DOT_TYPE_UP = 0;
    public static final int DOT_TYPE_LEFT = 1;
    public static final int DOT_TYPE_RIGHT = 2;

    /**
     * Pixel sizes are computed on first use and reused while they are non-zero; a new dot type
     * clears them.
     */
    private float useDotRadius, useMargin;

    private int dotType, dotDirection, dotCounts;

    private Paint paint;

    /**
     * Stays empty until onSizeChanged runs, so a big-dot count computed before that is 0.
     */
    private RectF lineBounds = new RectF();

    public DotLine(Context context) {
        super(context);
        init();
    }

    public DotLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        ovalRect = new RectF();
    }

    public void setDotTypeAndDirection(int dotType, int dotDirection) {
        this.dotType = dotType;
        this.dotDirection = dotDirection;
        // The cache is cleared before prepareForDraw because the cached sizes belong to the
        // previous dot type.
        useDotRadius = useMargin = 0;
        prepareForDraw();
        onDataChanged();
    }

    private void prepareForSmallDot() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float xpad = getPaddingLeft() + getPaddingRight();
        float ypad = getPaddingTop() + getPaddingBottom();

        float ww = w - xpad;
        float hh = h - ypad;


        // The content area is the view size minus padding, moved so it starts at the left and top
        // padding.
        lineBounds = new RectF(0.0f, 0.0f, ww, hh);
        lineBounds.offsetTo(getPaddingLeft(), getPaddingTop());

        prepareForDraw();
        onDataChanged();
    }

    private float getMargin() {
        if (useMargin == 0) {
            useMargin = ViewUtils.dipToPx(getContext(), dotType == DOT_TYPE_BIG ? DOT_BIG_MARGIN : DOT_SMALL_MARGIN);
        }
        return useMargin;
    }

    private float getDotRadius() {
        if (useDotRadius == 0) {
            useDotRadius = ViewUtils.dipToPx(getContext(), dotType == DOT_TYPE_BIG ? DOT_BIG_RADIUS : DOT_SMALL_RADIUS);
        }
        return useDotRadius;
    }

    private void prepareForDraw() {
        //calc the num of dots
        if (dotType == DOT_TYPE_BIG) {
            if (dotDirection == DOT_TYPE_LEFT || dotDirection == DOT_TYPE_RIGHT) {
                // Each dot takes one step: its diameter plus the gap after it. With a 4px radius
                // and a 15px margin the step is 23px, so a 100px-wide line holds 4 dots.
                dotCounts = (int) (lineBounds.width() / (2 * getDotRadius() + getMargin()));
            } else if (dotDirection == DOT_TYPE_UP) {
                dotCounts = (int) (lineBounds.height() / (2 * getDotRadius() + getMargin()));
            }
        } else {
            // Any type other than big gets exactly three dots, whatever the view size.
            dotCounts = 3;
        }


    }

    private void onDataChanged() {
        invalidate();
    }

    private float getStartXoff() {

        float xoff = lineBounds.left;

        if (dotDirection == DOT_TYPE_LEFT || dotDirection == DOT_TYPE_RIGHT) {
            // Right-aligns the row by putting the leftover space before the first dot. In the
            // 4-dot, 100px example the first dot starts 8px in, and the last dot ends one 15px
            // margin short of the right edge.
            xoff += (lineBounds.width() - (dotCounts * (2 * getDotRadius() + getMargin())));
        } else {
            // Vertical lines center their dots horizontally.
            xoff = (lineBounds.centerX()) - getDotRadius();
        }

        return xoff;

    }

    private float getStartYoff() {

        float yoff = 0;


        if (dotDirection == DOT_TYPE_LEFT || dotDirection == DOT_TYPE_RIGHT) {
            yoff = lineBounds.centerY() - getDotRadius();
        } else if (dotDirection == DOT_TYPE_UP) {
            yoff = lineBounds.top;
            // The same alignment applies along the height, so the column ends one margin above the
            // bottom.
            yoff += (lineBounds.height() - (dotCounts * (2 * getDotRadius() + getMargin())));
        }

        return yoff;


    }

    boolean isHorizon() {
        return dotDirection == DOT_TYPE_LEFT || dotDirection == DOT_TYPE_RIGHT;
    }

    float getBasicLineUnit() {
        return (2 * getDotRadius() + getMargin());
    }

    RectF ovalRect;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        float xoff = getStartXoff();
        float yoff = getStartYoff();

        // ovalRect is reused: it is set to the first dot's box here, then shifted by one step for
        // each dot drawn.
        ovalRect.left = xoff;
        ovalRect.right = xoff + 2 * getDotRadius();
        ovalRect.top = yoff;
        ovalRect.bottom = yoff + 2 * getDotRadius();

        for (int i = 0; i < dotCounts; i++) {
            canvas.drawOval(ovalRect, paint);
            // Steps along x for horizontal lines and along y for vertical ones.
            float yoff2 = isHorizon() ? 0 : getBasicLineUnit();
            float xoff2 = isHorizon() ? getBasicLineUnit() : 0;
            ovalRect.offset(xoff2, yoff2);
        }

    }
}
