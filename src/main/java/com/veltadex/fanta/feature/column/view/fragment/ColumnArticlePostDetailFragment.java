/*
 * Shows one article comment and its replies in a pull-to-refresh list, and handles liking and
 * replying to it. A refresh loads the comment, then the column it belongs to, then the viewer's
 * membership in that column, as one chain. The results go into a ColumnArticleState that the reply
 * adapter also holds. Three flags record which requests succeeded, and only all three together
 * mark the request as successful, which stops later resumes from refreshing again. RxBus events
 * are filtered to this fragment or its column and answered with network calls, local state updates
 * or a refresh.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.client.RetrofitClient;
import com.veltadex.a.o.model.EmptyResponse;
import com.veltadex.a.o.model.Membership;
import com.veltadex.a.o.model.OkResult;
import com.veltadex.a.o.model.TargetRef;
import com.veltadex.client.api.ColumnAccountApi;
import com.veltadex.client.api.LikingApi;
import com.veltadex.api.network.ApiClient;
import com.veltadex.api.network.model.ArticleDetail;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.Reply;
import com.veltadex.api.network.service.ColumnService;
import com.veltadex.api.network.service.CommentService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.Triple;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.column.controller.helper.ColumnAccessHelper;
import com.veltadex.fanta.feature.column.controller.util.SafeAccessors;
import com.veltadex.fanta.feature.column.model.ColumnEventConverter;
import com.veltadex.fanta.feature.column.model.event.ArticleCommentLikeEvent;
import com.veltadex.fanta.feature.column.model.event.ArticleLikeEvent;
import com.veltadex.fanta.feature.column.model.event.ColumnDetail;
import com.veltadex.fanta.feature.column.model.event.MessageEvent;
import com.veltadex.fanta.feature.column.model.event.ReplyTargetInfo;
import com.veltadex.fanta.feature.column.model.state.ColumnArticleState;
import com.veltadex.fanta.feature.column.view.ColumnCommentCreatorDispatcher;
import com.veltadex.fanta.feature.column.view.adapter.ArticleReplyAdapter;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnPostViewHolder3;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.pay.model.event.Reference;
import com.veltadex.fanta.feature.pay.model.event.Signature;

import java.util.concurrent.TimeUnit;

import rx.functions.Func1;
import rx.Observable;

/**
 * 碎片组件：文章回复详情
 */
public final class ColumnArticlePostDetailFragment extends FDSwipeRefreshListFragment {
    /**
     * Read from the arguments and empty when only the comment id was passed; it is only used in
     * the ArticleCommentLikeEvent this fragment posts.
     */
    private String articleId;
    /**
     * Id of the comment whose replies are shown; when it is empty, a refresh stops without
     * requesting anything.
     */
    private String articleCommentId;
    /**
     * Holds the loaded comment, column, membership and replies and is handed to the adapter. It is
     * saved as JSON in onSaveState and set to null in releaseResources, which is why the callbacks
     * check it for null first.
     */
    private ColumnArticleState dataHelper;

