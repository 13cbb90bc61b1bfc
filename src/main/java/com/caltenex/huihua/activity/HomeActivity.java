/*
 * Runs the main screen: four tabs in a TabHost, tied through TabsAdapter to a ViewPager of
 * fragments, plus an invitation menu dialog and a lazily built QR dialog. When exitExtra is true,
 * initExtras starts the sign-in screen and finishes, and init skips all setup. Otherwise init sets
 * the title, builds the tabs and the invitation dialog, and sends the reward request. Each tab tag
 * is a string resource id written as decimal text, and the tab change listener parses it back to
 * pick the title, the red icon and the highlighted index. showInviteDialog depends on init having
 * built mInviteDialog.
 */
package com.caltenex.huihua.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.adapter.InvitationMenuAdapter;
import com.caltenex.huihua.adapter.TabsAdapter;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.GetRightRewardCmd;
import com.caltenex.huihua.entity.RightReward;
import com.caltenex.huihua.fragment.DuibaFragment;
import com.caltenex.huihua.fragment.InviteFragment_;
import com.caltenex.huihua.fragment.MoreFragment_;
import com.caltenex.huihua.fragment.ProfitFragment_;
import com.caltenex.huihua.widget.QrDialog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterExtras;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 应用的主页面,TabHost配合ViewPager
 */
@EActivity(R.layout.activity_home)
public class HomeActivity extends BaseActivity {

    /**
     * When true, the activity only redirects to sign-in; both initExtras and init read this flag.
     */
    @Extra
    boolean exitExtra;

    @ViewById(R.id.tabHost)
    public TabHost mTabHost;

    @ViewById(R.id.contentVp)
    ViewPager mContentVp;

    TabsAdapter mTabsAdapter;

    /**
     * 当前的标题
     */
    String mCurrentTitle = "";

    /**
     * Runs before the views are injected. init still checks exitExtra itself, so a finishing
     * activity gets no tabs, dialogs or reward request.
     */
    @AfterExtras
    void initExtras() {
        if (exitExtra) {
            SignInActivity_.intent(this).start();
            finish();
            endSlideAnimation();
        }
    }

    @AfterViews
    void init() {
        // 退出时不初始化界面
        if (!exitExtra) {
            mCurrentTitle = getString(R.string.common_benefit);
            refreshTitle();
            initTab();
            initInvitationMenu();
            fetchRightReward();
        }
    }

    /**
     * Closes the screen with a plain finish(), without the slide or up-down transition calls used
     * elsewhere.
     */
    @Override
    public void finishWithAnimation() {
        finish();
    }

    private void fetchRightReward() {
        GetRightRewardCmd cmd = new GetRightRewardCmd();
        cmd.execute(new Cmd.ExecuteResult<RightReward>() {
            @Override
            public void onFailure(String failedMessage, Throwable e) {

            }

            @Override
            public void onSuccess(RightReward rightReward) {

            }
        });
    }

