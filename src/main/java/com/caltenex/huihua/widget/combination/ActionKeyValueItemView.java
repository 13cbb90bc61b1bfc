/*
 * A horizontal key/value row with a trailing arrow whose texts, line limits, colours and arrow
 * image come from XML attributes. The constructor reads the attributes into fields. init() is run
 * by AndroidAnnotations once the layout is inflated and the @ViewById fields are bound, and it
 * applies those fields to the children. Key and value can be read or replaced later through the
 * accessors.
 */
package com.caltenex.huihua.widget.combination;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenex.huihua.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.custome_action_key_value_item_view)
public class ActionKeyValueItemView extends LinearLayout {

    @ViewById(R.id.keyTv)
    TextView mKeyTv;
    @ViewById(R.id.valueTv)
    TextView mValueTv;
    @ViewById(R.id.arrowIv)
    ImageView mArrowIv;

    String mKeyText;
    boolean mKeyIsSingleLine;
    int mKeyMaxLines;
    int mKeyColor;

    String mValueText;
    boolean mValueIsSingleLine;
    int mValueMaxLines;
    int mValueColor;


    int mArrowVisibility;
    Drawable mArrowIcon;

    public ActionKeyValueItemView(Context context) {
        this(context, null);
    }

    public ActionKeyValueItemView(Context context, AttributeSet attrs) {
        this(context ,attrs, 0);
    }

    public ActionKeyValueItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Absent attributes fall back to sentinels: -1 for line counts, Integer.MAX_VALUE for
        // colours because -1 is a valid colour (opaque white), and null for the arrow drawable.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionKeyValueItemView, defStyleAttr, 0);
        mKeyText = a.getString(R.styleable.ActionKeyValueItemView_keyText);
        mKeyIsSingleLine = a.getBoolean(R.styleable.ActionKeyValueItemView_keyIsSingleLine, true);
        mKeyMaxLines = a.getInt(R.styleable.ActionKeyValueItemView_keyMaxLines, -1);
        mKeyColor = a.getColor(R.styleable.ActionKeyValueItemView_keyColor, Integer.MAX_VALUE);

        mValueText = a.getString(R.styleable.ActionKeyValueItemView_valueText);
        mValueIsSingleLine = a.getBoolean(R.styleable.ActionKeyValueItemView_valueIsSingleLine, true);
        mValueMaxLines = a.getInt(R.styleable.ActionKeyValueItemView_valueMaxLines, -1);
        mValueColor = a.getColor(R.styleable.ActionKeyValueItemView_valueColor, Integer.MAX_VALUE);

        mArrowVisibility = a.getInt(R.styleable.ActionKeyValueItemView_arrowVisibility, View.VISIBLE);
        mArrowIcon = a.getDrawable(R.styleable.ActionKeyValueItemView_arrowIcon);
        a.recycle();
    }

    @AfterViews
    void init() {
        mKeyTv.setText(mKeyText);
        mKeyTv.setSingleLine(mKeyIsSingleLine);
        // Applied after setSingleLine so that a positive maxLines replaces the limit setSingleLine
        // sets; zero or negative leaves that limit.
        if (mKeyMaxLines > 0) {
            mKeyTv.setMaxLines(mKeyMaxLines);
        }
        // Skipped when the attribute was absent, keeping the text colour from the layout.
        if (mKeyColor != Integer.MAX_VALUE) {
            mKeyTv.setTextColor(mKeyColor);
        }

        mValueTv.setText(mValueText);
        mValueTv.setSingleLine(mValueIsSingleLine);
        if (mValueMaxLines > 0) {
            mValueTv.setMaxLines(mValueMaxLines);
        }
        if (mValueColor != Integer.MAX_VALUE) {
            mValueTv.setTextColor(mValueColor);
        }

        // Any value other than GONE or INVISIBLE shows the arrow.
        mArrowIv.setVisibility(mArrowVisibility == View.GONE ? View.GONE : mArrowVisibility == View.INVISIBLE ? INVISIBLE : VISIBLE);
        // Without arrowIcon, the layout's own arrow image is kept.
        if (mArrowIcon != null) {
            mArrowIv.setImageDrawable(mArrowIcon);
        }
        // Forces a row layout whatever orientation the XML sets on this view.
        setOrientation(HORIZONTAL);
    }

    /**
     * Needs init() to have run; a null key shows as empty text.
     */
    public void setKey(CharSequence key) {
        mKeyTv.setText(key);
    }

    public CharSequence getKey() {
        return mKeyTv.getText();
    }

    public void setValue(CharSequence value) {
        mValueTv.setText(value);
    }

    public CharSequence getValue() {
        return mValueTv.getText();
    }
}
