package com.caltenex.huihua.widget.combination;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.caltenex.huihua.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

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
public final class EditKeyValueItemView_
    extends EditKeyValueItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * build() calls onFinishInflate directly, and inflation from XML calls it too. This flag keeps
     * the children from being inflated and bound twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EditKeyValueItemView_(Context context) {
        super(context);
        init_();
    }

    public EditKeyValueItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public EditKeyValueItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * A view created in code gets no framework onFinishInflate. This call is what inflates the
     * children and runs init().
     */
    public static EditKeyValueItemView build(Context context) {
        EditKeyValueItemView_ instance = new EditKeyValueItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.custome_edit_key_value_item_view, this);
            // Triggers onViewChanged, which binds the child fields and then runs init() with the
            // attributes read in the constructor.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Called on every invocation, including repeat calls, as the framework expects.
        super.onFinishInflate();
    }

    private void init_() {
        // The instance notifier is swapped in only for registration, then the previous one is
        // restored. This keeps registration from reaching another view being built at the same
        // time.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static EditKeyValueItemView build(Context context, AttributeSet attrs) {
        EditKeyValueItemView_ instance = new EditKeyValueItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static EditKeyValueItemView build(Context context, AttributeSet attrs, int defStyle) {
        EditKeyValueItemView_ instance = new EditKeyValueItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both ids must exist in the inflated layout. Otherwise the field stays null and init()
        // fails.
        mKeyTv = ((TextView) hasViews.findViewById(R.id.keyTv));
        mValueEt = ((EditText) hasViews.findViewById(R.id.valueEt));
        init();
    }

}
