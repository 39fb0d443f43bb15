/*
 * Hosts the main screen's four pages in a ViewPager with a matching TabLayout, and keeps the two
 * in step. Picking a tab moves the pager to the index stored in that tab's TabTag, and a page
 * change selects the tab whose id sits at that index in tabIds. Bus events that arrive while the
 * fragment is resumed and visible can start the open-ad launcher, update the coupon tab and novice
 * welfare, or attach a notice. Each time the fragment is resumed while visible, or shown, it
 * starts an online config fetch and an open-ad launch. The pager and tab references are dropped
 * when the root view is cleared.
 */
package com.veltadex.fanta.feature.main.view.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.OnlineConfig;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.config.OnlineConfigStore;
import com.veltadex.fanta.feature.main.event.CouponEvent;
import com.veltadex.fanta.feature.main.event.NoviceBannerEvent;
import com.veltadex.fanta.feature.main.event.NoviceWelfareEvent;
import com.veltadex.fanta.feature.main.home.CouponManager;
import com.veltadex.fanta.feature.main.home.MainPagerHelper;
import com.veltadex.fanta.feature.main.home.NoviceWelfareHelper;
import com.veltadex.fanta.feature.main.navigation.RedDotHelper;
import com.veltadex.fanta.feature.main.view.adapter.MainPagerAdapter;
import com.veltadex.fanta.feature.openad.launch.OpenAdLauncher;
import com.veltadex.fanta.feature.ordered.module.model.OrderedRefreshEvent;
import com.veltadex.fanta.feature.splash.event.SplashDoneEvent;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 首页 ViewPager
 */

public final class MainPagerFragment extends FDFragment {

    /**
     * Id of the tab that initView selects once the tabs are built; it is matched against each
     * tab's TabTag id.
     */
    @IdRes
    private int selectedTabId;

    private ViewPager viewPager;

    private TabLayout tabLayout;

    /**
     * Tab ids in page order, also passed to the adapter. A position here is the page index, and
     * tabIcons and tabTitles are read at the same position, so all three arrays must keep the same
     * order and length. For example, index 2 is the purchased tab, whose page also triggers the
     * ordered refresh event.
     */
    private final int[] tabIds = new int[]{
            R.id.tab_homepage,
            R.id.tab_category,
            R.id.tab_purchased,
            R.id.tab_me
    };

    private final int[] tabIcons = new int[]{
            R.drawable.icon_tab_homepage,
            R.drawable.icon_tab_category,
            R.drawable.icon_tab_ordered,
            R.drawable.icon_tab_me
    };

    private final String[] tabTitles = new String[]{
            "首页",
            "分类",
            "已购",
            "我的"
    };

    public static MainPagerFragment newInstance() {
        return new MainPagerFragment();
    }

    @Override
    protected void onRestoreState(final Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // The saved Bundle is not read for the tab, so selection restarts on the home tab after a
        // restore.
        selectedTabId = R.id.tab_homepage;
    }

