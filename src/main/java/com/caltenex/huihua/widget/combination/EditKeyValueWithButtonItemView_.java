package com.caltenex.huihua.widget.combination;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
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
public final class EditKeyValueWithButtonItemView_
    extends EditKeyValueWithButtonItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflate when both build() and XML inflation call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EditKeyValueWithButtonItemView_(Context context) {
        super(context);
        init_();
    }

    public EditKeyValueWithButtonItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public EditKeyValueWithButtonItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Code-created views never get the framework's onFinishInflate. It is called here to inflate
     * and bind.
     */
    public static EditKeyValueWithButtonItemView build(Context context) {
        EditKeyValueWithButtonItemView_ instance = new EditKeyValueWithButtonItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.custome_edit_key_value_with_button_item_view, this);
            // Leads to onViewChanged, which binds the button, EditText and key view before init()
            // reads them.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers with this instance's notifier only, and restores the previous notifier so an
        // outer view under construction keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static EditKeyValueWithButtonItemView build(Context context, AttributeSet attrs) {
        EditKeyValueWithButtonItemView_ instance = new EditKeyValueWithButtonItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static EditKeyValueWithButtonItemView build(Context context, AttributeSet attrs, int defStyle) {
        EditKeyValueWithButtonItemView_ instance = new EditKeyValueWithButtonItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // actionBt, valueEt and keyTv must all exist in the layout, since init() dereferences each
        // one.
        mActionBt = ((Button) hasViews.findViewById(R.id.actionBt));
        mValueEt = ((EditText) hasViews.findViewById(R.id.valueEt));
        mKeyTv = ((TextView) hasViews.findViewById(R.id.keyTv));
        init();
    }

}
