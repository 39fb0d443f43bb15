/*
 * Shows a tabbed pager of goal categories under a collapsing app bar. The category list is fetched
 * from the goal service and gets a synthetic entry with a null id at its front. The result becomes
 * one custom tab per category plus a GoalTabPagerAdapter holding a copy of the list. The goalList
 * holder and the dataRefreshed flag survive recreation as JSON and a boolean in the saved bundle.
 * onRestoreState rebuilds them, initView redraws tabs from any restored categories, and onResume
 * fetches again only while dataRefreshed is false. Tab taps and page swipes are mirrored both
 * ways, and the app bar offset drives the title bar's fade.
 */
package com.veltadex.fanta.feature.goal.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.goal.GoalClient;
import com.veltadex.api.goal.model.Category2;
import com.veltadex.api.goal.service.GoalService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.goal.model.data.GoalCounter;
import com.veltadex.fanta.feature.goal.view.adapter.GoalTabPagerAdapter;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.TabReselectEvent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The fragment registers itself with the AppBarLayout in initView, so onOffsetChanged receives
 * every offset of the collapsing header.
 */
public final class GoalListPagerFragment extends FDFragment implements AppBarLayout.OnOffsetChangedListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView titleBarBg;
    private TextView titleText;
    private ImageView backButton;

    /**
     * Holds the last loaded categories. It is replaced in onRestoreState and filled in
     * onCategoriesLoaded, and onSaveState serializes it whole so tabs can be rebuilt without a
     * network call.
     */
    private GoalCounter goalList;

    /**
     * Set true only when the category request completes and false on its error. onResume reads it
     * to decide whether to fetch again, and it is saved across recreation.
     */
    private boolean dataRefreshed;

    public static GoalListPagerFragment newInstance(String fromCategory, Integer fromOrder) {
        // SensorsBundles.build packs the caller's category and order into the bundle that becomes
        // this fragment's arguments.
        final Bundle bundle = SensorsBundles.build(fromCategory, fromOrder);
        final GoalListPagerFragment fragment = new GoalListPagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onRestoreState(final Bundle bundle) {
        super.onRestoreState(bundle);

        // A null bundle means a fresh start: no cached categories, and the next onResume will load
        // them.
        if (bundle == null) {
            dataRefreshed = false;
            goalList = new GoalCounter();
        } else {
            // The keys read here must match the ones written in onSaveState; a missing flag
            // defaults to false, which triggers a reload.
            dataRefreshed = bundle.getBoolean("refresh-data-successfully-for-last-time", false);
            try {
                final Gson gson = new Gson();
                final String jsonString = bundle.getString("data-helper");
                final Type type = new TypeToken<GoalCounter>() { }.getType();
                // Missing or malformed JSON either throws, which is swallowed below, or yields
                // null. The finally block then guarantees goalList is non-null, so later code can
                // call getCategories without a check.
                goalList = gson.fromJson(jsonString, type);
            } catch (Exception e) {
                // Do nothing
            } finally {
                if (goalList == null) {
                    goalList = new GoalCounter();
                }
            }
        }

    }

    @Override
    protected void initView(@Nullable final Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        viewPager = findView(R.id.view_pager);
        tabLayout = findView(R.id.tab_layout);

        titleBarBg = findView(R.id.image_view_title_bar_bg);
        titleText = findView(R.id.toolbar_title_bg_transparent);
        titleText.setText("小目标列表");
        backButton = findView(R.id.toolbar_nav_bg_transparent);

        // addOnOffsetChangedListener registers this fragment as the listener; see onOffsetChanged
        // for the fade.
        final AppBarLayout uiAppBarLayout = findView(R.id.appBarLayout);
        uiAppBarLayout.addOnOffsetChangedListener(this);

        viewPager.setPageMarginDrawable(R.color.view_pager_page_margin_color_default);
        // Pages are separated by the default margin while swiping, filled with the margin colour.
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_page_margin_default));

        bindBackButton();

        // Keeps the tab strip in step with swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                if (tabLayout != null) {
                    final TabLayout.Tab currentTab = tabLayout.getTabAt(position);
                    // The isSelected check matters because selecting an already selected tab fires
                    // onTabReselected, which would post a reselect event that nobody asked for.
                    if (currentTab != null && !currentTab.isSelected()) {
                        currentTab.select();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // populateTabs adds tabs before it sets the adapter, and adding the first tab
                // selects it. This guard skips the page jump while no adapter exists yet.
                if (viewPager != null && viewPager.getAdapter() != null) {
                    viewPager.setCurrentItem(tab.getPosition(), true);
                }
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
                if (tab != null) {
                    tab.getPosition();
                    // Tags the event with this fragment's identity hash and the tab index, so
                    // subscribers can tell which pager and which page it came from.
                    RxBus.post(new TabReselectEvent(getIdentityHash(), tab.getPosition()));
                }
            }
        });

        // Restored categories rebuild the tabs at once. On a fresh start the list is empty, and
        // the tabs wait for loadCategories.
        if (!ListUtils.isEmpty(goalList.getCategories())) {
            populateTabs(goalList.getCategories());
        }

    }

    protected PagerAdapter createPagerAdapter(@NonNull final List<Category2> categories) {
        // The list is copied, so later changes to the caller's list do not reach the adapter.
        // Subclasses may override this to supply a different adapter.
        return new GoalTabPagerAdapter(getChildFragmentManager(), new ArrayList<>(categories));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when the last category load did not complete. onTick then calls
        // loadCategories.
        if (!dataRefreshed) {
            // Observable.timer emits on RxJava's computation scheduler by default, so
            // loadCategories is started from there after a zero delay rather than inline in
            // onResume.
            addSubscription(
                    bindLifecycle(
                            Observable.timer(0L, TimeUnit.MILLISECONDS)
                    ).subscribe(
                            new Action1() {
                                @Override
                                public void call(Object o) {
                                    onTick((Long) o);
                                }

                                public void onTick(final Long along) {
                                    loadCategories();
                                }
                            },
                            new Action1() {
                                @Override
                                public void call(Object o) {
                                    onError((Throwable) o);
                                }

                                public void onError(Throwable e) {
                                }
                            }
                    )
            );
        }
    }

    /**
     * Runs the request on the io scheduler, maps the result to a cleaned list with the synthetic
     * first entry, and sets dataRefreshed from the error or completion signal. It then hands the
     * list to the tabs, while a failure goes to ToastHttpErrorHandler. Each call starts its own
     * request, and each success rebuilds all tabs from scratch.
     */
    public void loadCategories() {
        addSubscription(
                // 获取细分类列表
                bindLifecycle(
                        GoalClient.getInstance().createService(GoalService.class)
                                .listCategories(
                                        null,
                                        null,
                                        null,
                                        null
                                )
                                .subscribeOn(Schedulers.io())
                ).map(
                        // 添加一个都要分类
                        new Func1<List<Category2>, List<Category2>>() {
                            @Override
                            public List<Category2> call(List<Category2> category2s) {
                                // Null entries from the server are dropped. A null or empty
                                // response still yields a one-item list, so the tabs always get at
                                // least the synthetic entry.
                                final List<Category2> addAllCategories = new ArrayList<>();
                                if (!ListUtils.isEmpty(category2s)) {
                                    for (Category2 category2 : category2s) {
                                        if (category2 != null) {
                                            addAllCategories.add(category2);
                                        }
                                    }
                                }
                                final Category2 allGoalsCategory = new Category2();
                                allGoalsCategory.setCategoryId(null);
                                allGoalsCategory.setName("都要");
                                // Inserting at index 0 puts the synthetic entry first; for
                                // example, server list [A, B] becomes [synthetic, A, B]. Its name
                                // is the same literal GoalSimpleViewHolder sends as from_category.
                                addAllCategories.add(0, allGoalsCategory);
                                return addAllCategories;
                            }
                        }
                ).doOnError(
                        new Action1() {
                            @Override
                            public void call(Object o) {
                                onError((Throwable) o);
                            }

                            public void onError(Throwable throwable) {
                                // Leaving the flag false makes the next onResume retry the load.
                                dataRefreshed = false;
                            }
                        }
                ).doOnCompleted(
                        new Action0() {
                            @Override
                            public void call() {
                                // doOnCompleted runs after the list has reached
                                // onCategoriesLoaded, so the flag marks a load that was delivered
                                // in full.
                                dataRefreshed = true;
                            }
                        }
                ).subscribe(
                        new Action1() {
                            @Override
                            public void call(Object o) {
                                onCategoriesLoaded((List) o);
                            }

                            public void onCategoriesLoaded(List<Category2> category2s) {
                                // Stores the list for onSaveState, rebuilds the tabs and adapter,
                                // then selects tab 0 so the synthetic entry's page is shown.
                                if (goalList != null) {
                                    goalList.setCategories(category2s);
                                    if (!ListUtils.isEmpty(category2s)) {
                                        populateTabs(category2s);
                                        final TabLayout.Tab firstTab = tabLayout.getTabAt(0);
                                        firstTab.select();
                                    }
                                }
                            }
                        },
                        new ToastHttpErrorHandler(this)
                )
        );

    }

    /**
     * Tab i and adapter page i come from the same list index, which lets onPageSelected and
     * onTabSelected map positions one to one. Removing all tabs first lets a reload run again
     * without duplicate tabs.
     */
    private void populateTabs(final List<Category2> categories) {
        tabLayout.removeAllTabs();
        for (int position = 0; position < categories.size(); position++) {
            final Category2 category = categories.get(position);
            final TabLayout.Tab tab = tabLayout.newTab();
            // Each tab inflates item_tab_goal_list and shows the category name in its
            // text_view_text.
            tab.setCustomView(R.layout.item_tab_goal_list);
            final View customView = tab.getCustomView();
            if (customView != null) {
                final TextView textView = (TextView) customView.findViewById(R.id.text_view_text);
                textView.setText(category.getName());
            }
            tabLayout.addTab(tab);
        }
        final PagerAdapter pagerAdapter = createPagerAdapter(categories);
        viewPager.setAdapter(pagerAdapter);
    }

    private void bindBackButton() {
        // The back button is registered for exposure tracking with the fragment's referrerTracker
        // before its click is wired to goBack.
        ExposureEvents.trackView(backButton, referrerTracker);
        backButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(final int i, final View view) {
                goBack();
            }
        });
    }

    @Override
    public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
        // AppBarLayout reports 0 when the header is fully expanded and negative values as it
        // collapses. When fully expanded, the title background and text are hidden and the white
        // back icon is used.
        if (verticalOffset >= 0) {
            titleBarBg.setAlpha(0.0f);
            backButton.setImageResource(R.drawable.back_white);
            titleText.setAlpha(0);
        } else {
            final int totalScrollRange = appBarLayout.getTotalScrollRange();
            // Alpha is the fraction collapsed, capped at 1. With totalScrollRange 400, offset -100
            // gives 0.25 and offset -400 or beyond gives 1. A zero range with a negative offset
            // takes the capped branch, so the division never runs with zero.
            final float alpha = -verticalOffset >= totalScrollRange ? 1.0f : (-verticalOffset) * 1.0f / appBarLayout.getTotalScrollRange();
            titleBarBg.setAlpha(alpha);
            // Any amount of collapse switches to the regular back icon.
            backButton.setImageResource(R.drawable.icon_back);
            titleText.setAlpha(alpha);
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout must provide every id looked up in initView.
        return R.layout.fragment_goal_list_pager;
    }

    @Override
    protected void onSaveState(final Bundle outState) {
        super.onSaveState(outState);
        final Gson gson = new Gson();
        // Goal data is stored as Gson JSON, so GoalCounter and Category2 must stay serializable by
        // Gson for onRestoreState to read them back.
        outState.putBoolean("refresh-data-successfully-for-last-time", dataRefreshed);
        outState.putString("data-helper", gson.toJson(goalList));
    }

    @Override
    protected void clearRootView() {
        // These references are dropped after the base class clears the root view. The page and tab
        // listeners check the fields for null before using them.
        super.clearRootView();
        viewPager = null;
        tabLayout = null;
    }
}
