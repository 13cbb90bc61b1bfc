/*
 * A screen whose content comes entirely from its layout; setup only clears the title text.
 */
package com.caltenex.huihua.activity;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_avoid_clean)
public class AvoidCleanActivity extends BaseActivity {

    @AfterViews
    void init() {
        setTitle("", true);
    }
}
