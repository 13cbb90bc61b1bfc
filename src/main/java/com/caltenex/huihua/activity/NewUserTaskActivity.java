/*
 * Shows the top-level new-user tasks as tappable rows, each with its reward or a completed mark,
 * plus the buttons for leaving to the home screen. A launch with loginExtra set is sent straight
 * to the home screen before any views are bound. Otherwise init loads tasks with parent 0 from
 * TaskManager, chooses the bottom buttons from the bind-mobile task's state and builds one row per
 * task. Tapping an unfinished row opens that task's screen for a result. An OK result reloads the
 * list and rebuilds the rows and buttons the same way init does.
 */
package com.caltenex.huihua.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.bll.TaskManager;
import com.caltenex.huihua.constants.Requests;
import com.caltenex.huihua.entity.Task;
import com.caltenex.huihua.utils.MoneyHelper;
import com.caltenex.huihua.utils.ToastUtils;
import com.caltenex.huihua.utils.ViewUtils;
import com.caltenex.huihua.widget.combination.ActionImageKeyValueItemView;
import com.caltenex.huihua.widget.combination.ActionImageKeyValueItemView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterExtras;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_new_hand_task)
public class NewUserTaskActivity extends BaseActivity {

    /**
     * Values for modeExtra. Only M_FROM_SPLASH is tested here, so any other value gets the titled
     * layout.
     */
    public static final int M_FROM_SPLASH = 0;
    public static final int M_FROM_HOME = 1;

    /**
     * 已登录时直接跳转到Home页
     */
    @Extra
    boolean loginExtra;
    @Extra
    boolean forgotExtra;
    /**
     * 入口模式
     */
    @Extra
    int modeExtra;

    @InstanceState
    boolean isImprovedPersonInfoState;
    @InstanceState
    boolean isSetInvitationCodeState;
    @InstanceState
    boolean isBindMobileSate;

    /**
     * Holds the tasks currently shown. Each load replaces the whole list. It starts empty, so the
     * loops over it do nothing before the first load.
     */
    List<Task> mNewUserTaskList = new ArrayList<>();

    @ViewById(R.id.newUserTaskContainer)
    LinearLayout mNewUserTaskContainer;
    @ViewById(R.id.actionContainer)
    LinearLayout mActionContainer;
    @ViewById(R.id.skipBt)
    Button mSkipBt;
    @ViewById(R.id.loginBt)
    Button mLoginBt;
    @ViewById(R.id.goHomeBt)
    Button mGoHomeBt;


    /**
     * Runs once the extras are injected and before views are bound, so a logged-in launch leaves
     * without building the task list.
     */
    @AfterExtras
    void initExtras() {
        if(loginExtra){
            // 清除back stack
            HomeActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
            finish(); // 销毁新手任务页
            startSlideAnimation();
        }
    }

    @AfterViews
    void init() {
        // A launch from the splash hides the action bar and keeps the action container visible.
        // Any other mode gets a title bar with back, and the container is made invisible so it
        // still takes up its space.
        if (modeExtra == M_FROM_SPLASH) {
            getSupportActionBar().hide();
        } else {
            setTitle(R.string.new_user_task_title, true);
            // 隐藏actionContainer占位
            mActionContainer.setVisibility(View.INVISIBLE);
        }

        // Skipped when loginExtra is set, because initExtras has already finished this activity.
        if(!loginExtra){
            mNewUserTaskList = TaskManager.getInstance().loadByParent(0);
            hideActionBt();
            initAllNewUserTask();
        }
    }

    /**
     * Every task screen is started with NEW_USER_TASK_ITEM. Only an OK result reloads the tasks,
     * so a cancelled task screen leaves the rows as they were.
     */
    @OnActivityResult(Requests.NEW_USER_TASK_ITEM)
    void onNewUserTaskItemResult(int resultCode, Intent data){
        if(resultCode == RESULT_OK){
            mNewUserTaskList = TaskManager.getInstance().loadByParent(0);
            hideActionBt();
            initAllNewUserTask();
        }
    }

    /**
     * Always reports RESULT_OK to the screen that started this one, whatever the user did here.
     */
    @Override
    public void finishActivity(boolean autoHideSoftInput) {
        setResult(RESULT_OK);
        super.finishActivity(autoHideSoftInput);
    }

    /**
     * Skip and go-home do the same navigation. They differ only in which one hideActionBt makes
     * visible.
     */
    @Click(R.id.skipBt)
    void skipBtClick() {
        HomeActivity_.intent(this).start();
        finish(); // 销毁新手任务页
        startSlideAnimation();
    }

    /**
     * Unlike skip and go-home, this does not finish the activity, so coming back from sign-in
     * lands on the task list again.
     */
    @Click(R.id.loginBt)
    void loginBtClick() {
        // 跳转到登陆页
        SignInActivity_.intent(this)
                .modeExtra(SignInActivity.M_CHANGE_USER)
                .start();
        startSlideAnimation();
    }

