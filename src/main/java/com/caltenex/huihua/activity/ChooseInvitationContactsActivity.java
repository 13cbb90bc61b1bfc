/*
 * Lets the user tick phone contacts and send them an invitation text through the device's
 * messaging app. A CursorLoader reads phone rows ordered by sort_key into the expandable adapter,
 * and the letter index bar jumps to the matching group. Selected contacts are kept in a list that
 * is saved with instance state; the adapter consults it through the callback to draw check marks.
 * Confirm builds one smsto URI for all picked numbers. Two receivers, live only between onResume
 * and onPause, toast the outcome of SMS send broadcasts.
 */
package com.caltenex.huihua.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ExpandableListView;

import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseExpandableListActivity;
import com.caltenex.huihua.adapter.ChooseContactsAdapter;
import com.caltenex.huihua.bll.TaskManager;
import com.caltenex.huihua.bll.UserManager;
import com.caltenex.huihua.constants.Extras;
import com.caltenex.huihua.entity.MobileContacts;
import com.caltenex.huihua.entity.Task;
import com.caltenex.huihua.entity.User;
import com.caltenex.huihua.inerface.ChooseContactsCallback;
import com.caltenex.huihua.utils.MoneyHelper;
import com.caltenex.huihua.utils.SmsUtils;
import com.caltenex.huihua.utils.ToastUtils;
import com.caltenex.huihua.widget.AssortView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_choose_invitation_contacts)
public class ChooseInvitationContactsActivity extends BaseExpandableListActivity implements LoaderManager.LoaderCallbacks<Cursor>{
    /**
     * Loader id used by initLoader and by the loader callbacks to recognise this query.
     */
    private static int QUERY_CONTACTS_LIST_ID = 1;

    /**
     * Restored when the activity is recreated, so ticks survive rotation; membership checks rely
     * on MobileContacts.equals.
     */
    @InstanceState
    ArrayList<MobileContacts> mobileContactsListState = new ArrayList<>();

    /**
     * Holds the numbers already toasted by SmsReceiver, so each number is reported at most once
     * while this activity lives, whatever later broadcasts say.
     */
    List<String> mSentMobileList = new ArrayList<>();

    @ViewById(R.id.assortView)
    AssortView mAssortView;

    ChooseContactsAdapter mAdapter;

    ChooseContactsCallback mChooseContactsCallback;

    User mMe;

    Task mInviteTask;

    SmsReceiver mSendReceiver, mDeliverReceiver;

    @AfterViews
    void init() {
        setTitle(R.string.choose_invitation_contacts_title, true);

        mChooseContactsCallback = new ChooseContactsCallback() {
            @Override
            public boolean isSelected(MobileContacts data) {
                return mobileContactsListState.contains(data);
            }
        };

        mAdapter = new ChooseContactsAdapter(this, mChooseContactsCallback);
        setAdapter(mAdapter);

        // The touched letter is looked up in the adapter's group keys; a letter with no group
        // (index -1) is ignored.
        mAssortView.setOnAssortTouchListener(new AssortView.OnAssortTouchListener() {
            @Override
            public void onTouchDown(String s) {
                List<String> keyList = mAdapter.getUseDataList().getKeyList();

                int index = keyList.indexOf(s);
                if (index != -1){
                    getExpandableListView().setSelectedGroup(index);
                }
            }

            @Override
            public void onTouchUp() {

            }
        });

        // Starts or reconnects the contacts query; results arrive in onLoadFinished, which hands
        // the cursor to the adapter.
        getLoaderManager().initLoader(QUERY_CONTACTS_LIST_ID, null, this);

        // Both values are read here and used only when building the SMS body in confirmBtClick.
        mMe = UserManager.getInstance().loadMe();

        mInviteTask = TaskManager.getInstance().loadInviteTask();
    }

