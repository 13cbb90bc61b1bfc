/*
 * Shows the about screen: app version, company contacts, website and description. During view
 * setup it first draws the first locally stored company, if there is one, so the screen has
 * content at once. It then fetches the company from the server and redraws with the result. A
 * failed fetch only shows the error text and leaves whatever was already drawn. showCompany
 * rebuilds the contact area from scratch on each call and builds every row through
 * getContactTextView.
 */
package com.caltenex.huihua.activity;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseActivity;
import com.caltenex.huihua.bll.CompanyManager;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.FetchCompanyCmd;
import com.caltenex.huihua.entity.Company;
import com.caltenex.huihua.entity.CompanyContact;
import com.caltenex.huihua.utils.AppInfoUtils;
import com.caltenex.huihua.utils.StringUtils;
import com.caltenex.huihua.utils.ToastUtils;
import com.caltenex.huihua.utils.ViewUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about)
public class AboutActivity extends BaseActivity {
    @ViewById(R.id.contactsContainer)
    LinearLayout mContactsContainer;
    @ViewById(R.id.descriptionContainer)
    View mDescriptionContainer;
    @ViewById(R.id.descriptionTv)
    TextView mDescriptionTv;
    @ViewById(R.id.versionTv)
    TextView mVersionTv;

    @AfterViews
    void init() {
        setTitle(R.string.about_us, true);
        mVersionTv.setText(String.format(getString(R.string.version_name), AppInfoUtils.getCurrentVersionName()));
        // Cached data comes first; with an empty list nothing is drawn until the fetch succeeds.
        List<Company> companyList = CompanyManager.getInstance().loadAll();
        if (companyList.size() != 0) {
            showCompany(companyList.get(0));
        }
        // The fetch always runs, even when cached data was shown, so a success replaces the cached
        // view.
        new FetchCompanyCmd().execute(new Cmd.ExecuteResult<Company>() {
            @Override
            public void onFailure(String errorMsg, Throwable failureException) {
                ToastUtils.show(AboutActivity.this, errorMsg);
            }

            @Override
            public void onSuccess(Company company) {
                showCompany(company);
            }
        });
    }

    private void showCompany(Company company) {
        // Clearing first matters because showCompany can run twice (cached, then fetched); without
        // it the rows would be appended again.
        mContactsContainer.removeAllViews();
        // A null contact list just skips the contact rows; the website and description are still
        // shown.
        if (company.getContacts() != null) {
            for (int i = 0; i < company.getContacts().size(); i++) {
                CompanyContact companyContact = company.getContacts().get(i);
                TextView textView = getContactTextView();
                // Each contact becomes one row of the form "name: value", in list order.
                textView.setText(String.format("%s: %s", companyContact.getName(), companyContact.getVal()));
                mContactsContainer.addView(textView);
            }
        }
        // The website row is added only when the website is non-empty, and always after all the
        // contact rows.
        if (!StringUtils.isEmpty(company.getWebsite())) {
            TextView webSiteTv = getContactTextView();
            webSiteTv.setText(String.format("%s %s", getString(R.string.official_website), company.getWebsite()));
            mContactsContainer.addView(webSiteTv);
        }
        mDescriptionTv.setText(company.getDesc());
        // Both areas are made visible here, so they appear only once a company has actually been
        // drawn.
        mDescriptionContainer.setVisibility(View.VISIBLE);
        mContactsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a fresh row for each call; a view cannot be reused because it may only be attached to
     * one parent.
     */
    private TextView getContactTextView() {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only a top margin is set: 5 dp converted to pixels for this screen's density, which
        // spaces the rows apart.
        lp.setMargins(0, ViewUtils.dipToPx(this, 5), 0, 0);
        textView.setLayoutParams(lp);
        return textView;
    }
}
