package com.veltadex.fanta.common.view.fragment;

import android.support.v4.app.Fragment;

/**
 * 所有页面 Fragment 的根类
 */
public abstract class LoggingFragment extends Fragment {
}
