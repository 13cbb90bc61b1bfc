package com.caltenex.huihua.widget.combination;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;
import android.widget.TextView;

import com.caltenex.huihua.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Key-Switch 组合 View
 */
public final class KeySwitchItemView_
    extends KeySwitchItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when build() has already called onFinishInflate and the
     * framework calls it again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public KeySwitchItemView_(Context context) {
        super(context);
        init_();
    }

    public KeySwitchItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public KeySwitchItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * No framework callback arrives for views built in code. Calling onFinishInflate here inflates
     * and binds them.
     */
    public static KeySwitchItemView build(Context context) {
        KeySwitchItemView_ instance = new KeySwitchItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.custome_key_switch_item_view, this);
            // Leads to onViewChanged and then init(), after the constructor has already read the
            // attributes.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier current so registration targets it, then
        // restores the previous one for any enclosing view.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static KeySwitchItemView build(Context context, AttributeSet attrs) {
        KeySwitchItemView_ instance = new KeySwitchItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static KeySwitchItemView build(Context context, AttributeSet attrs, int defStyle) {
        KeySwitchItemView_ instance = new KeySwitchItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // keyTv and valueSw must both be in the layout, or init() and the switch accessors fail on
        // null.
        mKeyTv = ((TextView) hasViews.findViewById(R.id.keyTv));
        mValueSw = ((Switch) hasViews.findViewById(R.id.valueSw));
        init();
    }

}
