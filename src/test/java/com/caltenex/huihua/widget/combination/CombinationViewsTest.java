/*
 * Builds the rows through their underscore build factories, as inflation would, and reads their
 * child fields directly. One row gets an attribute set holding only arrowVisibility, and the other
 * gets no attributes, which exercises the defaults.
 */
package com.caltenex.huihua.widget.combination;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.InputType;
import android.view.View;

import com.caltenex.huihua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The key-value rows built as a layout builds them, with or without their attributes. */
@RunWith(RobolectricTestRunner.class)
public class CombinationViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rowAppliesItsAttributes() {
        // The attribute is given as the string gone, which the row must map to View.GONE on its
        // arrow.
        ActionKeyValueItemView2 row = ActionKeyValueItemView2_.build(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.arrowVisibility, "gone").build());
        assertEquals(View.GONE, row.mArrowIv.getVisibility());

        // Without an input type the value still takes text.
        EditKeyValueWithButtonItemView edit = EditKeyValueWithButtonItemView_.build(app);
        assertEquals(InputType.TYPE_CLASS_TEXT, edit.mValueEt.getInputType());
    }
}
