/*
 * Shows the current user's answers within one column as a pull-to-refresh, load-more list. Pages
 * come from requestPage, which reads and updates a PageCounter, and land in a DataList that the
 * ColumnQuestionAdapter draws from: setItems on refresh, addItems on load-more. Bus events reload
 * the list when a NamePairEvent names this column, and scroll it to the top when this tab is
 * picked in the parent. The requestSuccess flag written by a refresh decides whether onResume
 * reloads.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.client.RetrofitClient;
import com.veltadex.a.o.model.AnswerSummary;
import com.veltadex.client.api.AnswerApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.column.model.event.CountEvent;
import com.veltadex.fanta.feature.column.model.event.IndexedTextEvent;
import com.veltadex.fanta.feature.column.model.event.NamePairEvent;
import com.veltadex.fanta.feature.column.view.adapter.ColumnQuestionAdapter;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ColumnQuestionListMyAnswersFragment extends FDSwipeRefreshListFragment {

    private final String tabTitle = "我答";

    /**
     * Hash code of the parent fragment; it is sent in the CountEvent on a swipe and compared with
     * IndexedTextEvent indexes.
     */
    private int parentHashCode;

    private String columnId;

    private ReferrerTracker saHelper;

    /**
     * Passed to the adapter in newAdapter; this fragment fills it and then calls notifyAdapter so
     * the list redraws.
     */
    private DataList<AnswerSummary> answerListModel;

    private PageCounter<AnswerSummary> pageCounter;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * Stores the column id and the tracker as JSON in the arguments, under the keys that
     * onRestoreState reads back.
     */
    public static ColumnQuestionListMyAnswersFragment newInstance(String columnId,
                                                                  ReferrerTracker saHelper) {
        ColumnQuestionListMyAnswersFragment fragment = new ColumnQuestionListMyAnswersFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param_column_id", columnId);
        Gson gson = new Gson();
        // The instanceof test always holds for a freshly built Gson, so GsonInstrumentation.toJson
        // does the serialising.
        String gsonSaHelper = (!(gson instanceof Gson) ? gson.toJson(saHelper) : GsonInstrumentation.toJson(gson, saHelper));
        bundle.putString("param_sa_helper", gsonSaHelper);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected ColumnQuestionAdapter newAdapter() {
        return new ColumnQuestionAdapter(this.answerListModel, this.saHelper);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Rebuilt from the arguments of newInstance rather than from savedInstanceState; a fresh
        // DataList and PageCounter are created on each call.
        Bundle bundle = this.getArguments();
        this.columnId = bundle.getString("param_column_id");
        Gson gson = new Gson();
        String gsonSaHelper = bundle.getString("param_sa_helper");
        Type typeSaHelper = new TypeToken<ReferrerTracker>() {
        }.getType();
        ReferrerTracker saHelper = (ReferrerTracker) (!(gson instanceof Gson) ? gson.fromJson(gsonSaHelper, typeSaHelper) : GsonInstrumentation.fromJson(gson, gsonSaHelper, typeSaHelper));
        this.saHelper = saHelper;
        // getParentFragment() returns null when there is no parent fragment, and hashCode() would
        // then throw, so this fragment has to be nested.
        this.parentHashCode = this.getParentFragment().hashCode();
        this.pageCounter = new PageCounter<AnswerSummary>();
        this.answerListModel = new DataList<AnswerSummary>();
    }

    @Override
    protected void initData() {
        super.initData();
        // Any NamePairEvent for this column fetches the first page again through onRefreshStart,
        // called directly instead of refresh(), rather than updating one item in place.
        this.addSubscription(this.bindLifecycle(RxBus.toObservable(NamePairEvent.class)).filter(new Func1<NamePairEvent, Boolean>() {
            @Override
            public Boolean call(NamePairEvent namePairEvent) {
                return ColumnQuestionListMyAnswersFragment.this.columnId.equals(namePairEvent.getFirst());
            }
        }).subscribe(new Action1<NamePairEvent>() {
            @Override
            public void call(NamePairEvent namePairEvent) {
                ColumnQuestionListMyAnswersFragment.this.onRefreshStart();
            }
        }, new IgnoreThrowableAction()));
        // 索引文字
        this.addSubscription(this.bindLifecycle(RxBus.toObservable(IndexedTextEvent.class)).filter(new Func1<IndexedTextEvent, Boolean>() {
            @Override
            public Boolean call(IndexedTextEvent indexedTextEvent) {
                // Reacts only when the index is the parent's hash code and the text is this tab's
                // label, so the event for the other tab or another parent is ignored.
                return ColumnQuestionListMyAnswersFragment.this.parentHashCode == indexedTextEvent.getIndex()
                        && "我答".equals(indexedTextEvent.getText());
            }
        }).subscribe(new Action1<IndexedTextEvent>() {
            @Override
            public void call(IndexedTextEvent indexedTextEvent) {
                ColumnQuestionListMyAnswersFragment.this.recyclerView.scrollToPosition(0);
            }
        }, new IgnoreThrowableAction()));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Tells listeners keyed on the parent about the manual pull before reloading.
                RxBus.post(new CountEvent(parentHashCode));
                ColumnQuestionListMyAnswersFragment.this.refresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only for a logged-in user whose last refresh did not succeed or never set the
        // flag.
        if (AccountManager.getInstance().isLoggedIn()) {
            // A null result from getRequestSuccess counts as false and lets the reload run.
            if (!BooleanUtils.valueOrFalse(this.getRequestSuccess())) {
                // The zero-delay timer moves refresh() out of onResume; with no scheduler given,
                // Observable.timer emits on RxJava's computation scheduler.
                this.addSubscription(this.bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS))
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                ColumnQuestionListMyAnswersFragment.this.refresh();
                            }
                        }, new IgnoreThrowableAction()));
            }
        }
    }

    @Override
    protected void onRefreshStart() {
        // No column request comes first here: the first page is fetched directly. Completion sets
        // requestSuccess to true, an error sets it to false and also reaches
        // ToastHttpErrorHandler, and finallyDo ends the loading state in every case.
        this.addSubscription(this.bindLifecycle(
                this.requestPage(true)
        ).doOnCompleted(
                new Action0() {
                    @Override
                    public void call() {
                        setRequestSuccess(true);
                    }
                }
        ).doOnError(
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ColumnQuestionListMyAnswersFragment.this.setRequestSuccess(false);
                    }
                }
        ).finallyDo(new Action0() {
            @Override
            public void call() {
                ColumnQuestionListMyAnswersFragment.this.stopLoading();
            }
        }).subscribe(
                new Action1<List<AnswerSummary>>() {
                    @Override
                    public void call(List<AnswerSummary> list) {
                        onRefreshed(list);
                    }

                    private void onRefreshed(List<AnswerSummary> list) {
                        ColumnQuestionListMyAnswersFragment.this.answerListModel.setItems(list);
                        notifyAdapter();
                    }
                },
                new ToastHttpErrorHandler(this)
        ));
    }

    @Override
    protected void onLoadMoreStart() {
        // finallyDo ends the loading state on success, on an empty page and on error; this path
        // leaves requestSuccess unchanged.
        this.addSubscription(this.bindLifecycle(
                this.requestPage(false)
        ).finallyDo(
                new Action0() {
                    @Override
                    public void call() {
                        ColumnQuestionListMyAnswersFragment.this.stopLoading();
                    }
                }
        ).subscribe(
                new Action1<List<AnswerSummary>>() {
                    @Override
                    public void call(List<AnswerSummary> list) {
                        onMoreLoaded(list);
                    }

                    private void onMoreLoaded(List<AnswerSummary> list) {
                        // An empty page shows the no-more toast and adds nothing; any other page
                        // is appended and the adapter redrawn.
                        if (ListUtils.isEmpty(list)) {
                            showShortToast((CharSequence) "没有更多了");
                        } else {
                            ColumnQuestionListMyAnswersFragment.this.answerListModel.addItems(list);
                            notifyAdapter();
                        }
                    }
                },
                new ToastHttpErrorHandler(this)
        ));
    }

    private void notifyAdapter() {
        // Skips the redraw while the list view or adapter is absent; the DataList keeps the data
        // meanwhile.
        if (this.recyclerView != null && this.adapter != null) {
            ((ColumnQuestionAdapter)
                    this.adapter).notifyDataSetChanged();
        }
    }

    /**
     * Page number and size are read from pageCounter when the request is built. doOnNext updates
     * the counter with each delivered page, on the io scheduler and before subscribers receive it,
     * and a request that errors skips that update.
     */
    private Observable<List<AnswerSummary>> requestPage(final boolean isRefresh) {
        return RetrofitClient.getInstance().create(AnswerApi.class)
                .listSelfAnswers(
                        null, this.columnId, this.pageCounter.nextPage(isRefresh), this.pageCounter.getPageSize(),
                        null, null
                ).subscribeOn(
                        Schedulers.io()
                ).doOnNext(
                        new Action1<List<AnswerSummary>>() {
                            @Override
                            public void call(List<AnswerSummary> answers) {
                                updatePageCounter(isRefresh, answers);
                            }

                            private void updatePageCounter(boolean isRefresh, List<AnswerSummary> answers) {
                                ColumnQuestionListMyAnswersFragment.this.pageCounter.updatePage(isRefresh, answers);
                            }
                        }
                );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list;
    }
}
