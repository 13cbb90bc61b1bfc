/*
 * Base fragment that wires an ExpandableListView found in the subclass layout. setAdapter looks
 * the list up, routes group and child taps to two hooks a subclass can override, and attaches the
 * adapter. hideFilterEt hides the optional filter field.
 */
package com.caltenex.huihua.fragment.base;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.caltenex.huihua.R;

/**
 * Base for expandable list pages. The subclass's layout holds the ExpandableListView listView and
 * the EditText filterEt; group and child taps go to onListGroupClick and onListChildClick.
 */
public class BaseExpandableListFragment extends BaseFragment {

    /**
     * Needs the fragment's view, so call it from @AfterViews on.
     */
    public void setAdapter(ExpandableListAdapter adapter) {
        // getView() is null before the view exists, so calling this earlier throws a
        // NullPointerException.
        ExpandableListView listView = (ExpandableListView) getView().findViewById(R.id.listView);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The hook's result goes straight back to the list, so an override that returns
                // true keeps the group from toggling.
                return onListGroupClick(parent, v, groupPosition, id);
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return onListChildClick(parent, v, groupPosition, childPosition, id);
            }
        });
        listView.setAdapter(adapter);
    }

    public void hideFilterEt() {
        View filterEt = getView().findViewById(R.id.filterEt);
        // The filter field is optional; a layout without it is left alone.
        if (filterEt != null) {
            filterEt.setVisibility(View.GONE);
        }
    }

    /**
     * Returning false lets the list expand or collapse the group.
     */
    public boolean onListGroupClick(ExpandableListView l, View v, int groupPosition, long id) {
        return false;
    }

    /**
     * The default does nothing and returns false, so a child tap is not consumed.
     */
    public boolean onListChildClick(ExpandableListView l, View v, int groupPosition, int childPosition, long id) {
        return false;
    }
}
