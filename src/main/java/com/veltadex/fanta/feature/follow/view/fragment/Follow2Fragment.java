/*
 * Keeps a radio-button tab bar and a ViewPager in step in both directions, with FollowPagerAdapter
 * mapping each page position to its button id and child fragment. Swiping to a page checks the
 * matching button and refreshes that page with refresh(true). Tapping a button jumps to its page
 * without animation and refreshes it with refresh(false). The selectingFromTab flag and the
 * temporary listener removal stop each direction from re-triggering the other. Tapping the title
 * bar scrolls the current page to its top when that page is VisibilityAware.
 */
package com.veltadex.fanta.feature.follow.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.Refreshable;
import com.veltadex.fanta.feature.common.VisibilityAware;
import com.veltadex.fanta.feature.follow.view.adapter.FollowPagerAdapter;

public final class Follow2Fragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;

    private ViewPager viewPager;

    private FollowPagerAdapter pagerAdapter;

    private boolean selectingFromTab;

    public static Follow2Fragment newInstance() {
        return new Follow2Fragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_follow_2;
    }

    @Override
    protected void initView() {
        radioGroup = (RadioGroup) findView(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(this);
        pagerAdapter = new FollowPagerAdapter(getChildFragmentManager(), radioGroup, this);
        viewPager = (ViewPager) findView(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page alive off screen: with 3 pages the limit is 2, so switching tabs does
        // not destroy a child fragment.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_homepage));
        // Drops earlier listeners so that only the one added below reacts to page changes, even if
        // initView runs again.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Integer checkedId = pagerAdapter.getCheckedId(position);
                if (checkedId != null) {
                    // Detaching the listener while checking keeps onCheckedChanged from running,
                    // so it cannot call setCurrentItem and refresh(false) for a page the user has
                    // already reached.
                    radioGroup.setOnCheckedChangeListener(null);
                    radioGroup.check(checkedId);
                    radioGroup.setOnCheckedChangeListener(Follow2Fragment.this);
                }
                Fragment fragment = pagerAdapter.getFragment(position);
                // selectingFromTab is true only while onCheckedChanged's setCurrentItem call runs,
                // so a tab tap refreshes its page once, with false, instead of also getting
                // refresh(true) here.
                if (!selectingFromTab && fragment instanceof Refreshable) {
                    ((Refreshable) fragment).refresh(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        findView(R.id.relative_layout_title_bar).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View view) {
                int position = viewPager.getCurrentItem();
                Fragment fragment = pagerAdapter.getFragment(position);
                if(fragment instanceof VisibilityAware){
                    ((VisibilityAware)fragment).scrollToTop();
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The listener is attached before the adapter is created, so a checked change during that
        // setup returns here without effect.
        if (pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getTabCount(); i++) {
            Integer id = pagerAdapter.getCheckedId(i);
            if (id != null && id == checkedId) {
                selectingFromTab = true;
                viewPager.setCurrentItem(i, false);
                selectingFromTab = false;
                Fragment fragment = pagerAdapter.getFragment(i);
                if (fragment instanceof Refreshable) {
                    ((Refreshable) fragment).refresh(false);
                }
                return;
            }
        }
    }
}
