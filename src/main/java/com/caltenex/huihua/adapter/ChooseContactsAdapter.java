/*
 * Builds a grouped contact picker from a phone-number cursor. Each row becomes a MobileContacts
 * filed under a one-character key taken from its sort key: an uppercase letter, or "#" for
 * anything else. The key list is then ordered with letters first, and the result is handed to the
 * base adapter. Group rows show the key. Child rows show the name and number, and ask the callback
 * whether the checkbox should be ticked.
 */
package com.caltenex.huihua.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.adapter.base.BaseHashListExpandableListAdapter;
import com.caltenex.huihua.entity.MobileContacts;
import com.caltenex.huihua.inerface.ChooseContactsCallback;
import com.caltenex.huihua.utils.HashList;
import com.caltenex.huihua.utils.StringUtils;

import java.util.Collections;
import java.util.Comparator;

public class ChooseContactsAdapter extends BaseHashListExpandableListAdapter<String, MobileContacts>
{
	/**
	 * The adapter keeps no selection of its own. Each bind asks this callback whether a contact is
	 * selected.
	 */
	ChooseContactsCallback mCallback;

	public ChooseContactsAdapter( Context context, ChooseContactsCallback callback )
	{
		super( context );
		mCallback = callback;
	}

	@Override
	public View newGroupView( Context context, String data, ViewGroup parent )
	{
		View view = LayoutInflater.from( context ).inflate( R.layout.adapter_view_contacts_group, parent, false );
		GroupViewHolder viewHolder = new GroupViewHolder( view );
		// Stored under R.id.holder, and bindGroupView reads it back from that same key.
		view.setTag( R.id.holder, viewHolder );
		return view;
	}

	@Override
	public void bindGroupView( View view, Context context, String data )
	{
		GroupViewHolder holder = ( GroupViewHolder ) view.getTag( R.id.holder );
		holder.keyTv.setText( data );
	}

	@Override
	public View newChildView( Context context, MobileContacts data, ViewGroup viewGroup )
	{
		View view = LayoutInflater.from( context ).inflate( R.layout.adapter_view_choose_contacts_child, viewGroup, false );
		ChildViewHolder viewHolder = new ChildViewHolder( view );
		view.setTag( R.id.holder, viewHolder );
		return view;
	}

	@Override
	public void bindChildView( View view, Context context, MobileContacts data )
	{
		ChildViewHolder holder = ( ChildViewHolder ) view.getTag( R.id.holder );
		holder.nameTv.setText( data.getName() );
		holder.mobileTv.setText( data.getMobile() );
		// The checkbox is set in both branches, because a recycled view would otherwise keep the
		// previous row's check state.
		if ( mCallback.isSelected( data ) )
		{
			holder.selectCb.setChecked( true );
		}
		else
		{
			holder.selectCb.setChecked( false );
		}
	}

	public void swapCursor( Cursor cursor )
	{
		HashList<String, MobileContacts> contactsList = new HashList<String, MobileContacts>();
		// A null cursor yields an empty list that is still swapped in, which clears what is shown.
		if ( cursor != null )
		{
			// Reads from the cursor's current position onward, so rows already passed are skipped.
			while ( cursor.moveToNext() )
			{
				String id = cursor.getString( cursor.getColumnIndex( ContactsContract.CommonDataKinds.Phone._ID ) );
				String contactsName = cursor.getString( cursor.getColumnIndex( ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME ) );
				String mobile = cursor.getString( cursor.getColumnIndex( ContactsContract.CommonDataKinds.Phone.DATA1 ) );
				// A missing or empty sort key is filed under "#".
				String key = getGroupKey( cursor.getString( cursor.getColumnIndex( ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY ) ) );
				MobileContacts mobileContacts = new MobileContacts();
				mobileContacts.setId( id );
				mobileContacts.setMobile( mobile );
				mobileContacts.setName( contactsName );
				// The key is already uppercase or "#", so toUpperCase leaves it unchanged.
				contactsList.put( key.toUpperCase(), mobileContacts );
			}

			// Sorting happens only when there is a cursor, because the empty list needs no
			// ordering.
			sort( contactsList );
		}

		swapDataList( contactsList );
	}

	private void sort( HashList<String, MobileContacts> hashList )
	{
		// English letters first, then everything else, each by character code
		Collections.sort( hashList.getKeyList(), new Comparator<String>()
		{
			@Override
			public int compare( String lhs, String rhs )
			{
				// Compares only the first character, which is the whole key here. Example: "B"
				// against "#" returns -1, so B comes first. "A" against "C" returns 65 - 67 = -2.
				int lhsChar = lhs.charAt( 0 );
				int rhsChar = rhs.charAt( 0 );
				if ( StringUtils.isEnglishChar( lhsChar ) && !StringUtils.isEnglishChar( rhsChar ) )
				{
					return -1;
				}
				else if ( !StringUtils.isEnglishChar( lhsChar ) && StringUtils.isEnglishChar( rhsChar ) )
				{
					return 1;
				}
				else
				{

					// Both values are char codes, so their difference fits in an int, and two keys
					// of the same class sort by code.
					return lhsChar - rhsChar;
				}
			}
		} );
	}

	private String getGroupKey( String sortKey )
	{
		String groupKey;
		if ( StringUtils.isEmpty( sortKey ) )
		{
			// A blank sort key sends the contact to the "#" group.
			groupKey = "#";
		}
		else
		{
			char charFirst = sortKey.charAt( 0 );
			if ( charFirst >= 'a' && charFirst <= 'z' )
			{
				// Subtracting 32 turns a lowercase ASCII letter into its uppercase form, so 'm'
				// (109) becomes 'M' (77).
				groupKey = String.valueOf( ( char ) ( charFirst - 32 ) );
			}
			else if ( charFirst >= 'A' && charFirst <= 'Z' )
			{
				groupKey = String.valueOf( charFirst );
			}
			else
			{
				// Any first character outside A–Z and a–z, such as '3', goes to "#".
				groupKey = "#";
			}
		}

		return groupKey;
	}

	private class GroupViewHolder
	{
		TextView keyTv;

		public GroupViewHolder( View view )
		{
			keyTv = ( TextView ) view.findViewById( R.id.keyTv );
		}
	}

	private class ChildViewHolder
	{
		CheckBox selectCb;
		TextView nameTv;
		TextView mobileTv;

		public ChildViewHolder( View view )
		{
			selectCb = ( CheckBox ) view.findViewById( R.id.selectCb );
			nameTv = ( TextView ) view.findViewById( R.id.nameTv );
			mobileTv = ( TextView ) view.findViewById( R.id.mobileTv );
		}
	}
}
