/*
 * Shows a swipe-refresh list of questions fetched page by page from
 * SelfService.listReceivedQuestions, with a login panel over it when signed out. loadPage asks
 * pagerHelper which page to fetch, and the response first updates pagerHelper and the load mode,
 * then replaces or extends the items in helper before the adapter is redrawn. helper, pagerHelper,
 * the load mode and refreshSucceeded are saved to the Bundle in onSaveState, partly as Gson JSON,
 * and read back in onRestoreState. newAdapter passes helper along, so helper has to be set before
 * the adapter is created. RxBus login, logout and like events drive reloading, the panel and
 * voting.
 */
package com.veltadex.fanta.feature.ordered.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.AudioPurchaseInfo;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.api.model6.OpinionBody;
import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.api.model6.QuestionInfo;
import com.veltadex.api.service5.AnswerService;
import com.veltadex.api.service5.SelfService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.helper.ListenToQuestionHelper;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.event.TabIdInfo;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.login.view.fragment.LoginFragment;
import com.veltadex.fanta.feature.ordered.module.helper.OrderedItemStore;
import com.veltadex.fanta.feature.ordered.view.adapter.PurchasedListenedAdapter;
import com.veltadex.fanta.feature.talk.event.LikeEvent;

import java.lang.reflect.Type;
import java.util.List;

public final class PurchasedListenedListFragment extends FDSwipeRefreshListFragment {

    /**
     * 列表数据助手
     */
    private OrderedItemStore helper;

    /**
     * 分页处理
     */
    private PageCounter<QuestionInfo> pagerHelper;

    /**
     * 当前展示的是否是最新的、正常（非出错）的数据
     */
    private boolean refreshSucceeded;

