/*
 * Shows goal details in two linked ViewPagers, a strip of goal names and a pager of detail pages,
 * both backed by one shared GoalCardList. onRestoreState reads the goal id from the arguments and
 * creates the list or restores it from saved Gson state; initView relies on that list already
 * being set when it builds both adapters. loadGoals fills the list on resume until one load
 * completes, and onSaveState writes the list and that flag back out. Selecting a page in either
 * pager moves the other pager and records the selected index. Bus events for joining or leaving a
 * goal flip that goal's joined flag and redraw the names. View references are nulled in
 * clearRootView and the list in releaseResources, so every callback checks for null first.
 */
package com.veltadex.fanta.feature.goal.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.goal.GoalClient;
import com.veltadex.api.goal.service.GoalService;
import com.veltadex.api.goal.model.Goal;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.goal.model.data.GoalCardList;
import com.veltadex.fanta.feature.goal.model.entity.GoalId;
import com.veltadex.fanta.feature.goal.model.entity.GoalKey;
import com.veltadex.fanta.feature.goal.view.adapter.GoalDetailPagerAdapter;
import com.veltadex.fanta.feature.goal.view.adapter.GoalNamePagerAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class GoalDetailPagerFragment extends FDFragment {

    /**
     * Starts from the tracking arguments built by SensorsBundles and adds the goal id under
     * "goal-id", which onRestoreState reads back to choose the page shown first.
     */
    public static GoalDetailPagerFragment newInstance(@NonNull final String goalId, final String fromName, final Integer order, final String category) {
        final Bundle arguments = SensorsBundles.build(fromName, order, category);
        arguments.putString("goal-id", goalId);
        final GoalDetailPagerFragment fragment = new GoalDetailPagerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private String goalId;
    /**
     * True only after a loadGoals call has completed. It is saved with the state, so a restored
     * fragment whose last load completed skips the reload in onResume.
     */
    private boolean refreshSucceeded;

    /**
     * The same instance is handed to both adapters, so a change made here shows in both pagers
     * once they are refreshed.
     */
    private GoalCardList goalCardList;

    private ViewPager goalNameViewPager;
    private GoalNamePagerAdapter goalNameAdapter;

    private ViewPager goalDetailViewPager;
    private GoalDetailPagerAdapter goalDetailAdapter;

    @Override
    protected void onRestoreState(final Bundle stateToRestore) {
        super.onRestoreState(stateToRestore);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            goalId = arguments.getString("goal-id");
        } else {
            goalId = null;
        }
        // With no saved state this is a first start: the list begins empty and the flag stays
        // false, so onResume triggers a load.
        if (stateToRestore == null) {
            refreshSucceeded = false;
            goalCardList = new GoalCardList();
        } else {
            refreshSucceeded = stateToRestore.getBoolean("refresh-data-successfully-for-last-time", false);
            try {
                final Gson gson = new Gson();
                final Type type = new TypeToken<GoalCardList>() {
                }.getType();
                // Reads the JSON that onSaveState wrote under "data-helper". If parsing throws or
                // yields no list, the finally block installs an empty list, so later code can
                // count on a non-null list.
                goalCardList = gson.fromJson(stateToRestore.getString("data-helper"), type);
            } catch (Exception e) {
                // a broken saved state falls back to a fresh helper below
            } finally {
                if (goalCardList == null) {
                    goalCardList = new GoalCardList();
                }
            }
        }
    }

    @Override
    protected void initData() {
        // GoalKey events mark a goal as joined and GoalId events mark it as left. GoalListFragment
        // posts these after its join and leave calls succeed. Only the names pager is redrawn.
        addSubscription(bindLifecycle(RxBus
                .toObservable(GoalKey.class))
                .subscribe(new Action1<GoalKey>() {
                    @Override
                    public void call(final GoalKey goalKey) {
                        // The list is null after releaseResources, and events that arrive then are
                        // dropped.
                        if (goalCardList != null) {
                            goalCardList.setGoalJoined(goalKey.getGoalId(), true);
                            goalCardList.setDataChanged(true);
                            refreshGoalNames();
                        }
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus
                .toObservable(GoalId.class))
                .subscribe(new Action1<GoalId>() {
                    @Override
                    public void call(final GoalId goalKitId) {
                        if (goalCardList != null) {
                            goalCardList.setGoalJoined(goalKitId.getGoalId(), false);
                            goalCardList.setDataChanged(true);
                            refreshGoalNames();
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void initView(@Nullable final Bundle rootViewState) {
        super.initView(rootViewState);
        setTitle("小目标详情");
        goalNameViewPager = (ViewPager) findView(R.id.view_pager_goal_name);
        goalDetailViewPager = (ViewPager) findView(R.id.view_pager_goal_detail);

        // Both adapters share the goalCardList that onRestoreState created, so onRestoreState must
        // run before this method.
        goalNameAdapter = new GoalNamePagerAdapter(goalCardList, tracker);
        goalNameViewPager.setAdapter(goalNameAdapter);
        goalNameViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (goalDetailViewPager != null) {
                    // Keeps the detail pager on the same index as the name strip. The detail
                    // pager's listener then asks for the page that is already current, and
                    // ViewPager does not dispatch onPageSelected again for it, so the two
                    // listeners do not loop.
                    goalDetailViewPager.setCurrentItem(position, true);
                }
                onGoalPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        goalDetailAdapter = new GoalDetailPagerAdapter(getChildFragmentManager(), goalCardList, tracker);
        goalDetailViewPager.setAdapter(goalDetailAdapter);
        goalDetailViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (goalNameViewPager != null) {
                    goalNameViewPager.setCurrentItem(position, true);
                }
                onGoalPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Opens at the goal passed to newInstance. On a first start the list is still empty here,
        // so loadGoals repeats this positioning once the data arrives.
        goalNameViewPager.setCurrentItem(goalCardList.indexOfGoal(goalId));
    }

    /**
     * The guard covers bus events or network results that arrive after clearRootView has dropped
     * the view.
     */
    private void refreshGoalNames() {
        if (goalNameViewPager != null && goalNameAdapter != null) {
            goalNameAdapter.refresh();
        }
    }

    private void refreshGoalDetails() {
        if (goalDetailViewPager != null && goalDetailAdapter != null) {
            goalDetailAdapter.refresh();
        }
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        goalNameViewPager = null;
        goalNameAdapter = null;
        goalDetailViewPager = null;
        goalDetailAdapter = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goal_detail_pager;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!refreshSucceeded) {
            // Defers loadGoals through a zero-delay timer bound to the lifecycle, so the load does
            // not run inside onResume itself.
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(final Long aLong) {
                            loadGoals();
                        }
                    }, new IgnoreThrowableAction())
            );
        }
    }

    /**
     * Fetches goals with no filters and removes null entries. For example, a response of [A, null,
     * B] becomes [A, B], and a response that ListUtils reports as empty becomes an empty list. The
     * flag turns true only on completion and false on error, and errors are shown through
     * ToastHttpErrorHandler.
     */
    public void loadGoals() {
        addSubscription(bindLifecycle(
                GoalClient.getInstance()
                        .createService(GoalService.class)
                        .listGoals(null, null, null, null, null, null)
                        .subscribeOn(Schedulers.io())
        ).map(new Func1<List<Goal>, List<Goal>>() {
            @Override
            public List<Goal> call(final List<Goal> goals) {
                final List<Goal> result = new ArrayList<>();
                if (!ListUtils.isEmpty(goals)) {
                    for (Goal goal : goals) {
                        if (goal != null) {
                            result.add(goal);
                        }
                    }
                }
                return result;
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                refreshSucceeded = false;
            }
        }).doOnCompleted(new Action0() {
            @Override
            public void call() {
                refreshSucceeded = true;
            }
        }).subscribe(new Action1<List<Goal>>() {
            @Override
            public void call(final List<Goal> goals) {
                if (goalCardList != null) {
                    goalCardList.setGoals(goals);
                    refreshGoalNames();
                    refreshGoalDetails();
                    if (goalNameViewPager != null) {
                        // Positions the pager on the requested goal again, because its index can
                        // change when the list is replaced.
                        goalNameViewPager.setCurrentItem(goalCardList.indexOfGoal(goalId));
                    }
                }
            }
        }, new ToastHttpErrorHandler(this)));
    }

    /**
     * Stores the index in the shared list and redraws only the names pager. The detail pages are
     * not refreshed here.
     */
    private void onGoalPageSelected(final int selectedIndex) {
        if (goalCardList != null) {
            goalCardList.setSelectedIndex(selectedIndex);
            refreshGoalNames();
        }
    }

    @Override
    protected void onSaveState(final Bundle stateToSave) {
        // Writes the flag and the JSON list under the same keys onRestoreState reads back.
        super.onSaveState(stateToSave);
        Gson gson = new Gson();
        stateToSave.putBoolean("refresh-data-successfully-for-last-time", refreshSucceeded);
        stateToSave.putString("data-helper", gson.toJson(goalCardList));
    }

    @Override
    protected void releaseResources() {
        // After this, each callback that checks goalCardList for null does nothing.
        super.releaseResources();
        if (goalCardList != null) {
            goalCardList.clear();
            goalCardList = null;
        }
    }

}
