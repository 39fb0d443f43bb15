/*
 * Shows a column's full question list as a pull-to-refresh, load-more list and keeps it in step
 * with bus events. A refresh first fetches the column itself into the shared ColumnDetailState,
 * and only when that call completes does it fetch the first page of questions. Load-more appends
 * further pages to the same state object, which the adapter reads. Paging runs through one
 * PageCounter that requestPage both reads and updates. Bus events mark a question answered, scroll
 * to the top when this tab is picked in the parent, or switch the unanswered-only filter and
 * reload, while the requestSuccess flag set by the first-page load decides whether onResume
 * reloads.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.network.ApiClient;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.service.ColumnService;
import com.veltadex.client.RetrofitClient;
import com.veltadex.a.o.model.Question;
import com.veltadex.client.api.QuestionApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.column.controller.util.PromptHandHelper;
import com.veltadex.fanta.feature.column.model.event.CountEvent;
import com.veltadex.fanta.feature.column.model.event.IndexedTextEvent;
import com.veltadex.fanta.feature.column.model.event.NamePairEvent;
import com.veltadex.fanta.feature.column.model.event.ToggleEvent;
import com.veltadex.fanta.feature.column.model.state.ColumnDetailState;
import com.veltadex.fanta.feature.column.view.adapter.AllQuestionListAdapter;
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
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ColumnQuestionListAllQuestionsFragment extends FDSwipeRefreshListFragment {

    private final String tabTitle = "全部";

    /**
     * Hash code of the hosting parent fragment, taken in onRestoreState; it tags the CountEvent
     * posted on a swipe and must equal an IndexedTextEvent's index for this list to react.
     */
    private int parentHashCode;

    private String columnId;

    private ReferrerTracker saHelper;

    /**
     * Shared with the adapter built in newAdapter; the fragment changes this object and then asks
     * the adapter to redraw, so both always see the same questions and filter.
     */
    private ColumnDetailState questionListModel;

    /**
     * Tracks which page to ask for next; requestPage reads it when it builds a request and updates
     * it when a page arrives.
     */
    private PageCounter<Question> pageCounter;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * Puts the column id, and the tracker serialised to JSON, into the arguments bundle;
     * onRestoreState reads them back under the same two keys, so the keys must stay in step.
     */
    public static ColumnQuestionListAllQuestionsFragment newInstance(String columnId,
                                                                     ReferrerTracker saHelper) {
        ColumnQuestionListAllQuestionsFragment fragment = new ColumnQuestionListAllQuestionsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param_column_id", columnId);
        Gson gson = new Gson();
        // gson is a freshly built Gson, so the instanceof test always holds and serialisation
        // always goes through GsonInstrumentation.toJson.
        String gsonSaHelper = (!(gson instanceof Gson) ? gson.toJson(saHelper) : GsonInstrumentation.toJson(gson, saHelper));
        bundle.putString("param_sa_helper", gsonSaHelper);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected AllQuestionListAdapter newAdapter() {
        // getIdentityHash() passed here is the same value that ToggleEvent positions are matched
        // against in initData.
        return new AllQuestionListAdapter(this.questionListModel, this.saHelper, getIdentityHash());
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Everything is rebuilt from the arguments written by newInstance, not from
        // savedInstanceState, and the model and page counter start empty each time this runs.
        Bundle bundle = this.getArguments();
        this.columnId = bundle.getString("param_column_id");
        Gson gson = new Gson();
        String gsonSaHelper = bundle.getString("param_sa_helper");
        Type typeSaHelper = new TypeToken<ReferrerTracker>() {
        }.getType();
        // The TypeToken gives Gson the target type; as in newInstance, the instanceof test always
        // holds, so GsonInstrumentation.fromJson does the parsing.
        ReferrerTracker saHelper = (ReferrerTracker) (!(gson instanceof Gson) ? gson.fromJson(gsonSaHelper, typeSaHelper) : GsonInstrumentation.fromJson(gson, gsonSaHelper, typeSaHelper));
        this.saHelper = saHelper;
        // Needs a parent fragment: getParentFragment() returns null when this fragment sits
        // directly in an activity, and hashCode() would then throw a NullPointerException.
        this.parentHashCode = this.getParentFragment().hashCode();
        this.questionListModel = new ColumnDetailState();
        this.pageCounter = new PageCounter<Question>();
    }

    @Override
    protected void initData() {
        super.initData();
        // 回答了一个问题
        this.addSubscription(this.bindLifecycle(RxBus.toObservable(NamePairEvent.class)).filter(new Func1<NamePairEvent, Boolean>() {
            @Override
            public Boolean call(NamePairEvent namePairEvent) {
                return ColumnQuestionListAllQuestionsFragment.this.columnId.equals(namePairEvent.getFirst());
            }
        }).subscribe(new Action1<NamePairEvent>() {
            @Override
            public void call(NamePairEvent namePairEvent) {
                if (ColumnQuestionListAllQuestionsFragment.this.questionListModel.markItemAnswered(namePairEvent.getSecond())) {
                    ((AllQuestionListAdapter) ColumnQuestionListAllQuestionsFragment.this.adapter).notifyDataSetChanged();
                }
            }
        }, new IgnoreThrowableAction()));
        // 索引文字
        this.addSubscription(this.bindLifecycle(RxBus.toObservable(IndexedTextEvent.class)).filter(new Func1<IndexedTextEvent, Boolean>() {
            @Override
            public Boolean call(IndexedTextEvent indexedTextEvent) {
                // Both checks must pass, the index being the parent's hash code and the text this
                // tab's label, so the same event aimed at another parent or another tab is
                // ignored.
                return ColumnQuestionListAllQuestionsFragment.this.parentHashCode == indexedTextEvent.getIndex()
                        && "全部".equals(indexedTextEvent.getText());
            }
        }).subscribe(new Action1<IndexedTextEvent>() {
            @Override
            public void call(IndexedTextEvent indexedTextEvent) {
                ColumnQuestionListAllQuestionsFragment.this.recyclerView.scrollToPosition(0);
            }
        }, new IgnoreThrowableAction()));
        // 切换是否筛选未回答
        this.addSubscription(this.bindLifecycle(RxBus.toObservable(ToggleEvent.class)).filter(new Func1<ToggleEvent, Boolean>() {
            @Override
            public Boolean call(ToggleEvent toggleEvent) {
                return ColumnQuestionListAllQuestionsFragment.this.getIdentityHash() == toggleEvent.getPosition();
            }
        }).subscribe(new Action1<ToggleEvent>() {
            @Override
            public void call(ToggleEvent toggleEvent) {
                // The filter is stored in the model before the refresh because requestPage reads
                // getUnAnsweredFilter() when it builds the request.
                ColumnQuestionListAllQuestionsFragment.this.questionListModel.setUnAnsweredFilter(toggleEvent.getChecked());
                ColumnQuestionListAllQuestionsFragment.this.refresh();
            }
        }, new IgnoreThrowableAction()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only for a logged-in user, and only when the last first-page load did not
        // succeed or has never set the flag.
        if (AccountManager.getInstance().isLoggedIn()) {
            // A null result from getRequestSuccess counts as false and lets the reload run.
            if (!BooleanUtils.valueOrFalse(this.getRequestSuccess())) {
                // The zero-delay timer moves refresh() out of the onResume call itself;
                // Observable.timer with no scheduler given emits on RxJava's computation
                // scheduler.
                this.addSubscription(this.bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS))
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                ColumnQuestionListAllQuestionsFragment.this.refresh();
                            }
                        }, new IgnoreThrowableAction()));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The parent's hash goes out in a CountEvent before the reload, so listeners keyed
                // on that parent hear of each manual pull.
                RxBus.post(new CountEvent(parentHashCode));
                ColumnQuestionListAllQuestionsFragment.this.refresh();
            }
        });
    }

    @Override
    protected void onRefreshStart() {
        // A refresh starts with the column request; the question list is loaded from that
        // request's completion handler.
        this.loadColumn();
    }

    @Override
    protected void onLoadMoreStart() {
        // stopLoading sits in finallyDo, so the loading state ends on success, on an empty page
        // and on error alike; unlike the first-page load, this path never touches requestSuccess.
        this.addSubscription(this.bindLifecycle(
                this.requestPage(false)
        ).finallyDo(new Action0() {
            @Override
            public void call() {
                ColumnQuestionListAllQuestionsFragment.this.stopLoading();
            }
        }).subscribe(
                new Action1<List<Question>>() {
                    @Override
                    public void call(List<Question> list) {
                        onMoreLoaded(list);
                    }

                    private void onMoreLoaded(List<Question> list) {
                        // An empty page shows the no-more toast and leaves the model as it was;
                        // otherwise the questions are appended and the adapter is refreshed.
                        if (ListUtils.isEmpty(list)) {
                            showShortToast((CharSequence) "没有更多了");
                        } else {
                            questionListModel.addQuestions(list);
                            refreshAdapter();
                        }
                    }
                },
                new ToastHttpErrorHandler(this)
        ));
    }

    private void refreshAdapter() {
        // Skips the redraw while the list view or adapter is absent; the model still holds the
        // data for the next redraw.
        if (this.recyclerView != null && this.adapter != null) {
            ((AllQuestionListAdapter)
                    this.adapter).refresh();
        }
    }

    /**
     * Order matters: onNext stores the course in the model, then doOnCompleted starts
     * loadFirstPage, so the column detail is in place before any questions arrive. On error the
     * first page is never requested, so this handler must mark the request failed and end the
     * loading state itself, while ToastHttpErrorHandler shows the error.
     */
    private void loadColumn() {
        this.addSubscription(this.bindLifecycle(
                ApiClient.getInstance().create(ColumnService.class).getColumn(
                        null, this.columnId, null, null
                )
        ).subscribeOn(
                Schedulers.io()
        ).observeOn(
                AndroidSchedulers.mainThread()
        ).doOnCompleted(
                new Action0() {
                    @Override
                    public void call() {
                        loadFirstPage();
                    }
                }
        ).doOnError(
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ColumnQuestionListAllQuestionsFragment.this.setRequestSuccess(false);
                        ColumnQuestionListAllQuestionsFragment.this.stopLoading();
                    }
                }
        ).subscribe(
                new Action1<Course>() {
                    @Override
                    public void call(Course course) {
                        onCourseLoaded(course);
                    }

                    private void onCourseLoaded(Course course) {
                        ColumnQuestionListAllQuestionsFragment.this.questionListModel.setColumnDetail(
                                course
                        );
                    }
                },
                new ToastHttpErrorHandler(this)
        ));
    }

    private void loadFirstPage() {
        // Completion sets requestSuccess to true and an error sets it to false, which is the flag
        // onResume reads; finallyDo ends the loading state either way, and this is also where a
        // successful refresh started by loadColumn ends it.
        this.addSubscription(this.bindLifecycle(
                this.requestPage(true)
        ).doOnError(
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setRequestSuccess(false);
                    }
                }
        ).doOnCompleted(
                new Action0() {
                    @Override
                    public void call() {
                        setRequestSuccess(true);
                    }
                }
        ).finallyDo(
                new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                }
        ).subscribe(
                new Action1<List<Question>>() {
                    @Override
                    public void call(List<Question> list) {
                        onRefreshed(list);
                    }

                    private void onRefreshed(List<Question> list) {
                        questionListModel.setQuestions(list);
                        refreshAdapter();
                        // After a fresh first page is shown while the prompt is visible, the
                        // all-questions prompt for this column is dismissed through
                        // PromptHandHelper.
                        if (questionListModel.isPromptVisible()) {
                            PromptHandHelper.dismissAllQuestion(columnId);
                        }
                    }
                },
                new ToastHttpErrorHandler(this)
        ));
    }

    /**
     * Builds the question request without starting it: nextPage(isRefresh) is evaluated now,
     * together with the current unanswered filter. The request is subscribed on the io scheduler,
     * and doOnNext hands each delivered page to pageCounter before subscribers see it, so a
     * request that errors never reaches updatePage.
     */
    private Observable<List<Question>> requestPage(final boolean isRefresh) {
        return RetrofitClient.getInstance().create(QuestionApi.class)
                .listColumnQuestions(
                        null, this.columnId, null, this.questionListModel.getUnAnsweredFilter(),
                        this.pageCounter.nextPage(isRefresh), this.pageCounter.getPageSize(),
                        null, null
                ).subscribeOn(
                        Schedulers.io()
                ).doOnNext(
                        new Action1<List<Question>>() {
                            @Override
                            public void call(List<Question> questions) {
                                updatePageCounter(isRefresh, questions);
                            }

                            private void updatePageCounter(boolean isRefresh, List<Question> questions) {
                                ColumnQuestionListAllQuestionsFragment.this.pageCounter.updatePage(isRefresh, questions);
                            }
                        }
                );
    }

}
