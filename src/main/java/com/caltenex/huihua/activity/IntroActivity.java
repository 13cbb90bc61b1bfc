/*
 * Shows intro pages in a ViewPager with a CirclePageIndicator, and leaves once the user tries to
 * swipe past the last page. At that point it saves the current version code as prevVersionCode in
 * Config. It then starts the home, new-user-task or sign-in screen, as chosen by
 * extraNavigateType. mIsScrolled follows the pager's scroll states so that arriving on the last
 * page does not leave at once.
 */
package com.caltenex.huihua.activity;

import android.support.v4.view.ViewPager;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.adapter.IntroPagerAdapter;
import com.caltenex.huihua.bll.ConfigManager;
import com.caltenex.huihua.entity.Config;
import com.caltenex.huihua.utils.AppInfoUtils;
import com.caltenex.huihua.widget.CirclePageIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 介绍页
 */
@EActivity(R.layout.activity_intro)
public class IntroActivity extends BaseActivity {

    /**
     * The three targets are 0, 1 and 2, and are compared with extraNavigateType when the last page
     * is reached.
     */
    public static final int NAVIGATE_TYPE_NEW_USER_ACT = 0;// 导向新手任务

    public static final int NAVIGATE_TYPE_SIGN_IN_ACT = NAVIGATE_TYPE_NEW_USER_ACT + 1;// 导向登录页

    public static final int NAVIGATE_TYPE_HOME_ACT = NAVIGATE_TYPE_SIGN_IN_ACT + 1;// 导向主页

    /**
     * Without the extra the field stays 0, which selects NewUserTaskActivity.
     */
    @Extra
    int extraNavigateType;

    @ViewById(R.id.introVp)
    ViewPager mIntroVp;

    @ViewById(R.id.indicator)
    CirclePageIndicator mIndicator;

    /**
     * Cleared by a drag and set by settling or idling. An idle that directly follows a drag
     * therefore means the drag moved no page.
     */
    boolean mIsScrolled;

    @AfterViews
    void init() {
        IntroPagerAdapter adapter = new IntroPagerAdapter(this);
        mIntroVp.setAdapter(adapter);
        mIndicator.setViewPager(mIntroVp);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // 停止
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Trace: swiping onto the last page runs dragging, settling, idle, so
                        // mIsScrolled is true and nothing happens. A further swipe there runs
                        // dragging, idle with no settling, so mIsScrolled is false and navigation
                        // starts.
                        int currentIndex = mIntroVp.getCurrentItem();
                        // 已经到了滑动到了最后一页停一下以后再进入
                        if (currentIndex == (mIntroVp.getAdapter().getCount() - 1)
                                && !mIsScrolled) {
                            // 到了引导最后一页只显示一次，修改其版本号为当前版本号
                            Config appConfig = ConfigManager.getInstance().load();
                            // The Config is saved before navigation, and even when
                            // extraNavigateType matches none of the three targets.
                            appConfig.setPrevVersionCode(AppInfoUtils.getCurrentVersionCode());
                            ConfigManager.getInstance().update(appConfig);
                            // 跳转到对应页面
                            if (extraNavigateType == NAVIGATE_TYPE_HOME_ACT) {
                                HomeActivity_.intent(IntroActivity.this).start();
                                IntroActivity.this.finish();
                                startSlideAnimation();
                            } else if (extraNavigateType == NAVIGATE_TYPE_NEW_USER_ACT) {
                                NewUserTaskActivity_.intent(IntroActivity.this).start();
                                IntroActivity.this.finish();
                                startSlideAnimation();
                            } else if (extraNavigateType == NAVIGATE_TYPE_SIGN_IN_ACT) {
                                SignInActivity_.intent(IntroActivity.this).start();
                                IntroActivity.this.finish();
                                startSlideAnimation();
                            }
                        }
                        // Set after every idle, so an idle without a new drag never navigates
                        // again.
                        mIsScrolled = true;
                        break;
                    // 正在滑动
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        mIsScrolled = false;
                        break;
                    // 拖动结束
                    case ViewPager.SCROLL_STATE_SETTLING:
                        mIsScrolled = true;
                        break;
                }
            }
        });
    }

}
