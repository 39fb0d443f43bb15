/*
 * Shows the detail page for one lesson comment, loading the comment and, when it names an
 * exercise, that exercise into a LessonCommentDetailManager that the adapter renders. loadData
 * starts loadComment, whose doOnNext step either chains into loadReplies or marks the detail as
 * loaded. The shared hasLoadedDetail flag makes onResume schedule a retry while it is false. Bus
 * events from this page's adapter drive likes and replies. Likes go to the like service, and then
 * updateLikeState adjusts the stored comment. A reply event opens the reply screen if the post is
 * liked and otherwise posts a subscribe event. Refresh events and comment-change callbacks reload
 * the page.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.comment.CommentApi;
import com.veltadex.api.comment.model.Reply;
import com.veltadex.api.comment.service.LessonCommentService;
import com.veltadex.api.interaction.InteractionApi;
import com.veltadex.api.interaction.model.Exercise;
import com.veltadex.api.interaction.model.LikeRequest;
import com.veltadex.api.interaction.model.LikeResponse;
import com.veltadex.api.interaction.model.UnlikeResponse;
import com.veltadex.api.interaction.service.ExerciseService;
import com.veltadex.api.interaction.service.LikeService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.column.adapter.LessonCommentDetailAdapter;
import com.veltadex.fanta.feature.column.data.comment.LessonCommentDetailManager;
import com.veltadex.fanta.feature.column.event.ColumnSubscribeEvent;
import com.veltadex.fanta.feature.column.event.LessonCommentLikeEvent;
import com.veltadex.fanta.feature.column.event.LessonCommentRefreshEvent;
import com.veltadex.fanta.feature.column.event.LessonReplyEvent;
import com.veltadex.fanta.feature.column.helper.CommentChangeObserver;
import com.veltadex.fanta.feature.common.DebouncedClickListener;
import com.veltadex.fanta.feature.common.ErrorLogger;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.service.AccountService;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public final class ColumnLessonPostDetailFragment extends SwipeRefreshListFragment {

    /**
     * Read from the arguments under "lesson_comment_id"; when it is empty or null, loadData skips
     * the request.
     */
    private String commentId;
    private LessonCommentDetailManager commentManager;
    /**
     * Cleared in onCreate and on failed fetches. It is set once the exercise stream completes, or
     * once a comment without an exercise id arrives. While it is false, onResume schedules another
     * refresh.
     */
    private boolean hasLoadedDetail;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * The id is stored under "lesson_comment_id", the key onCreate reads back.
     */
    public static ColumnLessonPostDetailFragment newInstance(String commentId) {
        ColumnLessonPostDetailFragment fragment = new ColumnLessonPostDetailFragment();
        Bundle data = new Bundle();
        data.putString("lesson_comment_id", commentId);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMode(SwipeRefreshListFragment.Mode.REFRESH);
        Bundle data = getArguments();
        if (data != null) {
            commentId = data.getString("lesson_comment_id");
        } else {
            commentId = null;
        }
        hasLoadedDetail = false;

        // newAdapter passes this same instance to the adapter, so the data set by loadComment and
        // loadReplies is what it renders.
        commentManager = new LessonCommentDetailManager();

        // 监听来自评论点赞事件，只处理本页适配器发出的事件
        addSubscription(bindLifecycle(EventBus.toObservable(LessonCommentLikeEvent.class))
                .subscribe(new Action1<LessonCommentLikeEvent>() {
                    @Override
                    public void call(LessonCommentLikeEvent event) {
                        // Ignores events from other adapters and events without an id. A liked
                        // event sends an unlike, and an unliked one sends a like.
                        if (!(((LessonCommentDetailAdapter) adapter).hashCode() != event.getAdapterHash() ||
                                TextUtils.isEmpty(event.getId()))) {
                            if (event.isLiked()) {
                                removeLike(event.getId());
                            } else {
                                addLike(event.getId());
                            }
                        }
                    }
                }, new ErrorLogger(getActivity()))
        );

        // Any lesson comment refresh event reloads this page; errors go to ErrorLogger.
        addSubscription(bindLifecycle(EventBus.toObservable(LessonCommentRefreshEvent.class))
                .subscribe(new Action1<LessonCommentRefreshEvent>() {
                    @Override
                    public void call(LessonCommentRefreshEvent event) {
                        refresh();
                    }
                }, new ErrorLogger(getActivity()))
        );

        addSubscription(bindLifecycle(EventBus.toObservable(LessonReplyEvent.class))
                .subscribe(new Action1<LessonReplyEvent>() {
                    @Override
                    public void call(LessonReplyEvent replyEvent) {
                        // Requires the event to come from this page's adapter and
                        // checkLogin("column") to return true. Because || short-circuits,
                        // checkLogin is not called when the hash differs.
                        if (!(((LessonCommentDetailAdapter) adapter).hashCode() != replyEvent.getAdapterHash()
                                || !AccountService.getInstance()
                                .checkLogin("column"))) {
                            // isLiked reads the post's liked flag and returns false when the post
                            // or manager is missing, so a page that has not loaded takes the
                            // subscribe branch.
                            if (isLiked()) {
                                // The reply screen gets the event's lesson id, reply id and target
                                // user, plus the comment title, which is null if the comment has
                                // not loaded.
                                ColumnLessonForReplyFragment
                                        .newInstance(
                                                replyEvent.getLessonId(),
                                                getCommentTitle(),
                                                replyEvent.getReplyId(),
                                                replyEvent.getReplyToUserId(),
                                                replyEvent.getReplyToUserName()
                                        ).show();
                            } else {
                                // Nothing is posted if the post has not loaded or the manager has
                                // been released.
                                if (commentManager != null
                                        && commentManager.getPost() != null) {
                                    // The event carries this adapter's hash, so a listener can
                                    // match it to this page, along with the post's id and the post
                                    // itself.
                                    EventBus.post(
                                            new ColumnSubscribeEvent(
                                                    ((LessonCommentDetailAdapter) adapter).hashCode(),
                                                    commentManager.getPost().getId(),
                                                    commentManager.getPost(),
                                                    true,
                                                    null,
                                                    "帖子页",
                                                    "帖子评论"
                                            )
                                    );
                                }
                            }
                        }
                    }
                }, new ErrorLogger(getContext()))
        );

        // Holds the fragment through a SoftReference and refreshes only when the message equals
        // the loaded post's id. Before the post loads, getCommentId returns null and the callback
        // does nothing.
        new CommentChangeObserver(new SoftReference<>(this), new CommentChangeObserver.Callback() {
            @Override
            public void onCommentChanged(int code, String message) {
                if (!(TextUtils.isEmpty(message) || !message.equals(getCommentId()))) {
                    refresh();
                }
            }
        });
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        findView(R.id.toolbar_nav).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int viewId, View view) {
                navigateBack();
            }
        });
        ((TextView) findView(R.id.toolbar_title)).setText("回复详情");
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_comment_detail;
    }


    protected LessonCommentDetailAdapter newAdapter() {
        return new LessonCommentDetailAdapter(commentManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs only until the detail has loaded (the exercise, or a comment that has none).
        // refresh() is reached through the chain below, which is given 500 ms.
        if (!hasLoadedDetail) {
            // Bound to the lifecycle. Because failures leave the flag false, every later resume
            // schedules another attempt.
            addSubscription(bindLifecycle(
                    Observable
                            .timer(500L, TimeUnit.MILLISECONDS)
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refresh();
                        }
                    }
            ));
        }
    }

    @Override
    protected void loadData() {
        // No id means nothing to fetch; finishRefresh still closes the refresh.
        if (TextUtils.isEmpty(commentId)) {
            finishRefresh();
        } else {
            loadComment();
        }
    }

    private void loadComment() {
        // The doOnNext step below runs before the subscriber for the same reply, so loadReplies
        // starts before setReply stores the reply.
        addSubscription(bindLifecycle(CommentApi.getInstance()
                .create(LessonCommentService.class)
                .getLessonComment(
                        null,
                        commentId,
                        null,
                        null,
                        null,
                        null)
                .subscribeOn(rx.schedulers.Schedulers.io()))
                .doOnNext(new Action1<Reply>() {
                    @Override
                    public void call(Reply reply) {
                        // Only a reply that has an exercise id leads on to loadReplies. Without
                        // one the detail is complete here, so onResume stops refreshing.
                        if (!TextUtils.isEmpty(reply.getExerciseId())) {
                            loadReplies(reply.getExerciseId());
                        } else {
                            hasLoadedDetail = true;
                            finishRefresh();
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Clearing the flag keeps onResume retrying; the error then reaches
                        // ErrorLogger.
                        hasLoadedDetail = false;
                        finishRefresh();
                    }
                })
                .subscribe(new Action1<Reply>() {
                    @Override
                    public void call(Reply reply) {
                        // The manager is null after onDestroy, so a late reply is dropped.
                        if (commentManager != null) {
                            commentManager.setReply(reply);
                            ((LessonCommentDetailAdapter) adapter).notifyDataSetChanged();
                        }
                    }
                }, new ErrorLogger(getContext())));
    }

    /**
     * The parameter shadows the commentId field; it holds the exercise id passed by loadComment.
     */
    private void loadReplies(String commentId) {
        addSubscription(bindLifecycle(InteractionApi.getInstance()
                .create(ExerciseService.class)
                .getExercise(
                        null,
                        commentId,
                        null)
                .subscribeOn(rx.schedulers.Schedulers.io()))
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // The flag is set on completion, not on each item, so an errored stream
                        // never marks the detail as loaded.
                        hasLoadedDetail = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hasLoadedDetail = false;
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {

                        // Runs after either completion or error, once the flag has been updated,
                        // so the refresh ends in both cases.
                        finishRefresh();
                    }
                })
                .subscribe(new Action1<Exercise>() {
                    @Override
                    public void call(Exercise exercise) {
                        if (commentManager != null) {
                            commentManager.setExercise(exercise);
                            ((LessonCommentDetailAdapter) adapter).notifyDataSetChanged();
                        }
                    }
                }, new ErrorLogger(getContext())));
    }

    /**
     * The target type here is "course_reply". Only a successful response changes local state;
     * failures are only logged.
     */
    private void addLike(String replyId) {
        LikeRequest request = new LikeRequest();
        request.setTargetId(replyId);
        request.setTargetType("course_reply");
        addSubscription(bindLifecycle(InteractionApi.getInstance()
                .create(LikeService.class)
                .like(null, request)
                .subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new Action1<LikeResponse>() {
                    @Override
                    public void call(LikeResponse exercise) {
                        updateLikeState(true);
                    }
                }, new ErrorLogger(getContext())));
    }

    /**
     * Uses the same "course_reply" type as addLike; success sets the local state to unliked.
     */
    private void removeLike(String replyId) {
        addSubscription(bindLifecycle(InteractionApi.getInstance()
                .create(LikeService.class)
                .unlike(null, "course_reply", replyId)
                .subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new Action1<UnlikeResponse>() {
                    @Override
                    public void call(UnlikeResponse exercise) {
                        updateLikeState(false);
                    }
                }, new ErrorLogger(getActivity())));
    }

    /**
     * Adjusts the stored comment in place instead of refetching it. It sets the liked flag, and
     * also the author-liked flag when the post is an author reply. The count moves by one: 3
     * becomes 4 on a like, and 0 becomes -1 on an unlike, since no floor is applied.
     */
    private void updateLikeState(boolean isLiked) {
        if (commentManager != null && commentManager.getComment() != null) {
            commentManager.getComment().setLiked(isLiked);
            if (isAuthorReply()) {
                commentManager.getComment().setAuthorLiked(isLiked);
            }
            int likeCount = commentManager.getComment().getLikeCount();
            if (isLiked) {
                likeCount++;
            } else {
                likeCount--;
            }
            commentManager.getComment().setLikeCount(likeCount);
            EventBus.post(new LessonCommentLikeEvent(-1, commentManager.getComment().getId(), isLiked));
        }
        // Runs whether or not a comment was updated.
        refreshAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing and nulling the manager makes the null checks in the async callbacks skip late
        // results, and the helper getters below catch the exceptions that follow.
        if (commentManager != null) {
            commentManager.release();
            commentManager = null;
        }
    }

    private void refreshAdapter() {
        if (adapter != null) {
            ((LessonCommentDetailAdapter) adapter).notifyDataSetChanged();
        }
    }

    /**
     * Any exception, such as a released manager or a missing post, yields false.
     */
    private boolean isLiked() {
        boolean isLiked = false;
        try {
            isLiked = commentManager.getPost().isLiked();
        } catch (Exception e) {
        }
        return isLiked;
    }

    /**
     * Reads the title from the comment, not the post; any exception yields null.
     */
    private String getCommentTitle() {
        String title = null;
        try {
            title = commentManager.getComment().getTitle();
        } catch (Exception e) {
        }
        return title;
    }

    /**
     * Returns the post's id, or null on any exception; the comment-change observer compares
     * messages against it.
     */
    private String getCommentId() {
        String id = null;
        try {
            id = commentManager.getPost().getId();
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * Reads the flag from the post. Any exception yields false, so updateLikeState then leaves the
     * author-liked flag alone.
     */
    private boolean isAuthorReply() {
        boolean isAuthorReply = false;
        try {
            isAuthorReply = commentManager.getPost().isAuthorReply();
        } catch (Exception e) {
        }
        return isAuthorReply;
    }

}
