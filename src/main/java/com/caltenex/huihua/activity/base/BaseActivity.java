/*
 * Base screen that tracks soft-keyboard visibility, pairs analytics and event-bus registration
 * with the resume/pause cycle, and owns one progress dialog. Each setContentView call takes the
 * first child of the content frame as rootView and attaches a layout listener. That listener
 * compares the visible window frame with the root height, updates isKeyboardVisible and tells the
 * single registered listener when it flips. finishActivity and the back and up handlers read that
 * flag. The dialog is opened and closed through the start/close methods or through
 * defaultCallback. Subclasses also get custom title bars, paired transition animations and an
 * update check throttled by a timestamp in AppStaticValue, which every activity shares.
 */
package com.caltenex.huihua.activity.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.caltenex.huihua.AppStaticValue;
import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.HomeActivity;
import com.caltenex.huihua.event.EmptyEvent;
import com.caltenex.huihua.utils.SoftInputUtils;
import com.caltenex.huihua.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

public class BaseActivity extends ActionBarActivity
{
	/**
	 * Holds the dialog most recently started. Each start method replaces it, onPause dismisses it,
	 * and onDestroy both dismisses and clears it.
	 */
	protected ProgressDialog progressDialog;
	private View mActionBarView;
	/**
	 * Built in onCreate, so getDefaultCallback returns null if it is called before super.onCreate
	 * has run.
	 */
	protected ActivityCallBack defaultCallback;
	protected View rootView;
	/**
	 * Registered in onResume and unregistered in onPause, so this activity receives bus events
	 * only while it is resumed.
	 */
	protected EventBus bus = EventBus.getDefault();
	private OnKeyboardVisibleChangedListener mOnKeyboardVisibleChangedListener;

	/**
	 * Written only by the layout listener from registerKeyboardDetector, so it stays false until
	 * the first layout pass after setContentView.
	 */
	public boolean isKeyboardVisible;

