/*
 * Shows a list of ads, each with its name, icon and the price of its look reward. The price shows
 * as zero when there is no reward or the reward is completed. The list of completed ad ids can
 * override a reward's flag: when a bound ad's id is in the list, its reward is marked completed
 * before the price is chosen. Either setter replaces that list and refreshes the rows.
 */
package com.caltenex.huihua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.adapter.base.BaseListAdapter;
import com.caltenex.huihua.bll.AdManager;
import com.caltenex.huihua.entity.Ad;
import com.caltenex.huihua.entity.Ca;
import com.caltenex.huihua.entity.Reward;
import com.caltenex.huihua.utils.MoneyHelper;
import com.caltenex.huihua.utils.MyImageLoader;

import java.util.List;

public class AllContentAdListAdapter extends BaseListAdapter<Ad>
{
	/**
	 * Ad ids, matched against data.getId(). It is read only when an ad has an uncompleted reward.
	 */
	private List<String> mCompleteLookContentAdRewardAdList;

	public AllContentAdListAdapter( Context context, List<String> completeLookContentAdRewardAdList )
	{
		super( context );
		mCompleteLookContentAdRewardAdList = completeLookContentAdRewardAdList;
	}

	public void setCompleteLookContentAdRewardAdList( List<String> completeLookContentAdRewardAdList )
	{
		mCompleteLookContentAdRewardAdList = completeLookContentAdRewardAdList;
		notifyDataSetChanged();
	}

	public void setCompleteLookContentAdRewardAdListWithoutNotify( List<String> completeLookContentAdRewardAdList )
	{
		mCompleteLookContentAdRewardAdList = completeLookContentAdRewardAdList;
		notifyDataSetChanged();
	}

	@Override
	public View newView( Context context, Ad data, ViewGroup parent )
	{
		View view = LayoutInflater.from( context ).inflate( R.layout.adapter_view_news_task, null );
		ViewHolder viewHolder = new ViewHolder( view );
		view.setTag( viewHolder );
		return view;
	}

	@Override
	public void bindView( View view, Context context, Ad data )
	{
		Ca ca = data.getCacheCa();

		ViewHolder viewHolder = ( ViewHolder ) view.getTag();

		viewHolder.descTv.setText( ca.getName() );

		Reward reward = AdManager.getInstance().getLookReward( data );
		// Only ever turns completed from false to true. This sets the flag on the Reward object
		// AdManager returned, so later checks on that same object see it as completed.
		if ( reward != null && !reward.getCompleted() )
		{
			if ( mCompleteLookContentAdRewardAdList.contains( data.getId() ) )
			{
				reward.setCompleted( true );
			}
		}

		// Example: an uncompleted reward with price 50 shows the formatted 50. A completed reward,
		// or none at all, shows the formatted 0L.
		String price;
		if ( reward == null )
		{
			price = MoneyHelper.getMoneyStringWithSignAndNotTrimZero( 0L );
		}
		else
		{
			if ( reward.getCompleted() )
			{
				price = MoneyHelper.getMoneyStringWithSignAndNotTrimZero( 0L );
			}
			else
			{
				price = MoneyHelper.getMoneyStringWithSignAndNotTrimZero( reward.getPrice() );
			}
		}

		viewHolder.priceTv.setText( price );

		MyImageLoader.loadCaIcon( ca.getIconUrl(), viewHolder.iconTv );
	}

	private class ViewHolder
	{
		ImageView iconTv;
		TextView descTv;
		TextView priceTv;

		public ViewHolder( View view )
		{
			iconTv = ( ImageView ) view.findViewById( R.id.iconTv );
			descTv = ( TextView ) view.findViewById( R.id.descTv );
			priceTv = ( TextView ) view.findViewById( R.id.priceTv );
		}
	}
}
