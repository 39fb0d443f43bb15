/*
 * Shows the fragment_new_splash layout and does nothing else: no views are wired, no listeners are
 * set and no data is loaded.
 */
package com.veltadex.fanta.feature.history.fragment;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.BaseFragment;

public final class SplashFragment extends BaseFragment {

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_splash;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
