/*
 * Shows one course post with its course information, paged replies and the accounts that liked it,
 * and lets the user like, reply and share. A refresh first loads the post, because the course id
 * comes from it, then fetches the course detail, the first reply page and the likings in parallel.
 * All results are written into one PostDetailDataHelper, which the adapter reads when it is
 * refreshed. Bus events from list items and other screens change that state. They are accepted
 * only when they carry this fragment's hash or this post's course and post ids. The content
 * WebView is created lazily, shared with the adapter and torn down in onDestroy.
 */
package com.veltadex.fanta.feature.coursera.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.ApiClient;
import com.veltadex.api.model2.Account;
import com.veltadex.api.model2.Comment;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseTopic;
import com.veltadex.api.model2.EmptyResponse;
import com.veltadex.api.model2.OkResponse;
import com.veltadex.api.model2.TargetRef;
import com.veltadex.api.service.CommentService;
import com.veltadex.api.service.LikingService;
import com.veltadex.api.service.PostService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Triple;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.customview.GKWebView;
import com.veltadex.fanta.common.view.dialogfragment.FontSizeSettingsDialogFragment;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.FragmentErrorHandler;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.SilentErrorAction;
import com.veltadex.fanta.feature.common.core.bundle.BundleBuilder;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.CountEvent;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.common.view.util.WebTextZoom;
import com.veltadex.fanta.feature.coursera.controller.helper.CommentLikeHelper;
import com.veltadex.fanta.feature.coursera.controller.helper.CourseBottomBar;
import com.veltadex.fanta.feature.coursera.controller.helper.PostShareHelper;
import com.veltadex.fanta.feature.coursera.model.CourseDetail;
import com.veltadex.fanta.feature.coursera.model.event.CommentLoadedEvent;
import com.veltadex.fanta.feature.coursera.model.event.IndexNameEvent;
import com.veltadex.fanta.feature.coursera.model.event.NewReplyEvent;
import com.veltadex.fanta.feature.coursera.model.event.PositionTextEvent;
import com.veltadex.fanta.feature.coursera.model.event.ReplyButtonEvent;
import com.veltadex.fanta.feature.coursera.model.event.SubReplyEvent;
import com.veltadex.fanta.feature.coursera.model.event.SupportEvent;
import com.veltadex.fanta.feature.coursera.model.event.CommentLikeEvent;
import com.veltadex.fanta.feature.coursera.model.source.CourseDetailSource;
import com.veltadex.fanta.feature.coursera.model.helper.PostDetailDataHelper;
import com.veltadex.fanta.feature.coursera.view.adapter.PostDetailAdapter;
import com.veltadex.fanta.feature.coursera.view.viewholder.ReplyLikeListViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.ReplyViewHolder2;
import com.veltadex.fanta.feature.main.event.BannerEvent;
import com.veltadex.fanta.feature.pay.model.event.Remark;
import com.veltadex.fanta.feature.pay.model.event.Nonce;
import com.veltadex.fanta.feature.tracking.ui.helper.ViewTracker;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.Observable;

/**
 * Post detail screen built on a swipe-refresh list. onRefreshStart reloads everything,
 * onLoadMoreStart appends the next reply page, and the bottom tab bar and toolbar handle liking,
 * replying, sharing and forwarding.
 */
public class CourseraPostDetailFragment extends FDSwipeRefreshListFragment implements Cancelable {

    /** 通用底部栏 - 图片支持点赞还是没点赞 */
    private ImageView supportIconView;

    /** 通用底部栏 - 颜色支持点赞还是没点赞 */
    private TextView supportTextView;

    /**
     * Shared state for the whole screen. The same instance is passed to every adapter built by
     * newAdapter, so writes made here become visible after refreshAdapter. It is replaced with a
     * fresh helper in onRestoreState.
     */
    private PostDetailDataHelper postState;

    /**
     * Inflated in newAdapter only while null, and passed into the adapter as its content view. It
     * is paused and resumed with the fragment, and in onDestroy it is blanked, destroyed and set
     * back to null.
     */
    private GKWebView contentWebView;

    /**
     * Post id from the fragment arguments. Requests use it directly, while handlers use
     * postState.getPostId(), which is only known after setPost.
     */
    private String postId;

    /**
     * When true, onBackPressed pops two back-stack entries instead of one.
     */
    private boolean needBackTwo;

