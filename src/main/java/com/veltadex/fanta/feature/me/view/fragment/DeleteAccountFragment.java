/*
 * Drives a swipe-refresh list for account deletion backed by a StateModel held in dataHelper. Each
 * refresh fetches the user profile and the balance concurrently, stores whichever arrived in
 * dataHelper, redraws the adapter and toasts any errors. Bus events either close the screen or
 * flip the model's enabled flag, which is then pushed to a visible DeleteAccountViewHolder.
 * dataHelper and the success flag are saved as JSON and a boolean across state loss, and onResume
 * refreshes again whenever the last refresh did not fully succeed.
 */
package com.veltadex.fanta.feature.me.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.account.AccountApiClient;
import com.veltadex.net.api.model.UserProfile;
import com.veltadex.api.account.service.AccountService;
import com.veltadex.api.payment.PaymentApiClient;
import com.veltadex.api.response.Balance;
import com.veltadex.api.client.service2.PaymentApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.me.model.event.SettingsBlankEvent;
import com.veltadex.fanta.feature.me.model.event.SwitchStateEvent;
import com.veltadex.fanta.feature.me.model.settings.StateModel;
import com.veltadex.fanta.feature.me.view.adapter.DeleteAccountAdapter;
import com.veltadex.fanta.feature.me.view.viewholder.DeleteAccountViewHolder;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;

/**
 * 删除账号的界面
 */