    /**
     * The order of the addTab calls sets the page positions 0 to 3. currentIndex in the listener
     * and the icon array in setTabOnClickAppearance assume the same order.
     */
    private void initTab() {
        // TabHost.setup() must run before tabs are added when the host is not inside a
        // TabActivity.
        mTabHost.setup();
        mTabsAdapter = new TabsAdapter(this, mTabHost, mContentVp);
        // 收益
        mTabsAdapter.addTab(mTabHost.newTabSpec(String.valueOf(R.string.common_benefit))
                        .setIndicator(getTabIndicator(R.string.common_benefit, R.mipmap.profit_gray)),
                ProfitFragment_.class, null);
        // 兑换
        mTabsAdapter.addTab(mTabHost.newTabSpec(String.valueOf(R.string.common_exchange))
                        .setIndicator(getTabIndicator(R.string.common_exchange, R.mipmap.exchange_gray)),
                DuibaFragment.class, null);
        // 邀请
        mTabsAdapter.addTab(mTabHost.newTabSpec(String.valueOf(R.string.common_invite))
                        .setIndicator(getTabIndicator(R.string.common_invite, R.mipmap.profit_gray)),
                InviteFragment_.class, null);
        // 更多
        mTabsAdapter.addTab(mTabHost.newTabSpec(String.valueOf(R.string.common_more))
                        .setIndicator(getTabIndicator(R.string.common_more, R.mipmap.more_gray)),
                MoreFragment_.class, null);
        // The tag given to newTabSpec comes back here as tabId, so Integer.valueOf(tabId) returns
        // the string resource id that was used to build the tab.
        mTabsAdapter.setOnTabChangeListener(new TabsAdapter.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // All four icons start gray, and only the matched case swaps in a red icon. For
                // example, a tabId equal to String.valueOf(R.string.common_exchange) gives a red
                // exchange icon and index 1, and the other three stay gray.
                int resProfitTab = R.mipmap.profit_gray;
                int resExchangeTab = R.mipmap.exchange_gray;
                int resInviteTab = R.mipmap.invite_gray;
                int resMoreTab = R.mipmap.more_gray;
                int currentIndex;
                switch (Integer.valueOf(tabId)) {
                    case R.string.common_benefit:
                        resProfitTab = R.mipmap.profit_red;
                        currentIndex = 0;
                        break;
                    case R.string.common_exchange:
                        resExchangeTab = R.mipmap.exchange_red;
                        currentIndex = 1;
                        break;
                    case R.string.common_invite:
                        resInviteTab = R.mipmap.invite_red;
                        currentIndex = 2;
                        break;
                    // Any tag other than the first three lands here. With the tabs added above,
                    // that can only be the "more" tab.
                    default:
                        resMoreTab = R.mipmap.more_red;
                        currentIndex = 3;
                        break;
                }
                // The tag also serves as the title's string resource id, so the title always
                // matches the selected tab's label.
                mCurrentTitle = getString(Integer.valueOf(tabId));
                refreshTitle();
                setTabOnClickAppearance(resProfitTab, resExchangeTab, resInviteTab, resMoreTab, currentIndex);
            }

        });
        mTabsAdapter.setOnPageScrollStateChangedListener(new TabsAdapter.OnPageScrollStateChangedListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // Builds a tag of the form "android:switcher:<pager id>:<position>", which
                // FragmentPagerAdapter gives its page fragments, to find the fragment on the
                // current page.
                Fragment currentFragment = getSupportFragmentManager().findFragmentByTag
                        (("android:switcher:" + R.id.contentVp + ":") + mContentVp.getCurrentItem());
                if (mContentVp.getCurrentItem() == 1 && currentFragment != null) {
                }
            }
        });
        // Sets the starting look by hand: tab 0 is red and focused, matching the common_benefit
        // title that init sets before initTab.
        setTabOnClickAppearance(R.mipmap.profit_red, R.mipmap.exchange_gray, R.mipmap.invite_gray,
                R.mipmap.more_gray, 0);
    }

    /**
     * 获取Tab的子view
     */
    private View getTabIndicator(int txtId, int resId) {
        /* parent view */
        View v = getLayoutInflater().inflate(R.layout.tab_indicator_view, null);
        // The indicator view is inflated with no parent. TabHost attaches it through setIndicator,
        // and setTabOnClickAppearance later finds the same two child ids inside it.
        TextView tabIndcatorTv = (TextView) v.findViewById(R.id.tabIndcatorTv);
        tabIndcatorTv.setText(txtId);
        ImageView tabIndicatorIv = (ImageView) v.findViewById(R.id.tabIndicatorIv);
        tabIndicatorIv.setImageResource(resId);
        return v;
    }

    /**
     * The arguments map to tabs by position: imgResArr[i] is applied to tab i. A tab widget with
     * more than four tabs would index past the array.
     */
    private void setTabOnClickAppearance(int profitTabRes, int exchangeTabRes, int inviteTabRes,
                                         int moreTabRes, int currentIndex) {
        int[] imgResArr = {profitTabRes, exchangeTabRes, inviteTabRes, moreTabRes};
        for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {
            View v = mTabHost.getTabWidget().getChildTabViewAt(i);
            ImageView tabIndicatorIv = (ImageView) v.findViewById(R.id.tabIndicatorIv);
            tabIndicatorIv.setImageResource(imgResArr[i]);

            int color;
            if (i == currentIndex) {
                // These are color resource ids, resolved to actual colors by
                // getResources().getColor below.
                color = R.color.tab_focuse_text_color;
            } else {
                color = R.color.tab_unfocuse_text_color;
            }
            TextView tabIndcatorTv = (TextView) v.findViewById(R.id.tabIndcatorTv);
            tabIndcatorTv.setTextColor(getResources().getColor(color));
        }
    }

    private void refreshTitle() {
        setTitle(mCurrentTitle, false);
    }

    /**
     * 邀请dialog
     */
    AlertDialog mInviteDialog;
    /**
     * 邀请的菜单数据
     */
    List<ContentValues> mMenuList;
    InvitationMenuAdapter mMenuAdapter;

    /**
     * Each menu entry is a ContentValues with "name_key" (a string resource id) and "icon_key" (a
     * drawable resource id). The click handler chooses the action by reading name_key.
     */
    private void initInvitationMenu() {
        mMenuAdapter = new InvitationMenuAdapter(this);
        mMenuList = new ArrayList<ContentValues>();

        ContentValues menuItemCv = new ContentValues();

        menuItemCv.put("name_key", R.string.short_message);
        menuItemCv.put("icon_key", R.drawable.short_message_icon_selector);
        mMenuList.add(menuItemCv);

        // The adapter and the click handler read the same mMenuList, so the position "which" in
        // the dialog indexes the entry that was clicked.
        mMenuAdapter.swapDataList(mMenuList);
        mInviteDialog = new AlertDialog.Builder(this).setAdapter(mMenuAdapter,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // action
                        ContentValues cv = mMenuList.get(which);
                        // The stored value is unboxed to int and compared with string resource
                        // ids. Entries whose name_key matches no case do nothing.
                        switch ((Integer) cv.get("name_key")) {
                            case R.string.qr:
                                showQrDialog();
                                break;
                            case R.string.short_message:
                                ChooseInvitationContactsActivity_.intent(HomeActivity.this).start();
                                startSlideAnimation();
                                break;
                        }
                    }
                }
        ).create();
    }

    /**
     * 显示二维码的弹框
     */
    private void showQrDialog() {
        // The dialog is built and given its QR content only once, then reused on later calls.
        if (mQrDialog == null) {
            mQrDialog = new QrDialog(this, 0);
            mQrDialog.setQr("qr_pattern");
        }
        mQrDialog.show();
    }

    QrDialog mQrDialog;

    /**
     * 显示邀请的dialog
     */
    public void showInviteDialog() {
        // Needs init to have run initInvitationMenu first. When exitExtra is true, mInviteDialog
        // stays null.
        mInviteDialog.show();
    }

    @Override
    protected void onResume() {
        // Calls checkUpdate each time the activity resumes, not only on first creation.
        super.onResume();
        checkUpdate();
    }

}
