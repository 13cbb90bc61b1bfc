/*
 * Page dots for a ViewPager: setViewPager installs this view as the pager's only page listener, so
 * each selection updates mCurrentPage and redraws, while every callback is passed on to mListener.
 * Drawing reads the adapter's count each time, so a redraw alone reflects new pages.
 * setCurrentItem needs a bound pager, since it moves the pager before recording the page.
 */
package com.caltenex.huihua.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.caltenex.huihua.utils.ViewUtils;

/**
 * Draws one dot per page of the bound ViewPager, centred in a row, with the current page's dot
 * filled. It is the pager's page listener and forwards every callback to its own listener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private static final float RADIUS_DP = 4;

    private ViewPager mViewPager;
    /**
     * The pager's own listener slot holds this view, so a caller's listener goes here and receives
     * every callback.
     */
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private float mRadius;
    private Paint mFillPaint;
    private Paint mStrokePaint;

    public CirclePageIndicator(Context context) {
        super(context);
        init();
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Radius is whole pixels, from 4 dp; the outline stroke is a third of it.
        mRadius = ViewUtils.dipToPx(getContext(), RADIUS_DP);
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setColor(Color.WHITE);
        mFillPaint.setStyle(Paint.Style.FILL);
        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setColor(Color.GRAY);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mRadius / 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One dot's diameter plus its stroke (half on each side) plus padding, and one pixel for
        // the cast's truncation; e.g. radius 8 gives stroke 2.67, 18.67 cast to 18, plus 1 = 19.
        // Width takes what the parent offers.
        int height = (int) (mRadius * 2 + mStrokePaint.getStrokeWidth()) + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        // Dots are spaced by three radii, centre to centre.
        float spacing = mRadius * 3;
        // The row spans spacing*(count-1) between first and last centre; e.g. width 200, radius 8,
        // four pages: spacing 24, span 72, so centres at 64, 88, 112, 136.
        float left = (getWidth() - spacing * (count - 1)) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + spacing * i;
            // The fill goes down first so the outline drawn next stays visible on top of it.
            if (i == mCurrentPage) {
                canvas.drawCircle(cx, cy, mRadius, mFillPaint);
            }
            canvas.drawCircle(cx, cy, mRadius, mStrokePaint);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        mViewPager.setOnPageChangeListener(this);
        // Takes the pager's page so the right dot is filled before any page change arrives.
        mCurrentPage = mViewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // mViewPager must already be set by setViewPager.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Selection is the only callback that changes what this view draws.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
