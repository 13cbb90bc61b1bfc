/*
 * Builds a labelled input row: a TextView key on the left and an EditText value to its right,
 * inside a RelativeLayout. The three-argument constructor only reads the XML attributes into
 * fields. init runs through AndroidAnnotations once the layout's views are bound, and it applies
 * those fields to the two child views. The fields are package-visible because the generated
 * subclass injects the views into them. The value's left margin is the key's maximum width plus
 * the spacing, so rows with equal attributes start their value at the same x. After init, the
 * setters and getters act on the child views directly.
 */
package com.caltenex.huihua.widget.combination;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
@EViewGroup(R.layout.custome_edit_key_value_item_view)
public class EditKeyValueItemView extends RelativeLayout {
    /**
     * Injected by the generated subclass after inflation, so it is null while the constructor
     * runs; only init and later calls may touch it.
     */
    @ViewById(R.id.keyTv)
    TextView mKeyTv;

    @ViewById(R.id.valueEt)
    EditText mValueEt;

    // Key属性
    String mKeyText;
    boolean mKeyIsSingleLine;
    int mKeyMaxLines;
    /**
     * -1 when unset; init then replaces it with the width ViewUtils.dipToPx returns for 80f, and
     * that same width feeds the value's left margin.
     */
    int mKeyMaxWidth;

    // Value属性
    String mValueText;
    boolean mValueIsSingleLine;
    int mValueMaxLines;
    /**
     * Read with getInt rather than as a dimension, and it defaults to -1, which is added as is to
     * the margin.
     */
    int mKeyValueSpacing;
    String mValueHint;
    int mValueInputType;
    Drawable mValueBackground;
    /**
     * -1 means no length limit; any other value, zero included, installs a LengthFilter, and 0
     * blocks all typing.
     */
    int mValueMaxLength;

    public EditKeyValueItemView(Context context) {
        this(context, null);
    }

    public EditKeyValueItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditKeyValueItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are only stored here because the child views do not exist yet; init applies
        // them later.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EditKeyValueItemView,
                defStyle, 0);

        // 属性下标对应 R.styleable.EditKeyValueItemView 中的顺序
        mKeyText = array.getString(R.styleable.EditKeyValueItemView_keyText);
        mKeyIsSingleLine = array.getBoolean(R.styleable.EditKeyValueItemView_keyIsSingleLine, true);
        mKeyMaxLines = array.getInt(R.styleable.EditKeyValueItemView_keyMaxLines, -1);
        mKeyMaxWidth = array.getDimensionPixelSize(R.styleable.EditKeyValueItemView_keyMaxWidth, -1);

        mValueText = array.getString(R.styleable.EditKeyValueItemView_valueText);
        mValueIsSingleLine = array.getBoolean(R.styleable.EditKeyValueItemView_valueIsSingleLine, true);
        mValueMaxLines = array.getInt(R.styleable.EditKeyValueItemView_valueMaxLines, -1);
        mKeyValueSpacing = array.getInt(R.styleable.EditKeyValueItemView_keyValueSpacing, -1);
        mValueHint = array.getString(R.styleable.EditKeyValueItemView_valueHint);
        mValueInputType = array.getInt(R.styleable.EditKeyValueItemView_valueInputType, EditorInfo.TYPE_CLASS_TEXT);

        // 背景图片是一个ResourceId(int型)
        if (array.hasValue(R.styleable.EditKeyValueItemView_valueBackground))
            mValueBackground = array.getDrawable(R.styleable.EditKeyValueItemView_valueBackground);

        mValueMaxLength = array.getInt(R.styleable.EditKeyValueItemView_valueMaxLength, -1);

        // The TypedArray must be recycled, so every value, the Drawable included, is read before
        // this point.
        array.recycle();
    }

    @AfterViews
    void init() {
        mKeyTv.setText(mKeyText);
        mKeyTv.setSingleLine(mKeyIsSingleLine);
        // Applied after setSingleLine, which sets its own line limit, so a positive max lines is
        // the limit that holds; 0 or -1 leaves that limit alone.
        if (mKeyMaxLines > 0)
            mKeyTv.setMaxLines(mKeyMaxLines);
        if (mKeyMaxWidth > 0)
            mKeyTv.setMaxWidth(mKeyMaxWidth);
        else {
            // The fallback is written back to the field so the margin below uses the same width
            // the TextView got.
            mKeyMaxWidth = ViewUtils.dipToPx(getContext(), 80f);
            mKeyTv.setMaxWidth(mKeyMaxWidth);
        }

        mValueEt.setText(mValueText);
        mValueEt.setSingleLine(mValueIsSingleLine);
        if (mValueMaxLines > 0)
            mValueEt.setMaxLines(mValueMaxLines);

        // With keyMaxWidth 120px and keyValueSpacing 16, the margin is 136px; with the spacing
        // unset it is 119px, since the -1 default is added.
        int valueMarginLeft = mKeyValueSpacing + mKeyMaxWidth;
        // The cast succeeds only while the EditText's direct parent is a RelativeLayout;
        // setLayoutParams is called again so the changed margin triggers a new layout.
        LayoutParams layoutParams = (LayoutParams) mValueEt.getLayoutParams();
        layoutParams.leftMargin = valueMarginLeft;
        mValueEt.setLayoutParams(layoutParams);

        mValueEt.setHint(mValueHint);

        if (mValueMaxLength != -1) {
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(mValueMaxLength);
            // setFilters replaces any filters the EditText already had from the layout.
            mValueEt.setFilters(filterArray);
        }

        // Applied after setSingleLine. setInputType can change the single-line state itself, so a
        // value that is not single-line keeps the multi-line flag, and with it its max lines.
        mValueEt.setInputType(mValueIsSingleLine ? mValueInputType : mValueInputType | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);

        // Applied only when the attribute was given, so otherwise the layout's own background
        // stays.
        if (mValueBackground != null)
            mValueEt.setBackgroundDrawable(mValueBackground);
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
     * Returns the EditText's live Editable, so it changes with later typing; call toString to keep
     * a snapshot.
     */
    public CharSequence getValue() {
        return mValueEt.getText();
    }

    public void setValueHint(CharSequence hint) {
        mValueEt.setHint(hint);
    }

    public CharSequence getValueHint() {
        return mValueEt.getHint();
    }

    /**
     * Exposes the EditText for listeners or settings that this class does not wrap.
     */
    public EditText getValueEt() {
        return mValueEt;
    }
}
