/*
 * Shows one comment from a coursera post, with a course bottom bar below it. A refresh first
 * fetches the comment by the id in the arguments and stores it in the shared
 * CommentDetailDataHelper. The coursera id that helper then reports is used to fetch the course
 * detail, whose course, learn status and price fill the same helper. The bottom bar is then
 * rebound and the adapter refreshed. Like and reply events on the RxBus are accepted only when
 * their source hash equals this fragment's hashCode(), the tag handed to the adapter. Login,
 * banner, payment nonce and matching comment-loaded events each trigger a refresh.
 */
package com.veltadex.fanta.feature.coursera.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.veltadex.api.ApiClient;
import com.veltadex.api.model2.Comment;
import com.veltadex.api.service.CommentService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.coursera.controller.helper.CommentLikeHelper;
import com.veltadex.fanta.feature.coursera.controller.helper.CourseBottomBar;
import com.veltadex.fanta.feature.coursera.model.CourseraDetail;
import com.veltadex.fanta.feature.coursera.model.helper.CommentDetailDataHelper;
import com.veltadex.fanta.feature.coursera.model.event.CommentLikeEvent;
import com.veltadex.fanta.feature.coursera.model.event.CommentLoadedEvent;
import com.veltadex.fanta.feature.coursera.model.event.ReplyButtonEvent;
import com.veltadex.fanta.feature.coursera.model.event.SubReplyEvent;
import com.veltadex.fanta.feature.coursera.model.event.SupportEvent;
import com.veltadex.fanta.feature.coursera.model.api.CourseraDetailApi;
import com.veltadex.fanta.feature.coursera.view.adapter.CommentDetailAdapter;
import com.veltadex.fanta.feature.main.event.BannerEvent;
import com.veltadex.fanta.feature.pay.model.event.Nonce;
import com.veltadex.fanta.feature.pay.model.event.Remark;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 学习圈回复详情页面
 */
public class CourseraPostCommentDetailFragment extends FDSwipeRefreshListFragment {

    /**
     * Created in onRestoreState and passed to the adapter in newAdapter. Every event handler
     * below reads its coursera, post and comment ids and its purchase status, so it must exist
     * before initData subscribes.
     */
    private CommentDetailDataHelper commentState;

    /**
     * Bottom bar fed from commentState's course, learn status and price. It is created in
     * initView, so it is null before the view exists, and bindCourseBar needs it.
     */
    private CourseBottomBar replyHelper;

