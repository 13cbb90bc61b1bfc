/*
 * Edits one text value in an EditText and returns it to the caller; the nickname is the only
 * defined type. Extras set the behavior: infoEditTypeExtra chooses the title, length limit and
 * hint; originValueExtra prefills the field; banEmptyExtra with emptyTipExtra rejects blank input;
 * notUpdateServerExtra decides whether save sends UpdateProfileCmd before returning. A successful
 * save returns RESULT_OK with Extras.INFO_TYPE and Extras.INFO_RESULT. Unchanged input finishes
 * without setting a result.
 */
package com.caltenex.huihua.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.UpdateProfileCmd;
import com.caltenex.huihua.constants.Extras;
import com.caltenex.huihua.entity.User;
import com.caltenex.huihua.utils.LogUtils;
import com.caltenex.huihua.utils.SoftInputUtils;
import com.caltenex.huihua.utils.StringUtils;
import com.caltenex.huihua.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

/**
 * 资料编辑页面
 */
@EActivity(R.layout.infoedit_activity)
@OptionsMenu(R.menu.complete_opt_menu)
public class InfoEditActivity extends BaseActivity {
    /**
     * 编辑昵称页面
     */
    public static final int TYPE_EDIT_NICK = 0;

    @Extra
    String originValueExtra;

    /**
     * The message shown for blank input when the caller passes no tip of its own.
     */
    @Extra
    String emptyTipExtra = "不能为空";

    /**
     * banEmpty不能为空
     */
    @Extra
    boolean banEmptyExtra;

    @ViewById(R.id.infoEt)
    EditText mInfoEt;

    /**
     * 不立即更新服务器
     */
    @Extra
    boolean notUpdateServerExtra;

    /**
     * 页面的类型
     */
    @Extra
    int infoEditTypeExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void init() {
        setTitle(getInfoTitle(), true);
        initEditTextLength();
        initEditTextType();
        initEditTextHint();
        mInfoEt.setText(originValueExtra);
    }

    @OptionsItem(R.id.complete)
    void completeMenuItemClick() {
        save();
    }

    /**
     * Hides the soft keyboard first when it is showing, then finishes and plays the up-down
     * closing animation.
     */
    @Override
    public void finishWithAnimation() {
        if (isKeyboardVisible) {
            SoftInputUtils.hide(this);
        }
        finish();
        endUpDownAnimation();
    }

    /**
     * 根据页面类型获取标题
     */
    private int getInfoTitle() {
        // Only TYPE_EDIT_NICK maps to a title; other types leave 0.
        int title = 0;
        switch (infoEditTypeExtra) {
            case TYPE_EDIT_NICK:
                title = R.string.nick_name;
                break;
        }
        return title;
    }

    /**
     * 初始化最大输入长度
     */
    private void initEditTextLength() {
        int maxLength;
        switch (infoEditTypeExtra) {
            case TYPE_EDIT_NICK:
                // Nicknames are capped at 25 characters and other types at 100. LengthFilter also
                // truncates pasted text.
                maxLength = 25;
                break;
            default:
                maxLength = 100;
                break;
        }
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        mInfoEt.setFilters(filterArray);
    }

    /**
     * 初始化输入类型
     */
    private void initEditTextType() {
    }

    /**
     * 初始化hint text
     */
    private void initEditTextHint() {
        int hint = 0;
        switch (infoEditTypeExtra) {
            case TYPE_EDIT_NICK:
                hint = R.string.hint_input_nick;
                break;
        }
        mInfoEt.setHint(getString(hint));
    }

    /**
     * 判断是否没有变化
     */
    private boolean isNoChanged() {
        // Blank on both sides counts as unchanged. A null original with non-blank text counts as
        // changed. Otherwise the trimmed values are compared, so an original "Tom" and an input "
        // Tom " count as unchanged.
        if (StringUtils.isBlank(originValueExtra) && StringUtils.isBlank(mInfoEt.getText().toString())) {
            return true;
        }
        if (originValueExtra == null) {
            return false;
        } else {
            return originValueExtra.trim().equals(mInfoEt.getText().toString().trim());
        }
    }

    /**
     * 保存该信息
     */
    private void save() {
        // 不能为空的处理
        if (StringUtils.isBlank(mInfoEt.getText().toString()) && banEmptyExtra) {
            // Blank input is rejected only when banEmptyExtra is set. Otherwise blank input
            // continues to the change check below.
            ToastUtils.show(this, emptyTipExtra);
        } else if (isNoChanged()) {
            LogUtils.w("not changed");
            finishWithAnimation();
        } else {
            if (!notUpdateServerExtra) {
                startProgressBar(R.string.common_updating);
            }
            final String fValue;
            String value = mInfoEt.getText().toString().trim();
            switch (infoEditTypeExtra) {
                case TYPE_EDIT_NICK:
                    // Only reached when blanks are allowed and the original was not blank. For
                    // example, an original "Tom" edited to "   " trims to "" and is sent as " ".
                    if (value.isEmpty()) { // 空串替换为空格
                        value = " ";
                    }
                    // A final copy, because the anonymous callback below cannot read the
                    // reassigned local value.
                    fValue = value; // 输入框的值
                    if (!notUpdateServerExtra) {
                        UpdateProfileCmd cmd = new UpdateProfileCmd();
                        cmd.setNickname(value);
                        cmd.execute(new Cmd.ExecuteResult<User>() {

                            @Override
                            public void onFailure(String failedMessage, Throwable e) {
                                // The screen stays open after a failure, so the user can retry.
                                closeProgressBar();
                                ToastUtils.show(InfoEditActivity.this, R.string.common_fail);
                            }

                            @Override
                            public void onSuccess(User u) {
                                closeProgressBar();
                                Intent it = new Intent();
                                it.putExtra(Extras.INFO_TYPE, infoEditTypeExtra);
                                it.putExtra(Extras.INFO_RESULT, fValue);
                                setResult(RESULT_OK, it);
                                finishWithAnimation();
                            }
                        });
                    } else {
                        // The local path, used by ImprovePersonInfoActivity: the trimmed value is
                        // returned at once and the caller sends it to the server later.
                        Intent it = new Intent();
                        it.putExtra(Extras.INFO_TYPE, infoEditTypeExtra);
                        it.putExtra(Extras.INFO_RESULT, value);
                        setResult(RESULT_OK, it);
                        finishWithAnimation();
                    }
                    break;
            }
        }
    }

}
