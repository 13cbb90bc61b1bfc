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
 * Subclass that inflates the layout, binds the child views by id and then runs init(). Create it
 * from XML or through build().
 */
public final class ActionImageKeyValueItemView_ extends ActionImageKeyValueItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ActionImageKeyValueItemView_(Context context) {
        super(context);
        init_();
    }

    public ActionImageKeyValueItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ActionImageKeyValueItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Views made in code get no onFinishInflate from the inflater, so build() calls it to inflate
     * and bind.
     */
    public static ActionImageKeyValueItemView build(Context context) {
        ActionImageKeyValueItemView_ instance = new ActionImageKeyValueItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice when both build() and the framework
        // call this.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.custome_action_image_key_value_item_view, this);
            // Runs after inflate so findViewById finds the new children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only while registering, then restores the previous
        // one, so the listener goes to this view alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ActionImageKeyValueItemView build(Context context, AttributeSet attrs) {
        ActionImageKeyValueItemView_ instance = new ActionImageKeyValueItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ActionImageKeyValueItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ActionImageKeyValueItemView_ instance = new ActionImageKeyValueItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is assigned before init(), which dereferences each of them.
        mValueTv = (TextView) hasViews.findViewById(R.id.valueTv);
        mKeyTv = (TextView) hasViews.findViewById(R.id.keyTv);
        mArrowIv = (ImageView) hasViews.findViewById(R.id.arrowIv);
        mKeyIv = (ImageView) hasViews.findViewById(R.id.keyIv);
        init();
    }
}
