/*
 * Shows the signed-in user's received questions or discussions in a swipe-to-refresh list,
 * reloading it shortly after a resume and loading further pages on demand. The current filter
 * lives in questionType: null or a question type sends requests to the question endpoints, while
 * "discussion" switches both refresh and load-more to the discussion endpoint. Replies are
 * converted into ViewQuestion objects through a JSON round trip and handed to MyAnswersAdapter,
 * which replaces its list on refresh and appends on load-more. Bus events mark single items
 * refused or answered in place, and a type-switch event stores the new filter and refreshes.
 */
package com.veltadex.fanta.feature.history.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.ViewQuestion;
import com.veltadex.fanta.common.model.event.QuestionTypeSwitchEvent;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.core.LoginHelper;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.answer.event.AnswerUpdatedEvent;
import com.veltadex.fanta.feature.answer.event.DiscussionAnsweredEvent;
import com.veltadex.fanta.feature.answer.event.QuestionAnsweredEvent;
import com.veltadex.fanta.feature.answer.event.QuestionRefusedEvent;
import com.veltadex.fanta.feature.common.DefaultErrorHandler;
import com.veltadex.fanta.feature.common.ViewClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.history.adapter.MyAnswersAdapter;
import com.veltadex.fanta.feature.history.dialog.InvalidUserDialog;
import com.veltadex.fanta.service.AccountManager;
import com.veltadex.fanta.service.ApiService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 历史提问Fragment
 *
 */
public final class MyAnswersFragment extends SwipeRefreshListFragment {

    /**
     * Cleared when a refresh completes or fails; onResume skips its delayed refresh while this is
     * true.
     */
    private boolean loading;

    /**
     * Null until a QuestionTypeSwitchEvent sets it, which is the only place it changes. The value
     * "discussion" routes every fetch and every status update to discussions instead of questions.
     */
    private String questionType = null;

    /**
     * Empty-state views, looked up in initViews and reconfigured by onRefresh2 whenever a refresh
     * leaves the adapter empty.
     */
    private ViewGroup emptyContainer;
    private TextView emptyContentText;
    private TextView emptyButton;
    private ImageView emptyIcon;

