/*
 * Lists all questions of a column in a swipe-refresh list and pages through them with a
 * PagingHelper. A manual or base-class refresh first loads the column detail, then reloads page
 * one of the questions. Scrolling to the end appends further pages. While logged in, each resume
 * schedules a refresh 500 ms later unless loading is already set. Answer-published events for the
 * same column update a single question in the adapter, and the ids and sort type survive
 * instance-state saves.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.veltadex.api.column.ApiClient;
import com.veltadex.api.column.api.ColumnApi;
import com.veltadex.api.column.api.MyQuestionsRequest;
import com.veltadex.api.column.model.ColumnDetail;
import com.veltadex.api.column.model.QuestionItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.column.adapter.ColumnQuestionAdapter;
import com.veltadex.fanta.feature.column.event.AnswerPublishedEvent;
import com.veltadex.fanta.feature.column.event.ColumnEvent;
import com.veltadex.fanta.feature.column.util.ColumnStatistics;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.ListPage;
import com.veltadex.fanta.feature.common.bus.EventDispatcher;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.topic.util.PagingHelper;
import com.veltadex.fanta.service.AccountService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ColumnQuestionListAllQuestionsFragment extends SwipeRefreshListFragment implements ListPage {

    /**
     * These are bundle keys for onSaveInstanceState and onCreate; the factory sets the fields
     * directly rather than passing arguments, so these saved values are the only way they survive
     * recreation.
     */
    private static final String STATE_COLUMN_ID = "column_id";
    private static final String STATE_SUBJECT_ID = "subject_id";
    private static final String STATE_SORT_TYPE = "sort_type";

    /**
     * Must be non-null once events arrive, because the AnswerPublishedEvent filter calls equals on
     * it.
     */
    private String columnId;
    private String subjectId;

    /**
     * Is not used to sort here; it is only saved, restored and sent in the ColumnEvent posted on a
     * pull-to-refresh.
     */
    private int sortType;
    /**
     * Is set to true only by the Action0 in reloadQuestions and set back to false only by error
     * callbacks, and onResume skips its delayed refresh while it is true.
     */
    private boolean loading = false;
    private PagingHelper<QuestionItem> pager;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createQuestionAdapter();
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }
    
    /**
     * Assigns the fields directly rather than through arguments, so they are kept across
     * recreation only through onSaveInstanceState.
     */
    public static ColumnQuestionListAllQuestionsFragment newInstance(String columnId, String subjectId, int type) {
        ColumnQuestionListAllQuestionsFragment fragment = new ColumnQuestionListAllQuestionsFragment();
        fragment.setColumnId(columnId);
        fragment.subjectId = subjectId;
        fragment.sortType = type;
        return fragment;
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_question_view_pager;
    }

    /**
     * Creates the adapter for the ALL tab with the subject id; createAdapter calls it, so
     * subjectId must already be set when the adapter is built.
     */
    protected ColumnQuestionAdapter<QuestionItem> createQuestionAdapter() {
        return new ColumnQuestionAdapter<>(subjectId, ColumnQuestionAdapter.TabType.ALL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored values replace whatever the factory set, so a recreated fragment keeps its
        // column, subject and sort type.
        if (savedInstanceState != null) {
            columnId = savedInstanceState.getString(STATE_COLUMN_ID);
            subjectId = savedInstanceState.getString(STATE_SUBJECT_ID);
            sortType = savedInstanceState.getInt(STATE_SORT_TYPE);
        }
        pager = new PagingHelper<>();
        // Keeps only events whose column id equals this fragment's, replaces the matching question
        // in the adapter, and swallows errors so the subscription does not crash the screen.
        addSubscription(bindLifecycle(EventDispatcher.observe(AnswerPublishedEvent.class))
                        .b(new Func1<AnswerPublishedEvent, Boolean>() {
                            @Override
                            public Boolean call(AnswerPublishedEvent answerPublishedEvent) {
                                return columnId.equals(answerPublishedEvent.getColumnId());
                            }
                        })
                        .a(new Action1<AnswerPublishedEvent>() {
                            @Override
                            public void call(AnswerPublishedEvent answerPublishedEvent) {
                                ((ColumnQuestionAdapter) adapter).updateQuestion(answerPublishedEvent.getQuestion());
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        })
        );
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_COLUMN_ID, columnId);
        outState.putString(STATE_SUBJECT_ID, subjectId);
        outState.putInt(STATE_SORT_TYPE, sortType);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The refresh is delayed 500 ms and is bound to the lifecycle; it is scheduled only for a
        // logged-in user while loading is false.
        if (AccountService.getInstance().isLoggedIn() && !loading) {
            addSubscription(bindLifecycle(
                    Observable.b(500, TimeUnit.MILLISECONDS).a(AndroidSchedulers.a()))
                    .c(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refreshData();
                        }
                    }));
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Pulling to refresh posts a ColumnEvent with the sort type and then starts the same
        // refreshData path used on resume.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                EventDispatcher.post(new ColumnEvent(sortType));
                refreshData();
            }
        });
    }

    @Override
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    protected void onRefresh2() {
        loadColumnInfo();
    }

    @Override
    protected void onLoadMore() {
        // Requests the next page with reload false; a null or empty page shows "没有更多了" and leaves
        // the list unchanged, otherwise the items are appended. stopLoading runs through the
        // Action0.
        addSubscription(requestQuestions(false)
                        .c(new Action0() {
                            @Override
                            public void call() {
                                stopLoading();
                            }
                        })
                        .a(new Action1<List<QuestionItem>>() {
                            @Override
                            public void call(List<QuestionItem> questions) {
                                if (questions == null || questions.size() == 0) {
                                    showToast("没有更多了");
                                } else {
                                    ((ColumnQuestionAdapter) adapter).appendQuestions(questions);
                                }
                            }
                        }, new ErrorAction(getContext()))
        );
    }
    
    /**
     * Stores the column detail in the adapter and starts reloadQuestions from the Action0. On
     * error it clears loading and stops the refresh indicator, and ErrorAction handles the error
     * itself.
     */
    private void loadColumnInfo() {
        addSubscription(bindLifecycle(ApiClient.getInstance()
                        .withConfig(ApiConfig.getDefault())
                        .createService(ColumnApi.class)
                        .getColumn(null, columnId, null))

                        .b(Schedulers.c())
                        .a(AndroidSchedulers.a())
                        .a(new Action0() {
                            @Override
                            public void call() {
                                reloadQuestions();
                            }
                        })
                        .a(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable error) {
                                loading = false;
                                stopLoading();
                            }
                        })
                        .a(new Action1<ColumnDetail>() {
                            @Override
                            public void call(ColumnDetail columnDetail) {
                                ((ColumnQuestionAdapter) adapter).setColumnDetail(columnDetail);
                            }
                        }, new ErrorAction(getActivity()))
        );
    }

    /**
     * Requests the first page with reload true and replaces the adapter's list. It then reports
     * the list as shown, using the column detail the adapter holds at that moment.
     */
    private void reloadQuestions() {
        addSubscription(requestQuestions(true)
                        .a(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                loading = false;
                            }
                        })
                        .a(new Action0() {
                            @Override
                            public void call() {
                                loading = true;
                            }
                        })
                        .c(new Action0() {
                            @Override
                            public void call() {
                                stopLoading();
                            }
                        })
                        .a(new Action1<List<QuestionItem>>() {
                            @Override
                            public void call(List<QuestionItem> questions) {
                                ((ColumnQuestionAdapter) adapter).setQuestions(questions);
                                ColumnStatistics.trackQuestionListShown(((ColumnQuestionAdapter) adapter).getColumnDetail());
                            }
                        }, new ErrorAction(getContext()))
        );
    }

    /**
     * The page number comes from pager.getPage(reload) and the size from pager.getPageSize().
     * Every emitted list is passed to pager.onLoaded with the same reload flag, so the pager can
     * base the next page on what was loaded, for both the reload and the load-more callers.
     */
    private Observable<List<QuestionItem>> requestQuestions(final boolean reload) {
        return bindLifecycle(ApiClient.getInstance()
                        .withConfig(ApiConfig.getDefault())
                        .createService(MyQuestionsRequest.class)
                        .getQuestions(null, columnId, null, pager.getPage(reload), pager.getPageSize(), null, null))
                        .b(Schedulers.c())
                        .a(AndroidSchedulers.a())
                        .b(new Action1<List<QuestionItem>>() {
                            @Override
                            public void call(List<QuestionItem> questions) {
                                pager.onLoaded(reload, questions);
                            }
                        });
    }
}
