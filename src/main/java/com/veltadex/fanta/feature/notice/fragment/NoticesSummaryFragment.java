/*
 * Shows the notice summaries in a single list under a fixed heading, with a back button and a
 * title bar that scrolls the list to the top. Its only request is requestSummary, which onRefresh2
 * runs. The fragment sets LoadMode.REFRESH in onCreate and does not override onLoadMore. The
 * loading flag is set when a summary request completes and cleared when one fails, and it decides
 * how onResume reloads: at once when it is true, or through refreshData after a 500 ms timer when
 * it is false.
 */
package com.veltadex.fanta.feature.notice.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.notice.NoticeNetManager;
import com.veltadex.api.notice.api.NoticeApi;
import com.veltadex.api.notice.model.NoticeSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.notice.adapter.NoticesSummaryAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NoticesSummaryFragment extends SwipeRefreshListFragment {
    /**
     * True after a summary request completes and false after one fails; it is written only in
     * requestSummary's callbacks.
     */
    private boolean loading;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * No arguments are needed, because the title and the request take no parameters.
     */
    public static NoticesSummaryFragment newInstance() {
        return new NoticesSummaryFragment();
    }

    protected NoticesSummaryAdapter newAdapter() {
        return new NoticesSummaryAdapter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_notices_summary;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoadMode(LoadMode.REFRESH);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a successful load, resuming fetches the summaries again at once, without
        // refreshData or the delay.
        if (loading) {
            onRefresh2();
            return;
        }
        // Before any load has completed, the first fetch waits 500 ms and goes through
        // refreshData; timer errors are ignored.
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
    protected void initViews() {
        super.initViews();
        setupToolbar();
    }

    private void setupToolbar() {
        ((TextView) findViewById(R.id.toolbar_title)).setText("消息中心");

        findViewById(R.id.toolbar_nav).setVisibility(View.VISIBLE);
        findViewById(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View view) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        // Tapping the title bar jumps the list back to its first item.
        findViewById(R.id.relative_layout_title_bar).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View view) {
                recyclerView.scrollToPosition(0);
            }
        });
    }

    @Override
    protected void onRefresh2() {
        // Every refresh reloads the full summary list; there is no page state.
        requestSummary();
    }

    private void requestSummary() {
        // The request runs on an IO thread and delivers on the main thread, so the subscriber can
        // update the adapter directly.
        addSubscription(bindToLifecycle(NoticeNetManager.getInstance()
                .build(ApiConfig.getInstance())
                .create(NoticeApi.class)
                .getNoticeSummaries(null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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
                    // Runs after either the completion hook or the error hook, so stopLoading is
                    // called whatever the outcome.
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

                    // Replaces the adapter's summaries with the new list; request errors also
                    // reach ErrorAction after the flag is reset above.
                    public void onResult(List<NoticeSummary> noticesFromApi) {
                        ((NoticesSummaryAdapter) adapter).setSummaries(noticesFromApi);
                    }
                }, new ErrorAction(getContext())));
    }
}
