/*
 * Shows the signed-in user's quick-ask answers as a pull-to-refresh list, with an empty-state
 * prompt when there are none. onResume waits 500 ms and then calls refreshData, but only if the
 * user is logged in and no request is running. onRefresh2 replaces the adapter's rows, and
 * onLoadMore appends further rows. Both use the same Rx chain: non-2xx responses become errors,
 * stopLoading runs when the request ends, and the shared loading flag is set on subscribe and
 * cleared on success or error.
 */
package com.veltadex.fanta.feature.recourse.view.fragment;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.api.quickask.model.QuickAskAnswer;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.recourse.data.api.QuickAskApi;
import com.veltadex.fanta.feature.recourse.view.adapter.QuickAskAnswerAdapter;
import com.veltadex.fanta.service.AccountService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

@Deprecated
public class MyQuickAskAnswersFragment extends SwipeRefreshListFragment {

    // Set when a request starts and cleared when it ends, so onResume only reloads when needed.
    private boolean loading = false;

    /**
     * Set in setupEmptyView. onRefresh2 shows it when a refresh leaves the adapter with zero rows
     * and hides it otherwise.
     */
    private LinearLayout emptyContainer;

    /**
     * Delegates to the protected newAdapter. The casts in onRefresh2 and onLoadMore assume the
     * adapter is a QuickAskAnswerAdapter.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    public static MyQuickAskAnswersFragment newInstance() {
        return new MyQuickAskAnswersFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fanta_fragment_recourse;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Adds a bottom gap under every row except the last, and only when the list uses a
        // LinearLayoutManager.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                    if (parent.getChildAdapterPosition(view) != state.getItemCount() - 1) {
                        // The gap is never below 20 px. For example, a dimension of 12 px gives
                        // 20, and 32 px stays 32.
                        outRect.bottom = Math.max(view.getResources().getDimensionPixelSize(R.dimen.tag_simple_margin_top), 20);
                    }
                }
            }
        });
        setupEmptyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the reload when logged out, or when the loading flag shows a request is still
        // open.
        if (AccountService.getInstance().isLoggedIn() && !loading) {
            // The 500 ms timer is observed on the main thread, so refreshData runs on the UI
            // thread after the delay.
            addSubscription(bindLifecycle(Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refreshData();
                        }
                    }));
        }
    }

    /**
     * Fills the shared empty-state layout with the text "You haven't answered any quick asks yet"
     * and a button labelled "Go answer one".
     */
    private void setupEmptyView() {
        emptyContainer = (LinearLayout) findView(R.id.emptyContainer);
        ((TextView) findView(R.id.emptyContent)).setText("你还没有抢答过快问哦~");
        ((TextView) findView(R.id.emptyButton)).setText("去抢答一个");
        // The button opens a new QuickAskFragment through its show method.
        findView(R.id.emptyButton).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View v) {
                QuickAskFragment.newInstance().show();
            }
        });
    }

    protected QuickAskAnswerAdapter newAdapter() {
        return new QuickAskAnswerAdapter();
    }

    @Override
    protected void onRefresh2() {
        // Always requests with argument 0, so a refresh restarts the list instead of continuing
        // it.
        addSubscription(bindLifecycle(QuickAskApi.getAnswers(0).observeOn(AndroidSchedulers.mainThread()))
                .flatMap(new Func1<Response<List<QuickAskAnswer>>, Observable<List<QuickAskAnswer>>>() {
                    @Override
                    public Observable<List<QuickAskAnswer>> call(Response<List<QuickAskAnswer>> response) {
                        if (response.isSuccessful()) {
                            return Observable.just(response.body());
                        } else {
                            return Observable.error(new HttpException(response));
                        }
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs on both completion and error, so the refresh indicator stops either
                        // way.
                        stopLoading();
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Marks a request as running once the chain is subscribed, which blocks
                        // onResume from starting a second one.
                        loading = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error path clears the flag here; the success path clears it in the
                        // subscriber.
                        loading = false;
                    }
                })
                .subscribe(new Action1<List<QuickAskAnswer>>() {
                    @Override
                    public void call(List<QuickAskAnswer> quickAskAnswers) {
                        loading = false;
                        ((QuickAskAnswerAdapter) adapter).setData(quickAskAnswers);
                        // Checks the adapter's count after setData, so an empty list from the
                        // server shows the empty state.
                        if (((QuickAskAnswerAdapter) adapter).getDataCount() == 0) {
                            emptyContainer.setVisibility(View.VISIBLE);
                        } else {
                            emptyContainer.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorAction(getActivity()))
        );
    }

    @Override
    protected void onLoadMore() {
        // Passes the adapter's current row count as the argument. For example, with 20 rows shown
        // it calls getAnswers(20).
        addSubscription(bindLifecycle(QuickAskApi.getAnswers(((QuickAskAnswerAdapter) adapter).getDataCount())
                .observeOn(AndroidSchedulers.mainThread()))
                .flatMap(new Func1<Response<List<QuickAskAnswer>>, Observable<List<QuickAskAnswer>>>() {
                    @Override
                    public Observable<List<QuickAskAnswer>> call(Response<List<QuickAskAnswer>> response) {
                        if (response.isSuccessful()) {
                            return Observable.just(response.body());
                        } else {
                            return Observable.error(new HttpException(response));
                        }
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        loading = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loading = false;
                    }
                })
                .subscribe(new Action1<List<QuickAskAnswer>>() {
                    @Override
                    public void call(List<QuickAskAnswer> quickAskAnswers) {
                        loading = false;
                        // A null or empty page leaves the list unchanged and shows a "no more"
                        // message.
                        if (quickAskAnswers != null && quickAskAnswers.size() != 0) {
                            ((QuickAskAnswerAdapter) adapter).addData(quickAskAnswers);
                        } else {
                            showMessage("没有更多了");
                        }
                    }
                }, new ErrorAction(getActivity()))
        );
    }

}
