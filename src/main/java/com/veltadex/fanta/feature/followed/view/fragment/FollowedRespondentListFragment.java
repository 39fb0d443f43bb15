/*
 * Shows a pull-to-refresh, paged list of the accounts the current user follows, or a login prompt
 * in its place while nobody is logged in. Pages come from FollowService on the io scheduler.
 * PageCounter picks the page to request, and the results go into FollowedRespondentListModel,
 * which the adapter is built on. RxBus events keep the list in step: logging in reloads it,
 * logging out empties it, following reloads it, unfollowing removes the item, and reselecting the
 * accounts tab in the parent pager scrolls to the top. The load mode, the last refresh result and
 * both helpers survive recreation as Gson JSON in the saved Bundle.
 */
package com.veltadex.fanta.feature.followed.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.UserProfile;
import com.veltadex.api.service5.FollowService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.FollowChangedEvent;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.event.TabReselectEvent;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.followed.data.FollowedRespondentListModel;
import com.veltadex.fanta.feature.followed.view.adapter.FollowedRespondentAdapter;
import com.veltadex.fanta.feature.login.view.fragment.LoginFragment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class FollowedRespondentListFragment extends FDSwipeRefreshListFragment {

    private LinearLayout loginLayout;

    /**
     * The list area. updateLoginLayout shows it only while logged in and shows loginLayout
     * otherwise.
     */
    private FrameLayout refreshLayout;

    /**
     * Item store handed to the adapter. releaseResources sets it to null, and every handler below
     * checks for that.
     */
    private FollowedRespondentListModel dataHelper;

    /**
     * Supplies the page number and page size for each request. It is updated from each response
     * before that response's items reach dataHelper.
     */
    private PageCounter<UserProfile> pageHelper;

    /**
     * Becomes true only when a refresh completes. onResume refreshes again while it is false, and
     * a load-more never changes it.
     */
    private boolean dataLoadedSuccessfully;

    public static FollowedRespondentListFragment newInstance() {
        return new FollowedRespondentListFragment();
    }

    @Override
    protected void onRestoreState(@Nullable Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        // First creation: only pull-to-refresh is enabled until a refresh returns items, and
        // nothing counts as loaded yet.
        if (savedInstanceState == null) {
            setLoadMode("refresh");
            dataLoadedSuccessfully = false;
            dataHelper = new FollowedRespondentListModel();
            pageHelper = new PageCounter<UserProfile>();
        } else {
            Gson gson = new Gson();
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            dataLoadedSuccessfully = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            // Parse errors are swallowed and Gson returns null for a missing string, so the
            // finally block falls back to an empty model in either case. The keys must match those
            // written in onSaveState.
            try {
                dataHelper = gson.fromJson(savedInstanceState.getString("data-helper"),
                        new TypeToken<FollowedRespondentListModel>() {
                        }.getType());
            } catch (Exception e) {

            } finally {
                if (dataHelper == null) {
                    dataHelper = new FollowedRespondentListModel();
                }
            }
            // Same fallback for the page counter, so a bad saved value restarts paging instead of
            // crashing.
            try {
                pageHelper = gson.fromJson(savedInstanceState.getString("pager-helper"),
                        new TypeToken<PageCounter<UserProfile>>() {
                        }.getType());
            } catch (Exception e) {
            } finally {
                if (pageHelper == null) {
                    pageHelper = new PageCounter<UserProfile>();
                }
            }
        }
        tracker.startTrace("基础", "收听");
        tracker.endTrace();
    }

    @Override
    protected void initData() {
        super.initData();
        // bindLifecycle ties each bus subscription to this fragment's lifecycle. A login shows the
        // list area and starts a refresh.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class)).subscribe(new Action1<LoginEvent>() {
            @Override
            public void call(LoginEvent onLogin) {
                updateLoginLayout();
                refresh();
            }
        }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class)).subscribe(new Action1<LogoutEvent>() {
            @Override
            public void call(LogoutEvent onLogout) {
                updateLoginLayout();
                if (dataHelper != null) {
                    // Drops the previous user's items immediately, because onRefreshStart will not
                    // fetch while logged out.
                    dataHelper.setItems(null);
                    refreshAdapter();
                }
            }
        }, new IgnoreThrowableAction()));
        // Follow and unfollow arrive as one event type and are split by isFollowed. A new follow
        // triggers a full refresh.
        addSubscription(bindLifecycle(RxBus.toObservable(FollowChangedEvent.class))
                .filter(new Func1<FollowChangedEvent, Boolean>() {
                    @Override
                    public Boolean call(FollowChangedEvent followChanged) {
                        return followChanged.isFollowed();
                    }
                })
                .subscribe(new Action1<FollowChangedEvent>() {
                    @Override
                    public void call(FollowChangedEvent onFollowed) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(FollowChangedEvent.class))
                .filter(new Func1<FollowChangedEvent, Boolean>() {
                    @Override
                    public Boolean call(FollowChangedEvent followChanged) {
                        return !followChanged.isFollowed();
                    }
                })
                .subscribe(new Action1<FollowChangedEvent>() {
                    @Override
                    public void call(FollowChangedEvent onUnfollowed) {
                        if (dataHelper != null) {
                            // Removes the item whose id equals the event's getTopicId(). The
                            // adapter is refreshed only when something was removed, and if that
                            // empties the list, a refresh reloads it from the server.
                            if (dataHelper.removeItemById(onUnfollowed.getTopicId())) {
                                refreshAdapter();
                                if (ListUtils.isEmpty(dataHelper.getItems())) {
                                    refresh();
                                }
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(TabReselectEvent.class))
                .filter(new Func1<TabReselectEvent, Boolean>() {
                    @Override
                    public Boolean call(TabReselectEvent e) {
                        // Accepts only reselections from its own parent pager: the parent must be
                        // a FollowedPagerFragment, its identity hash must match the one in the
                        // event, and the tab must be the accounts tab. Another pager instance
                        // posting the same tab id is ignored.
                        Fragment parentFragment = getParentFragment();
                        return parentFragment instanceof FollowedPagerFragment
                                && e.getFragmentId() == ((FollowedPagerFragment) parentFragment).getIdentityHash()
                                && e.getTabId() == R.id.tab_followed_account;
                    }
                })
                .subscribe(new Action1<TabReselectEvent>() {
                    @Override
                    public void call(TabReselectEvent onTabReselected) {
                        if (recyclerView != null) {
                            recyclerView.scrollToPosition(0);
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createRespondentAdapter();
    }

    /**
     * Gives the adapter this fragment's dataHelper and tracker. refreshAdapter later casts adapter
     * back to this type, so this method must keep returning a FollowedRespondentAdapter.
     */
    protected FollowedRespondentAdapter createRespondentAdapter() {
        return new FollowedRespondentAdapter(dataHelper, tracker);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setRecyclerBackgroundResource(R.color.white);
        refreshLayout = (FrameLayout) findView(R.id.frame_layout_swipe_refresh_list);
        loginLayout = (LinearLayout) findView(R.id.linear_layout_login);
        // Tapping login posts a LoginFragment event. When a LoginEvent later arrives, the handler
        // in initData swaps the layouts and refreshes.
        findView(R.id.text_view_login).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                LoginFragment.newInstance(null).postEventWithoutContext();
            }
        });
        // The layout fields are only now set; updateLoginLayout skips them while they are null, so
        // the initial login state is applied here.
        updateLoginLayout();
    }

    private void refreshAdapter() {
        // Does nothing when the view has been torn down or the adapter is not yet created, so bus
        // events can call it at any time.
        if (recyclerView != null && adapter != null) {
            ((FollowedRespondentAdapter) adapter).refresh();
        }
    }

    private void updateLoginLayout() {
        if (AccountManager.getInstance().isLoggedIn()) {
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            if (loginLayout != null) {
                loginLayout.setVisibility(View.GONE);
            }
        } else {
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.GONE);
            }
            if (loginLayout != null) {
                loginLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        refreshLayout = null;
        loginLayout = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries a refresh on every resume until one completes. The zero-delay timer emits
        // asynchronously, so refresh runs after onResume returns rather than inside it.
        if (!dataLoadedSuccessfully) {
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long onTimer) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onRefreshStart() {
        // Logged out: no request is made, and the loading indicator is stopped at once.
        if (AccountManager.getInstance().isLoggedIn()) {
            fetchRespondents(true);
        } else {
            stopLoading();
        }
    }

    @Override
    protected void onLoadMoreStart() {
        fetchRespondents(false);
    }

    private void fetchRespondents(final boolean refresh) {
        // pageHelper.nextPage(refresh) chooses the page number depending on whether this is a
        // refresh, and getPageSize gives the size. The request is subscribed on the io scheduler.
        addSubscription(bindLifecycle(HeaderRetrofitClient.getInstance()
                .createService(FollowService.class)
                .listFollowings(null, null, null, pageHelper.nextPage(refresh), pageHelper.getPageSize())
                .subscribeOn(Schedulers.io()))
                .doOnNext(new Action1<List<UserProfile>>() {
                    @Override
                    public void call(List<UserProfile> onRespondents) {
                        // The page counter is updated in doOnNext, before the subscriber stores
                        // the items. After a refresh, an empty result allows only pull-to-refresh,
                        // and a non-empty one also enables load-more.
                        pageHelper.updatePage(refresh, onRespondents);
                        if (refresh) {
                            if (ListUtils.isEmpty(onRespondents)) {
                                setLoadMode("refresh");
                            } else {
                                setLoadMode("both");
                            }
                        }
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Only a refresh changes dataLoadedSuccessfully and the request-success
                        // state; a load-more result leaves both as they were.
                        if (refresh) {
                            dataLoadedSuccessfully = true;
                            setRequestSuccess(true);
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable onError) {
                        if (refresh) {
                            dataLoadedSuccessfully = false;
                            setRequestSuccess(false);
                        }
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs after either completion or an error, so the loading indicator stops
                        // in both cases.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<UserProfile>>() {
                    @Override
                    public void call(List<UserProfile> onItems) {
                        // dataHelper is null after releaseResources, and a late response is then
                        // dropped.
                        if (dataHelper != null) {
                            // A refresh replaces the list. A load-more shows a toast when its page
                            // comes back empty, and otherwise appends the items and redraws only
                            // if addItems reports a change.
                            if (refresh) {
                                dataHelper.setItems(onItems);
                                refreshAdapter();
                            } else {
                                if (ListUtils.isEmpty(onItems)) {
                                    showShortToast("没有更多了");
                                } else {
                                    if (dataHelper.addItems(onItems)) {
                                        refreshAdapter();
                                    }
                                }
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // Keys mirror those read in onRestoreState. A null dataHelper is saved as the JSON text
        // null, and onRestoreState then rebuilds it as an empty model.
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", dataLoadedSuccessfully);
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("pager-helper", gson.toJson(pageHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // After this, late bus events and responses skip their updates, since each one checks
        // dataHelper for null.
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }

    @Override
    protected String getNoDataText() {
        return "您还没有收听任何答主";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_followed_respondent_list;
    }
}
