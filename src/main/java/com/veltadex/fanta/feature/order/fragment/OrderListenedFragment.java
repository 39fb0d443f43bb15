/*
 * Shows the signed-in user's listened orders as a paged swipe-refresh list backed by an
 * OrderAdapter, and overlays a login prompt or an empty-state panel on top of it. onCreate
 * subscribes to bus events: a login updates the overlay and reloads the first page, a logout only
 * updates the overlay, and a TalkEvent from this fragment's own adapter posts a support action and
 * then marks the discussion as supported. The first page replaces the adapter data and reads the
 * total from a response header, while later pages append using the loaded count as the offset. The
 * loading flag links the first-page load to onResume, which schedules a delayed refresh only while
 * the flag is false. Every subscription goes through addSubscription and bindToLifecycle.
 */
package com.veltadex.fanta.feature.order.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.veltadex.api.client.ApiClient;
import com.veltadex.api.client.api.QuestionSupportApi;
import com.veltadex.api.client.model.AccountInfo;
import com.veltadex.api.client.model.DiscussionAnswer;
import com.veltadex.api.client.model.AnswerItem;
import com.veltadex.api.client.model.ActionResult;
import com.veltadex.api.client.model.SupportParams;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.account.AccountLoader;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.model.event.LogoutEvent;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ActivityEvent;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.login.view.fragment.LoginFragment;
import com.veltadex.fanta.feature.main.view.fragment.MainFragment;
import com.veltadex.fanta.feature.order.adapter.OrderAdapter;
import com.veltadex.fanta.feature.talk.event.TalkEvent;
import com.veltadex.fanta.service.AccountService;
import com.veltadex.fanta.service.ApiService;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 用户的订单列表分页实现
 */

public class OrderListenedFragment extends SwipeRefreshListFragment {

    /**
     * Set true when a first-page load completes and false when one errors. It is never reset
     * otherwise, so after a completed load later resumes skip the delayed refresh until a
     * first-page load fails.
     */
    private boolean loading = false;

    /**
     * Null until initViews runs, which is why updateLoginView checks it before use.
     */
    private LinearLayout loginLayout;

    /**
     * Made visible only when the first page comes back with zero items.
     */
    private LinearLayout emptyContainer;

    /**
     * Delegates to createOrderAdapter so a subclass can supply its own adapter; the rest of the
     * fragment casts adapter to OrderAdapter, so it must be one.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createOrderAdapter();
    }

    public static OrderListenedFragment newInstance() {
        return new OrderListenedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a login, the overlay is hidden and the first page is loaded again, so the list
        // matches the new account.
        addSubscription(bindToLifecycle(RxBus.observe(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        handleLoginEvent(loginEvent);
                    }

                    void handleLoginEvent(LoginEvent loginEvent) {
                        updateLoginView();
                        onRefresh2();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    // Errors on this bus stream are dropped without any handling.
                    void handleError(Throwable throwable) {

                    }
                })
        );

        // A logout only shows the login overlay again; the rows already loaded stay in the adapter
        // underneath it.
        addSubscription(bindToLifecycle(RxBus.observe(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent logoutEvent) {
                        handleLogoutEvent(logoutEvent);
                    }

                    void handleLogoutEvent(LogoutEvent logoutEvent) {
                        updateLoginView();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {

                    }
                })
        );

        addSubscription(bindToLifecycle(RxBus.observe(TalkEvent.class))
                .filter(new Func1<TalkEvent, Boolean>() {
                    @Override
                    public Boolean call(TalkEvent talkEvent) {
                        // A TalkEvent carries the hash code of the adapter that raised it, so only
                        // events from this fragment's own adapter pass. Other lists posting the
                        // same event type trigger nothing here, and while adapter is null every
                        // event is dropped.
                        return adapter != null
                                && talkEvent.getAdapterHashCode() == ((OrderAdapter) adapter).hashCode();
                    }
                })
                .subscribe(new Action1<TalkEvent>() {
                    @Override
                    public void call(TalkEvent talkEvent) {
                        handleTalkEvent(talkEvent);
                    }

                    void handleTalkEvent(TalkEvent talkEvent) {
                        // Both ids go on: the answer id selects the support request, and the
                        // discussion id selects the row to mark once it succeeds.
                        sendSupport(talkEvent.getAnswerId(), talkEvent.getDiscussionId());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {

                    }
                })
        );

        // 拉取最新的用户信息并通知列表
        new AccountLoader(new SoftReference<>(this), new AccountLoader.ListLoadCallback() {
            @Override
            public void onLoaded(AccountInfo accountInfo, List<DiscussionAnswer> sceneDiscussionAnswers) {
                // The account info arrives asynchronously. If the adapter does not exist yet, the
                // info is not stored anywhere and is not applied later.
                if (adapter != null) {
                    ((OrderAdapter) adapter).setAccountInfo(accountInfo);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_listened;
    }

    /**
     * Override point for subclasses that need a different OrderAdapter.
     */
    protected OrderAdapter createOrderAdapter() {
        return new OrderAdapter();
    }