	/**
	 * 10 * 60 * 1000 = 600000 ms, which is ten minutes of wall-clock time between automatic update
	 * checks.
	 */
	protected static final int CHECK_APP_UPDATE_INTERVAL = 10 * 60 * 1000;
	/**
	 * Saved and restored under the key "mCurrentTheme", so the value survives when the activity is
	 * recreated.
	 */
	private int mCurrentTheme;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// With no saved state, or a bundle without the key, the field keeps its default of 0.
		if ( savedInstanceState != null && savedInstanceState.containsKey( "mCurrentTheme" ) )
		{
			mCurrentTheme = savedInstanceState.getInt( "mCurrentTheme" );
		}
		// Runs right after super.onCreate, so defaultCallback already exists when subclass code
		// that follows its own super.onCreate call runs.
		initVariables();
	}

	@Override
	protected void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );
		outState.putInt( "mCurrentTheme", mCurrentTheme );
	}

	/**
	 * All three overloads do the same thing once the view is attached: pick rootView, then add a
	 * keyboard listener. A second setContentView call therefore adds another listener, this time
	 * on the new root.
	 */
	@Override
	public void setContentView( View view, ViewGroup.LayoutParams params )
	{
		super.setContentView( view, params );
		initRootViewVar();
		registerKeyboardDetector();
	}

	@Override
	public void setContentView( int layoutResID )
	{
		super.setContentView( layoutResID );
		initRootViewVar();
		registerKeyboardDetector();
	}

	@Override
	public void setContentView( View view )
	{
		super.setContentView( view );
		initRootViewVar();
		registerKeyboardDetector();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// HomeActivity and its subclasses are left out of page timing. Start and end both use the
		// simple class name, so the two calls pair up.
		if ( isAbleToReportPath() )
		{
			MobclickAgent.onPageStart( getClass().getSimpleName() );
		}
		MobclickAgent.onResume( this );
		bus.register( this );

	}

	@Override
	protected void onPause()
	{
		// Dismisses the progress dialog before the activity leaves the foreground, so it does not
		// stay up over the next screen.
		closeProgressBar();
		super.onPause();
		if ( isAbleToReportPath() )
		{
			MobclickAgent.onPageEnd( getClass().getSimpleName() );
		}
		MobclickAgent.onPause( this );
		bus.unregister( this );
	}

	@Override
	protected void onDestroy()
	{
		// Dismissed and cleared here, unlike in closeProgressBar, so no dialog outlives the
		// activity window.
		if ( progressDialog != null )
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// If the keyboard is open, Back only hides it and the activity stays. A second press, with
		// the keyboard gone, finishes the activity.
		finishActivity( false );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		switch ( item.getItemId() )
		{
			// The up button hides any open keyboard and finishes in the same press. The super
			// result is still returned afterwards.
			case android.R.id.home:
				finishActivity( true );
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected( item );
	}

	/**
	 * 关闭当前Activity
	 */
	public void finishActivity( boolean autoHideSoftInput )
	{
		// With the keyboard open, the keyboard is hidden first. Passing false stops at that point,
		// while passing true continues to the finish. With the keyboard closed, the activity
		// finishes either way.
		if ( isKeyboardVisible )
		{
			SoftInputUtils.hide( this );
			if ( !autoHideSoftInput )
			{
				return;
			}
		}

		finishWithAnimation();
	}

	public void setOnKeyboardVisibleChangedListener( OnKeyboardVisibleChangedListener onKeyboardVisibleChangedListener )
	{
		mOnKeyboardVisibleChangedListener = onKeyboardVisibleChangedListener;
	}

	public ActivityCallBack getDefaultCallback()
	{
		return defaultCallback;
	}

	private void initVariables()
	{
		// Every progress method forwards to this activity's own methods, so dialogs opened through
		// the callback share the single progressDialog field.
		defaultCallback = new ActivityCallBack()
		{

			@Override
			public Context getActivityContext()
			{
				return BaseActivity.this;
			}

			@Override
			public Resources getActivityRes()
			{
				return getResources();
			}

			@Override
			public BaseActivity getBaseActivity()
			{
				return BaseActivity.this;
			}

			@Override
			public void startProgressBar( String txt )
			{
				BaseActivity.this.startProgressBar( txt );
			}

			@Override
			public void startProgressBar( int resId )
			{
				BaseActivity.this.startProgressBar( resId );
			}

			@Override
			public void closeProgressBar()
			{
				BaseActivity.this.closeProgressBar();
			}
		};
	}

	private void initRootViewVar()
	{
		// The content frame holds the inflated layout, and its first child is the layout's root.
		// If the frame is empty, rootView keeps its earlier value, which is null at first.
		ViewGroup rootContent = ( ViewGroup ) this.getWindow().getDecorView().findViewById( android.R.id.content );
		if ( rootContent != null && rootContent.getChildCount() > 0 )
		{
			rootView = rootContent.getChildAt( 0 );
		}
	}

	private void registerKeyboardDetector()
	{
		// Without a rootView no detector is attached, and isKeyboardVisible stays false.
		if ( rootView != null )
		{
			rootView.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					Rect r = new Rect();
					rootView.getWindowVisibleDisplayFrame( r );

					int screenHeight = rootView.getRootView().getHeight();

					// r.bottom is the position above soft keypad or device button.
					// if keypad is shown, the r.bottom is smaller than that before.
					int keypadHeight = screenHeight - ( r.bottom - r.top );
					// The old value is kept so the listener is notified only on a change, not on
					// every layout pass.
					boolean oldKeyboardVisible = isKeyboardVisible;

					// Example: with screenHeight 1920 and a frame from 75 to 1000, keypadHeight =
					// 1920 - 925 = 995, which is more than 384, so the keyboard counts as shown.
					// With a frame from 75 to 1920, the result is 75, below 384, so it counts as
					// hidden. The one-fifth threshold absorbs the status and navigation bars.
					isKeyboardVisible = keypadHeight > screenHeight / 5;

					if ( oldKeyboardVisible != isKeyboardVisible && mOnKeyboardVisibleChangedListener != null )
					{
						mOnKeyboardVisibleChangedListener.onKeyboardVisibleChanged( isKeyboardVisible );
					}
				}
			} );
		}
	}

	/**
	 * 根据ID号寻找每个控件
	 *
	 * @param id
	 *            要查找控件的ID号
	 * @return 返回控件
	 */
	protected <T extends View> T findById( int id )
	{
		// The cast is unchecked. A wrong T surfaces as a ClassCastException at the caller's
		// assignment, and an id that is not found gives null.
		return ( T ) findViewById( id );
	}

	protected void setRootBackgroundColor( int color )
	{
		// Colours the content frame itself rather than rootView, so it shows behind a transparent
		// layout root.
		ViewGroup rootContent = ( ViewGroup ) this.getWindow().getDecorView().findViewById( android.R.id.content );
		if ( rootContent != null )
		{
			rootContent.setBackgroundColor( color );
		}
	}

	protected View getTitleView( String title )
	{
		// Each call inflates a fresh view and replaces mActionBarView, so setSubTitle and
		// updateTitleColor act on the latest title.
		mActionBarView = getLayoutInflater().inflate( R.layout.title_layout, null );
		TextView titleTv = ( TextView ) mActionBarView.findViewById( R.id.titleTv );
		titleTv.setText( title );
		updateTitleColor( getResources().getColor( android.R.color.white ) );
		return mActionBarView;
	}

	protected void setSubTitle( String text )
	{
		// Does nothing until getTitleView has run. Empty text hides the subtitle instead of
		// showing a blank line.
		if ( mActionBarView != null )
		{
			TextView subtitleTv = ( TextView ) mActionBarView.findViewById( R.id.subtitleTv );
			if ( subtitleTv != null )
			{
				if ( StringUtils.isEmpty( text ) )
				{
					subtitleTv.setVisibility( View.GONE );
				}
				else
				{
					subtitleTv.setVisibility( View.VISIBLE );
					subtitleTv.setText( text );
				}
			}
		}
	}

	protected void setSubTitle( int res )
	{
		String text = getResources().getString( res );
		setSubTitle( text );
	}

	protected View getTitleView( int titleResId )
	{
		return getTitleView( getString( titleResId ) );
	}

	public void setTitle( String title, boolean isShowUpButton )
	{
		ActionBar actionBar = getSupportActionBar();
		if ( actionBar != null )
		{
			// The custom title wraps its text in width, fills the bar's height and is centred.
			ActionBar.LayoutParams params = new ActionBar.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT );
			params.gravity = Gravity.CENTER;
			actionBar.setCustomView( getTitleView( title ), params );
			// Setting only DISPLAY_SHOW_CUSTOM clears the other display flags, including the
			// default title. The two calls below then turn home and up back on as requested.
			actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
			// A transparent icon replaces any app icon in the home area.
			actionBar.setIcon( new ColorDrawable( getResources().getColor( android.R.color.transparent ) ) );
			actionBar.setDisplayShowHomeEnabled( isShowUpButton );
			actionBar.setDisplayHomeAsUpEnabled( isShowUpButton );
		}
	}

	public void setTitle( int titleResId, boolean isShowUpButton )
	{
		setTitle( getString( titleResId ), isShowUpButton );
	}

	protected void updateTitleColor( int color )
	{
		if ( mActionBarView != null )
		{
			TextView titleTv = ( TextView ) mActionBarView.findViewById( R.id.titleTv );
			titleTv.setTextColor( color );
		}
	}

	public void toggleActionBar()
	{
		if ( getSupportActionBar().isShowing() )
		{
			getSupportActionBar().hide();
		}
		else
		{
			getSupportActionBar().show();
		}
	}

	/**
	 * Each start dismisses the earlier dialog before replacing progressDialog, so at most one
	 * shows.
	 */
	public void startProgressBar( int resId )
	{
		closeProgressBar();
		progressDialog = new ProgressDialog( this );
		progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
		progressDialog.setMessage( getString( resId ) );
		progressDialog.show();
		// Not cancelable, so Back cannot dismiss it. Only closeProgressBar or the lifecycle
		// methods can.
		progressDialog.setCancelable( false );
	}

	public void startProgressBar( String message )
	{
		closeProgressBar();
		progressDialog = new ProgressDialog( this );
		progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
		progressDialog.setMessage( message );
		progressDialog.show();
		progressDialog.setCancelable( false );
	}

	public void startProgressBarAllowCancel( int resId, final ProgressBarCancelCallBack cancelCallBack )
	{
		closeProgressBar();
		progressDialog = new ProgressDialog( this );
		progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
		progressDialog.setMessage( getString( resId ) );
		progressDialog.show();
		progressDialog.setCancelable( true );
		// Runs only when the user cancels, not when closeProgressBar dismisses the dialog. The
		// dialog is dismissed before cancelCallBack.doCancel is called.
		progressDialog.setOnCancelListener( new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel( DialogInterface dialogInterface )
			{
				dialogInterface.dismiss();
				cancelCallBack.doCancel();
			}
		} );
	}

	public interface ProgressBarCancelCallBack
	{
		void doCancel();
	}

	/**
	 * Dismisses the dialog but keeps the reference. Repeated calls just dismiss again, and the
	 * next start replaces the field.
	 */
	public synchronized void closeProgressBar()
	{
		if ( progressDialog != null )
		{
			progressDialog.dismiss();
		}
	}

	public void startActivityForResultWithAnimation( Intent intent, int requestCode )
	{
		startActivityForResult( intent, requestCode );
		// Called right after starting, so the animation applies to this transition. It slides the
		// new screen in from the right.
		overridePendingTransition( R.anim.slide_in_from_right, R.anim.slide_out_to_left );
	}

	public void startActivityWithAnimation( Intent intent )
	{
		startActivity( intent );
		overridePendingTransition( R.anim.slide_in_from_right, R.anim.slide_out_to_left );
	}

	public void finishWithAnimation()
	{
		finish();
		// Uses the reverse of the start slide, so the closing screen leaves to the right.
		overridePendingTransition( R.anim.slide_in_from_left, R.anim.slide_out_to_right );
	}

	/**
	 * 开始一个滑动动画
	 */
	public void startSlideAnimation()
	{
		overridePendingTransition( R.anim.slide_in_from_right, R.anim.slide_out_to_left );
	}

	/**
	 * 结束一个滑动动画
	 */
	public void endSlideAnimation()
	{
		overridePendingTransition( R.anim.slide_in_from_left, R.anim.slide_out_to_right );
	}

	/**
	 * 开始一个淡入淡出动画
	 */
	public void startFadeAnimation()
	{
		overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
	}

	/**
	 * 结束一个淡入淡出动画
	 */
	public void endFadeAnimation()
	{
		overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
	}

	/**
	 * 开始上下动态窗的动画
	 */
	public void startUpDownAnimation()
	{
		overridePendingTransition( R.anim.slide_in_from_bottom_with_accelerate, R.anim.fake_slide );
	}

	/**
	 * 结束上下动态窗的动画
	 */
	public void endUpDownAnimation()
	{
		overridePendingTransition( R.anim.fake_slide, R.anim.slide_out_to_bottom_with_accelerate );
	}

	protected void checkUpdate()
	{
		checkUpdate( false );
	}

	protected void checkUpdate( boolean force )
	{
		// Example: if the last check ran at time T, a call at T+300000 is skipped and one at
		// T+600000 runs. force bypasses the wait. The timestamp is static, so a check from any
		// activity resets the wait for all of them.
		if ( force || System.currentTimeMillis() - AppStaticValue.lastCheckAppUpdateTime >= CHECK_APP_UPDATE_INTERVAL )
		{
			AppStaticValue.lastCheckAppUpdateTime = System.currentTimeMillis();
			// Allows the update check on any network, not only Wi-Fi.
			UmengUpdateAgent.setUpdateOnlyWifi( false );
			UmengUpdateAgent.update( this );
		}
	}

	public interface ActivityCallBack
	{
		Context getActivityContext();

		Resources getActivityRes();

		BaseActivity getBaseActivity();

		void startProgressBar( String txt );

		void startProgressBar( int resId );

		void closeProgressBar();
	}

	/**
	 * 是否能够统计页面路径
	 */
	private boolean isAbleToReportPath()
	{
		return !( this instanceof HomeActivity );
	}

	/**
	 * Gives every subclass at least one event handler method, which EventBus's register requires.
	 * Without it, the register call in onResume would throw for activities that handle no events.
	 */
	public void onEventMainThread( EmptyEvent event )
	{
	}

	public interface OnKeyboardVisibleChangedListener
	{
		void onKeyboardVisibleChanged( boolean keyboardVisible );
	}

}
