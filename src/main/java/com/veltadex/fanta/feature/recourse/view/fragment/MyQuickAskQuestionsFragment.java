/*
 * Shows the quick-ask questions the signed-in user has published, as a pull-to-refresh list with
 * an empty-state prompt. onResume triggers refreshData after 500 ms when the user is logged in and
 * nothing is loading. onRefresh2 replaces the rows from argument 0, and onLoadMore appends rows
 * requested with the current count. Each request sets the loading flag on subscribe, and two
 * doOnTerminate steps stop the indicator and clear the flag on both success and error.
 */
package com.veltadex.fanta.feature.recourse.view.fragment;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.api.quickask.model.QuickAskItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.recourse.data.api.QuickAskApi;
import com.veltadex.fanta.feature.recourse.view.adapter.QuickAskQuestionAdapter;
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
public class MyQuickAskQuestionsFragment extends SwipeRefreshListFragment {

    // Set when a request starts and cleared when it ends, so onResume only reloads when needed.
    private boolean loading = false;

    /**
     * Looked up in setupEmptyView. It is made visible only when a refresh leaves zero rows.
     */
    private LinearLayout emptyContainer;

    /**
     * Uses the protected newAdapter. Later code casts the adapter to QuickAskQuestionAdapter, so
     * any replacement must be one.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    public static MyQuickAskQuestionsFragment newInstance() {
        return new MyQuickAskQuestionsFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fanta_fragment_recourse;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Adds spacing below each row but not below the last one, and only under a
        // LinearLayoutManager.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                    if (parent.getChildAdapterPosition(view) != state.getItemCount() - 1) {
                        // The spacing is at least 20 px. For example, a 10 px dimension becomes
                        // 20, and 24 px stays 24.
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
        // The loading check prevents a resume during an open request from starting another one.
        if (AccountService.getInstance().isLoggedIn() && !loading) {
            // After 500 ms the refresh runs on the main thread through a subscription registered
            // with addSubscription.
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
     * Sets the empty-state text to "You haven't published any quick asks yet" and the button to
     * "Go publish one".
     */
    private void setupEmptyView() {
        emptyContainer = (LinearLayout) findView(R.id.emptyContainer);
        ((TextView) findView(R.id.emptyContent)).setText("你还没有发布过快问哦~");
        ((TextView) findView(R.id.emptyButton)).setText("去发布一个");
        // The empty-state button opens a new QuickAskFragment.
        findView(R.id.emptyButton).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View v) {
                QuickAskFragment.newInstance().show();
            }
        });
    }

    protected QuickAskQuestionAdapter newAdapter() {
        return new QuickAskQuestionAdapter();
    }

    @Override
    protected void onRefresh2() {
        // Argument 0 restarts the list from the beginning on every refresh.
        addSubscription(bindLifecycle(QuickAskApi.getQuestions(0).observeOn(AndroidSchedulers.mainThread()))
                .flatMap(new Func1<Response<List<QuickAskItem>>, Observable<List<QuickAskItem>>>() {
                    @Override
                    public Observable<List<QuickAskItem>> call(Response<List<QuickAskItem>> response) {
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
                        // Stops the refresh indicator whether the request completes or fails.
                        stopLoading();
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Set at subscription, so onResume sees the request as running.
                        loading = true;
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Clears the flag on both completion and error, so the subscriber does not
                        // have to.
                        loading = false;
                    }
                })
                .subscribe(new Action1<List<QuickAskItem>>() {
                    @Override
                    public void call(List<QuickAskItem> quickAskItems) {
                        ((QuickAskQuestionAdapter) adapter).setData(quickAskItems);
                        // Reads the count after setData, so an empty result shows the empty state
                        // and a non-empty one hides it.
                        if (((QuickAskQuestionAdapter) adapter).getDataCount() == 0) {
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
        // The argument is the number of rows already shown. For example, 15 rows lead to
        // getQuestions(15).
        addSubscription(bindLifecycle(QuickAskApi.getQuestions(((QuickAskQuestionAdapter) adapter).getDataCount())
                .observeOn(AndroidSchedulers.mainThread()))
                .flatMap(new Func1<Response<List<QuickAskItem>>, Observable<List<QuickAskItem>>>() {
                    @Override
                    public Observable<List<QuickAskItem>> call(Response<List<QuickAskItem>> response) {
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
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        loading = false;
                    }
                })
                .subscribe(new Action1<List<QuickAskItem>>() {
                    @Override
                    public void call(List<QuickAskItem> quickAskItems) {
                        // An empty or null result adds nothing and shows a "no more" message.
                        if (quickAskItems != null && quickAskItems.size() != 0) {
                            ((QuickAskQuestionAdapter) adapter).addData(quickAskItems);
                        } else {
                            showMessage("没有更多了");
                        }
                    }
                }, new ErrorAction(getActivity()))
        );
    }

}