    /**
     * Set true when the comment request completes and false when it fails; read when loaded data
     * is applied.
     */
    private boolean commentLoaded;
    private boolean columnLoaded;
    /**
     * Tracks the membership request the same way commentLoaded tracks the comment request: true
     * when a value arrives (even null), false on error.
     */
    private boolean bottomBarHelper;
    /**
     * Set when loaded data is applied: true only if all three flags were true at that moment, and
     * the same value is passed to setRequestSuccess.
     */
    private boolean dataReady;
    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Delegates to createReplyAdapter so the adapter type is chosen in one overridable method.
        return createReplyAdapter();
    }

    /**
     * Only the comment id is stored, so articleId restores as an empty string.
     */
    public static ColumnArticlePostDetailFragment newInstance(final String articleCommentId){
        Bundle args = new Bundle();
        args.putString("article_comment_id", articleCommentId);
        ColumnArticlePostDetailFragment fragment = new ColumnArticlePostDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores both ids; the article id is only echoed back in like events.
     */
    public static ColumnArticlePostDetailFragment newInstance(final String articleId, final String articleCommentId){
        Bundle args = new Bundle();
        args.putString("article_id", articleId);
        args.putString("article_comment_id", articleCommentId);
        ColumnArticlePostDetailFragment fragment = new ColumnArticlePostDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts from the bundle SensorsBundles builds for the reply source, then adds the comment id
     * to that same bundle.
     */
    public static ColumnArticlePostDetailFragment newInstanceWithSource(final String articleCommentId, final String replySource){
        Bundle args = SensorsBundles.build(replySource);
        args.putString("article_comment_id", articleCommentId);
        ColumnArticlePostDetailFragment fragment = new ColumnArticlePostDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected ArticleReplyAdapter createReplyAdapter() {
        // The adapter gets this fragment's identity hash, which the initData filters compare
        // against to drop events from other instances.
        return new ArticleReplyAdapter(getIdentityHash(), this.dataHelper, tracker);
    }

    /**
     * Ids fall back to empty strings when there are no arguments. dataHelper is always non-null
     * after this runs: a missing key, unparsable JSON or null result all lead to a fresh
     * ColumnArticleState.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        setLoadMode("refresh");
        Bundle args = getArguments();
        if (args != null) {
            articleId = args.getString("article_id", "");
            articleCommentId = args.getString("article_comment_id", "");
        } else {
            articleId = "";
            articleCommentId = "";
        }
        if (savedInstanceState != null) {
            // Restoring the success flag lets onResume skip refetching data that was fully loaded
            // before the state was saved.
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));
            Gson gson = new Gson();
            try {
                String stateString = savedInstanceState.getString("data-helper");
                // Gson returns null for a null string, so an absent key reaches the fresh state in
                // finally rather than throwing.
                this.dataHelper = gson.fromJson(stateString, new TypeToken<ColumnArticleState>() {
                }.getType());
            } catch (Exception e) {
                // 解析失败时在 finally 中使用新的状态
            } finally {
                if (this.dataHelper == null) {
                    this.dataHelper = new ColumnArticleState();
                }
            }
        } else {
            this.dataHelper = new ColumnArticleState();
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("回复详情");
    }

    @Override
    protected void initData() {
        super.initData();
        addSubscription(bindLifecycle(RxBus.toObservable(ArticleLikeEvent.class))
                .filter(new rx.functions.Func1<ArticleLikeEvent, Boolean>() {
                    @Override
                    public Boolean call(ArticleLikeEvent event) {
                        // Before the comment loads, getLikeTargetId returns an empty string, so an
                        // event with a real target id is dropped.
                        return getIdentityHash() == event.getIdentityHash() && getLikeTargetId().equals(event.getTargetId());
                    }
                })
                .subscribe(new rx.functions.Action1<ArticleLikeEvent>() {
                    @Override
                    public void call(ArticleLikeEvent event) {
                        // The access check comes before any network call. isLiked carries the
                        // current state, so the request toggles it: with isLiked true, the like is
                        // removed.
                        if (dataHelper != null && ColumnAccessHelper.checkAccess(ColumnArticlePostDetailFragment.this, dataHelper.getColumnDetail(), dataHelper.getAccountSelf())) {
                            if (event.isLiked()) {
                                unlikeArticleComment(event.getTargetId());
                            } else {
                                likeArticleComment(event.getTargetId());
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(ReplyTargetInfo.class))
                .filter(new rx.functions.Func1<ReplyTargetInfo, Boolean>() {
                    @Override
                    public Boolean call(ReplyTargetInfo replyTarget) {
                        return getIdentityHash() == replyTarget.getIdentityHash();
                    }
                })
                .subscribe(new CatchThrowableAction<ReplyTargetInfo>() {
                    @Override
                    public void accept(ReplyTargetInfo replyTarget) {
                        if (dataHelper != null) {
                            // For an enabled column, access is checked and the editor opens aimed
                            // at the tapped comment or reply. A column that exists but is not
                            // enabled posts a Reference with its id, and no loaded column does
                            // nothing.
                            if (SafeAccessors.isEnabledSafely(dataHelper.getColumnDetail())) {
                                if (ColumnAccessHelper.checkAccess(ColumnArticlePostDetailFragment.this, dataHelper.getColumnDetail(), dataHelper.getAccountSelf())) {
                                    ColumnCommentCreatorDispatcher.openCreator("type-article",
                                            getArticleIdentifier(),
                                            replyTarget.getCommentId(),
                                            replyTarget.getReplyToId(),
                                            replyTarget.getReplyToName(),
                                            null, null);
                                }
                            } else if (dataHelper.getColumnDetail() != null) {
                                // 专栏不可用时，发送带专栏 id 的事件
                                RxBus.post(new Reference(dataHelper.getColumnDetail().getId()));
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(ColumnDetail.class))
                .filter(new rx.functions.Func1<ColumnDetail, Boolean>() {
                    @Override
                    public Boolean call(ColumnDetail event) {
                        // Accepts events for this article that carry a reply id. Before the
                        // comment loads the identifier is an empty string, so only events with an
                        // empty article id would match.
                        return getArticleIdentifier().equals(event.getArticleId()) && !TextUtils.isEmpty(event.getReplyId());
                    }
                })
                .subscribe(new CatchThrowableAction<ColumnDetail>() {
                    @Override
                    public void accept(ColumnDetail event) {
                        if (ColumnArticlePostDetailFragment.this.dataHelper != null) {
                            final Reply reply = ColumnEventConverter.buildColumnLightRequest(event);
                            // addArticleReply returns whether the reply was taken, and the list is
                            // refreshed only in that case.
                            if (reply != null && ColumnArticlePostDetailFragment.this.dataHelper.addArticleReply(reply)) {
                                refreshReplyAdapter();
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(Signature.class))
                .filter(new rx.functions.Func1<Signature, Boolean>() {
                    @Override
                    public Boolean call(Signature event) {
                        // A Signature naming the loaded column's id triggers a full refresh;
                        // getIdSafely lets the comparison run before a column is loaded.
                        return dataHelper != null && TextUtils.equals(event.getSign(), SafeAccessors.getIdSafely(dataHelper.getColumnDetail()));
                    }
                })
                .subscribe(new CatchThrowableAction<Signature>() {
                    @Override
                    public void accept(Signature event) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(MessageEvent.class))
                .filter(new Func1<MessageEvent, Boolean>() {
                    @Override
                    public Boolean call(MessageEvent event) {
                        // Same column-id match as for Signature, but using the message's column
                        // id.
                        return dataHelper != null && TextUtils.equals(event.getColumnId(), SafeAccessors.getIdSafely(dataHelper.getColumnDetail()));
                    }
                })
                .subscribe(new CatchThrowableAction<MessageEvent>() {
                    @Override
                    public void accept(MessageEvent event) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * Only refreshes when the last load was not fully successful, including after a restore whose
     * saved flag was false.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads all three parts, unless getRequestSuccess returns true.
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
            // A zero-delay timer observed on the main thread runs refresh on a later main-thread
            // pass instead of inside onResume. It is bound to the lifecycle, so it is dropped if
            // the fragment goes away first.
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())).subscribe(new rx.functions.Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    refresh();
                }
            }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onRefreshStart() {
        // With no comment id there is nothing to load, so the loading indicator is simply stopped.
        if (TextUtils.isEmpty(articleCommentId)) {
            stopLoading();
        } else {
            loadArticleDetail();
        }
    }

    /**
     * Chains the comment request, then the column request (skipped without a column id), then the
     * membership request, carrying earlier results forward in a Pair and then a Triple. Results
     * reach dataHelper only if the whole chain succeeds; any error is shown by
     * ToastHttpErrorHandler.
     */
    private void loadArticleDetail() {
        final rx.functions.Action1<Triple<ArticleDetail, Course, Membership>> applyLoadedData =
                new rx.functions.Action1<Triple<ArticleDetail, Course, Membership>>() {
                    @Override
                    public void call(Triple<ArticleDetail, Course, Membership> d) {
                        // Example: a comment with no column id skips requestColumn, so
                        // columnLoaded keeps its earlier value (false on a first load). dataReady
                        // is then false, so the next onResume refreshes again.
                        dataReady = commentLoaded && columnLoaded && bottomBarHelper;
                        setRequestSuccess(dataReady);
                        if (dataHelper != null) {
                            // Each part of the Triple is written only when its flag is set, so a
                            // part whose flag is false leaves the stored value unchanged.
                            if (commentLoaded) {
                                dataHelper.setArticleComment(d.getFirst());
                            }
                            if (columnLoaded) {
                                dataHelper.setColumnDetail(d.getSecond());
                            }
                            if (bottomBarHelper) {
                                dataHelper.setAccountSelf(d.getThird());
                            }
                            // The adapter is refreshed only if at least one part was written.
                            if (commentLoaded || columnLoaded || bottomBarHelper) {
                                refreshReplyAdapter();
                            }
                        }
                    }
                };

        addSubscription(bindLifecycle(requestCommentDetail()
                .flatMap(new rx.functions.Func1<ArticleDetail, Observable<Pair<ArticleDetail, Course>>>() {
                    @Override
                    public Observable<Pair<ArticleDetail, Course>> call(final ArticleDetail comment) {
                        // The column is looked up only when the comment names one; otherwise the
                        // Pair carries a null course forward.
                        if (comment != null && !TextUtils.isEmpty(comment.getColumnId())) {
                            return requestColumn(comment.getColumnId()).flatMap(new rx.functions.Func1<Course, Observable<Pair<ArticleDetail, Course>>>() {
                                @Override
                                public Observable<Pair<ArticleDetail, Course>> call(Course course) {
                                    return Observable.just(new Pair<>(comment, course));
                                }
                            });
                        }
                        return Observable.just(new Pair<>(comment, (Course) null));
                    }
                })
                .flatMap(new rx.functions.Func1<Pair<ArticleDetail, Course>, Observable<Triple<ArticleDetail, Course, Membership>>>() {
                    @Override
                    public Observable<Triple<ArticleDetail, Course, Membership>> call(final Pair<ArticleDetail, Course> pair) {
                        // Runs for every Pair. With a null or disabled course, requestMembership
                        // emits a single null without a network call, so the Triple still forms.
                        return requestMembership(pair.getSecond()).flatMap(new rx.functions.Func1<Membership, Observable<Triple<ArticleDetail, Course, Membership>>>() {
                            @Override
                            public Observable<Triple<ArticleDetail, Course, Membership>> call(Membership membership) {
                                return Observable.just(new Triple<>(pair.getFirst(), pair.getSecond(), membership));
                            }
                        });
                    }
                }))
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // doOnTerminate runs on both completion and error, so the swipe indicator
                        // stops either way.
                        stopLoading();
                    }
                })
                .subscribe(new rx.functions.Action1<Triple<ArticleDetail, Course, Membership>>() {
                    @Override
                    public void call(Triple<ArticleDetail, Course, Membership> d) {
                        applyLoadedData.call(d);
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * The request runs on the io scheduler and delivers on the main thread. The flag is set in
     * doOnCompleted, after the value has gone downstream, rather than in doOnNext as in the other
     * two requests.
     */
    private Observable<ArticleDetail> requestCommentDetail() {
        return ApiClient.getInstance().create(CommentService.class)
                .listCommentReplies(null, articleCommentId, null, null, null, null)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        commentLoaded = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        commentLoaded = false;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * doOnNext and doOnError follow observeOn, so the flag is written on the main thread.
     */
    private Observable<Course> requestColumn(final String columnId) {
        return ApiClient.getInstance().create(ColumnService.class)
                .getColumn(null, columnId, null, null)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<Course>() {
                    @Override
                    public void call(Course course) {
                        // Set for each emitted course, marking the column stage as succeeded.
                        columnLoaded = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        columnLoaded = false;
                    }
                });
    }

    /**
     * getSelfAccount is only called for an enabled column with a non-empty id; otherwise a single
     * null is emitted. doOnNext still sees that null, so bottomBarHelper becomes true even when no
     * request was made.
     */
    private Observable<Membership> requestMembership(final Course column) {
        final String columnId = SafeAccessors.getIdSafely(column);
        return (SafeAccessors.isEnabledSafely(column) && !TextUtils.isEmpty(columnId) ? RetrofitClient.getInstance().create(ColumnAccountApi.class)
                .getSelfAccount(null, columnId).subscribeOn(rx.schedulers.Schedulers.io()) : Observable.just((Membership) null))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<Membership>() {
                    @Override
                    public void call(Membership membership) {
                        bottomBarHelper = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        bottomBarHelper = false;
                    }
                });
    }

    /**
     * Creates a like on the comment with target type article_comment. On success, if
     * updateArticleLike reports a change, it rebinds the visible post holder and posts
     * ArticleCommentLikeEvent with liked set to true.
     */
    private void likeArticleComment(final String commentId) {
        final TargetRef targetRef = new TargetRef();
        targetRef.setTargetId(commentId);
        targetRef.setTargetType("article_comment");

        final rx.functions.Action1<OkResult> onLikeSuccess = new rx.functions.Action1<OkResult>() {
            @Override
            public void call(OkResult ok) {
                // updateArticleLike returns false when nothing changed; in that case there is no
                // rebind and no event.
                if (dataHelper != null && dataHelper.updateArticleLike(true)) {
                    bindVisibleReplyHolder();
                    RxBus.post(new ArticleCommentLikeEvent(articleId, articleCommentId, true));
                }
            }
        };

        addSubscription(bindLifecycle(RetrofitClient.getInstance().create(LikingApi.class)
                .createLiking(null, targetRef).subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new rx.functions.Action1<OkResult>() {
                    @Override
                    public void call(OkResult ok) {
                        onLikeSuccess.call(ok);
                    }
                }, new ToastHttpErrorHandler(getContext())));
    }

    /**
     * Mirror of likeArticleComment: it deletes the like by type and id, and on a reported change
     * it rebinds and posts the event with liked set to false.
     */
    private void unlikeArticleComment(final String commentId) {
        final rx.functions.Action1<EmptyResponse> onUnlikeSuccess = new rx.functions.Action1<EmptyResponse>() {
            @Override
            public void call(EmptyResponse empty) {
                if (dataHelper != null && dataHelper.updateArticleLike(false)) {
                    bindVisibleReplyHolder();
                    RxBus.post(new ArticleCommentLikeEvent(articleId, articleCommentId, false));
                }
            }
        };

        addSubscription(bindLifecycle(RetrofitClient.getInstance().create(LikingApi.class)
                .deleteLiking(null, "article_comment", commentId).subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new rx.functions.Action1<EmptyResponse>() {
                    @Override
                    public void call(EmptyResponse empty) {
                        onUnlikeSuccess.call(empty);
                    }
                }, new ToastHttpErrorHandler(getContext())));
    }

    /**
     * Rebinds the like display on the first visible ColumnPostViewHolder3 instead of refreshing
     * the whole adapter. It does nothing if the layout manager is not linear or no such holder is
     * on screen.
     */
    private void bindVisibleReplyHolder() {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            RecyclerView.ViewHolder vh;
            // With no visible items both positions are -1, so the loop looks up position -1 once,
            // finds no holder and ends.
            for (int i = firstVisible; i <= lastVisible; i++) {
                vh = recyclerView.findViewHolderForAdapterPosition(i);
                if (vh instanceof ColumnPostViewHolder3) {
                    ((ColumnPostViewHolder3) vh).bindSupport(dataHelper.getColumnDetail(), dataHelper.getArticleComment());
                    // Only one post holder is expected, so the search stops at the first match.
                    break;
                }
            }
        }
    }

    /**
     * adapter comes from the base class and is null until created; the cast assumes createAdapter
     * returned an ArticleReplyAdapter.
     */
    private void refreshReplyAdapter() {
        if (adapter != null) {
            ((ArticleReplyAdapter) adapter).refresh();
        }
    }

    /**
     * Saves what onRestoreState reads back: the success flag and dataHelper as JSON under
     * data-helper.
     */
    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // The flag saved under this key comes from getRequestSuccess. On restore it is passed to
        // setRequestSuccess.
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(getRequestSuccess()));
        outState.putString("data-helper", gson.toJson(this.dataHelper));
    }

    /**
     * Clears the ids, then resets and drops dataHelper, so bus callbacks that arrive later find it
     * null and do nothing.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        articleId = null;
        articleCommentId = null;
        if (dataHelper != null) {
            dataHelper.reset();
            dataHelper = null;
        }
    }

    /**
     * Any failure, such as a null dataHelper or a comment not yet loaded, yields an empty string
     * instead of throwing, so id comparisons just fail to match.
     */
    private String getLikeTargetId() {
        try {
            return dataHelper.getArticleComment().getId();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same fallback as getLikeTargetId, for the article id used by the reply editor and the
     * new-reply filter.
     */
    private String getArticleIdentifier() {
        try {
            return dataHelper.getArticleComment().getArticleId();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Uses the plain swipe-refresh list layout that FDSwipeRefreshListFragment works with.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }
}
