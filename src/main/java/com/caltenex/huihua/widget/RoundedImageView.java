/*
 * Clips the image to a rounded rectangle the size of the view before the ImageView draws it; the
 * path and rectangle fields are reused from draw to draw.
 */
package com.caltenex.huihua.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.caltenex.huihua.utils.ViewUtils;

/**
 * ImageView whose corners are clipped round.
 */
public class RoundedImageView extends ImageView {

    private static final float CORNER_RADIUS_DP = 5;

    private Path mClipPath = new Path();
    private RectF mBounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Read on every draw, so a change in density or size is picked up.
        float radius = ViewUtils.dipToPx(getContext(), CORNER_RADIUS_DP);
        mBounds.set(0, 0, getWidth(), getHeight());
        // Without reset the new rounded rectangle would be added to the previous draw's path.
        mClipPath.reset();
        mClipPath.addRoundRect(mBounds, radius, radius, Path.Direction.CW);
        // save and restore keep the clip to the image drawing only, leaving the canvas as it came
        // for later drawing.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
