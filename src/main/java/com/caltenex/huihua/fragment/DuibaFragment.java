package com.caltenex.huihua.fragment;

import android.support.v4.app.Fragment;

/**
 * 兑吧
 */
public class DuibaFragment extends Fragment {}