    @Override
    protected void onResume() {
        // Receivers are registered on every resume and unregistered on every pause, which keeps
        // the pair balanced. Broadcasts that arrive while paused, for example while the messaging
        // app is in front, are not received here.
        IntentFilter filter = new IntentFilter(SmsUtils.SMS_SEND_ACTION);
        mSendReceiver = new SmsReceiver();
        registerReceiver(mSendReceiver, filter);

        filter = new IntentFilter(SmsUtils.SMS_DELIVERED_ACTION);
        mDeliverReceiver = new SmsReceiver();
        registerReceiver(mDeliverReceiver, filter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mSendReceiver);
        unregisterReceiver(mDeliverReceiver);
        super.onPause();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        Loader<Cursor> result = null;

        if (id == QUERY_CONTACTS_LIST_ID) {
            // Phone.CONTENT_URI returns one row per phone number, so a contact with two numbers
            // yields two rows; the adapter gets them already sorted by sort_key.
            result = new CursorLoader(this, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID,
                            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            "sort_key"}, null, null,
                    "sort_key");
        }

        return result;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == QUERY_CONTACTS_LIST_ID) {
            mAdapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        if (cursorLoader.getId() == QUERY_CONTACTS_LIST_ID) {
            // On reset the adapter gets null, so it stops using a cursor the loader is about to
            // close.
            mAdapter.swapCursor(null);
        }
    }

    @Override
    public boolean onListGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Every group click is reported as handled.
        return true;
    }

    @Override
    public boolean onListChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        MobileContacts mobileContacts = (MobileContacts) mAdapter.getChild(groupPosition, childPosition);

        // A tap toggles the contact: if present it is deselected, if absent it is selected.
        // notifyDataSetChanged then redraws the rows, whose check state comes from the callback.
        if (mobileContactsListState.contains(mobileContacts)){
            mobileContactsListState.remove(mobileContacts);
        } else {
            mobileContactsListState.add(mobileContacts);
        }

        mAdapter.notifyDataSetChanged();

        return super.onListChildClick(parent, v, groupPosition, childPosition, id);
    }

    @Click(R.id.confirmBt)
    void confirmBtClick(){
        // With nothing selected, only a hint is shown.
        if (mobileContactsListState.size() <= 0) {
            ToastUtils.show(this, R.string.need_select_contacts);
        } else {
            List<String> phoneNumberList = new ArrayList<>();
            for (MobileContacts mobileContacts : mobileContactsListState){
                phoneNumberList.add(mobileContacts.getMobile());
            }

            // A ';' is added after each number, so 111 and 222 give the URI smsto:111;222; .
            StringBuilder smsPhones = new StringBuilder();
            smsPhones.append("smsto:");

            for (String phoneNum : phoneNumberList){
                smsPhones.append(phoneNum + ";");
            }

            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(
                    smsPhones.toString()));
            // The body is filled with the user's invite code, the invite task's price formatted by
            // MoneyHelper, and a share link built from HTTP_HOST and the same code.
            sendIntent.putExtra("sms_body", getString(R.string.sms_content, mMe.getInCode(), MoneyHelper.getMoneyString(mInviteTask.getPrice()), String.format("%s/m/share/%s", AppConfiguration.HTTP_HOST, mMe.getInCode())));
            startActivity(sendIntent);
        }
    }

    private class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SmsUtils.SMS_SEND_ACTION)){
                // Stays null when the broadcast carries no MOBILE extra; null is then tracked like
                // any other number.
                String mobile = null;

                if (intent.hasExtra(Extras.MOBILE)){
                    mobile = intent.getStringExtra(Extras.MOBILE);
                }
                // getResultCode holds the outcome set by whoever sent the broadcast. RESULT_OK
                // gives the success toast; generic failure and every other code give the failure
                // toast.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        if (!mSentMobileList.contains(mobile)) {
                            ToastUtils.show(context, getString(R.string.send_invite_sms_success, mobile));
                            mSentMobileList.add(mobile);
                        }
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:

                        if (!mSentMobileList.contains(mobile)) {
                            ToastUtils.show(context, getString(R.string.send_invite_sms_fai, mobile));
                            mSentMobileList.add(mobile);
                        }
                        break;
                    default:
                        if (!mSentMobileList.contains(mobile)) {
                            ToastUtils.show(context, getString(R.string.send_invite_sms_fai, mobile));
                            mSentMobileList.add(mobile);
                        }
                        break;

                }
            } else if (intent.getAction().equals(SmsUtils.SMS_DELIVERED_ACTION)){
                switch (getResultCode())
                {
                    case Activity.RESULT_OK:
                        break;
                    case Activity.RESULT_CANCELED:
                        break;

                }
            }
        }
    }
}
