/*
 * Shows one lecture in a swipe-to-refresh list. A refresh fetches the lecture, then its course,
 * then its audio list in sequence, then fetches comments, paid status and an associated class in
 * parallel, and merges everything into the CourseDetailInfo that LectureDetailAdapter renders next
 * to one shared web view. Two objects hold the page state: dataHelper (content) and pagerHelper
 * (comment paging). Both are written to the Bundle as Gson JSON in onSaveState and rebuilt in
 * onRestoreState, and initView reads dataHelper without a null check. RxBus events, most filtered
 * by lecture id or by this fragment's hashCode, trigger reloads, comment likes and replies,
 * done-state changes and text-zoom updates. A bottom tab bar likes, replies to and shares the
 * lecture, and hide, show and clear callbacks pause, detach or rebind the shared player.
 */
package com.veltadex.fanta.feature.coursera.view.fragment;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.coupon.api.CouponApiClient;
import com.veltadex.coupon.api.model.PaidStatus;
import com.veltadex.coupon.api.service.CouponAccountService;
import com.veltadex.api.ApiClient;
import com.veltadex.api.model2.Comment;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.api.model2.CourseSummary;
import com.veltadex.api.model2.EmptyResponse;
import com.veltadex.api.model2.OkResponse;
import com.veltadex.api.model2.Reply;
import com.veltadex.api.model2.TargetRef;
import com.veltadex.api.model2.TargetRequest;
import com.veltadex.api.model2.VideoInfo;
import com.veltadex.api.service.CommentService;
import com.veltadex.api.service.CourseScheduleService;
import com.veltadex.api.service.LikingService;
import com.veltadex.api.service.VoiceService;
import com.veltadex.api.model.Course2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Sextuple;
import com.veltadex.fanta.common.model.Triple;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.OrientationManager;
import com.veltadex.fanta.common.view.customview.FantaVideoPlayerView;
import com.veltadex.fanta.common.view.customview.GKWebView;
import com.veltadex.fanta.common.view.dialogfragment.FontSizeSettingsDialogFragment;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.common.view.style.TapDebounce;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.controller.helper.NoviceAreaHelper;
import com.veltadex.fanta.feature.column.model.event.ViewIndexEvent;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.CountEvent;
import com.veltadex.fanta.feature.common.event.EmptyNavigationEvent;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.common.view.VideoPlayerProvider;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.common.view.util.WebTextZoom;
import com.veltadex.fanta.feature.coursera.controller.helper.CourseBottomBar;
import com.veltadex.fanta.feature.coursera.controller.helper.LectureShareHelper;
import com.veltadex.fanta.feature.coursera.controller.progress.ReadProgressStore;
import com.veltadex.fanta.feature.coursera.model.CourseraDetail;
import com.veltadex.fanta.feature.coursera.model.api.CourseraDetailApi;
import com.veltadex.fanta.feature.coursera.model.event.CourseSubtitleEvent;
import com.veltadex.fanta.feature.coursera.model.event.CourseTitleEvent;
import com.veltadex.fanta.feature.coursera.model.event.LectureDoneEvent;
import com.veltadex.fanta.feature.coursera.model.event.MessageEvent;
import com.veltadex.fanta.feature.coursera.model.event.TagEvent;
import com.veltadex.fanta.feature.coursera.model.event.TextToggleEvent;
import com.veltadex.fanta.feature.coursera.model.event.TitleEvent;
import com.veltadex.fanta.feature.coursera.model.event.ValueStateEvent;
import com.veltadex.fanta.feature.coursera.model.data.CourseDetailInfo;
import com.veltadex.fanta.feature.coursera.view.adapter.LectureDetailAdapter;
import com.veltadex.fanta.feature.coursera.view.viewholder.LectureVoiceViewHolder;
import com.veltadex.fanta.feature.coursera.view.viewholder.StudyStatusViewHolder;
import com.veltadex.fanta.feature.download.event.TaskPathEvent;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;
import com.veltadex.fanta.feature.main.event.BannerEvent;
import com.veltadex.fanta.feature.pay.model.event.Nonce;
import com.veltadex.fanta.feature.pay.model.event.Receipt;
import com.veltadex.fanta.feature.pay.model.event.Remark;
import com.veltadex.fanta.feature.smallclass.model.api.ClassRepository;
import com.veltadex.fanta.feature.smallclass.model2.ContentArgs;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadRange;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The VideoPlayerProvider contract is met by getPlayerView at the end, which delegates to the
 * first visible row that is itself a provider. Clicks on the three tab-bar layouts come back
 * through onClick.
 */
public final class LectureDetailFragment extends FDSwipeRefreshListFragment implements View.OnClickListener, Cancelable, VideoPlayerProvider {

    /**
     * Bound in initView and again after every successful load, using the course, the associated
     * class and fromNoviceArea.
     */
    private NoviceAreaHelper tabHelper;

    /**
     * Read from the "param_lecture_id" argument. It is the request target for lecture, comment and
     * schedule calls and the filter key for most bus events. When it is empty, loadLectureData
     * stops at once.
     */
    private String lectureId;
    /**
     * Changes several paths: comments and audio are skipped for unsubscribed courses, the last row
     * gets an extra bottom margin, and back presses and Nonce/Receipt events act differently.
     */
    private boolean fromNoviceArea;
    /**
     * Pixel offset that the item decoration adds under the last row, and only when fromNoviceArea
     * is set.
     */
    private int recyclerBottomMargin;

    /**
     * Set true by doOnCompleted and false by doOnError of the load chain, and saved across state.
     * While it is false, refreshOnResume and EmptyNavigationEvent start a new refresh.
     */
    private boolean refreshedSuccessfully = false;
    /**
     * Holds the current lecture, the course, coupons, sections, the comment list (getCourses),
     * notice flag and paid status. releaseResources nulls it, which is why many readers check it
     * for null first.
     */
    private CourseDetailInfo dataHelper;
    /**
     * Paging cursor for comments. Refreshes use nextPage(true) and updatePage(true, …), and
     * load-more uses the false variants.
     */
    private PageCounter<Comment> pagerHelper;

