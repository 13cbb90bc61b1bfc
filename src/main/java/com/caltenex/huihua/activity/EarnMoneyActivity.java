/*
 * Screen that embeds EarnMoneyFragment: once the views are ready it sets an empty title and adds a
 * new fragment instance, built through its generated builder, into the contentContainer layout.
 */
package com.caltenex.huihua.activity;

import android.widget.LinearLayout;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.fragment.EarnMoneyFragment;
import com.caltenex.huihua.fragment.EarnMoneyFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_earn_money)
public class EarnMoneyActivity extends BaseActivity {

    @ViewById(R.id.contentContainer)
    LinearLayout mContentContainer;

    @AfterViews
    void init(){
        setTitle("",true);

        EarnMoneyFragment fragment = EarnMoneyFragment_.builder().build();
        getSupportFragmentManager().beginTransaction().add(R.id.contentContainer,fragment).commit();
    }
}
