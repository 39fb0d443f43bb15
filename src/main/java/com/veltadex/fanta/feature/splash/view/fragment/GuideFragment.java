/*
 * Hosts the onboarding pager and hands it a fixed set of three guide drawables. Page building and
 * the exit path are left to GuideAdapter.
 */
package com.veltadex.fanta.feature.splash.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.splash.view.adapter.GuideAdapter;

public final class GuideFragment extends FDFragment {

    /**
     * The order here is the page order, and the last entry is the page whose tap finishes the
     * guide.
     */
    private static final int[] guideImages = new int[] {
            R.drawable.guide_001,
            R.drawable.guide_002,
            R.drawable.guide_003
    };

    public static GuideFragment newInstance() {
        return new GuideFragment();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        ViewPager viewPager = (ViewPager) findView(R.id.view_pager);
        // Passes itself so the adapter can check that this fragment is still resumed and visible
        // before posting exit events.
        viewPager.setAdapter(new GuideAdapter(this, guideImages));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }
}
