/*
 * Shows a paged list of one account's headlines, fetched from the content service in pages of 20
 * and kept in a DataList that the adapter reads. State restore takes the account id from the
 * fragment arguments and resets the paging. Refresh and load-more both go through loadHeadlines. A
 * refresh clears the paging key and replaces the list, while load-more sends the key taken from
 * the previous response's "last_key" header and appends the new page. Once a refresh completes,
 * onResume stops starting one of its own.
 */
package com.veltadex.fanta.feature.headline.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.veltadex.api.content.ContentClient;
import com.veltadex.api.content.model.HeadlineItem;
import com.veltadex.api.content.service.HeadlineService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.headline.view.adapter.HeadlineTitleAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class AccountHeadlineListFragment extends FDSwipeRefreshListFragment {

    /**
     * The list shared with the adapter; it is recreated on restore and cleared and nulled on
     * release, after which any late results are dropped.
     */
    private DataList<HeadlineItem> headlineCache;

    /**
     * Null when the arguments have no "account-id", and in that case every load stops at once
     * without sending a request.
     */
    private Integer accountId;
    private String analysisFrom;
    /**
     * Paging key from the last response; a null or empty value means there are no more pages.
     */
    private String lastKey;
    /**
     * Set true only when a refresh completes and false when one fails; while it is true, onResume
     * skips its automatic refresh.
     */
    private boolean loading;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("account-id")) {
                accountId = bundle.getInt("account-id");
            } else {
                accountId = null;
            }
            analysisFrom = bundle.getString("analysis-from");
        } else {
            accountId = null;
            analysisFrom = null;
        }
        // Refresh-only mode until a refresh returns at least one item.
        setLoadMode("refresh");
        loading = false;
        headlineCache = new DataList<>();
        lastKey = null;
    }

    protected HeadlineTitleAdapter newAdapter() {
        return new HeadlineTitleAdapter(headlineCache, tracker);
    }

    private void notifyDataSetChanged() {
        // Does nothing when the view or adapter does not exist yet; the cast relies on
        // createAdapter having built a HeadlineTitleAdapter.
        if (recyclerView != null && adapter != null) {
            ((HeadlineTitleAdapter) adapter).refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A zero-delay timer bound to the lifecycle runs refresh as a separate event instead of
        // inline, and the error action ignores failures.
        if (!loading) {
            addSubscription(bindLifecycle(Observable
                    .timer(0, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long tick) {
                            refresh();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    }));
        }
    }

    @Override
    protected void onRefreshStart() {
        loadHeadlines(true);
    }

    @Override
    protected void onLoadMoreStart() {
        loadHeadlines(false);
    }

    private void loadHeadlines(final boolean refresh) {
        if (accountId == null) {
            stopLoading();
            return;
        }
        // A refresh drops the key to fetch the first page, while load-more with no key shows
        // "没有更多了" and stops without a request.
        if (refresh) {
            lastKey = null;
        } else if (TextUtils.isEmpty(lastKey)) {
            showShortToast("没有更多了");
            stopLoading();
            return;
        }
        // Asks for up to 20 items after lastKey, on the io scheduler.
        addSubscription(bindLifecycle(
                ContentClient
                        .getInstance()
                        .createService(HeadlineService.class)
                        .listAccountHeadlinesResponse(accountId, lastKey, 20)
                        .subscribeOn(Schedulers.io())
        ).flatMap(new Func1<Response<List<HeadlineItem>>,
                Observable<List<HeadlineItem>>>() {
            @Override
            public Observable<List<HeadlineItem>> call(Response<List<HeadlineItem>> response) {
                if (response.isSuccessful()) {
                    try {
                        // A missing header gives null, and a failed read is also reset to null;
                        // either way, paging ends after this page.
                        lastKey = response.headers().get("last_key");
                    } catch (Exception e) {
                        lastKey = null;
                    }
                    return Observable.just(response.body());
                } else {
                    // A response outside the 2xx range becomes an HttpException, which reaches
                    // ToastHttpErrorHandler.
                    return Observable.error(new HttpException(response));
                }
            }
        }).doOnNext(new Action1<List<HeadlineItem>>() {
            @Override
            public void call(List<HeadlineItem> headlineItems) {
                if (refresh) {
                    // An empty first page keeps refresh-only mode, and any items turn on load-more
                    // as well.
                    if (ListUtils.isEmpty(headlineItems)) {
                        setLoadMode("refresh");
                    } else {
                        setLoadMode("both");
                    }
                }
            }
        }).doOnCompleted(new Action0() {
            @Override
            public void call() {
                // Only a refresh reports success or failure and updates loading; load-more results
                // leave both alone.
                if (refresh) {
                    loading = true;
                    setRequestSuccess(true);
                }
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (refresh) {
                    loading = false;
                    setRequestSuccess(false);
                }
            }
        }).doOnTerminate(new Action0() {
            @Override
            public void call() {
                // Runs after both success and error, so loading always ends.
                stopLoading();
            }
        }).subscribe(new Action1<List<HeadlineItem>>() {
            @Override
            public void call(List<HeadlineItem> headlineItems) {
                // Drops results that arrive after release has nulled the cache.
                if (headlineCache != null) {
                    if (refresh) {
                        headlineCache.setItems(headlineItems);
                        notifyDataSetChanged();
                    } else if (ListUtils.isEmpty(headlineItems)){
                        showShortToast("没有更多了");
                    } else if (headlineCache.addItems(headlineItems)) {
                        notifyDataSetChanged();
                    }
                }
            }
        }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (headlineCache != null) {
            headlineCache.clear();
            headlineCache = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }

}
