/*
 * Shows one goal's content list with swipe refresh and paging, and lets the user join or leave
 * that goal. The Goal arrives as JSON in the arguments and is re-parsed in setUserVisibleHint and
 * onRestoreState. After each successful join or leave the JSON is rewritten, so later parses see
 * the new participant flag. Paging state, held in the DataList shared with the adapter and in the
 * PageCounter, is restored from Gson strings or created fresh; loadGoals then fills it page by
 * page. Join and leave requests travel over RxBus tagged with getIdentityHash(), so only the
 * originating fragment calls createGoal or deleteGoal. Login, logout and an unsuccessful last
 * refresh all trigger refresh().
 */
package com.veltadex.fanta.feature.goal.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.goal.GoalClient;
import com.veltadex.api.goal.model.EmptyResult;
import com.veltadex.api.goal.model.Goal;
import com.veltadex.api.goal.model.GoalContent;
import com.veltadex.api.goal.model.StatusResult;
import com.veltadex.api.goal.service.GoalService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.goal.model.entity.GoalBecomeMineEvent;
import com.veltadex.fanta.feature.goal.model.entity.GoalId;
import com.veltadex.fanta.feature.goal.model.entity.GoalKey;
import com.veltadex.fanta.feature.goal.model.entity.GoalMeta;
import com.veltadex.fanta.feature.goal.model.entity.GoalTab;
import com.veltadex.fanta.feature.goal.view.adapter.GoalContentListAdapter;
import com.veltadex.fanta.feature.goal.view.dialogfragment.AbandonGoalDialogFragment;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class GoalDetailFragment extends FDSwipeRefreshListFragment
{
    /**
     * Parsed from the "goal" argument. It is null when the argument is missing or unparsable,
     * which the getGoalId, getGoalTitle and isGoalActive helpers absorb.
     */
    private Goal goal;
    /**
     * The goal's id, used both as the list filter in listGoalContents and to match GoalMeta
     * events.
     */
    private String tabId;
    private ImageView goalButton;
    private TextView giveUpView;
    private PageCounter<GoalContent> pagerHelper;

    /**
     * The same instance is handed to the adapter in newAdapter, so setItems or addItems followed
     * by refreshAdapter changes what is shown. It is nulled in releaseResources, which the load
     * subscriber checks for.
     */
    private DataList<GoalContent> dataHelper;
    /**
     * Set only by refresh-mode loads. While it is false, onResume schedules another refresh. It is
     * saved and restored with the state.
     */
    private boolean refreshSucceeded;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * The goal id is stored twice: as "tab_id" for listing and inside the goal JSON.
     */
    public static GoalDetailFragment newInstance(@NonNull Goal goal, String fromPage, Integer pageId, String from) {
        Bundle bundle = SensorsBundles.build(fromPage, pageId, from);
        bundle.putString("tab_id", goal.getGoalId());
        bundle.putString("goal", new Gson().toJson(goal));
        GoalDetailFragment fragment = new GoalDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The goal is re-parsed on every visibility change so the tracker gets the current id and
     * title. Becoming visible clears the tracked flag before trackScreen, so each appearance
     * records a screen event. Hiding marks the screen as already tracked.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Bundle arguments = getArguments();
        if (arguments != null) {
            try {
                goal = new Gson().fromJson(arguments.getString("goal"), com.veltadex.api.goal.model.Goal.class);
            } catch (Exception e) {
                goal = null;
            }
        } else {
            goal = null;
        }

        if (isVisibleToUser) {
            tracker.setHasTrackedScreen(false);
            tracker.setScreen("小目标", "详情页");
            tracker.setContent(getGoalId(goal), getGoalTitle(goal));
            tracker.trackScreen();
            tracker.markVisible();
        } else {
            tracker.setHasTrackedScreen(true);
        }
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            try {
                tabId = arguments.getString("tab_id");
                goal = new Gson().fromJson(arguments.getString("goal"), com.veltadex.api.goal.model.Goal.class);
            } catch (Exception e) {
                tabId = null;
                goal = null;
            }
        } else {
            tabId = null;
            goal = null;
        }

        // On a fresh start only refresh is enabled. Load-more is turned on by loadGoals once a
        // refresh returns items.
        if (savedInstanceState == null) {
            setLoadMode("refresh");
            refreshSucceeded = false;
            dataHelper = new DataList<>();
            pagerHelper = new PageCounter<>();
        }
        else {
            Gson gson = new Gson();
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            refreshSucceeded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            // onSaveState always writes true here, so a recreated fragment does not repeat the
            // screen event until setUserVisibleHint resets the flag.
            tracker.setHasTrackedScreen(savedInstanceState.getBoolean("have-tracked-app-view-screen", false));
            try {
                // The anonymous TypeToken subclass keeps the generic element type for Gson. A
                // missing key yields a null string, for which fromJson returns null.
                dataHelper = gson.fromJson(savedInstanceState.getString("data-helper"), new TypeToken<DataList<GoalContent>>() {}.getType());
            }
            catch (Exception e) {
                // unreadable saved state falls back to a fresh instance below
            }
            finally {
                // The finally block covers both a parse exception and a null result, so dataHelper
                // is never left null here.
                if (dataHelper == null) {
                    dataHelper = new DataList<>();
                }
            }

            try {
                pagerHelper = gson.fromJson(savedInstanceState.getString("pager-helper"), new TypeToken<PageCounter<GoalContent>>(){}.getType());
            }
            catch (Exception e) {
                // unreadable saved state falls back to a fresh instance below
            }
            finally {
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<>();
                }
            }
        }
    }

    @Override
    protected void initData() {
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class)).subscribe(new Action1<LoginEvent>() {

            @Override
            public void call(LoginEvent loginEvent) {
                refresh();
            }

        }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class)).subscribe(new Action1<LogoutEvent>() {

            @Override
            public void call(LogoutEvent logoutEvent) {
                refresh();
            }

        }, new IgnoreThrowableAction()));
        // A GoalMeta event scrolls the list to the top only when the parent fragment is a
        // GoalDetailFragment whose identity hash equals the event's page id and the tab ids match.
        addSubscription(bindLifecycle(RxBus.toObservable(GoalMeta.class))
                .filter(new Func1<GoalMeta, Boolean>() {
                    @Override
                    public Boolean call(GoalMeta goalCount) {
                        Fragment fragment = getParentFragment();
                        return fragment instanceof GoalDetailFragment && goalCount.getPageId() == ((GoalDetailFragment)fragment).getIdentityHash() && TextUtils.equals(goalCount.getTabId(), tabId);
                    }
                })
                .subscribe(new Action1<GoalMeta>() {
                    @Override
                    public void call(GoalMeta goalCount) {
                        if (recyclerView != null)
                            recyclerView.scrollToPosition(0);
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(GoalBecomeMineEvent.class))
                .filter(new Func1<GoalBecomeMineEvent, Boolean>() {
                    @Override
                    public Boolean call(GoalBecomeMineEvent goalBecomeMineEvent) {
                        // Only the fragment whose join button posted the event reacts, because the
                        // button tags it with this same getIdentityHash().
                        return getIdentityHash() == goalBecomeMineEvent.getPageId();
                    }
                })
                .subscribe(new Action1<GoalBecomeMineEvent>() {
                    @Override
                    public void call(GoalBecomeMineEvent goalBecomeMineEvent) {
                        createGoal(goalBecomeMineEvent.getGoalId());
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(GoalTab.class))
                .filter(new Func1<GoalTab, Boolean>() {
                    @Override
                    public Boolean call(GoalTab goalTab) {
                        // The abandon dialog builds GoalTab(goalId, pageId) with this fragment's
                        // identity hash as pageId. Here getCount() is compared with that hash and
                        // getTitle() is passed to deleteGoal.
                        return getIdentityHash() == goalTab.getCount();
                    }
                })
                .subscribe(new Action1<GoalTab>() {
                    @Override
                    public void call(GoalTab tabEvent) {
                        deleteGoal(tabEvent.getTitle());
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * Runs joinGoal on the io scheduler. On success it posts GoalKey, flips the participant flag
     * and rewrites the argument JSON, so later re-parses keep the joined state, then swaps the
     * buttons. On failure ToastHttpErrorHandler reports the error and no state changes.
     */
    private void createGoal(final String goalId) {
        addSubscription(bindLifecycle(GoalClient.getInstance()
                .createService(GoalService.class)
                .joinGoal(null, goalId)
                .subscribeOn(Schedulers.io()))
                .subscribe(new Action1<StatusResult>() {
                    @Override
                    public void call(StatusResult goalStatusResult) {
                        RxBus.post(new GoalKey(goalId));
                        showShortToast("小目标设置成功");
                        goal.setParticipant(true);
                        getArguments().putString("goal", new Gson().toJson(goal));
                        updateGoalButton(true);
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * Mirror of createGoal using leaveGoal. On success it posts GoalId, clears the participant
     * flag, rewrites the arguments and shows the join button again.
     */
    private void deleteGoal(final String goalId) {
        addSubscription(bindLifecycle(GoalClient.getInstance()
                .createService(GoalService.class)
                .leaveGoal(null, goalId)
                .subscribeOn(Schedulers.io()))
                .subscribe(new Action1<EmptyResult>() {
                    @Override
                    public void call(EmptyResult emptyResult) {
                        RxBus.post(new GoalId(goalId));
                        goal.setParticipant(false);
                        getArguments().putString("goal", new Gson().toJson(goal));
                        updateGoalButton(false);
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    protected GoalContentListAdapter newAdapter() {
        return new GoalContentListAdapter(dataHelper, tracker);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        goalButton = (ImageView) findView(R.id.image_Button_goal_set);
        giveUpView = (TextView) findView(R.id.text_view_give_up);
        // The initial button choice comes from the participant flag. isGoalActive returns false
        // for a null goal, so the join button shows in that case.
        if (isGoalActive(goal)) {
            giveUpView.setVisibility(View.VISIBLE);
            goalButton.setVisibility(View.GONE);
        }
        else {
            giveUpView.setVisibility(View.GONE);
            goalButton.setVisibility(View.VISIBLE);
        }

        ExposureEvents.trackView(giveUpView, tracker);
        giveUpView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // The dialog receives this fragment's identity hash as its page id, which routes
                // its GoalTab event back to the filter in initData.
                AbandonGoalDialogFragment.newInstance(getGoalId(goal), getGoalTitle(goal), getIdentityHash(), "详情页")
                        .postDefaultEvent();
            }
        });
        HashMap<String, Object> rawData = new HashMap<>();
        rawData.put("goal_id", getGoalId(goal));
        rawData.put("goal_name", getGoalTitle(goal));

        ExposureEvents.trackView(goalButton, tracker, rawData);
        goalButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // The join button does not call createGoal directly. The bus event passes the
                // GoalBecomeMineEvent filter in initData first.
                RxBus.post(new GoalBecomeMineEvent(getGoalId(goal), getIdentityHash()));
            }
        });
    }

    /**
     * Skipped until both the list view and the adapter exist. The data already sits in dataHelper
     * and is picked up when the adapter is built.
     */
    private void refreshAdapter() {
        if (this.recyclerView != null && this.adapter != null) {
            ((GoalContentListAdapter)this.adapter).refresh();
        }
    }

    private void updateGoalButton(boolean isGoalActive) {
        if (isGoalActive) {
            goalButton.setVisibility(View.GONE);
            giveUpView.setVisibility(View.VISIBLE);
        }
        else {
            giveUpView.setVisibility(View.GONE);
            goalButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A zero-delay timer defers the refresh out of the onResume call, and bindLifecycle ties
        // it to the fragment's lifecycle.
        if (!this.refreshSucceeded) {
            // reload on the next tick when the last refresh did not succeed
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS)
            ).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    refresh();
                }

            }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onRefreshStart() {
        loadGoals(true);
    }

    @Override
    protected void onLoadMoreStart() {
        loadGoals(false);
    }

    /**
     * Fetches one page of goal contents for tabId. pagerHelper.updatePage(isRefresh) supplies the
     * page number for the request, and the overload in doOnNext records the returned page.
     * doOnCompleted and doOnError record the outcome for refreshes only, while doAfterTerminate
     * stops the loading indicator on success and failure alike. The final subscriber replaces the
     * items on refresh and appends them on load-more.
     */
    private void loadGoals(final boolean isRefresh) {
        addSubscription(bindLifecycle(GoalClient.getInstance()
                .createService(GoalService.class)
                .listGoalContents(tabId, null, null, pagerHelper.updatePage(isRefresh), pagerHelper.getPageSize())
                .subscribeOn(Schedulers.io()))
                .doOnNext(new Action1<List<GoalContent>>() {
                    @Override
                    public void call(List<GoalContent> goalContents) {
                        pagerHelper.updatePage(isRefresh, goalContents);
                        if (isRefresh) {
                            // Worked case: a refresh returning 0 items keeps mode "refresh", so
                            // load-more stays off. One returning 10 items switches to "both".
                            if (ListUtils.isEmpty(goalContents))
                                setLoadMode("refresh");
                            else
                                setLoadMode("both");
                        }
                    }
                }).doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        if (isRefresh) {
                            refreshSucceeded = true;
                            setRequestSuccess(true);
                        }
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (isRefresh) {
                            refreshSucceeded = false;
                            setRequestSuccess(false);
                        }
                    }
                }).doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<GoalContent>>() {
                       @Override
                       public void call(List<GoalContent> goalContents) {
                           // dataHelper is null after releaseResources, in which case a late
                           // response is dropped.
                           if (dataHelper != null) {
                               if (isRefresh) {
                                   dataHelper.setItems(goalContents);
                                   refreshAdapter();
                               }
                               else if (ListUtils.isEmpty(goalContents)) {
                                   // An empty load-more page only shows a toast and leaves the
                                   // list unchanged.
                                   showShortToast("没有更多了");
                               }
                               else {
                                   // The adapter is redrawn only when addItems reports a change.
                                   if (dataHelper.addItems(goalContents))
                                       refreshAdapter();
                               }
                           }
                       }

                    }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshSucceeded);
        // Written as true so that restoring does not send the screen event again; see
        // onRestoreState.
        outState.putBoolean("have-tracked-app-view-screen", true);
        // The whole item list and pager are stored as JSON under the keys that onRestoreState
        // reads back.
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));
    }

    /**
     * The try block turns a null goal into "", so tracking and the dialog always receive a string.
     */
    private String getGoalId(Goal goal) {
        try {
            return goal.getGoalId();
        } catch (Exception e) {
            return "";
        }
    }

    private String getGoalTitle(Goal goal) {
        try {
            return goal.getName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A null goal, or any exception while reading the flag, counts as not participating.
     */
    private boolean isGoalActive(Goal goal) {
        try {
            return goal.getParticipant();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The shared list is emptied before the reference is dropped. Callbacks that arrive later see
     * null and skip their updates.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goal_detail;
    }
}
