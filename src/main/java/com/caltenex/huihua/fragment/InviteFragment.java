/*
 * Shows the current user's invitation code and reward amounts, and refreshes them every time the
 * fragment resumes. onResume first fills the code, rule text and per-invite amount from locally
 * loaded user and task data. It then runs FetchInviteInfoCmd, whose callback overwrites the
 * per-invite amount and fills in the total earned and the invite count. Button clicks copy the
 * code, open the invite list for a result, or call the hosting HomeActivity's invite dialog. Those
 * casts mean any other host activity throws ClassCastException.
 */
package com.caltenex.huihua.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.HomeActivity;
import com.caltenex.huihua.activity.InviteListActivity_;
import com.caltenex.huihua.bll.TaskManager;
import com.caltenex.huihua.bll.UserManager;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.FetchInviteInfoCmd;
import com.caltenex.huihua.constants.Requests;
import com.caltenex.huihua.entity.InviteInfo;
import com.caltenex.huihua.entity.Task;
import com.caltenex.huihua.entity.User;
import com.caltenex.huihua.fragment.base.BaseFragment;
import com.caltenex.huihua.utils.ClipboardUtils;
import com.caltenex.huihua.utils.MoneyHelper;
import com.caltenex.huihua.utils.ToastUtils;
import com.caltenex.huihua.widget.combination.ActionKeyValueItemView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_invite)
public class InviteFragment extends BaseFragment
{
    @ViewById(R.id.inviteDetailsView)
    ActionKeyValueItemView mInviteDetailsView;

    @ViewById(R.id.totalMoneyView)
    ActionKeyValueItemView mTotalMoneyView;

    @ViewById(R.id.ruleTv)
    TextView mRuleTv;

    @ViewById(R.id.perInviteMoneyTv)
    TextView mPerInviteMoneyTv;

    @ViewById(R.id.invitationCodeTv)
    TextView mInvitationCodeTv;

    @ViewById(R.id.copeTv)
    TextView mCopyTv;

    @ViewById(R.id.inviteBt)
    Button mInviteBt;

    /**
     * Reloaded on every resume; copyTvClick copies whatever value was loaded most recently.
     */
    String mInvitationCode;
    User mMe;

    @AfterViews
    void init()
    {


    }

    @Override
    public void onResume()
    {
        super.onResume();

        mMe = UserManager.getInstance().loadMe();
        mInvitationCode = mMe.getInCode();

        mInvitationCodeTv.setText(mInvitationCode);

        Task inputInvitationTask = TaskManager.getInstance().loadNewUserTask(Task.TP_INPUT_INVITATION_CODE);
        Task inviteTask = TaskManager.getInstance().loadInviteTask();

        // The rule text needs both prices, the inviter's reward and the invitee's reward, in that
        // order. If either task is missing, the TextView keeps its previous text.
        if (inputInvitationTask != null && inviteTask != null)
        {
            long inviterPrice = inviteTask.getPrice().longValue();
            long invitedPrice = inputInvitationTask.getPrice().longValue();
            mRuleTv.setText(String.format(getString(R.string.invite_rule), MoneyHelper.getMoneyString(inviterPrice), MoneyHelper.getMoneyString(invitedPrice)));
        }

        if (inviteTask != null)
        {
            // This locally known price is shown at once, then replaced by the server's price when
            // the fetch succeeds.
            mPerInviteMoneyTv.setText(MoneyHelper.getMoneyStringNotTrimZero(inviteTask.getPrice().longValue()));
        }

        FetchInviteInfoCmd fetchInviteInfoCmd = new FetchInviteInfoCmd();
        fetchInviteInfoCmd.execute(new Cmd.ExecuteResult<InviteInfo>()
        {
            @Override
            public void onSuccess(InviteInfo data)
            {
                // The callback can arrive after the fragment is detached, and getString needs an
                // attached fragment, so the update is skipped in that case.
                if (isAdded())
                {
                    mPerInviteMoneyTv.setText(MoneyHelper.getMoneyStringNotTrimZero(data.getPrice()));
                    mTotalMoneyView.setValue(MoneyHelper.getMoneyStringWithSignAndNotTrimZero(data.getTotalAmount()));
                    mInviteDetailsView.setValue(String.format(getString(R.string.invite_count), data.getCount()));
                }
            }

            @Override
            public void onFailure(String msg, Throwable e)
            {
                if (isAdded())
                {
                    // On failure only a toast appears, and the fields keep the local values set
                    // above.
                    ToastUtils.show(getActivity(), R.string.common_fail);
                }
            }
        });
    }

    @Click(R.id.inviteBt)
    void inviteBtClick()
    {
        ((HomeActivity) getActivity()).showInviteDialog();
    }


    @Click(R.id.inviteDetailsView)
    void inviteDetailsViewClick()
    {
        // INVITATION_DETAILS must match the @OnActivityResult handler below, or the result is never
        // delivered there.
        InviteListActivity_.intent(this).startForResult(Requests.INVITATION_DETAILS);
        // Run after starting the activity so the transition applies to the activity just launched.
        startSlideAnimation();
    }

    @Click(R.id.copeTv)
    void copyTvClick()
    {
        ClipboardUtils.copy(getActivity(), mInvitationCode);
        ToastUtils.show(getActivity(), R.string.content_already_copy);
    }

    @OnActivityResult(Requests.INVITATION_DETAILS)
    void onInvitationDetailsResult(int resultCode, Intent data)
    {
        // Only RESULT_OK from the invite list reopens the invite dialog; a cancel or any other
        // code does nothing.
        if (resultCode == Activity.RESULT_OK)
        {
            ((HomeActivity) getActivity()).showInviteDialog();
        }
    }




}
