/*
 * Gives list fragments one call that finds the ListView with id listView in the fragment's view
 * and attaches an adapter to it; the view must already exist.
 */
package com.caltenex.huihua.fragment.base;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.caltenex.huihua.R;

/**
 * Base for list pages. The subclass's layout holds the ListView listView.
 */
public class BaseListFragment extends BaseFragment {

    /**
     * Needs the fragment's view, so call it from @AfterViews on.
     */
    public void setAdapter(ListAdapter adapter) {
        ListView listView = (ListView) getView().findViewById(R.id.listView);
        listView.setAdapter(adapter);
    }
}
