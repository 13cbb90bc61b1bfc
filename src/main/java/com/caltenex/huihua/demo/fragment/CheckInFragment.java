package com.caltenex.huihua.demo.fragment;

import com.caltenex.huihua.R;
import com.caltenex.huihua.fragment.base.BaseListFragment;

import org.androidannotations.annotations.EFragment;

/**
 * 签到
 *
 */
@EFragment(R.layout.fragment_base_list)
public class CheckInFragment extends BaseListFragment{

}