    /**
     * 登录面板
     */
    private LinearLayout loginLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_purchased_listened_list;
    }

    protected int getNoDataViewId() {
        return R.id.emptyContainer;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter is built from the current helper and this fragment's hashCode, which the
        // like filter in initData compares against.
        return newAdapter();
    }


    public static PurchasedListenedListFragment newInstance() {
        return new PurchasedListenedListFragment();
    }


    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        // A null bundle means a fresh start, so everything is built new and the tracker reports
        // only here, not on recreation.
        if (savedInstanceState == null) {

            // 数据加载模式
            setLoadMode("refresh");

            // 当前未展示最新、正常的数据
            refreshSucceeded = false;

            // 初始化列表数据助手
            helper = new OrderedItemStore();

            // 初始化分页助手
            pagerHelper = new PageCounter<>();

            // 设置统计数据
            tracker.setPageInfo("基础", "已购");
            tracker.report();

        } else {

            // 从保存的状态中恢复数据
            Gson gson = new Gson();

            // 恢复数据加载模式
            final String mode = savedInstanceState.getString(
                    "mode",
                    "refresh");
            // A missing key falls back to "refresh", the same mode a fresh start uses.
            setLoadMode(mode);

            // 恢复是否展示最新、正常的数据
            refreshSucceeded = savedInstanceState.getBoolean(
                    "refresh-data-successfully-for-last-time",
                    false);

            // 恢复列表数据助手
            try {
                // A missing key yields a null string and Gson returns null for it, which the
                // finally block replaces; a parse exception is swallowed and ends the same way, so
                // helper is never null after this block.
                final String json = savedInstanceState.getString("data-helper");
                final Type type = new TypeToken<OrderedItemStore>() {
                }.getType();
                helper = gson.fromJson(json, type);
            } catch (Exception e) {
                // 解析失败时使用新的数据助手
            } finally {
                if (helper == null) {
                    helper = new OrderedItemStore();
                }
            }

            // 恢复分页助手
            try {
                final String json = savedInstanceState.getString("pager-helper");
                // The anonymous TypeToken keeps the generic argument, so Gson rebuilds
                // QuestionInfo elements instead of untyped maps.
                final Type type = new TypeToken<PageCounter<QuestionInfo>>() {
                }.getType();
                pagerHelper = gson.fromJson(json, type);
            } catch (Exception e) {
                // 解析失败时使用新的分页助手
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<>();
                }
            }
        }
    }

    /**
     * Each subscription is tied to the lifecycle and registered with addSubscription, and errors
     * go to IgnoreThrowableAction so a failing handler does not end the event stream.
     */
    @Override
    protected void initData() {

        super.initData();

        // 登录后重新刷新页面
        addSubscription(
                bindLifecycle(RxBus.toObservable(LoginEvent.class))
                        .subscribe(new rx.functions.Action1() {

                            @Override
                            public void call(Object o) {
                                onLogin((LoginEvent) o);
                            }

                            // onRefreshStart checks the login state again and, now that the user
                            // is logged in, fetches the first page.
                            public void onLogin(LoginEvent loginEvent) {
                                // 展示刷新进度条
                                onRefreshStart();
                                // 刷新登录面板
                                refreshLoginLayout();
                            }

                        }, new IgnoreThrowableAction()));

        // 登出后刷新登录面板
        addSubscription(
                bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                        .subscribe(new rx.functions.Action1() {

                            @Override
                            public void call(Object o) {
                                onLogout((LogoutEvent) o);
                            }

                            // Logging out only updates the panel; the loaded items stay in helper
                            // underneath it.
                            public void onLogout(LogoutEvent logoutEvent) {
                                // 刷新登录面板
                                refreshLoginLayout();
                            }

                        }, new IgnoreThrowableAction()));

        // 点赞
        addSubscription(
                bindLifecycle(RxBus.toObservable(LikeEvent.class))
                        .filter(new rx.functions.Func1<LikeEvent, Boolean>() {

                            @Override
                            public Boolean call(LikeEvent likeEvent) {

                                // Only like events whose sender hash equals this fragment's
                                // hashCode pass. That is the value newAdapter gives the adapter,
                                // so likes posted by other lists are dropped.
                                final int hashCode = PurchasedListenedListFragment.this.hashCode();
                                final int senderHashCode = likeEvent.getSenderHashCode();

                                return senderHashCode == hashCode;
                            }

                        })
                        .subscribe(new rx.functions.Action1() {

                            @Override
                            public void call(Object o) {
                                onLike((LikeEvent) o);
                            }

                            public void onLike(LikeEvent likeEvent) {

                                final String answerId = likeEvent.getAnswerId();
                                final String itemId = likeEvent.getItemId();

                                // supportLesson does nothing when answerId is empty.
                                supportLesson(answerId, itemId);
                            }

                        }, new IgnoreThrowableAction()));

        // 问题详情加载后更新对应条目
        new ListenToQuestionHelper(PurchasedListenedListFragment.this,
                new ListenToQuestionHelper.QuestionLoadListener() {

                    @Override
                    public void onQuestionLoaded(final QuestionDetail question,
                                                 List<AudioPurchaseInfo> audioPurchaseList) {
                        // helper can be null after releaseResources, and the list is redrawn only
                        // when updateItem reports a change.
                        if (helper != null && helper.updateItem(question)) {
                            refreshAdapter();
                        }
                    }

                });

    }

    /**
     * Items reach the screen through this adapter, and refreshAdapter redraws it after helper
     * changes.
     */
    protected PurchasedListenedAdapter newAdapter() {
        return new PurchasedListenedAdapter(helper, hashCode(), tracker);
    }


    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

        super.initView(savedInstanceState);

        // 去关注老师
        findView(R.id.emptyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-state button asks, over the bus, for the followed tab to be selected.
                RxBus.post(new TabIdInfo(R.id.tab_followed));
            }
        });

        // 登录面板
        loginLayout = (LinearLayout) findView(R.id.login_layout);
        // Returning true consumes every touch on the panel, so the list beneath it cannot be
        // scrolled or tapped while the panel is shown.
        loginLayout.setOnTouchListener((v, event) -> true);
        findView(R.id.login).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                LoginFragment.newInstance((String) null).postEventWithoutContext();
            }
        });

    }

    /**
     * 刷新登录面板
     */
    private void refreshLoginLayout() {

        // loginLayout is null before initView and after clearRootView, while bus events may still
        // arrive.
        if (loginLayout == null) {
            return;
        }

        if (AccountManager.getInstance().isLoggedIn()) {
            loginLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 刷新登录面板
        refreshLoginLayout();

        // 如果页面展示的数据不是最新、正常的，则需要重新刷新
        if (!refreshSucceeded) {
            // Each resume retries until a first-page load has completed; after a failed refresh
            // the flag stays false, so the next resume loads again.
            refresh();
        }

    }

    @Override
    protected void onRefreshStart() {
        // 当页面刷新的动画被触发时，已登录状态才需要请求网络数据，未登录时需要立即停止动画
        if (AccountManager.getInstance().isLoggedIn()) {
            // When logged out no request is made and stopLoading ends the spinner at once instead
            // of leaving it running.
            loadPage(true);
        } else {
            stopLoading();
        }
    }

    @Override
    protected void onLoadMoreStart() {
        loadPage(false);
    }

    /**
     * With isRefresh true, pagerHelper.nextPage gives the first page; otherwise it gives the next
     * one. The doOn hooks run before the final subscriber, so the pager state and load mode are
     * updated before the items are applied. Errors end in ToastHttpErrorHandler.
     */
    private void loadPage(final boolean isRefresh) {

        addSubscription(
                bindLifecycle(HeaderRetrofitClient.getInstance()
                        .createService(SelfService.class)
                        .listReceivedQuestions(
                                null,
                                null,
                                null,
                                pagerHelper.nextPage(isRefresh),
                                pagerHelper.getPageSize())
                        .subscribeOn(rx.schedulers.Schedulers.io()))
                        .doOnNext(new rx.functions.Action1() {

                            @Override
                            public void call(Object o) {
                                onPageReceived((List) o);
                            }

                            public void onPageReceived(List<QuestionInfo> questions) {
                                // pagerHelper records the page first so the next nextPage(false)
                                // call continues from it.
                                pagerHelper.updatePage(isRefresh, questions);
                                // Only a refresh changes the mode. An empty first page leaves
                                // "refresh", while any items switch it to "both"; load-more pages
                                // keep whatever mode is set.
                                if (isRefresh) {
                                    if (ListUtils.isEmpty(questions)) {
                                        setLoadMode("refresh");
                                    } else {
                                        setLoadMode("both");
                                    }
                                }
                            }

                        })
                        .doOnCompleted(new rx.functions.Action0() {

                            @Override
                            public void call() {
                                // 记录当前的数据是最新、正常的
                                if (isRefresh) {
                                    // Only a completed refresh marks the data current, so a failed
                                    // or successful load-more never changes this flag.
                                    refreshSucceeded = true;
                                    // 设置请求成功
                                    setRequestSuccess(true);
                                }
                            }

                        })
                        .doOnError(new rx.functions.Action1() {

                            @Override
                            public void call(Object o) {
                                onLoadFailed((Throwable) o);
                            }

                            public void onLoadFailed(Throwable throwable) {
                                // 记录当前的数据存在问题
                                if (isRefresh) {
                                    refreshSucceeded = false;
                                    // 设置请求失败
                                    setRequestSuccess(false);
                                }
                            }

                        })
                        .doOnTerminate(new rx.functions.Action0() {

                            // doOnTerminate runs on both completion and error, so the spinner
                            // stops either way.
                            @Override
                            public void call() {
                                // 停止刷新进度条
                                stopLoading();
                            }

                        })
                        .subscribe(new rx.functions.Action1() {

                            @Override
                            public void call(Object o) {
                                onPageLoaded((List) o);
                            }

                            public void onPageLoaded(final List<QuestionInfo> questions) {

                                // helper is nulled by releaseResources, and a late response is
                                // then dropped.
                                if (helper == null) {
                                    return;
                                }

                                if (isRefresh) {
                                    // A refresh replaces all items, while a load-more appends
                                    // them.
                                    helper.setItems(questions);
                                    refreshAdapter();
                                } else {
                                    if (ListUtils.isEmpty(questions)) {
                                        // An empty load-more page leaves the list as it is and
                                        // only shows a toast.
                                        showShortToast("没有更多了");
                                    } else {
                                        helper.appendItems(questions);
                                        refreshAdapter();
                                    }
                                }
                            }
                        }, new ToastHttpErrorHandler(PurchasedListenedListFragment.this)));
    }

    /**
     * Sends a "support" vote for answerId. Once it succeeds, helper.markPurchased(itemId) is
     * applied and the list is redrawn only if that call reports a change.
     */
    private void supportLesson(final String answerId, final String itemId) {
        if (!TextUtils.isEmpty(answerId)) {
            OpinionBody opinion = new OpinionBody();
            opinion.setOpinion("support");
            addSubscription(
                    bindLifecycle(HeaderRetrofitClient.getInstance()
                            .createService(AnswerService.class)
                            .voteAnswer(null, answerId, opinion)
                            .subscribeOn(rx.schedulers.Schedulers.io()))
                            .subscribe(new rx.functions.Action1() {

                                @Override
                                public void call(Object o) {
                                    onVoted((OkResponse) o);
                                }

                                public void onVoted(final OkResponse response) {

                                    // The vote response can arrive after releaseResources has
                                    // nulled helper.
                                    if (helper == null) {
                                        return;
                                    }

                                    // 刷新
                                    if (helper.markPurchased(itemId)) {
                                        refreshAdapter();
                                    }

                                }
                            }, new ToastHttpErrorHandler(this)));
        }
    }

    private void refreshAdapter() {

        // This is skipped when the views are gone, since a response or bus event can outlive them.
        if (recyclerView == null || adapter == null) {
            return;
        }

        ((PurchasedListenedAdapter) adapter).refresh();
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // The keys written here must match the ones onRestoreState reads. When helper is null,
        // Gson writes "null", which reads back as null and is then replaced with a new store.
        super.onSaveState(outState);

        final Gson gson = new Gson();

        // 保存数据加载模式
        outState.putString(
                "mode",
                getLoadMode());

        // 保存展示的数据是否是最新、正常的
        outState.putBoolean(
                "refresh-data-successfully-for-last-time",
                refreshSucceeded);

        // 保存列表数据助手
        final String dataJson = gson.toJson(helper);
        outState.putString(
                "data-helper",
                dataJson);

        // 保存分页助手
        final String pagerJson = gson.toJson(pagerHelper);
        outState.putString(
                "pager-helper",
                pagerJson);
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();

        // Clearing the reference turns refreshLoginLayout into a no-op until initView sets it
        // again.
        loginLayout = null;
    }

    @Override
    protected void releaseResources() {

        super.releaseResources();

        // helper is cleared before being nulled, and every callback checks for null because
        // requests and events may still deliver afterwards.
        if (helper != null) {
            helper.clear();
            helper = null;
        }

    }
}
