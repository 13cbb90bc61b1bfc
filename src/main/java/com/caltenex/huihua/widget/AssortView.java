/*
 * Draws a vertical index strip of A–Z plus "#" in equal-height cells and reports which letter a
 * finger is over. dispatchTouchEvent maps the touch y to a cell index, calls the listener, stores
 * the index in mCurrentIndex and invalidates. onDraw then paints each letter centered in its cell,
 * using the highlight color for the stored index. Touch handling and drawing must use the same
 * cell height so that the highlighted letter is the one that was reported.
 */
package com.caltenex.huihua.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caltenex.huihua.R;
import com.caltenex.huihua.utils.FontUtils;

public class AssortView extends View {

    private OnAssortTouchListener mOnAssortTouchListener;

    /**
     * The array order sets the top-to-bottom cell order, and its length (27 here) sets the number
     * of cells both methods divide the height by.
     */
    private String[] mCharArr = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#",};

    Paint mPaint = new Paint();

    /**
     * Index of the highlighted cell. -1 means none, which is set on ACTION_UP, ACTION_CANCEL and by
     * clearSelect.
     */
    int mCurrentIndex = -1;

    public AssortView(Context context) {
        super(context);
    }

    public AssortView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint.setAntiAlias(true);
        //抗锯齿
        mPaint.setColor(Color.BLUE);
        mPaint.setTextSize(FontUtils.getFontSizeAccordingDevice(getContext(), 14));
    }

    public AssortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnAssortTouchListener(OnAssortTouchListener onAssortTouchListener) {
        mOnAssortTouchListener = onAssortTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        float ypos = event.getY();

        //获取触摸的pos
        // Uses the same whole-pixel cell height as onDraw.
        int pos = (int) (ypos / (getHeight() / mCharArr.length));

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // Down reports even when pos equals the previous index. mCurrentIndex is stored
                // even when pos is out of range, and in that case onDraw highlights nothing.
                if (mOnAssortTouchListener != null && pos >= 0 && pos < mCharArr.length)
                    mOnAssortTouchListener.onTouchDown(mCharArr[pos]);

                mCurrentIndex = pos;
                break;

            case MotionEvent.ACTION_MOVE:

                // Comparing with the stored index means a drag reports each letter only once, when
                // the touch enters its cell.
                if (mOnAssortTouchListener != null && mCurrentIndex != pos && pos >= 0 && pos < mCharArr.length)
                    mOnAssortTouchListener.onTouchDown(mCharArr[pos]);

                mCurrentIndex = pos;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOnAssortTouchListener != null)
                    mOnAssortTouchListener.onTouchUp();
                mCurrentIndex = -1;
                break;

        }

        invalidate();
        // Returning true consumes the gesture, so this view keeps getting its MOVE and UP events.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int h = getHeight();
        int w = getWidth();

        // Integer division leaves the remainder of the height blank below the last cell.
        int singleHeight = h / mCharArr.length;//单个字母的格子高度。

        for (int i = 0; i < mCharArr.length; i++) {
            Rect rect = new Rect(0, i * singleHeight, w, (i * singleHeight) + singleHeight);
            //求出文字的竖直baseline位置
            int basicLine = FontUtils.getVerticalBaseLine(rect.top, rect.bottom, mPaint);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // The paint is shared, so its color is set again for every letter; otherwise the
            // highlight color would carry over to the following letters.
            if (mCurrentIndex == i)
                mPaint.setColor(getResources().getColor(R.color.assort_current_item_color));
            else
                mPaint.setColor(getResources().getColor(R.color.assort_item_color));
            canvas.drawText(mCharArr[i], rect.centerX(), basicLine, mPaint);

        }

    }

    /**
     * onTouchDown gets the letter each time the touch enters a new cell; onTouchUp is called once
     * on release or cancel.
     */
    public interface OnAssortTouchListener {
        void onTouchDown(String assortItem);

        void onTouchUp();
    }

    /**
     * Removes the highlight without calling the listener.
     */
    public void clearSelect() {
        mCurrentIndex = -1;
        invalidate();
    }

}
