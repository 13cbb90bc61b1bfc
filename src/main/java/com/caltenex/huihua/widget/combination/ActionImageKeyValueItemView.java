/*
 * A horizontal row showing an optional icon, a key label, a value label and an arrow, configured
 * from XML attributes. The constructor only reads the attributes into fields, because the child
 * views are not bound yet. AndroidAnnotations then inflates the layout, fills the @ViewById fields
 * and calls init(), which pushes those fields onto the children. The public setters and getters
 * work on the children directly, so they can only be used after init() has run.
 */
package com.caltenex.huihua.widget.combination;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenex.huihua.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.custome_action_image_key_value_item_view)
public class ActionImageKeyValueItemView extends LinearLayout {

    @ViewById(R.id.keyTv)
    TextView mKeyTv;
    @ViewById(R.id.valueTv)
    TextView mValueTv;
    @ViewById(R.id.arrowIv)
    ImageView mArrowIv;
    @ViewById(R.id.keyIv)
    ImageView mKeyIv;

    /**
     * Attribute values are kept here between the constructor and init(). A value of -1, or null
     * for the icon and value colour, means the attribute was absent and the layout's own setting
     * stays.
     */
    Drawable mKeyIcon;
    String mKeyText;
    boolean mKeyIsSingleLine;
    int mKeyMaxLines;
    int mKeyTextSize;

    String mValueText;
    boolean mValueIsSingleLine;
    int mValueMaxLines;
    Integer mValueColor;
    int mValueTextSize;

    int mArrowVisibility;

    int mIconSize;
    int mIconTextSpacing;

    public ActionImageKeyValueItemView(Context context) {
        this(context, null);
    }

    public ActionImageKeyValueItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionImageKeyValueItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Indices below are positions in R.styleable.ActionImageKeyValueItemView and must follow
        // it if attributes change. A default of -1 marks a value as unset; null does for the colour,
        // where -1 is opaque white.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionImageKeyValueItemView, defStyleAttr, 0);
        mKeyIcon = a.getDrawable(R.styleable.ActionImageKeyValueItemView_keyIcon);
        mKeyText = a.getString(R.styleable.ActionImageKeyValueItemView_keyText);
        mKeyIsSingleLine = a.getBoolean(R.styleable.ActionImageKeyValueItemView_keyIsSingleLine, true);
        mKeyMaxLines = a.getInt(R.styleable.ActionImageKeyValueItemView_keyMaxLines, -1);
        mKeyTextSize = a.getDimensionPixelSize(R.styleable.ActionImageKeyValueItemView_keyTextSize, -1);
        mIconSize = a.getDimensionPixelSize(R.styleable.ActionImageKeyValueItemView_keyIconSize, -1);
        mIconTextSpacing = a.getDimensionPixelOffset(R.styleable.ActionImageKeyValueItemView_keyIconTextSpacing, -1);

        mValueText = a.getString(R.styleable.ActionImageKeyValueItemView_valueText);
        mValueIsSingleLine = a.getBoolean(R.styleable.ActionImageKeyValueItemView_valueIsSingleLine, true);
        mValueMaxLines = a.getInt(R.styleable.ActionImageKeyValueItemView_valueMaxLines, -1);
        mValueColor = a.hasValue(R.styleable.ActionImageKeyValueItemView_valueColor) ? a.getColor(R.styleable.ActionImageKeyValueItemView_valueColor, -1) : null;
        mValueTextSize = a.getDimensionPixelSize(R.styleable.ActionImageKeyValueItemView_valueTextSize, -1);

        mArrowVisibility = a.getInt(R.styleable.ActionImageKeyValueItemView_arrowVisibility, View.VISIBLE);
        a.recycle();
    }

    @AfterViews
    void init() {
        if (mKeyIcon != null) {
            mKeyIv.setImageDrawable(mKeyIcon);
        } else {
            // With no keyIcon attribute, any image the layout gives keyIv is replaced by an empty
            // one.
            mKeyIv.setImageBitmap(null);
        }

        mKeyTv.setText(mKeyText);
        mKeyTv.setSingleLine(mKeyIsSingleLine);
        // maxLines is applied after setSingleLine, which sets its own line limit, so a positive
        // keyMaxLines wins; zero or negative values are ignored.
        if (mKeyMaxLines > 0) {
            mKeyTv.setMaxLines(mKeyMaxLines);
        }
        if (mKeyTextSize != -1) {
            // The size is already in pixels from getDimensionPixelSize, so it is set as px; the
            // one-argument setTextSize would read it as sp and scale it again.
            mKeyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mKeyTextSize);
        }

        mValueTv.setText(mValueText);
        mValueTv.setSingleLine(mValueIsSingleLine);
        if (mValueTextSize != -1) {
            mValueTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mValueTextSize);
        }
        if (mValueMaxLines > 0) {
            mValueTv.setMaxLines(mValueMaxLines);
        }
        if (mValueColor != null) {
            mValueTv.setTextColor(mValueColor);
        }

        // The cast holds only while keyIv's parent is a LinearLayout, since LayoutParams here
        // names LinearLayout.LayoutParams.
        LayoutParams params = (LayoutParams) mKeyIv.getLayoutParams();
        if (mIconSize != -1) {
            params.width = mIconSize;
            params.height = mIconSize;
        }

        if (mIconTextSpacing != -1) {
            // Puts the spacing on the icon's right side; an absent attribute keeps the layout's
            // margin.
            params.rightMargin = mIconTextSpacing;
        }
        // Reassigning the params asks for a new layout, so the size and margin changes take
        // effect.
        mKeyIv.setLayoutParams(params);

        // Only GONE and INVISIBLE are passed through; any other arrowVisibility value, such as 5,
        // shows the arrow.
        mArrowIv.setVisibility(mArrowVisibility == View.GONE ? View.GONE : mArrowVisibility == View.INVISIBLE ? INVISIBLE : VISIBLE);
        setOrientation(HORIZONTAL);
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

    public void setKeyIcon(int keyIconResId) {
        mKeyIv.setImageResource(keyIconResId);
    }

    /**
     * Takes an ARGB colour value such as 0xFF333333, not a colour resource id, and overrides
     * valueColor from XML.
     */
    public void setValueColor(int color) {
        mValueTv.setTextColor(color);
    }
}
