/*
 * A key/value row on a RelativeLayout in which the value is pushed right by a left margin equal to
 * the key's maximum width plus a spacing. This puts the value column at a fixed offset rather than
 * having it follow the key's actual length. The constructor reads XML attributes into fields, and
 * init(), called by AndroidAnnotations after the layout is inflated and the views are bound,
 * applies them. setKeyMaxWidth recomputes that margin later and, like the other setters, needs the
 * bound views.
 */
package com.caltenex.huihua.widget.combination;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.utils.ViewUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.custome_action_key_value_item_view2)
public class ActionKeyValueItemView2 extends RelativeLayout {

    @ViewById(R.id.keyTv)
    TextView mKeyTv;
    @ViewById(R.id.valueTv)
    TextView mValueTv;
    @ViewById(R.id.arrowIv)
    ImageView mArrowIv;

    String mKeyText;
    boolean mKeyIsSingleLine;
    int mKeyMaxLines;
    int mKeyMaxWidth;

    String mValueText;
    boolean mValueIsSingleLine;
    int mValueMaxLines;
    Integer mValueColor;

    int mArrowVisibility;

    int mKeyValueSpacing;

    public ActionKeyValueItemView2(Context context) {
        this(context, null);
    }

    public ActionKeyValueItemView2(Context context, AttributeSet attrs) {
        this(context ,attrs, 0);
    }

    public ActionKeyValueItemView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Indices are positions in R.styleable.ActionKeyValueItemView2; -1 marks an unset value, and
        // null an unset colour, where -1 is opaque white.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionKeyValueItemView2, defStyleAttr, 0);
        mKeyText = a.getString(R.styleable.ActionKeyValueItemView2_keyText);
        mKeyIsSingleLine = a.getBoolean(R.styleable.ActionKeyValueItemView2_keyIsSingleLine, true);
        mKeyMaxLines = a.getInt(R.styleable.ActionKeyValueItemView2_keyMaxLines, -1);
        // Already converted to pixels; zero or negative falls back to 80dp in init().
        mKeyMaxWidth = a.getDimensionPixelSize(R.styleable.ActionKeyValueItemView2_keyMaxWidth, -1);

        mValueText = a.getString(R.styleable.ActionKeyValueItemView2_valueText);
        mValueIsSingleLine = a.getBoolean(R.styleable.ActionKeyValueItemView2_valueIsSingleLine, true);
        mValueMaxLines = a.getInt(R.styleable.ActionKeyValueItemView2_valueMaxLines, -1);

        // Read as a plain integer and used as pixels in the margin sum; when absent, the -1 is
        // added as is.
        mKeyValueSpacing = a.getInt(R.styleable.ActionKeyValueItemView2_keyValueSpacing, -1);
        mValueColor = a.hasValue(R.styleable.ActionKeyValueItemView2_valueColor) ? a.getColor(R.styleable.ActionKeyValueItemView2_valueColor, -1) : null;

        mArrowVisibility = a.getInt(R.styleable.ActionKeyValueItemView2_arrowVisibility, View.VISIBLE);
        a.recycle();
    }

    @AfterViews
    void init() {
        mKeyTv.setText(mKeyText);
        mKeyTv.setSingleLine(mKeyIsSingleLine);

        if (mKeyMaxLines > 0) {
            mKeyTv.setMaxLines(mKeyMaxLines);
        }

        if (mKeyMaxWidth > 0) {
            mKeyTv.setMaxWidth(mKeyMaxWidth);
        } else {
            // The fallback is written back to the field because the margin below and
            // setKeyMaxWidth both read it.
            mKeyMaxWidth = ViewUtils.dipToPx(getContext(), 80);
            mKeyTv.setMaxWidth(mKeyMaxWidth);
        }

        mValueTv.setText(mValueText);
        mValueTv.setSingleLine(mValueIsSingleLine);
        if (mValueMaxLines > 0) {
            mValueTv.setMaxLines(mValueMaxLines);
        }

        // Example: keyMaxWidth 200px and keyValueSpacing 16 give a 216px left margin; with spacing
        // unset, the same width gives 199px.
        int valueMarginLeft = mKeyValueSpacing + mKeyMaxWidth;
        // LayoutParams here is RelativeLayout.LayoutParams, so valueTv must sit directly in a
        // RelativeLayout; setLayoutParams then triggers the relayout.
        LayoutParams params = (LayoutParams) mValueTv.getLayoutParams();
        params.leftMargin = valueMarginLeft;
        mValueTv.setLayoutParams(params);

        if (mValueColor != null) {
            mValueTv.setTextColor(mValueColor);
        }

        // Values other than GONE and INVISIBLE show the arrow.
        mArrowIv.setVisibility(mArrowVisibility == View.GONE ? View.GONE : mArrowVisibility == View.INVISIBLE ? INVISIBLE : VISIBLE);
    }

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

    public void setValueColor(int color) {
        mValueTv.setTextColor(color);
    }

    /**
     * Follows init()'s rule: a non-positive width falls back to 80dp. The key's limit and the
     * value's margin are then updated together, so the value column moves with it.
     */
    public void setKeyMaxWidth(int keyMaxWidth) {
        if (keyMaxWidth > 0) {
            mKeyMaxWidth = keyMaxWidth;
        } else {
            mKeyMaxWidth = ViewUtils.dipToPx(getContext(), 80);
        }
        mKeyTv.setMaxWidth(mKeyMaxWidth);

        int valueMarginLeft = mKeyValueSpacing + mKeyMaxWidth;
        LayoutParams params = (LayoutParams) mValueTv.getLayoutParams();
        params.leftMargin = valueMarginLeft;
        mValueTv.setLayoutParams(params);
    }

    public void setArrowVisibility(int visibility) {
        // Maps visibility the same way as init(); an unknown value such as 5 becomes VISIBLE.
        mArrowIv.setVisibility(visibility == View.GONE ? View.GONE : visibility == View.INVISIBLE ? INVISIBLE : VISIBLE);
    }
}
