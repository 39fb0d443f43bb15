/*
 * Shows quick-ask items in a swipe-to-refresh list, with a login overlay while signed out and an
 * empty-state overlay when a refresh returns nothing. onCreate subscribes to login and logout
 * events. initViews binds the overlays and the spacing between items. onResume schedules a delayed
 * refresh while signed in. onRefresh2 replaces the adapter's items with a batch requested with 0,
 * and onLoadMore appends a batch requested with the current item count. The loading flag is shared
 * by both loaders and onResume: it turns true when a request completes and false when one fails,
 * and onResume only auto-refreshes while it is false.
 */
package com.veltadex.fanta.feature.order.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.veltadex.api.recourse.model.QuickAskItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.model.event.LogoutEvent;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.login.view.fragment.LoginFragment;
import com.veltadex.fanta.feature.order.adapter.QuickAskAdapter;
import com.veltadex.fanta.feature.recourse.data.api.QuickAskApi;
import com.veltadex.fanta.feature.recourse.view.fragment.QuickAskFragment;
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
import rx.schedulers.Schedulers;

/**
 * 闪电问答列表Fragment
 */
public class OrderQuickAskFragment extends SwipeRefreshListFragment {

    /**
     * Login prompt overlay; it is null until initViews runs, which is why updateLoginVisibility
     * checks it before use.
     */
    private LinearLayout loginLayout;
    /**
     * Empty-state overlay, toggled only by onRefresh2 after the adapter's items are replaced.
     */
    private LinearLayout emptyLayout;

