/*
 * Hosts two child pages in a ViewPager, published quick-asks on page 0 and answers on page 1, and
 * keeps them in step with a two-button RadioGroup. Picking a radio button moves the pager, and
 * swiping the pager checks the matching button. The toolbar back button forwards to the activity's
 * onBackPressed, and every resume asks for a login if the user is signed out.
 */
package com.veltadex.fanta.feature.recourse.view.fragment;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.core.AppSchedulers;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.recourse.view.adapter.QuickAskPagerAdapter;
import com.veltadex.fanta.service.AccountService;

@Deprecated
public class MyQuickAskFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;

    private ViewPager viewPager;
    private QuickAskPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.fanta_fragment_my_quick_ask;
    }

    @Override
    protected void initViews() {
        setupToolbar();
        viewPager = (ViewPager) findView(R.id.viewPager);
        radioGroup = (RadioGroup) findView(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        pagerAdapter = new QuickAskPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 2 keeps both child fragments alive when switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_homepage));
        // Removes any earlier listeners so that running initViews again does not stack duplicate
        // page listeners.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checking a button here fires onCheckedChanged, which then asks for the page that
                // is already selected.
                if (position == 0) {
                    radioGroup.check(R.id.publish);
                } else {
                    radioGroup.check(R.id.answers);
                }
            }
        });
    }

    private void setupToolbar() {
        findView(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View v) {
                Activity activity = getActivity();
                // getActivity can be null after the fragment is detached, so the click is ignored
                // then.
                if (activity != null) {
                    activity.onBackPressed();
                }

            }
        });
        ((TextView) findView(R.id.toolbar_title)).setText("快问");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen while logged out asks for a login
        // again.
        if (!AccountService.getInstance().isLoggedIn()) {
            AppSchedulers.requestLogin();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Only the publish button maps to page 0; any other checked id, including answers, goes to
        // page 1.
        if (checkedId == R.id.publish) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
    }

}
