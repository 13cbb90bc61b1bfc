/*
 * Form for creating or editing a delivery address. A non-null addressId extra switches to edit
 * mode: the title changes, the fields are filled from the locally stored address, and saving sends
 * an update carrying that id. Otherwise saving posts a new address. The district field opens
 * ChooseAreaActivity, and the picked area fills the field. Saving first validates the fields in
 * order, then closes the screen on success.
 */
package com.caltenex.huihua.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.bll.AddressManager;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.ListAddressCmd;
import com.caltenex.huihua.constants.Requests;
import com.caltenex.huihua.entity.Address;
import com.caltenex.huihua.utils.StringUtils;
import com.caltenex.huihua.utils.ToastUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.new_address_activity)
@OptionsMenu(R.menu.complete_opt_menu)
public class NewAddressActivity extends BaseActivity {
    public static final int ADDRESS_ACTION_MODIFY_TYPE = 1;

    @ViewById(R.id.new_add_buyer)
    EditText buyer;
    @ViewById(R.id.new_add_detail_address)
    EditText detailAddress;
    @ViewById(R.id.new_add_district)
    EditText district;
    @ViewById(R.id.new_add_mobile)
    EditText mobile;
    @ViewById(R.id.new_add_post)
    EditText post;
    /**
     * Null means create mode; MyAddressListActivity passes it only when modifying an existing
     * address.
     */
    @Extra
    String addressId;

    Address originAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The add title is the default; init replaces it with the modify title in edit mode.
        setTitle(R.string.add_address, true);
    }

    @AfterViews
    void init() {
        if (addressId != null) {
            setTitle(R.string.modify_address, true);
            originAddress = AddressManager.getInstance().load(addressId);
            buyer.setText(originAddress.getName());
            mobile.setText(originAddress.getMobile());
            post.setText(originAddress.getZip());
            district.setText(originAddress.getArea());
            detailAddress.setText(originAddress.getAddress());
        }
    }

    /**
     * The first tap on the field only gives it focus without a click, so the focus handler opens
     * the picker then. The click handler covers taps on the already-focused field.
     */
    @FocusChange(R.id.new_add_district)
    void focusChangedOnDistrict(View v, boolean hasFocus) {
        if (hasFocus) {
            gotoPickDistrict();
        }
    }

    @Click(R.id.new_add_district)
    void clickDistrict() {
        gotoPickDistrict();
    }

    void gotoPickDistrict() {
        Intent intent = new Intent(this, ChooseAreaActivity.class);
        startActivityForResult(intent, Requests.PICK_UP_DISTRICT);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the district picker is used; a cancelled pick leaves the
        // field unchanged.
        if (requestCode == Requests.PICK_UP_DISTRICT && resultCode == RESULT_OK) {
            district.setText(data.getStringExtra(ChooseAreaActivity.PICK_UP_DISTRICT_KEY));
        }
    }

    @OptionsItem(R.id.complete)
    void completeMenuItemClick() {
        if (validParams()) {
            startProgressBar(R.string.wait_for_moment);
            // Trimmed values are passed in the order name, mobile, zip, area, street address.
            ListAddressCmd cmd = new ListAddressCmd(buyer.getText().toString().trim()
                    , mobile.getText().toString().trim()
                    , post.getText().toString().trim()
                    , district.getText().toString().trim()
                    , detailAddress.getText().toString().trim());
            // The presence of the id alone decides between update and create.
            if (addressId != null) {
                cmd.setAddressId(addressId);
                cmd.setType(ListAddressCmd.UPDATE_ADDRESS_LIST);
            }else{
                cmd.setType(ListAddressCmd.POST_ADDRESS_LIST);
            }
            cmd.execute(new Cmd.ExecuteResult<List<Address>>() {
                @Override
                public void onFailure(String exceptionMessage, Throwable failureThrowable) {
                    closeProgressBar();
                    ToastUtils.show(NewAddressActivity.this,R.string.common_fail);
                }

                @Override
                public void onSuccess(List<Address> addresses) {
                    closeProgressBar();
                    // The screen just closes; the address list reloads from local storage in its
                    // onResume.
                    finish();
                }
            });
        }
    }

    /**
     * The fields are checked top to bottom, and only the first empty one is reported, using its
     * hint text as the toast message. Returns true only when all five are non-empty.
     */
    boolean validParams() {
        boolean isOk = false;
        if (StringUtils.isEmpty(buyer.getText())) {
            ToastUtils.show(this, buyer.getHint());
        } else if (StringUtils.isEmpty(mobile.getText())) {
            ToastUtils.show(this, mobile.getHint());
        } else if (StringUtils.isEmpty(post.getText())) {
            ToastUtils.show(this, post.getHint());
        } else if (StringUtils.isEmpty(district.getText())) {
            ToastUtils.show(this, district.getHint());
        } else if (StringUtils.isEmpty(detailAddress.getText())) {
            ToastUtils.show(this, detailAddress.getHint());
        } else {
            isOk = true;
        }
        return isOk;
    }
}
