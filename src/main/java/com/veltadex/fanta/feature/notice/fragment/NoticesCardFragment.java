/*
 * Lists the notices of one category page by page, under a toolbar that shows the category title
 * and a back button. Pull-to-refresh and load-more both go through requestNotices, which fetches a
 * page on an IO thread, delivers it on the main thread and updates the shared PagingHelper before
 * the adapter sees the data. Refresh replaces the adapter's list, while load-more appends to it.
 * The loading flag is set once a refresh completes and is checked in onResume; while it is false,
 * a short timer calls refreshData.
 */
package com.veltadex.fanta.feature.notice.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.notice.NoticeNetManager;
import com.veltadex.api.notice.api.NoticeApi;
import com.veltadex.notice.api.model.Notice;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.notice.adapter.NoticesCardAdapter;
import com.veltadex.fanta.feature.topic.helper.PagingHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NoticesCardFragment extends SwipeRefreshListFragment {

    /**
     * Both are set by newInstance and read again from the arguments in onCreate, so they survive
     * re-creation.
     */
    private String categoryId;
    private String title;

    /**
     * Becomes true after a refresh completes and false after one fails; only onRefresh2 changes
     * it.
     */
    private boolean loading;

    /**
     * Tracks page numbers across refresh and load-more; it is created in onCreate, so no request
     * may run before that.
     */
    private PagingHelper<Notice> pager;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * The fields are set directly and also stored as fragment arguments, from which onCreate
     * restores them when the system re-creates the instance through its no-argument constructor.
     */
    public static NoticesCardFragment newInstance(String categoryId, String title) {
        NoticesCardFragment fragment = new NoticesCardFragment();
        fragment.categoryId = categoryId;
        fragment.title = title;
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    protected NoticesCardAdapter newAdapter() {
        return new NoticesCardAdapter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_notices_card;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getString("categoryId");
            title = getArguments().getString("title");
        }
        // Each fragment instance gets a new helper, so paging starts over whenever the fragment is
        // re-created.
        pager = new PagingHelper<>();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupToolbar();
    }

    private void setupToolbar() {
        ((TextView) findViewById(R.id.toolbar_title)).setText(title);

        findViewById(R.id.toolbar_nav).setVisibility(View.VISIBLE);
        // Back navigation goes to the host activity and is skipped when the fragment is no longer
        // attached.
        findViewById(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View view) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a refresh has completed, resuming does not reload, so returning to this screen
        // keeps the list already shown.
        if (loading)
            return;
        // The 500 ms delay postpones the first load after resume; observing on the main thread
        // lets refreshData run there, and timer errors are swallowed.
        addSubscription(bindToLifecycle(Observable.timer(500L, TimeUnit.MILLISECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                       @Override
                       public void call(Object o) {
                           onTick((Long) o);
                       }

                       public void onTick(Long aLong) {
                           refreshData();
                       }
                   }, new Action1() {
                       @Override
                       public void call(Object o) {
                           onError((Throwable) o);
                       }

                       public void onError(Throwable e) {
                           //ignore exception.
                       }
                   }
                )
        );
    }

    @Override
    protected void onRefresh2() {
        // doOnCompleted and doOnError set the flag before doOnTerminate calls stopLoading, which
        // runs on both success and failure.
        addSubscription(requestNotices(true)
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        loading = true;
                    }
                })
                .doOnError(new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable error) {
                        loading = false;
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        // The raw List cast comes from the raw Action1; its elements are the
                        // Notice objects produced by requestNotices.
                        onResult((List) o);
                    }

                    // A refresh replaces the whole list with the first page.
                    public void onResult(List<Notice> noticesFromApi) {
                        ((NoticesCardAdapter) adapter).setNotices(noticesFromApi);
                    }
                }, new ErrorAction(getContext())));
    }

    @Override
    protected void onLoadMore() {
        // Unlike refresh, load-more leaves the loading flag unchanged.
        addSubscription(requestNotices(false)
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onResult((List) o);
                    }

                    public void onResult(List<Notice> noticesFromApi) {
                        // A null or empty page means no more data, so a message is shown and the
                        // list stays as it is.
                        if (noticesFromApi == null || noticesFromApi.isEmpty()) {
                            showMessage("没有更多了");
                        } else {
                            ((NoticesCardAdapter) adapter).appendNotices(noticesFromApi);
                        }
                    }
                }, new ErrorAction(getContext())));
    }

    /**
     * refresh is final so that the anonymous doOnNext action can capture it.
     */
    private Observable<List<Notice>> requestNotices(final boolean refresh) {
        // The first query argument is null; the page number comes from pager.getPage with the
        // refresh flag, and the size comes from pager.getPageSize.
        return bindToLifecycle(NoticeNetManager.getInstance()
                .build(ApiConfig.getInstance())
                .create(NoticeApi.class)
                .getNotices(null, categoryId, pager.getPage(refresh), pager.getPageSize()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        onResult((List) o);
                    }

                    public void onResult(List<Notice> noticesFromApi) {
                        // Runs in doOnNext, before the subscriber in onRefresh2 or onLoadMore
                        // receives the same list, so the pager already reflects the page when the
                        // adapter is updated.
                        pager.onPageLoaded(refresh, noticesFromApi);
                    }
                });
    }
}
