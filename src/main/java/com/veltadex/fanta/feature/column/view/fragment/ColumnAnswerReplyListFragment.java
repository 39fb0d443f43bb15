/*
 * Shows all comments on one answer in a column and lets the user reply to it. The answer, column
 * and question ids and two source labels come from the arguments into fields in onRestoreState,
 * and requests and bus filters read those fields. The first page is loaded in loadData by zipping
 * the column detail, plus the user's own membership when subscription is open, with the first page
 * of replies. The results go into a ColumnSubscriptionState, which later gates the reply button.
 * Later pages go through the base class and requestPage. Login events always call refresh().
 * AnswerIdEvent, Signature, MessageEvent and FlagTextEvent refresh only when their id matches this
 * answer or column.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.veltadex.client.RetrofitClient;
import com.veltadex.a.o.model.Membership;
import com.veltadex.a.o.model.ReplyInfo;
import com.veltadex.client.api.AnswerApi;
import com.veltadex.client.api.ColumnAccountApi;
import com.veltadex.api.columninfo.ColumnApiClient;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.service.ColumnService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.Triple;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.adapter.ServiceItemListAdapter;
import com.veltadex.fanta.common.view.fragment.SingleDataListFragment;
import com.veltadex.fanta.feature.column.controller.helper.ColumnAccessHelper;
import com.veltadex.fanta.feature.column.model.event.AnswerIdEvent;
import com.veltadex.fanta.feature.column.model.event.ArticleInfo;
import com.veltadex.fanta.feature.column.model.event.FlagTextEvent;
import com.veltadex.fanta.feature.column.model.event.MessageEvent;
import com.veltadex.fanta.feature.column.model.state.ColumnSubscriptionState;
import com.veltadex.fanta.feature.column.view.ColumnCommentCreatorDispatcher;
import com.veltadex.fanta.feature.column.view.adapter.ColumnReplyListAdapter;
import com.veltadex.fanta.feature.column.view.viewholder.SubReplyViewHolder;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.format.PagedResult;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.common.format.mapper.PagedResponseMapper;
import com.veltadex.fanta.feature.pay.model.event.Reference;
import com.veltadex.fanta.feature.pay.model.event.Signature;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;

public final class ColumnAnswerReplyListFragment extends SingleDataListFragment {

    /**
     * All five are null until onRestoreState reads the arguments, and they stay null when there
     * are no arguments; a null answerId or columnId turns off the matching event filters.
     */
    private String answerId, columnId, questionId, pageFrom, subFrom;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createListAdapter();
    }

    /**
     * The keys written here must match the keys onRestoreState reads. pageFrom decides whether the
     * view-answer action is shown, and subFrom is passed on to the question detail.
     */
    public static ColumnAnswerReplyListFragment newInstance(@NonNull String answerId, @NonNull String columnId, @NonNull String questionId, String pageFrom, String subFrom) {
        Bundle bundle = new Bundle();
        bundle.putString("answer-id", answerId);
        bundle.putString("column-id", columnId);
        bundle.putString("question-id", questionId);
        bundle.putString("page-from", pageFrom);
        bundle.putString("sub-from", subFrom);
        ColumnAnswerReplyListFragment fragment = new ColumnAnswerReplyListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same arguments as newInstance, but the bundle starts from SensorsBundles.build(source), so
     * tracking data travels with them.
     */
    public static ColumnAnswerReplyListFragment newInstanceWithSource(@NonNull String answerId, @NonNull String columnId, @NonNull String questionId, String pageFrom, String subFrom, String source) {
        Bundle bundle = SensorsBundles.build(source);
        bundle.putString("answer-id", answerId);
        bundle.putString("column-id", columnId);
        bundle.putString("question-id", questionId);
        bundle.putString("page-from", pageFrom);
        bundle.putString("sub-from", subFrom);
        ColumnAnswerReplyListFragment fragment = new ColumnAnswerReplyListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Type getDataListType() {
        // The token names the ColumnSubscriptionState subclass, not DataList<ReplyInfo>, so
        // anything deserialized through it is the subclass with its column detail and membership
        // fields.
        return new TypeToken<ColumnSubscriptionState>(){}.getType();
    }

    /**
     * This must return a ColumnSubscriptionState. Every instanceof check below depends on it, and
     * getDataListType names the same class.
     */
    @Override
    protected DataList<ReplyInfo> createDataList() {
        return new ColumnSubscriptionState();
    }

    @Override
    protected Type getPagerType() {
        // Gson type for pager state; items are ReplyInfo here, while the data list type is the
        // ColumnSubscriptionState subclass.
        return new TypeToken<PageCounter<ReplyInfo>>(){}.getType();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // pageFrom is filled by onRestoreState; when it is null, for example with no arguments,
        // the action text is hidden and no click listener is set.
        if (pageFrom != null) {
            setActionTextVisibility(View.VISIBLE);
            setActionText("查看回答");
            setActionTextClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int position, View v) {
                    // Nothing happens unless both ids are present; the question detail is opened
                    // with a fixed source label and the subFrom passed in.
                    if (answerId != null && questionId != null) {
                        ColumnQuestionDetailFragment.newInstance(questionId, answerId, "答案全部评论列表", subFrom).postEventWithoutContext();
                    }
                }
            });
        } else {
            setActionTextVisibility(View.GONE);
        }
        // Opening the reply editor needs every step of this chain: the data helper is the
        // subscription state, the login check passes, the column detail has loaded, the user is
        // subscribed and the access check passes.
        findView(R.id.relative_layout_reply_answer).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View v) {
                if (dataHelper instanceof ColumnSubscriptionState && AccountManager.getInstance().checkLoggedInOrPrompt("column")) {
                    // The column detail is set by the first-page load in loadData; until that
                    // succeeds it is null and the click does nothing.
                    Course course = ((ColumnSubscriptionState) dataHelper).getColumnDetail();
                    if (course != null) {
                        // getIsSubscribed goes through valueOrFalse, so a null flag takes the
                        // not-subscribed branch.
                        if (BooleanUtils.valueOrFalse(course.getIsSubscribed())) {
                            if (ColumnAccessHelper.checkAccess(ColumnAnswerReplyListFragment.this, course, ((ColumnSubscriptionState) dataHelper).getAccountSelf())) {
                                // Replies to the answer itself, so answerId is the only non-null
                                // content argument.
                                ColumnCommentCreatorDispatcher
                                        .openCreator("type-answer", answerId, null, null, null, null, null);
                            }
                        } else {
                            // When not subscribed, no editor opens; a Reference with the column id
                            // is posted on the bus instead.
                            RxBus.post(new Reference(course.getId()));
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // The ids are read here rather than in newInstance, so they are set again from the
        // arguments each time the state is restored.
        Bundle argument = getArguments();
        if (argument != null) {
            answerId = argument.getString("answer-id");
            columnId = argument.getString("column-id");
            questionId = argument.getString("question-id");
            pageFrom = argument.getString("page-from");
            subFrom = argument.getString("sub-from");
        } else {
            answerId = null;
            columnId = null;
            questionId = null;
            pageFrom = null;
            subFrom = null;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // A login changes the membership and subscription state that the reply gate checks, so the
        // whole list is reloaded.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                        .subscribe(new CatchThrowableAction<LoginEvent>(){
                            @Override
                            public void accept(LoginEvent event) {
                                refresh();
                            }
                        }, new IgnoreThrowableAction())
        );
        // Only refreshes when the event names this fragment's answer; with a null answerId, no
        // event matches.
        addSubscription(bindLifecycle(RxBus.toObservable(AnswerIdEvent.class))
                        .subscribe(new CatchThrowableAction<AnswerIdEvent>(){
                            @Override
                            public void accept(AnswerIdEvent event) {
                                if (answerId != null && answerId.equals(event.getAnswerId())) {
                                    refresh();
                                }
                            }
                        }, new IgnoreThrowableAction())
        );
        // This has the same gate as the reply button, but the editor is filled from the event's
        // subtitle, title and summary instead of answerId. The event is not filtered by answer or
        // column, so any ArticleInfo posted while this fragment is bound can open it.
        addSubscription(bindLifecycle(RxBus.toObservable(ArticleInfo.class))
                .subscribe(new CatchThrowableAction<ArticleInfo>(){
                    @Override
                    public void accept(ArticleInfo info) {
                        if (dataHelper instanceof ColumnSubscriptionState && AccountManager.getInstance().checkLoggedInOrPrompt("column")) {
                            Course course = ((ColumnSubscriptionState) dataHelper).getColumnDetail();
                            if (course != null) {
                                if (BooleanUtils.valueOrFalse(course.getIsSubscribed())) {
                                    if (ColumnAccessHelper.checkAccess(ColumnAnswerReplyListFragment.this, course, ((ColumnSubscriptionState) dataHelper).getAccountSelf())) {
                                        ColumnCommentCreatorDispatcher
                                                .openCreator("type-answer", info.getSubtitle(), info.getTitle(), info.getSummary(), null, null, null);
                                    }
                                } else {
                                    RxBus.post(new Reference(course.getId()));
                                }
                            }
                        }
                    }
                }, new IgnoreThrowableAction())
        );
        // Signature, MessageEvent and FlagTextEvent all refresh only when their value equals
        // columnId. The first two do the check in a filter operator and the last does it inside
        // the handler, and the effect is the same.
        addSubscription(bindLifecycle(RxBus.toObservable(Signature.class))
                        .filter(new rx.functions.Func1<Signature, Boolean>() {
                            @Override
                            public Boolean call(Signature s) {
                                return columnId != null && columnId.equals(s.getSign());
                            }
                        })
                        .subscribe(new CatchThrowableAction<Signature>(){
                            @Override
                            public void accept(Signature event) {
                                refresh();
                            }
                        }, new IgnoreThrowableAction())
        );
        addSubscription(bindLifecycle(RxBus.toObservable(MessageEvent.class))
                        .filter(new rx.functions.Func1<MessageEvent, Boolean>(){
                            @Override
                            public Boolean call(MessageEvent event) {
                                return columnId != null && columnId.equals(event.getMessage());
                            }
                        })
                        .subscribe(new CatchThrowableAction<MessageEvent>(){
                            @Override
                            public void accept(MessageEvent event) {
                                refresh();
                            }
                        }, new IgnoreThrowableAction())
        );
        addSubscription(bindLifecycle(RxBus.toObservable(FlagTextEvent.class))
                        .subscribe(new CatchThrowableAction<FlagTextEvent>(){
                            @Override
                            public void accept(FlagTextEvent event) {
                                if (columnId != null && columnId.equals(event.getText())) {
                                    refresh();
                                }
                            }
                        }, new IgnoreThrowableAction())
        );
    }

    /**
     * createAdapter delegates here; the adapter shares this fragment's dataHelper and tracker.
     */
    protected ServiceItemListAdapter<ReplyInfo, SubReplyViewHolder> createListAdapter() {
        return new ColumnReplyListAdapter(dataHelper, tracker);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain relative_layout_reply_answer, which initView looks up to attach
        // the reply click handler.
        return R.layout.fragment_column_answer_comment_list;
    }

    @Override
    protected Observable<List<ReplyInfo>> requestPage(Integer page, Integer pageSize) {
        // Used only for pages after the first, through super.loadData(false). It returns bare
        // items with no total count, so the title's count is not updated by later pages.
        return RetrofitClient.getInstance()
                .create(AnswerApi.class)
                .listComments(null, answerId, page, pageSize, null, null)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Fetches the current user's Membership for the given column through getSelfAccount on the io
     * scheduler.
     */
    private Observable<Membership> loadAnswer(String columnId) {
        return RetrofitClient.getInstance()
                .create(ColumnAccountApi.class)
                .getSelfAccount(null, columnId)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * The column is fetched first. The membership request is chained only when the course is
     * non-null, has a non-empty id and isSubscriptionOpen holds; otherwise the pair carries a null
     * membership, and a null course when none came back. A failed membership request fails the
     * whole chain.
     */
    private Observable<Pair<Course, Membership>> loadAnswerDetail() {
        return ColumnApiClient.getInstance()
                .create(ColumnService.class)
                .getColumn(null, columnId, null, null)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .flatMap(new rx.functions.Func1<Course, Observable<Pair<Course, Membership>>>() {
                    @Override
                    public Observable<Pair<Course, Membership>> call(final Course course) {
                        if (course != null && !TextUtils.isEmpty(course.getId()) && ColumnAccessHelper.isSubscriptionOpen(course)) {
                            return loadAnswer(course.getId())
                                    .map(new rx.functions.Func1<Membership, Pair<Course, Membership>>() {
                                        @Override
                                        public Pair<Course, Membership> call(Membership membership) {
                                            return new Pair<>(course, membership);
                                        }
                                    });
                        } else {
                            return Observable.just(new Pair<>(course, null));
                        }
                    }
                });
    }

    /**
     * Unlike requestPage, this uses the response variant. PagedResponseMapper turns it into a
     * PagedResult that carries both the items and the total count the title needs.
     */
    private Observable<PagedResult<ReplyInfo>> loadReplies(Integer offset, Integer limit) {
        return RetrofitClient.getInstance()
                .create(AnswerApi.class)
                .listCommentsWithResponse(null, answerId, offset, limit, null, null)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .compose(new PagedResponseMapper<ReplyInfo>());
    }

    @Override
    protected void loadData(boolean isFirstPage) {
        // zip emits only after both the column chain and the replies have emitted; an error in
        // either ends the stream through doOnError and the ToastHttpErrorHandler, and no partial
        // data is stored.
        if (isFirstPage) {
            // The first page is loaded together with the column detail and the own membership.
            addSubscription(bindLifecycle(Observable.zip(
                    loadAnswerDetail(),
                    loadReplies(pagerHelper.nextPage(true), pagerHelper.getPageSize()),
                    new rx.functions.Func2<Pair<Course, Membership>, PagedResult<ReplyInfo>, Triple<Course, Membership, PagedResult<ReplyInfo>>>() {
                        @Override
                        public Triple<Course, Membership, PagedResult<ReplyInfo>> call(Pair<Course, Membership> pair, PagedResult<ReplyInfo> pagedResult) {
                            return new Triple<>(pair.getFirst(), pair.getSecond(), pagedResult);
                        }
                    }))
                    .doOnNext(new rx.functions.Action1<Triple<Course, Membership, PagedResult<ReplyInfo>>>() {
                        @Override
                        public void call(Triple<Course, Membership, PagedResult<ReplyInfo>> data) {
                            // The pager is advanced before the subscriber stores the items. An
                            // empty first page switches to refresh-only mode; for example, 0
                            // replies gives "refresh", and 20 replies gives "both", which also
                            // allows loading more.
                            pagerHelper.updatePage(true, data.getThird().getItems());
                            if (ListUtils.isEmpty(data.getThird().getItems())) {
                                setLoadMode("refresh");
                            } else {
                                setLoadMode("both");
                            }
                        }
                    })
                    .doOnCompleted(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            // Runs only on completion; the error path below sets the same two
                            // flags to false.
                            lastRefreshSucceeded = true;
                            setRequestSuccess(true);
                        }
                    })
                    .doOnError(new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            lastRefreshSucceeded = false;
                            setRequestSuccess(false);
                        }
                    })
                    .doOnTerminate(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            // doOnTerminate runs after both completion and error, so the loading
                            // indicator stops either way.
                            stopLoading();
                        }
                    })
                    .subscribe(new rx.functions.Action1<Triple<Course, Membership, PagedResult<ReplyInfo>>>() {
                        @Override
                        public void call(Triple<Course, Membership, PagedResult<ReplyInfo>> data) {
                            // The stored column detail and membership are what the reply button
                            // and the ArticleInfo handler read for their subscription and access
                            // checks.
                            if (dataHelper instanceof ColumnSubscriptionState) {
                                ((ColumnSubscriptionState) dataHelper).setColumnDetail(data.getFirst());
                                ((ColumnSubscriptionState) dataHelper).setAccountSelf(data.getSecond());
                                ((ColumnSubscriptionState) dataHelper).setTotalCount(data.getThird().getTotalCount());
                                dataHelper.setItems(data.getThird().getItems());
                                // A total count of 12 gives the title with " (12)" appended; a
                                // count of 0 or less gives the bare title.
                                if (((ColumnSubscriptionState) dataHelper).getTotalCount() > 0) {
                                    setTitle(String.format("全部评论 (%s)", ((ColumnSubscriptionState) dataHelper).getTotalCount()));
                                } else {
                                    setTitle("全部评论");
                                }
                                onCancelClicked();
                            }
                        }
                    }, new ToastHttpErrorHandler(this))
            );
        } else {
            // Later pages use the base class paging, which calls requestPage.
            super.loadData(false);
        }
    }

}