    @Override
    protected void initData() {
        super.initData();
        // Each subscription is bound to the lifecycle and kept through addSubscription, and its
        // errors go to IgnoreThrowableAction. Every handler below acts only while the fragment is
        // resumed and visible, so an event that arrives while it is hidden does nothing here.
        addSubscription(bindLifecycle(RxBus.toObservable(CouponEvent.class))
                .subscribe(new CatchThrowableAction<CouponEvent>() {
                    @Override
                    public void accept(CouponEvent event) {
                        if (isResumed() && isVisible()) {
                            OpenAdLauncher.launch(MainPagerFragment.this, true);
                        }
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(SplashDoneEvent.class))
                .subscribe(new CatchThrowableAction<SplashDoneEvent>() {
                    @Override
                    public void accept(SplashDoneEvent splashDoneEvent) {
                        if (isResumed() && isVisible()) {
                            // After the splash finishes, the coupon tab is updated first, then the
                            // novice welfare display is requested for this fragment.
                            CouponManager.getInstance().updateCouponTab(false);
                            NoviceWelfareHelper.showNoviceWelfare(MainPagerFragment.this);
                        }
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(NoviceWelfareEvent.class))
                .subscribe(new CatchThrowableAction<NoviceWelfareEvent>() {
                    @Override
                    public void accept(NoviceWelfareEvent event) {
                        if (isResumed() && isVisible()) {
                            OpenAdLauncher.launch(MainPagerFragment.this, true);
                        }
                    }
                }, new IgnoreThrowableAction()));
        // 只处理 enabled 的事件
        addSubscription(bindLifecycle(RxBus.toObservable(NoviceBannerEvent.class))
                .filter(new Func1<NoviceBannerEvent, Boolean>() {
                    @Override
                    public Boolean call(NoviceBannerEvent event) {
                        return event.getEnabled();
                    }
                })
                .subscribe(new CatchThrowableAction<NoviceBannerEvent>() {
                    @Override
                    public void accept(NoviceBannerEvent event) {
                        if (isResumed() && isVisible()) {
                            MainPagerHelper.attachNotice(MainPagerFragment.this);
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void initView(@Nullable final Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // 初始化 ViewPager
        viewPager = (ViewPager) findView(R.id.view_pager);
        tabLayout = (TabLayout) findView(R.id.tab_layout);
        // Mirrors page changes onto the tab strip, with a range check on the position. selectTab
        // calls select() only on a tab that is not already selected, so when the tab listener
        // moves the pager back to the same page, the two callbacks stop there instead of looping.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position >= 0 && position < tabIds.length) {
                    selectTab(tabIds[position]);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A separate listener posts OrderedRefreshEvent whenever the purchased page, position 2,
        // becomes current, whether it was reached by a swipe or by the tab listener's
        // setCurrentItem.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position >= 0 && position < tabIds.length
                        && R.id.tab_purchased == tabIds[position]) {
                    RxBus.post(new OrderedRefreshEvent());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With four tabs the limit is 3, so the pager keeps all four pages instead of recreating
        // them on each switch.
        viewPager.setOffscreenPageLimit(tabIds.length - 1);
        viewPager.setAdapter(new MainPagerAdapter(getChildFragmentManager(), tabIds));
        // 初始化 TabLayout
        TabLayout.Tab tab;
        View itemView;
        ImageView imageIcon;
        TextView textText;
        // Builds one custom tab per id, taking the icon and title at the same index i. The TabTag
        // stores both the id and the index, so tab-to-page and id-to-tab lookups need no search
        // through the arrays.
        for (int i = 0; i < tabIds.length; i++) {
            tab = tabLayout.newTab();
            tab.setCustomView(R.layout.item_tab_main);
            itemView = tab.getCustomView();
            // When the tab has no custom view, it is still tagged and added, only without its icon
            // and title.
            if (null != itemView) {
                imageIcon = (ImageView) itemView.findViewById(R.id.image_view_icon);
                textText = (TextView) itemView.findViewById(R.id.text_view_text);
                imageIcon.setImageResource(tabIcons[i]);
                textText.setText(tabTitles[i]);
            }
            tab.setTag(new TabTag(tabIds[i], i));
            tabLayout.addTab(tab);
        }
        // A tab tap smooth-scrolls the pager to the stored index. The viewPager null check covers
        // callbacks that come after clearRootView has dropped the reference.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (null != tab) {
                    Object tag = tab.getTag();
                    if (tag instanceof TabTag && null != viewPager) {
                        viewPager.setCurrentItem(((TabTag) tag).getTabIndex(), true);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The tab listener is registered before this call, so if the chosen tab is not yet
        // selected, selecting it also moves the pager to its page. The red-dot helper is then
        // given this tab strip and refreshed.
        selectTab(selectedTabId);
        RedDotHelper.getInstance().setTabLayout(tabLayout).refresh();
    }

    /**
     * Selects the first tab whose TabTag id equals tabId, unless that tab is already selected. An
     * unknown id or a null tabLayout leaves the selection unchanged. For example,
     * selectTab(R.id.tab_me) selects the fourth tab, and through the tab listener the pager moves
     * to index 3.
     */
    public void selectTab(@IdRes int tabId) {
        if (null != tabLayout) {
            int tabCount = tabLayout.getTabCount();
            Object tag;
            for (int i = 0; i < tabCount; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (null != tab) {
                    tag = tab.getTag();
                    if (tag instanceof TabTag && ((TabTag) tag).getTabId() == tabId) {
                        if (!tab.isSelected()) {
                            tab.select();
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void clearRootView() {
        // After this runs, the null checks in selectTab and in the tab listener skip their work,
        // because the view references are gone.
        super.clearRootView();
        viewPager = null;
        tabLayout = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment that is resumed but not visible skips the fetch and the launch here.
        // onFragmentShow calls the same method.
        if (!isVisible()) {
            return;
        }
        fetchConfigAndLaunchOpenAd();
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        fetchConfigAndLaunchOpenAd();
    }

    /**
     * Starts the online config fetch and then calls the open-ad launcher with false, where the
     * event handlers pass true. The launch sits outside the fetch callback, so it is not tied to
     * the fetch's result.
     */
    private void fetchConfigAndLaunchOpenAd() {
        // 仅触发在线配置拉取，回调结果不使用
        OnlineConfigStore.fetchOnlineConfig(new Action1<OnlineConfig>() {
            @Override
            public void call(OnlineConfig onlineConfig) {

            }
        });
        OpenAdLauncher.launch(this, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_pager;
    }

    /**
     * Immutable tag attached to each tab. It pairs the tab's resource id with its page index so
     * the tab and page callbacks can translate in both directions.
     */
    private static final class TabTag {

        @IdRes
        private final int tabId;

        private final int tabIndex;

        TabTag(@IdRes int tabId, int tabIndex) {
            this.tabId = tabId;
            this.tabIndex = tabIndex;
        }

        @IdRes
        int getTabId() {
            return tabId;
        }

        int getTabIndex() {
            return tabIndex;
        }
    }
}
