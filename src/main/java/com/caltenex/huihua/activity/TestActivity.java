/*
 * Shows a test layout titled "testAct" and sets the DotLine found in it to DOT_TYPE_BIG with
 * DOT_TYPE_UP.
 */
package com.caltenex.huihua.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.widget.DotLine;
import com.caltenex.huihua.widget.RingChart;

public class TestActivity extends BaseActivity {
    RingChart chart;
    ImageView cc;
    int i;
    DotLine dotLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_acitivity_layout);
        setTitle("testAct", true);

        // The view with this id in test_acitivity_layout must be a DotLine, or the cast throws a
        // ClassCastException.
        dotLine = (DotLine) findViewById(R.id.dotLIne);
        dotLine.setDotTypeAndDirection(DotLine.DOT_TYPE_BIG, DotLine.DOT_TYPE_UP);

    }
}