    public static MyAnswersFragment newInstance() {
        return new MyAnswersFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts as not loading, so the first logged-in onResume schedules a refresh. Each bus
        // listener below passes the event id to one of the mark methods.
        loading = false;
        // 监听事件：标记问题被拒绝
        addSubscription(bindLifecycle(RxBus.toObservable(QuestionRefusedEvent.class)).subscribe(new Action1<QuestionRefusedEvent>() {
            @Override
            public void call(QuestionRefusedEvent event) {
                markRefused(event.getId());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }));
        // 监听事件：标记问题已经被回答
        addSubscription(bindLifecycle(RxBus.toObservable(QuestionAnsweredEvent.class)).subscribe(new Action1<QuestionAnsweredEvent>() {
            @Override
            public void call(QuestionAnsweredEvent event) {
                markAnswered(event.getId());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }));
        // 监听事件：标记问题已经被回答
        addSubscription(bindLifecycle(RxBus.toObservable(AnswerUpdatedEvent.class)).subscribe(new Action1<AnswerUpdatedEvent>() {
            @Override
            public void call(AnswerUpdatedEvent event) {
                // Handled the same way as QuestionAnsweredEvent: the id is marked answered unless
                // discussions are listed.
                markAnsweredByList(event.getId());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }));
        // 监听事件：标记讨论已经被回答
        addSubscription(bindLifecycle(RxBus.toObservable(DiscussionAnsweredEvent.class)).subscribe(new Action1<DiscussionAnsweredEvent>() {
            @Override
            public void call(DiscussionAnsweredEvent event) {
                // Only takes effect while the discussion filter is active; see
                // markDiscussionAnswered.
                markDiscussionAnswered(event.getId());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }));
        // 监听事件：切换问题类型
        addSubscription(bindLifecycle(RxBus.toObservable(QuestionTypeSwitchEvent.class)).subscribe(new Action1<QuestionTypeSwitchEvent>() {
            @Override
            public void call(QuestionTypeSwitchEvent event) {
                // The filter is stored before refreshing because onRefresh2 reads questionType to
                // choose the endpoint and the empty-state text.
                questionType = event.getType();
                refreshData();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fanta_fragment_my_answers;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createHistoryAdapter();
    }

    /**
     * createAdapter delegates here, and every later use casts the adapter field back to
     * MyAnswersAdapter, so whatever this returns must be of that type.
     */
    protected MyAnswersAdapter createHistoryAdapter() {
        return new MyAnswersAdapter();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // These lookups feed the empty-state handling in onRefresh2.
        emptyContainer = (ViewGroup) findView(R.id.emptyContainer);
        emptyContentText = (TextView) findView(R.id.emptyContent);
        emptyButton = (TextView) findView(R.id.emptyButton);
        emptyIcon = (ImageView) findView(R.id.emptyIcon);

        emptyButton.setText("去我的页面");
        emptyButton.setOnClickListener(new ViewClickListener() {
            @Override
            protected void onViewClick(int index, View view) {
                // Opens the current account's own homepage, reading id, nickname and avatar from
                // AccountManager at click time; the remaining five arguments are passed as null.
                AccountHomepageFragment.newInstance(AccountManager.getInstance().getAccount().getId(),
                            AccountManager.getInstance().getAccount().getNickname(),
                            AccountManager.getInstance().getAccount().getAvatar(), null, null, null, null, null)
                        .show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AccountManager.getInstance().isLoggedIn()) {
            // One-time hint: after it is shown, true is stored under this key, so later resumes
            // skip the dialog.
            if (!PreferenceStore.getInstance().getBoolean("isHasShowingFreeAnswerHint", false)) {
                InvalidUserDialog.newInstance("在您匆忙的日程中，或许错过了很多优秀的提问。从现在开始，过期问题也可以捡起来免费回答啦。")
                        .show(getActivity().getSupportFragmentManager(), "QuestionFreeAnswerDialog");
                PreferenceStore.getInstance().putBoolean("isHasShowingFreeAnswerHint", true);
            }
            // Waits 500 ms and then switches to the main thread before calling refreshData.
            if (!loading) {
                // 延迟500毫秒后刷新列表
                addSubscription(bindLifecycle(Observable.timer(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        refreshData();
                    }
                }));
            }
        } else {
            // With no login, nothing is fetched and the login screen is shown instead.
            LoginHelper.showLogin();
        }
    }

    @Override
    protected void onRefresh2() {
        Observable<List<ViewQuestion>> observable;
        // Both branches request offset 0 and turn a Response outside the 2xx range into an
        // HttpException error, which ends up in DefaultErrorHandler.
        if ("discussion".equals(questionType)) {
            observable = bindLifecycle(ApiService.getInstance().fetchDiscussions(0).observeOn(AndroidSchedulers.mainThread()))
                    .flatMap(new Func1<Response<List<Object>>, Observable<List<Object>>>() {
                        @Override
                        public Observable<List<Object>> call(Response<List<Object>> response) {
                            if (response.isSuccessful()) {
                                return Observable.just(response.body());
                            } else {
                                return Observable.error(new HttpException(response));
                            }
                        }
                    })
                    .map(new Func1<List<Object>, List<ViewQuestion>>() {
                        @Override
                        public List<ViewQuestion> call(List<Object> obj) {
                            return convertQuestions(obj);
                        }
                    });
        } else {
            // questionType may be null here and is passed to the question endpoint as it is.
            observable = bindLifecycle(ApiService.getInstance().fetchQuestions(questionType, 0).observeOn(AndroidSchedulers.mainThread()))
                    .flatMap(new Func1<Response<List<Object>>, Observable<List<Object>>>() {
                        @Override
                        public Observable<List<Object>> call(Response<List<Object>> response) {
                            if (response.isSuccessful()) {
                                return Observable.just(response.body());
                            } else {
                                return Observable.error(new HttpException(response));
                            }
                        }
                    })
                    .map(new Func1<List<Object>, List<ViewQuestion>>() {
                        @Override
                        public List<ViewQuestion> call(List<Object> obj) {
                            return convertQuestions(obj);
                        }
                    });
        }
        // The flag is reset in doOnCompleted and doOnError, and the indicator is stopped in
        // doAfterTerminate, so the list can be refreshed again after either outcome.
        addSubscription(observable
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Clears the flag that onResume checks before scheduling another refresh.
                        loading = false;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Also cleared on failure, so an error does not block the next refresh
                        // that onResume schedules.
                        loading = false;
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs after both completion and error, so stopLoading is reached whatever
                        // the outcome.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<ViewQuestion>>() {
                    @Override
                    public void call(List<ViewQuestion> files) {
                        ((MyAnswersAdapter) adapter).setQuestions(files);
                        // The count is read after setQuestions, so it reflects the new list. For
                        // example, an empty reply with questionType null or "discussion" shows the
                        // button, the icon and the share prompt, while an empty reply for a
                        // specific question type shows only a no-match message.
                        if (((MyAnswersAdapter) adapter).getQuestionCount() == 0) {
                            emptyContainer.setVisibility(View.VISIBLE);
                            if (questionType == null || "discussion".equals(questionType)) {
                                emptyButton.setVisibility(View.VISIBLE);
                                emptyIcon.setVisibility(View.VISIBLE);
                                emptyContentText.setText("还没有收到提问哦，快分享你的页面\n让大家提问吧~");
                            } else {
                                emptyButton.setVisibility(View.GONE);
                                emptyIcon.setVisibility(View.GONE);
                                emptyContentText.setText("未找到相关问题");
                            }
                        } else {
                            emptyContainer.setVisibility(View.GONE);
                        }
                    }
                }, new DefaultErrorHandler(getActivity())));
    }

    @Override
    protected void onLoadMore() {
        Observable<List<ViewQuestion>> observable;
        if ("discussion".equals(questionType)) {
            // The number of items already in the adapter is the paging argument, so with 20 items
            // shown the next request passes 20.
            observable = bindLifecycle(ApiService.getInstance().fetchDiscussions(((MyAnswersAdapter) adapter).getQuestionCount())
                    .observeOn(AndroidSchedulers.mainThread()))
                    .flatMap(new Func1<Response<List<Object>>, Observable<List<Object>>>() {
                        @Override
                        public Observable<List<Object>> call(Response<List<Object>> response) {
                            if (response.isSuccessful()) {
                                return Observable.just(response.body());
                            } else {
                                return Observable.error(new HttpException(response));
                            }
                        }
                    })
                    .map(new Func1<List<Object>, List<ViewQuestion>>() {
                        @Override
                        public List<ViewQuestion> call(List<Object> obj) {
                            return convertQuestions(obj);
                        }
                    });
        } else {
            // This endpoint yields the list directly, so there is no Response success check as in
            // the discussion branch. The argument order (count, then type) is the reverse of
            // fetchQuestions.
            observable = bindLifecycle(ApiService.getInstance().fetchMoreQuestions(((MyAnswersAdapter) adapter).getQuestionCount(), questionType)
                    .observeOn(AndroidSchedulers.mainThread()))
                    .map(new Func1<List<Object>, List<ViewQuestion>>() {
                        @Override
                        public List<ViewQuestion> call(List<Object> obj) {
                            return convertQuestions(obj);
                        }
                    });
        }
        addSubscription(observable
            .doAfterTerminate(new Action0() {
                @Override
                public void call() {
                    // Stops the indicator after both success and error; the loading flag is not
                    // touched on this path.
                    stopLoading();
                }
            })
            .subscribe(new Action1<List<ViewQuestion>>() {
                @Override
                public void call(List<ViewQuestion> files) {
                    // A null or empty page leaves the adapter unchanged and only shows a no-more
                    // message.
                    if (files == null || files.size() == 0) {
                        showMessage("没有更多了");
                        return;
                    }
                    ((MyAnswersAdapter) adapter).addQuestions(files);
                }
            }, new DefaultErrorHandler(getActivity())));
    }

    /**
     * 标记问题已被拒绝
     *
     * @param questionId 问题ID
     */
    private void markRefused(String questionId) {
        // Question status updates are ignored while discussions are listed, so an id only affects
        // the kind of item the adapter currently holds.
        if (!"discussion".equals(questionType)) {
            ((MyAnswersAdapter) adapter).updateStatus(questionId, "refused");
        }
    }

    /**
     * 标记问题已被回答
     *
     * @param questionId 问题ID
     */
    private void markAnswered(String questionId) {
        if (!"discussion".equals(questionType)) {
            ((MyAnswersAdapter) adapter).updateStatus(questionId, "answered");
        }
    }

    /**
     * 标记问题已被回答
     *
     * @param questionId 问题ID
     */
    private void markAnsweredByList(String questionId) {
        // Same effect as markAnswered; it is reached through AnswerUpdatedEvent instead.
        if (!"discussion".equals(questionType)) {
            ((MyAnswersAdapter) adapter).updateStatus(questionId, "answered");
        }
    }

    /**
     * 标记问题已被回答
     *
     * @param discussionId 问题ID
     */
    private void markDiscussionAnswered(String discussionId) {
        // The check is the reverse of the question methods: it applies only while the discussion
        // filter is active.
        if ("discussion".equals(questionType)) {
            ((MyAnswersAdapter) adapter).updateStatus(discussionId, "answered");
        }
    }

    private List<ViewQuestion> convertQuestions(List<?> list) {
        // The list is serialized to JSON text and parsed back with a List<ViewQuestion> type
        // token, so each loosely typed element becomes a ViewQuestion. An empty list comes back
        // empty, and a null list serializes to null and returns null, which onLoadMore treats as
        // no more items. A new Gson is built on every call.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(list), new TypeToken<List<ViewQuestion>>() {}.getType());
    }

}
