/*
 * Base class for the app's support fragments: it registers itself with the default EventBus only
 * between onResume and onPause, builds a callback that hands out the host activity and resources,
 * and wraps activity starts with transition animations. The empty onEventMainThread(EmptyEvent)
 * gives every subclass at least one subscriber method, so registering with the bus succeeds even
 * when a subclass declares none. The progress bar methods and the callback assume the host
 * activity is a BaseActivity.
 */
package com.caltenex.huihua.fragment.base;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.event.EmptyEvent;

import de.greenrobot.event.EventBus;

public class BaseFragment extends Fragment {
    protected EventBus eventBus = EventBus.getDefault();
    protected FragmentCallback defaultCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in onCreate, so defaultCallback is null before this point and set from then on.
        initVariables();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check avoids EventBus's error on registering the same subscriber twice.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registration in onResume, so events posted while the fragment is paused are
        // not delivered to it.
        eventBus.unregister(this);
    }

    private void initVariables() {
        defaultCallback = new FragmentCallback() {
            @Override
            public BaseActivity getFragmentContext() {
                // getActivity() is read at call time, so the result follows the current host and
                // is null once the fragment is detached.
                return (BaseActivity) getActivity();
            }

            @Override
            public Resources getFragmentResource() {
                return getResources();
            }
        };
    }

    public void startActivityWithAnimation(Intent intent) {
        startActivity(intent);
        // The override must come right after startActivity so the right-to-left slide applies to
        // that transition.
        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    public void startActivityForResultWithAnimation(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    protected void startSlideAnimation() {
        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    protected void endSlideAnimation() {
        // Reverses the slide direction of startSlideAnimation, for use when leaving a screen.
        getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    protected void startFadeAnimation() {
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void endFadeAnimation() {
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Delegates to the host, which must be a BaseActivity or the cast fails.
     */
    public void startProgressBar(int titleId) {
        ((BaseActivity) getActivity()).startProgressBar(titleId);
    }

    public void closeProgressBar() {
        ((BaseActivity) getActivity()).closeProgressBar();
    }

    /**
     * Empty handler that keeps a subscriber method present for register in onResume.
     */
    public void onEventMainThread(EmptyEvent event) {

    }

    public interface FragmentCallback {
        public BaseActivity getFragmentContext();

        public Resources getFragmentResource();
    }
}
