/*
 * Fragment that shows one lesson reply with its replies, and handles liking and replying to it. A
 * refresh chains three requests in order: the reply post (TopicPost), then its column (Course)
 * when the post names one, then the user's Membership for that column. Each request records its
 * own outcome in a loaded flag, and the final subscriber copies only the flagged results into the
 * shared LessonReplyModel before redrawing the adapter. RxBus events are filtered to this instance
 * by identity hash or by reply and column ids, and they trigger like toggles, the reply composer
 * or a reload. The model is saved to the state Bundle as JSON and rebuilt from it on restore.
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
import com.veltadex.client.api.ColumnAccountApi;
import com.veltadex.client.api.LikingApi;
import com.veltadex.a.o.model.EmptyResponse;
import com.veltadex.a.o.model.Membership;
import com.veltadex.a.o.model.OkResult;
import com.veltadex.a.o.model.TargetRef;
import com.veltadex.api.network.ApiClient;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.Liking;
import com.veltadex.api.network.model.TopicPost;
import com.veltadex.api.network.service.ColumnService;
import com.veltadex.api.network.service.LessonReplyService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.Triple;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.column.controller.helper.ColumnAccessHelper;
import com.veltadex.fanta.feature.column.controller.util.SafeAccessors;
import com.veltadex.fanta.feature.column.model.state.LessonReplyModel;
import com.veltadex.fanta.feature.column.model.ColumnEventConverter;
import com.veltadex.fanta.feature.column.model.event.ColumnDetail;
import com.veltadex.fanta.feature.column.model.event.Exercise;
import com.veltadex.fanta.feature.column.model.event.ReplyLikedEvent;
import com.veltadex.fanta.feature.column.model.event.ReplyTargetInfo;
import com.veltadex.fanta.feature.column.view.ColumnCommentCreatorDispatcher;
import com.veltadex.fanta.feature.column.view.adapter.LessonReplyAdapter;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnLessonReplyViewHolder;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.pay.model.event.Reference;
import com.veltadex.fanta.feature.pay.model.event.Signature;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class ColumnLessonPostDetailFragment extends FDSwipeRefreshListFragment {

    /**
     * Shared state for the adapter, the bus handlers and the loaders: the reply post, its column
     * and the user's membership. It is replaced on restore and set to null in releaseResources, so
     * the callbacks check it for null before use.
     */
    private LessonReplyModel dataHelper;
    private String lessonId;
    private String courseReplyId;

    /**
     * True only when all three loaded flags were true at the last successful refresh; the same
     * value is passed to setRequestSuccess.
     */
    private boolean allDataLoaded;
    /**
     * Per-request outcome flags, written by the fetch methods. They are not cleared when a load
     * starts, so a step that is skipped keeps the value from an earlier load.
     */
    private boolean lessonLoaded;
    private boolean courseLoaded;
    private boolean replyLoaded;

    /**
     * Leaves "lesson_id" unset, so onRestoreState reads it as "" and the model gets an empty
     * lesson id.
     */
    public static ColumnLessonPostDetailFragment newInstance(final String lessonReplyId) {
        return newInstanceForReply(lessonReplyId, null);
    }

    /**
     * Stores both ids under the keys that onRestoreState reads back; no tracking source is added
     * to the bundle.
     */
    public static ColumnLessonPostDetailFragment newInstance(final String lessonId,
                                                             final String lessonReplyId) {
        final Bundle arguments = new Bundle();
        arguments.putString("lesson_id", lessonId);
        arguments.putString("course_reply_id", lessonReplyId);
        final ColumnLessonPostDetailFragment fragment = new ColumnLessonPostDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Builds the arguments through SensorsBundles before adding the reply id.
     */
    public static ColumnLessonPostDetailFragment newInstanceForReply(final String lessonReplyId,
                                                                     final String sensorsSource) {
        final Bundle arguments = SensorsBundles.build(sensorsSource);
        arguments.putString("course_reply_id", lessonReplyId);
        final ColumnLessonPostDetailFragment fragment = new ColumnLessonPostDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * The adapter gets this fragment's identity hash, which the bus filters in initData compare
     * against, plus the model it renders.
     */
    protected LessonReplyAdapter newAdapter() {
        return new LessonReplyAdapter(this.getIdentityHash(), dataHelper, tracker);
    }

    @Override
    protected void onRestoreState(final Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        // Ids fall back to "" rather than null, so later TextUtils.isEmpty checks and the like
        // events never see a null id from the arguments.
        this.setLoadMode("refresh");
        final Bundle arguments = getArguments();
        if (arguments != null) {
            this.lessonId = arguments.getString("lesson_id", "");
            this.courseReplyId = arguments.getString("course_reply_id", "");
        } else {
            this.lessonId = "";
            this.courseReplyId = "";
        }

        // With saved state, the last success flag is restored first, so onResume can decide
        // whether to reload.
        if (savedInstanceState != null) {
            this.setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));
            final Gson gson = new Gson();
            try {
                // Reads the JSON written under "data-helper" in onSaveState; the two key strings
                // must stay the same in both methods.
                this.dataHelper = gson.fromJson(savedInstanceState.getString("data-helper"),
                        new TypeToken<LessonReplyModel>() {
                        }.getType());
            } catch (final Exception ignore) {
                // an unreadable saved state is rebuilt below
            } finally {
                // Runs whether parsing failed, threw or returned null, so dataHelper is never null
                // after restore. Only a freshly built model gets the lesson id; a parsed one is
                // used as stored.
                if (dataHelper == null) {
                    this.dataHelper = new LessonReplyModel();
                    dataHelper.setLessonId(this.lessonId);
                }
            }
        } else {
            this.dataHelper = new LessonReplyModel();
            dataHelper.setLessonId(this.lessonId);
        }
    }

    @Override
    protected void initView(@Nullable final Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("回复详情");
    }

    @Override
    protected void initData() {
        super.initData();
        // Like toggles meant for this fragment arrive as Exercise events; the filter requires both
        // this instance's hash and the current reply's id.
        this.addSubscription(this.bindLifecycle(RxBus.toObservable(Exercise.class))
                .filter(new Func1<Exercise, Boolean>() {
                    @Override
                    public Boolean call(final Exercise exercise) {
                        // getCourseId returns "" when no reply post is loaded yet, so the id
                        // comparison does not fail before the first load.
                        return ColumnLessonPostDetailFragment.this.getIdentityHash() == exercise.getFragmentHash() &&
                                getCourseId().equals(exercise.getReplyId());
                    }
                })
                .subscribe((Action1) new Action1<Exercise>() {
                    @Override
                    public void call(Exercise event) {
                        final ColumnLessonPostDetailFragment container
                                = ColumnLessonPostDetailFragment.this;
                        // The toggle runs only when ColumnAccessHelper allows it for the loaded
                        // column and membership.
                        if (ColumnAccessHelper.checkAccess(container,
                                dataHelper.getColumnDetail(), dataHelper.getAccountSelf())) {
                            // The event carries the current state, so a liked reply is unliked and
                            // an unliked one is liked.
                            if (event.isLiked()) {
                                unlikeReply(event.getReplyId());
                            } else {
                                likeReply(event.getReplyId());
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        // Requests to reply to a target shown in this fragment's list.
        this.addSubscription(this.bindLifecycle(RxBus.toObservable(ReplyTargetInfo.class))
                .filter(new Func1<ReplyTargetInfo, Boolean>() {
                    @Override
                    public Boolean call(final ReplyTargetInfo replyTargetInfo) {
                        return ColumnLessonPostDetailFragment.this.getIdentityHash() == replyTargetInfo.getFragmentHash();
                    }
                })
                .subscribe(new Action1<ReplyTargetInfo>() {
                    @Override
                    public void call(final ReplyTargetInfo replyTargetInfo) {
                        if (dataHelper != null) {
                            // With an enabled column and a known lesson type, the composer opens
                            // after the access check. With a column that is not enabled, a
                            // Reference carrying the column id is posted on the bus instead.
                            if (SafeAccessors.isEnabledSafely(dataHelper.getColumnDetail())) {
                                final String lessonType = getLessonType();
                                if (!TextUtils.isEmpty(lessonType)) {
                                    final ColumnLessonPostDetailFragment container =
                                            ColumnLessonPostDetailFragment.this;
                                    if (ColumnAccessHelper.checkAccess(container, dataHelper.getColumnDetail(), dataHelper.getAccountSelf())) {
                                        // The composer gets the "type-lesson" kind, the lesson
                                        // type and the target's id, name and user id; the last two
                                        // arguments are left null.
                                        ColumnCommentCreatorDispatcher.openCreator(
                                                "type-lesson", lessonType,
                                                replyTargetInfo.getTargetId(),
                                                replyTargetInfo.getTargetName(),
                                                replyTargetInfo.getTargetUserId(),
                                                null,
                                                null);
                                    }
                                }
                            } else {
                                // If no column is loaded yet, nothing is posted.
                                if (dataHelper.getColumnDetail() != null) {
                                    RxBus.post(new Reference(dataHelper.getColumnDetail().getId()));
                                }
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        // ColumnDetail events for this reply id are converted to a Liking and added to the model.
        this.addSubscription(this.bindLifecycle(RxBus.toObservable(ColumnDetail.class))
                .filter(new Func1<ColumnDetail, Boolean>() {
                    @Override
                    public Boolean call(final ColumnDetail column) {
                        return column.getReplyId().equals(ColumnLessonPostDetailFragment.this.getCourseId());
                        }
                })
                .subscribe((Action1) new CatchThrowableAction<ColumnDetail>() {

                    @Override
                    public void accept(final ColumnDetail column) {
                        // buildColumnRequest may return null, in which case the event is dropped.
                        final Liking liking = ColumnEventConverter.buildColumnRequest(column);
                        if (liking != null) {
                            // The adapter is redrawn only when addReply reports that the model
                            // changed.
                            if (ColumnLessonPostDetailFragment.this.dataHelper.addReply(liking)) {
                                ColumnLessonPostDetailFragment.this.refreshAdapter();
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        // A Signature whose sign equals the loaded column's id triggers a full refresh; with no
        // model the filter rejects it.
        this.addSubscription(this.bindLifecycle(RxBus.toObservable(Signature.class))
                .filter(new Func1<Signature, Boolean>() {
                    @Override
                    public Boolean call(final Signature signature) {
                        return ColumnLessonPostDetailFragment.this.dataHelper != null &&
                                signature.getSign().equals(SafeAccessors.getIdSafely(
                                        ColumnLessonPostDetailFragment.this.dataHelper.getColumnDetail()));
                    }
                })
                .subscribe((Action1) new CatchThrowableAction<Signature>() {

                    @Override
                    public void accept(final Signature data) {
                        ColumnLessonPostDetailFragment.this.refresh();
                    }

                }, new IgnoreThrowableAction()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // reload when the last refresh did not succeed
        if (!BooleanUtils.isTrue(this.getRequestSuccess())) {
            // A zero-delay timer observed on the main thread makes refresh run in a later
            // main-thread pass instead of inside onResume. It is bound to the lifecycle like the
            // other subscriptions.
            this.addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()))
                    .subscribe((Action1) new Action1<Long>() {
                        @Override
                        public void call(final Long aLong) {
                            ColumnLessonPostDetailFragment.this.refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onRefreshStart() {
        // Without a reply id there is nothing to request, so only the loading indicator is
        // stopped.
        if (TextUtils.isEmpty(courseReplyId)) {
            stopLoading();
        } else {
            this.loadData();
        }
    }

    private void loadData() {
        // Each step of the chain waits for the step before it, because the column id comes from
        // the post and the membership needs the column.
        this.addSubscription(this.bindLifecycle(fetchLesson()
                .flatMap(new Func1<TopicPost, Observable<Pair<TopicPost, Course>>>() {
                    @Override
                    public Observable<Pair<TopicPost, Course>> call(final TopicPost lesson) {
                        // With no post or an empty column id, the column request is skipped and
                        // the pair carries a null Course into the next step.
                        if (lesson == null || TextUtils.isEmpty(lesson.getColumnId())) {
                            return Observable.just(new Pair(lesson, null));
                        }
                        return fetchReply(lesson.getColumnId())
                                .flatMap(new Func1<Course, Observable<Pair<TopicPost, Course>>>() {
                                    @Override
                                    public Observable<Pair<TopicPost, Course>> call
                                            (final Course column) {
                                        return Observable.just(new Pair(lesson, column));
                                    }
                                });
                    }
                })
                .flatMap(new Func1<Pair<TopicPost, Course>, Observable<
                        Triple<TopicPost, Course, Membership>>>() {
                    @Override
                    public Observable<
                            Triple<TopicPost, Course, Membership>> call(
                            final Pair<TopicPost, Course> pair) {
                        // fetchCourse also accepts a null Course; it then emits a null Membership
                        // without making a request.
                        return fetchCourse(pair.getSecond())
                                .flatMap(new Func1<Membership, Observable<
                                        Triple<TopicPost, Course, Membership>>>() {
                                    @Override
                                    public Observable<
                                            Triple<TopicPost, Course, Membership>> call(
                                            final Membership member) {
                                        return Observable.just(new Triple(pair.getFirst(), pair.getSecond(), member));
                                    }
                                });
                    }
                }))
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs on both completion and error, so the loading indicator stops either
                        // way.
                        ColumnLessonPostDetailFragment.this.stopLoading();
                    }
                })
                .subscribe((Action1) new Action1<Triple<TopicPost, Course, Membership>>() {

                    @Override
                    public void call(final Triple<TopicPost, Course, Membership> triple) {
                        // Example: the post loads but has no column id. replyLoaded keeps its
                        // earlier value (false on a first load), courseLoaded becomes true from
                        // fetchCourse's null emission, so allDataLoaded is false and onResume will
                        // retry.
                        ColumnLessonPostDetailFragment.this.allDataLoaded = lessonLoaded &&
                                replyLoaded && courseLoaded;
                        ColumnLessonPostDetailFragment.this.setRequestSuccess(allDataLoaded);
                        if (ColumnLessonPostDetailFragment.this.dataHelper != null) {
                            // Only results whose flag is set are copied, so a failed or skipped
                            // step leaves the model's earlier value in place.
                            if (lessonLoaded) {
                                ColumnLessonPostDetailFragment.this.dataHelper.setCourseReply(triple.getFirst());
                            }
                            if (replyLoaded) {
                                ColumnLessonPostDetailFragment.this.dataHelper.setColumnDetail(triple.getSecond());
                            }
                            if (courseLoaded) {
                                ColumnLessonPostDetailFragment.this.dataHelper.setAccountSelf(triple.getThird());
                            }
                            // On an error the handler below shows a toast instead, and
                            // setRequestSuccess is not called.
                            if (lessonLoaded || replyLoaded || courseLoaded) {
                                refreshAdapter();
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void refreshAdapter() {
        if (this.recyclerView != null && this.adapter != null) {
            ((LessonReplyAdapter) this.adapter).refresh();
        }
    }

    /**
     * Requests the reply post by courseReplyId; the other query arguments are left null.
     */
    private Observable<TopicPost> fetchLesson() {
        return ApiClient.getInstance()
                .create(LessonReplyService.class)
                .getLessonReplyReplies(null, this.courseReplyId,
                        null, null, null, null)
                .subscribeOn(Schedulers.io())
                .doOnCompleted((Action0) new Action0() {

                    @Override
                    public void call() {
                        // The flag is set when the request completes, before results are moved to
                        // the main thread.
                        ColumnLessonPostDetailFragment.this.lessonLoaded = true;
                    }
                })
                .doOnError((Action1) new Action1<Throwable>() {

                    @Override
                    public void call(final Throwable throwable) {
                        ColumnLessonPostDetailFragment.this.lessonLoaded = false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Requests the column by the id taken from the post.
     */
    private Observable<Course> fetchReply(final String columnId) {
        return ApiClient.getInstance()
                .create(ColumnService.class)
                .getColumn(null, columnId,
                        null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Action1) new Action1<Course>() {

                    @Override
                    public void call(final Course column) {
                        // The flag is set per emitted column, on the main thread.
                        ColumnLessonPostDetailFragment.this.replyLoaded = true;
                    }
                })
                .doOnError((Action1) new Action1<Throwable>() {

                    @Override
                    public void call(final Throwable throwable) {
                        ColumnLessonPostDetailFragment.this.replyLoaded = false;
                    }
                });
    }

    /**
     * The membership request is made only for an enabled column with a non-empty id; otherwise a
     * single null is emitted and counts as loaded.
     */
    private Observable<Membership> fetchCourse(final Course column) {
        final String columnId = SafeAccessors.getIdSafely(column);
        return ((SafeAccessors.isEnabledSafely(column) && !TextUtils.isEmpty(columnId)) ?
                RetrofitClient.getInstance()
                        .create(ColumnAccountApi.class)
                        .getSelfAccount(
                                null, columnId).subscribeOn(Schedulers.io()) :
                Observable.just((Membership) null))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Action1) new Action1<Membership>() {

                    @Override
                    public void call(final Membership member) {
                        ColumnLessonPostDetailFragment.this.courseLoaded = true;
                    }
                })
                .doOnError((Action1) new Action1<Throwable>() {

                    @Override
                    public void call(final Throwable throwable) {
                        ColumnLessonPostDetailFragment.this.courseLoaded = false;
                    }
                });
    }

    /**
     * The like target is the reply id with type "course_reply"; unlikeReply uses the same type
     * string, so both calls address the same liking.
     */
    private void likeReply(final String replyId) {
        final TargetRef targetRef = new TargetRef();
        targetRef.setTargetId(replyId);
        targetRef.setTargetType("course_reply");
        addSubscription(bindLifecycle(RetrofitClient.getInstance()
                .create(LikingApi.class)
                .createLiking(null, targetRef)
                .subscribeOn(Schedulers.io()))
                .subscribe(new Action1<OkResult>() {
                    @Override
                    public void call(final OkResult data) {
                        // The UI is updated and ReplyLikedEvent is broadcast only when updateLike
                        // reports a change, so a repeated success does not post duplicate events.
                        if (dataHelper != null && dataHelper.updateLike(true)) {
                            refreshVisibleHolder();
                            RxBus.post(new ReplyLikedEvent(lessonId, replyId, true));
                        }
                    }
                }, new ToastHttpErrorHandler(getContext())));
    }

    private void unlikeReply(final String replyId) {
        // Deletes the liking by target type and reply id; the first argument is left null.
        this.addSubscription(this.bindLifecycle(RetrofitClient.getInstance()
                .create(LikingApi.class)
                .deleteLiking(
                        null, "course_reply", replyId)
                .subscribeOn(Schedulers.io()))
                .subscribe((Action1) new Action1<EmptyResponse>() {

                    @Override
                    public void call(final EmptyResponse response) {
                        if (ColumnLessonPostDetailFragment.this.dataHelper != null) {
                            // Mirrors likeReply with false: the visible holder is rebound and
                            // ReplyLikedEvent is posted only when the model changed.
                            if (dataHelper.updateLike(false)) {
                                refreshVisibleHolder();
                                RxBus.post(new ReplyLikedEvent(lessonId, replyId, false));
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this.getContext())));
    }

    /**
     * Rebinds only the like state of a visible row instead of redrawing the whole list.
     */
    private void refreshVisibleHolder() {
        if (this.recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager =
                    (LinearLayoutManager) this.recyclerView.getLayoutManager();
            // With no visible rows both positions are -1. The loop then checks position -1 once,
            // finds no holder, and does nothing.
            final int from = layoutManager.findFirstVisibleItemPosition();
            final int to = layoutManager.findLastVisibleItemPosition();
            for (int i = from; i <= to; i++) {
                final RecyclerView.ViewHolder holder = this.recyclerView.findViewHolderForAdapterPosition(i);
                if (holder instanceof ColumnLessonReplyViewHolder) {
                    ((ColumnLessonReplyViewHolder) holder).bindLikeState(this.dataHelper.getColumnDetail(),
                            this.dataHelper.getCourseReply());
                    // Stops at the first ColumnLessonReplyViewHolder found; later visible holders
                    // of that type are not rebound.
                    return;
                }
            }
        }
    }

    @Override
    protected void onSaveState(final Bundle outState) {
        super.onSaveState(outState);

        final Gson gson = new Gson();
        // The flag and the model JSON go under the same keys that onRestoreState reads.
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.isTrue(this.getRequestSuccess()));
        outState.putString("data-helper", gson.toJson(this.dataHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();

        // After release the ids and the model are null; the callbacks above check the model for
        // null before using it.
        this.lessonId = null;
        this.courseReplyId = null;

        if (this.dataHelper != null) {
            this.dataHelper.clear();
            this.dataHelper = null;
        }
    }

    /**
     * Returns null when there is no model or reply post yet; the caller then skips opening the
     * composer.
     */
    private String getLessonType() {
        try {
            return dataHelper.getCourseReply().getLessonType();
        } catch (final Exception ignore) {
            return null;
        }
    }

    /**
     * Returns "" instead of throwing when the model or reply post is missing, so the bus filters
     * can compare against it.
     */
    private String getCourseId() {
        try {
            return dataHelper.getCourseReply().getId();
        } catch (final Exception ignore) {
            return "";
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }

}