    /**
     * Both views are set only in bindSupportCount, from the current lecture's liked flag and
     * likings count.
     */
    private ImageView supportIcon;
    private TextView supportCountText;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The base list fragment calls this to get its adapter, and the work is delegated to
        // newAdapter.
        return newAdapter();
    }

    /**
     * Starts from the analytics bundle built out of source and pageIndex and adds the extra keys.
     * "param_lecture_id" and "is-from-novice-area" must match the keys read in onRestoreState, or
     * the page loads nothing.
     */
    public static LectureDetailFragment newInstance(String lectureId, String source, Integer pageIndex, String appReferrer, String fdEvent, boolean fromNoviceArea) {
        Bundle args = SensorsBundles.build(source, pageIndex);
        args.putString("param_lecture_id", lectureId);
        args.putString("arg_analysis_app_referrer", appReferrer);
        args.putString("arg_analysis_fd_event", fdEvent);
        args.putBoolean("is-from-novice-area", fromNoviceArea);
        LectureDetailFragment fragment = new LectureDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static LectureDetailFragment newInstance(String lectureId, String source, Integer pageIndex, String appReferrer, String fdEvent) {
        // Same as the full factory with fromNoviceArea fixed to false.
        return newInstance(lectureId, source, pageIndex, appReferrer, fdEvent, false);
    }

    protected LectureDetailAdapter newAdapter() {
        // Inflates the web view only once, so a recreated adapter reuses the same instance. The
        // hashCode passed along is later compared in the ValueStateEvent handler, so comment-like
        // events come back only to this page.
        if (webView == null) {
            webView = (GKWebView) ViewInflater.inflate(R.layout.item_lecture_detail_webview, recyclerView, false);
        }
        return new LectureDetailAdapter(dataHelper, webView, tracker, hashCode(), fromNoviceArea);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        // Rebuilds lectureId, fromNoviceArea, dataHelper and pagerHelper from the arguments and
        // any saved state. Later code such as initView and loadLectureData depends on these being
        // set.
        super.onRestoreState(savedInstanceState);

        // The default for a fresh page is refresh-only, with no load-more. A restored page
        // overwrites this with its saved mode below.
        setLoadMode("refresh");

        Bundle arguments = getArguments();
        if (arguments != null) {
            lectureId = arguments.getString("param_lecture_id");
            fromNoviceArea = arguments.getBoolean("is-from-novice-area");
        } else {
            lectureId = null;
            fromNoviceArea = false;
        }
        // On a first start there is no cached content, so the empty holders are created and the
        // page counts as not yet refreshed. The next refreshOnResume or EmptyNavigationEvent will
        // then reload.
        if (savedInstanceState == null) {
            refreshedSuccessfully = false;
            dataHelper = new CourseDetailInfo();
            pagerHelper = new PageCounter<>();
        } else {
            Gson gson = new Gson();
            // Keys match those written in onSaveState. A missing key falls back to the given
            // default ("refresh" / false).
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            refreshedSuccessfully = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            try {
                // A missing key gives a null string, which Gson turns into null, and malformed
                // JSON throws. In both cases the finally block puts in an empty holder, so
                // dataHelper is never null after restore.
                dataHelper = gson.fromJson(
                        savedInstanceState.getString("data-helper"),
                        new TypeToken<CourseDetailInfo>() {
                        }.getType());
            } catch (Exception ignored) {
            } finally {
                if (dataHelper == null) {
                    dataHelper = new CourseDetailInfo();
                }
            }
            try {
                // Same fallback as for dataHelper: a missing or unreadable saved pager becomes a
                // fresh PageCounter.
                pagerHelper = gson.fromJson(
                        savedInstanceState.getString("pager-helper"),
                        new TypeToken<PageCounter<Comment>>() {
                        }.getType());
            } catch (Exception ignored) {
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<>();
                }
            }

        }
        // Loaded every time, even when not in the novice area. The item decoration checks
        // fromNoviceArea before using it.
        recyclerBottomMargin = getResources().getDimensionPixelOffset(R.dimen.recycler_view_margin_bottom_with_novice_area);
        // Sets the analytics page names used by the tracker on every event this page reports.
        tracker.setPageInfo("精品课", "课程详情");
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The base view is built first, so recyclerView, rootView and the title area exist before
        // the lookups below.
        super.initView(savedInstanceState);
        setRecyclerBackgroundResource(R.color.color_white);

        // 设置标题
        setTitle("课程详情");

        //内容、字号设置
        fontSizeSettingsView = (ImageView) findView(R.id.image_view_font_size_settings);
        // The font-size button is always shown here. Its click posts the settings dialog as an
        // event instead of showing it directly.
        fontSizeSettingsView.setVisibility(View.VISIBLE);
        fontSizeSettingsView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int index, View view) {
                FontSizeSettingsDialogFragment.newInstance().postDefaultEvent();
            }
        });

        // Applies the stored zoom once at setup. Later changes arrive as CountEvent and are
        // applied in initData.
        WebTextZoom.applyTextZoom(webView);

        showShareAction();
        // Shares the loaded lecture. Before a lecture has loaded, the tap does nothing.
        setActionImageClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                if (dataHelper == null || dataHelper.getCurrentItem() == null) {
                    return;
                }

                LectureShareHelper.getInstance().shareLecture(getActivity(), dataHelper.getCourse(), dataHelper.getCurrentItem(), tracker);
            }
        });

        // When the scroll state changes and the study-status row is visible, the lecture is marked
        // done on the server through requestReplyRefresh. canAutoLoad stops this once it has been
        // triggered or when the lecture is unloaded or already done. hasRewardText stops it when
        // the lecture has an HLS video URL.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                if (!canAutoLoad() || hasRewardText() || recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstIndex = layoutManager.findFirstVisibleItemPosition();
                int lastIndex = layoutManager.findLastVisibleItemPosition();
                // Visible positions are checked in order. findViewHolderForAdapterPosition may
                // return null, which instanceof simply rejects. The first match triggers the
                // request and ends the loop.
                for (int index = firstIndex; index <= lastIndex; index++) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(index);
                    if (viewHolder instanceof StudyStatusViewHolder) {
                        requestReplyRefresh();
                        return;
                    }
                }
            }
        });
        // Pads only the final row, and only in the novice area, to leave room for the overlaid
        // area. For example, with 10 items only position 9 gets outRect.bottom =
        // recyclerBottomMargin.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (!fromNoviceArea) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (!(layoutManager instanceof LinearLayoutManager)) {
                    return;
                }
                // Uses the layout position instead of the adapter position, so the check follows
                // what is currently laid out.
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (position != layoutManager.getItemCount() - 1) {
                    return;
                }
                outRect.bottom = recyclerBottomMargin;
            }
        });

        // Its visibility depends on the subscription state, here and again after each load.
        bottomBar = findView(R.id.relative_lecture_bottom_bar);

        RelativeLayout supportLayout = (RelativeLayout) findView(R.id.relative_layout_lecture_tabbar_support);
        RelativeLayout replyLayout = (RelativeLayout) findView(R.id.relative_layout_lecture_tabbar_reply);
        RelativeLayout shareLayout = (RelativeLayout) findView(R.id.relative_layout_lecture_tabbar_share);
        // Each tab-bar layout is registered for exposure tracking. Its clicks go to onClick, which
        // tells them apart by view id.
        ExposureEvents.trackView(supportLayout, tracker);
        supportLayout.setOnClickListener(this);
        ExposureEvents.trackView(replyLayout, tracker);
        replyLayout.setOnClickListener(this);
        ExposureEvents.trackView(shareLayout, tracker);
        shareLayout.setOnClickListener(this);
        supportIcon = (ImageView) findView(R.id.image_view_lecture_tabbar_support_icon);
        supportCountText = (TextView) findView(R.id.text_view_lecture_tabbar_support);

        // Shown only for a subscribed course. A null isSubscribed counts as false, and on a fresh
        // start the course is still null, so the bar starts hidden.
        if (dataHelper.getCourse() != null && BooleanUtils.valueOrFalse(dataHelper.getCourse().isSubscribed())) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }

        // Bound now with whatever dataHelper holds, which may be empty. loadLectureData binds it
        // again with fetched data.
        detailHelper = new CourseBottomBar(rootView, tracker);
        detailHelper.bindCourseBar(!fromNoviceArea, dataHelper.getCourse(), dataHelper.getCoupons(), dataHelper.isGettingCouponEnabled());

        // Bound with the saved state now and again after each successful load.
        tabHelper = new NoviceAreaHelper(rootView, tracker);
        tabHelper.bindFromCourse(dataHelper.getCourse(), dataHelper.getAssociationClass(), fromNoviceArea);
    }

    @Override
    protected void initData() {
        // Login and logout both reload everything, because fetchCurrentUser's result and the liked
        // flags depend on the account.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new rx.functions.Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new rx.functions.Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent loginEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));

        // A MessageEvent carrying this lecture's id deletes the lecture's schedule entry on the
        // server and marks the lecture not done locally.
        addSubscription(bindLifecycle(RxBus.toObservable(MessageEvent.class))
                .filter(new rx.functions.Func1<MessageEvent, Boolean>() {
                    @Override
                    public Boolean call(MessageEvent event) {
                        String message = event.getMessage();
                        return message != null && message.equals(lectureId);
                    }
                })
                .subscribe(new rx.functions.Action1<MessageEvent>() {
                    @Override
                    public void call(MessageEvent event) {
                        refreshAfterSupport();
                    }
                }, new IgnoreThrowableAction()));
        // A TagEvent carrying this lecture's id creates the schedule entry, which is the same
        // request the scroll trigger sends, and marks the lecture done.
        addSubscription(bindLifecycle(RxBus.toObservable(TagEvent.class))
                .filter(new rx.functions.Func1<TagEvent, Boolean>() {
                    @Override
                    public Boolean call(TagEvent event) {
                        String tag = event.getTag();
                        return tag != null && tag.equals(lectureId);
                    }
                })
                .subscribe(new rx.functions.Action1<TagEvent>() {
                    @Override
                    public void call(TagEvent event) {
                        requestReplyRefresh();
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(ValueStateEvent.class))
                .subscribe(new rx.functions.Action1<ValueStateEvent>() {
                    @Override
                    public void call(ValueStateEvent valueStateEvent) {
                        // Only events carrying this fragment's hashCode are handled. That is the
                        // same value handed to the adapter in newAdapter, so other open lecture
                        // pages ignore the event.
                        if (LectureDetailFragment.this.hashCode() != valueStateEvent.getIndex()) {
                            return;
                        }
                        // The event's text is the comment id. isEnabled reports the current liked
                        // state, so true sends an unlike and false sends a like: a toggle.
                        String commentId = valueStateEvent.getText();
                        if (TextUtils.isEmpty(commentId)) {
                            return;
                        }
                        if (valueStateEvent.isEnabled()) {
                            unsupportComment(commentId);
                        } else {
                            supportComment(commentId);
                        }
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(TextToggleEvent.class))
                .subscribe(new rx.functions.Action1<TextToggleEvent>() {
                    @Override
                    public void call(TextToggleEvent textToggleEvent) {
                        // Updates one comment's like flag and count locally, with no request.
                        // There is no lecture filter, but setCommentSupported ignores ids not in
                        // this page's list.
                        String commentId = textToggleEvent.getText();
                        if (TextUtils.isEmpty(commentId)) {
                            return;
                        }
                        setCommentSupported(commentId, textToggleEvent.isEnabled());
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(TitleEvent.class))
                .subscribe(new rx.functions.Action1<TitleEvent>() {
                    @Override
                    public void call(TitleEvent event) {
                        // Reloads the whole page when the event names this lecture.
                        if (TextUtils.equals(lectureId, event.getTitle())) {
                            refresh();
                        }
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(CourseTitleEvent.class))
                .subscribe(new rx.functions.Action1<CourseTitleEvent>() {
                    @Override
                    public void call(CourseTitleEvent event) {
                        // Puts the event's comment at the top of this lecture's comment list.
                        if (TextUtils.equals(lectureId, event.getTitle())) {
                            prependLecture(event.getLesson());
                        }
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(CourseSubtitleEvent.class))
                .subscribe(new rx.functions.Action1<CourseSubtitleEvent>() {
                    @Override
                    public void call(CourseSubtitleEvent event) {
                        // The event's subtitle is the id of the parent comment that receives the
                        // reply. addReply also raises that comment's reply count.
                        if (TextUtils.equals(lectureId, event.getTitle())) {
                            addReply(event.getLesson(), event.getSubtitle());
                        }
                    }
                }, new IgnoreThrowableAction()));
        // Every BannerEvent causes a full reload, whatever it carries.
        addSubscription(bindLifecycle(RxBus.toObservable(BannerEvent.class))
                .subscribe(new CatchThrowableAction<BannerEvent>() {
                    @Override
                    public void accept(BannerEvent event) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(Nonce.class))
                .filter(new rx.functions.Func1<Nonce, Boolean>() {
                    @Override
                    public Boolean call(Nonce nonce) {
                        // Matches when the nonce equals the course id of the loaded lecture.
                        // Before a lecture loads the course id is null, so only a null nonce would
                        // match.
                        return TextUtils.equals(getCourseId(dataHelper.getCurrentItem()), nonce.getNonce());
                    }
                })
                .doOnNext(new rx.functions.Action1<Nonce>() {
                    @Override
                    public void call(Nonce nonce) {
                        // doOnNext runs before the subscriber. So in the novice area and while
                        // visible, the course detail page is opened first and the reload below
                        // follows.
                        if (!fromNoviceArea || !isVisible()) {
                            return;
                        }
                        CourseraDetailFragment.newInstance(nonce.getNonce(), "home_new_user", null)
                                .postEventWithoutContext();
                    }
                })
                .subscribe(new rx.functions.Action1<Nonce>() {
                    @Override
                    public void call(Nonce nonce) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(Receipt.class))
                .filter(new rx.functions.Func1<Receipt, Boolean>() {
                    @Override
                    public Boolean call(Receipt receipt) {
                        // Matches when the receipt number equals the id of the class associated
                        // with the course. Without a course or association it never matches.
                        CourseSummary courseSummary = null;
                        if (dataHelper != null && dataHelper.getCourse() != null) {
                            courseSummary = dataHelper.getCourse().getAssociation();
                        }
                        if (courseSummary == null) {
                            return false;
                        }
                        return TextUtils.equals(receipt.getReceiptNo(), courseSummary.getId());
                    }
                })
                .doOnNext(new rx.functions.Action1<Receipt>() {
                    @Override
                    public void call(Receipt receiptNo) {
                        // In the novice area and while visible, posts a ContentArgs event for the
                        // class before the reload that follows.
                        if (!fromNoviceArea || !isVisible()) {
                            return;
                        }
                        RxBus.post(new ContentArgs(receiptNo.getReceiptNo(), "home_new_user", null));
                    }
                })
                .subscribe(new rx.functions.Action1<Receipt>() {
                    @Override
                    public void call(Receipt no) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(LectureDoneEvent.class))
                .filter(new rx.functions.Func1<LectureDoneEvent, Boolean>() {
                    @Override
                    public Boolean call(LectureDoneEvent event) {
                        // Only this lecture's completion is applied. It sets the done flag and
                        // rebinds the visible study-status row.
                        return event.getLectureId().equals(lectureId);
                    }
                })
                .subscribe(new rx.functions.Action1<LectureDoneEvent>() {
                    @Override
                    public void call(LectureDoneEvent event) {
                        updateSupportStatus(true);
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(EmptyNavigationEvent.class))
                .subscribe(new CatchThrowableAction<EmptyNavigationEvent>() {
                    @Override
                    public void accept(EmptyNavigationEvent event) {
                        // Retries only after a failed or missing load, so a page that already
                        // loaded keeps its content.
                        if (!refreshedSuccessfully) {
                            refresh();
                        }
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(TaskPathEvent.class))
                .filter(new rx.functions.Func1<TaskPathEvent, Boolean>() {
                    @Override
                    public Boolean call(TaskPathEvent event) {
                        // The event's path is compared with the lecture id. The start and end
                        // indices become a SpeechDownloadRange for the audio row.
                        return lectureId != null && TextUtils.equals(lectureId, event.getPath());
                    }
                })
                .subscribe(new CatchThrowableAction<TaskPathEvent>() {
                    @Override
                    public void accept(TaskPathEvent event) {
                        SpeechDownloadRange range = new SpeechDownloadRange();
                        range.setEndIndex(event.getEnd());
                        range.setStartIndex(event.getStart());

                        pushSpeechDownload(range);
                    }

                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(ViewIndexEvent.class))
                .filter(new rx.functions.Func1<ViewIndexEvent, Boolean>() {
                    @Override
                    public Boolean call(ViewIndexEvent event) {
                        // Only events stamped with this page's identity hash are taken. The
                        // attached view becomes the player listener that clearRootView later
                        // removes.
                        return event.getIndex() == getIdentityHash();
                    }
                })
                .subscribe(new rx.functions.Action1<ViewIndexEvent>() {
                    @Override
                    public void call(ViewIndexEvent event) {
                        playerCallback = (AnswerPlayer.Listener) event.getView();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(CountEvent.class))
                .subscribe(new rx.functions.Action1<CountEvent>() {
                    @Override
                    public void call(CountEvent countEvent) {
                        // Applies the new text zoom count straight to the shared web view.
                        WebTextZoom.applyTextZoom(webView, countEvent.getCount());
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * Sends the download range only to the first visible audio row. If no audio row is on screen,
     * the update is dropped.
     */
    private void pushSpeechDownload(SpeechDownloadRange range) {
        if (recyclerView == null || adapter == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstIndex = layoutManager.findFirstVisibleItemPosition();
        int lastIndex = layoutManager.findLastVisibleItemPosition();
        for (int index = firstIndex; index <= lastIndex; index++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(index);
            if (viewHolder instanceof LectureVoiceViewHolder) {
                ((LectureVoiceViewHolder) viewHolder).bindDownloadState(range);
                return;
            }
        }
    }

    /**
     * Created in initView and rebound after each load with coupons and the getting-coupon flag.
     */
    private CourseBottomBar detailHelper;
    /**
     * The single web view handed to every adapter made by newAdapter. onDestroy tears it down and
     * nulls it.
     */
    private GKWebView webView;

    /**
     * Set true before the mark-done request and never reset in this class, so the scroll trigger
     * fires at most once per fragment instance, even if that request fails.
     */
    private boolean replyRefreshPending = false;
    /**
     * Set after the schedule entry is deleted. It also stops the scroll trigger from marking the
     * lecture done again.
     */
    private boolean supportRefreshed = false;
    private View bottomBar;
    private ImageView fontSizeSettingsView;

    /**
     * Returns null after releaseResources or before the first load.
     */
    public CourseArticleDetail getCurrentLecture() {
        return dataHelper == null ? null : dataHelper.getCurrentItem();
    }

    public void prependLecture(Comment lecture) {
        // Inserts at index 0 of the comment list. This requires the list to exist, which
        // dataHelper provides once created.
        dataHelper.getCourses().add(0, lecture);
        notifyDataChanged();
    }

    /**
     * Copies content, id, receiver and account from the new comment into a Reply. It then scans
     * the comment list for the one whose id equals commentId, raises its comment count (for
     * example 3 becomes 4), creates its replies list if it is null, and appends. Only the first
     * match is changed. With no match only the adapter refresh happens.
     */
    public void addReply(Comment current, String commentId) {
        Reply reply = new Reply();
        reply.setContent(current.getContent());
        reply.setId(current.getId());
        reply.setReceiver(current.getReceiver());
        reply.setAccountId(current.getAccountId());
        reply.setAccount(current.getAccount());
        String id;
        for (int i = 0; i < dataHelper.getCourses().size(); i++) {
            id = dataHelper.getCourses().get(i).getId();
            int commentCount = dataHelper.getCourses().get(i).getCommentsCount();
            if (TextUtils.equals(id, commentId)) {
                dataHelper.getCourses().get(i).setCommentsCount(commentCount + 1);
                if (dataHelper.getCourses().get(i).getReplies() == null) {
                    List<Reply> replies = new ArrayList<>();
                    dataHelper.getCourses().get(i).setReplies(replies);
                }
                dataHelper.getCourses().get(i).getReplies().add(reply);
                break;
            }
        }
        notifyDataChanged();
    }

    @SuppressLint("SetTextI18n")
    private void bindSupportCount() {
        // The label is plain at zero and "label·count" otherwise. When liked, the text is
        // overwritten with the liked label. For example, a count of 5 and liked shows the liked
        // label followed by "·5", and the icon switches to the supported drawable.
        if (getSupportCount() == 0) {
            supportCountText.setText("赞");
        } else {
            supportCountText.setText("赞·" + getSupportCount());
        }
        if (isSupported()) {
            supportCountText.setText("已赞·" + getSupportCount());
            supportIcon.setImageResource(R.drawable.lecture_supported_tabbar);
        } else {
            supportIcon.setImageResource(R.drawable.icon_support_tabbar);
        }
    }

    private boolean canAutoLoad() {
        // Once a mark-done request has been sent or the entry was deleted, the scroll trigger
        // stays off.
        if (supportRefreshed || replyRefreshPending) {
            return false;
        }

        boolean isLectureOver;
        try {
            // Unboxing a null done flag, or a missing current lecture, throws. That is caught and
            // treated as "cannot auto-load", so an unloaded page never sends the request.
            Boolean done = dataHelper.getCurrentItem().getIsDone();
            isLectureOver = done;
        } catch (Exception ignored) {
            return false;
        }

        if (isLectureOver) {
            return false;
        }

        return true;
    }

    private boolean hasRewardText() {
        boolean textEmpty;
        try {
            // True only when the current lecture has a video with a non-empty HLS URL. A missing
            // lecture or video throws, which is caught and gives false.
            textEmpty = TextUtils.isEmpty(dataHelper.getCurrentItem().getVideo().getPlayerHlsUrl());
        } catch (Exception ignored) {
            return false;
        }

        if (textEmpty) {
            return false;
        }

        return true;
    }

    private void refreshAfterSupport() {
        // Deletes the lecture's schedule entry. On success it blocks further scroll triggers and
        // marks the lecture not done. Failures show a toast through the activity.
        ApiClient.getInstance().create(CourseScheduleService.class)
                .deleteCourseSchedule(null, "lecture", lectureId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.functions.Action1<EmptyResponse>() {
                    @Override
                    public void call(EmptyResponse response) {
                        supportRefreshed = true;
                        updateSupportStatus(false);
                    }
                }, new ToastHttpErrorHandler(getActivity()));
    }

    private void requestReplyRefresh() {
        // Set before the request goes out, so scroll events that arrive while it is in flight do
        // not send it again.
        replyRefreshPending = true;
        TargetRequest request = new TargetRequest();
        request.setTargetId(lectureId);
        request.setTargetType("lecture");
        addSubscription(bindLifecycle(ApiClient.getInstance().create(CourseScheduleService.class)
                .createCourseSchedule(null, request).subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new rx.functions.Action1<OkResponse>() {
                    @Override
                    public void call(OkResponse response) {
                        // The server accepted the entry, so the local done flag is set and the
                        // visible study-status row is redrawn.
                        updateSupportStatus(true);
                    }
                }, new ToastHttpErrorHandler(getActivity())));
    }

    private void updateSupportStatus(boolean success) {
        // Skipped once releaseResources has nulled dataHelper. Otherwise the done flag is written,
        // then the visible row is redrawn from it.
        if (dataHelper != null) {
            setSupportFlag(success);
            refreshVisibleSupportHolder();
        }
    }

    public void setSupportFlag(boolean online) {
        // Writes the done state onto the current lecture; does nothing before it has loaded.
        if (dataHelper.getCurrentItem() != null) {
            dataHelper.getCurrentItem().setIsDone(online);
        }
    }

    private void refreshVisibleSupportHolder() {
        // Redraws only the first visible study-status row from the current lecture. Rows off
        // screen pick up the new flag the next time they are bound.
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstIndex = layoutManager.findFirstVisibleItemPosition();
        int lastIndex = layoutManager.findLastVisibleItemPosition();
        for (int index = firstIndex; index <= lastIndex; index++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(index);
            if (viewHolder instanceof StudyStatusViewHolder) {
                ((StudyStatusViewHolder) viewHolder).bindStudyStatus(dataHelper.getCurrentItem(), false);
                return;
            }
        }
    }

    private void setCommentSupported(String commentId, boolean supported){
        // Walks the comment list for the first comment with this id and sets its liked flag. The
        // likings count goes up or down by one, for example 7 becomes 8 on like or 6 on unlike,
        // and the adapter refreshes whether or not a match was found.
        if(dataHelper == null || dataHelper.getCourses() == null){
            return;
        }
        for (Comment comment: dataHelper.getCourses()) {
            if (!commentId.equals(comment.getId())) {
                continue;
            }
            comment.setLiked(supported);
            int likingsCount = comment.getLikingsCount();

            if (supported) {
                likingsCount++;
            } else {
                likingsCount--;
            }

            comment.setLikingsCount(likingsCount);
            break;
        }

        notifyDataChanged();
    }

    private void supportComment(final String commentId) {
        // Likes one comment. The local flag and count change only after the server confirms, so a
        // failed request leaves the list as it was.
        TargetRef targetRef = new TargetRef();
        targetRef.setTargetId(commentId);
        targetRef.setTargetType("lecture_comment");
        addSubscription(bindLifecycle(ApiClient.getInstance().create(LikingService.class)
                .createLiking(null, targetRef).subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new rx.functions.Action1<OkResponse>() {
                    @Override
                    public void call(OkResponse response) {
                        showShortToast("点赞成功");
                        setCommentSupported(commentId, true);
                    }
                }, new ToastHttpErrorHandler(this)));
    }


    private void unsupportComment(final String commentId) {
        // Removes the like on a comment of type "lecture_comment" and, on success, lowers its
        // count locally by one.
        addSubscription(bindLifecycle(ApiClient.getInstance().create(LikingService.class)
                .deleteLiking(null, "lecture_comment", commentId).subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new rx.functions.Action1<EmptyResponse>() {
                    @Override
                    public void call(EmptyResponse emptyResponse) {
                        showShortToast("取消点赞");
                        setCommentSupported(commentId, false);
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void cancelSupportLecture() {
        // Callers check that the current lecture exists, because its id is read while the request
        // is built. On success dataHelper is given false for both the liked mark and the count
        // adjustment, and the tab bar is redrawn.
        addSubscription(bindLifecycle(ApiClient.getInstance().create(LikingService.class)
                .deleteLiking(null, "lecture",
                        dataHelper.getCurrentItem().getId()).subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new rx.functions.Action1<EmptyResponse>() {
                    @Override
                    public void call(EmptyResponse emptyResponse) {
                        showShortToast("取消成功");
                        dataHelper.markCurrentItem(false);
                        dataHelper.adjustCurrentCount(false);
                        bindSupportCount();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void supportLecture() {
        // Reads the current lecture's id when building the request, so the lecture must be loaded,
        // which onClick checks. On success the liked mark and the count adjustment are applied
        // with true and the tab bar is redrawn.
        TargetRef targetRef = new TargetRef();
        targetRef.setTargetId(dataHelper.getCurrentItem().getId());
        targetRef.setTargetType("lecture");
        addSubscription(bindLifecycle(ApiClient.getInstance().create(LikingService.class)
                .createLiking(null, targetRef).subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new rx.functions.Action1<OkResponse>() {
                    @Override
                    public void call(OkResponse okResponse) {
                        showShortToast("点赞成功");
                        dataHelper.markCurrentItem(true);
                        dataHelper.adjustCurrentCount(true);
                        bindSupportCount();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void refreshTabbar() {
        // Only the like count and icon are redrawn after a load.
        bindSupportCount();
    }

    private void shareLecture() {
        // Does nothing before a lecture has loaded.
        CourseArticleDetail current = dataHelper.getCurrentItem();
        if (current != null) {
            LectureShareHelper.getInstance().shareLecture(getActivity(), dataHelper.getCourse(), current, tracker);
        }
    }

    @Override
    protected void onLoadMoreStart() {
        // Called by the base list when the user pulls past the end, and only possible after
        // fetchComments has switched the load mode to "both".
        loadMoreComments();
    }

    private void loadMoreComments() {
        // Requests the next page from pagerHelper.nextPage(false) and records it in doOnNext
        // before the subscriber appends. An empty page shows a toast and appends nothing.
        // doAfterTerminate stops the spinner on both success and error.
        addSubscription(bindLifecycle(ApiClient.getInstance().create(CommentService.class)
                .listLectureComments(null, lectureId, pagerHelper.nextPage(false),
                        pagerHelper.getPageSize(), null, null).subscribeOn(rx.schedulers.Schedulers.io()))
                .doOnNext(new rx.functions.Action1<List<Comment>>() {
                    @Override
                    public void call(List<Comment> lectureList) {
                        pagerHelper.updatePage(false, lectureList);
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new rx.functions.Action1<List<Comment>>() {
                    @Override
                    public void call(List<Comment> lectureList) {
                        if (ListUtils.isEmpty(lectureList)) {
                            showShortToast("没有更多了");
                        } else {
                            if (dataHelper != null) {
                                dataHelper.addCourses(lectureList);
                                notifyDataChanged();
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(getActivity())));
    }

    @Override
    public void onDestroy() {
        // Points the web view at a blank page, stops it and clears its clients before removing it
        // from the root view and destroying it. Any exception there is ignored, and the reference
        // is nulled either way.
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
     * Cleared at the start of every refresh. After a successful load, each queued error is removed
     * in order and shown through a ToastHttpErrorHandler.
     */
    private final List<Throwable> pendingErrors = new ArrayList<>();

    @Override
    protected void onRefreshStart() {
        // Stale errors from an earlier refresh must not be shown after this one finishes.
        pendingErrors.clear();
        loadLectureData();
    }

    private void loadLectureData() {
        // With no lecture id there is nothing to request, so the spinner is stopped right away.
        if(TextUtils.isEmpty(lectureId)) {
            stopLoading();
            return;
        }
        // The first stage runs lecture, course and audio in sequence. The second stage zips
        // comments, paid status and associated class, so they run at once, and zip waits for all
        // three. An error in comments or paid status fails the whole refresh. A class error
        // becomes null in fetchSmallClass.
        addSubscription(bindLifecycle(fetchLectureChain(lectureId)
                .flatMap(new rx.functions.Func1<Triple<CourseArticleDetail,CourseraDetail,List<VideoInfo>>, rx.Observable<Sextuple<CourseArticleDetail,CourseraDetail,List<VideoInfo>,List<Comment>,PaidStatus,Course2>>>() {

                    @Override
                    public rx.Observable<Sextuple<CourseArticleDetail, CourseraDetail, List<VideoInfo>, List<Comment>, PaidStatus, Course2>> call(final Triple<CourseArticleDetail, CourseraDetail, List<VideoInfo>> triple) {
                        return rx.Observable.zip(fetchComments(triple.getSecond()), fetchCurrentUser(), fetchSmallClass(triple.getSecond()), new rx.functions.Func3<List<Comment>, PaidStatus, Course2, Sextuple<CourseArticleDetail, CourseraDetail, List<VideoInfo>, List<Comment>, PaidStatus, Course2>>() {
                            @Override
                            public Sextuple<CourseArticleDetail, CourseraDetail, List<VideoInfo>, List<Comment>, PaidStatus, Course2> call(List<Comment> retry, PaidStatus status, Course2 notice) {
                                // Packs the three fetched results after the lecture, course detail
                                // and audio list, in that order: first to sixth.
                                return new Sextuple<>(triple.getFirst(), triple.getSecond(), triple.getThird(), retry, status, notice);
                            }
                        });
                    }
                }))
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs only when the whole chain completes, so later resumes no longer
                        // trigger a refresh.
                        refreshedSuccessfully = true;

                        setRequestSuccess(true);
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed chain leaves the page eligible for the retries in
                        // refreshOnResume and EmptyNavigationEvent.
                        refreshedSuccessfully = false;

                        setRequestSuccess(false);
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs after success or error, so the spinner always stops.
                        stopLoading();
                    }
                })
                .subscribe(new rx.functions.Action1<Sextuple<CourseArticleDetail,CourseraDetail,List<VideoInfo>,List<Comment>,PaidStatus, Course2>>() {
                    @Override
                    public void call(Sextuple<CourseArticleDetail,CourseraDetail,List<VideoInfo>,List<Comment>,PaidStatus, Course2> triple) {
                        if (dataHelper != null) {
                            // Skips all of this if releaseResources nulled dataHelper during the
                            // request. Queued errors are still shown below.
                            dataHelper.setCurrentItem(triple.getFirst());
                            CourseraDetail detail = triple.getSecond();
                            // A null course detail (no course id on the lecture) clears the
                            // course. Coupons and indices keep their previous values.
                            dataHelper.setCourse(detail == null ? null : detail.getCourse());
                            if (detail != null) {
                                dataHelper.setCoupons(detail.getCoupons());
                                dataHelper.setGettingCouponEnabled(detail.isGettingCouponEnabled());
                                // The end index takes the course's posts count and the start index
                                // its subscribes count. Both read the course without a null check.
                                dataHelper.setEndIndex(detail.getCourse().getPostsCount());
                                dataHelper.setStartIndex(detail.getCourse().getSubscribesCount());
                            }
                            // The notice flag is true when there is no course detail or the course
                            // is not subscribed. onClick uses it to block liking, replying and
                            // sharing.
                            dataHelper.setHasNotice(detail == null || !BooleanUtils.valueOrFalse(detail.getCourse().isSubscribed()));

                            dataHelper.setSections(triple.getThird());
                            // Null comments, as in the novice area for unsubscribed courses, keep
                            // the existing list instead of clearing it.
                            if (triple.getFourth() != null) {
                                dataHelper.setCourses(triple.getFourth());
                            }
                            dataHelper.setNoviceStatus(triple.getFifth());
                            dataHelper.setAssociationClass(triple.getSixth());
                            // Fills the tracker's course, author and lecture info. The author
                            // lines expect the lecture to carry an account.
                            tracker.setCourseInfo(getCourseId(triple.getFirst()), dataHelper.getCourse() == null ? null : dataHelper.getCourse().getName());
                            tracker.setAuthorInfo(dataHelper.getCurrentItem().getAccount().getNickname(), dataHelper.getCurrentItem().getAccount().getId());
                            tracker.setLectureInfo(lectureId, triple.getFirst().getTitle());
                            // Stores this lecture as the last read one for its course.
                            ReadProgressStore.saveReadPosition(getCourseId(dataHelper.getCurrentItem()), lectureId);
                            refreshTabbar();

                            notifyDataChanged();

                            // Same subscription rule as in initView, now applied to the fetched
                            // course.
                            if (dataHelper.getCourse() != null && BooleanUtils.valueOrFalse(dataHelper.getCourse().isSubscribed())) {
                                bottomBar.setVisibility(View.VISIBLE);
                            } else {
                                bottomBar.setVisibility(View.GONE);
                            }

                            detailHelper.bindCourseBar(!fromNoviceArea, dataHelper.getCourse(), dataHelper.getCoupons(), dataHelper.isGettingCouponEnabled());
                            tabHelper.bindFromCourse(dataHelper.getCourse(), dataHelper.getAssociationClass(), fromNoviceArea);

                            //设置播放器是否可以横屏
                            boolean hasVideo = dataHelper.getCurrentItem().getVideo() != null && !TextUtils.isEmpty(dataHelper.getCurrentItem().getVideo().getPlayerHlsUrl());
                            if (hasVideo) {
                                OrientationManager.getInstance(getContext()).setRotationEnabled(true);
                            } else {
                                OrientationManager.getInstance(getContext()).setRotationEnabled(false);
                            }
                        }
                        // Shows each queued error in order, removing it from the list, until the
                        // list is empty.
                        if (!pendingErrors.isEmpty()) {
                            rx.functions.Action1 action = new ToastHttpErrorHandler(LectureDetailFragment.this);
                            do {
                                action.call(pendingErrors.remove(0));
                            } while (!pendingErrors.isEmpty());
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private rx.Observable<CourseArticleDetail> fetchLecture(@NonNull String lectureId) {
        // Fetches the lecture on the io scheduler. This is the first step of fetchLectureChain.
        return ApiClient.getInstance().create(CourseScheduleService.class)
                .getLecture(null, lectureId, null).subscribeOn(rx.schedulers.Schedulers.io());
    }

    private rx.Observable<CourseraDetail> fetchCourse(CourseArticleDetail lecture) {
        // A null lecture or an empty course id emits a single null, so the chain keeps going
        // without a course.
        if (lecture == null || TextUtils.isEmpty(lecture.getCourseId())) {
            return rx.Observable.just((CourseraDetail) null);
        }
        return CourseraDetailApi.getCourseraDetail(lecture.getCourseId());
    }

    private rx.Observable<List<VideoInfo>> fetchLectures(CourseArticleDetail lecture, CourseraDetail detail, @NonNull String lectureId) {
        // Without a lecture, an audio URL or a course id, the audio list is a single null.
        if (lecture == null
                || lecture.getVoice() == null
                || TextUtils.isEmpty(lecture.getVoice().getUrl())
                || TextUtils.isEmpty(lecture.getCourseId())) {
            return rx.Observable.just((List<VideoInfo>) null);
        }
        // Subscribed courses get the full audio list. Unsubscribed courses in the novice area get
        // none, and all other unsubscribed courses get the sample list.
        if (detail != null && isFreeCourse(detail)) {
            return ApiClient.getInstance()
                    .create(VoiceService.class).listLectureVoices(null, lecture.getCourseId(), lectureId, null, null, null, null)
                    .subscribeOn(rx.schedulers.Schedulers.io());
        } else if (fromNoviceArea) {
            return rx.Observable.just((List<VideoInfo>) null);
        }
        return ApiClient.getInstance()
                .create(VoiceService.class).listSampleVoices(null, lecture.getCourseId(), lectureId, null)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    private rx.Observable<Triple<CourseArticleDetail, CourseraDetail, List<VideoInfo>>> fetchLectureChain(@NonNull final String lectureId) {
        // Nested flatMaps keep the lecture and the course in scope, so the final map can build the
        // Triple. Each step waits for the one before it, and an error in any step ends the chain.
        return fetchLecture(lectureId)
                .flatMap(new rx.functions.Func1<CourseArticleDetail, rx.Observable<Triple<CourseArticleDetail, CourseraDetail, List<VideoInfo>>>>() {
                    @Override
                    public rx.Observable<Triple<CourseArticleDetail, CourseraDetail, List<VideoInfo>>> call(final CourseArticleDetail lecture) {
                        return fetchCourse(lecture)
                                .flatMap(new rx.functions.Func1<CourseraDetail, rx.Observable<Triple<CourseArticleDetail, CourseraDetail, List<VideoInfo>>>>() {
                                    @Override
                                    public rx.Observable<Triple<CourseArticleDetail, CourseraDetail, List<VideoInfo>>> call(final CourseraDetail course) {
                                        return fetchLectures(lecture, course, lectureId)
                                                .map(new rx.functions.Func1<List<VideoInfo>, Triple<CourseArticleDetail, CourseraDetail, List<VideoInfo>>>() {
                                                    @Override
                                                    public Triple<CourseArticleDetail, CourseraDetail, List<VideoInfo>> call(List<VideoInfo> lectures) {
                                                        return new Triple<>(lecture, course, lectures);
                                                    }
                                                });
                                    }
                                });
                    }
                });
    }

    private rx.Observable<Course2> fetchSmallClass(CourseraDetail detail) {
        // Defaults to a single null. The class detail is loaded only for an unsubscribed course
        // whose association has a non-empty id.
        rx.Observable<Course2> observable = rx.Observable.just((Course2) null);
        if (detail != null) {
            Course course = detail.getCourse();
            if (course != null && !BooleanUtils.valueOrFalse(course.isSubscribed())) {
                CourseSummary association = detail.getCourse().getAssociation();
                if (association != null) {
                    String classId = association.getId();
                    if (!TextUtils.isEmpty(classId)) {
                        // Results are observed on the main thread. This is the only source in the
                        // zip with an explicit observeOn.
                        observable = ClassRepository.loadClassDetail(classId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
                    }
                }
            }
        }
        // Turns a class-load error into null, so one failed class lookup does not fail the zip and
        // the whole refresh.
        return observable.onErrorReturn(new rx.functions.Func1<Throwable, Course2>() {
            @Override
            public Course2 call(Throwable throwable) {
                return null;
            }
        });
    }

    private rx.Observable<List<Comment>> fetchComments(CourseraDetail detail) {
        // In the novice area an unsubscribed course gets no comments (a single null). Otherwise
        // the first page is requested through nextPage(true).
        return bindLifecycle(fromNoviceArea && !isFreeCourse(detail)
                ? rx.Observable.just((List<Comment>) null)
                : ApiClient.getInstance().create(CommentService.class)
                        .listLectureComments(null, lectureId, pagerHelper.nextPage(true),
                                pagerHelper.getPageSize(), null, null)
                        .subscribeOn(rx.schedulers.Schedulers.io()))
                .doOnNext(new rx.functions.Action1<List<Comment>>() {
                    @Override
                    public void call(List<Comment> comments) {
                        // The pager is reset from this first page. An empty or null result keeps
                        // refresh-only mode, and any comments switch to "both", which turns on
                        // load-more.
                        pagerHelper.updatePage(true, comments);
                        if (ListUtils.isEmpty(comments)) {
                            setLoadMode("refresh");
                        } else {
                            setLoadMode("both");
                        }
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    private rx.Observable<PaidStatus> fetchCurrentUser() {
        // Logged-in users get their paid status from the coupon account service. Logged-out users
        // get a default PaidStatus at once, so the zip is never blocked.
        if (AccountManager.getInstance().isLoggedIn()) {
            return CouponApiClient.getInstance().createService(CouponAccountService.class).getIsPaid(AccountManager.getInstance().getUserId()).subscribeOn(rx.schedulers.Schedulers.io());
        } else {
            return rx.Observable.just(new PaidStatus());
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout that contains the tab bar, bottom bar and font-size button looked up in initView.
        return R.layout.fragment_lecture_detail;
    }

    @Override
    protected int getShimmerItemLayoutId() {
        // Placeholder row layout shown while the list loads.
        return R.layout.loading_hint_context_default;
    }

    /**
     * 通知数据变化
     */
    private void notifyDataChanged() {
        // Casts to LectureDetailAdapter, which always holds because createAdapter only returns
        // one. Skipped while no adapter exists.
        if (adapter != null) {
            ((LectureDetailAdapter) adapter).refresh();
        }
    }

    private String getCourseId(CourseArticleDetail course) {
        String courseId;
        try {
            // A null lecture throws here. The exception is caught and gives a null course id, so
            // callers need no null check.
            courseId = course.getCourseId();
        } catch (Exception ignored) {
            courseId = null;
        }
        return courseId;
    }

    private boolean isSupported() {
        boolean isLecturePraised;
        try {
            // A null dataHelper or current lecture throws, and that counts as not liked.
            isLecturePraised = dataHelper.getCurrentItem().isLiked();
        } catch (Exception ignored) {
            isLecturePraised = false;
        }
        return isLecturePraised;
    }

    private int getSupportCount() {
        int lecturePraisesCount;
        try {
            // Any failure reading the count gives 0, so bindSupportCount shows the plain label.
            lecturePraisesCount = dataHelper.getCurrentItem().getLikingsCount();
        } catch (Exception ignored) {
            lecturePraisesCount = 0;
        }
        return lecturePraisesCount;
    }

    @Override
    public void onClick(View v) {
        // Taps that come too close together are dropped before tracking or any request.
        if (!TapDebounce.shouldAllowTap()) {
            return;
        }
        ExposureEvents.trackView(v, tracker);
        switch (v.getId()) {
            case R.id.relative_layout_lecture_tabbar_support: {
                // Before subscription, a tap on like posts a Remark with the course id instead of
                // liking.
                if (dataHelper.isHasNotice()) {
                    Course course = dataHelper.getCourse();
                    if (course != null) {
                        RxBus.post(new Remark(course.getId()));
                    }
                    return;
                }
                CourseArticleDetail currentLecture = dataHelper.getCurrentItem();
                if (currentLecture != null) {
                    // Toggles: a liked lecture is unliked and an unliked one is liked. Nothing
                    // happens before a lecture loads.
                    if (currentLecture.isLiked()) {
                        cancelSupportLecture();
                    } else {
                        supportLecture();
                    }
                }
                break;
            }
            case R.id.relative_layout_lecture_tabbar_reply:
                // Reply and share are ignored while the notice flag is set.
                if (dataHelper.isHasNotice()) {
                    return;
                }
                // Opens the reply page for this lecture. A new reply comes back as a
                // CourseTitleEvent, which prependLecture handles.
                LectureReplyFragment.newLectureInstance("lecture_reply", lectureId)
                        .postEventWithoutContext();
                break;
            case R.id.relative_layout_lecture_tabbar_share:
                if (dataHelper.isHasNotice()) {
                    return;
                }
                shareLecture();
                break;
        }
    }

    public String getLectureId() {
        // Exposed for outside callers that need to know which lecture this page shows.
        return lectureId;
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // Keys must match those read in onRestoreState. dataHelper and pagerHelper go out as Gson
        // JSON strings.
        super.onSaveState(outState);

        Gson gson = new Gson();
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshedSuccessfully);
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Resets and drops the content holder. The handlers and loaders that check dataHelper for
        // null then skip their work.
        if (dataHelper != null) {
            dataHelper.reset();
            dataHelper = null;
        }
    }

    private boolean isFreeCourse(CourseraDetail result) {
        boolean courseIsFree;
        try {
            // Returns the course's subscribed flag. A null detail, a null course or a null flag
            // throws, and that gives false.
            courseIsFree = result.getCourse().isSubscribed();
        } catch (Exception ignored) {
            courseIsFree = false;
        }
        return courseIsFree;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The refresh is done only while visible, because onFragmentShow does the same work when a
        // hidden page appears again.
        if (isVisible()) {
            refreshOnResume();
        }
        if (webView != null) {
            // Resumes the web view's own timers and scripts, matching onPause.
            webView.onResume();
        }

    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        // Pauses the global player only when it is playing a course lecture, then detaches the
        // player from this page's video view.
        if (PlaybackStateChecker.isPlayingCourseLecture()) {
            PlayerController.getInstance().pause();
        }
        FantaVideoPlayerView playerView = getPlayerView();
        if (playerView != null) {
            playerView.setPlayer(null);
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        refreshOnResume();
        FantaVideoPlayerView playerView = getPlayerView();
        if (playerView != null) {
            // Reattaches the global player to the visible video row when one exists.
            FantaVideoPlayerView.bindPlayer(PlayerController.getInstance().getPlayer(), null, playerView);
        }
    }

    private void refreshOnResume() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The page is always put back to portrait, and load can later allow rotation for video
            // lectures.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        bindSupportCount();
        // If the last load did not succeed, a refresh is scheduled through a zero-delay timer
        // instead of running inline. The timer is bound to the lifecycle, so it is dropped if the
        // page goes away first.
        if (!refreshedSuccessfully) {
            addSubscription(bindLifecycle(rx.Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new rx.functions.Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Pauses the web view alongside the fragment.
            webView.onPause();
        }
    }

    @Override
    public boolean onBackPressed() {
        // In the novice area, once the paid status says paid, back pops the top fragment and the
        // press is consumed. Otherwise false lets the host handle it.
        if (fromNoviceArea && dataHelper.getNoviceStatus() != null && BooleanUtils.valueOrFalse(dataHelper.getNoviceStatus().getIsPaid())) {
            popTopFragment();
            return true;
        }
        return false;
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // Stops lecture playback and detaches the player before the views go away, so the player
        // does not keep drawing into a removed view.
        if (PlaybackStateChecker.isPlayingCourseLecture()) {
            PlayerController.getInstance().pause();
        }
        FantaVideoPlayerView playerView = getPlayerView();
        if (playerView != null) {
            playerView.setPlayer(null);
        }

        AnswerPlayer helper = AnswerManager.getInstance().getHelper();
        if (helper != null) {
            // Removes the listener that came from ViewIndexEvent from the shared answer player.
            helper.removeListener(playerCallback);
        }
        this.fontSizeSettingsView = null;
    }

    @Override
    public FantaVideoPlayerView getPlayerView() {
        // Returns the player of the first visible row that is itself a VideoPlayerProvider. It
        // returns null without a linear layout manager or when no such row is on screen.
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return null;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstIndex = layoutManager.findFirstVisibleItemPosition();
        int lastIndex = layoutManager.findLastVisibleItemPosition();
        for (int index = firstIndex; index <= lastIndex; index++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(index);
            if (viewHolder instanceof VideoPlayerProvider) {
                return ((VideoPlayerProvider) viewHolder).getPlayerView();
            }
        }
        return null;
    }
    /**
     * Set by ViewIndexEvent and removed from the AnswerPlayer in clearRootView.
     */
    private AnswerPlayer.Listener playerCallback;
}
