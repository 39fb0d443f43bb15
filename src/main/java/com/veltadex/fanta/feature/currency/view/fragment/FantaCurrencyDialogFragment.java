/*
 * Full-screen wallet dialog that shows the coin balance and product catalogue through a
 * CurrencyAdapter bound to one CurrencyState. A refresh fetches the balance from the payment API,
 * and a result stores it in the state and rebuilds the adapter's rows. Login, logout and
 * payment-success events on the bus start a new fetch, and a currency order addressed to this
 * dialog records the chosen product. The state and a success flag are saved in the instance bundle
 * and restored on re-creation, so a dialog whose last load succeeded skips the automatic fetch in
 * onResume.
 */
package com.veltadex.fanta.feature.currency.view.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client2.ApiClient;
import com.veltadex.api.response.Balance;
import com.veltadex.api.client.service2.PaymentApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialogfragment.FDSwipeRefreshListDialogFragment;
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

import java.lang.reflect.Type;

import rx.functions.Func1;

/**
 * （芬达）钱包界面（对话框）。
 */
public final class FantaCurrencyDialogFragment extends FDSwipeRefreshListDialogFragment {

    /**
     * Set true only when a balance request completes and false on error; onResume keeps fetching
     * while it is false.
     */
    private boolean refreshedSuccessfully;  // 刷新数据是否成功?

    /**
     * Shared by reference with the adapter, so changing it here and calling refreshAdapter updates
     * the list.
     */
    private CurrencyState currencyState;

    public static FantaCurrencyDialogFragment newInstance() {
        return new FantaCurrencyDialogFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }

    @Override
    protected void initFromBundle(Bundle savedInstanceState) {
        super.initFromBundle(savedInstanceState);
        setLoadMode("refresh");
        if (savedInstanceState == null) {
            refreshedSuccessfully = false;
            currencyState = new CurrencyState();
        } else {
            refreshedSuccessfully = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            // Restores the state from the JSON written by saveCustomState; a parse failure or a
            // null result both end with a fresh empty state.
            try {
                final Gson gson = new Gson();
                final String json = savedInstanceState.getString("data-helper");
                final Type type = new TypeToken<CurrencyState>() {}.getType();
                currencyState = gson.fromJson(json, type);
            } catch (Exception ex) {
                // ignore
                if (currencyState == null) {
                    currencyState = new CurrencyState();
                }
            } finally {
                // Covers a null result without any exception, such as a missing key that hands
                // fromJson a null string.
                if (currencyState == null) {
                    currencyState = new CurrencyState();
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // 关注登录事件
        addSubscription(
                bindUntilDestroy(RxBus.toObservable(LoginEvent.class))
                        .subscribe(new CatchThrowableAction<LoginEvent>() {

                            @Override
                            public void accept(LoginEvent event) {
                                // Fetch the balance again after login so the row shows the current
                                // account's figure.
                                refreshData();
                            }

                        }, new IgnoreThrowableAction())
        );
        // 关注注销事件
        addSubscription(
                bindUntilDestroy(RxBus.toObservable(LogoutEvent.class))
                        .subscribe(new CatchThrowableAction<LogoutEvent>() {

                            @Override
                            public void accept(LogoutEvent event) {
                                // Also fetch on logout; if that request fails, the old balance
                                // stays in the state.
                                refreshData();
                            }

                        }, new IgnoreThrowableAction())
        );
        // 关注芬达币订单事件
        addSubscription(
                bindUntilDestroy(RxBus.toObservable(CurrencyOrder.class))
                        .filter(new Func1<CurrencyOrder, Boolean>() {
                            @Override
                            public Boolean call(CurrencyOrder currencyOrder) {
                                // Passes only orders whose amount field equals this dialog's hash
                                // id; all other orders are dropped.
                                return currencyOrder.getAmount() == getHashId();
                            }
                        })
                        .subscribe(new CatchThrowableAction<CurrencyOrder>() {

                            @Override
                            public void accept(CurrencyOrder currencyOrder) {
                                // The state is null once onDestroyed has run, so a late event
                                // changes nothing.
                                if (currencyState != null) {
                                    currencyState.setChosenProduct(currencyOrder.getProduct());
                                    refreshAdapter();
                                }
                            }

                        }, new IgnoreThrowableAction())
        );
        // 关注支付成功事件
        addSubscription(
                bindUntilDestroy(RxBus.toObservable(PaySuccessEvent.class))
                        .subscribe(new CatchThrowableAction<PaySuccessEvent>() {

                            @Override
                            public void accept(PaySuccessEvent event) {
                                // A completed payment changes the balance, so fetch it again.
                                refreshData();
                            }

                        }, new IgnoreThrowableAction())
        );
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return buildAdapter();
    }

    /**
     * The adapter keeps this exact state object, so assigning a new currencyState afterwards would
     * leave the adapter on the old one.
     */
    protected CurrencyAdapter buildAdapter() {
        return new CurrencyAdapter(currencyState);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The base dialog sets no layout manager, and a list without one shows no rows.
        recyclerView.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(getContext()));
        setTitle("我的钱包");
        setListBackground(R.color.white);
    }

    /**
     * Skips the update when views or the adapter are not there yet; the cast relies on
     * createAdapter having returned a CurrencyAdapter.
     */
    private void refreshAdapter() {
        if (recyclerView != null && adapter != null) {
            ((CurrencyAdapter) adapter).refresh();
        }
    }

    @Override
    public void onStart() {
        // Window size, gravity and animation are applied on each start, once the dialog and its
        // window exist, so the dialog fills the screen.
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            Window w = d.getWindow();
            if (w != null) {
                WindowManager.LayoutParams params = w.getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                w.setAttributes(params);
                w.setGravity(Gravity.FILL);
                w.setWindowAnimations(R.style.global_player_dialog_fragment);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, after a failed request, coming back to this screen retries automatically.
        if (!refreshedSuccessfully) {
            refreshData();
        }
    }

    @Override
    protected void onRefreshRequested() {
        // Refresh requests from the base list all end up in the balance request.
        loadData();
    }

    /**
     * Requests the balance on the io scheduler, tied to the fragment's destroy. Callbacks run in
     * this order: the value handler stores the balance, then doOnCompleted or doOnError sets the
     * flag and load result, then doAfterTerminate hides the loading indicator.
     */
    private void loadData() {
        addSubscription(
                bindUntilDestroy(ApiClient.getInstance().createService(PaymentApi.class).getBalance(null)
                        .subscribeOn(rx.schedulers.Schedulers.io()))
                        .doOnCompleted(new rx.functions.Action0() {

                            @Override
                            public void call() {
                                refreshedSuccessfully = true;
                                setLoadResult(true);
                            }

                        })
                        .doOnError(new rx.functions.Action1() {

                            @Override
                            public void call(Object o) {
                                // The raw Action1 receives Object, so it is cast back to Throwable
                                // first.
                                onError((Throwable) o);
                            }

                            public void onError(Throwable throwable) {
                                // Marks the load failed so the next onResume retries; the same
                                // error also reaches the ToastHttpErrorHandler given to subscribe.
                                refreshedSuccessfully = false;
                                setLoadResult(false);
                            }

                        })
                        .doAfterTerminate(new rx.functions.Action0() {

                            @Override
                            public void call() {
                                hideLoading();
                            }

                        })
                        .subscribe(new rx.functions.Action1() {

                            @Override
                            public void call(Object o) {
                                onSuccess((Balance) o);
                            }

                            public void onSuccess(Balance balance) {
                                if (currencyState != null) {
                                    // A null response clears the stored balance instead of keeping
                                    // an older figure.
                                    if (balance != null) {
                                        currencyState.setBalance(balance.getBalance());
                                    } else {
                                        currencyState.setBalance(null);
                                    }
                                    refreshAdapter();
                                }
                            }

                        }, new ToastHttpErrorHandler(getActivity())));
    }

    @Override
    protected void saveCustomState(Bundle bundle) {
        // The keys written here must match the ones initFromBundle reads, or a restore falls back
        // to false and an empty state.
        super.saveCustomState(bundle);

        final Gson gson = new Gson();
        bundle.putBoolean("refresh-data-successfully-for-last-time", refreshedSuccessfully);
        // After onDestroyed the state is null, Gson writes the text null, and a later restore then
        // ends with a new empty state.
        bundle.putString("data-helper", gson.toJson(currencyState));
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        // Clearing and dropping the state makes any pending callback see null and skip its update.
        if (currencyState != null) {
            currencyState.clear();
            currencyState = null;
        }
    }

}
