/*
 * Shows one column post with its liking list and paged replies in a swipe-refresh list, and lets
 * the reader like, reply, repost, share and grant or remove assistant roles. A refresh runs
 * reloadAll, which fetches the post, then the column with its coupons, then membership, likings
 * and the first reply page in parallel. It writes each loaded part into the shared ColumnPostState
 * that the adapter, the bottom bars and the event handlers all read. Bus events matched by
 * identity hash, post id or column id trigger either a full refresh or a redraw of one visible
 * item. The state and the reply page counter are saved as JSON and rebuilt in onRestoreState, and
 * initView reads the state created there.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.network.ApiClient;
import com.veltadex.api.network.model.Comment;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.Liking;
import com.veltadex.api.network.service.PostReplyService;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.client.RetrofitClient;
import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.AccountRole;
import com.veltadex.a.o.model.EmptyResponse;
import com.veltadex.a.o.model.ForumTopic;
import com.veltadex.a.o.model.Membership;
import com.veltadex.a.o.model.OkResult;
import com.veltadex.a.o.model.TargetRef;
import com.veltadex.client.api.ColumnAccountApi;
import com.veltadex.client.api.ColumnAssistantApi;
import com.veltadex.client.api.LikingApi;
import com.veltadex.client.api.PostApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.QuadResult;
import com.veltadex.fanta.common.model.SevenResult;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.style.TapDebounce;
import com.veltadex.fanta.common.view.customview.GKWebView;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.common.view.dialogfragment.FontSizeSettingsDialogFragment;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.controller.helper.ColumnAccessHelper;
import com.veltadex.fanta.feature.column.controller.helper.ColumnBottomBarHelper;
import com.veltadex.fanta.feature.column.controller.helper.SubscribeColumnBottomBarHelper;
import com.veltadex.fanta.feature.column.controller.share.ColumnShareHelper2;
import com.veltadex.fanta.feature.column.controller.util.SafeAccessors;
import com.veltadex.fanta.feature.column.model.ColumnCouponInfo;
import com.veltadex.fanta.feature.column.model.ColumnEventConverter;
import com.veltadex.fanta.feature.column.model.loader.ColumnCouponLoader;
import com.veltadex.fanta.feature.column.model.state.ColumnPostState;
import com.veltadex.fanta.feature.column.model.event.ColumnDetail;
import com.veltadex.fanta.feature.column.model.event.Exercise;
import com.veltadex.fanta.feature.column.model.event.FlagTextEvent;
import com.veltadex.fanta.feature.column.model.event.MessageEvent;
import com.veltadex.fanta.feature.column.model.event.PageTitleEvent;
import com.veltadex.fanta.feature.column.model.event.PageViewEvent;
import com.veltadex.fanta.feature.column.model.event.ReplyLikeEvent;
import com.veltadex.fanta.feature.column.model.event.ReplyTargetInfo;
import com.veltadex.fanta.feature.column.model.event.TextEvent;
import com.veltadex.fanta.feature.column.model.event.TitleEvent;
import com.veltadex.fanta.feature.column.view.ColumnCommentCreatorDispatcher;
import com.veltadex.fanta.feature.column.view.adapter.ColumnLessonAdapter;
import com.veltadex.fanta.feature.column.view.dialogfragment.ColumnConfirmAssistantDialogFragment;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnPostLikingViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnPostViewHolder;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.CatchThrowableAdapter;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.CountEvent;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.common.view.util.WebTextZoom;
import com.veltadex.fanta.feature.main.event.BannerEvent;
import com.veltadex.fanta.feature.pay.model.event.Signature;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * 专栏的帖子页
 */
