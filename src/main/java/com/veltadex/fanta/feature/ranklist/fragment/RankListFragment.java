/*
 * Hosts a two-page ViewPager, with the question list at index 0 and an empty TalkDetailFragment at
 * index 1. The pager is kept in step with a two-button RadioGroup in both directions. Checking a
 * button moves the pager without animation. Selecting a page checks the matching button, reloads
 * the page if it is Refreshable, and sends an analytics event for pages 0 and 1.
 */
package com.veltadex.fanta.feature.ranklist.fragment;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.common.Refreshable;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.config.ApiHostConfig;
import com.veltadex.fanta.feature.ranklist.adapter.RankPagerAdapter;
import com.veltadex.fanta.feature.search.view.fragment.SearchFragment;
import com.veltadex.fanta.feature.talk.fragment.TalkDetailFragment;

import java.util.ArrayList;
import java.util.List;

public final class RankListFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * The order of this list fixes the indices used by onCheckedChanged and onPageSelected: 0 is
     * the question list and 1 is the talk page.
     */
    private List<BaseFragment> fragments;
    private ViewPager viewPager;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rank_list;
    }

    @Override
    protected void initViews() {
        final RadioGroup radioGroup = (RadioGroup) findView(R.id.radio_group_rank);
        radioGroup.setOnCheckedChangeListener(this);

        findView(R.id.image_view_search).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                SearchFragment.newInstance("\u70ed\u95e8").show();
            }
        });

        initFragments();

        // The first button's label follows the same limited-free flag that QuestionListFragment
        // reads to choose its endpoint.
        if (ApiHostConfig.isLimitedFreeMode()) {
            ((RadioButton) findView(R.id.radio_button_question)).setText("\u9650\u514d");
        } else {
            ((RadioButton) findView(R.id.radio_button_question)).setText("\u95ee\u9898\u699c");
        }

        viewPager = (ViewPager) findView(R.id.view_pager_rank);
        // initFragments must run before this line, because the pager adapter is built from the
        // fragments list.
        viewPager.setAdapter(new RankPagerAdapter(getChildFragmentManager(), fragments));
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_hot));
        // Removes any listeners already on the pager, so only the one added below handles page
        // changes.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                String label = null;
                // Sync the radio group without re-triggering onCheckedChanged
                if (position == 0) {
                    radioGroup.setOnCheckedChangeListener(null);
                    radioGroup.check(R.id.radio_button_question);
                    radioGroup.setOnCheckedChangeListener(RankListFragment.this);
                    label = "\u95ee\u9898\u699c\u6d4f\u89c8";
                } else if (position == 1) {
                    radioGroup.setOnCheckedChangeListener(null);
                    radioGroup.check(R.id.radio_button_discuss);
                    radioGroup.setOnCheckedChangeListener(RankListFragment.this);
                    label = "\u8ba8\u8bba\u9875\u6d4f\u89c8";
                }
                // Every page selection reloads a Refreshable page. QuestionListFragment ignores
                // the force flag and refetches, so swiping back to page 0 always triggers a new
                // request.
                if (fragments.get(position) instanceof Refreshable) {
                    ((Refreshable) fragments.get(position)).reload(true);
                }
                // label stays null for any position other than 0 or 1, so no event is sent for
                // those.
                if (!TextUtils.isEmpty(label)) {
                    Analytics.getInstance().trackEvent(label);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // This may call onCheckedChanged, which relies on viewPager having been assigned above.
        radioGroup.check(R.id.radio_button_question);
        viewPager.setCurrentItem(0, false);

        // Sends the first page's view event here, with the same label onPageSelected uses for
        // position 0.
        Analytics.getInstance().trackEvent("\u95ee\u9898\u699c\u6d4f\u89c8");
    }

    private void initFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.add(QuestionListFragment.newInstance());
        fragments.add(TalkDetailFragment.newEmptyInstance());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two buttons are ignored, and the pager stays where it is.
        switch (checkedId) {
            case R.id.radio_button_question:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.radio_button_discuss:
                viewPager.setCurrentItem(1, false);
                break;
        }
    }
}
