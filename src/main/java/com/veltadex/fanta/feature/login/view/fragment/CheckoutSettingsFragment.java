/*
 * Loads a TypeRequest from ReceiptBindService.fetchReceiptAccount into a DataWrapper that
 * BindAccountAdapter renders in a swipe-refresh list. A pull-to-refresh, or a resume after an
 * unsuccessful load, runs loadTypes, which records success, stops the loading indicator and stores
 * the result. RxBus events change the stored type locally without a request: LoginTypePassword
 * sets "alipay" and LoginTypeQq, posted after a Weixin bind, sets "weixin". The wrapper and the
 * success flag are saved as JSON and a boolean, then restored when the fragment is recreated.
 */
package com.veltadex.fanta.feature.login.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.paging.DataWrapper;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.login.request.LoginTypePassword;
import com.veltadex.fanta.feature.login.request.LoginTypeQq;
import com.veltadex.fanta.feature.login.view.bind.BindAccountAdapter;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.TypeRequest;
import com.veltadex.api.service5.ReceiptBindService;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class CheckoutSettingsFragment extends FDSwipeRefreshListFragment {

    /**
     * Read by the adapter, the bus handlers and the load subscriber. It is null before
     * onRestoreState and after releaseResources, which is why those uses check for null.
     */
    private DataWrapper<TypeRequest> dataHelper;

    public static CheckoutSettingsFragment newInstance() {
        Bundle arguments = new Bundle();
        CheckoutSettingsFragment fragment = new CheckoutSettingsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }

    protected RecyclerView.Adapter newAdapter() {
        return createAdapter();
    }

    /**
     * The adapter receives whatever dataHelper holds at this moment, which is null if
     * onRestoreState has not yet run.
     */
    protected BindAccountAdapter createAdapter() {
        return new BindAccountAdapter(dataHelper);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // On recreation the wrapper is rebuilt from JSON, and parse failures are swallowed. The
        // finally block guarantees a non-null wrapper: a missing "data-helper" string makes Gson
        // return null, which ends as a new empty DataWrapper.
        if (savedInstanceState != null) {
            Gson gson = new Gson();
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));
            try {
                String dataHelperJson = savedInstanceState.getString("data-helper");
                Type type = new TypeToken<DataWrapper<TypeRequest>>() {
                }.getType();
                dataHelper = gson.fromJson(dataHelperJson, type);
            } catch (Exception e) {
                // do nothing
            } finally {
                if (dataHelper == null) {
                    dataHelper = new DataWrapper<>();
                }
            }
        } else {
            dataHelper = new DataWrapper<>();
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("结算设置");
        setRecyclerBackgroundColor(ResourceUtils.getColor(R.color.white));
    }

    @Override
    protected void initData() {
        super.initData();
        addSubscription(bindLifecycle(RxBus.toObservable(LoginTypePassword.class))
                .subscribe(new Action1<LoginTypePassword>() {
                    @Override
                    public void call(LoginTypePassword loginTypePassword) {
                        // Changes only the local copy and redraws. Events that arrive before any
                        // data has loaded are ignored.
                        if (dataHelper != null && dataHelper.getData() != null) {
                            dataHelper.getData().setType("alipay");
                            refreshAdapter();
                        }
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(LoginTypeQq.class))
                .subscribe(new Action1<LoginTypeQq>() {
                    @Override
                    public void call(LoginTypeQq loginTypeWeixin) {
                        if (dataHelper != null && dataHelper.getData() != null) {
                            dataHelper.getData().setType("weixin");
                            refreshAdapter();
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only if the last request did not succeed, so returning to a screen that already
        // shows data does not refetch. The refresh goes through a zero-delay timer instead of
        // running inside onResume.
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long o) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onRefreshStart() {
        loadTypes();
    }

    private void loadTypes() {
        // doOnNext and doOnError set the success flag that onResume and onSaveState read.
        // doAfterTerminate stops the loading indicator after either success or error.
        addSubscription(bindLifecycle(requestTypes())
                .doOnNext(new Action1<TypeRequest>() {
                    @Override
                    public void call(TypeRequest typeRequest) {
                        setRequestSuccess(true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setRequestSuccess(false);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<TypeRequest>() {
                    @Override
                    public void call(TypeRequest records) {
                        if (dataHelper != null) {
                            dataHelper.setData(records);
                            refreshAdapter();
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private Observable<TypeRequest> requestTypes() {
        // The network call is subscribed on the io scheduler.
        return HeaderRetrofitClient.getInstance().createService(ReceiptBindService.class).fetchReceiptAccount(null)
                .subscribeOn(Schedulers.io());
    }

    private void refreshAdapter() {
        // Skips the redraw while the view or adapter does not exist. The cast holds because
        // newAdapter always returns a BindAccountAdapter.
        if (recyclerView != null && adapter != null) {
            ((BindAccountAdapter) adapter).refresh();
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // A null success flag is saved as false, so a restored fragment reloads on its next
        // resume.
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(getRequestSuccess()));
        outState.putString("data-helper", gson.toJson(dataHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Once the wrapper is null, late bus events and responses do nothing because of their null
        // checks.
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }

}
