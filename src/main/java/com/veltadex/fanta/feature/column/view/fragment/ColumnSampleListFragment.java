/*
 * Pre-sale preview of one column: a pull-to-refresh list whose header data and samples live in a
 * ColumnAssistantState2 that the adapter reads directly. A refresh zips three parallel requests:
 * column detail with coupons, column members, and the first page of sample activities. It stores
 * all the results in that state, reports tracking info, binds the title and the subscribe bottom
 * bar, and then refreshes the adapter; load-more only appends sample pages. The state and pager
 * are saved as JSON along with the request-success flag and load mode, so a recreated fragment can
 * bind the title and bar before any network call. Login, logout and banner events, and three event
 * types carrying this column's id, trigger a refresh.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.network.model.ColumnMember;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.client.RetrofitClient;
import com.veltadex.client.api.ColumnApi;
import com.veltadex.a.o.model.Activity2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.Triple;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.column.controller.helper.SubscribeColumnBottomBarHelper;
import com.veltadex.fanta.feature.column.model.ColumnCouponInfo;
import com.veltadex.fanta.feature.column.model.loader.ColumnCouponLoader;
import com.veltadex.fanta.feature.column.model.event.FlagTextEvent;
import com.veltadex.fanta.feature.column.model.event.MessageEvent;
import com.veltadex.fanta.feature.column.model.members.MemberApi;
import com.veltadex.fanta.feature.column.model.state.ColumnAssistantState2;
import com.veltadex.fanta.feature.column.view.adapter.ColumnDetailAdapter2;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.main.event.BannerEvent;
import com.veltadex.fanta.feature.pay.model.event.Signature;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * 专栏售前预览页
 */
public final class ColumnSampleListFragment extends FDSwipeRefreshListFragment {

    /**
     * Join point for onResume, built once by initStaticParts and passed to the analytics aspect in
     * onResume's finally block.
     */
    private static JoinPoint.StaticPart onResumeStaticPart;
    /**
     * Single store for everything the page shows: column id, detail, coupon list and flag,
     * assistant list and samples. The adapter is built on this object, so it must be set before
     * createAdapter runs. Only onRestoreState replaces it.
     */
    private ColumnAssistantState2 dataHelper;
    private SubscribeColumnBottomBarHelper headerHelper;
    /**
     * Tracks which sample page to request next; it is saved and restored together with dataHelper.
     */
    private PageCounter<Activity2> samplePager;

    static {
        initStaticParts();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    public static ColumnSampleListFragment newInstance(@NonNull String columnId, @Deprecated String pushTitle) {
        ColumnSampleListFragment fragment = new ColumnSampleListFragment();
        Bundle args = new Bundle();
        // Only the column id goes into the arguments; pushTitle is not stored.
        args.putString("param_column_id", columnId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // A null bundle means first creation: empty state with the column id taken from the
        // arguments, and a fresh pager.
        if (savedInstanceState == null) {
            dataHelper = new ColumnAssistantState2();
            setColumnId();
            samplePager = new PageCounter<>();
        } else {
            // These keys mirror the ones written in onSaveState, so renaming one side breaks
            // restoring.
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));
            setLoadMode(savedInstanceState.getString("mode"));
            String dhPy = savedInstanceState.getString("data-helper");
            String psPy = savedInstanceState.getString("pager-helper");
            Gson gson = new Gson();
            // Any parse failure is logged, and the finally block fills in whichever of the two
            // objects is still null. Gson returns null for a null string, which the same fallback
            // handles.
            try {
                Type type = new TypeToken<ColumnAssistantState2>() {
                }.getType();
                dataHelper = (ColumnAssistantState2) (!(gson instanceof Gson) ? gson.fromJson(dhPy, type) : GsonInstrumentation.fromJson(gson, dhPy, type));
                // Re-applies tracking data from the restored column detail at once, since the list
                // may be shown again without a new load.
                reportColumnInfo();
                Type type2 = new TypeToken<PageCounter<Activity2>>() {
                }.getType();
                samplePager = (PageCounter<Activity2>) (!(gson instanceof Gson) ? gson.fromJson(psPy, type2) : GsonInstrumentation.fromJson(gson, psPy, type2));
            } catch (Exception e) {
                DebugLog.debug(this, e.getMessage());
            } finally {
                // When the state has to be rebuilt, the column id is read again from the
                // arguments; the rest stays empty until the next load.
                if (dataHelper == null) {
                    dataHelper = new ColumnAssistantState2();
                    setColumnId();
                }
                if (samplePager == null) {
                    samplePager = new PageCounter<>();
                }
            }
        }
    }

