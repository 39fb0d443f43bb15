/*
 * Lists the user's own quick-ask recourses, paging through UserRecourseService.listOwnRecourses
 * into a DataList that the adapter shares. Refreshes run only when the user is logged in;
 * otherwise a login overlay covers the list and swallows touches. A SimpleMessage typed with the
 * quick ask tab id sets the status filter from its first value and reloads the list. Login and
 * TagParam events also reload it. Each response first updates the page counter, load mode and
 * refresh-success flag, then replaces or appends the rows. The data list, page counter, mode and
 * flag are saved as Gson JSON and restored, with fresh instances when parsing fails.
 */
package com.veltadex.fanta.feature.ordered.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client3.ApiClient;
import com.veltadex.api.model3.RecourseOverview;
import com.veltadex.api.service2.UserRecourseService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.event.TabIdInfo;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.event.SimpleMessage;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.login.view.fragment.LoginFragment;
import com.veltadex.fanta.feature.ordered.view.adapter.PurchasedQuickAskAdapter;
import com.veltadex.fanta.feature.recourse.data.param.TagParam;

import java.lang.reflect.Type;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 已购快问列表
 */

public final class PurchasedQuickAskListFragment extends FDSwipeRefreshListFragment {

    /**
     * Works out the next page number for each request; serialized to JSON across recreation.
     */
    private PageCounter<RecourseOverview> pagerHelper;

    /**
     * The same instance is handed to the adapter in newAdapter, so changing it and calling
     * refreshAdapter updates what is shown.
     */
    private DataList<RecourseOverview> dataHelper;

    /**
     * Null means no status is sent, which is how the "all" choice is expressed.
     */
    private String statusFilter = null;

    /**
     * Index i pairs a key with a label: the pager's popup shows the label, and the key is what
     * reaches statusFilter.
     */
    public final static String[] statusKeys = {"all", "answering", "answered", "expired", "refused"};
    public final static String[] statusLabels = {"全部", "正在进行", "已解答", "已过期", "已关闭"};
    /**
     * The first entries stand for "all", and that key maps to a null filter.
     */
    public final static String defaultStatusKey = statusKeys[0];
    public final static String defaultStatusLabel = statusLabels[0];

