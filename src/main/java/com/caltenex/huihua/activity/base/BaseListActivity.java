/*
 * Base activity that caches its ListView and sends item taps to onListItemClick, which does
 * nothing unless a subclass overrides it. setAdapter uses the same getter, so the layout must be
 * set before either method is called.
 */
package com.caltenex.huihua.activity.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.caltenex.huihua.R;

/**
 * Base for list screens. The subclass sets a layout holding the ListView listView and, where
 * hideFilterEt is called, the EditText filterEt. Item taps go to onListItemClick unless the
 * subclass sets its own listener on getListView().
 */
public class BaseListActivity extends BaseActivity
{
	private ListView mListView;

	/**
	 * Looked up on first use, so the content view must be set before.
	 */
	public ListView getListView()
	{
		if ( mListView == null )
		{
			mListView = ( ListView ) findViewById( R.id.listView );
			mListView.setOnItemClickListener( new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick( AdapterView<?> parent, View view, int position, long id )
				{
					// The cast holds because this listener is attached only to mListView, which is
					// a ListView.
					onListItemClick( ( ListView ) parent, view, position, id );
				}
			} );
		}
		return mListView;
	}

	public void setAdapter( ListAdapter adapter )
	{
		getListView().setAdapter( adapter );
	}

	public void hideFilterEt()
	{
		View filterEt = findViewById( R.id.filterEt );
		// Layouts without filterEt are tolerated; the call then leaves the screen unchanged.
		if ( filterEt != null )
		{
			filterEt.setVisibility( View.GONE );
		}
	}

	protected void onListItemClick( ListView l, View v, int position, long id )
	{
	}
}
