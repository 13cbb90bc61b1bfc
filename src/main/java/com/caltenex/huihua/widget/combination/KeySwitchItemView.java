/*
 * Builds a row that pairs a TextView label with a Switch in a horizontal LinearLayout. The
 * constructor reads only the key attributes. init runs through AndroidAnnotations after the views
 * are injected; it applies those attributes and sets the orientation. The Switch gets no setup
 * here beyond what the layout gives it.
 */
package com.caltenex.huihua.widget.combination;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.caltenex.huihua.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Key-Switch 组合 View
 */
@EViewGroup(R.layout.custome_key_switch_item_view)
public class KeySwitchItemView extends LinearLayout {
    /**
     * Null until the generated subclass injects it after the constructor returns.
     */
    @ViewById(R.id.keyTv)
    TextView mKeyTv;

    @ViewById(R.id.valueSw)
    Switch mValueSw;

    // Key属性
    String mKeyText;
    boolean mKeyIsSingleLine;
    int mKeyMaxLines;

    public KeySwitchItemView(Context context) {
        this(context, null);
    }

    public KeySwitchItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeySwitchItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.KeySwitchItemView, defStyle, 0);

        // 属性下标对应 R.styleable.KeySwitchItemView 中的顺序
        mKeyText = array.getString(R.styleable.KeySwitchItemView_keyText);
        mKeyIsSingleLine = array.getBoolean(R.styleable.KeySwitchItemView_keyIsSingleLine, true);
        // -1 when unset; init applies it only when it is positive.
        mKeyMaxLines = array.getInt(R.styleable.KeySwitchItemView_keyMaxLines, -1);

        array.recycle();
    }

    @AfterViews
    void init() {
        mKeyTv.setText(mKeyText);
        mKeyTv.setSingleLine(mKeyIsSingleLine);
        if (mKeyMaxLines > 0)
            mKeyTv.setMaxLines(mKeyMaxLines);

        // Runs after construction, so it overrides any orientation given in XML.
        setOrientation(HORIZONTAL);
    }

    /**
     * Goes through Switch.setChecked, so a checked-change listener already on the Switch fires
     * when the state changes.
     */
    public void setChecked(boolean checked) {
        mValueSw.setChecked(checked);
    }

    public Switch getValueSwitch() {
        return mValueSw;
    }

    /**
     * Sets the label directly and does not update mKeyText.
     */
    public void setKeyText(String text) {
        mKeyTv.setText(text);
    }
}