    public static OrderQuickAskFragment newInstance(){
        return new OrderQuickAskFragment();
    }
    /**
     * Set true when a refresh or load-more request completes and false when one fails; onResume
     * skips its automatic refresh while it is true, so a list that has already loaded is not
     * fetched again on every resume.
     */
    private boolean loading = false;
    @Override
    protected RecyclerView.Adapter createAdapter(){
        // onRefresh2 and onLoadMore cast the shared adapter field back to QuickAskAdapter, so
        // newAdapter must keep returning that type.
        return newAdapter();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 监听登录事件
        addSubscription(bindLifecycle(EventBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        // This subscription is made in onCreate, before initViews, so a login can
                        // arrive while loginLayout is still null; a login hides the overlay and
                        // reloads the list.
                        updateLoginVisibility();
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    // Errors from the event stream are swallowed; subscribing without an error
                    // handler would make RxJava throw OnErrorNotImplementedException.
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));
        // 监听注销事件
        addSubscription(bindLifecycle(EventBus.toObservable(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent loginEvent) {
                        // A logout only shows the overlay; the list is neither cleared nor
                        // reloaded here.
                        updateLoginVisibility();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_quick_ask;
    }

    @Override
    protected void initViews() {
        super.initViews();
        loginLayout=(LinearLayout) findView(R.id.login_layout);
        loginLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the overlay, so taps and swipes are
                // absorbed there instead of being passed on while signed out.
                return true;
            }
        });
        findView(R.id.login).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int position, View view) {
                LoginFragment.newInstance(null).show();
            }
        });

        // 列表分割的特殊处理
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int position = parent.getChildAdapterPosition(view);
                    // Every item except the last gets a bottom gap, measured against the total
                    // item count: with 3 items, positions 0 and 1 get the margin and position 2
                    // gets none. No offset is applied unless the list uses a LinearLayoutManager.
                    if (position != state.getItemCount() - 1)
                        outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.tag_simple_margin_top);
                }
            }
        });

        initEmptyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The overlay is re-checked on each resume because the login state can change while the
        // fragment is not in front.
        updateLoginVisibility();
        // The refresh only starts when the user is signed in and no request has completed yet. A
        // 500 ms timer is observed on the main thread, so refreshData runs there after the delay.
        if (AccountService.getInstance().isLoggedIn() && !loading) {
            addSubscription(bindLifecycle(Observable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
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
     * 初始化空列表页面相关
     */
    private void initEmptyView(){
        emptyLayout=(LinearLayout) findView(R.id.emptyContainer);
        emptyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Like the login overlay, the empty overlay consumes all touches; its button opens
                // the quick-ask screen instead.
                return true;
            }
        });
        findView(R.id.emptyButton).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int position, View view) {
                QuickAskFragment.newInstance().show();
            }
        });
    }

    /**
     * 根据登录状态显示隐藏登录布局
     */
    private void updateLoginVisibility(){
        // The overlay is hidden when signed in and visible otherwise; the null checks cover event
        // callbacks that arrive before initViews has bound the view.
        if (AccountService.getInstance().isLoggedIn()){
            if (loginLayout != null){
                loginLayout.setVisibility(View.GONE);
            }
        }else{
            if (loginLayout != null){
                loginLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This is kept apart from createAdapter and is protected, so a subclass can supply another
     * QuickAskAdapter.
     */
    protected QuickAskAdapter newAdapter() {
        return new QuickAskAdapter();
    }

    @Override
    protected void onRefresh2() {
        // The request with 0 restarts the list from its first batch, and its result replaces all
        // items currently in the adapter.
        addSubscription(
                bindLifecycle(QuickAskApi.fetchQuickAsks(0).observeOn(AndroidSchedulers.mainThread()))
                        .flatMap(new Func1<Response<List<QuickAskItem>>, Observable<List<QuickAskItem>>>() {
                            @Override
                            public Observable<List<QuickAskItem>> call(Response<List<QuickAskItem>> response) {
                                // A non-2xx response becomes an HttpException error, so
                                // ErrorAction handles it; only the body of a successful response
                                // is passed on.
                                if (response.isSuccessful()) {
                                    return Observable.just(response.body());
                                }
                                return Observable.error(new HttpException(response));
                            }
                        })
                        .doAfterTerminate(new Action0() {
                            @Override
                            public void call() {
                                // stopLoading runs after the subscriber has handled completion or
                                // an error, so the refresh indicator ends on both paths.
                                stopLoading();
                            }
                        })
                        .doOnCompleted(new Action0() {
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
                        .subscribe(new Action1<List<QuickAskItem>>() {
                            @Override
                            public void call(List<QuickAskItem> items) {
                                ((QuickAskAdapter) adapter).setItems(items);
                                // The empty overlay follows the item count after replacement: zero
                                // items shows it, and any item hides it.
                                if (((QuickAskAdapter) adapter).getDataCount() == 0) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }else{
                                    emptyLayout.setVisibility(View.GONE);
                                }
                            }
                        }, new ErrorAction(getActivity()))
        );
    }

    @Override
    protected void onLoadMore() {
        // The next batch is requested with the number of items already held: with 20 items shown,
        // fetchQuickAsks(20) is called.
        addSubscription(
                bindLifecycle(QuickAskApi.fetchQuickAsks(((QuickAskAdapter) adapter).getDataCount())
                        .observeOn(AndroidSchedulers.mainThread()))
                        .flatMap(new Func1<Response<List<QuickAskItem>>, Observable<List<QuickAskItem>>>() {
                            @Override
                            public Observable<List<QuickAskItem>> call(Response<List<QuickAskItem>> response) {
                                if (response.isSuccessful()) {
                                    return Observable.just(response.body());
                                }
                                return Observable.error(new HttpException(response));
                            }
                        })
                        .doAfterTerminate(new Action0() {
                            @Override
                            public void call() {
                                stopLoading();
                            }
                        })
                        .doOnCompleted(new Action0() {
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
                        .subscribe(new Action1<List<QuickAskItem>>() {
                            @Override
                            public void call(List<QuickAskItem> items) {
                                // A null or empty batch leaves the list unchanged and shows a
                                // toast; otherwise the batch is appended. The empty overlay is not
                                // touched on load-more.
                                if (items == null || items.size() == 0) {
                                    showToast("没有更多了");
                                } else {
                                    ((QuickAskAdapter) adapter).addItems(items);
                                }
                            }
                        }, new ErrorAction(getActivity()))
        );
    }
}
