/*
 * Wallet screen that shows the account balance and a product list as one refreshable list, backed
 * by a single CurrencyState. onRestoreState rebuilds that state and a last-refresh flag from the
 * Bundle, initData subscribes to bus events, and each refresh goes through onRefreshStart to
 * fetchBalance. Both the fetched balance and a product chosen through a CurrencyOrder event are
 * written into the state, then refreshAdapter redraws the list. releaseResources clears and drops
 * the state, which is why the handlers check it for null.
 */
package com.veltadex.fanta.feature.currency.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client2.ApiClient;
import com.veltadex.api.client.service2.PaymentApi;
import com.veltadex.api.response.Balance;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.currency.model.event.CurrencyOrder;
import com.veltadex.fanta.feature.currency.model.state.CurrencyState;
import com.veltadex.fanta.feature.currency.view.adapter.CurrencyAdapter;
import com.veltadex.fanta.feature.pay.model.event.PaySuccessEvent;

import java.util.concurrent.TimeUnit;

import rx.functions.Func1;
import rx.Observable;

/**
 * Description : 我的钱包页
 */
public final class FantaCurrencyFragment extends FDSwipeRefreshListFragment {

    /**
     * True only after a balance request completes without error, and reset by doOnError. onResume
     * uses it to decide whether to fetch again, and onSaveState keeps it, so a recreated fragment
     * whose last fetch succeeded skips the extra fetch.
     */
    private boolean refreshSucceeded;
    private CurrencyState dataHelper;

    public static FantaCurrencyFragment newInstance() {
        return new FantaCurrencyFragment();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        setLoadMode("refresh");
        // A null bundle means a fresh start: no refresh has succeeded yet and the state starts
        // empty, so onResume will trigger the first fetch.
        if (savedInstanceState == null) {
            refreshSucceeded = false;
            dataHelper = new CurrencyState();
            return;
        }
        refreshSucceeded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
        // A missing key gives a null string, which Gson turns into a null result, and a malformed
        // string throws and is swallowed here. Either way the finally block leaves dataHelper
        // non-null.
        try {
            Gson gson = new Gson();
            String json = savedInstanceState.getString("data-helper");
            dataHelper = gson.fromJson(json, new TypeToken<CurrencyState>() {
            }.getType());
        } catch (Exception e) {
            // 解析失败时由 finally 回退为新的状态
        } finally {
            if (dataHelper == null) {
                dataHelper = new CurrencyState();
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Logging in, logging out and, below, a successful payment all re-run the refresh so the
        // balance follows the current account. IgnoreThrowableAction is each subscription's error
        // handler.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new CatchThrowableAction<LoginEvent>() {
                           @Override
                           public void accept(LoginEvent event) {
                               refresh();
                           }
                       }, new IgnoreThrowableAction()
                ));
        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new CatchThrowableAction<LogoutEvent>() {
                               @Override
                               public void accept(LogoutEvent event) {
                                   refresh();
                               }
                           }, new IgnoreThrowableAction()
                ));
        // Orders pass only when getAmount() equals getIdentityHash(). A passing order's product
        // becomes the chosen product and the list is redrawn.
        addSubscription(bindLifecycle(RxBus.toObservable(CurrencyOrder.class))
                .filter(new Func1<CurrencyOrder, Boolean>() {
                    @Override
                    public Boolean call(CurrencyOrder order) {
                        return order.getAmount() == getIdentityHash();
                    }
                })
                .subscribe(new CatchThrowableAction<CurrencyOrder>() {
                               @Override
                               public void accept(CurrencyOrder order) {
                                   if (dataHelper != null) {
                                       dataHelper.setChosenProduct(order.getProduct());
                                       refreshAdapter();
                                   }
                               }
                           }, new IgnoreThrowableAction()
                ));
        addSubscription(bindLifecycle(RxBus.toObservable(PaySuccessEvent.class))
                .subscribe(new CatchThrowableAction<PaySuccessEvent>() {
                               @Override
                               public void accept(PaySuccessEvent event) {
                                   refresh();
                               }
                           }, new IgnoreThrowableAction()
                ));
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createCurrencyAdapter();
    }

    protected CurrencyAdapter createCurrencyAdapter() {
        return new CurrencyAdapter(dataHelper);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("我的钱包");
        setTitleBarColor(R.color.white);
    }

    /**
     * Asks the CurrencyAdapter to redraw, and is skipped while recyclerView or adapter is null.
     * The cast expects the adapter built by createAdapter.
     */
    private void refreshAdapter() {
        if (recyclerView != null && adapter != null) {
            ((CurrencyAdapter) adapter).refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a missing or failed last fetch causes an automatic refresh. refresh() is run from a
        // zero-delay Observable.timer rather than directly inside onResume.
        if (!refreshSucceeded) {
            addSubscription(bindLifecycle(
                    Observable.timer(0L, TimeUnit.MILLISECONDS)
                    ).subscribe(new rx.functions.Action1() {
                                   @Override
                                   public void call(Object o) {
                                       onTimer((Long) o);
                                   }

                                   public void onTimer(Long aLong) {
                                       refresh();
                                   }
                               }, new IgnoreThrowableAction()
                    ));
        }
    }

    @Override
    protected void onRefreshStart() {
        fetchBalance();
    }

    private void fetchBalance() {
        // Requests the balance on the io scheduler. Completion or error updates refreshSucceeded
        // and setRequestSuccess, and doAfterTerminate then stops loading on both paths. Emitted
        // values go to onBalance and errors to ToastHttpErrorHandler.
        addSubscription(bindLifecycle(
                ApiClient.getInstance().createService(PaymentApi.class)
                        .getBalance(null)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                ).doOnCompleted(new rx.functions.Action0() {
            @Override
            public void call() {
                // Only completion marks success, so a balance emitted before an error still counts
                // as a failed refresh.
                refreshSucceeded = true;
                setRequestSuccess(true);
            }
        }).doOnError(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                onFailed((Throwable) o);
            }

            public void onFailed(Throwable throwable) {
                refreshSucceeded = false;
                setRequestSuccess(false);
            }
        }).doAfterTerminate(new rx.functions.Action0() {
            @Override
            public void call() {
                stopLoading();
            }
        }).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                onBalance((Balance) o);
            }

            // A null Balance clears the shown amount instead of keeping the old one. Once the
            // state has been released, nothing is updated.
            public void onBalance(Balance balance) {
                if (dataHelper != null) {
                    if (balance != null) {
                        dataHelper.setBalance(balance.getBalance());
                    } else {
                        dataHelper.setBalance(null);
                    }
                    refreshAdapter();
                }
            }
        }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // Written under the same keys onRestoreState reads. A null dataHelper is written as JSON
        // null and comes back as a fresh state.
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshSucceeded);
        outState.putString("data-helper", gson.toJson(dataHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Clearing and dropping the state here is what the null checks in the event handlers and
        // onBalance guard against.
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }
}