    /**
     * Id of the comment on screen. It is read from the arguments in onRestoreState and passed to
     * listCommentReplies on every refresh.
     */
    private String commentId;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coursera_post_comment_detail;
    }

    /**
     * @param channel 外跳渠道
     */
    public static CourseraPostCommentDetailFragment newInstance(@NonNull String commentId, String channel) {
        // The channel goes into the bundle built by SensorsBundles.build. The comment id is added
        // under the same key that onRestoreState reads back, so the two strings must stay
        // identical.
        Bundle args = SensorsBundles.build(channel);
        args.putString("param_comment_id", commentId);
        CourseraPostCommentDetailFragment courseraPostCommentDetailFragment = new CourseraPostCommentDetailFragment();
        courseraPostCommentDetailFragment.setArguments(args);
        return courseraPostCommentDetailFragment;
    }

    /**
     * Overload that passes a null channel to the two-argument factory.
     */
    public static CourseraPostCommentDetailFragment newInstance(String commentId) {
        return newInstance(commentId, null);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        setLoadMode("refresh");
        // getArguments() is dereferenced directly, so the fragment has to be built through
        // newInstance.
        commentId = getArguments().getString("param_comment_id");
        // A new, empty helper on each restore. The comment and course fields are filled only by a
        // successful onRefreshStart.
        commentState = new CommentDetailDataHelper();
    }

    @Override
    protected void initData() {
        super.initData();
        // Any login event reloads the whole page. Errors on this stream go to an empty handler.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class)).subscribe(new Action1<LoginEvent>() {
            @Override
            public void call(LoginEvent loginEvent) {
                refresh();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        }));
        // Like toggles. The first filter keeps only events whose source hash is this fragment's
        // hashCode(), the value newAdapter passes to CommentDetailAdapter, so events raised by
        // other pages are skipped. The second filter drops the event unless checkLoggedIn returns
        // true. For a purchased course, like or cancelLike is sent for the event's target id under
        // the current coursera and post ids. Otherwise a Remark carrying the coursera id is
        // posted.
        addSubscription(bindLifecycle(RxBus.toObservable(SupportEvent.class))
                .filter(new Func1<SupportEvent, Boolean>() {
                    @Override
                    public Boolean call(SupportEvent supportEvent) {
                        return CourseraPostCommentDetailFragment.this.hashCode() == supportEvent.getSourceHash();
                    }
                })
                .filter(new Func1<SupportEvent, Boolean>() {
                    @Override
                    public Boolean call(SupportEvent ignored) {
                        return AccountManager.getInstance().checkLoggedIn();
                    }
                })
                .subscribe(new Action1<SupportEvent>() {
                    @Override
                    public void call(SupportEvent supportEvent) {
                        if (commentState.isPurchased()) {
                            if (supportEvent.isSupport()) {
                                CommentLikeHelper.like(commentState.getCourseraId(), commentState.getPostId(), supportEvent.getTargetId());
                            } else {
                                CommentLikeHelper.cancelLike(commentState.getCourseraId(), commentState.getPostId(), supportEvent.getTargetId());
                            }
                        } else {
                            RxBus.post(new Remark(commentState.getCourseraId()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        // Reply button. It uses the same hash and login filters as the like handler. A purchased
        // course opens the reply fragment for the current post id, with the event's reply id, user
        // id and user name. Otherwise a Remark with the coursera id is posted.
        addSubscription(bindLifecycle(RxBus.toObservable(ReplyButtonEvent.class))
                .filter(new Func1<ReplyButtonEvent, Boolean>() {
                    @Override
                    public Boolean call(ReplyButtonEvent supportEvent) {
                        return CourseraPostCommentDetailFragment.this.hashCode() == supportEvent.getSourceHash();
                    }
                })
                .filter(new Func1<ReplyButtonEvent, Boolean>() {
                    @Override
                    public Boolean call(ReplyButtonEvent ignored) {
                        return AccountManager.getInstance().checkLoggedIn();
                    }
                })
                .subscribe(new Action1<ReplyButtonEvent>() {
                    @Override
                    public void call(ReplyButtonEvent replyButtonEvent) {
                        if (commentState.isPurchased()) {
                            ReplyPostFragment.newReplyFragment(commentState.getPostId(), replyButtonEvent.getReplyId(), replyButtonEvent.getReplyUserId(), replyButtonEvent.getReplyUserName()).postEventWithoutContext();
                        } else {
                            RxBus.post(new Remark(commentState.getCourseraId()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        // Handled the same way as ReplyButtonEvent, with the reply id, user id and name taken from
        // the SubReplyEvent.
        addSubscription(bindLifecycle(RxBus.toObservable(SubReplyEvent.class))
                .filter(new Func1<SubReplyEvent, Boolean>() {
                    @Override
                    public Boolean call(SubReplyEvent supportEvent) {
                        return CourseraPostCommentDetailFragment.this.hashCode() == supportEvent.getSourceHash();
                    }
                })
                .filter(new Func1<SubReplyEvent, Boolean>() {
                    @Override
                    public Boolean call(SubReplyEvent ignored) {
                        return AccountManager.getInstance().checkLoggedIn();
                    }
                })
                .subscribe(new Action1<SubReplyEvent>() {
                    @Override
                    public void call(SubReplyEvent subReplyEvent) {
                        if (commentState.isPurchased()) {
                            ReplyPostFragment.newReplyFragment(commentState.getPostId(), subReplyEvent.getReplyId(), subReplyEvent.getReplyUserId(), subReplyEvent.getReplyUserName()).postEventWithoutContext();
                        } else {
                            RxBus.post(new Remark(commentState.getCourseraId()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

        // Like results are matched on content, not on a source hash. The coursera, post and
        // comment ids held by commentState must all be non-null and equal the event's, so a null
        // id in the helper drops every event. On a match, the liked flag is stored in the helper
        // and the adapter redraws everything from it.
        addSubscription(bindLifecycle(RxBus.toObservable(CommentLikeEvent.class))
                .filter(new Func1<CommentLikeEvent, Boolean>() {
                    @Override
                    public Boolean call(CommentLikeEvent commentLikeEvent) {
                        String commentId1 = commentState.getCourseraId();
                        String replyId1 = commentState.getPostId();
                        String replyReplyId1 = commentState.getCommentId();
                        return commentId1 != null && commentId1.equals(commentLikeEvent.getCourseraId()) &&
                                replyId1 != null && replyId1.equals(commentLikeEvent.getPostId()) &&
                                replyReplyId1 != null && replyReplyId1.equals(commentLikeEvent.getCommentId());
                    }
                })
                .subscribe(new Action1<CommentLikeEvent>() {
                    @Override
                    public void call(CommentLikeEvent commentLikeEvent) {
                        final boolean isLiked = commentLikeEvent.isLiked();
                        commentState.setLiked(isLiked);
                        // Skipped while the base class has no adapter yet.
                        if (adapter != null) {
                            ((CommentDetailAdapter) adapter).notifyDataSetChanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

        // Comment-loaded events use the same three-id match as CommentLikeEvent, and a match
        // reloads the page.
        addSubscription(bindLifecycle(RxBus.toObservable(CommentLoadedEvent.class))
                .filter(new Func1<CommentLoadedEvent, Boolean>() {
                    @Override
                    public Boolean call(CommentLoadedEvent commentLoadedEvent) {
                        String commentId1 = commentState.getCourseraId();
                        String replyId1 = commentState.getPostId();
                        String replyReplyId1 = commentState.getCommentId();
                        return commentId1 != null && commentId1.equals(commentLoadedEvent.getCourseraId()) &&
                                replyId1 != null && replyId1.equals(commentLoadedEvent.getPostId()) &&
                                replyReplyId1 != null && replyReplyId1.equals(commentLoadedEvent.getCommentId());
                    }
                })
                .subscribe(new Action1<CommentLoadedEvent>() {
                    @Override
                    public void call(CommentLoadedEvent commentLoadedEvent) {
                        refresh();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        // Every banner event refreshes, with no filter. Errors are passed to
        // IgnoreThrowableAction.
        addSubscription(
                bindLifecycle(RxBus.toObservable(BannerEvent.class))
                        .subscribe(new CatchThrowableAction<BannerEvent>() {
                            @Override
                            public void accept(BannerEvent bannerEvent) {
                                refresh();
                            }
                        }, new IgnoreThrowableAction()));
        // Payment nonce: the page refreshes only when the nonce equals the current coursera id. A
        // null or empty id never matches, so nothing happens until a fetch has supplied one.
        addSubscription(bindLifecycle(RxBus.toObservable(Nonce.class))
                .filter(new Func1<Nonce, Boolean>() {
                    @Override
                    public Boolean call(Nonce nonce) {
                        String id = commentState.getCourseraId();
                        return !TextUtils.isEmpty(id) && id.equals(nonce.getNonce());
                    }
                })
                .subscribe(new Action1<Nonce>() {
                    @Override
                    public void call(Nonce nonce) {
                        refresh();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
    }

    /**
     * Hands the adapter the same commentState instance that the event handlers and onRefreshStart
     * change, so updates appear after notifyDataSetChanged or refresh. hashCode() is the tag that
     * the event filters compare.
     */
    protected CommentDetailAdapter newAdapter() {
        return new CommentDetailAdapter(hashCode(), commentState, tracker);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("回复详情");
        // replyHelper must be created before bindCourseBar, which calls it. This first binding
        // uses whatever commentState holds at that point; each successful fetch binds it again.
        replyHelper = new CourseBottomBar(rootView, tracker);
        bindCourseBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A zero-delay timer defers the refresh until onResume has returned. It is skipped when
        // getRequestSuccess reports true.
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
            addSubscription(bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS)).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    refresh();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            }));
        }
    }

    /**
     * Delegates to the adapter's own refresh, and does nothing while the adapter is null.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            ((CommentDetailAdapter) adapter).refresh();
        }
    }

    /**
     * Called with the coursera id read from commentState once the fetched comment has been stored.
     */
    private Observable<CourseraDetail> fetchPost(String postId) {
        return CourseraDetailApi.getCourseraDetail(postId);
    }

    /**
     * Only the comment id argument is set; the other five query arguments are null. The request is
     * subscribed on the io scheduler.
     */
    private Observable<Comment> fetchComment() {
        return ApiClient.getInstance()
                .create(CommentService.class)
                .listCommentReplies(null, commentId, null, null, null, null)
                .subscribeOn(Schedulers.io());
    }

    @Override
    protected void onRefreshStart() {
        // The two requests run one after the other, because the coursera id sent to fetchPost is
        // read from the comment just stored. A failure in either sets requestSuccess to false, so
        // the next onResume refreshes again. Completion sets it to true. stopLoading runs after
        // either outcome, and ToastHttpErrorHandler receives the error.
        addSubscription(bindLifecycle(fetchComment())
                .flatMap(new Func1<Comment, Observable<CourseraDetail>>() {
                    @Override
                    public Observable<CourseraDetail> call(Comment comment) {
                        // Must come before fetchPost, whose argument is read from the helper right
                        // after this call.
                        commentState.setComment(comment);
                        // The inner request is bound to the lifecycle as well as the outer chain.
                        return bindLifecycle(fetchPost(commentState.getCourseraId()));
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setRequestSuccess(false);
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        setRequestSuccess(true);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<CourseraDetail>() {
                    @Override
                    public void call(CourseraDetail courseraDetail) {
                        // These three setters must run before bindCourseBar and refreshAdapter,
                        // which read the new values from the helper.
                        commentState.setCourse(courseraDetail.getCourse());
                        commentState.setLearnStatus(courseraDetail.getLearnStatus());
                        commentState.setPriceInfo(courseraDetail.getPriceInfo());
                        bindCourseBar();
                        refreshAdapter();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * Passes true plus the helper's course, learn status and price. Before the first successful
     * fetch these are whatever the fresh helper holds.
     */
    private void bindCourseBar() {
        replyHelper.bindCourseBar(true,
                commentState.getCourse(), commentState.getLearnStatus(), commentState.getPriceInfo()
        );
    }
}
