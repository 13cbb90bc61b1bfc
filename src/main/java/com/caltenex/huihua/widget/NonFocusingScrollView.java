/*
 * Lets the user's scroll position stand when focus moves between children.
 */
package com.caltenex.huihua.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that does not scroll by itself to bring a newly focused child on screen, so moving
 * between input fields leaves the scroll position where the user put it.
 */
public class NonFocusingScrollView extends ScrollView {

    public NonFocusingScrollView(Context context) {
        super(context);
    }

    public NonFocusingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonFocusingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // ScrollView asks this how far to scroll to show a focused or requested child rectangle;
        // returning zero means it never moves for that, whatever the rectangle.
        return 0;
    }
}