    @Override
    protected void initViews() {
        super.initViews();

        loginLayout = (LinearLayout) findView(R.id.login_layout);
        // Returning true consumes every touch, so the list behind the login overlay cannot be
        // scrolled or tapped while the overlay is visible.
        loginLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        findView(R.id.login).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int previousClickViewId, View v) {
                LoginFragment
                        .newInstance((String) null)
                        .show();
            }
        });

        emptyContainer = (LinearLayout) findView(R.id.emptyContainer);
        // Consumes touches for the same reason as the login overlay, blocking the empty list
        // behind the panel.
        emptyContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        findView(R.id.emptyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request travels over the EventBus as a Message: what holds the ordinal of
                // NEW_MAIN_FRAGMENT and obj holds a main fragment opened on the followed tab.
                Message message = Message.obtain();
                message.what = ActivityEvent.NEW_MAIN_FRAGMENT.ordinal();
                message.obj = MainFragment.newInstanceWithTab(R.id.tab_followed, null);
                EventBus.post(message);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, because the login state may have changed while the fragment was
        // hidden.
        updateLoginView();

        if (AccountService.getInstance().isLoggedIn() && !loading) {
            // A 500 ms timer is moved to the main thread with observeOn, so refreshData runs on
            // the UI thread. Binding it to the lifecycle drops the refresh if the fragment goes
            // away first.
            addSubscription(bindToLifecycle(Observable.timer(500L, TimeUnit.MILLISECONDS))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long integer) {
                            handleDelay(integer);
                        }

                        void handleDelay(Long integer) {
                            refreshData();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        void handleError(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    })
            );
        }
    }

    @Override
    protected void onLoadMore() {
        loadMoreOrders();
    }

    @Override
    protected void onRefresh2() {
        // Both pull-to-refresh and the login event end up here.
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Offset 0 requests the first page. The hooks below run in stream order: completion sets
        // loading to true, an error clears it, and doOnTerminate stops the refresh indicator in
        // either case.
        addSubscription(bindToLifecycle(ApiService.getInstance().getListenedOrders(0))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        loading = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {
                        loading = false;
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<Response<List<AnswerItem>>>() {
                    @Override
                    public void call(Response<List<AnswerItem>> response) {
                        handleResponse(response);
                    }

                    void handleResponse(Response<List<AnswerItem>> response) {
                        // A missing total-count header counts as 0. A value of "37" gives 37. A
                        // non-numeric value makes parseInt throw. A reply without a body (an error
                        // reply) leaves the list and the empty view as they were.
                        if (response.body() == null) {
                            return;
                        }
                        String header = response.headers().get("total-count");
                        int headerCount = Integer.parseInt(header == null ? "0" : header);
                        ((OrderAdapter) adapter).setTotalCount(headerCount);

                        ((OrderAdapter) adapter).setData(response.body());

                        // An empty first page shows the empty view. A first page with items hides
                        // it again.
                        if (response.body().size() == 0) {
                            emptyContainer.setVisibility(View.VISIBLE);
                        } else {
                            emptyContainer.setVisibility(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
        );
    }

    private void loadMoreOrders() {
        addSubscription(
                bindToLifecycle(ApiService.getInstance().getListenedOrders(((OrderAdapter) adapter).getLoadedCount()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnTerminate(new Action0() {
                            @Override
                            public void call() {
                                // Stops the loading indicator on both success and error, so a
                                // failed page does not leave it spinning.
                                stopLoading();
                            }
                        })
                        .subscribe(new Action1<Response<List<AnswerItem>>>() {
                            @Override
                            public void call(Response<List<AnswerItem>> response) {
                                handleResponse(response);
                            }

                            void handleResponse(Response<List<AnswerItem>> response) {
                                ((OrderAdapter) adapter).appendData(response.body());
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleError(throwable);
                            }

                            void handleError(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        })
        );
    }

    /**
     * Shows the login overlay when no account is logged in and hides it otherwise. It does nothing
     * before initViews has assigned the layout.
     */
    private void updateLoginView() {
        if (AccountService.getInstance().isLoggedIn()) {
            if (loginLayout != null) {
                loginLayout.setVisibility(View.GONE);
            }
        } else {
            if (loginLayout != null) {
                loginLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void sendSupport(String answerId, String discussionId) {
        // A null or empty answer id sends no request and marks nothing.
        if (!TextUtils.isEmpty(answerId)) {
            SupportParams supportParams = new SupportParams();
            supportParams.setAction("support");
            // Unlike the list loads, this stream has no observeOn, so the result callback runs on
            // whichever thread delivers the response.
            addSubscription(bindToLifecycle(ApiClient.getInstance()
                    .withConfig(ApiConfig.getInstance())
                    .create(QuestionSupportApi.class)
                    .postSupport(null, answerId, supportParams)
                    .subscribeOn(Schedulers.io()))
                    .subscribe(new Action1<ActionResult>() {
                        @Override
                        public void call(ActionResult actionResult) {
                            handleActionResult(actionResult);
                        }

                        void handleActionResult(ActionResult actionResult) {
                            // The row is marked by discussion id, not by the answer id that was
                            // sent. It is marked only after the request succeeds.
                            if (adapter != null) {
                                ((OrderAdapter) adapter).markSupported(discussionId);
                            }
                        }
                    }, new ErrorAction(getActivity()))
            );
        }
    }
}
