/*
 * A two-tab discovery screen in which a RadioGroup and a ViewPager are kept in sync both ways.
 * radioButtonIds maps each tab index to its radio button id. Each direction removes the other
 * widget's listener while it updates that widget, so a change does not bounce back and forth.
 * Visibility changes are forwarded to the current page and also drive analytics tracking and a
 * one-time follow promotion dialog.
 */
package com.veltadex.fanta.feature.discovery.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.veltadex.api.people.model.Respondent;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.common.Refreshable;
import com.veltadex.fanta.feature.discovery.adapter.DiscoveryPagerAdapter;
import com.veltadex.fanta.feature.history.dialog.FollowPromotionDialog;
import com.veltadex.fanta.feature.search.view.fragment.SearchFragment;
import com.veltadex.fanta.service.AccountService;

import java.util.List;

import retrofit2.Response;

import rx.Subscriber;

/**
 * 发现页面
 */
public final class DiscoveryFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, Refreshable {

    /**
     * The array order defines the page order: the button at index i selects page i, and the same
     * array is handed to the pager adapter.
     */
    private static final int[] radioButtonIds = new int[]{
            R.id.radio_button_people,
            R.id.radio_button_question,
    };

    private int checkedId;
    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private DiscoveryPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to the people tab; an id given in "param_checked_id" replaces the default only
        // if it matches one of radioButtonIds, and -1 stands for no id supplied.
        checkedId = R.id.radio_button_people;
        final Bundle arguments = getArguments();
        if (arguments != null) {
            final int id = arguments.getInt("param_checked_id", -1);
            if (id != -1) {
                for (int radioButtonId : radioButtonIds) {
                    if (id == radioButtonId) {
                        checkedId = id;
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_discovery;
    }

    @Override
    protected void initViews() {
        radioGroup = (RadioGroup) findViewById(R.id.radio_group_discovery);
        radioGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.image_view_search).setOnClickListener(this);
        pagerAdapter = new DiscoveryPagerAdapter(getChildFragmentManager(), radioButtonIds);
        viewPager = (ViewPager) findViewById(R.id.view_pager_hot);
        // Clearing the listeners first keeps this fragment from being registered twice if
        // initViews runs again.
        viewPager.clearOnPageChangeListeners();
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_hot));
        // A limit of length − 1, which is 1 here, keeps every page alive when it goes off screen.
        viewPager.setOffscreenPageLimit(radioButtonIds.length - 1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // This runs after the adapter is set, so the resulting onCheckedChanged can move the pager
        // to the matching page.
        radioGroup.check(checkedId);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Looks up the index of the checked id; for example, the question button maps to index 1.
        // The page at that index is then told that it is visible.
        for (int i = 0; i < radioButtonIds.length; ++i) {
            if (checkedId == radioButtonIds[i]) {
                viewPager.clearOnPageChangeListeners();//先解除 OnPageChangeListener，避免切换页面时触发回调
                viewPager.setCurrentItem(i, false);
                viewPager.addOnPageChangeListener(this);
                final Fragment fragment = pagerAdapter.getFragment(i);
                if (fragment instanceof Refreshable) {
                    ((Refreshable) fragment).onVisibilityChanged(true);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The click is handled only when ClickGuard.isValidClick() returns true.
        if (ClickGuard.isValidClick()) {
            switch (view.getId()) {
                case R.id.image_view_search: {
                    SearchFragment.newInstance("专辑").open();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The bounds check protects the array lookup, but the page fragment is notified even when
        // position falls outside the array.
        if (position < radioButtonIds.length) {
            radioGroup.setOnCheckedChangeListener(null);//先解除 OnCheckedChangeListener，避免选中时触发回调
            radioGroup.check(radioButtonIds[position]);
            radioGroup.setOnCheckedChangeListener(this);
        }
        final Fragment fragment = pagerAdapter.getFragment(position);
        if (fragment instanceof Refreshable) {
            ((Refreshable) fragment).onVisibilityChanged(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        // The event is tracked on every call, whatever isVisibleToUser is, and showFollowPromotion
        // also runs either way.
        Analytics.getInstance().trackEvent(getActivity(), "找人页浏览");
        final Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (fragment instanceof Refreshable) {
            ((Refreshable) fragment).onVisibilityChanged(isVisibleToUser);
        }
        showFollowPromotion();
    }

    /**
     * Shows the promotion at most once: only when the preference is unset or true, the user is
     * logged in, and the first page of followings comes back successful and empty. The flag is
     * cleared before the dialog is shown, and request errors are ignored.
     */
    private void showFollowPromotion() {
        if (!PreferenceStore.getInstance().getBoolean("need_follow_promotion", true)) return;
        if (!AccountService.getInstance().isLoggedIn()) return;
        bindToLifecycle(AccountService.getInstance().getFollowings(0)).subscribe(new Subscriber<Response<List<Respondent>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Response<List<Respondent>> listResponse) {
                if (listResponse.isSuccessful()) {
                    final List<Respondent> respondents = listResponse.body();
                    if (respondents == null || respondents.size() == 0) {
                        // The check guards against a response that arrives after the fragment is
                        // gone, since the dialog needs a live activity fragment manager.
                        if (activity != null && !destroyed) {
                            PreferenceStore.getInstance().putBoolean("need_follow_promotion", false);
                            FollowPromotionDialog.newInstance("发现").show(activity.getSupportFragmentManager(), "FollowPromotionDialog");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
