/*
 * Shows the recommended speech list with pull-to-refresh and load-more, fetching pages from
 * SpeechService on an IO thread and handling results on the main thread. A SpeechHelperHolder
 * holds the items and tracker and is handed to SpeechListAdapter, while a PageCounter decides
 * which page to request next. Both helpers are written to the state bundle as JSON and rebuilt in
 * onRestoreState. The adapter is built from dataHelper, so onRestoreState has to set it before
 * createAdapter runs. onResume starts a refresh until one has completed without error; a refresh
 * replaces the items and a load-more appends them.
 */
package com.veltadex.fanta.feature.speech.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.speech.ApiClient;
import com.veltadex.network.model.RecommendItem;
import com.veltadex.network.service.SpeechService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.speech.view.adapter.SpeechListAdapter;
import com.veltadex.fanta.feature.speech.view.album.SpeechHelperHolder;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * 「推荐」小讲列表
 */

public final class RecommendSpeechFragment extends FDSwipeRefreshListFragment {

    /**
     * Holds the shown items and the referrer tracker; this same instance is given to the adapter
     * in newAdapter.
     */
    private SpeechHelperHolder dataHelper;
    /**
     * Holds the paging position: nextPage(refresh) picks the page number for a request and
     * updatePage records the page that came back.
     */
    private PageCounter<RecommendItem> pagerHelper;

    /**
     * The tracker goes into the arguments as JSON under "param_sa_helper". restoreTrackerFromArguments reads it back
     * by the same key, so the two must change together.
     */
    public static RecommendSpeechFragment newInstance(ReferrerTracker referrerTracker) {
        RecommendSpeechFragment fragment = new RecommendSpeechFragment();

        Bundle argument = new Bundle();
        Gson gson = new Gson();
        argument.putString("param_sa_helper", gson.toJson(referrerTracker));
        fragment.setArguments(argument);

        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState != null) {

            // The load mode and the last-refresh flag are restored with the helpers, so onResume
            // can tell whether a refresh is still needed.
            setLoadMode(savedInstanceState.getString("mode"));
            setRequestSuccess(BooleanUtils.valueOrFalse(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time")));

            String dataHelperJson = savedInstanceState.getString("data-helper");
            String pagerHelperJson = savedInstanceState.getString("pager-helper");

            Gson gson = new Gson();
            try {
                // Either JSON string may be absent or fail to parse. Parse errors are only logged,
                // and the finally block replaces whatever is still null.
                dataHelper = gson.fromJson(dataHelperJson, new TypeToken<SpeechHelperHolder>() {
                }.getType());
                pagerHelper = gson.fromJson(pagerHelperJson, new TypeToken<PageCounter<RecommendItem>>() {
                }.getType());
            } catch (Exception e) {
                DebugLog.debug(this, e.getMessage());
            } finally {
                // A new holder has no tracker, so it takes the tracker from the arguments again. A
                // holder parsed from state keeps the tracker that was serialized with it.
                if (dataHelper == null) {
                    dataHelper = new SpeechHelperHolder();
                    restoreTrackerFromArguments();
                }
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<>();
                }
            }

        } else {
            // This is the first creation with no saved state, so the helpers start empty and the
            // tracker comes from the arguments.
            dataHelper = new SpeechHelperHolder();
            restoreTrackerFromArguments();
            pagerHelper = new PageCounter<>();
        }
    }

    /**
     * 从参数中恢复埋点信息
     */
    private void restoreTrackerFromArguments() {
        Gson gson = new Gson();
        // This assumes the fragment was built through newInstance, which stores this argument.
        ReferrerTracker referrerTracker = gson.fromJson(getArguments().getString("param_sa_helper"), new TypeToken<ReferrerTracker>() {
        }.getType());

        dataHelper.setSaHelper(referrerTracker);
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);

        // These keys must match the ones read back in onRestoreState.
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(isRequestSuccess()));

        Gson gson = new Gson();
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    protected SpeechListAdapter newAdapter() {
        return new SpeechListAdapter(dataHelper);
    }

    /**
     * 请求数据，刷新列表
     */
    @Override
    public void onResume() {
        super.onResume();
        // A refresh runs only while no refresh has yet succeeded, so coming back after a good load
        // does not reload the list. The zero-delay timer runs refresh from a later emission bound
        // to the lifecycle rather than inside onResume itself.
        if (!BooleanUtils.valueOrFalse(isRequestSuccess())) {
            addSubscription(bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe(new rx.functions.Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            RecommendSpeechFragment.this.refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onRefreshStart() {
        // The success flag is set only when the stream completes and is cleared on error. Loading
        // stops in either case.
        addSubscription(bindLifecycle(fetchPage(true))
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        RecommendSpeechFragment.this.setRequestSuccess(true);
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        RecommendSpeechFragment.this.setRequestSuccess(false);
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new rx.functions.Action1<List<RecommendItem>>() {
                    @Override
                    public void call(List<RecommendItem> speechAlbums) {
                        // A refresh replaces the whole list with the page that was just fetched.
                        dataHelper.setItems(speechAlbums);
                        refreshAdapter();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected void onLoadMoreStart() {
        // A load-more never changes the success flag. An empty page shows "没有更多了" and keeps the
        // current list.
        addSubscription(bindLifecycle(fetchPage(false))
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new rx.functions.Action1<List<RecommendItem>>() {
                    @Override
                    public void call(List<RecommendItem> speechAlbums) {
                        if (ListUtils.isEmpty(speechAlbums)) {
                            RecommendSpeechFragment.this.showShortToast("没有更多了");
                        }else {
                            dataHelper.addItems(speechAlbums);
                            refreshAdapter();
                        }

                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void refreshAdapter() {
        // The result can arrive when there is no view or adapter. In that case the redraw is
        // skipped, and the data stays in dataHelper.
        if (recyclerView == null || adapter == null) {
            return;
        }
        ((SpeechListAdapter) adapter).refresh();
    }

    private rx.Observable<List<RecommendItem>> fetchPage(final boolean refresh) {

        // The page number is read from pagerHelper when the request is built. updatePage runs in
        // doOnNext on the main thread before subscribers get the list, so the counter moves only
        // when a page actually arrives; a failed request leaves it unchanged.
        return ApiClient.getInstance().create(SpeechService.class)
                .getRecommendItems(
                        pagerHelper.nextPage(refresh),
                        pagerHelper.getPageSize(),
                        null,null)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<RecommendItem>>() {
                    @Override
                    public void call(List<RecommendItem> recommendItems) {
                        pagerHelper.updatePage(refresh, recommendItems);
                    }
                });
    }
}
