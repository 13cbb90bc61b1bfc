/*
 * Builds a labelled input row with an action button: a TextView key, an EditText value and a
 * Button, held in a LinearLayout that init sets horizontal. The constructor only stores the XML
 * attributes. init runs through AndroidAnnotations after the layout's views are injected, and it
 * applies those attributes to the child views. The value's left margin is again the key's maximum
 * width plus the spacing. The button gets only its text here; no click handling is set up, and
 * getActionButton hands the Button out.
 */
package com.caltenex.huihua.widget.combination;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.utils.ViewUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Key-Value 组合 View
 * <p>
 * 该 View 由一个<tt>TextView</tt>（左侧显示的固定文本）和一个<tt>EditText</tt>（右侧显示可编辑文本）组成 <br/> 外观如下:
 * <ul>
 * <li>key value</li>
 * <li>key value value value</li>
 * <li>key value <br/> value <br/> value <br/></li>
 * </ul>
 */
@EViewGroup(R.layout.custome_edit_key_value_with_button_item_view)
public class EditKeyValueWithButtonItemView extends LinearLayout {
    /**
     * The three injected views are null until the generated subclass binds them, so the
     * constructor must not touch them.
     */
    @ViewById(R.id.keyTv)
    TextView mKeyTv;

    @ViewById(R.id.valueEt)
    EditText mValueEt;

    @ViewById(R.id.actionBt)
    Button mActionBt;

    // Key属性
    String mKeyText;
    boolean mKeyIsSingleLine;
    int mKeyMaxLines;
    /**
     * -1 when unset; init swaps in the fallback width from ViewUtils.dipToPx and reuses it for the
     * margin.
     */
    int mKeyMaxWidth;

    // Value属性
    String mValueText;
    boolean mValueIsSingleLine;
    int mValueMaxLines;
    /**
     * Read with getInt and defaulting to -1, which is added unchanged to the margin.
     */
    int mKeyValueSpacing;
    String mValueHint;
    int mValueInputType;
    Drawable mValueBackground;

    // Action Button属性
    String mActionText;

    public EditKeyValueWithButtonItemView(Context context) {
        this(context, null);
    }

    public EditKeyValueWithButtonItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditKeyValueWithButtonItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // defStyle is passed as the default style attribute, and each value is copied into a field
        // before the array is recycled.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EditKeyValueWithButtonItemView,
                defStyle, 0);

        // 属性下标对应 R.styleable.EditKeyValueWithButtonItemView 中的顺序
        mKeyText = array.getString(R.styleable.EditKeyValueWithButtonItemView_keyText);
        mKeyIsSingleLine = array.getBoolean(R.styleable.EditKeyValueWithButtonItemView_keyIsSingleLine,
                true);
        mKeyMaxLines = array.getInt(R.styleable.EditKeyValueWithButtonItemView_keyMaxLines, -1);
        mKeyMaxWidth = array.getDimensionPixelSize(R.styleable.EditKeyValueWithButtonItemView_keyMaxWidth, -1);

        mValueText = array.getString(R.styleable.EditKeyValueWithButtonItemView_valueText);
        mValueIsSingleLine = array.getBoolean(
                R.styleable.EditKeyValueWithButtonItemView_valueIsSingleLine, true);
        mValueMaxLines = array.getInt(R.styleable.EditKeyValueWithButtonItemView_valueMaxLines, -1);
        mKeyValueSpacing = array.getInt(R.styleable.EditKeyValueWithButtonItemView_keyValueSpacing, -1);
        mValueHint = array.getString(R.styleable.EditKeyValueWithButtonItemView_valueHint);
        // The default is TYPE_CLASS_TEXT, as in EditKeyValueItemView. This view installs no length
        // filter.
        mValueInputType = array.getInt(R.styleable.EditKeyValueWithButtonItemView_valueInputType,
                EditorInfo.TYPE_CLASS_TEXT);

        // 背景图片是一个ResourceId(int型)
        if (array.hasValue(R.styleable.EditKeyValueWithButtonItemView_valueBackground))
            mValueBackground = array.getDrawable(R.styleable.EditKeyValueWithButtonItemView_valueBackground);

        mActionText = array.getString(R.styleable.EditKeyValueWithButtonItemView_actionText);

        // Recycling ends access to the array, which is why the Drawable and strings are already
        // held in fields.
        array.recycle();
    }

    @AfterViews
    void init() {
        mKeyTv.setText(mKeyText);
        mKeyTv.setSingleLine(mKeyIsSingleLine);
        if (mKeyMaxLines > 0)
            mKeyTv.setMaxLines(mKeyMaxLines);
        if (mKeyMaxWidth > 0)
            mKeyTv.setMaxWidth(mKeyMaxWidth);
        else {
            // Stored back so the margin computed below matches the width the TextView was given.
            mKeyMaxWidth = ViewUtils.dipToPx(getContext(), 80f);
            mKeyTv.setMaxWidth(mKeyMaxWidth);
        }

        mValueEt.setText(mValueText);
        mValueEt.setSingleLine(mValueIsSingleLine);
        if (mValueMaxLines > 0)
            mValueEt.setMaxLines(mValueMaxLines);

        // keyMaxWidth 100px and spacing 10 give a 110px margin; with spacing unset, the margin is
        // the key width minus 1.
        int valueMarginLeft = mKeyValueSpacing + mKeyMaxWidth;
        // The cast succeeds only when the EditText's direct parent is a RelativeLayout, not this
        // LinearLayout itself; any other parent type throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mValueEt.getLayoutParams();
        layoutParams.leftMargin = valueMarginLeft;
        mValueEt.setLayoutParams(layoutParams);

        mValueEt.setHint(mValueHint);

        // A value that is not single-line keeps the multi-line flag, so setInputType leaves that mode
        // and its max lines.
        mValueEt.setInputType(mValueIsSingleLine ? mValueInputType : mValueInputType | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);

        // Only set when the attribute was present, so the layout's background otherwise stays.
        if (mValueBackground != null)
            mValueEt.setBackgroundDrawable(mValueBackground);

        // A null mActionText leaves the button with empty text.
        mActionBt.setText(mActionText);

        // Set in init, after construction, so it overrides any orientation given to this view in
        // XML.
        setOrientation(HORIZONTAL);
    }

    public void setKey(CharSequence key) {
        mKeyTv.setText(key);
    }

    public CharSequence getKey() {
        return mKeyTv.getText();
    }

    public void setValue(CharSequence value) {
        mValueEt.setText(value);
    }

    /**
     * The EditText's live Editable is returned, so it reflects later edits; copy it with toString
     * to keep a fixed value.
     */
    public CharSequence getValue() {
        return mValueEt.getText();
    }

    public CharSequence getActionText() {
        return mActionBt.getText();
    }

    public void setActionText(CharSequence text) {
        mActionBt.setText(text);
    }

    /**
     * The only route to the Button for adding a click listener, since this class installs none.
     */
    public Button getActionButton() {
        return mActionBt;
    }

    public void setValueHint(CharSequence hint) {
        mValueEt.setHint(hint);
    }

    public CharSequence getValueHint() {
        return mValueEt.getHint();
    }

}
