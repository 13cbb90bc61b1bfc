package com.caltenex.huihua.widget.combination;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltenex.huihua.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the layout, binds the child views by id and runs init(). Create it from
 * XML or through build().
 */
public final class ActionKeyValueItemView2_ extends ActionKeyValueItemView2 implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ActionKeyValueItemView2_(Context context) {
        super(context);
        init_();
    }

    public ActionKeyValueItemView2_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ActionKeyValueItemView2_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Views made in code get no onFinishInflate from the inflater, so build() calls it to inflate
     * and bind.
     */
    public static ActionKeyValueItemView2 build(Context context) {
        ActionKeyValueItemView2_ instance = new ActionKeyValueItemView2_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second inflation when both build() and the framework call this.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.custome_action_key_value_item_view2, this);
            // Runs after inflate so findViewById sees the new children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is installed only while registering and the previous one
        // restored, so the listener attaches to this view alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ActionKeyValueItemView2 build(Context context, AttributeSet attrs) {
        ActionKeyValueItemView2_ instance = new ActionKeyValueItemView2_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ActionKeyValueItemView2 build(Context context, AttributeSet attrs, int defStyleAttr) {
        ActionKeyValueItemView2_ instance = new ActionKeyValueItemView2_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All fields are bound before init(), which uses each of them.
        mArrowIv = (ImageView) hasViews.findViewById(R.id.arrowIv);
        mValueTv = (TextView) hasViews.findViewById(R.id.valueTv);
        mKeyTv = (TextView) hasViews.findViewById(R.id.keyTv);
        init();
    }
}