public final class DeleteAccountFragment extends FDSwipeRefreshListFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }

    /**
     * Builds the adapter around whatever dataHelper holds at call time; onRestoreState assigns a
     * non-null model on every path.
     */
    protected DeleteAccountAdapter createDeleteAccountAdapter() {
        return new DeleteAccountAdapter(dataHelper);
    }

    public static DeleteAccountFragment newInstance() {
        return new DeleteAccountFragment();
    }

    @Override
    protected void onSaveState(Bundle state) {
        super.onSaveState(state);
        Gson gson = new Gson();
        state.putString("mode", getLoadMode());
        state.putBoolean("refresh-data-successfully-for-last-time",
                BooleanUtils.valueOrFalse(getRequestSuccess()));
        state.putString("data-helper", !(gson instanceof Gson) ? gson.toJson(dataHelper) : GsonInstrumentation.toJson(gson, dataHelper));

    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // With saved state, restores the mode (default "refresh"), the success flag and the model;
        // without saved state, it starts in refresh mode with an empty model.
        if (savedInstanceState != null) {
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));
            Gson gson = new Gson();
            // A missing or malformed JSON string either throws or yields null, and both cases end
            // in a new empty StateModel, so dataHelper is never null once this method returns.
            try {
                String json = savedInstanceState.getString("data-helper");
                Type type = new TypeToken<StateModel>() {
                }.getType();
                dataHelper = (StateModel)
                        (!(gson instanceof Gson) ?
                                gson.fromJson(json, type) :
                                GsonInstrumentation.fromJson(gson, json, type));
            } catch (Exception e) {
                // 解析失败时在 finally 中重新创建
            } finally {
                if (dataHelper == null) {
                    dataHelper = new StateModel();
                }
            }
        } else {
            setLoadMode("refresh");
            dataHelper = new StateModel();
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // A SettingsBlankEvent closes this screen.
        addSubscription(
                bindLifecycle(
                        RxBus.toObservable(SettingsBlankEvent.class))
                        .subscribe(new Action1<SettingsBlankEvent>() {
                            @Override
                            public void call(SettingsBlankEvent settingsBlankEvent) {
                                goBack();
                            }
                        }, new IgnoreThrowableAction()));
        // A SwitchStateEvent stores the enabled flag in the model first, then pushes it to an
        // on-screen row so the change shows without a full refresh.
        addSubscription(
                bindLifecycle(
                        RxBus.toObservable(SwitchStateEvent.class))
                        .subscribe(new Action1<SwitchStateEvent>() {
                            @Override
                            public void call(SwitchStateEvent switchStateEvent) {
                                dataHelper.setEnabled(switchStateEvent.isEnabled());
                                updateVisibleHolders();
                            }
                        }, new IgnoreThrowableAction())
        );
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createDeleteAccountAdapter();
    }

    /**
     * Returns early without a list or a LinearLayoutManager; otherwise it scans only the visible
     * positions and updates the first DeleteAccountViewHolder found, then stops.
     */
    private void updateVisibleHolders() {
        if (recyclerView == null) return;
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) return;
        LinearLayoutManager layoutManager = (LinearLayoutManager)
                recyclerView.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        for (int pos = firstVisibleItem; pos <= lastVisibleItem; pos++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos);
            if(holder instanceof DeleteAccountViewHolder) {
                ((DeleteAccountViewHolder) holder).setConfirmed(dataHelper.isEnabled());
                return;
            }
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("删除账号");
        setRecyclerBackgroundResource(R.color.white);

    }

    /**
     * 表明请求成功
     */
    private boolean requestSucceeded;
    /**
     * userLoaded and listLoaded record whether the profile call and the balance call produced a
     * value in the latest refresh, and they decide which parts of dataHelper are updated.
     */
    private boolean userLoaded;
    private boolean listLoaded;
    private StateModel dataHelper;
    /**
     * Errors from both calls in one refresh, drained into toasts once the zipped result arrives.
     */
    private final List<Throwable> errors = new ArrayList<>();

    @Override
    protected void onRefreshStart() {
        // Cleared at the start so errors from an earlier refresh are not shown twice.
        errors.clear();
        // 两个请求各自记录结果，出错时返回 null，合并后统一处理
        addSubscription(
                bindLifecycle(
                        Observable.zip(
                                buildAccountObservable().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                        .doOnNext(new Action1<UserProfile>() {
                                            @Override
                                            public void call(UserProfile userProfile) {
                                                userLoaded = true;
                                            }
                                        }).doOnError(new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable e) {
                                        userLoaded = false;
                                        errors.add(e);
                                    }
                                }).onErrorReturn(new Func1<Throwable, UserProfile>() {
                                    @Override
                                    public UserProfile call(Throwable err) {
                                        return null;
                                    }
                                }),
                                buildListObservable().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                        .doOnNext(new Action1<Balance>() {
                                            @Override
                                            public void call(Balance balance) {
                                                listLoaded = true;
                                            }
                                        }).doOnError(new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable e) {
                                        listLoaded = false;
                                        errors.add(e);
                                    }
                                }).onErrorReturn(new Func1<Throwable, Balance>() {
                                    @Override
                                    public Balance call(Throwable err) {
                                        return null;
                                    }
                                }),
                                new Func2<UserProfile, Balance, Pair<UserProfile, Balance>>() {
                                    @Override
                                    public Pair<UserProfile, Balance> call(UserProfile userProfile, Balance balance) {
                                        return new Pair<>(userProfile, balance);
                                    }
                                }))
                        .doAfterTerminate(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                stopLoading();
                            }
                        })
                        .subscribe(new Action1<Pair<UserProfile, Balance>>() {
                            @Override
                            public void call(Pair<UserProfile, Balance> pair) {
                                // Counts as success only when both sides produced a value; this is
                                // the flag onSaveState stores and onResume checks.
                                requestSucceeded = (userLoaded && listLoaded);
                                setRequestSuccess(requestSucceeded);
                                // dataHelper is null after releaseResources, so a late result
                                // skips the model update.
                                if (dataHelper != null) {
                                    if (userLoaded) {
                                        // The profile goes in through setData and the balance
                                        // through setProfile; a side that failed leaves its
                                        // earlier value in the model.
                                        dataHelper.setData(pair.getFirst());
                                    }
                                    if (listLoaded) {
                                        dataHelper.setProfile(pair.getSecond());
                                    }
                                }
                                // The list is redrawn if at least one side loaded; when both fail,
                                // only the toasts appear.
                                if (userLoaded || listLoaded) {
                                    refreshList();
                                }
                                if (!errors.isEmpty()) {
                                    // One handler shows each collected error in order and empties
                                    // the list as it goes.
                                    ToastHttpErrorHandler errorHandler = new ToastHttpErrorHandler(DeleteAccountFragment.this);
                                    do {
                                        errorHandler.call(errors.remove(0));
                                    } while (!errors.isEmpty());
                                }
                            }
                        }, new ToastHttpErrorHandler(DeleteAccountFragment.this))
        );
    }

    private void refreshList() {
        // Skips the redraw when the view or adapter does not exist yet; the cast holds because
        // createAdapter returns a DeleteAccountAdapter.
        if (recyclerView == null || adapter == null) return;
        ((DeleteAccountAdapter) adapter).refresh();
    }

    /**
     * Both builders subscribe on the io scheduler, so the two calls run concurrently inside the
     * zip.
     */
    private Observable<UserProfile> buildAccountObservable() {
        return AccountApiClient.getInstance()
                .create(AccountService.class)
                .getProfile(null)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    private Observable<Balance> buildListObservable() {
        return PaymentApiClient.getInstance()
                .create(PaymentApi.class)
                .getBalance(null)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }


    @Override
    public void onResume() {
        super.onResume();
        // 上次刷新未成功时重新加载
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
            addSubscription(
                    bindLifecycle(
                            Observable.timer(
                                    0,
                                    TimeUnit.MILLISECONDS
                            )
                    ).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction())

            );
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }
}