    /**
     * Page bookkeeping for the reply list. fetchReplies asks it for the next page number and
     * reports each loaded page back to it.
     */
    private PageCounter<Comment> replyList;

    /**
     * Created in initView from rootView. refreshPostViews must not run before this, because it
     * calls bindCourseBar on it.
     */
    private CourseBottomBar actionHelper;

    @Override
    protected RecyclerView.Adapter createAdapter()
    {
        // The adapter wraps the same contentWebView each time it is rebuilt. newAdapter inflates
        // a new one only after onDestroy has nulled it.
        return newAdapter();
    }

    /**
     * The bundle starts from BundleBuilder.build(from). The two keys written here must match the
     * ones read back in onRestoreState.
     */
    public static CourseraPostDetailFragment newInstance(@NonNull String postId, boolean needBackTwo, String from) {
        Bundle bundle = BundleBuilder.build(from);
        bundle.putString("param_post_id", postId);
        bundle.putBoolean("param_need_back_two", needBackTwo);
        CourseraPostDetailFragment fragment = new CourseraPostDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the full factory with a null source.
     */
    public static CourseraPostDetailFragment newInstance(String postId, boolean needBackTwo) {
        return newInstance(postId, needBackTwo, null);
    }

    /**
     * Opens the post with the normal single back step and no source.
     */
    public static CourseraPostDetailFragment newInstance(String postId) {
        return newInstance(postId, false, null);
    }

    /**
     * Rebuilds per-instance state from the arguments, with a new page counter and a new data
     * helper. Replies start sorted by "look_new_reply", the same value NewReplyEvent restores.
     * initView and the subscriptions in initData use postState without null checks, so they depend
     * on it being set here.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle bundle = getArguments();
        postId = bundle.getString("param_post_id");
        needBackTwo = bundle.getBoolean("param_need_back_two");
        replyList = new PageCounter<>();
        postState=new PostDetailDataHelper();
        postState.setSortType("look_new_reply");
        this.tracker.setCategory("精品课", "帖子详情");
    }

    /**
     * initTabBar runs before refreshPostViews because updateBottomBar needs supportIconView and
     * supportTextView assigned. On this first pass nothing is loaded yet, so the bottom bar is
     * hidden.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setRecyclerBackgroundResource(R.color.color_white);
        actionHelper = new CourseBottomBar(rootView, tracker);
        initTabBar();
        refreshPostViews();
        WebTextZoom.applyTextZoom(contentWebView);
    }

    /**
     * Registers lifecycle-bound bus subscriptions, and every error callback ignores the failure.
     * Item-level events such as sort, like, reply and open-comment are matched against this
     * fragment's hashCode, so another instance's list cannot drive this one. Data events are
     * matched by course id and post id.
     */
    @Override
    protected void initData() {
        super.initData();

        // A sort change from the list only reloads the replies, not the post, course or likings.
        addSubscription(bindLifecycle(
                RxBus.toObservable(PositionTextEvent.class))
                        .filter(new Func1<PositionTextEvent, Boolean>() {
                            @Override
                            public Boolean call(PositionTextEvent event) {
                                // Only events stamped with this fragment's hashCode pass; the rest
                                // are dropped.
                                return CourseraPostDetailFragment.this.hashCode() == event.getFragmentHash();
                            }
                        })
                        .subscribe(new Action1<PositionTextEvent>() {
                            @Override
                            public void call(PositionTextEvent event) {
                                postState.setSortType(event.getSortType());
                                reloadReplies();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        })
        );
        // Comment like or unlike request from a reply item, accepted only when logged in.
        addSubscription(bindLifecycle(
                RxBus.toObservable(SupportEvent.class))
                        .filter(new Func1<SupportEvent, Boolean>() {
                            @Override
                            public Boolean call(SupportEvent event) {
                                return CourseraPostDetailFragment.this.hashCode() == event.getFragmentHash();
                            }
                        })
                        .filter(new Func1<SupportEvent, Boolean>() {
                            @Override
                            public Boolean call(SupportEvent event) {
                                // The event is dropped when the user is not logged in.
                                return AccountManager.getInstance().checkLoggedIn();
                            }
                        })
                        .subscribe(new Action1<SupportEvent>() {
                            @Override
                            public void call(SupportEvent event) {
                                // Likes are only sent once the course is loaded. Otherwise a
                                // Remark carrying the course id is posted instead.
                                if(postState.isCourseLoaded()){
                                    if (event.isLike()) {
                                        CommentLikeHelper.like(postState.getCourseId(), postState.getPostId(),event.getCommentId());
                                    } else {
                                        CommentLikeHelper.cancelLike(postState.getCourseId(), postState.getPostId(), event.getCommentId());
                                    }
                                } else {
                                    RxBus.post(new Remark(postState.getCourseId()));
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        })
        );

        // Reply button on a reply item. It opens the reply screen for this post, targeting the
        // item's post id and its parent id and name.
        addSubscription(bindLifecycle(
                RxBus.toObservable(ReplyButtonEvent.class))
                        .filter(new Func1<ReplyButtonEvent, Boolean>() {
                            @Override
                            public Boolean call(ReplyButtonEvent event) {
                                return CourseraPostDetailFragment.this.hashCode() == event.getFragmentHash();
                            }
                        })
                        .filter(new Func1<ReplyButtonEvent, Boolean>() {
                            @Override
                            public Boolean call(ReplyButtonEvent event) {
                                return AccountManager.getInstance().checkLoggedIn();
                            }
                        })
                        .subscribe(new Action1<ReplyButtonEvent>() {
                            @Override
                            public void call(ReplyButtonEvent event) {
                                // With the course not loaded, a Remark with the course id is
                                // posted rather than opening the reply screen.
                                if(postState.isCourseLoaded()){
                                  ReplyPostFragment.newReplyFragment(postState.getPostId(),
                                        event.getPostId(),event.getParentId(),event.getParentName()).postEventWithoutContext();
                                } else {
                                    RxBus.post(new Remark(postState.getCourseId()));
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        })
        );

        // Handled the same way as ReplyButtonEvent: login check, then the reply screen or a
        // Remark.
        addSubscription(bindLifecycle(
                RxBus.toObservable(SubReplyEvent.class))
                        .filter(new Func1<SubReplyEvent, Boolean>() {
                            @Override
                            public Boolean call(SubReplyEvent event) {
                                return CourseraPostDetailFragment.this.hashCode() == event.getFragmentHash();
                            }
                        })
                        .filter(new Func1<SubReplyEvent, Boolean>() {
                            @Override
                            public Boolean call(SubReplyEvent event) {
                                return AccountManager.getInstance().checkLoggedIn();
                            }
                        })
                        .subscribe(new Action1<SubReplyEvent>() {
                            @Override
                            public void call(SubReplyEvent event) {
                                if(postState.isCourseLoaded()){
                                    ReplyPostFragment.newReplyFragment(postState.getPostId(),
                                            event.getPostId(),event.getParentId(),event.getParentName()).postEventWithoutContext();
                                } else {
                                    RxBus.post(new Remark(postState.getCourseId()));
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        })
        );
        // Opens the comment detail screen for the tapped comment, with no login or course check.
        addSubscription(bindLifecycle(
                RxBus.toObservable(IndexNameEvent.class))
                        .filter(new Func1<IndexNameEvent, Boolean>() {
                            @Override
                            public Boolean call(IndexNameEvent event) {
                                return CourseraPostDetailFragment.this.hashCode() == event.getFragmentHash();
                            }
                        })
                        .subscribe(new Action1<IndexNameEvent>() {
                            @Override
                            public void call(IndexNameEvent event) {
                                CourseraPostCommentDetailFragment.newInstance(event.getCommentId()).postEventWithoutContext();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        })
        );

        // Matched by course and post id rather than hash, so a like change for this post from any
        // screen updates this list.
        addSubscription(bindLifecycle(
                RxBus.toObservable(CommentLikeEvent.class))
                        .filter(new Func1<CommentLikeEvent, Boolean>() {
                            @Override
                            public Boolean call(CommentLikeEvent event) {
                                String courseId = postState.getCourseId();
                                String postId = postState.getPostId();
                                return courseId != null
                                        && courseId.equals(event.getCourseId())
                                        && postId != null
                                        && postId.equals(event.getPostId());
                            }
                        })
                        .subscribe(new Action1<CommentLikeEvent>() {
                            @Override
                            public void call(CommentLikeEvent event) {
                                boolean isLiked = event.isLiked();
                                // updateReply returns the changed comment, or null when no reply
                                // has that id. With null nothing is redrawn.
                                Comment reply = postState.updateReply(event.getCommentId(), isLiked);
                                if (null != reply) {
                                    // Rebinds only the visible holder of this reply instead of
                                    // refreshing the whole adapter.
                                    refreshReplyHolder("support-reply", reply);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        })
        );

        // Any login triggers a full reload, so like and subscription state match the new account.
        addSubscription(bindLifecycle(
                RxBus.toObservable(LoginEvent.class))
                        .subscribe(new Action1<LoginEvent>() {
                            @Override
                            public void call(LoginEvent event) {
                                refresh();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        })
        );

        // A new reply on this post resets the order to newest first and reloads everything, so the
        // new reply is shown. Before the post has loaded, courseId is null and the event is
        // dropped.
        addSubscription(bindLifecycle(
                RxBus.toObservable(NewReplyEvent.class))
                        .filter(new Func1<NewReplyEvent, Boolean>() {
                            @Override
                            public Boolean call(NewReplyEvent event) {
                                String courseId = postState.getCourseId();
                                if (null == courseId){
                                    return false;
                                }
                                if (courseId.equals(event.getCourseId())) {

                                    String postId = postState.getPostId();

                                    return postId != null && postId.equals(event.getPostId());
                                }
                                return false;
                            }
                        })
                        .subscribe(new Action1<NewReplyEvent>() {
                            @Override
                            public void call(NewReplyEvent event) {
                                postState.setSortType("look_new_reply");
                                refresh();
                            }

                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        })
        );

        // When a comment of this post reports it was loaded, its sub-replies are fetched
        // separately.
        addSubscription(bindLifecycle(
                RxBus.toObservable(CommentLoadedEvent.class))
                        .filter(new Func1<CommentLoadedEvent, Boolean>() {
                            @Override
                            public Boolean call(CommentLoadedEvent event) {
                                String courseId = postState.getCourseId();
                                if (null == courseId){
                                    return false;
                                }
                                if (courseId.equals(event.getCourseId())) {

                                    String postId = postState.getPostId();

                                    return postId != null && postId.equals(event.getPostId());
                                }
                                return false;
                            }
                        })
                        .subscribe(new Action1<CommentLoadedEvent>() {
                            @Override
                            public void call(CommentLoadedEvent event) {
                                loadSecondaryReply(event.getCommentId());
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        })
        );
        // Any BannerEvent reloads the page; the error action swallows failures.
        addSubscription(bindLifecycle(
                RxBus.toObservable(BannerEvent.class))
                        .subscribe(new CatchThrowableAction<BannerEvent>() {
                            @Override
                            public void accept(BannerEvent event) {
                                refresh();
                            }
                        }, new SilentErrorAction())
        );

        // The Nonce value is compared with the course id, and a match reloads the page. While the
        // course id is null or empty, every Nonce is ignored.
        addSubscription(bindLifecycle(
                RxBus.toObservable(Nonce.class))
                        .filter(new Func1<Nonce, Boolean>() {
                            @Override
                            public Boolean call(Nonce nonce) {
                                String courseId = postState.getCourseId();
                                return !TextUtils.isEmpty(courseId) && courseId.equals(nonce.getNonce());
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
                        })
        );

        // Applies the text zoom count carried by the event to the post content.
        addSubscription(bindLifecycle(
                RxBus.toObservable(CountEvent.class))
                        .subscribe(new Action1<CountEvent>() {
                            @Override
                            public void call(CountEvent event) {
                                WebTextZoom.applyTextZoom(contentWebView, event.getCount());
                            }
                        }, new SilentErrorAction())
        );
    }

    /**
     * Reuses contentWebView across adapter rebuilds so its loaded content survives. The identity
     * hash passed here is what the items use to stamp their events.
     */
    protected PostDetailAdapter newAdapter() {
        if (null==contentWebView){
            contentWebView = (GKWebView) ViewInflater.inflate(R.layout.item_coursera_post_detail_content_layout, recyclerView, false);
        }
        return new PostDetailAdapter(
                getIdentityHash(),
                postState,
                tracker,
                contentWebView
        );
    }

    /**
     * Thin wrapper around CourseDetailSource. It is called with the course id taken from the
     * loaded post.
     */
    private Observable<CourseDetail> getDetail(String postId){
        return CourseDetailSource.getDetail(postId);
    }

    /**
     * isRefresh true asks the counter for the first page. Because updatePage runs in doOnNext, the
     * counter is updated with each page before any subscriber sees it. The request runs on the io
     * scheduler.
     */
    private Observable<List<Comment>> fetchReplies(final boolean isRefresh) {
        return ApiClient.getInstance().create(PostService.class)
                .listPostComments(null, postId, postState.getSortType(), replyList.nextPage(isRefresh), replyList.getPageSize(),null,null)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnNext(new Action1<List<Comment>>() {

                    @Override
                    public void call(List<Comment> postComments) {
                        replyList.updatePage(isRefresh, postComments);
                    }

                });
    }
    /**
     * Sub-replies arrive one Comment per emission. A holder is redrawn only when addSecondaryReply
     * accepts the comment. Failures are ignored and leave the list unchanged.
     */
    private void loadSecondaryReply(String commentId){
        addSubscription(bindLifecycle(ApiClient.getInstance()
                .create(CommentService.class)
                .listCommentReplies(null, commentId,null,null,null,null))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Action1<Comment>() {

                    @Override
                    public void call(Comment comment) {
                        if (postState.addSecondaryReply(comment)) {
                            refreshReplyHolder("secondary-reply", comment);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));
    }
    /**
     * Fetches the accounts that liked this post (target type "post") with the fixed arguments 0
     * and 10. The result is stored with setLikings.
     */
    private Observable<List<Account>> fetchRecommendedPosts(){
        return ApiClient.getInstance()
                .create(LikingService.class)
                .listLikings(null,"post",postId,null,null,0,10)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Reloads only the first reply page with the current sort. On failure the loading state in
     * postState is reset. doAfterTerminate redraws the list after both success and failure, and
     * FragmentErrorHandler reports the error.
     */
    private void reloadReplies()
    {
        addSubscription(bindLifecycle(fetchReplies(true))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        postState.resetLoading();
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        refreshAdapter();
                    }

                })
                .subscribe(new Action1<List<Comment>>() {
                    @Override
                    public void call(List<Comment> comments) {
                        postState.setReplies(comments);
                    }
                }, new FragmentErrorHandler(this)));
    }

    /**
     * The post must load first, because the course id used for the detail request is read from it
     * after setPost. zip waits for all three requests, so one failure fails the whole refresh.
     * Example: a failed likings call skips the result handler, marks the request unsuccessful, and
     * leaves onResume to retry.
     */
    @Override
    protected void onRefreshStart()
    {
        addSubscription(bindLifecycle(fetchPost())
                .flatMap(new Func1<CourseTopic, Observable<Triple<CourseDetail, List<Comment>, List<Account>>>>() {
                    @Override
                    public Observable<Triple<CourseDetail, List<Comment>, List<Account>>> call(CourseTopic post) {
                        // Must come before getCourseId() below, which is evaluated inside this
                        // callback.
                        postState.setPost(post);
                        return bindLifecycle(Observable.zip(
                                getDetail(postState.getCourseId()),
                                fetchReplies(true),
                                fetchRecommendedPosts(),
                                new Func3<CourseDetail, List<Comment>, List<Account>, Triple<CourseDetail, List<Comment>, List<Account>>>() {
                                    @Override
                                    public Triple<CourseDetail, List<Comment>, List<Account>> call(
                                            CourseDetail courseInfo,
                                            List<Comment> replyList,
                                            List<Account> recommendations
                                    ) {
                                        return new Triple<>(courseInfo, replyList, recommendations);
                                    }
                                }));
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Recorded so onResume can start a new refresh when the last one failed.
                        setRequestSuccess(false);
                    }
                })
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        setRequestSuccess(true);
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Ends the pull-to-refresh indicator on both success and failure.
                        stopLoading();
                    }

                })
                .subscribe(new Action1<Triple<CourseDetail, List<Comment>, List<Account>>>() {

                    @Override
                    public void call(Triple<CourseDetail, List<Comment>, List<Account>> result) {
                        // State is filled before the views are rebound, because refreshPostViews
                        // and the adapter read everything back from postState.
                        postState.setCourse(result.getFirst().getCourse());
                        postState.setTopicInfo(result.getFirst().getTopicInfo());
                        postState.setCourseTopics(result.getFirst().getCourseTopics());
                        postState.setReplies(result.getSecond());
                        postState.setLikings(result.getThird());
                        bindPostInfo(postState.getCourse(), postState.getPost());
                        refreshPostViews();
                        refreshAdapter();
                    }
                }, new FragmentErrorHandler(this)));
    }

    @Override
    protected void onLoadMoreStart()
    {
        // The next page is fetched with isRefresh false, so the counter advances past the pages
        // already loaded.
        addSubscription(bindLifecycle(fetchReplies(false))
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }

                })
                .subscribe(new Action1<List<Comment>>() {
                    @Override
                    public void call(List<Comment> comments) {
                        // An empty page means the end of the list: only a toast is shown and the
                        // state is left as it is.
                        if (!comments.isEmpty()) {
                            postState.appendReplies(comments);
                            refreshAdapter();
                        } else {
                            showShortToast("没有更多了");
                        }
                    }
                }, new FragmentErrorHandler(this)));
    }

    /**
     * adapter can still be null when a response arrives before the list is set up; then nothing is
     * redrawn.
     */
    private void refreshAdapter(){
        if(null!=adapter) {
            ((PostDetailAdapter)adapter).refresh();
        }
    }

    /**
     * Keeps the WebView in step with the fragment's resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (contentWebView != null) {
            contentWebView.onResume();
        }
        // getRequestSuccess returning null counts as false. The refresh is started through a 0 ms
        // timer, so it runs as a later emission rather than inside onResume.
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
            // 异步刷新
            addSubscription(bindLifecycle(
                            Observable.timer(0L, TimeUnit.MILLISECONDS))
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    refresh();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                }
                            })
            );
        }
    }

    /**
     * Pauses the WebView with the fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (contentWebView != null) {
            contentWebView.onPause();
        }
    }

    /**
     * The WebView is blanked, stopped and detached from its clients before removal and destroy.
     * Any exception there is ignored. contentWebView is nulled in finally in every case, so a
     * later newAdapter inflates a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentWebView != null) {
            contentWebView.loadUrl("about:blank");
            contentWebView.stopLoading();
            contentWebView.setWebChromeClient(null);
            contentWebView.setWebViewClient(null);
            try {
                ((ViewGroup)rootView).removeView(contentWebView);
                contentWebView.destroy();
            } catch (final Exception e) {
                // do nothing
            } finally {
                contentWebView = null;
            }
        }
    }

    /**
     * Returning true tells the caller the back press is handled after popping two entries. false
     * leaves the default handling.
     */
    @Override
    public boolean onBackPressed() {
        if (needBackTwo) {
            popBackStack(2);
            return true;
        }
        return false;
    }

    /**
     * Loads the post itself on the io scheduler. The post supplies the course id for the rest of
     * the refresh.
     */
    private Observable<CourseTopic> fetchPost() {
        return ApiClient.getInstance().create(PostService.class)
                .getPost(null, postId)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * After the server removes the like, the current account id is taken out of the likings and
     * the tab bar icon is updated. With no replies the whole adapter is refreshed; otherwise only
     * the visible like-list holder is rebound.
     */
    private void cancelSupport() {
        addSubscription(bindLifecycle(
                ApiClient.getInstance().create(LikingService.class)
                        .deleteLiking(null, "post", postState.getPostId())
        )
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Action1<EmptyResponse>() {
                    @Override
                    public void call(EmptyResponse emptyResponse) {
                        showShortToast("取消成功");
                        // getAccount() is used without a null check. It relies on the login check
                        // made before this call.
                        postState.updateLiking(false, String.valueOf(AccountManager.getInstance().getAccount().getId()));
                        updateSupportState(postState.isSupported());
                        if(ListUtils.isEmpty(postState.getReplies())){
                            refreshAdapter();
                        } else {
                            refreshPostHeader();
                        }
                    }
                }, new FragmentErrorHandler(this)));
    }

    /**
     * Creates a liking for this post, then records the current account as a liker and turns the
     * icon blue.
     */
    private void supportPost() {
        TargetRef liking = new TargetRef();
        liking.setTargetId(postState.getPostId());
        liking.setTargetType("post");
        addSubscription(bindLifecycle(
                ApiClient.getInstance().create(LikingService.class)
                        .createLiking(null, liking)
        )
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Action1<OkResponse>() {
                    @Override
                    public void call(OkResponse okResponse) {
                        showShortToast("点赞成功");
                        postState.updateLiking(true, String.valueOf(AccountManager.getInstance().getAccount().getId()));
                        updateSupportState(postState.isSupported());
                        // Exactly one reply refreshes the whole adapter. Any other count, or a
                        // null list, only rebinds the like-list header. Example: with 3 replies
                        // only refreshPostHeader runs.
                        if(postState.getReplies()!=null && postState.getReplies().size()==1) {
                            refreshAdapter();
                        }else{
                            refreshPostHeader();
                        }
                    }
                }, new FragmentErrorHandler(this)));
    }

    /**
     * Scans only the visible positions for the reply holder whose id matches, and returns after
     * the first match. Example: positions 4 to 9 visible and the reply at 6 means 4 and 5 are
     * checked, 6 is rebound, and the loop stops. If the reply is off screen nothing is redrawn
     * here, but postState already holds the change for the next bind.
     */
    private void refreshReplyHolder(String replyState, Comment reply) {

        if (recyclerView == null || adapter == null) {
            return;
        }
        // Visible positions can only be read from a LinearLayoutManager, so any other manager
        // skips the update.
        if (recyclerView.getLayoutManager() == null
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstIdx = layoutManager.findFirstVisibleItemPosition();
        int lastIdx = layoutManager.findLastVisibleItemPosition();

        for (int i = firstIdx; i <= lastIdx; i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof ReplyViewHolder2) {
                if (reply == null) {
                    continue;
                }
                String replyId = ((PostDetailAdapter)adapter).getReplyText(i);
                if (TextUtils.equals(replyId, reply.getId())) {
                    if ("support-reply".equals(replyState)) {
                        ((ReplyViewHolder2)holder).bindSupport(replyId, BooleanUtils.valueOrFalse(reply.isLiked()), IntUtils.valueOrZero(reply.getLikingsCount()));
                        return;
                    } else if("secondary-reply".equals(replyState)){
                        ((ReplyViewHolder2)holder).bindSubReplies(reply.getReplies(),reply.getRepliesCount(), replyId);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Rebinds the first visible ReplyLikeListViewHolder with the current course, post and replies.
     * If it is scrolled out of view nothing happens until the next bind.
     */
    private void refreshPostHeader() {

        if (recyclerView == null || adapter == null) {
            return;
        }
        if (recyclerView.getLayoutManager() == null
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstIdx = layoutManager.findFirstVisibleItemPosition();
        int lastIdx = layoutManager.findLastVisibleItemPosition();

        for (int i = firstIdx; i <= lastIdx; i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof ReplyLikeListViewHolder) {
                ((ReplyLikeListViewHolder)holder).bind(postState.getCourse(),postState.getPost(),postState.getReplies());
                return;
            }
        }
    }

    /**
     * Wires the bottom bar. Like and reply need a login and then a loaded course; otherwise a
     * Remark with the course id is posted. Share needs neither.
     */
    private void initTabBar() {
        // 点赞
        findView(R.id.relative_layout_column_tabbar_support).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                if (AccountManager.getInstance().checkLoggedIn()) {
                    if (postState.isCourseLoaded()) {
                        // Toggles the like: a liked post is unliked, otherwise it is liked.
                        if (postState.isSupported()) {
                            cancelSupport();
                        } else {
                            supportPost();
                        }
                    } else {
                        RxBus.post(new Remark(postState.getCourseId()));
                    }
                }
            }
        });

        // 回复
        findView(R.id.relative_layout_column_tabbar_reply).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                if (AccountManager.getInstance().checkLoggedIn()) {
                    if (postState.isCourseLoaded()) {
                        // Opens the reply screen for the post itself, with false as its second
                        // argument.
                        ReplyPostFragment.newPostFragment(
                                postState.getPostId(),
                                false
                        ).postEventWithoutContext();
                    } else {
                        RxBus.post(new Remark(postState.getCourseId()));
                    }
                }
            }
        });

        // 分享
        findView(R.id.relative_layout_column_tabbar_share).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                // Share works even before the post has loaded; it passes whatever getPost()
                // returns.
                PostShareHelper.sharePost(getActivity(), postState.getPost(), tracker);
            }
        });

        // These views are used by updateSupportState, so they must be found before the first
        // updateBottomBar call.
        supportTextView = (TextView) findView(R.id.text_view_column_tabbar_support);
        supportIconView = (ImageView) findView(R.id.image_view_column_tabbar_support_icon);
        // The share slot gets its icon and label set in code here.
        findView(R.id.image_view_column_tabbar_share_icon).setBackgroundResource(R.drawable.share_tabbar);
        ((TextView) findView(R.id.text_view_column_tabbar_share)).setText("分享");
    }

    /** 通用底部栏 - 更新显示 */
    private void updateBottomBar() {
        // The bar is hidden until the course is loaded.
        if (postState.isCourseLoaded()) {
            // Once the course is loaded the bar is shown.
            findView(R.id.relative_bottom_bar).setVisibility(View.VISIBLE);
        } else{
            findView(R.id.relative_bottom_bar).setVisibility(View.GONE);
        }
        updateSupportState(postState.isSupported());

        // Registers the three tab buttons with the tracker each time the bar is updated.
        ViewTracker.trackView(findView(R.id.relative_layout_column_tabbar_support), tracker);
        ViewTracker.trackView(findView(R.id.relative_layout_column_tabbar_reply), tracker);
        ViewTracker.trackView(findView(R.id.relative_layout_column_tabbar_share), tracker);
    }

    /**
     * Switches icon and text color between the liked (blue) and not liked (gray) look.
     */
    private void updateSupportState(boolean isSupported) {
        if (isSupported) {
            supportIconView.setBackgroundResource(R.drawable.praise_blue_tabbar);
            supportTextView.setTextColor(Color.parseColor("#829FD1"));
        } else {
            supportIconView.setBackgroundResource(R.drawable.praise_tabbar);
            supportTextView.setTextColor(Color.parseColor("#4A4A4A"));
        }
    }

    /**
     * Called from initView with empty state and after each successful refresh. It rebinds the
     * toolbar, the course bar and the bottom bar from postState.
     */
    private void refreshPostViews() {
        setupToolbar();
        // The first argument is fixed to true; the course, coupons and subscription flag come from
        // postState.
        actionHelper.bindCourseBar(true, postState.getCourse(),postState.getCoupons(), postState.isSubscribed());
        updateBottomBar();
    }

    /**
     * Listeners are set again on each call, replacing the earlier ones. The "推荐" action appears
     * only when the post has a sample list or recommendations.
     */
    private void setupToolbar() {
        // 设置字号
        ImageView others = (ImageView) findView(R.id.image_view_font_size_settings);
        others.setVisibility(View.VISIBLE);
        others.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                // Opens the font size dialog. Zoom changes come back through the CountEvent
                // subscription.
                FontSizeSettingsDialogFragment.newInstance().postDefaultEvent();
            }
        });

        // 设置分享
        showShareAction();
        setActionImageClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                PostShareHelper.sharePost(getActivity(), postState.getPost(), tracker);
            }
        });

        // 设置转发
        if (postState.hasSampleList() || postState.hasRecommendations()) {
            setActionTextVisibility(View.VISIBLE);
            setActionText("推荐");
            setActionTextClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View view) {
                    boolean logon = AccountManager.getInstance().checkLoggedIn();
                    if (logon) {
                        // Without a loaded course the tap does nothing here, unlike the bottom
                        // bar, which posts a Remark.
                        if(postState.isCourseLoaded()){
                            ForwardPostFragment.newInstance(
                                    postState.getCourseId(),
                                    postState.getPostId()
                            ).postEventWithoutContext();
                        }
                    }
                }
            });
        } else {
            setActionTextVisibility(View.GONE);
        }
    }
    /**
     * Passes course, author and post ids and titles to the tracker. A null course skips all of it,
     * including the post. A missing author skips only the author.
     */
    private void bindPostInfo(Course course, CourseTopic post) {
        if (null == course){
            return;
        }
        tracker.setCourse(course.getId(), course.getTitle());
        com.veltadex.api.course.model.Account nodeCreator = course.getAuthor();
        if (null != nodeCreator) {
            tracker.setAuthor(nodeCreator.getId(), nodeCreator.getNickname());
        }
        tracker.setPost(post.getId(), post.getTitle());
    }

    /**
     * Layout inflated for this fragment.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coursera_post_detail;
    }

    /**
     * Placeholder item layout shown while loading.
     */
    @Override
    protected int getShimmerItemLayoutId() {
        return R.layout.loading_hint_context_default;
    }

}
