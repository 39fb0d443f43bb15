/*
 * Shows a paged, pull-to-refresh list of the accounts in one album, fetched from AlbumService by
 * the album id passed in the fragment arguments. onRestoreState either creates or restores, from
 * Gson JSON in the saved bundle, the list model and page counter. The adapter and loadData share
 * both of these. Refreshes start on pull, on login or logout, and when a visible or newly shown
 * fragment finds the last refresh failed. Follow changes are applied to the loaded items in place.
 * onSaveState writes the same keys that onRestoreState reads.
 */
package com.veltadex.fanta.feature.discoverypeople.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.discovery.SensorsSDK;
import com.veltadex.api.model6.ExpertBrief;
import com.veltadex.api.service5.AlbumService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.format.PagedResult;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.FollowChangedEvent;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.format.mapper.PagedResponseMapper;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.discoverypeople.model.list.MasterAccountList;
import com.veltadex.fanta.feature.discoverypeople.view.adapter.AccountListAdapter;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 用户专辑列表
 */

public final class PeopleAlbumDetailListFragment extends FDSwipeRefreshListFragment {

    /**
     * Records whether the latest refresh (not a load-more) completed. When false, resume or show
     * triggers another refresh, and the value survives state saves.
     */
    private boolean lastRefreshSucceeded;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter reads from the same dataHelper instance that loadData fills, so dataHelper
        // must already be set when the base class asks for the adapter.
        return createAccountListAdapter();
    }

    /**
     * Starts from the via/position bundle built by SensorsBundles and adds the album id and title
     * under the keys that onRestoreState reads back.
     */
    public static PeopleAlbumDetailListFragment newInstance(final String albumId, final String albumTitle, final String via, final Integer position) {
        Bundle bundle = SensorsBundles.build(via, position);
        bundle.putString("album-id", albumId);
        bundle.putString("album-title", albumTitle);
        PeopleAlbumDetailListFragment fragment = new PeopleAlbumDetailListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private String albumId;

    private String albumTitle;

    /**
     * List model shared with the adapter. It is replaced on refresh and appended on load-more.
     * releaseResources sets it to null, which is why the callbacks check it first.
     */
    private MasterAccountList dataHelper;

    /**
     * Supplies the page number and page size for each request and is updated with every page
     * received.
     */
    private PageCounter<ExpertBrief> pagerHelper;

    @Override
    protected void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);

        // Arguments are re-read on every restore. Without them albumId is null, and loadData then
        // ends loading at once without a request.
        final Bundle args = getArguments();
        if (args != null) {
            albumId = args.getString("album-id");
            albumTitle = args.getString("album-title");
        } else {
            albumId = null;
            albumTitle = null;
        }

        // Fresh start: refresh-only mode, an empty list and a false success flag, so the first
        // resume or show of a visible fragment triggers a load.
        if (savedState == null) {
            setLoadMode("refresh");
            lastRefreshSucceeded = false;

            dataHelper = new MasterAccountList();
            pagerHelper = new PageCounter<>();
        } else {
            Gson gson = new Gson();
            // The mode falls back to "refresh" when the bundle has no saved mode.
            setLoadMode(savedState.getString("mode", "refresh"));
            lastRefreshSucceeded = savedState.getBoolean("refresh-data-successfully-for-last-time", false);
            try {
                Type type = new TypeToken<MasterAccountList>() {
                }.getType();
                // Malformed JSON is swallowed. Gson returns null for a null string, and the
                // finally block replaces any null with an empty model, so dataHelper is never null
                // after a restore.
                dataHelper = gson.fromJson(savedState.getString("data-helper"), type);
            } catch (JsonSyntaxException e) {
            } finally {
                if (dataHelper == null) {
                    dataHelper = new MasterAccountList();
                }
            }
            try {
                // The TypeToken keeps the ExpertBrief type argument so Gson rebuilds the items as
                // ExpertBrief objects. Failure handling matches the list model above.
                Type type = new TypeToken<PageCounter<ExpertBrief>>() {
                }.getType();
                pagerHelper = gson.fromJson(savedState.getString("pager-helper"), type);
            } catch (JsonSyntaxException e) {
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<>();
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();

        /**
         * 订阅登录事件，在登录成功后刷新数据
         */
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class)).subscribe(new CatchThrowableAction<LoginEvent>() {
            @Override
            public void accept(final LoginEvent event) {
                /**
                 * 重新刷新页面
                 */
                refresh();
            }
        }, new IgnoreThrowableAction()));

        /**
         * 订阅登出事件，在登出成功后刷新数据
         */
        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class)).subscribe(new CatchThrowableAction<LogoutEvent>() {
            @Override
            public void accept(final LogoutEvent event) {
                /**
                 * 重新刷新页面
                 */
                refresh();
            }
        }, new IgnoreThrowableAction()));

        /**
         * 监听关注结果并反映到列表中
         */
        addSubscription(bindLifecycle(RxBus.toObservable(FollowChangedEvent.class)).subscribe(new CatchThrowableAction<FollowChangedEvent>() {
            @Override
            public void accept(final FollowChangedEvent event) {
                // dataHelper may already be null after releaseResources. The list is redrawn only
                // when applyFollowEvent reports that an item changed.
                if (null != dataHelper) {
                    if (dataHelper.applyFollowEvent(event)) {
                        refreshList();
                    }
                }
            }
        }, new IgnoreThrowableAction()));
    }

    protected AccountListAdapter createAccountListAdapter() {
        return new AccountListAdapter(dataHelper);
    }

    @Override
    protected void initView(@Nullable final Bundle savedState) {
        super.initView(savedState);

        setTitle(albumTitle);

        /**
         * 设置每一项间的分割线
         */
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                // Only a LinearLayoutManager gets dividers. Every item except the last gets a
                // bottom offset: with 5 items, positions 0 to 3 get one and position 4 does not.
                if (layoutManager instanceof LinearLayoutManager) {
                    int count = layoutManager.getItemCount();
                    if (((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition() < (count - 1)) {
                        outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.discovery_album_people_divider_height);
                    }
                }
            }
        });
    }

    private void refreshList() {
        // Skipped while the view or adapter is not yet built, for example when an event arrives
        // before initView.
        if (null != recyclerView && null != adapter) {
            ((AccountListAdapter)adapter).refresh();
        }
    }

    protected void reloadIfLastRefreshFailed() {
        // 上次刷新未成功时，重新加载数据
        if (!lastRefreshSucceeded) {
            // A zero-delay timer defers refresh() to a later emission instead of running it inside
            // the caller. It is bound to the lifecycle, so it is dropped if the fragment goes away
            // first.
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS)).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    refresh();
                }
            }, new IgnoreThrowableAction()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a visible fragment reloads here. A hidden one waits for onFragmentShow.
        if (isVisible()) {
            reloadIfLastRefreshFailed();
        }

    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        reloadIfLastRefreshFailed();
    }

    @Override
    protected void onRefreshStart() {
        loadData(true);
    }

    @Override
    protected void onLoadMoreStart() {
        loadData(false);
    }

    private void loadData(final boolean refresh) {
        // With no album id, the loading indicator stops and no request is made.
        if (TextUtils.isEmpty(albumId)) {
            stopLoading();
            return;
        }

        // The page number comes from pagerHelper.nextPage(refresh) and the size from getPageSize.
        // The call runs on the io scheduler, and PagedResponseMapper turns the response into a
        // PagedResult.
        addSubscription(bindLifecycle(SensorsSDK.newInstance().create(AlbumService.class)
               .listAlbumPeople(
                        null,
                        albumId,
                        null,
                        null,
                        pagerHelper.nextPage(refresh),
                        pagerHelper.getPageSize()
                ).subscribeOn(Schedulers.io()))
               .compose(new PagedResponseMapper<ExpertBrief>())
               .doOnNext(new Action1<PagedResult<ExpertBrief>>() {
                    @Override
                    public void call(PagedResult<ExpertBrief> object) {
                        // The page counter is updated in doOnNext, before the subscriber changes
                        // the list, and for both refresh and load-more.
                        pagerHelper.updatePage(refresh, object.getItems());

                        // After a refresh, an empty first page leaves "refresh"-only mode, while a
                        // non-empty one switches to "both". Load-more results never change the
                        // mode.
                        if (refresh) {
                            if (ListUtils.isEmpty(object.getItems())) {
                                setLoadMode("refresh");
                            }
                            else {
                                setLoadMode("both");
                            }
                        }
                    }
                })
               .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Only refresh outcomes set lastRefreshSucceeded and setRequestSuccess. A
                        // failed load-more leaves them as they were.
                        if (refresh) {
                            lastRefreshSucceeded = true;
                            setRequestSuccess(true);
                        }
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (refresh) {
                            lastRefreshSucceeded = false;
                            setRequestSuccess(false);
                        }
                    }
                }).doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // doAfterTerminate stops the loading indicator after both completion and
                        // error.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<PagedResult<ExpertBrief>>() {
                    @Override
                    public void call(final PagedResult<ExpertBrief> object) {
                        // A refresh replaces the total count and items and redraws. A load-more
                        // shows a toast when the page is empty, otherwise appends and redraws only
                        // if addItems reports a change.
                        if (null != dataHelper) {
                            if (refresh) {
                                dataHelper.setTotalCount(object.getTotalCount());
                                dataHelper.setItems(object.getItems());
                                refreshList();
                            } else {
                                if (ListUtils.isEmpty(object.getItems())) {
                                    showShortToast((CharSequence) "没有更多了");
                                } else if (dataHelper.addItems(object.getItems())) {
                                    refreshList();
                                }
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected void onSaveState(Bundle savedState) {
        super.onSaveState(savedState);

        // All four values are stored as plain strings or booleans, with the model and counter as
        // Gson JSON, under the keys that onRestoreState parses.
        Gson gson = new Gson();
        savedState.putString("mode", getLoadMode());
        savedState.putBoolean("refresh-data-successfully-for-last-time", lastRefreshSucceeded);
        savedState.putString("data-helper", gson.toJson(dataHelper));
        savedState.putString("pager-helper", gson.toJson(pagerHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();

        // Clears the model and drops the reference, so any later event callbacks see null and do
        // nothing.
        if (null != dataHelper) {
            dataHelper.clear();
            dataHelper = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }
}
