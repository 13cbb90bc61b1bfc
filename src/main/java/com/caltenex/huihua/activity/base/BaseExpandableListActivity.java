/*
 * Base activity that looks up an ExpandableListView from the subclass's layout and sends its group
 * and child taps to methods subclasses can override. Subclasses call setAdapter or
 * getExpandableListView after setContentView. The first call finds the view and installs both
 * listeners; later calls reuse the cached field, so the listeners are installed once.
 */
package com.caltenex.huihua.activity.base;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.caltenex.huihua.R;

/**
 * Base for screens with an expandable list. The subclass sets a layout holding the
 * ExpandableListView listView; group and child taps go to onListGroupClick and onListChildClick.
 */
public class BaseExpandableListActivity extends BaseActivity
{
	private ExpandableListView mExpandableListView;

	/**
	 * Looked up on first use, so the content view must be set before.
	 */
	public ExpandableListView getExpandableListView()
	{
		// If the layout has no view with this id, findViewById gives null and the listener call
		// below throws a NullPointerException.
		if ( mExpandableListView == null )
		{
			mExpandableListView = ( ExpandableListView ) findViewById( R.id.listView );
			mExpandableListView.setOnGroupClickListener( new ExpandableListView.OnGroupClickListener()
			{
				@Override
				public boolean onGroupClick( ExpandableListView parent, View v, int groupPosition, long id )
				{
					// The result is passed straight back to the list: true consumes the tap and
					// stops the default expand or collapse.
					return onListGroupClick( parent, v, groupPosition, id );
				}
			} );
			mExpandableListView.setOnChildClickListener( new ExpandableListView.OnChildClickListener()
			{
				@Override
				public boolean onChildClick( ExpandableListView parent, View v, int groupPosition, int childPosition, long id )
				{
					// Returning true marks the child tap as handled; the base version returns
					// false and does nothing else.
					return onListChildClick( parent, v, groupPosition, childPosition, id );
				}
			} );
		}
		return mExpandableListView;
	}

	public void setAdapter( ExpandableListAdapter adapter )
	{
		// Goes through the getter, so the click listeners are in place before the list gets its
		// adapter.
		getExpandableListView().setAdapter( adapter );
	}

	/**
	 * Returning false lets the list expand or collapse the group.
	 */
	public boolean onListGroupClick( ExpandableListView parent, View v, int groupPosition, long id )
	{
		return false;
	}

	public boolean onListChildClick( ExpandableListView parent, View v, int groupPosition, int childPosition, long id )
	{
		return false;
	}
}
