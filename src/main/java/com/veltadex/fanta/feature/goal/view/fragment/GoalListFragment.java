/*
 * Lists goals in a swipe-refresh RecyclerView, optionally narrowed to one tab id taken from the
 * arguments, and sends join and leave requests to the goal service. A shared GoalNameSelector
 * holds the goals and their joined flags. onRestoreState creates it or restores it from Gson
 * state, createGoalAdapter hands it to the adapter, loadGoals fills it on each refresh, and
 * onSaveState saves it. Bus events drive the rest: login and logout reload the list, a matching
 * tab reselect scrolls to the top, and events carrying this fragment's identity hash start a join
 * or leave call. GoalKey and GoalId events flip a goal's joined flag. Successful joins and leaves
 * post those same events, so other listeners stay in step.
 */
package com.veltadex.fanta.feature.goal.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.goal.GoalClient;
import com.veltadex.api.goal.service.GoalService;
import com.veltadex.api.goal.model.Goal;
import com.veltadex.api.goal.model.StatusResult;
import com.veltadex.api.goal.model.EmptyResult;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.event.TabReselectEvent;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.goal.model.data.GoalNameSelector;
import com.veltadex.fanta.feature.goal.model.entity.GoalBecomeMineEvent;
import com.veltadex.fanta.feature.goal.model.entity.GoalId;
import com.veltadex.fanta.feature.goal.model.entity.GoalKey;
import com.veltadex.fanta.feature.goal.model.entity.GoalTab;
import com.veltadex.fanta.feature.goal.view.adapter.GoalListAdapter;

