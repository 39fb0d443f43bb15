/*
 * Shows, in a pull-to-refresh list, the questions the signed-in user asked in one column, fetched
 * page by page through QuestionApi.listSelfQuestions. onRestoreState rebuilds the column id and
 * referrer tracker from the arguments written by newInstance, and creates fresh paging and list
 * state. The adapter is built over the same DataList that refresh replaces and load-more extends.
 * onResume starts the first refresh only for a logged-in user whose last refresh has not
 * succeeded. The parent fragment's hash code links this list to the RxBus: pull-to-refresh posts
 * it in a CountEvent, and an IndexedTextEvent carrying it plus the matching label scrolls the list
 * to the top.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.client.RetrofitClient;
import com.veltadex.client.api.QuestionApi;
import com.veltadex.a.o.model.QuestionDetail2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.model.event.CountEvent;
import com.veltadex.fanta.feature.column.model.event.IndexedTextEvent;
import com.veltadex.fanta.feature.column.view.adapter.ColumnQuestionItemAdapter;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ColumnQuestionListMyQuestionsFragment extends FDSwipeRefreshListFragment {

    /**
     * Static join point describing this class's onResume execution. initStaticParts builds it once
     * in the static initializer, and Factory.makeJP reuses it on each resume.
     */
    private static JoinPoint.StaticPart onResumeStaticPart;
    /**
     * Label compared with the text of incoming IndexedTextEvents; only an event carrying exactly
     * this text, plus the parent's hash, scrolls this list.
     */
    private final String questionLabel = "我问";
    /**
     * Paging cursor: fetchQuestions asks it for the page number before each request and feeds each
     * result back, so the next load-more continues from there.
     */
    private PageCounter<QuestionDetail2> questionPager;
    /**
     * Backing list shared by reference with the adapter. Refresh replaces its items, load-more
     * appends to them, and notifyAdapterDataChanged redraws.
     */
    private DataList<QuestionDetail2> questionData;
    private String columnId;
    private ReferrerTracker saHelper;
    /**
     * Identity of the parent fragment. It is the index when posting CountEvent and the filter for
     * IndexedTextEvent, so lists under other parents ignore each other's events.
     */
    private int parentFragmentHash;

    static {
        // Runs once at class load, so onResumeStaticPart is ready before any instance resumes.
        initStaticParts();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }
    /**
     *
     * @param columnId 专栏的 id
     * @param saHelper 埋点来源信息，序列化后放入参数
     */
    public static ColumnQuestionListMyQuestionsFragment newInstance(String columnId, ReferrerTracker saHelper) {
        ColumnQuestionListMyQuestionsFragment fragment = new ColumnQuestionListMyQuestionsFragment();
        Bundle args = new Bundle();
        args.putString("param_column_id", columnId);
        Gson gson = new Gson();
        // The tracker travels as a JSON string that onRestoreState parses back under the same key;
        // since gson is always a Gson here, the GsonInstrumentation branch is the one taken.
        args.putString("param_sa_helper", !(gson instanceof Gson) ? gson.toJson(saHelper) : GsonInstrumentation.toJson(gson, saHelper));
        fragment.setArguments(args);
        return fragment;
    }

    protected ColumnQuestionItemAdapter newAdapter() {
        // Captures the current questionData and saHelper references, so onRestoreState must have
        // assigned them first; otherwise the adapter holds null.
        return new ColumnQuestionItemAdapter(this.questionData, this.saHelper);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle args = getArguments();
        this.columnId = args.getString("param_column_id");
        Gson gson = new Gson();
        String py = args.getString("param_sa_helper");
        Type type = new TypeToken<ReferrerTracker>() {
        }.getType();
        this.saHelper = (ReferrerTracker) (!(gson instanceof Gson) ? gson.fromJson(py, type) : GsonInstrumentation.fromJson(gson, py, type));
        // Requires this fragment to be nested: with no parent fragment, getParentFragment()
        // returns null and this call throws.
        parentFragmentHash = getParentFragment().hashCode();
        // Paging and list state are created fresh on every restore rather than read from
        // savedInstanceState, so a recreated fragment starts empty and reloads.
        this.questionPager = new PageCounter<>();
        this.questionData = new DataList<>();
    }

    @Override
    protected void initData() {
        super.initData();
        addSubscription(
            bindLifecycle(RxBus.toObservable(IndexedTextEvent.class))
                    .filter(new Func1<IndexedTextEvent, Boolean>() {
                        @Override
                        public Boolean call(IndexedTextEvent indexedTextEvent) {
                            // Both conditions must hold; an event from another parent, or with a
                            // different label, is dropped.
                            return parentFragmentHash == indexedTextEvent.getIndex()
                                    && questionLabel.equals(indexedTextEvent.getText());
                        }
                    }).subscribe(new Action1<IndexedTextEvent>() {
                @Override
                public void call(IndexedTextEvent indexedTextEvent) {
                    recyclerView.scrollToPosition(0);
                }
            }, new IgnoreThrowableAction())
        );
    }

    @Override
    public void onResume() {
        // Join point for this execution; the finally block passes it to the analytics aspect even
        // when super.onResume() throws.
        JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
        try {
            super.onResume();
            // A null request-success flag counts as false, so a logged-in user's first resume
            // always loads and later resumes skip it after a successful refresh. Logged-out users
            // get no automatic load.
            if (AccountManager.getInstance().isLoggedIn()
                    && !BooleanUtils.valueOrFalse(getRequestSuccess())) {
                // The zero-delay timer makes refresh() run after onResume returns instead of
                // inside it, and bindLifecycle ties the timer to the fragment's lifecycle.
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

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The CountEvent is posted before the list reloads and is tagged with the parent's
                // hash, so only listeners for this parent react.
                RxBus.post(new CountEvent(parentFragmentHash));
                refresh();
            }
        });
    }

    @Override
    protected void onRefreshStart() {
        // fetchQuestions(true) resets paging. Completion marks the refresh as succeeded, which
        // stops onResume from reloading. An error marks it failed, and stopLoading runs after
        // either outcome.
        addSubscription(bindLifecycle(fetchQuestions(true))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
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
                .subscribe(new Action1<List<QuestionDetail2>>() {
                    @Override
                    public void call(List<QuestionDetail2> questions) {
                        // The fetched page replaces all items, dropping any pages loaded earlier.
                        questionData.setItems(questions);
                        notifyAdapterDataChanged();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected void onLoadMoreStart() {
        // Load-more leaves the request-success flag as it is, because only refresh sets it. Errors
        // are toasted by ToastHttpErrorHandler, and stopLoading still runs.
        addSubscription(bindLifecycle(fetchQuestions(false))
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<QuestionDetail2>>() {
                    @Override
                    public void call(List<QuestionDetail2> questions) {
                        // An empty or null page marks the end of the list: a short toast is shown
                        // and the data is left unchanged.
                        if (ListUtils.isEmpty(questions)) {
                            showShortToast("没有更多了");
                        } else {
                            questionData.addItems(questions);
                            notifyAdapterDataChanged();
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void notifyAdapterDataChanged() {
        if (recyclerView != null && adapter != null) {
            ((ColumnQuestionItemAdapter) adapter).notifyDataSetChanged();
        }
    }

    private Observable<List<QuestionDetail2>> fetchQuestions(final boolean isRefresh) {
        // questionPager.nextPage(isRefresh) is evaluated when this method is called, not when the
        // request is subscribed, so the page number is fixed when the observable is built.
        return RetrofitClient.getInstance().create(QuestionApi.class)
                .listSelfQuestions(null, columnId, questionPager.nextPage(isRefresh),
                        questionPager.getPageSize(), null, null)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<List<QuestionDetail2>>() {
                    @Override
                    public void call(List<QuestionDetail2> questions) {
                        // Updates the pager with the page just received before subscribers see it,
                        // so the next nextPage(false) follows on from these results.
                        questionPager.updatePage(isRefresh, questions);
                    }
                });
    }

    private static void initStaticParts() {
        Factory factory = new Factory("ColumnQuestionListMyQuestionsFragment.java",
                ColumnQuestionListMyQuestionsFragment.class);
        // Builds the method-execution signature of this class's public, no-argument, void onResume
        // and stores it in onResumeStaticPart.
        onResumeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume",
                        "com.veltadex.fanta.feature.column.view.fragment.ColumnQuestionListMyQuestionsFragment",
                        "", "", "", "void"), 107);
    }
}