public final class ColumnPostDetailFragment extends FDSwipeRefreshListFragment
        implements View.OnClickListener, ColumnBottomBarHelper.BottomBarListener, Cancelable {

    /**
     * Name of the page that opened this one. When it equals PublishColumnPostFragment's simple
     * name, both back paths pop two back-stack entries instead of one.
     */
    private String from;
    /**
     * Post id taken from the arguments and used by every request. It is distinct from getPostId(),
     * which reads the id of the loaded post from dataHelper and returns an empty string until that
     * post has arrived.
     */
    private String postId;

    // true only when every part of the last refresh succeeded
    private boolean dataReady = false;
    /**
     * Per-request outcome flags for the last refresh. They are read together only in
     * reloadAll's subscriber.
     */
    private boolean postLoaded = false;
    /**
     * Set only by the column-with-coupons load, which runs only when the loaded post carries a
     * non-empty column id.
     */
    private boolean detailLoaded = false;
    /**
     * Set by requestColumnState. It becomes true even when no membership is fetched, because a
     * closed subscription still emits a null value.
     */
    private boolean stateLoaded = false;
    /**
     * Set by requestPostList when the first page of likings arrives or fails.
     */
    private boolean postListLoaded = false;
    /**
     * Set by requestReplies only for refresh requests, so load-more pages never change it.
     */
    private boolean repliesLoaded = false;

    /**
     * Shared model for the post, course, coupons, own membership, likings, comments and sort type.
     * The adapter receives this same object in newAdapter. releaseResources sets it to null, which
     * is why the asynchronous callbacks check it before use.
     */
    private ColumnPostState dataHelper;
    /**
     * Reply paging cursor. nextPage picks the page number when a request is built, and updatePage
     * advances it from the returned list.
     */
    private PageCounter<Comment> pagerHelper;
    /**
     * Binds the course together with the coupon list and the coupon-claim flag.
     */
    private SubscribeColumnBottomBarHelper postHelper;
    /**
     * Shows the post's praise state and the share entry, and reports taps back through the
     * BottomBarListener methods below.
     */
    private ColumnBottomBarHelper bottomBarHelper;

    /**
     * Created once in newAdapter and passed to every adapter. onResume and onPause forward to it,
     * and onDestroy tears it down.
     */
    private GKWebView webView;

    /**
     * Both image buttons are looked up in initView and released in clearRootView.
     */
    private ImageView backButton2;
    private ImageView fontSizeButton;

    /**
     * Delegates to newAdapter so that each adapter receives the same WebView instance.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * Short form with no source page and no tracking tag; both are passed on as null.
     */
    public static ColumnPostDetailFragment newInstance(String postId) {
        return newInstance(null, postId, null);
    }

    /**
     * Starts from the bundle that SensorsBundles builds from the tag, then adds the source page
     * and post id under the keys onRestoreState reads back.
     */
    public static ColumnPostDetailFragment newInstance(String from, String postId, String tag) {
        Bundle bundle = SensorsBundles.build(tag);
        bundle.putString("from", from);
        bundle.putString("post_id", postId);
        ColumnPostDetailFragment pd = new ColumnPostDetailFragment();
        pd.setArguments(bundle);
        return pd;
    }

    /**
     * Rebuilds the fields from the arguments and any saved state. The load mode starts as
     * "refresh", with no load-more, until requestReplies sees a non-empty first page. Missing
     * arguments give an empty post id, and onRefreshStart then stops loading without sending any
     * request.
     */
    @Override
    protected void onRestoreState(@Nullable Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        setLoadMode("refresh");
        Bundle bundle = getArguments();

        if (bundle != null) {
            this.postId = bundle.getString("post_id");
            this.from = bundle.getString("from");
        } else {
            this.postId = "";
            this.from = "";
        }

        // These keys must match the ones written in onSaveState. A missing mode falls back to
        // "refresh".
        if (savedInstanceState != null) {
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));

            // Each helper is restored on its own, so a failed parse of one does not discard the
            // other. Gson returns null for a null string, and the finally blocks replace a null or
            // unparseable result with a fresh instance. dataHelper and pagerHelper are therefore
            // never null after this method.
            Gson gson = new Gson();
            try {
                this.dataHelper = gson.fromJson(
                        savedInstanceState.getString("data-helper"),
                        new TypeToken<ColumnPostState>() {
                        }.getType()
                );
            } catch (Exception ignored) {

            } finally {
                if (this.dataHelper == null) {
                    this.dataHelper = new ColumnPostState();
                }
            }
            try {
                this.pagerHelper = gson.fromJson(
                        savedInstanceState.getString("pager-helper"),
                        new TypeToken<PageCounter<Comment>>() {
                        }.getType()
                );
            } catch (Exception ignored) {

            } finally {
                if (this.pagerHelper == null) {
                    this.pagerHelper = new PageCounter<Comment>();
                }
            }
        } else {
            // First creation: start with empty state and a fresh page counter.
            this.dataHelper = new ColumnPostState();
            this.pagerHelper = new PageCounter<Comment>();
        }

    }

    /**
     * Sets up the toolbar, the font-size button, the web view zoom and the two bottom bars. The
     * action text is first made visible and then passed through updateActionVisibility, which
     * hides it unless the course is closed or locked.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("帖子详情");
        setRecyclerBackgroundResource(R.color.color_white);

        backButton2 = (ImageView) findView(R.id.image_view_back);
        setActionTextVisibility(View.VISIBLE);
        fontSizeButton = (ImageView) findView(R.id.image_view_font_size_settings);
        backButton2.setOnClickListener(this);
        setActionText("推荐");
        setActionTextClickListener(this);
        updateActionVisibility();
        showShareAction();

        setActionImageClickListener(this);

        fontSizeButton.setVisibility(View.VISIBLE);
        fontSizeButton.setOnClickListener(this);
        // Reports that the font-size button was shown, using this page's tracker.
        ExposureEvents.trackView(fontSizeButton, tracker);

        // Applies the stored text zoom to the shared web view. CountEvent updates the zoom later.
        WebTextZoom.applyTextZoom(webView);

        // Both helpers find their views inside rootView, so they can only be built once the layout
        // exists.
        postHelper = new SubscribeColumnBottomBarHelper(rootView, tracker);
        bottomBarHelper = new ColumnBottomBarHelper(rootView, tracker);
        // The share entry gets its label and icon here, and this fragment receives the support,
        // comment and share taps.
        bottomBarHelper.setShareInfo("分享", R.drawable.share_tabbar).setListener(this);

        // After a restore, the state may already hold the course and the post, so the bars are
        // bound at once. On first creation both are null, and binding waits for reloadAll's
        // subscriber.
        Course detail = dataHelper.getCourse();
        ForumTopic post = dataHelper.getColumnDetail();
        if (detail != null && post != null) {
            postHelper.bind(detail, dataHelper.getUserCouponList(), dataHelper.getEnableGettingCoupon());
            bottomBarHelper.bindPraiseState(detail, BooleanUtils.valueOrFalse(post.getLiked()));
        }
    }

    /**
     * Inflating only when the field is null keeps a single WebView across adapter recreations. The
     * adapter also gets the identity hash, the shared state and the tracker.
     */
    protected ColumnLessonAdapter newAdapter() {
        if (webView == null) {
            webView = (GKWebView) ViewInflater.inflate(R.layout.item_column_content_webview_layout, recyclerView, false);
        }
        return new ColumnLessonAdapter(getIdentityHash(), this.dataHelper, tracker, webView);
    }

    /**
     * Registers every bus listener for this page. Each one is bound to the lifecycle, added with
     * addSubscription, and ignores errors. Listeners keyed by identity hash react only to events
     * carrying this fragment's own number, so several open post pages do not act on each other's
     * events.
     */
    @Override
    protected void initData() {
        super.initData();
        // Sort tab changed: reload the first reply page only when the new sort type differs from
        // the stored one. Re-selecting the current tab therefore sends no request.
        addSubscription(bindLifecycle(RxBus.toObservable(PageTitleEvent.class))
                .filter(new Func1<PageTitleEvent, Boolean>() {
                    @Override
                    public Boolean call(PageTitleEvent event) {
                        return event.getNumber() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<PageTitleEvent>() {
                    @Override
                    public void call(PageTitleEvent pageTitleEvent) {
                        if (dataHelper == null) {
                            return;
                        }
                        String s = pageTitleEvent.getTitle();
                        if (!dataHelper.getSortType().equals(s)) {
                            dataHelper.setSortType(s);
                            loadReplies(true);
                        }
                    }
                }, new IgnoreThrowableAction()));
        // A TextEvent whose text equals this post's id triggers a full refresh. getPostId() is
        // empty until the post has loaded, so before that only an empty text matches.
        addSubscription(bindLifecycle(RxBus.toObservable(TextEvent.class))
                        .filter(new Func1<TextEvent, Boolean>() {
                            @Override
                            public Boolean call(TextEvent pageTitleEvent) {
                                return getPostId().equals(pageTitleEvent.getText());
                            }
                        })
                        .subscribe(new Action1<TextEvent>() {
                            @Override
                            public void call(TextEvent pageTitleEvent) {
                                refresh();
                            }
                        }, new IgnoreThrowableAction())
        );
        // isEnabled reports that the reply is currently liked, so true sends an unlike and false
        // sends a like. The access check runs first, and a failed check sends nothing.
        addSubscription(bindLifecycle(RxBus.toObservable(Exercise.class))
                .filter(new Func1<Exercise, Boolean>() {
                    @Override
                    public Boolean call(Exercise event) {
                        return getIdentityHash() == event.getCount();
                    }
                })
                .subscribe(new Action1<Exercise>() {
                    @Override
                    public void call(Exercise event) {
                        if (dataHelper == null) {
                            return;
                        }
                        if (!ColumnAccessHelper.checkAccess(ColumnPostDetailFragment.this, dataHelper.getCourse(), dataHelper.getAccountSelf())) {
                            return;
                        }
                        if (event.isEnabled()) {
                            unlikeReply(event.getReplyId());
                        } else {
                            likeReply(event.getReplyId());
                        }
                    }
                }, new IgnoreThrowableAction()));
        // Opens the reply editor aimed at one reply. It passes that reply's id, author name and
        // content, plus the coupon flag, after the access check.
        addSubscription(bindLifecycle(RxBus.toObservable(ReplyTargetInfo.class))
                .filter(new Func1<ReplyTargetInfo, Boolean>() {
                    @Override
                    public Boolean call(ReplyTargetInfo event) {
                        return getIdentityHash() == event.getFrom();
                    }
                })
                .subscribe(new Action1<ReplyTargetInfo>() {
                    @Override
                    public void call(ReplyTargetInfo event) {
                        if (dataHelper == null) {
                            return;
                        }
                        if (!ColumnAccessHelper.checkAccess(ColumnPostDetailFragment.this, dataHelper.getCourse(), dataHelper.getAccountSelf())) {
                            return;
                        }
                        ColumnCommentCreatorDispatcher.openCreator("type-post", postId, event.getTargetId(), event.getTargetAccountName(), event.getTargetContent(), null, dataHelper.isCouponEnabled());
                    }
                }, new IgnoreThrowableAction()));
        // A reply's like state changed somewhere else. The local copy is updated, and the visible
        // row is rebound only when updateLikeStatus returns a comment.
        addSubscription(bindLifecycle(RxBus.toObservable(ReplyLikeEvent.class))
                .filter(new Func1<ReplyLikeEvent, Boolean>() {
                    @Override
                    public Boolean call(ReplyLikeEvent event) {
                        return getPostId().equals(event.getPostId());
                    }
                })
                .subscribe(new CatchThrowableAdapter<ReplyLikeEvent>() {
                    @Override
                    public void doOnNext(ReplyLikeEvent event) {
                        if (dataHelper == null) {
                            return;
                        }
                        Comment after = dataHelper.updateLikeStatus(event.getReplyId(), event.isLiked());
                        if (after != null) {
                            refreshReplyItem("view_reply_support", after);
                        }
                    }
                }, new IgnoreThrowableAction()));
        // Login changes what the user may see, so the whole page reloads.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent event) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        // Any banner event triggers a full reload.
        addSubscription(bindLifecycle(RxBus.toObservable(BannerEvent.class))
                .subscribe(new CatchThrowableAdapter<BannerEvent>() {
                    @Override
                    public void doOnNext(BannerEvent bannerEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));

        // Signature, MessageEvent and FlagTextEvent are all matched against the column id.
        // getColumnId() is empty until the course has loaded. A match triggers a full refresh.
        addSubscription(bindLifecycle(RxBus.toObservable(Signature.class))
                .filter(new Func1<Signature, Boolean>() {
                    @Override
                    public Boolean call(Signature signature) {
                        return getColumnId().equals(signature.getSign());
                    }
                })
                .subscribe(new CatchThrowableAdapter<Signature>() {
                    @Override
                    public void doOnNext(Signature signature) {
                        refresh();
                    }

                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(MessageEvent.class))
                .filter(new Func1<MessageEvent, Boolean>() {
                    @Override
                    public Boolean call(MessageEvent event) {
                        return getColumnId().equals(event.getMessage());
                    }
                })
                .subscribe(new CatchThrowableAdapter<MessageEvent>() {
                    @Override
                    public void doOnNext(MessageEvent event) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(FlagTextEvent.class))
                .filter(new Func1<FlagTextEvent, Boolean>() {
                    @Override
                    public Boolean call(FlagTextEvent event) {
                        return getColumnId().equals(event.getText());
                    }
                })
                .subscribe(new Action1<FlagTextEvent>() {
                    @Override
                    public void call(FlagTextEvent flagTextEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));

        // A new secondary reply on this post. The event is turned into a Liking request and added
        // to the matching comment. If addComment returns that comment, only the visible row's
        // secondary-reply section is rebound.
        addSubscription(bindLifecycle(RxBus.toObservable(ColumnDetail.class))
                .filter(new Func1<ColumnDetail, Boolean>() {
                    @Override
                    public Boolean call(ColumnDetail detail) {
                        return getPostId().equals(detail.getSubject());
                    }
                })
                .subscribe(new Action1<ColumnDetail>() {
                    @Override
                    public void call(ColumnDetail detail) {
                        if (dataHelper == null) {
                            return;
                        }
                        Liking request = ColumnEventConverter.buildColumnRequest(detail);
                        if (request != null) {
                            Comment comment = dataHelper.addComment(detail.getContent(), request);
                            if (comment != null) {
                                refreshReplyItem("view_secondary_replies", comment);
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        // Shows the set-or-cancel assistant popup anchored at the view carried by the event, for
        // the account named in it.
        addSubscription(bindLifecycle(RxBus.toObservable(PageViewEvent.class))
                .filter(new Func1<PageViewEvent, Boolean>() {
                    @Override
                    public Boolean call(PageViewEvent pageViewEvent) {
                        return getIdentityHash() == pageViewEvent.getPageId();
                    }
                })
                .subscribe(new Action1<PageViewEvent>() {
                    @Override
                    public void call(PageViewEvent pageViewEvent) {
                        showAssistantPopup(pageViewEvent.getTargetAccountName(), pageViewEvent.getTargetAccountId(), pageViewEvent.isAssistant(), pageViewEvent.getBottomView());
                    }
                }, new IgnoreThrowableAction()));
        // Font-size change: applies the new zoom level to the web view. This listener has no
        // filter, so every open instance follows it.
        addSubscription(bindLifecycle(RxBus.toObservable(CountEvent.class)).subscribe(new Action1<CountEvent>() {
            @Override
            public void call(CountEvent countEvent) {
                WebTextZoom.applyTextZoom(webView, countEvent.getCount());
            }
        }, new IgnoreThrowableAction()));
    }


    /**
     * Resumes the web view. If the last refresh did not fully succeed, a refresh is scheduled. The
     * zero-delay timer defers the call out of onResume and lets bindLifecycle cancel it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    refresh();
                                }
                            }, new IgnoreThrowableAction())
            );
        }
    }

    /**
     * Redraws the whole list. The guard covers callbacks that arrive after the view or the adapter
     * are gone.
     */
    private void refreshLessonAdapter() {
        if (recyclerView != null && adapter != null) {
            ((ColumnLessonAdapter) adapter).refresh();
        }
    }

    /**
     * An empty post id cannot be requested, so the spinner is simply stopped.
     */
    @Override
    protected void onRefreshStart() {
        if (!TextUtils.isEmpty(postId)) {
            reloadAll();
        } else {
            stopLoading();
        }
    }

    /**
     * Load-more fetches the next reply page without touching the loaded flags.
     */
    @Override
    protected void onLoadMoreStart() {
        loadReplies(false);
    }

    /**
     * Used for sort changes (isRefresh true) and for load-more (false). requestReplies reads the
     * page number and sort order when it is called, so the pager and the sort type must already be
     * up to date.
     */
    private void loadReplies(final boolean isRefresh) {
        addSubscription(
                bindLifecycle(requestReplies(isRefresh))
                        .doOnNext(new Action1<List<Comment>>() {
                            // The loading indicator is started on emission and stopped by
                            // doOnTerminate on both completion and error.
                            @Override
                            public void call(List<Comment> comments) {
                                startLoading();
                            }
                        })
                        .doOnTerminate(new Action0() {
                            @Override
                            public void call() {
                                stopLoading();
                            }
                        })
                        .subscribe(new Action1<List<Comment>>() {
                            @Override
                            public void call(List<Comment> comments) {
                                if (dataHelper == null) {
                                    return;
                                }
                                // A refresh replaces the comments. A load-more that returns an
                                // empty list shows a "no more" toast. A non-empty page redraws
                                // only when appendComments reports a change.
                                if (isRefresh) {
                                    dataHelper.setCommentList(comments);
                                    refreshLessonAdapter();
                                } else if (ListUtils.isEmpty(comments)) {
                                    showShortToast("没有更多了");
                                } else if (dataHelper.appendComments(comments)) {
                                    refreshLessonAdapter();
                                }
                            }
                        }, new ToastHttpErrorHandler(ColumnPostDetailFragment.this)));
    }

    /**
     * Runs in three stages. First the post. Then, if the post has a column id, the column with its
     * coupons. Then membership, likings and the first reply page, zipped together. Each request
     * records its own outcome in a flag, and the subscriber copies into dataHelper only the parts
     * whose flag is true.
     */
    private void reloadAll() {
        addSubscription(
                bindLifecycle(
                        requestPost()
                                .flatMap(new Func1<ForumTopic, Observable<QuadResult<ForumTopic, Course, List<UserCoupon>, Boolean>>>() {
                                    @Override
                                    public Observable<QuadResult<ForumTopic, Course, List<UserCoupon>, Boolean>> call(final ForumTopic forumTopic) {
                                        // Without a column id there is no course to load, so the
                                        // chain moves on with null course, coupon and flag fields.
                                        String columnId = SafeAccessors.getColumnIdSafely(forumTopic);
                                        if (!TextUtils.isEmpty(columnId)) {
                                            return ColumnCouponLoader.loadColumnWithCoupons(columnId)
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .doOnNext(new Action1<ColumnCouponInfo>() {
                                                        @Override
                                                        public void call(ColumnCouponInfo columnCouponInfo) {
                                                            // These flags are written on the main thread,
                                                            // because observeOn above moves delivery there
                                                            // before the doOnNext runs.
                                                            detailLoaded = true;
                                                        }
                                                    })
                                                    .doOnError(new Action1<Throwable>() {
                                                        @Override
                                                        public void call(Throwable throwable) {
                                                            detailLoaded = false;
                                                        }
                                                    })
                                                    .map(new Func1<ColumnCouponInfo, QuadResult<ForumTopic, Course, List<UserCoupon>, Boolean>>() {
                                                        @Override
                                                        public QuadResult<ForumTopic, Course, List<UserCoupon>, Boolean> call(ColumnCouponInfo columnCouponInfo) {
                                                            // Bundles the post with the course, the coupon list
                                                            // and the coupon-claim flag for the next stage.
                                                            return new QuadResult<>(
                                                                    forumTopic,
                                                                    columnCouponInfo.getCourse(),
                                                                    columnCouponInfo.getCouponList(),
                                                                    columnCouponInfo.getEnableGettingCoupon());
                                                        }
                                                    });
                                        }
                                        return Observable.just(new QuadResult<>(forumTopic, null, null, null));
                                    }
                                })
                                .flatMap(new Func1<QuadResult<ForumTopic, Course, List<UserCoupon>, Boolean>, Observable<SevenResult<ForumTopic, Course, List<UserCoupon>, Boolean, Membership, List<Account>, List<Comment>>>>() {
                                    @Override
                                    public Observable<SevenResult<ForumTopic, Course, List<UserCoupon>, Boolean, Membership, List<Account>, List<Comment>>> call(final QuadResult<ForumTopic, Course, List<UserCoupon>, Boolean> quad) {
                                        // The column id is checked again on the post carried in
                                        // the quad. With no id, or after the state has been
                                        // released, the result is padded with nulls and none of
                                        // the three requests is sent.
                                        String columnId = SafeAccessors.getColumnIdSafely(quad.getFirst());
                                        if (TextUtils.isEmpty(columnId)) {
                                            return Observable.just(new SevenResult<>(quad.getFirst(), quad.getSecond(), quad.getThird(), quad.getFourth(), null, null, null));
                                        }
                                        if (dataHelper == null) {
                                            return Observable.just(new SevenResult<>(quad.getFirst(), quad.getSecond(), quad.getThird(), quad.getFourth(), null, null, null));
                                        }
                                        // zip waits for one value from each source and fails as
                                        // soon as any of them fails, so the subscriber only runs
                                        // when all three emitted. requestColumnState gets the
                                        // course loaded in the previous stage.
                                        return Observable.zip(requestColumnState(quad.getSecond()), requestPostList(), requestReplies(true), new Func3<Membership, List<Account>, List<Comment>, SevenResult<ForumTopic, Course, List<UserCoupon>, Boolean, Membership, List<Account>, List<Comment>>>() {
                                            @Override
                                            public SevenResult<ForumTopic, Course, List<UserCoupon>, Boolean, Membership, List<Account>, List<Comment>> call(Membership membership, List<Account> accounts, List<Comment> comments) {
                                                return new SevenResult<>(quad.getFirst(), quad.getSecond(), quad.getThird(), quad.getFourth(), membership, accounts, comments);
                                            }
                                        });
                                    }
                                })
                ).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Marks the refresh as failed so the next onResume retries. The error
                        // itself is shown by ToastHttpErrorHandler.
                        setRequestSuccess(false);
                    }
                }).doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Stops the spinner whether the chain completed or failed.
                        stopLoading();
                    }
                }).subscribe(new Action1<SevenResult<ForumTopic, Course, List<UserCoupon>, Boolean, Membership, List<Account>, List<Comment>>>() {
                    @Override
                    public void call(SevenResult<ForumTopic, Course, List<UserCoupon>, Boolean, Membership, List<Account>, List<Comment>> quad) {
                        // Example: post, column, membership, likings and replies all emitted, so
                        // all five flags are true. dataReady is then true and onResume will not
                        // retry.
                        dataReady = (postLoaded && detailLoaded && stateLoaded && postListLoaded && repliesLoaded);
                        setRequestSuccess(dataReady);
                        if (dataHelper == null) {
                            return;
                        }
                        // Each part is written only when its flag is set. A part whose flag is
                        // false keeps its previous content in dataHelper.
                        if (postLoaded) {
                            dataHelper.setColumnDetail(quad.getFirst());
                        }
                        if (detailLoaded) {
                            dataHelper.setCourse(quad.getSecond());
                            dataHelper.setUserCouponList(quad.getThird());
                            // The coupon flag is unboxed here. Course, coupons and the action text
                            // are updated together from the same column load.
                            dataHelper.setEnableGettingCoupon(quad.getFourth().booleanValue());
                            updateActionVisibility();
                        }
                        if (stateLoaded) {
                            dataHelper.setAccountSelf(quad.getFifth());
                        }
                        if (postListLoaded) {
                            dataHelper.setLikingList(quad.getSixth());
                        }
                        if (repliesLoaded) {
                            dataHelper.setCommentList(quad.getSeventh());
                        }
                        // If anything new was stored, the page view is tracked and the list,
                        // praise bar and coupon bar are redrawn from dataHelper.
                        if (postLoaded || detailLoaded || stateLoaded || postListLoaded || repliesLoaded) {
                            trackPageView(dataHelper.getColumnDetail(), dataHelper.getCourse());
                            refreshLessonAdapter();
                            refreshShareBar();
                            if (postHelper != null) {
                                postHelper.bind(dataHelper.getCourse(), dataHelper.getUserCouponList(), dataHelper.getEnableGettingCoupon());
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * The repost action text is shown only while the course is closed or locked, as reported by
     * SafeAccessors.
     */
    private void updateActionVisibility() {
        Course detail = dataHelper.getCourse();
        if (SafeAccessors.isClosedSafely(detail) || SafeAccessors.isLockedSafely(detail)) {
            setActionTextVisibility(View.VISIBLE);
        } else {
            setActionTextVisibility(View.GONE);
        }
    }

    /**
     * Fetches the post on the io scheduler and delivers it on the main thread, where postLoaded is
     * updated.
     */
    private Observable<ForumTopic> requestPost() {
        return RetrofitClient.getInstance().create(PostApi.class)
                .getPost(null, postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<ForumTopic>() {
                    @Override
                    public void call(ForumTopic forumTopic) {
                        postLoaded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        postLoaded = false;
                    }
                });
    }

    /**
     * Own membership is requested only while the subscription is open. Otherwise a single null is
     * emitted, so the zip in reloadAll still receives a value and stateLoaded becomes true.
     */
    private Observable<Membership> requestColumnState(Course detail) {
        Observable<Membership> ob;
        if (ColumnAccessHelper.isSubscriptionOpen(detail)) {
            ob = RetrofitClient.getInstance().create(ColumnAccountApi.class)
                    .getSelfAccount(null, detail.getId()).subscribeOn(Schedulers.io());
        } else {
            ob = Observable.just(null);
        }
        return ob
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Membership>() {
                    @Override
                    public void call(Membership account) {
                        stateLoaded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        stateLoaded = false;
                    }
                });
    }

    /**
     * Fetches the first page of likings for this post: type "post", offset 0, 20 entries.
     */
    private Observable<List<Account>> requestPostList() {
        return RetrofitClient.getInstance().create(LikingApi.class)
                .listLikings(null, "post", postId, null, null, 0, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<Account>>() {
                    @Override
                    public void call(List<Account> accounts) {
                        postListLoaded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        postListLoaded = false;
                    }
                });
    }

    /**
     * Builds a reply page request. The page number comes from pagerHelper.nextPage(isRefresh) when
     * the request is built, not when it is subscribed. The sort order comes from getSortOrder,
     * which falls back to "asc" when the state is gone.
     */
    private Observable<List<Comment>> requestReplies(final boolean isRefresh) {
        return ApiClient.getInstance().create(PostReplyService.class)
                .listPostReplies(null, postId, getSortOrder(), pagerHelper.nextPage(isRefresh), pagerHelper.getPageSize(), null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<Comment>>() {
                    @Override
                    public void call(List<Comment> list) {
                        // The pager is updated first. A refresh then sets the load mode: a
                        // non-empty first page allows "both" refresh and load-more, while an empty
                        // one allows "refresh" only. Load-more pages leave the mode alone.
                        pagerHelper.updatePage(isRefresh, list);
                        if (isRefresh) {
                            if (!ListUtils.isEmpty(list)) {
                                setLoadMode("both");
                            } else {
                                setLoadMode("refresh");
                            }
                        }
                    }
                })
                .doOnNext(new Action1<List<Comment>>() {
                    @Override
                    public void call(List<Comment> list) {
                        // Only refreshes feed reloadAll's flag set, so a later load-more cannot
                        // change the outcome of the last refresh.
                        if (isRefresh) {
                            repliesLoaded = true;
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (isRefresh) {
                            repliesLoaded = false;
                        }
                    }
                });
    }

    /**
     * The target type strings "post" and "reply" are sent to the API, and addLike and removeLike
     * also use them to choose which local update to make.
     */
    private void likePost() {
        addLike(getPostId(), "post");
    }

    private void unlikePost() {
        removeLike(getPostId(), "post");
    }

    /**
     * Likes one reply by its id.
     */
    private void likeReply(String s) {
        addLike(s, "reply");
    }

    private void unlikeReply(String s) {
        removeLike(s, "reply");
    }

    /**
     * Sends a new liking. On success, a reply gets its like state set to true locally and its
     * visible row rebound. The post instead goes through refreshPostHeader, which needs the post
     * to be loaded.
     */
    private void addLike(final String targetId, final String targetType) {
        TargetRef targetRef = new TargetRef();
        targetRef.setTargetType(targetType);
        targetRef.setTargetId(targetId);
        addSubscription(bindLifecycle(
                RetrofitClient.getInstance().create(LikingApi.class)
                        .createLiking(null, targetRef))
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<OkResult>() {
                    @Override
                    public void call(OkResult okResult) {
                        if (dataHelper == null) {
                            return;
                        }
                        if ("reply".equals(targetType)) {
                            Comment after = dataHelper.updateLikeStatus(targetId, true);
                            if (after != null) {
                                refreshReplyItem("view_reply_support", after);
                            }
                        } else if ("post".equals(targetType)) {
                            if (dataHelper.getColumnDetail() != null) {
                                refreshPostHeader(true);
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(getContext())));
    }

    /**
     * Deletes the liking identified by type and id, then mirrors addLike with liked set to false.
     */
    private void removeLike(final String targetId, final String targetType) {
        addSubscription(bindLifecycle(
                RetrofitClient.getInstance().create(LikingApi.class)
                        .deleteLiking(null, targetType, targetId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmptyResponse>() {
                    @Override
                    public void call(EmptyResponse emptyResponse) {
                        if (dataHelper == null) {
                            return;
                        }
                        if ("reply".equals(targetType)) {
                            Comment after = dataHelper.updateLikeStatus(targetId, false);
                            if (after != null) {
                                refreshReplyItem("view_reply_support", after);
                            }
                        } else if ("post".equals(targetType)) {
                            if (dataHelper.getColumnDetail() != null) {
                                refreshPostHeader(false);
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(getContext())));
    }

    /**
     * Stores the new like state, then picks the redraw using the liking count read afterwards.
     * Example: liked with a count of 1 means a full adapter refresh. Not liked with a count of 5
     * rebinds only the liking row. A count of 0 means a full refresh. The praise bar is updated in
     * every case.
     */
    private void refreshPostHeader(boolean liked) {
        dataHelper.updateLikeState(liked);
        int likings = IntUtils.valueOrZero(dataHelper.getColumnDetail().getLikingsCount());
        boolean update;
        if (liked && likings == 1) {
            update = true;
        } else if (likings > 0) {
            update = false;
        } else {
            update = true;
        }
        if (update) {
            refreshLessonAdapter();
        } else {
            refreshPostHeaderItem();
        }
        refreshShareBar();
    }

    /**
     * Walks the visible positions and rebinds the first ColumnPostLikingViewHolder it finds. The
     * bind is skipped when the course, the post or a non-empty liking list is missing, but the
     * walk still stops at that holder.
     */
    private void refreshPostHeaderItem() {
        if (recyclerView != null && adapter != null && (recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int start = layoutManager.findFirstVisibleItemPosition();
            int end = layoutManager.findLastVisibleItemPosition();
            for (int i = start; i <= end; i++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder instanceof ColumnPostLikingViewHolder) {
                    if (dataHelper.getCourse() != null && dataHelper.getColumnDetail() != null && !ListUtils.isEmpty(dataHelper.getLikingList())) {
                        ((ColumnPostLikingViewHolder) holder).bind(dataHelper.getCourse(), dataHelper.getColumnDetail(), dataHelper.getLikingList());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Finds the visible ColumnPostViewHolder whose adapter item's getReplyText() equals the reply
     * id, and rebinds only one part. "view_reply_support" rebinds the like section and
     * "view_secondary_replies" rebinds the nested replies. Rows scrolled out of view are not
     * touched.
     */
    private void refreshReplyItem(String event, @NonNull Comment reply) {
        if (recyclerView != null && adapter != null && (recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int start = layoutManager.findFirstVisibleItemPosition();
            int end = layoutManager.findLastVisibleItemPosition();
            for (int i = start; i <= end; i++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder instanceof ColumnPostViewHolder) {
                    ColumnLessonAdapter.LessonItem item = ((ColumnLessonAdapter) adapter).getItem(i);
                    if (item != null && !TextUtils.isEmpty(reply.getId()) &&
                            reply.getId().equals(item.getReplyText())) {
                        if ("view_reply_support".equals(event)) {
                            ((ColumnPostViewHolder) holder).bindLiking(dataHelper.getCourse(), reply);
                        } else if ("view_secondary_replies".equals(event)) {
                            ((ColumnPostViewHolder) holder).bindReplies(reply);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * The page name depends on whether the course reports the user as subscribed. The subject uses
     * getPostId() and the post's title, and the column fields come through SafeAccessors, so null
     * inputs are tolerated. The share image's exposure is reported afterwards.
     */
    private void trackPageView(ForumTopic post, Course subscriptionDetail) {
        if (dataHelper.getCourse() != null &&
                BooleanUtils.valueOrFalse(dataHelper.getCourse().getIsSubscribed())) {
            tracker.setPageInfo("社区", "帖子浏览");
        } else {
            tracker.setPageInfo("社区", "帖子预览");
        }
        tracker.setSubject(getPostId(), SafeAccessors.getTitleSafely(post));
        tracker.setBelongTo(SafeAccessors.getColumnIdSafely(post), SafeAccessors.getKeySafely(subscriptionDetail));
        tracker.setColumnInfo(SafeAccessors.getCountSafely(subscriptionDetail), SafeAccessors.getNameSafely(subscriptionDetail));

        ExposureEvents.trackView(actionImageView, tracker);
    }

    /**
     * Rebinds the praise state from the post's liked flag, which counts as false when unset.
     * Nothing happens before the post has loaded.
     */
    private void refreshShareBar() {
        if (bottomBarHelper != null && dataHelper.getColumnDetail() != null) {
            bottomBarHelper.bindPraiseState(dataHelper.getCourse(), BooleanUtils.valueOrFalse(dataHelper.getColumnDetail().getLiked()));
        }
    }

    /**
     * Pauses the web view together with the fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Writes under the same keys that onRestoreState reads. Both helpers are stored as JSON
     * strings.
     */
    @Override
    protected void onSaveState(Bundle bundle) {
        super.onSaveState(bundle);
        Gson gson = new Gson();
        bundle.putString("mode", getLoadMode());
        bundle.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(getRequestSuccess()));
        bundle.putString("data-helper", gson.toJson(dataHelper));
        bundle.putString("pager-helper", gson.toJson(pagerHelper));
    }

    /**
     * Drops the view references to the two image buttons together with the root view.
     */
    @Override
    protected void clearRootView() {
        super.clearRootView();
        backButton2 = null;
        fontSizeButton = null;
    }

    /**
     * Order matters here. The web view is blanked, stopped and stripped of its clients, then
     * removed from rootView and destroyed. Any exception during removal or destruction is ignored,
     * and the field is always set to null afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            try {
                ((ViewGroup) rootView).removeView(webView);
                webView.destroy();
            } catch (Exception ignored) {
            } finally {
                webView = null;
            }
        }
    }

    /**
     * Clears the shared state and sets it to null. Later asynchronous callbacks see null and
     * return early.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();

        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }

    /**
     * Inflates a small popup whose label reads either as set or cancel for the course's assistant
     * role name, depending on popupFlag. A tap on the popup closes it and asks for confirmation
     * before any request is sent.
     */
    private void showAssistantPopup(final String targetAccountName, final int targetAccountId, final boolean popupFlag, View bottomView) {

        //加载弹出框的布局
        View popupView = getActivity()
                .getLayoutInflater()
                .inflate(R.layout.set_assistant_pop_layout, null);

        if (!popupFlag) {
            TextView text = (TextView) popupView
                    .findViewById(R.id.text_view_set_assistant);
            text.setText(String.format("设为%s", getRoleName()));
        } else {
            TextView text = (TextView) popupView
                    .findViewById(R.id.text_view_set_assistant);
            text.setText(String.format("取消%s", getRoleName()));
        }

        // Popup size is fixed at 420 by 120 pixels.
        final PopupWindow popupWindow = new PopupWindow(popupView, 420,
                120);

        popupWindow.setAnimationStyle(R.anim.push_right_in);
        // A transparent background drawable, together with focusable and outside-touchable, lets a
        // touch outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);


        // Shown below the anchor view, shifted 350 pixels left and 45 pixels up.
        popupWindow.showAsDropDown(bottomView,
                -350, -45);

        popupView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                popupWindow.dismiss();
                // popupFlag true means the account already holds the role, so the confirmation
                // leads to cancelAssistant. Otherwise it leads to setNoDataVisibility. The
                // negative button only closes the dialog.
                if (popupFlag) {
                    ColumnConfirmAssistantDialogFragment.newInstance(String.format(
                            Locale.getDefault(),
                            " 要把%s的%s权限取消吗？", targetAccountName, getRoleName()))
                            .setPositiveListener(new BaseConfirmDialogFragment.ActionListener() {
                                @Override
                                public void onAction(DialogFragment dialogFragment, Bundle bundle) {
                                    cancelAssistant(targetAccountId + "");
                                    dialogFragment.dismiss();
                                }
                            }).setNegativeListener(new BaseConfirmDialogFragment.ActionListener() {
                        @Override
                        public void onAction(DialogFragment dialogFragment, Bundle bundle) {
                            dialogFragment.dismiss();
                        }
                    }).showInFragment(ColumnPostDetailFragment.this);

                } else {
                    ColumnConfirmAssistantDialogFragment.newInstance(String.format(Locale.getDefault(),
                            " 确定要把%s设置为你的%s吗？", targetAccountName, getRoleName()))
                            .setPositiveListener(new BaseConfirmDialogFragment.ActionListener() {
                                @Override
                                public void onAction(DialogFragment dialogFragment, Bundle bundle) {
                                    setNoDataVisibility(targetAccountId);
                                    dialogFragment.dismiss();
                                }
                            }).setNegativeListener(new BaseConfirmDialogFragment.ActionListener() {
                        @Override
                        public void onAction(DialogFragment dialogFragment, Bundle bundle) {
                            dialogFragment.dismiss();
                        }
                    }).showInFragment(ColumnPostDetailFragment.this);
                }

            }
        });

    }


    /**
     * Sends an add-assistant request for the account with role "assistant" on this column. On
     * success the page refreshes and a TitleEvent with the column id is posted. Errors are
     * ignored.
     */
    private void setNoDataVisibility(final int accountId) {
        AccountRole accountRole = new AccountRole();
        accountRole.setRole("assistant");
        accountRole.setAccountId(accountId);
        RetrofitClient.getInstance().create(ColumnAssistantApi.class)
                .addAssistant(null, getColumnId(), accountRole)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OkResult>() {
                    @Override
                    public void call(OkResult okResult) {
                        ColumnPostDetailFragment.this.refresh();
                        RxBus.post(new TitleEvent(getColumnId()));
                    }
                }, new IgnoreThrowableAction());
    }

    /**
     * Removes the account's assistant role on this column. On success it refreshes and posts the
     * same TitleEvent as setNoDataVisibility. Errors are ignored.
     */
    private void cancelAssistant(final String accountId) {
        RetrofitClient.getInstance().create(ColumnAssistantApi.class)
                .removeAssistant(null, getColumnId(), accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmptyResponse>() {
                    @Override
                    public void call(EmptyResponse emptyResponse) {
                        ColumnPostDetailFragment.this.refresh();

                        RxBus.post(new TitleEvent(getColumnId()));
                    }

                }, new IgnoreThrowableAction());
    }

    /**
     * Toggles the post's like. It needs the post and the course to be loaded and the access check
     * to pass. An unset liked flag counts as not liked, so the first tap sends a like.
     */
    @Override
    public void onSupportClicked() {
        if (dataHelper == null ||
                dataHelper.getColumnDetail() == null ||
                dataHelper.getCourse() == null) {
            return;
        }
        if (!ColumnAccessHelper.checkAccess(ColumnPostDetailFragment.this, dataHelper.getCourse(), dataHelper.getAccountSelf())) {
            return;
        }
        if (BooleanUtils.valueOrFalse(dataHelper.getColumnDetail().getLiked())) {
            unlikePost();
        } else {
            likePost();
        }
    }

    /**
     * Opens the editor for a top-level comment on the post: no target reply, with the coupon flag
     * from the state. It has the same guards as onSupportClicked.
     */
    @Override
    public void onCommentClicked() {
        if (dataHelper == null ||
                dataHelper.getColumnDetail() == null ||
                dataHelper.getCourse() == null) {
            return;
        }
        if (!ColumnAccessHelper.checkAccess(ColumnPostDetailFragment.this, dataHelper.getCourse(), dataHelper.getAccountSelf())) {
            return;
        }
        ColumnCommentCreatorDispatcher.openCreator("type-post", getPostId(), null, null, null, null, dataHelper.isCouponEnabled());
    }

    /**
     * The bottom-bar share tap and the toolbar share image both go through shareDialog.
     */
    @Override
    public void onShareClicked() {
        shareDialog();

    }

    /**
     * Sharing needs both the column and the post. Before they load, the tap does nothing.
     */
    private void shareDialog() {
        Course column = dataHelper.getCourse();
        ForumTopic post = dataHelper.getColumnDetail();
        if (post != null && column != null) {
            ColumnShareHelper2.shareDiscuss(getActivity(), column, post, tracker);
        }
    }

    /**
     * The catch covers a released state. "asc" is then used as the reply sort order.
     */
    private String getSortOrder() {
        try {
            return dataHelper.getSortType();
        } catch (Exception ignored) {

        }
        return "asc";
    }

    /**
     * Id of the loaded post, or an empty string when the state or the post is missing. Bus filters
     * compare against this value.
     */
    private String getPostId() {
        try {
            return dataHelper.getColumnDetail().getId();
        } catch (Exception ignored) {

        }
        return "";
    }

    /**
     * Id of the loaded course, or an empty string when it is not available. Both the assistant
     * requests and the column-keyed bus filters use it.
     */
    private String getColumnId() {
        try {
            return dataHelper.getCourse().getId();
        } catch (Exception ignored) {

        }
        return "";
    }

    /**
     * The course's assistant role name, used in the popup and dialog texts. It is null when the
     * course is not available.
     */
    private String getRoleName() {
        try {
            return dataHelper.getCourse().getAssistantName();
        } catch (Exception ignored) {

        }
        return null;
    }


    /**
     * Hides the keyboard first. Returns true only after popping two entries for pages opened from
     * the publish screen. Otherwise it returns false and leaves back handling to the caller.
     */
    @Override
    public boolean onBackPressed() {
        KeyboardUtils.hideKeyboardFromWindow(getActivity());
        if (PublishColumnPostFragment.class.getSimpleName().equals(from)) {
            popBackStack(2);
            return true;
        }
        return false;
    }

    /**
     * Taps pass through TapDebounce first, so rapid repeated taps are dropped.
     */
    @Override
    public void onClick(View v) {
        if (!TapDebounce.shouldAllowTap()) {
            return;
        }
        switch (v.getId()) {
            case R.id.image_view_back: {
                KeyboardUtils.hideKeyboardFromWindow(getActivity());
                // Same rule as onBackPressed: opened from the publish page means two entries are
                // popped.
                if (PublishColumnPostFragment.class.getSimpleName().equals(from)) {
                    popBackStack(2);
                } else {
                    goBack();
                }
                break;
            }
            case R.id.image_view_font_size_settings: {
                // Posts the default font-size event. The CountEvent listener in initData applies
                // the resulting zoom.
                FontSizeSettingsDialogFragment.newInstance().postDefaultEvent();
                break;
            }
            // Opens the repost editor for the id that SafeAccessors reads from the post, after the
            // access check. No coupon flag is passed.
            case R.id.text_view_action: {
                if (!ColumnAccessHelper.checkAccess(this, dataHelper.getCourse(), dataHelper.getAccountSelf())) {
                    return;
                }
                ColumnCommentCreatorDispatcher.openCreator("type-post-repost", SafeAccessors.getRepostIdSafely(dataHelper.getColumnDetail()), null, null, null, null, null);
                break;
            }
            // The toolbar share image uses the same share path as the bottom bar.
            case R.id.image_view_action:
                shareDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Layout for the page itself. getShimmerItemLayoutId below supplies the placeholder row shown
     * while loading.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_post_detail_layout_new;
    }

    @Override
    protected int getShimmerItemLayoutId() {
        return R.layout.loading_hint_context_default;
    }

}