import java.lang.reflect.Type;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class GoalListFragment extends FDSwipeRefreshListFragment {

    /**
     * 构建一个全部小目标列表页
     */
    public static GoalListFragment newInstance(
            final Integer tabId,
            final String fromCategory
    ) {
        // Only the category goes into the tracking arguments. tab_id is stored only when it is
        // given, so onRestoreState can use containsKey to tell "no tab" apart from tab 0.
        final Bundle bundle = SensorsBundles.build(null, null, fromCategory);
        if (tabId != null) {
            bundle.putInt("tab_id", tabId);
        }
        final GoalListFragment fragment = new GoalListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Null means the list is unfiltered. Otherwise toTabIdString turns the value into the tab
     * argument for listGoals.
     */
    private Integer tabId;

    private GoalNameSelector goalNameSelector;
    /**
     * True only after a loadGoals call has completed. It is saved with the state, and onResume
     * refreshes while it is false.
     */
    private boolean refreshSucceeded;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createGoalAdapter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tracker.setHaveTrackedAppViewScreen(false);
            tracker.setScreenInfo("小目标", "全部小目标列表");
            tracker.trackAppViewScreen();
        } else {
            tracker.setHaveTrackedAppViewScreen(true);
            tracker.setScreenInfo("小目标", "全部小目标列表");
            tracker.trackAppViewScreen();
        }
    }

    protected GoalListAdapter createGoalAdapter() {
        // The boolean tells the adapter whether the list is unfiltered. The identity hash is the
        // same value the filters in initData compare incoming events against.
        return new GoalListAdapter(isTabIdNull(tabId), goalNameSelector, getIdentityHash(), tracker);
    }

    @Override
    protected void initData() {
        //登录
        addSubscription(bindLifecycle(RxBus
                .toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(final LoginEvent loginEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        //登出
        addSubscription(bindLifecycle(RxBus
                .toObservable(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(final LogoutEvent loginEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        //点击当前Tab时滚动列表
        addSubscription(bindLifecycle(RxBus
                .toObservable(TabReselectEvent.class))
                .filter(new Func1<TabReselectEvent, Boolean>() {
                    @Override
                    public Boolean call(final TabReselectEvent tabReselectEvent) {
                        // Handles only reselects meant for this list. The parent fragment must
                        // itself be a GoalListFragment with the event's identity hash, and the
                        // event's tab id must match. An instance whose parent is not a
                        // GoalListFragment never scrolls.
                        final Fragment parent = getParentFragment();
                        return ((parent instanceof GoalListFragment)
                                && tabReselectEvent.getIdentityHash() == ((GoalListFragment) parent).getIdentityHash()
                                && tabReselectEvent.getTabId() == tabId);
                    }
                })
                .subscribe(new Action1<TabReselectEvent>() {
                    @Override
                    public void call(final TabReselectEvent tabReselectEvent) {
                        if (recyclerView != null) {
                            recyclerView.scrollToPosition(0);
                        }
                    }
                }, new IgnoreThrowableAction()));
        //小目标 成为我的目标
        addSubscription(bindLifecycle(RxBus
                .toObservable(GoalBecomeMineEvent.class))
                .filter(new Func1<GoalBecomeMineEvent, Boolean>() {
                    @Override
                    public Boolean call(final GoalBecomeMineEvent goalBecomeMineEvent) {
                        // Ignores events stamped with another instance's hash, so each join
                        // request is sent by one list only, even when several lists are alive.
                        return (getIdentityHash() == goalBecomeMineEvent.getIdentityHash());
                    }
                })
                .subscribe(new Action1<GoalBecomeMineEvent>() {
                    @Override
                    public void call(final GoalBecomeMineEvent goalBecomeMineEvent) {
                        joinGoal(goalBecomeMineEvent.getGoalId());
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus
                .toObservable(GoalTab.class))
                .filter(new Func1<GoalTab, Boolean>() {
                    @Override
                    public Boolean call(final GoalTab goalTab) {
                        // GoalTab's count carries the identity hash that is matched here, and its
                        // title carries the goal identifier that is passed to leaveGoal.
                        return (getIdentityHash() == goalTab.getCount());
                    }
                })
                .subscribe(new Action1<GoalTab>() {
                    @Override
                    public void call(final GoalTab goalTab) {
                        leaveGoal(goalTab.getTitle());
                    }
                }, new IgnoreThrowableAction()));
        // This also receives the GoalKey that joinGoal posts on success, so the joined flag is set
        // there and again here. The GoalId handler below does the same for leaveGoal.
        addSubscription(bindLifecycle(RxBus
                .toObservable(GoalKey.class))
                .subscribe(new Action1<GoalKey>() {
                    @Override
                    public void call(final GoalKey goalKey) {
                        /**
                         * 小目标参加状态修改
                         * */
                        goalNameSelector.setGoalJoined(goalKey.getGoalId(), true);
                        refreshList();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus
                .toObservable(GoalId.class))
                .subscribe(new Action1<GoalId>() {
                    @Override
                    public void call(final GoalId goalKitId) {
                        /**
                         * 小目标参加状态修改
                         * */
                        goalNameSelector.setGoalJoined(goalKitId.getGoalId(), false);
                        refreshList();
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void initView(@Nullable Bundle rootViewState) {
        super.initView(rootViewState);
    }

    @Override
    protected void onRestoreState(final Bundle stateToRestore) {
        super.onRestoreState(stateToRestore);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getInt returns 0 for a missing key, so containsKey is needed to keep null
            // distinct from tab 0.
            if (arguments.containsKey("tab_id")) {
                tabId = arguments.getInt("tab_id");
            } else {
                tabId = null;
            }
        } else {
            tabId = null;
        }
        if (stateToRestore == null) {
            // On a first start the load mode is "refresh", the flag is false so onResume loads,
            // and the selector begins empty.
            setLoadMode("refresh");
            refreshSucceeded = false;
            goalNameSelector = new GoalNameSelector();
        } else {
            final Gson gson = new Gson();
            setLoadMode(stateToRestore.getString("mode", "refresh"));
            refreshSucceeded = stateToRestore.getBoolean("refresh-data-successfully-for-last-time", false);
            // Restores the tracker's already-tracked flag that onSaveState stored.
            tracker.setHaveTrackedAppViewScreen(stateToRestore.getBoolean("have-tracked-app-view-screen", false));
            try {
                final Type type = new TypeToken<GoalNameSelector>() {
                }.getType();
                // Reads the JSON written under "data-helper". If parsing throws or yields no
                // selector, the finally block installs an empty one, so later code can count on a
                // non-null selector.
                goalNameSelector = gson.fromJson(stateToRestore.getString("data-helper"), type);
            } catch (Exception e) {
                // a broken saved state falls back to a fresh selector below
            } finally {
                if (goalNameSelector == null) {
                    goalNameSelector = new GoalNameSelector();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!refreshSucceeded) {
            // Starts a refresh while no load has completed yet, either on first start or when the
            // last saved state recorded a failure.
            refresh();
        }
    }

    /**
     * Sends the join request for the given goal identifier. Only on success does it post GoalKey
     * and mark the goal as joined. On failure a toast is shown and the flags stay as they were.
     */
    private void joinGoal(final String goalName) {
        addSubscription(bindLifecycle(
                GoalClient.getInstance()
                        .createService(GoalService.class)
                        .joinGoal(null, goalName)
                        .subscribeOn(Schedulers.io())
        ).subscribe(new Action1<StatusResult>() {
            @Override
            public void call(StatusResult status) {
                RxBus.post(new GoalKey(goalName));
                if (goalNameSelector != null) {
                    goalNameSelector.setGoalJoined(goalName, true);
                    refreshList();
                }
            }
        }, new ToastHttpErrorHandler(this)));
    }

    /**
     * Works like joinGoal: it calls leaveGoal, and only on success posts GoalId and clears the
     * joined flag.
     */
    private void leaveGoal(final String goalName) {
        addSubscription(bindLifecycle(
                GoalClient.getInstance()
                        .createService(GoalService.class)
                        .leaveGoal(null, goalName)
                        .subscribeOn(Schedulers.io())
        ).subscribe(new Action1<EmptyResult>() {
            @Override
            public void call(EmptyResult result) {
                RxBus.post(new GoalId(goalName));
                if (goalNameSelector != null) {
                    goalNameSelector.setGoalJoined(goalName, false);
                    refreshList();
                }
            }
        }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected void onRefreshStart() {
        loadGoals();
    }

    public void loadGoals() {
        // Fetches the goals for this tab, or all goals when tabId is null. doAfterTerminate stops
        // the loading indicator after both success and error. Completion sets both success flags
        // to true, and an error sets them to false and shows a toast.
        addSubscription(bindLifecycle(
                GoalClient.getInstance()
                        .createService(GoalService.class)
                        .listGoals(null, toTabIdString(tabId), null, null, null, null)
                        .subscribeOn(Schedulers.io())
        ).doAfterTerminate(new Action0() {
            @Override
            public void call() {
                stopLoading();
            }
        }).doOnCompleted(new Action0() {
            @Override
            public void call() {
                refreshSucceeded = true;
                setRequestSuccess(true);
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                refreshSucceeded = false;
                setRequestSuccess(false);
            }
        }).subscribe(new Action1<List<Goal>>() {
            @Override
            public void call(final List<Goal> goals) {
                if (goalNameSelector != null) {
                    // The selector is null after releaseResources, and results that arrive then
                    // are dropped.
                    goalNameSelector.setGoals(goals);
                    refreshList();
                }
            }
        }, new ToastHttpErrorHandler(this)));
    }

    private void refreshList() {
        // The cast holds because the adapter is always built by createGoalAdapter. The guard skips
        // redraws after the view is gone.
        if (recyclerView != null && adapter != null) {
            ((GoalListAdapter) adapter).refresh();
        }
    }

    /**
     * For example, 3 becomes "3", and null stays null, which leaves the service call unfiltered.
     */
    private String toTabIdString(final Integer tabId) {
        if (tabId == null) {
            return null;
        } else {
            return String.valueOf(tabId);
        }
    }

    @Override
    protected void onSaveState(final Bundle stateToSave) {
        // Saves the load mode, the success flag and the JSON selector under the keys
        // onRestoreState reads. The already-tracked flag is always stored as true.
        super.onSaveState(stateToSave);
        final Gson gson = new Gson();
        stateToSave.putString("mode", getLoadMode());
        stateToSave.putBoolean("refresh-data-successfully-for-last-time", refreshSucceeded);
        stateToSave.putBoolean("have-tracked-app-view-screen", true);
        stateToSave.putString("data-helper", gson.toJson(goalNameSelector));
    }

    @Override
    protected void releaseResources() {
        // After this, callbacks that check goalNameSelector for null do nothing.
        super.releaseResources();
        if (goalNameSelector != null) {
            goalNameSelector.clear();
            goalNameSelector = null;
        }
    }

    private boolean isTabIdNull(final Integer tabId) {
        return tabId == null;
    }

}