    @Click(R.id.goHomeBt)
    void goHomeBtClick() {
        HomeActivity_.intent(this).start();
        finish(); // 销毁新手任务页
        startSlideAnimation();
    }

    void initAllNewUserTask(){
        // Cleared first so that a reload after an activity result does not append duplicate rows.
        mNewUserTaskContainer.removeAllViews();

        for (final Task task : mNewUserTaskList) {
            View view = buildNewUserTaskView(task);
            // buildNewUserTaskView returns null for tasks whose parent is not 0, and those tasks
            // are dropped here.
            if(view != null) {
                mNewUserTaskContainer.addView(view);
            }
        }
    }

    /**
     * Builds a 67dp row for a top-level task. The name and type icon go on the key side; the value
     * side shows either the completed text or the price formatted by MoneyHelper.
     */
    ActionImageKeyValueItemView buildNewUserTaskView(final Task task){
        ActionImageKeyValueItemView view = null;

        if(task.getParent().intValue() == 0){
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ViewUtils.dipToPx(this, 67.0F));
            int topMarginPx = getResources().getDimensionPixelSize(R.dimen.content_divider_line_height);
            lp.topMargin = topMarginPx;

            int leftPaddingPx = getResources().getDimensionPixelSize(R.dimen.new_user_task_left_padding);
            int rightPaddingPx = getResources().getDimensionPixelSize(R.dimen.new_user_task_right_padding);
            // Stays 0 for any type other than the three known ones, so such a row gets no icon
            // resource.
            int iconId = 0;
            if(task.getTp().equals(Task.TP_IMPROVE_PERSONAL_INFO)){
                iconId = R.mipmap.improve_personal_info;
            }else if(task.getTp().equals(Task.TP_BIND_MOBILE)){
                iconId = R.mipmap.bind_mobile_icon;
            }else if(task.getTp().equals(Task.TP_INPUT_INVITATION_CODE)){
                iconId = R.mipmap.input_invite_code_icon;
            }

            view = ActionImageKeyValueItemView_.build(this);
            view.setKey(task.getName());
            view.setKeyIcon(iconId);
            view.setVisibility(View.VISIBLE);
            view.setPadding(leftPaddingPx, 0, rightPaddingPx, 0);
            view.setBackgroundResource(R.drawable.info_item_bg);
            view.setLayoutParams(lp);
            // Completed rows show the completed label in the improved colour. Unfinished rows show
            // the task price in the orange colour.
            if (task.getCompleted()) {
                view.setValue(getString(R.string.common_completed));
                view.setValueColor(getResources().getColor(R.color.improved_color));
            } else {
                view.setValue(MoneyHelper.getMoneyStringWithYuanAndAdd(task.getPrice()));
                view.setValueColor(getResources().getColor(R.color.base_orange_bg));
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on completed rows do nothing. A task type with no matching screen only
                    // shows a toast.
                    if (!task.getCompleted()) {
                        if (task.getTp().equals(Task.TP_IMPROVE_PERSONAL_INFO)) {
                            ImprovePersonInfoActivity_.intent(NewUserTaskActivity.this).startForResult(Requests.NEW_USER_TASK_ITEM);
                            startSlideAnimation();
                        } else if (task.getTp().equals(Task.TP_BIND_MOBILE)) {
                            SetMobileActivity_.intent(NewUserTaskActivity.this).startForResult(Requests.NEW_USER_TASK_ITEM);
                            startSlideAnimation();
                        } else if (task.getTp().equals(Task.TP_INPUT_INVITATION_CODE)) {
                            BindIncodeActivity_.intent(NewUserTaskActivity.this).startForResult(Requests.NEW_USER_TASK_ITEM);
                            startSlideAnimation();
                        } else {
                            ToastUtils.show(NewUserTaskActivity.this, R.string.not_support_the_new_user_task);
                        }
                    }
                }
            });
        }

        return view;
    }

    void hideActionBt(){
        // Defaults to true. If the list has no top-level bind-mobile task, the go-home button is
        // shown as though the mobile were already bound.
        boolean bindMobile = true;

        for (final Task task : mNewUserTaskList) {
            // The null check on tp protects the equals call. Only the first matching task decides
            // the result.
            if(task.getParent().intValue() == 0 && task.getTp() != null
                    && task.getTp().equals(Task.TP_BIND_MOBILE)){
                bindMobile = task.getCompleted();
                break;
            }
        }

        // When the mobile is bound, only go-home is shown; otherwise skip and login are shown and
        // go-home is hidden. Example: a bind-mobile task with completed false makes skip and login
        // visible.
        if(bindMobile){
            mSkipBt.setVisibility(View.GONE);
            mLoginBt.setVisibility(View.GONE);
            mGoHomeBt.setVisibility(View.VISIBLE);
        }else{
            mSkipBt.setVisibility(View.VISIBLE);
            mLoginBt.setVisibility(View.VISIBLE);
            mGoHomeBt.setVisibility(View.GONE);
        }
    }
}
