/*
 * Drives the signed-in user's account page, a swipe-refresh list backed by MyFantaAdapter and an
 * IndexModel that holds the balance count. A refresh fetches the account, the permission codes and
 * the balance in parallel, zips them into one Triple, saves the codes to PermissionCache, writes
 * the balance into dataHelper and redraws the adapter. Failures from any of the three fetches are
 * collected in errors and shown after the zip. RxBus events for login, logout, payment, cache
 * clearing and red-dot changes trigger a redraw, a full refresh or a balance-only reload. The load
 * mode, the success flag and dataHelper, saved as JSON, survive state saves under the keys shared
 * by onSaveState and onRestoreState.
 */
package com.veltadex.fanta.feature.me.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client2.ApiClient;
import com.veltadex.api.response.Balance;
import com.veltadex.api.client.service2.PaymentApi;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.Expert;
import com.veltadex.api.service5.SelfService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Triple;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.homepage.logic.helper.NotificationReporter;
import com.veltadex.fanta.feature.main.event.RedDotChangedEvent;
import com.veltadex.fanta.feature.me.model.event.ClearCacheBlankEvent;
import com.veltadex.fanta.feature.me.model.event.LogoutBlankEvent;
import com.veltadex.fanta.feature.me.model.settings.IndexModel;
import com.veltadex.fanta.feature.me.view.adapter.MyFantaAdapter;
import com.veltadex.fanta.feature.pay.model.event.PaySuccessEvent;
import com.veltadex.fanta.feature.recourse.data.source.PermissionCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public final class MyFantaFragment extends FDSwipeRefreshListFragment {

    public static MyFantaFragment newInstance() {
        return new MyFantaFragment();
    }

    /**
     * Holds the balance index shown by the adapter; it is restored from JSON, updated by the
     * refresh and reload paths, and cleared in releaseResources.
     */
    private IndexModel dataHelper;

    /**
     * True only when the last refresh loaded all three sources; onResume uses it to decide whether
     * to refresh again.
     */
    private boolean refreshSucceeded;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createMyFantaAdapter();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (null == savedInstanceState) {
            // With no saved state, the screen starts in "refresh" mode with an empty IndexModel
            // and a not-yet-successful flag, so the first resume while logged in triggers a load.
            setLoadMode("refresh");
            refreshSucceeded = false;
            dataHelper = new IndexModel();
        } else {
            Gson gson = new Gson();
            // The keys read here must match those written in onSaveState; each has a default in
            // case the bundle lacks it.
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            refreshSucceeded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            try {
                dataHelper = gson.fromJson(savedInstanceState.getString("data-helper"), new TypeToken<IndexModel>() {}.getType());
            } catch (Exception e) {
                // 反序列化失败时由 finally 处理
            } finally {
                // 没有可用数据时新建数据辅助类对象
                if (null == dataHelper) {
                    // Whether parsing threw or returned null, for example when the saved string is
                    // absent, dataHelper ends up as a usable empty IndexModel, so later setIndex
                    // and clear calls have a target.
                    dataHelper = new IndexModel();
                }
            }
        }
        tracker.setPageInfo("基础", "我的");
        tracker.trackPageView();
    }

    @Override
    protected void initData() {
        super.initData();

        // 登录
        addSubscription(
                bindLifecycle(RxBus.toObservable(LoginEvent.class))
                        .subscribe(new Action1<LoginEvent>() {
                            @Override
                            public void call(LoginEvent loginEvent) {
                                // The null guard skips the redraw and reload if the bus delivers
                                // the event before onRestoreState has created dataHelper.
                                if (null != dataHelper) {
                                    refreshAdapter();
                                    refresh();
                                }
                            }
                        }, new IgnoreThrowableAction())
        );

        // 退出登录
        addSubscription(
                bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                        .subscribe(new Action1<LogoutEvent>() {
                            @Override
                            public void call(LogoutEvent logoutEvent) {
                                // Logout only redraws the adapter; it starts no network load.
                                if (null != dataHelper) {
                                    refreshAdapter();
                                }
                            }
                        }, new IgnoreThrowableAction())
        );

        // 购买成功
        addSubscription(
                bindLifecycle(RxBus.toObservable(PaySuccessEvent.class))
                        .subscribe(new Action1<PaySuccessEvent>() {
                            @Override
                            public void call(PaySuccessEvent paySuccessEvent) {
                                // A payment changes only the balance, so just that value is
                                // fetched again rather than running the full three-source refresh.
                                reloadCount();
                            }
                        }, new IgnoreThrowableAction())
        );

        // 清除缓存
        addSubscription(
                bindLifecycle(RxBus.toObservable(ClearCacheBlankEvent.class))
                        .subscribe(new Action1<ClearCacheBlankEvent>() {
                            @Override
                            public void call(ClearCacheBlankEvent clearCacheBlankEvent) {
                                if (null != dataHelper) {
                                    refreshAdapter();
                                }
                            }
                        }, new IgnoreThrowableAction())
        );

        // 红点数变化
        addSubscription(
                bindLifecycle(RxBus.toObservable(RedDotChangedEvent.class))
                        .subscribe(new Action1<RedDotChangedEvent>() {
                            @Override
                            public void call(RedDotChangedEvent redDotChangedEvent) {
                                // Unlike the other handlers, this one has no dataHelper guard;
                                // refreshAdapter still checks for the adapter and the list.
                                refreshAdapter();
                            }
                        }, new IgnoreThrowableAction())
        );

        // 退出登录完成
        addSubscription(
                bindLifecycle(RxBus.toObservable(LogoutBlankEvent.class))
                        .subscribe(new Action1<LogoutBlankEvent>() {
                            @Override
                            public void call(LogoutBlankEvent clearCacheBlankEvent) {
                                // Runs a full refresh; if the user is now logged out,
                                // onRefreshStart just stops the loading indicator.
                                refresh();
                            }
                        }, new IgnoreThrowableAction())
        );

    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (AccountManager.getInstance().isLoggedIn()) {
            // Pull-to-refresh is enabled only if the user is logged in at the moment the view is
            // built.
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
        setRecyclerBackgroundResource(R.color.color_white);
    }

    protected MyFantaAdapter createMyFantaAdapter() {
        // The adapter is built from the current dataHelper, so onRestoreState must already have
        // set it for the adapter to get a non-null model.
        return new MyFantaAdapter(dataHelper, tracker);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AccountManager.getInstance().isLoggedIn()) {
            // A refresh is retried on every resume until one succeeds fully, for example after the
            // balance call failed last time.
            if (!refreshSucceeded) {
                // The zero-delay timer runs refresh() from a later emission rather than inline
                // inside onResume.
                addSubscription(
                        bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS))
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long nonce) {
                                        refresh();
                                    }
                                }, new IgnoreThrowableAction())
                );
            }
        }

        NotificationReporter.getInstance().report(getActivity());
    }

    @Override
    protected void onRefreshStart() {
        // Clears errors so that failures from an earlier refresh are not toasted again with this
        // one's.
        errors.clear();
        if (AccountManager.getInstance().isLoggedIn()) {
            loadUserData();
        } else {
            // Logged-out users have nothing to fetch, so the loading state ends at once.
            stopLoading();
        }
    }

    /**
     * The three flags record whether each zipped source emitted on its latest attempt; the
     * subscriber reads them to judge success and to decide which results to apply.
     */
    private boolean userLoaded;

    private boolean tagsLoaded;

    private boolean countLoaded;

    private void loadUserData() {
        // Each source records its outcome, then maps an error to a null value through
        // onErrorReturn so that zip still emits one Triple even when one or two fetches fail.
        // observeOn(mainThread) puts the flag writes and errors.add calls on the main thread,
        // where the subscriber later reads them.
        addSubscription(
                bindLifecycle(
                        Observable.zip(
                                AccountManager.getInstance().fetchAccount()
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnNext(new Action1<Expert>() {
                                            @Override
                                            public void call(Expert expert) {
                                                userLoaded = true;
                                            }
                                        })
                                        .doOnError(new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                userLoaded = false;
                                                errors.add(throwable);
                                            }
                                        })
                                        .onErrorReturn(new Func1<Throwable, Expert>() {
                                            @Override
                                            public Expert call(Throwable throwable) {
                                                return null;
                                            }
                                        }),
                                fetchPermissionCodes()
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnNext(new Action1<List<String>>() {
                                            @Override
                                            public void call(List<String> tagList) {
                                                tagsLoaded = true;
                                            }
                                        })
                                        .doOnError(new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                tagsLoaded = false;
                                                errors.add(throwable);
                                            }
                                        })
                                        .onErrorReturn(new Func1<Throwable, List<String>>() {
                                            @Override
                                            public List<String> call(Throwable throwable) {
                                                return null;
                                            }
                                        }),
                                fetchCount()
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnNext(new Action1<Balance>() {
                                            @Override
                                            public void call(Balance balance) {
                                                countLoaded = true;
                                            }
                                        })
                                        .doOnError(new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                countLoaded = false;
                                                errors.add(throwable);
                                            }
                                        })
                                        .onErrorReturn(new Func1<Throwable, Balance>() {
                                            @Override
                                            public Balance call(Throwable throwable) {
                                                return null;
                                            }
                                        }),
                                new Func3<Expert, List<String>, Balance, Triple<Expert, List<String>, Balance>>() {
                                    @Override
                                    public Triple<Expert, List<String>, Balance> call(Expert expert, List<String> tagList, Balance balance) {
                                        return new Triple<>(expert, tagList, balance);
                                    }
                                }
                        )
                ).doAfterTerminate(new Action0() {
                    // doAfterTerminate ends the loading indicator whether the zipped stream
                    // completes or errors.
                    @Override
                    public void call() {
                        stopLoading();
                    }
                }).subscribe(new Action1<Triple<Expert, List<String>, Balance>>() {
                    @Override
                    public void call(Triple<Expert, List<String>, Balance> triple) {
                        // 刷新成功
                        refreshSucceeded = userLoaded && tagsLoaded && countLoaded;

                        // Succeeds only if all three loaded; for example, account and codes loaded
                        // but balance failed gives false, so onResume retries later.
                        setRequestSuccess(refreshSucceeded);

                        // 刷新
                        if (null != dataHelper) {
                            // Each result is applied only if its source loaded; a failed source
                            // arrives as null in the Triple, and its slot is not read.
                            if (tagsLoaded) {
                                PermissionCache.getInstance().savePermissionCodes(triple.getSecond());
                            }
                            if (countLoaded) {
                                Balance balance = triple.getThird();
                                // A null balance value counts as 0.
                                int myFantaCount = null == balance.getBalance() ? 0 : balance.getBalance();
                                dataHelper.setIndex(myFantaCount);
                            }
                            // The adapter is redrawn if at least one source brought new data.
                            if (userLoaded || tagsLoaded || countLoaded) {
                                refreshAdapter();
                            }
                        }
                        // Each collected error is removed in the order it was added and passed to
                        // one ToastHttpErrorHandler, leaving the list empty for the next refresh.
                        if (!errors.isEmpty()) {
                            Action1<Throwable> errorHandler = new ToastHttpErrorHandler(MyFantaFragment.this);
                            do {
                                errorHandler.call(errors.remove(0));
                            } while (!errors.isEmpty());
                        }
                    }
                }, new ToastHttpErrorHandler(this))
        );
    }

    /**
     * Fetches only the balance on the io scheduler; a null response leaves the count and the list
     * unchanged, and an error goes to the toast handler.
     */
    private void reloadCount() {
        addSubscription(
                bindLifecycle(
                        ApiClient.getInstance().createService(PaymentApi.class).getBalance(null)
                                .subscribeOn(Schedulers.io())
                ).subscribe(new Action1<Balance>() {
                    @Override
                    public void call(Balance balance) {
                        if (null != balance) {
                            // Same rule as the full refresh: a null balance value is stored as 0.
                            int myFantaCount = null == balance.getBalance() ? 0 : balance.getBalance();
                            dataHelper.setIndex(myFantaCount);
                            refreshAdapter();
                        }
                    }
                }, new ToastHttpErrorHandler(this))
        );
    }

    /**
     * Shared between loadUserData's error callbacks and its subscriber; onRefreshStart clears it,
     * and the subscriber drains it.
     */
    private final List<Throwable> errors = new ArrayList<>();

    private Observable<List<String>> fetchPermissionCodes() {
        // Subscribes on the io scheduler; loadUserData adds observeOn(mainThread) before its side
        // effects run.
        return HeaderRetrofitClient.getInstance().createService(SelfService.class).listPermissionCodes(null)
                .subscribeOn(Schedulers.io())
                ;
    }

    /**
     * Same balance request as reloadCount, returned unsubscribed so that loadUserData can zip it.
     */
    private Observable<Balance> fetchCount() {
        return ApiClient.getInstance().createService(PaymentApi.class).getBalance(null)
                .subscribeOn(Schedulers.io());
    }

    private void refreshAdapter() {
        // Bus events can arrive while the adapter or the list is not built; in that case the
        // redraw is skipped.
        if (null != adapter && null != recyclerView) {
            ((MyFantaAdapter)adapter).refresh();
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // These keys and the JSON form of dataHelper are what onRestoreState reads back.
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshSucceeded);
        outState.putString("data-helper", gson.toJson(dataHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (null != dataHelper) {
            // Empties the model when the fragment releases its resources; the null check covers
            // the case where restore never ran.
            dataHelper.clear();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list;
    }

}