    private LinearLayout loginLayout;
    private TextView emptyButtonView;
    private TextView loginButton;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Needs dataHelper to exist already, and onRestoreState creates it on both paths.
        return newAdapter();
    }

    public static PurchasedQuickAskListFragment newInstance() {
        return new PurchasedQuickAskListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_purchased_quick_ask_list;
    }

    protected int getNoDataViewId() {
        return R.id.emptyContainer;
    }

    // 还原状态，初始化实例
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState == null) {
            // A fresh instance starts in refresh-only mode; loadList switches it to "both" after a
            // non-empty refresh.
            setLoadMode("refresh");
            dataHelper = new DataList<>();
            pagerHelper = new PageCounter<>();
            tracker.setPageInfo("基础", "已购");
            tracker.trackPageView();
        } else {
            final Gson gson = new Gson();
            // Missing keys fall back to refresh mode and to a failed last refresh, so onResume
            // fetches again.
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false));
            try {
                final String saveKeyForDataHelper = "data-helper";
                final String json = savedInstanceState.getString(saveKeyForDataHelper);
                final Type typeOfDataHelper = new TypeToken<DataList<RecourseOverview>>() {
                }.getType();
                // Gson returns null for a null string; that case and any parse exception are
                // handled by the finally block, which substitutes an empty list.
                dataHelper = gson.fromJson(json, typeOfDataHelper);
            } catch (Exception e) {
                // 解析失败时由 finally 重新创建
            } finally {
                if (dataHelper == null) {
                    dataHelper = new DataList<>();
                }
            }
            try {
                final String saveKeyForPagerHelper = "pager-helper";
                final String json = savedInstanceState.getString(saveKeyForPagerHelper);
                final Type typeOfPagerHelper = new TypeToken<PageCounter<RecourseOverview>>() {
                }.getType();
                // Same recovery as for the data list: a missing or unreadable value leaves a new,
                // empty counter.
                pagerHelper = gson.fromJson(json, typeOfPagerHelper);
            } catch (Exception e) {
                // 解析失败时由 finally 重新创建
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<>();
                }
            }
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        loginLayout = (LinearLayout) findView(R.id.login_layout);
        // Returning true consumes every touch, so the list under the visible overlay cannot be
        // scrolled or tapped.
        loginLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        loginButton = (TextView) findView(R.id.login);
        loginButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int lastClickViewId, View currentClickView) {
                // 跳转登录页
                LoginFragment.newInstance(null).postEventWithoutContext();
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds bottom spacing to every item except the last; with 5 items, positions 0 to
                // 3 get the margin and position 4 none.
                if (parent.getLayoutManager() instanceof LinearLayoutManager
                        && parent.getChildAdapterPosition(view) != state.getItemCount() - 1) {
                    outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.tag_simple_margin_top);
                }
            }
        });
        bindEmptyButton();
    }

    private void bindEmptyButton() {
        emptyButtonView = (TextView) findView(R.id.emptyButton);
        emptyButtonView.setOnClickListener(new GKOnClickListener() {

            @Override
            protected void onClicked(int lastClickViewId, View currentClickView) {
                // Posts the question-and-answer tab id as a TabIdInfo on the bus.
                RxBus.post(new TabIdInfo(R.id.tab_question_and_answer));
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        super.initData();
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        // A login hides the overlay and reloads; a logout only shows the overlay
                        // and leaves the loaded rows in place.
                        updateLoginLayout();
                        refresh();
                    }
                },
                new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent logoutEvent) {
                        updateLoginLayout();
                    }
                },
                new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(SimpleMessage.class))
                .filter(new Func1<SimpleMessage, Boolean>() {
                    @Override
                    public Boolean call(SimpleMessage simpleMessage) {
                        // Only messages typed with the quick ask tab id reach this handler; the
                        // pager fragment listens to the same messages for the label.
                        return R.id.tab_purchased_question_recourse_quick_ask == simpleMessage.getType();
                    }
                })
                .subscribe(new Action1<SimpleMessage>() {
                    @Override
                    public void call(SimpleMessage simpleMessage) {
                        if (simpleMessage != null) {
                            if (AccountManager.getInstance().isLoggedIn()) {
                                // The first value is the status key. For example "expired" is sent
                                // as is, while "all" clears the filter to null.
                                String key = simpleMessage.getFirst();
                                if (defaultStatusKey.equals(key)) {
                                    statusFilter = null;
                                } else {
                                    statusFilter = key;
                                }
                                // 列表请求数据
                                refresh();
                            }
                        }
                    }
                }, new IgnoreThrowableAction())
        );

        addSubscription(bindLifecycle(RxBus.toObservable(TagParam.class))
                .filter(new Func1<TagParam, Boolean>() {
                    @Override
                    public Boolean call(TagParam tagParam) {
                        // A TagParam whose value is "type_quick_ask" triggers a reload.
                        return "type_quick_ask".equals(tagParam.getValue());
                    }
                })
                .subscribe(new Action1<TagParam>() {
                    @Override
                    public void call(TagParam tagParam) {
                        refresh();
                    }
                }, new IgnoreThrowableAction())
        );
    }


    protected PurchasedQuickAskAdapter newAdapter() {
        // Passes the shared dataHelper rather than a copy of its items.
        return new PurchasedQuickAskAdapter(dataHelper,tracker);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 设置login状态
        updateLoginLayout();
        // 上次刷新未成功时重新请求
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())){
            refresh();
        }
    }

    // 根据登录状态控制显示
    private void updateLoginLayout() {

        if (loginLayout != null) {
            if (AccountManager.getInstance().isLoggedIn()) {
                loginLayout.setVisibility(View.GONE);
            } else {
                loginLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onRefreshStart() {
        // When logged out, the spinner is stopped and no request is made.
        if (AccountManager.getInstance().isLoggedIn()){
            loadList(true);
        }else{
            stopLoading();
        }
    }

    @Override
    protected void onLoadMoreStart() {
        // Load-more does not check login state.
        loadList(false);
    }

    private void loadList(final boolean isRefresh) {

        String fanId= null;
        Integer questionId= null;
        Integer offset= null;
        // nextPage is given the refresh flag, so a refresh and a load-more can get different page
        // numbers; fanId, questionId and offset are always sent as null.
        Integer page = pagerHelper.nextPage(isRefresh);
        Integer pageSize = pagerHelper.getPageSize();

        addSubscription(
                bindLifecycle(ApiClient.getInstance().create(UserRecourseService.class).listOwnRecourses(
                        fanId,
                        statusFilter,
                        offset,
                        questionId,
                        page,
                        pageSize
                ).subscribeOn(rx.schedulers.Schedulers.io())).doOnNext(new Action1<List<RecourseOverview>>() {
                    @Override
                    public void call(List<RecourseOverview> items) {
                        // Runs before the subscriber, so the page counter has advanced by the time
                        // rows are applied.
                        pagerHelper.updatePage(isRefresh, items);
                        // 重新设置加载模式
                        if (isRefresh) {
                            // Only a refresh changes the mode: no items means refresh only, any
                            // items enable both refresh and load-more.
                            if (ListUtils.isEmpty(items)) {
                                setLoadMode("refresh");
                            } else {
                                setLoadMode("both");
                            }
                        }
                    }
                }).doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Only refreshes set the success flag (true on completion, false on
                        // error), so a failed load-more never causes a reload in onResume.
                        if (isRefresh) {
                            setRequestSuccess(true);
                        }
                    }
                })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (isRefresh) {
                                    setRequestSuccess(false);
                                }
                            }
                        }).doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs after success or error, so the loading indicator always stops.
                        stopLoading();
                    }
                })
                        .subscribe(new Action1<List<RecourseOverview>>() {
                            @Override
                            public void call(List<RecourseOverview> items) {
                                // A refresh replaces the rows; an empty load-more shows "没有更多了"; a
                                // non-empty load-more appends, and the adapter redraws only when
                                // addItems reports a change.
                                if (dataHelper != null) {
                                    if (isRefresh) {
                                        dataHelper.setItems(items);
                                        refreshAdapter();
                                    } else if (ListUtils.isEmpty(items)) {
                                        showShortToast("没有更多了");
                                    } else {
                                        if (dataHelper.addItems(items)) {
                                            refreshAdapter();
                                        }
                                    }
                                }
                            }
                        }, new ToastHttpErrorHandler(PurchasedQuickAskListFragment.this))
        );
    }

    private void refreshAdapter() {
        // Redraws only while both the adapter and the list view exist.
        if (adapter != null && recyclerView != null) {
            ((PurchasedQuickAskAdapter) adapter).refresh();
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        final Gson gson = new Gson();
        // These keys must match the ones read in onRestoreState; a null flag is saved as false.
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time",
                BooleanUtils.valueOrFalse(getRequestSuccess()));
        final String saveKeyForDataHelper = "data-helper";
        outState.putString(saveKeyForDataHelper, gson.toJson(dataHelper));
        final String saveKeyForPagerHelper = "pager-helper";
        outState.putString(saveKeyForPagerHelper, gson.toJson(pagerHelper));
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // Drops view references when the root view goes; updateLoginLayout checks loginLayout for
        // null.
        loginLayout = null;
        emptyButtonView = null;
        loginButton = null;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // After this the load subscriber sees a null dataHelper and ignores late results.
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }
}