    private void setColumnId() {
        // Needs the arguments set by newInstance; with no arguments this call throws.
        Bundle args = getArguments();
        dataHelper.setColumnId(args.getString("param_column_id"));
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // Saved through the same Gson path that onRestoreState reads back, so both classes must
        // round-trip through JSON.
        outState.putString("data-helper", !(gson instanceof Gson) ? gson.toJson(dataHelper) : GsonInstrumentation.toJson(gson, dataHelper));
        outState.putString("pager-helper", !(gson instanceof Gson) ? gson.toJson(samplePager) : GsonInstrumentation.toJson(gson, samplePager));
        // The value of getRequestSuccess() is saved under the key that onRestoreState passes to
        // setRequestSuccess. onResume skips its reload when this value is true.
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(getRequestSuccess()));
        // Load mode, handed back to setLoadMode on recreation.
        outState.putString("mode", getLoadMode());
    }

    @Override
    protected void initData() {
        super.initData();
        // 收到以下事件（带专栏 id 的只处理当前专栏）时重新加载
        addSubscription(
                bindLifecycle(RxBus.toObservable(LoginEvent.class))
                        .subscribe(new Action1<LoginEvent>() {
                            @Override
                            public void call(LoginEvent loginEvent) {
                                refresh();
                            }
                        }, new IgnoreThrowableAction())
        );
        addSubscription(
                bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                        .subscribe(new Action1<LogoutEvent>() {
                            @Override
                            public void call(LogoutEvent logoutEvent) {
                                refresh();
                            }
                        }, new IgnoreThrowableAction())
        );
        addSubscription(
                bindLifecycle(RxBus.toObservable(BannerEvent.class))
                        .subscribe(new CatchThrowableAction<BannerEvent>() {
                            @Override
                            public void accept(BannerEvent bannerEvent) {
                                refresh();
                            }
                        }, new IgnoreThrowableAction())
        );
        // Compares the column id held when the event arrives with the event's sign. An empty id
        // never matches, so events that come before the id is known are dropped.
        addSubscription(
                bindLifecycle(RxBus.toObservable(Signature.class))
                        .filter(new Func1<Signature, Boolean>() {
                            @Override
                            public Boolean call(Signature signature) {
                                String columnId = dataHelper.getColumnId();
                                return !TextUtils.isEmpty(columnId) && columnId.equals(signature.getSign());
                            }
                        }).subscribe(new CatchThrowableAction<Signature>() {
                    @Override
                    public void accept(Signature signature) {
                        refresh();
                    }
                }, new IgnoreThrowableAction())
        );
        // Same column id match, this time against the event's message.
        addSubscription(
                bindLifecycle(RxBus.toObservable(MessageEvent.class))
                        .filter(new Func1<MessageEvent, Boolean>() {
                            @Override
                            public Boolean call(MessageEvent messageEvent) {
                                String columnId = dataHelper.getColumnId();
                                return !TextUtils.isEmpty(columnId) && columnId.equals(messageEvent.getMessage());
                            }
                        })
                        .subscribe(new CatchThrowableAction<MessageEvent>() {
                            @Override
                            public void accept(MessageEvent messageEvent) {
                                refresh();
                            }
                        }, new IgnoreThrowableAction())
        );
        // Same column id match, this time against the event's text.
        addSubscription(
                bindLifecycle(RxBus.toObservable(FlagTextEvent.class))
                        .filter(new Func1<FlagTextEvent, Boolean>() {
                            @Override
                            public Boolean call(FlagTextEvent flagTextEvent) {
                                String columnId = dataHelper.getColumnId();
                                return !TextUtils.isEmpty(columnId) && columnId.equals(flagTextEvent.getText());
                            }
                        })
                        .subscribe(new Action1<FlagTextEvent>() {
                            @Override
                            public void call(FlagTextEvent flagTextEvent) {
                                refresh();
                            }
                        }, new IgnoreThrowableAction())
        );
    }

    protected ColumnDetailAdapter2 newAdapter() {
        // The adapter keeps dataHelper itself, so later setters followed by refresh() update the
        // list without a new adapter; tracker comes from the base fragment.
        return new ColumnDetailAdapter2(dataHelper, tracker);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        bindTitleClick();
        // headerHelper has to exist before bindColumnDetail(), which binds the bottom bar through
        // it. On a restore with saved column detail, the title and bar are bound at once;
        // otherwise nothing is bound until the first load.
        headerHelper = new SubscribeColumnBottomBarHelper(rootView, tracker);
        bindColumnDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_sample_list;
    }

    @Override
    public void onResume() {
        JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
        try {
            super.onResume();
            // Unlike the question list, there is no login check, so the preview reloads on every
            // resume unless getRequestSuccess() is true. The zero-delay timer defers refresh() past
            // onResume.
            if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
                addSubscription(
                        bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        refresh();
                                    }
                                }, new IgnoreThrowableAction()));
            }
        } finally {
            FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
        }
    }

    private void bindTitleClick() {
        // Tapping the title bar scrolls the list back to the first item.
        findViewById(R.id.relative_layout_title_bar).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                recyclerView.scrollToPosition(0);
            }
        });
    }

    private void bindColumnDetail() {
        // Binds nothing until column detail exists, whether restored from saved state or set by
        // loadInitialData.
        Course column = dataHelper.getColumnDetail();
        if (column == null) return;
        bindGroup(column);
        // The bottom bar gets the column, the user's coupon list and the coupon-getting flag, all
        // read from the same dataHelper.
        headerHelper.bindBottomBar(
                column,
                dataHelper.getUserCouponList(),
                dataHelper.getEnableGettingCoupon()
        );
    }

    private void bindGroup(Course column) {
        if (column == null) return;
        // The page title shows the column's name.
        setTitle(column.getName());
    }

    private static void initStaticParts() {
        Factory factory = new Factory("ColumnSampleListFragment.java", ColumnSampleListFragment.class);
        // Same signature construction as for the question list, here for this class's onResume.
        onResumeStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.veltadex.fanta.feature.column.view.fragment.ColumnSampleListFragment", "", "", "", "void"), 224);
    }

    @Override
    protected void onRefreshStart() {
        // Pull-to-refresh, the automatic reload from onResume and every bus-triggered refresh all
        // arrive here.
        loadInitialData();
    }

    @Override
    protected void onLoadMoreStart() {
        loadMore3();
    }

    private void loadInitialData() {
        // zip emits only once all three sources have produced a value, and an error in any of them
        // fails the whole load. No partial result is applied, the flag is set false, and
        // ToastHttpErrorHandler shows the error. fetchSamples(true) resets the pager, so samples
        // start over.
        addSubscription(
                bindLifecycle(Observable.zip(
                        fetchColumn(),
                        fetchColumnItems(),
                        fetchSamples(true),
                        new Func3<ColumnCouponInfo, List<ColumnMember>, List<Activity2>, Triple<ColumnCouponInfo, List<ColumnMember>, List<Activity2>>>() {
                            @Override
                            public Triple<ColumnCouponInfo, List<ColumnMember>, List<Activity2>> call(ColumnCouponInfo column, List<ColumnMember> columnItems, List<Activity2> samples) {
                                return new Triple<>(column, columnItems, samples);
                            }
                        })
                )
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                // Success is marked only on completion. The value stops onResume
                                // from reloading and is saved in onSaveState.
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
                                // Runs after success or failure, so the loading indicator always
                                // stops.
                                stopLoading();
                            }
                        })
                        .subscribe(new Action1<Triple<ColumnCouponInfo, List<ColumnMember>, List<Activity2>>>() {
                            @Override
                            public void call(Triple<ColumnCouponInfo, List<ColumnMember>, List<Activity2>> resultTriple) {
                                // dataHelper is filled completely before reportColumnInfo() and
                                // bindColumnDetail() read the column detail, and the adapter is
                                // refreshed last.
                                dataHelper.setColumnDetail(resultTriple.getFirst().getColumnDetail());
                                dataHelper.setUserCouponList(resultTriple.getFirst().getUserCouponList());
                                dataHelper.setEnableGettingCoupon(resultTriple.getFirst().getEnableGettingCoupon());
                                // The state object turns the members from the second source into
                                // the assistant list.
                                dataHelper.buildAssistantList(resultTriple.getSecond());
                                // Samples replace any earlier pages, since this is a refresh.
                                dataHelper.setSamples(resultTriple.getThird());
                                reportColumnInfo();
                                bindColumnDetail();
                                notifyAdapterDataChanged();
                            }
                        }, new ToastHttpErrorHandler(this)));
    }

    private Observable<ColumnCouponInfo> fetchColumn() {
        // The column id comes from dataHelper, so every loader depends on onRestoreState having
        // set it.
        return ColumnCouponLoader.loadColumnWithCoupons(dataHelper.getColumnId());
    }

    private void notifyAdapterDataChanged() {
        // Skips when the view or adapter is missing; ColumnDetailAdapter2.refresh() rereads
        // dataHelper.
        if (recyclerView != null && adapter != null) {
            ((ColumnDetailAdapter2) adapter).refresh();
        }
    }

    private void reportColumnInfo() {
        // Without column detail nothing is reported, so tracking stays unset until the detail is
        // loaded or restored.
        Course column = dataHelper.getColumnDetail();
        if (column == null) return;
        tracker.setScene("社区", "售前预览");
        tracker.setContentIdAndContent("", column.getName());
        // The column's id and name identify the scene.
        tracker.setSceneIdAndName(column.getId(), column.getName());
        UserAccount account = column.getAccount();
        // The owner is reported only when the column has an account.
        if (account != null) {
            tracker.setOwner(account.getId(), account.getNickname());
        }
    }

    private Observable<List<ColumnMember>> fetchColumnItems() {
        return MemberApi.fetchMembers(dataHelper.getColumnId());
    }

    private void loadMore3() {
        // Load-more neither sets nor clears the request-success flag. stopLoading runs after every
        // outcome, and errors are toasted.
        addSubscription(bindLifecycle(fetchSamples(false))
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<Activity2>>() {
                    @Override
                    public void call(List<Activity2> activity2s) {
                        // For an empty or null page, a short toast is shown and the state is left
                        // unchanged; otherwise the new samples are appended to those already in
                        // dataHelper.
                        if (ListUtils.isEmpty(activity2s)) {
                            showShortToast("没有更多了");
                        } else {
                            dataHelper.addSamples(activity2s);
                            notifyAdapterDataChanged();
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private Observable<List<Activity2>> fetchSamples(final boolean isRefresh) {
        // nextPage is evaluated when this observable is built. The request runs on the IO
        // scheduler, and results are observed on the main thread.
        return RetrofitClient.getInstance().create(ColumnApi.class)
                .listSampleActivities(null, dataHelper.getColumnId(), samplePager.nextPage(isRefresh), samplePager.getPageSize(), null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<Activity2>>() {
                    @Override
                    public void call(List<Activity2> activity2s) {
                        // Because doOnNext comes after observeOn, the pager update runs on the
                        // main thread before the subscriber or zip receives the page.
                        samplePager.updatePage(isRefresh, activity2s);
                    }
                });
    }
}
