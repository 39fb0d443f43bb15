/*
 * Shows one lecture comment with its replies and course in a swipe-refresh list, and lets the user
 * like, unlike and append replies without a full reload. A refresh fetches the comment by
 * lectureCommentId, then the course it names, and stores both in detailModel, the object
 * newAdapter gives to LectureReplyContentAdapter. Event-bus handlers registered in initData react
 * to login, like toggles, new replies and Nonce events, either by refreshing or by editing
 * detailModel in place and redrawing. onRestoreState reads the comment id and creates detailModel;
 * until it has run, a refresh finds no id and only stops loading.
 */
package com.veltadex.fanta.feature.coursera.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.veltadex.api.ApiClient;
import com.veltadex.api.model2.Comment;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.EmptyResponse;
import com.veltadex.api.model2.OkResponse;
import com.veltadex.api.model2.Reply;
import com.veltadex.api.model2.TargetRef;
import com.veltadex.api.service.CommentService;
import com.veltadex.api.service.CourseService;
import com.veltadex.api.service.LikingService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.coursera.model.data.PurchaseTarget;
import com.veltadex.fanta.feature.coursera.model.event.CourseSubtitleEvent;
import com.veltadex.fanta.feature.coursera.model.event.TextToggleEvent;
import com.veltadex.fanta.feature.coursera.model.event.ValueStateEvent;
import com.veltadex.fanta.feature.coursera.view.adapter.LectureReplyContentAdapter;
import com.veltadex.fanta.feature.pay.model.event.Nonce;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class LecturePostDetailFragment
        extends FDSwipeRefreshListFragment {

    /**
     * The single model for the screen. onLoaded sets its lesson (the comment) and its course,
     * addComment and updateLikeState edit the lesson, and the event filters read its ids. Many
     * handlers call getLesson() on it; addComment does so without a null check and relies on its
     * caller's check.
     */
    private PurchaseTarget detailModel;
    private String lectureCommentId;

    /**
     * True only after a refresh completes without error; while it is false, each onResume
     * schedules another refresh.
     */
    private boolean loaded;
    /**
     * Drained in order by onLoaded after the model is updated, with each entry shown through a
     * ToastHttpErrorHandler.
     */
    private final List<Throwable> pendingErrors = new ArrayList<>();

    /**
     * Builds the argument bundle from the tracking source, which may be null as the one-argument
     * overload passes it, then adds the comment id under the key that onRestoreState reads back.
     */
    public static LecturePostDetailFragment newInstance(@NonNull String id, String from) {
        Bundle args = SensorsBundles.build(from);
        args.putString("lecture_comment_id", id);
        LecturePostDetailFragment fragment = new LecturePostDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static LecturePostDetailFragment newInstance(@NonNull String id) {
        return newInstance(id, null);
    }


    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * Resets all per-screen state: the load mode, the comment id from the arguments, the loaded
     * flag and a fresh empty detailModel. With no arguments the id is null, which makes
     * onRefreshStart stop at once.
     */
    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        setLoadMode("refresh");
        Bundle args = getArguments();
        if (args != null) {
            lectureCommentId = args.getString("lecture_comment_id");
        } else {
            lectureCommentId = null;
        }
        loaded = false;
        detailModel = new PurchaseTarget();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }


    @Override
    protected void initData() {
        super.initData();
        // Every bus subscription here is wrapped with bindToLifecycle and kept through
        // addSubscription. A login event simply triggers a full refresh.
        addSubscription(bindToLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe( new Action1() {
                    @Override
                    public void call( Object event) {
                        onLoginEvent((LoginEvent) event);
                    }

                    public void onLoginEvent(LoginEvent event) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        //like event
        addSubscription(bindToLifecycle(RxBus.toObservable(ValueStateEvent.class))
                .subscribe( new Action1() {
                    @Override
                    public void call( Object event) {
                        onValueStateEvent((ValueStateEvent) event);
                    }

                    public void onValueStateEvent(ValueStateEvent event) {
                        // Like events carry the hashCode that newAdapter hands to the adapter.
                        // Only events tagged with this fragment's hashCode are handled here.
                        if (LecturePostDetailFragment.this.hashCode() == event.getIndex()) {
                            String commentId = event.getText();
                            if(!TextUtils.isEmpty(commentId)){
                                // An enabled event leads to unlikeComment and a disabled one to
                                // likeComment, so updateLikeState later sets liked to the opposite
                                // of the incoming flag. An empty comment id is dropped before
                                // either call.
                                if (event.isEnabled()) {
                                    unlikeComment(commentId);
                                } else {
                                    likeComment(commentId);
                                }
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        //reply event
        addSubscription(bindToLifecycle(RxBus.toObservable(CourseSubtitleEvent.class))
                .subscribe( new Action1() {
                    @Override
                    public void call( Object event) {
                        onSubtitleEvent((CourseSubtitleEvent) event);
                    }

                    public void onSubtitleEvent(CourseSubtitleEvent event) {
                        // A reply is appended only when the event title equals the loaded
                        // comment's target id, and only after a load has set the lesson. Before
                        // that the event is ignored, which also keeps addComment away from a null
                        // lesson.
                        if (detailModel.getLesson() != null
                                && TextUtils.equals(detailModel.getLesson().getTargetId(), event.getTitle())) {
                            addComment(event.getLesson());
                        }
                    }
                }, new IgnoreThrowableAction()));
        //nonce event
        addSubscription(bindToLifecycle(RxBus.toObservable(Nonce.class))
                .filter(new Func1<Nonce, Boolean>() {
                    @Override
                    public Boolean call(Nonce nonceEvent) {
                        // Passes only Nonce events whose value equals the course id of the loaded
                        // comment. With no lesson or an empty course id nothing passes, so refresh
                        // runs only for the course on screen.
                        String courseId = detailModel.getLesson() != null
                                ? detailModel.getLesson().getCourseId() : null;
                        return !TextUtils.isEmpty(courseId)
                                && courseId.equals(nonceEvent.getNonce());
                    }
                })
                .subscribe( new Action1() {
                    @Override
                    public void call( Object event) {
                        onNonceEvent((Nonce) event);
                    }

                    public void onNonceEvent(Nonce event) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * Converts the posted Comment into a Reply by copying content, id, receiver, account id and
     * account, then appends it to the lesson's replies, creating the list when it is null. Expects
     * detailModel to already hold a lesson; the subtitle handler checks that before calling.
     */
    public void addComment(Comment lesson) {
        Reply reply = new Reply();
        reply.setContent(lesson.getContent());
        reply.setId(lesson.getId());
        reply.setReceiver(lesson.getReceiver());
        reply.setAccountId(lesson.getAccountId());
        reply.setAccount(lesson.getAccount());
        if (detailModel.getLesson().getReplies() == null) {
            ArrayList<Reply> replies = new ArrayList<>();
            detailModel.getLesson().setReplies(replies);
        }
        detailModel.getLesson().getReplies().add(reply);
        notifyAdapter();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ((TextView) findView(R.id.text_view_title)).setText("回复详情");
    }

    /**
     * Called from createAdapter. The adapter receives the same detailModel object that every
     * handler edits, plus this fragment's hashCode and the tracker.
     */
    protected LectureReplyContentAdapter newAdapter() {
        return new LectureReplyContentAdapter(detailModel, hashCode(), tracker);
    }

    @Override
    public void onResume() {
        super.onResume();
        // until the first load succeeds, refresh on the main thread on every resume
        if (!loaded) {
            // The zero-delay timer defers refresh until after onResume returns, delivering on the
            // main thread.
            addSubscription(bindToLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()))
                    .subscribe( new Action1() {
                        @Override
                        public void call( Object event) {
                            onTimerEvent((Long) event);
                        }

                        public void onTimerEvent(Long event) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onRefreshStart() {
        // Without a comment id there is nothing to request, so the loading indicator is stopped at
        // once and loaded stays false.
        if (TextUtils.isEmpty(lectureCommentId)) {
            stopLoading();
        } else {
            addSubscription(bindToLifecycle(ApiClient.getInstance()
                    .create(CommentService.class)
                    .listCommentReplies(
                            null,
                            lectureCommentId,
                            null,
                            null,
                            null,
                            null)
                    .subscribeOn(Schedulers.io()))
                    .flatMap(new Func1<Comment, Observable<Pair<Comment, Course>>>() {
                        @Override
                        public Observable<Pair<Comment, Course>> call(final Comment comment) {
                            return fetchVoteStatus(comment)
                                    .map(new Func1<Course, Pair<Comment, Course>>() {
                                        @Override
                                        public Pair<Comment, Course> call(Course commentVote) {
                                            return new Pair<>(comment, commentVote);
                                        }
                                    });
                        }
                    })
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            // Success is recorded at completion, after the pair has been delivered
                            // to onLoaded, so loaded turns true only when both requests have
                            // finished.
                            loaded = true;
                            setRequestSuccess(true);
                        }
                    })
                    .doOnError(new Action1() {
                        @Override
                        public void call(Object event) {
                            onLoadError((Throwable) event);
                        }

                        // On failure loaded goes back to false so the next onResume retries; the
                        // error itself reaches the ToastHttpErrorHandler passed to subscribe.
                        public void onLoadError(Throwable error) {
                            loaded = false;
                            setRequestSuccess(false);
                        }
                    })
                    .doAfterTerminate(new Action0() {
                        @Override
                        public void call() {
                            // Runs after either completion or error, so the refresh indicator
                            // stops in both cases.
                            stopLoading();
                        }
                    })
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object event) {
                            onLoaded((Pair<Comment, Course>) event);
                        }

                        public void onLoaded(Pair<Comment, Course> courseComment) {
                            // The fields of detailModel are replaced rather than the object
                            // itself, so the object handed to the adapter in newAdapter stays the
                            // one that holds the data.
                            if (detailModel != null) {
                                detailModel.setLesson(courseComment.getFirst());
                                detailModel.setCourse(courseComment.getSecond());
                                ((LectureReplyContentAdapter) adapter).notifyDataSetChanged();
                            }
                            if (!pendingErrors.isEmpty()) {
                                Action1<Throwable> errorHandler = new ToastHttpErrorHandler(LecturePostDetailFragment.this);
                                // Removes from the front until the list is empty, so each queued
                                // error is shown once, in the order it was queued.
                                while (!pendingErrors.isEmpty()) {
                                    errorHandler.call(pendingErrors.remove(0));
                                }
                            }
                        }
                    }, new ToastHttpErrorHandler(this)));
        }
    }

    /**
     * Emits the comment's course from CourseService on the io scheduler. With a null comment or an
     * empty course id it emits a single null instead, so the flatMap above still yields one pair
     * and the load completes.
     */
    private Observable<Course> fetchVoteStatus(Comment comment) {
        if (comment != null && !TextUtils.isEmpty(comment.getCourseId())) {
            return bindToLifecycle(ApiClient.getInstance()
                    .create(CourseService.class)
                    .getCourse(null, comment.getCourseId(), null)
                    .subscribeOn(Schedulers.io()));
        } else {
            return Observable.just(null);
        }
    }

    /**
     * Registers a like for the comment as a lecture_comment target. On success it shows a toast,
     * posts TextToggleEvent(id, true) for other listeners and bumps the local count; on failure
     * only the error toast appears and local state is unchanged.
     */
    private void likeComment(final String id) {
        TargetRef targetRef = new TargetRef();
        targetRef.setTargetId(id);
        targetRef.setTargetType("lecture_comment");
        addSubscription(bindToLifecycle(ApiClient.getInstance()
                .create(LikingService.class)
                .createLiking(
                        null,
                        targetRef)
                .subscribeOn(Schedulers.io()))
                .subscribe( new Action1() {
                    @Override
                    public void call( Object event) {
                        onLiked((OkResponse) event);
                    }

                    public void onLiked(OkResponse okResponse) {
                        showShortToast((CharSequence) "点赞成功");
                        RxBus.post(new TextToggleEvent(id, true));
                        updateLikeState(true);
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    //unlike
    private void unlikeComment(final String id) {
        // Mirrors likeComment: deletes the lecture_comment like by id and, on success, posts
        // TextToggleEvent(id, false) and lowers the local count.
        addSubscription(bindToLifecycle(ApiClient.getInstance()
                .create(LikingService.class)
                .deleteLiking(
                        null,
                        "lecture_comment",
                        id)
                .subscribeOn(Schedulers.io()))
                .subscribe( new Action1() {
                    @Override
                    public void call( Object event) {
                        onUnliked((EmptyResponse) event);
                    }

                    public void onUnliked(EmptyResponse emptyResponse) {
                        showShortToast((CharSequence) "取消点赞");
                        RxBus.post(new TextToggleEvent(id, false));
                        updateLikeState(false);
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * Updates the lesson locally instead of reloading: the liked flag is set and the count moves
     * by one, so 4 becomes 5 on a like and 3 on an unlike. The list is redrawn even when no lesson
     * is loaded.
     */
    private void updateLikeState(boolean enabled) {
        if (detailModel != null && detailModel.getLesson()!=null) {
            detailModel.getLesson().setLiked(enabled);
            int count = detailModel.getLesson().getLikingsCount();
            if (enabled) {
                count += 1;
            } else {
                count -= 1;
            }
            detailModel.getLesson().setLikingsCount(count);
        }
        notifyAdapter();
    }

    /**
     * Only redraws the list. It does nothing when no adapter exists yet.
     */
    private void notifyAdapter() {
        if (adapter != null) {
            ((LectureReplyContentAdapter) adapter).notifyDataSetChanged();
        }
    }
}
