/*
 * Shows one column lesson as a swipe-refresh list built from the lesson's web content, voice
 * sections, likings, paged replies and study status, plus a tab bar and several helper bars. A
 * refresh calls reloadAll. It fetches the lesson, then the column and coupon info using the
 * lesson's column id, then zips six dependent requests into one LessonBundle. That bundle is
 * copied into the CourseModel in dataHelper before the adapter and bars are rebound. Each request
 * sets its own loaded flag, and request success is true only when all of them are set. RxBus
 * events are filtered by lesson id, column id or this fragment's identity hash, and each one
 * becomes a like, a reply, a study record, a navigation or a reload; dataHelper and pagerHelper go
 * through saved state as JSON.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.column.ColumnApiClient;
import com.veltadex.api.network.service.ColumnVoiceService;
import com.veltadex.api.network.service.LessonReplyService;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.Liking;
import com.veltadex.api.network.model.TopicComment;
import com.veltadex.api.network.model.Voice;
import com.veltadex.coupon.api.CouponApiClient;
import com.veltadex.coupon.api.service.CouponAccountService;
import com.veltadex.coupon.api.model.PaidStatus;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.api.lesson.LessonApiClient;
import com.veltadex.client.api.ColumnAccountApi;
import com.veltadex.client.api.LessonApi;
import com.veltadex.client.api.LikingApi;
import com.veltadex.api.lesson.api.StudyRecordApi;
import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.ColumnArticle;
import com.veltadex.a.o.model.EmptyResponse;
import com.veltadex.a.o.model.Membership;
import com.veltadex.a.o.model.OkResult;
import com.veltadex.api.lesson.model.StudyRecordBody;
import com.veltadex.a.o.model.TargetRef;
import com.veltadex.api.model.Course2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.LessonBundle;
import com.veltadex.fanta.common.model.QuadResult;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.customview.GKWebView;
import com.veltadex.fanta.common.view.dialogfragment.FontSizeSettingsDialogFragment;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.controller.helper.ColumnAccessHelper;
import com.veltadex.fanta.feature.column.controller.helper.ColumnBottomBarHelper;
import com.veltadex.fanta.feature.column.controller.helper.ColumnReadPositionHelper;
import com.veltadex.fanta.feature.column.controller.helper.NextCourseBarHelper;
import com.veltadex.fanta.feature.column.controller.helper.NoviceFloatingView;
import com.veltadex.fanta.feature.column.controller.helper.SubscribeColumnBottomBarHelper;
import com.veltadex.fanta.feature.column.controller.share.LessonShareHelper;
import com.veltadex.fanta.feature.column.controller.util.SafeAccessors;
import com.veltadex.fanta.feature.column.model.ColumnCouponInfo;
import com.veltadex.fanta.feature.column.model.ColumnEventConverter;
import com.veltadex.fanta.feature.column.model.NoviceColumnDetail;
import com.veltadex.fanta.feature.column.model.event.ColumnDetail;
import com.veltadex.fanta.feature.column.model.event.FlagTextEvent;
import com.veltadex.fanta.feature.column.model.event.LessonEvent;
import com.veltadex.fanta.feature.column.model.event.MessageEvent;
import com.veltadex.fanta.feature.column.model.event.ReplyLikeToggleEvent;
import com.veltadex.fanta.feature.column.model.event.ReplyLikedEvent;
import com.veltadex.fanta.feature.column.model.event.ReplyTargetInfo;
import com.veltadex.fanta.feature.column.model.event.StudyStatusChangedEvent;
import com.veltadex.fanta.feature.column.model.event.TextEvent;
import com.veltadex.fanta.feature.column.model.event.ViewIndexEvent;
import com.veltadex.fanta.feature.column.model.loader.ColumnCouponLoader;
import com.veltadex.fanta.feature.column.model.state.CourseModel;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model.helper.ColumnItemChecks;
import com.veltadex.fanta.feature.column.view.ColumnCommentCreatorDispatcher;
import com.veltadex.fanta.feature.column.view.adapter.LessonAdapter;
import com.veltadex.fanta.feature.column.view.customview.ColumnLessonVoicePlayerView;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnLessonReplyViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnLessonVoiceViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.LikingNameViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.StudyStatusViewHolder;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.CountEvent;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.common.view.util.WebTextZoom;
import com.veltadex.fanta.feature.download.event.UrlTaskEvent;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media2.MediaItemHolder;
import com.veltadex.fanta.feature.main.event.BannerEvent;
import com.veltadex.fanta.feature.pay.model.event.Receipt;
import com.veltadex.fanta.feature.pay.model.event.Reference;
import com.veltadex.fanta.feature.pay.model.event.Signature;
import com.veltadex.fanta.feature.smallclass.model.api.ClassRepository;
import com.veltadex.fanta.feature.smallclass.model2.ContentArgs;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadRange;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func6;
import rx.schedulers.Schedulers;

/**
 * Also serves as the tab bar's listener: after setListener(this) in initView,
 * ColumnBottomBarHelper calls back into onSupportClicked, onCommentClicked and onShareClicked.
 */
public final class ColumnLessonDetailFragment extends FDSwipeRefreshListFragment
        implements ColumnBottomBarHelper.BottomBarListener, Cancelable {

    /**
     * Read from the "param_lesson_id" argument in onRestoreState. Every request and most event
     * filters below key on it. An empty value makes onRefreshStart stop loading without fetching
     * anything.
     */
    private String lessonId;
    /**
     * False when the argument is absent, as with newInstance. When true, several fetches emit null
     * instead of calling the server for a column that isn't enabled. The last list item also gets
     * a bottom margin, and Signature and Receipt events can navigate away.
     */
    private boolean isFromNoviceArea;
    /**
     * Not saved or restored. It is overwritten from the lesson at the start of each reloadAll, so
     * it is null until the first lesson response. It gates the column-dependent requests and the
     * FlagTextEvent filter.
     */
    private String columnId;

    /**
     * Created once by newAdapter and handed to every LessonAdapter it builds, so the same web view
     * instance is reused across adapter rebuilds. onResume, onPause and onDestroy all act on this
     * one instance.
     */
    private GKWebView contentWebView;
    /**
     * Assigned only from a ViewIndexEvent carrying this fragment's identity hash. clearRootView
     * uses it to remove the player listener before dropping the reference.
     */
    private ColumnLessonVoicePlayerView voicePlayerView;
    private ImageView fontSizeSettingsView;

    /**
     * Holds every loaded part of the page: lesson, column, coupons, voices, likings, replies,
     * novice data and study flags. It is saved as JSON under "data-helper" and set to null by
     * releaseResources, which is why the callbacks check it for null.
     */
    private CourseModel dataHelper;
    /**
     * Reply paging state. fetchReplies asks it which page to request and hands each result back
     * through updatePage; it is saved as JSON under "pager-helper".
     */
    private PageCounter<TopicComment> pagerHelper;

    /**
     * Shared by the action image and the font size icon; the clicked view's id decides which path
     * runs.
     */
    private final GKOnClickListener onBarClickListener = new GKOnClickListener() {
        @Override
        protected void onClicked(int id, View view) {
            // Any id other than these two falls through with no effect. Sharing needs both the
            // lesson and the column in the model, so a tap before the first successful load does
            // nothing.
            if (id != R.id.image_view_action) {
                if (id == R.id.image_view_font_size_settings) {
                    FontSizeSettingsDialogFragment.newInstance().postDefaultEvent();
                }
            } else {
                ColumnArticle lesson = dataHelper.getLessonDetail();
                Course course = dataHelper.getColumnDetail();
                if (course != null && lesson != null) {
                    LessonShareHelper.getInstance().shareLesson(getActivity(), lesson, course, tracker);
                }
            }
        }
    };

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Builds the list adapter through newAdapter, which also inflates the shared web view the
        // first time.
        return newAdapter();
    }

    /**
     * Leaves "is-from-novice-area" unset, so onRestoreState reads it as false.
     */
    public static ColumnLessonDetailFragment newInstance(String lessonId) {
        Bundle bundle = new Bundle();
        bundle.putString("param_lesson_id", lessonId);
        ColumnLessonDetailFragment fragment = new ColumnLessonDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ColumnLessonDetailFragment newInstanceFromSource(String lessonId, String source, boolean isFromNoviceArea) {
        // Starts from the analytics bundle built for the source, then adds the lesson id and the
        // novice flag under the same keys onRestoreState reads.
        Bundle bundle = SensorsBundles.build(source);
        bundle.putString("param_lesson_id", lessonId);
        bundle.putBoolean("is-from-novice-area", isFromNoviceArea);
        ColumnLessonDetailFragment fragment = new ColumnLessonDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected LessonAdapter newAdapter() {
        // Inflated against recyclerView without attaching, so the adapter can place it as a list
        // item. Later calls skip this and keep the existing view and its loaded page.
        if (contentWebView == null) {
            contentWebView = (GKWebView) ViewInflater.inflate(R.layout.item_column_content_webview_layout, recyclerView, false);
        }
        // The identity hash is what initData matches ReplyTargetInfo, ReplyLikeToggleEvent and
        // ViewIndexEvent posts against. The adapter gets the same dataHelper reference this class
        // updates, so refresh calls on the adapter read the latest model.
        return new LessonAdapter(getIdentityHash(), dataHelper, tracker, contentWebView, isFromNoviceArea);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_lesson_detail_layout_new;
    }

    @Override
    protected int getShimmerItemLayoutId() {
        return R.layout.loading_hint_context_default;
    }

    @Override
    protected void onRestoreState(@Nullable final Bundle state) {
        super.onRestoreState(state);
        // Default mode. A saved mode replaces it just below; on a fresh start the list stays in
        // "refresh" mode until fetchReplies sees a non-empty first page.
        setLoadMode("refresh");
        final Bundle arguments;
        // Arguments are read before the state bundle, so lessonId and the novice flag are set even
        // when state is null. Missing arguments give an empty lessonId, which makes onRefreshStart
        // stop without fetching.
        if ((arguments = getArguments()) != null) {
            lessonId = arguments.getString("param_lesson_id");
            isFromNoviceArea = arguments.getBoolean("is-from-novice-area");
        } else {
            lessonId = "";
            isFromNoviceArea = false;
        }
        if (state != null) {
            // The keys read here must match those onSaveState writes. A renamed key on one side
            // silently falls back to the defaults.
            final Gson gson = new Gson();
            // The saved success flag lets onResume decide whether to retry the load after the
            // fragment is recreated.
            setLoadMode(state.getString("mode", "refresh"));
            setRequestSuccess(state.getBoolean("refresh-data-successfully-for-last-time"));
            try {
                String json = state.getString("data-helper");
                Type type = new TypeToken<CourseModel>() {
                }.getType();
                // If the JSON is missing or malformed, or parses to null, the catch or finally
                // block installs an empty CourseModel. dataHelper is therefore non-null once this
                // block ends.
                dataHelper = (gson instanceof Gson ? GsonInstrumentation.<CourseModel>fromJson(gson, json, type) : gson.<CourseModel>fromJson(json, type));
            } catch (Exception e) {
                if (dataHelper == null) {
                    dataHelper = new CourseModel();
                }
            } finally {
                if (dataHelper == null) {
                    dataHelper = new CourseModel();
                }
            }
            try {
                String json = state.getString("pager-helper");
                Type type = new TypeToken<PageCounter<TopicComment>>() {
                }.getType();
                // Same fallback as above: any failure or null result leaves a fresh PageCounter,
                // so fetchReplies can always call into it.
                pagerHelper = (gson instanceof Gson ? GsonInstrumentation.<PageCounter<TopicComment>>fromJson(gson, json, type) : gson.<PageCounter<TopicComment>>fromJson(json, type));
            } catch (Exception e) {
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<TopicComment>();
                }
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<TopicComment>();
                }
            }
        } else {
            // Fresh start: an empty model and reply paging, filled by the first refresh.
            dataHelper = new CourseModel();
            pagerHelper = new PageCounter<TopicComment>();
        }
        // Read here, before initView adds the item decoration, so the pixel value is ready when
        // the last item is first laid out.
        bottomMargin = getResources().getDimensionPixelOffset(R.dimen.recycler_view_margin_bottom_with_novice_area);
    }

    /**
     * Extra space in pixels under the last list item. The decoration applies it only in the novice
     * area.
     */
    private int bottomMargin;

    @Override
    protected void initView(@Nullable Bundle state) {
        super.initView(state);
        setTitle("课程详情");
        setRecyclerBackgroundResource(R.color.color_white);

        // The font size icon is made visible and wired to the shared bar listener, which posts the
        // font size dialog on tap.
        fontSizeSettingsView = (ImageView) findView(R.id.image_view_font_size_settings);
        fontSizeSettingsView.setVisibility(View.VISIBLE);
        fontSizeSettingsView.setOnClickListener(onBarClickListener);
        // Text zoom is applied before the common web view setup. A later CountEvent changes it
        // again.
        WebTextZoom.applyTextZoom(contentWebView);
        setupWebView();

        setActionImageClickListener(onBarClickListener);
        // The four bar helpers are built on rootView and bound straight away from dataHelper, so a
        // restored model shows before the refresh finishes. reloadAll binds them again with fresh
        // data.
        bottomBarHelper = new SubscribeColumnBottomBarHelper(rootView, this.tracker);
        infoHelper = new NextCourseBarHelper(rootView);
        subscribeHelper = new NoviceFloatingView(rootView, tracker);
        tabBarHelper = new ColumnBottomBarHelper(rootView, this.tracker);
        // setListener(this) routes support, comment and share taps to the BottomBarListener
        // methods near the end of the class.
        tabBarHelper.setShareInfo("请朋友读", R.drawable.invitation_tabbar).setListener(this);
        final Course course = dataHelper.getColumnDetail();
        final ColumnArticle lesson = dataHelper.getLessonDetail();
        // Praise state is bound only when a lesson exists. refreshTabBar repeats this after each
        // load and each lesson like change.
        if (lesson != null) {
            tabBarHelper.bindPraiseState(course, BooleanUtils.valueOrFalse(lesson.getLiked()));
        }
        subscribeHelper.bind(course, dataHelper.getNoviceColumnDetail(), isFromNoviceArea);
        infoHelper.bindLesson(course, lesson, tracker, isFromNoviceArea);
        // The first argument is true only outside the novice area. A null enable-coupon flag
        // counts as false.
        bottomBarHelper.bind(!isFromNoviceArea, course, dataHelper.getUserCouponList(), BooleanUtils.valueOrFalse(dataHelper.getEnableGettingCoupon()));
        // Each time the scroll state changes, the lesson is marked as studied once the
        // study-status row is on screen. This is skipped if the lesson is already done or the user
        // cancelled the study mark through a LessonEvent.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (recyclerView != null && dataHelper != null && !dataHelper.isStudyStatusCanceled()
                        && dataHelper.getLessonDetail() != null && !BooleanUtils.valueOrFalse(dataHelper.getLessonDetail().getDone())) {
                    RecyclerView.LayoutManager layoutManager;
                    if ((layoutManager = recyclerView.getLayoutManager()) instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        // Walks the visible adapter positions in order and stops at the first
                        // StudyStatusViewHolder. For example, with positions 3 to 7 visible and
                        // the study row at 6, the request goes out at 6. An empty list reports -1
                        // for both ends, so no holder is found and nothing is sent.
                        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                            if (holder instanceof StudyStatusViewHolder) {
                                requestLessonLike();
                                return;
                            }
                        }
                    }
                }
            }
        });
        // Only in the novice area, the last item gets bottomMargin added below it. With 12 items,
        // position 11 gets the margin and positions 0 to 10 keep zero offsets.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (ColumnLessonDetailFragment.this.isFromNoviceArea &&
                        parent.getLayoutManager() instanceof LinearLayoutManager) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int position = layoutParams.getViewLayoutPosition();
                    int itemCount = parent.getLayoutManager().getItemCount();
                    if (position == itemCount - 1) {
                        outRect.bottom = bottomMargin;
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Picks out reply taps posted with this fragment's identity hash. If the column passes the
        // enabled check and ColumnAccessHelper grants access, the comment editor opens for this
        // lesson, aimed at the tapped reply. If the column is loaded but not enabled, a Reference
        // carrying the column id is posted instead.
        addSubscription(bindLifecycle(RxBus.toObservable(ReplyTargetInfo.class))
                .filter(new Func1<ReplyTargetInfo, Boolean>() {
                    @Override
                    public Boolean call(ReplyTargetInfo replyTargetInfo) {
                        return getIdentityHash() == replyTargetInfo.getFrom();
                    }
                })
                .subscribe(new Action1<ReplyTargetInfo>() {
                    @Override
                    public void call(ReplyTargetInfo replyTargetInfo) {
                        if (dataHelper != null) {
                            if (SafeAccessors.isEnabledSafely(dataHelper.getColumnDetail())) {
                                if (ColumnAccessHelper.checkAccess(ColumnLessonDetailFragment.this,
                                        dataHelper.getColumnDetail(), dataHelper.getAccountSelf())) {
                                    ColumnCommentCreatorDispatcher.openCreator("type-lesson", lessonId, replyTargetInfo.getTargetId(),
                                            replyTargetInfo.getTargetAccountName(),
                                            replyTargetInfo.getTargetContent(), null, null);
                                }
                            } else if (dataHelper.getColumnDetail() != null) {
                                RxBus.post(new Reference(dataHelper.getColumnDetail().getId()));
                            }
                        }
                    }
                }, new IgnoreThrowableAction())
        );
        // Toggle events carry the current liked state, so a liked reply is unliked and an unliked
        // one is liked. Both go through the same access check as the reply tap.
        addSubscription(bindLifecycle(RxBus.toObservable(ReplyLikeToggleEvent.class))
                .filter(new Func1<ReplyLikeToggleEvent, Boolean>() {
                    @Override
                    public Boolean call(ReplyLikeToggleEvent replyLikeToggleEvent) {
                        return getIdentityHash() == replyLikeToggleEvent.getSourceHash();
                    }
                })
                .subscribe(new Action1<ReplyLikeToggleEvent>() {
                    @Override
                    public void call(ReplyLikeToggleEvent replyLikeToggleEvent) {
                        if (dataHelper != null && ColumnAccessHelper.checkAccess(ColumnLessonDetailFragment.this,
                                dataHelper.getColumnDetail(), dataHelper.getAccountSelf())) {
                            if (replyLikeToggleEvent.isLiked()) {
                                unlikeCourseReply(replyLikeToggleEvent.getReplyId());
                            } else {
                                likeCourseReply(replyLikeToggleEvent.getReplyId());
                            }
                        }
                    }
                }, new IgnoreThrowableAction())
        );
        // Like changes on this lesson's replies made elsewhere. The model is updated and only the
        // matching visible reply row is rebound.
        addSubscription(bindLifecycle(RxBus.toObservable(ReplyLikedEvent.class))
                .filter(new Func1<ReplyLikedEvent, Boolean>() {
                    @Override
                    public Boolean call(ReplyLikedEvent replyLikedEvent) {
                        return !TextUtils.isEmpty(lessonId) && lessonId.equals(replyLikedEvent.getLessonId());
                    }
                })
                .subscribe(new CatchThrowableAction<ReplyLikedEvent>() {
                    @Override
                    public void accept(ReplyLikedEvent replyLikedEvent) {
                        if (dataHelper != null) {
                            TopicComment comment = dataHelper.setReplyLiked(replyLikedEvent.getReplyId(), replyLikedEvent.isLiked());
                            if (comment != null) {
                                updateCommentItem("support", comment);
                            }
                        }
                    }
                }, new IgnoreThrowableAction())
        );
        // A new secondary reply for this lesson with non-empty content. ColumnEventConverter
        // builds a request object from the event and the model appends the reply; nothing happens
        // if either step returns null.
        addSubscription(bindLifecycle(RxBus.toObservable(ColumnDetail.class))
                .filter(new Func1<ColumnDetail, Boolean>() {
                    @Override
                    public Boolean call(ColumnDetail columnDetail) {
                        return lessonId.equals(columnDetail.getSubject()) &&
                                !TextUtils.isEmpty(columnDetail.getContent());
                    }
                })
                .subscribe(new CatchThrowableAction<ColumnDetail>() {
                    @Override
                    public void accept(ColumnDetail columnDetail) {
                        if (dataHelper != null) {
                            Liking request = ColumnEventConverter.buildColumnRequest(columnDetail);
                            if (request != null) {
                                TopicComment comment = dataHelper.appendReply(columnDetail.getContent(), request);
                                if (comment != null) {
                                    updateCommentItem("secondary_reply", comment);
                                }
                            }
                        }
                    }
                }, new IgnoreThrowableAction())
        );
        // A TextEvent whose text equals the lesson id triggers a full reload.
        addSubscription(bindLifecycle(RxBus.toObservable(TextEvent.class))
                .filter(new Func1<TextEvent, Boolean>() {
                    @Override
                    public Boolean call(TextEvent textEvent) {
                        return lessonId.equals(textEvent.getText());
                    }
                })
                .subscribe(new Action1<TextEvent>() {
                    @Override
                    public void call(TextEvent textEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction())
        );
        // A LessonEvent for this lesson deletes its study record on the server.
        addSubscription(bindLifecycle(RxBus.toObservable(LessonEvent.class))
                .filter(new Func1<LessonEvent, Boolean>() {
                    @Override
                    public Boolean call(LessonEvent lessonEvent) {
                        return lessonId.equals(lessonEvent.getLessonId());
                    }
                })
                .subscribe(new Action1<LessonEvent>() {
                    @Override
                    public void call(LessonEvent lessonEvent) {
                        cancelLessonStudy();
                    }
                }, new IgnoreThrowableAction())
        );
        // Playback of this lesson's own voice counts as study. It uses the same done and cancelled
        // checks as the scroll listener, and also requires the column to report itself subscribed.
        addSubscription(bindLifecycle(RxBus.toObservable(MediaItemHolder.class))
                .filter(new Func1<MediaItemHolder, Boolean>() {
                    @Override
                    public Boolean call(MediaItemHolder playerItemEvent) {
                        MediaItem item;
                        return "column_lesson_voice".equals((item = playerItemEvent.getItem()).getMediaType()) &&
                                item.getSourceId().equals(lessonId);
                    }
                })
                .subscribe(new Action1<MediaItemHolder>() {
                    @Override
                    public void call(MediaItemHolder playerItemEvent) {
                        if (dataHelper != null && dataHelper.getColumnDetail() != null) {
                            if (BooleanUtils.valueOrFalse(dataHelper.getColumnDetail().getIsSubscribed())
                                    && !BooleanUtils.valueOrFalse(dataHelper.getLessonDetail().getDone())
                                    && !dataHelper.isStudyStatusCanceled()) {
                                requestLessonLike();
                            }
                        }
                    }
                }, new IgnoreThrowableAction())
        );
        // Matches on columnId, which is null until reloadAll has read the lesson. Events arriving
        // before the first lesson response are therefore ignored.
        addSubscription(
                bindLifecycle(RxBus.toObservable(FlagTextEvent.class)).
                        subscribe(new Action1<FlagTextEvent>() {
                            @Override
                            public void call(FlagTextEvent flagTextEvent) {
                                if (!TextUtils.isEmpty(columnId) && columnId.equals(flagTextEvent.getText())) {
                                    refresh();
                                }
                            }
                        }, new IgnoreThrowableAction())
        );
        // Login and banner events reload the page without any filter.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction())
        );
        addSubscription(
                bindLifecycle(RxBus.toObservable(BannerEvent.class)).
                        subscribe(new CatchThrowableAction<BannerEvent>() {
                            @Override
                            public void accept(BannerEvent bannerEvent) {
                                refresh();
                            }
                        }, new IgnoreThrowableAction())
        );
        // Only Signature events carrying the loaded column's id count. In the novice area, the
        // novice column's id also counts.
        addSubscription(bindLifecycle(RxBus.toObservable(Signature.class))
                .filter(new Func1<Signature, Boolean>() {
                    @Override
                    public Boolean call(Signature signature) {
                        if (dataHelper != null) {
                            String columnSign = SafeAccessors.getIdSafely(dataHelper.getColumnDetail());
                            String sign = signature.getSign();
                            NoviceColumnDetail noviceColumnDetail = dataHelper.getNoviceColumnDetail();
                            if (isFromNoviceArea && noviceColumnDetail != null) {
                                String noviceSign = SafeAccessors.getIdSafely(noviceColumnDetail.getColumn());
                                return sign.equals(columnSign) || sign.equals(noviceSign);
                            }
                            return sign.equals(columnSign);
                        }
                        return false;
                    }
                })
                .doOnNext(new Action1<Signature>() {
                    @Override
                    public void call(Signature signature) {
                        // Navigation runs only while this fragment is visible in the novice area.
                        // The id match picks which column's published state decides between the
                        // unsubscribed detail page and the column home. The refresh below runs
                        // either way.
                        if (isFromNoviceArea && isVisible()) {
                            Course columnDetail = SafeAccessors.getIdSafely(dataHelper.getColumnDetail()).equals(signature.getSign()) ? dataHelper.getColumnDetail() : dataHelper.getNoviceColumnDetail().getColumn();
                            if (SafeAccessors.isPublishedSafely(columnDetail)) {
                                UnsubscribedColumnDetailFragment.newInstance(signature.getSign(), true, "home_new_user", null, null).postEventWithoutContext();
                            } else {
                                ColumnHomeFragment.newInstance(signature.getSign(), "home_new_user", -1).postEventWithoutContext();
                            }
                        }

                    }
                })
                .subscribe(new CatchThrowableAction<Signature>() {
                    @Override
                    public void accept(Signature signature) {
                        refresh();
                    }
                }, new IgnoreThrowableAction())
        );
        // Counts only in the novice area when the receipt number equals the novice series course
        // id. While the fragment is visible, a ContentArgs for that id is posted; the page then
        // reloads.
        addSubscription(bindLifecycle(RxBus.toObservable(Receipt.class))
                .filter(new Func1<Receipt, Boolean>() {
                    @Override
                    public Boolean call(Receipt receipt) {
                        NoviceColumnDetail noviceColumnDetail = dataHelper.getNoviceColumnDetail();
                        Course2 seriesCourse = noviceColumnDetail == null ? null : noviceColumnDetail.getSeriesCourse();
                        return isFromNoviceArea && seriesCourse != null && TextUtils.equals(seriesCourse.getId(), receipt.getReceiptNo());
                    }
                })
                .doOnNext(new Action1<Receipt>() {
                    @Override
                    public void call(Receipt receipt) {
                        if (ColumnLessonDetailFragment.this.isVisible()) {
                            RxBus.post(new ContentArgs(receipt.getReceiptNo(), "home_new_user", null));
                        }
                    }
                })
                .subscribe(new Action1<Receipt>() {
                    @Override
                    public void call(Receipt receipt) {
                        refresh();
                    }
                }, new IgnoreThrowableAction())
        );
        // A MessageEvent carrying the loaded column's non-empty id reloads the page. Before the
        // column loads, nothing matches.
        addSubscription(bindLifecycle(RxBus.toObservable(MessageEvent.class))
                .filter(new Func1<MessageEvent, Boolean>() {
                    @Override
                    public Boolean call(MessageEvent messageEvent) {
                        if (dataHelper != null) {
                            Course course = dataHelper.getColumnDetail();
                            return messageEvent.getMessage() != null
                                    && course != null
                                    && !TextUtils.isEmpty(course.getId())
                                    && messageEvent.getMessage().equals(course.getId());
                        } else {
                            return false;
                        }
                    }
                })
                .subscribe(new CatchThrowableAction<MessageEvent>() {
                    @Override
                    public void accept(MessageEvent messageEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction())
        );
        // The voice player view is handed over through the bus instead of being looked up. The
        // identity hash keeps other fragments' views out.
        addSubscription(bindLifecycle(RxBus.toObservable(ViewIndexEvent.class))
                .filter(new Func1<ViewIndexEvent, Boolean>() {
                    @Override
                    public Boolean call(ViewIndexEvent viewIndexEvent) {
                        return getIdentityHash() == viewIndexEvent.getFrom();
                    }
                })
                .subscribe(new Action1<ViewIndexEvent>() {
                    @Override
                    public void call(ViewIndexEvent viewIndexEvent) {
                        voicePlayerView = (ColumnLessonVoicePlayerView) viewIndexEvent.getView();
                    }
                }, new IgnoreThrowableAction())
        );

        // Download progress for this lesson's voice is passed to the visible voice row as a start
        // and end range.
        addSubscription(bindLifecycle(RxBus.toObservable(UrlTaskEvent.class))
                .filter(new Func1<UrlTaskEvent, Boolean>() {
                    @Override
                    public Boolean call(UrlTaskEvent urlTaskEvent) {
                        return lessonId != null && TextUtils.equals(lessonId, urlTaskEvent.getPath());
                    }
                })
                .subscribe(new CatchThrowableAction<UrlTaskEvent>() {
                    @Override
                    public void accept(UrlTaskEvent urlTaskEvent) {
                        SpeechDownloadRange range = new SpeechDownloadRange();
                        range.setEndIndex(urlTaskEvent.getEnd());
                        range.setStartIndex(urlTaskEvent.getStart());
                        updateDownloadState(range);
                    }
                }, new IgnoreThrowableAction()));

        // Font size changes arrive as a CountEvent, and the count goes straight to WebTextZoom for
        // the web view.
        addSubscription(bindLifecycle(RxBus.toObservable(CountEvent.class))
                .subscribe(new Action1<CountEvent>() {
                    @Override
                    public void call(CountEvent countEvent) {
                        WebTextZoom.setTextZoom(contentWebView, countEvent.getCount());
                    }
                }, new IgnoreThrowableAction()));

    }

    /**
     * 更新下载状态
     */
    private void updateDownloadState(SpeechDownloadRange range) {
        // Only visible rows are checked, and only the first voice holder found receives the range.
        // If no voice row is on screen, this event changes nothing.
        if (recyclerView != null && adapter != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder instanceof ColumnLessonVoiceViewHolder) {
                        ((ColumnLessonVoiceViewHolder) holder).onDownloadEvent(range);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The web view is resumed and paused along with the fragment.
        if (contentWebView != null) {
            contentWebView.onResume();
        }
        // Retries the load when the last one did not fully succeed, including after recreation
        // with a saved false flag. The refresh is deferred through a zero-delay timer instead of
        // being called inline in onResume.
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onRefreshStart() {
        // Without a lesson id nothing can be fetched, so the loading indicator is stopped
        // directly.
        if (!TextUtils.isEmpty(lessonId)) {
            reloadAll();
        } else {
            stopLoading();
        }

    }

    @Override
    protected void onLoadMoreStart() {
        // Requests the page after the last one (refresh is false) and leaves repliesLoaded
        // untouched. An empty page shows a short toast. Otherwise the list is refreshed only if
        // appendReplies reports that the model changed.
        addSubscription(bindLifecycle(fetchReplies(false, dataHelper == null ? null : dataHelper.getColumnDetail()))
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<TopicComment>>() {
                    @Override
                    public void call(List<TopicComment> topicComments) {
                        if (ListUtils.isEmpty(topicComments)) {
                            showShortToast("没有更多了");
                        } else if (dataHelper != null && dataHelper.appendReplies(topicComments)) {
                            notifyAdapterChanged();
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void reloadAll() {
        // The first step fetches the lesson; its column id then drives every later request.
        addSubscription(bindLifecycle(fetchLesson()
                .flatMap(new Func1<ColumnArticle, Observable<QuadResult<ColumnArticle, Course, List<UserCoupon>, Boolean>>>() {
                    @Override
                    public Observable<QuadResult<ColumnArticle, Course, List<UserCoupon>, Boolean>> call(final ColumnArticle lesson) {
                        // columnId is overwritten from each lesson response. An empty value skips
                        // the coupon load here and the six-request zip in the next step.
                        columnId = SafeAccessors.getColumnIdSafely(lesson);
                        if (!TextUtils.isEmpty(columnId)) {
                            // Column detail, user coupons and the enable flag arrive in one
                            // ColumnCouponInfo. They are unpacked into slots two to four of the
                            // QuadResult, with the lesson in slot one.
                            return ColumnCouponLoader.loadColumnCouponInfo(columnId)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext(new Action1<ColumnCouponInfo>() {
                                        @Override
                                        public void call(ColumnCouponInfo columnCouponInfo) {
                                            columnLoaded = true;
                                        }
                                    })
                                    .doOnError(new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            columnLoaded = false;
                                        }
                                    })
                                    .map(new Func1<ColumnCouponInfo, QuadResult<ColumnArticle, Course, List<UserCoupon>, Boolean>>() {
                                        @Override
                                        public QuadResult<ColumnArticle, Course, List<UserCoupon>, Boolean> call(ColumnCouponInfo columnCouponInfo) {
                                            return new QuadResult<>(lesson, columnCouponInfo.getColumn(),
                                                    columnCouponInfo.getUserCoupons(), columnCouponInfo.getEnableGettingCoupon());
                                        }
                                    });
                        }
                        // No column: the lesson is passed on with the other three slots null, and
                        // columnLoaded keeps its previous value.
                        return Observable.just(new QuadResult<ColumnArticle, Course, List<UserCoupon>, Boolean>(lesson, null, null, null));
                    }
                })
                .flatMap(new Func1<QuadResult<ColumnArticle, Course, List<UserCoupon>, Boolean>, Observable<LessonBundle<ColumnArticle, Course, List<UserCoupon>, Boolean, List<Voice>, Membership, List<Account>, List<TopicComment>, PaidStatus, NoviceColumnDetail>>>() {
                    @Override
                    public Observable<LessonBundle<ColumnArticle, Course, List<UserCoupon>, Boolean, List<Voice>, Membership, List<Account>, List<TopicComment>, PaidStatus, NoviceColumnDetail>> call(final QuadResult<ColumnArticle, Course, List<UserCoupon>, Boolean> result) {
                        // Observable.zip waits for one item from each of the six requests. If any
                        // one fails, the whole zip fails: the doOnError below clears request
                        // success and the subscriber's success path is skipped.
                        if (!TextUtils.isEmpty(columnId)) {
                            return Observable.zip(fetchLessonSections(result.getFirst(), result.getSecond()),
                                    fetchAuthor(result.getSecond()), fetchLessonList(result.getSecond()),
                                    fetchReplies(true, result.getSecond()), fetchRating(),
                                    fetchSubscribeInfo(result.getSecond()),
                                    new Func6<List<Voice>, Membership, List<Account>, List<TopicComment>, PaidStatus, NoviceColumnDetail, LessonBundle<ColumnArticle, Course, List<UserCoupon>, Boolean, List<Voice>, Membership, List<Account>, List<TopicComment>, PaidStatus, NoviceColumnDetail>>() {
                                        @Override
                                        public LessonBundle<ColumnArticle, Course, List<UserCoupon>, Boolean, List<Voice>, Membership, List<Account>, List<TopicComment>, PaidStatus, NoviceColumnDetail> call(List<Voice> voices,
                                                Membership membership, List<Account> likings, List<TopicComment> replies,
                                                PaidStatus paidStatus, NoviceColumnDetail noviceColumnDetail) {
                                            return new LessonBundle<>(result.getFirst(), result.getSecond(), result.getThird(),
                                                    result.getFourth(), voices, membership, likings, replies, paidStatus,
                                                    noviceColumnDetail);
                                        }
                                    });
                        }
                        // Without a column the bundle carries only the first four slots. The six
                        // fetches are not started, so their loaded flags keep the values left by
                        // the previous load.
                        return Observable.just(new LessonBundle<ColumnArticle, Course, List<UserCoupon>, Boolean, List<Voice>, Membership, List<Account>, List<TopicComment>, PaidStatus, NoviceColumnDetail>(
                                result.getFirst(), result.getSecond(), result.getThird(), result.getFourth(),
                                null, null, null, null, null, null));
                    }
                }))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any failure in the chain marks the last request as unsuccessful, which
                        // makes the next onResume try again.
                        setRequestSuccess(false);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs on both success and error, so the refresh indicator stops either
                        // way.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<LessonBundle<ColumnArticle, Course, List<UserCoupon>, Boolean, List<Voice>, Membership, List<Account>, List<TopicComment>, PaidStatus, NoviceColumnDetail>>() {
                    @Override
                    public void call(LessonBundle<ColumnArticle, Course, List<UserCoupon>, Boolean, List<Voice>, Membership, List<Account>, List<TopicComment>, PaidStatus, NoviceColumnDetail> lessonBundle) {
                        // Request success needs all eight flags true. A partial result still
                        // updates the page below.
                        allLoaded = lessonLoaded && columnLoaded && sectionsLoaded && authorLoaded
                                && contentsLoaded && repliesLoaded && ratingLoaded && subscribeInfoLoaded;
                        setRequestSuccess(allLoaded);
                        if (dataHelper != null) {
                            // Lesson, column and coupon fields are copied unconditionally, so a
                            // lesson without a column clears the previous column data in the
                            // model.
                            dataHelper.setLessonDetail(lessonBundle.getFirst());
                            dataHelper.setColumnDetail(lessonBundle.getSecond());
                            dataHelper.setUserCouponList(lessonBundle.getThird());
                            dataHelper.setEnableGettingCoupon(lessonBundle.getFourth());
                            // Each remaining slot is copied only if its own fetch reported
                            // success. A part that failed or was not fetched keeps its earlier
                            // data in the model.
                            if (sectionsLoaded) {
                                dataHelper.setVoiceList(lessonBundle.getFifth());
                            }
                            if (authorLoaded) {
                                dataHelper.setAccountSelf(lessonBundle.getSixth());
                            }
                            if (contentsLoaded) {
                                dataHelper.setLikingList(lessonBundle.getSeventh());
                            }
                            if (repliesLoaded) {
                                dataHelper.setReplyList(lessonBundle.getEighth());
                            }
                            if (ratingLoaded) {
                                dataHelper.setNoviceStatus(lessonBundle.getNinth());
                            }
                            if (subscribeInfoLoaded) {
                                dataHelper.setNoviceColumnDetail(lessonBundle.getTenth());
                            }
                            // The page is rebound if any part loaded. Analytics, read position,
                            // adapter, tab bar and the three helper bars all read the updated
                            // model in that order.
                            if (lessonLoaded || columnLoaded || sectionsLoaded || authorLoaded
                                    || contentsLoaded || repliesLoaded || ratingLoaded || subscribeInfoLoaded) {
                                trackPageView(dataHelper.getLessonDetail(), dataHelper.getColumnDetail());
                                ColumnArticle lesson = dataHelper.getLessonDetail();
                                if (lesson != null) {
                                    // Records this lesson as the last read position of its column.
                                    ColumnReadPositionHelper.saveReadPosition(lesson.getColumnId(), lesson.getId());
                                }
                                notifyAdapterChanged();
                                refreshTabBar();
                                if (bottomBarHelper != null) {
                                    bottomBarHelper.bind(!isFromNoviceArea, dataHelper.getColumnDetail(),
                                            dataHelper.getUserCouponList(),
                                            BooleanUtils.valueOrFalse(dataHelper.getEnableGettingCoupon()));
                                }
                                if (infoHelper != null) {
                                    infoHelper.bindLesson(dataHelper.getColumnDetail(), dataHelper.getLessonDetail(),
                                            tracker, isFromNoviceArea);
                                }
                                if (subscribeHelper != null) {
                                    subscribeHelper.bind(dataHelper.getColumnDetail(),
                                            dataHelper.getNoviceColumnDetail(), isFromNoviceArea);
                                }
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * The lesson request runs on the io scheduler and is observed on the main thread. lessonLoaded
     * is set for each item and cleared on error.
     */
    private Observable<ColumnArticle> fetchLesson() {
        return LessonApiClient.getInstance().create(LessonApi.class)
                .getLesson(null, lessonId, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<ColumnArticle>() {
                    @Override
                    public void call(ColumnArticle columnArticle) {
                        lessonLoaded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        lessonLoaded = false;
                    }
                });
    }

    /**
     * The conjunction of the eight flags below, recomputed on each successful reload.
     */
    private boolean allLoaded = false;

    /**
     * Each loaded flag is written only by its fetch's doOnNext or doOnError and read together in
     * reloadAll.
     */
    private boolean lessonLoaded = false;

    private boolean columnLoaded = false;

    /**
     * Chooses where the voice list comes from. Nothing is requested when columnId and the lesson's
     * semesterId are both empty, or when the lesson's image url is empty. Otherwise an enabled
     * column gets listLessonVoices, the novice area gets null, and all other cases get
     * listSampleVoices. Example: an enabled column with a non-empty image url calls
     * listLessonVoices(columnId, semesterId).
     */
    private Observable<List<Voice>> fetchLessonSections(ColumnArticle lesson, Course column) {
        String semesterId = SafeAccessors.getTextSafely2(lesson);
        Observable<List<Voice>> observable;
        if (TextUtils.isEmpty(columnId) && TextUtils.isEmpty(semesterId)) {
            observable = Observable.just(null);
        } else {
            boolean selfSubscribed = SafeAccessors.isEnabledSafely(column);
            observable = TextUtils.isEmpty(SafeAccessors.getImageUrlSafely(lesson))
                    ? Observable.<List<Voice>>just(null) : selfSubscribed
                    ? ColumnApiClient.getInstance().create(ColumnVoiceService.class)
                    .listLessonVoices(null, columnId, semesterId, null)
                    .subscribeOn(Schedulers.io())
                    : isFromNoviceArea ? Observable.<List<Voice>>just(null) : ColumnApiClient.getInstance().create(ColumnVoiceService.class)
                    .listSampleVoices(null, columnId, semesterId, null)
                    .subscribeOn(Schedulers.io());
        }
        // A just(null) still emits one item, so sectionsLoaded turns true even when no request was
        // made.
        return observable.observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<Voice>>() {
                    @Override
                    public void call(List<Voice> voices) {
                        sectionsLoaded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        sectionsLoaded = false;
                    }
                });
    }

    private boolean sectionsLoaded = false;

    /**
     * Membership is requested only when isSubscriptionOpen(column) holds; otherwise null is
     * emitted and authorLoaded still becomes true. The request uses the columnId field, not the
     * column argument.
     */
    private Observable<Membership> fetchAuthor(Course column) {
        boolean selfSubscribed = ColumnAccessHelper.isSubscriptionOpen(column);
        return (selfSubscribed ? LessonApiClient.getInstance().create(ColumnAccountApi.class)
                .getSelfAccount(null, columnId).subscribeOn(Schedulers.io()) : Observable.<Membership>just(null))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Membership>() {
                    @Override
                    public void call(Membership membership) {
                        authorLoaded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        authorLoaded = false;
                    }
                });
    }

    private boolean authorLoaded = false;

    /**
     * Likings are skipped only in the novice area for a column that isn't enabled. Otherwise the
     * lesson's likings are requested with the fixed arguments 0 and 20. The result becomes the
     * model's liking list and drives contentsLoaded.
     */
    private Observable<List<Account>> fetchLessonList(Course column) {
        return (isFromNoviceArea && !SafeAccessors.isEnabledSafely(column) ?
                Observable.<List<Account>>just(null)
                : LessonApiClient.getInstance().create(LikingApi.class)
                .listLikings(null, "lesson", lessonId, null, null, 0, 20)
                .subscribeOn(Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<Account>>() {
                    @Override
                    public void call(List<Account> contributors) {
                        contentsLoaded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        contentsLoaded = false;
                    }
                });
    }

    private boolean contentsLoaded = false;

    /**
     * pagerHelper.nextPage(refresh) is evaluated when this method builds the observable, not when
     * it is subscribed. In the novice area for a column that isn't enabled, null is emitted and no
     * request is made.
     */
    private Observable<List<TopicComment>> fetchReplies(final boolean refresh, Course column) {
        return (isFromNoviceArea && !SafeAccessors.isEnabledSafely(column) ? Observable.<List<TopicComment>>just(null)
                : ColumnApiClient.getInstance().create(LessonReplyService.class).listLessonReplies(
                null,
                lessonId,
                pagerHelper.nextPage(refresh),
                pagerHelper.getPageSize(),
                null,
                null)
                .subscribeOn(Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<TopicComment>>() {
                    @Override
                    public void call(List<TopicComment> topicComments) {
                        // Paging state is updated first. On a refresh, a non-empty first page
                        // switches the list to "both" mode and an empty or null one keeps it in
                        // "refresh".
                        pagerHelper.updatePage(refresh, topicComments);
                        if (refresh) {
                            if (!ListUtils.isEmpty(topicComments)) {
                                setLoadMode("both");
                            } else {
                                setLoadMode("refresh");
                            }
                        }
                    }
                })
                .doOnNext(new Action1<List<TopicComment>>() {
                    @Override
                    public void call(List<TopicComment> topicComments) {
                        // Only the refresh path reports into repliesLoaded, so a failed load-more
                        // leaves request success unchanged.
                        if (refresh) {
                            repliesLoaded = true;
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (refresh) {
                            repliesLoaded = false;
                        }
                    }
                });
    }

    private boolean repliesLoaded = false;

    /**
     * Paid status is requested only in the novice area for a logged-in user. In every other case
     * an empty PaidStatus counts as loaded. onBackPressed reads the result as the novice status.
     */
    private Observable<PaidStatus> fetchRating() {
        // Both branches share the same observeOn and flag callbacks, so ratingLoaded becomes true
        // even when the request is skipped.
        return (isFromNoviceArea && AccountManager.getInstance().isLoggedIn()
                ? CouponApiClient.getInstance().create(CouponAccountService.class)
                .getIsPaid(AccountManager.getInstance().getUserId())
                .subscribeOn(Schedulers.io())
                : Observable.just(new PaidStatus()))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<PaidStatus>() {
                    @Override
                    public void call(PaidStatus paidStatus) {
                        ratingLoaded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ratingLoaded = false;
                    }
                });
    }

    private boolean ratingLoaded = false;

    /**
     * Novice column detail is loaded only in the novice area, for a column that isn't enabled and
     * has both a non-empty semester id and name from ColumnItemChecks.
     */
    private Observable<NoviceColumnDetail> fetchSubscribeInfo(Course column) {
        String semesterId = ColumnItemChecks.getSemesterDate(column);
        final String semesterName = ColumnItemChecks.getSemesterName(column);
        String date = null;
        Observable<NoviceColumnDetail> observable;
        if (isFromNoviceArea && !SafeAccessors.isEnabledSafely(column) && !TextUtils.isEmpty(semesterId) && !TextUtils.isEmpty(semesterName)) {
            // For the name "class", the id moves to date. An id "X" then gives
            // loadColumnDetail(null) plus loadClassDetail("X"). Any other name gives
            // loadColumnDetail("X") plus loadClassDetail(null).
            if ("class".equals(semesterName)) {
                date = semesterId;
                semesterId = null;
            }
            // Both loads must emit for the zip to build a NoviceColumnDetail from the name and
            // both results. A failure in either one fails the whole reload.
            observable = Observable.zip(ColumnCouponLoader.loadColumnDetail(semesterId), ClassRepository.loadClassDetail(date), new Func2<Course, Course2, NoviceColumnDetail>() {
                @Override
                public NoviceColumnDetail call(Course course, Course2 course2) {
                    return new NoviceColumnDetail(semesterName, course, course2);
                }
            });
        } else {
            observable = Observable.just(null);
        }
        return observable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<NoviceColumnDetail>() {
                    @Override
                    public void call(NoviceColumnDetail noviceColumnDetail) {
                        subscribeInfoLoaded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        subscribeInfoLoaded = false;
                    }
                });
    }

    private boolean subscribeInfoLoaded = false;

    /**
     * Thin wrappers that fix the target type string sent with like and unlike requests:
     * "course_reply" for replies and "lesson" for the lesson itself.
     */
    private void likeCourseReply(String replyId) {
        postLike(replyId, "course_reply");
    }

    private void unlikeCourseReply(String replyId) {
        postUnlike(replyId, "course_reply");
    }

    private void likeLesson(String lessonId) {
        postLike(lessonId, "lesson");
    }

    private void unlikeLesson(String lessonId) {
        postUnlike(lessonId, "lesson");
    }

    /**
     * Creates a liking and applies it locally on success. For a reply, its like state is set in
     * the model and its visible row rebound; for the lesson, the like state is updated. The
     * subscription is not passed to addSubscription, and the dataHelper null check covers a
     * response that arrives after releaseResources.
     */
    private void postLike(final String targetId, final String type) {
        TargetRef targetRef = new TargetRef();
        targetRef.setTargetType(type);
        targetRef.setTargetId(targetId);
        LessonApiClient.getInstance().create(LikingApi.class)
                .createLiking(null, targetRef).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OkResult>() {
                    @Override
                    public void call(OkResult okResult) {
                        if (dataHelper != null) {
                            if ("course_reply".equals(type)) {
                                TopicComment comment = dataHelper.setReplyLiked(targetId, true);
                                if (comment != null) {
                                    updateCommentItem("support", comment);
                                }
                            } else if ("lesson".equals(type) && dataHelper.getLessonDetail() != null) {
                                updateLikeState(true);
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(getContext()));
    }

    /**
     * Mirror of postLike: deleteLiking takes the type and id as separate arguments, and success
     * sets the state to not liked.
     */
    private void postUnlike(final String targetId, final String type) {
        LessonApiClient.getInstance().create(LikingApi.class).
                deleteLiking(null, type, targetId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmptyResponse>() {
                    @Override
                    public void call(EmptyResponse emptyResponse) {
                        if (dataHelper != null) {
                            if ("course_reply".equals(type)) {
                                TopicComment comment = dataHelper.setReplyLiked(targetId, false);
                                if (comment != null) {
                                    updateCommentItem("support", comment);
                                }
                            } else if ("lesson".equals(type) && dataHelper.getLessonDetail() != null) {
                                updateLikeState(false);
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(getContext()));
    }

    /**
     * After dataHelper.updateLike, the list is fully refreshed if the count read back is 1 after a
     * like, or is zero or below. Otherwise only the visible liking row is rebound. Example: a like
     * that leaves 4 likings rebinds that row, while one that leaves 1 refreshes the whole list.
     */
    private void updateLikeState(boolean like) {
        dataHelper.updateLike(like);
        int likingCount = IntUtils.valueOrZero(dataHelper.getLessonDetail().getLikingsCount());
        if ((like && likingCount == 1) || likingCount <= 0) {
            notifyAdapterChanged();
        } else {
            refreshReplyViews();
        }
        refreshTabBar();
    }

    /**
     * Only the first visible LikingNameViewHolder is rebound. If that row is off screen, this does
     * nothing.
     */
    private void refreshReplyViews() {
        if (recyclerView != null && adapter != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder instanceof LikingNameViewHolder) {
                        ((LikingNameViewHolder) holder).bind(dataHelper.getLessonDetail(), dataHelper.getLikingList());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reflects the lesson's liked flag in the tab bar's praise control, with null counted as
     * false. It needs both the bar helper and a loaded lesson.
     */
    private void refreshTabBar() {
        if (tabBarHelper != null && dataHelper.getLessonDetail() != null) {
            tabBarHelper.bindPraiseState(dataHelper.getColumnDetail(),
                    BooleanUtils.valueOrFalse(dataHelper.getLessonDetail().getLiked()));
        }
    }

    /**
     * Finds the visible reply row whose adapter item has the same reply id as the comment and
     * rebinds it. "support" rebinds its like state and "secondary_reply" its reply list. It stops
     * at the first match; off-screen rows and a missing column detail leave the list unchanged.
     */
    private void updateCommentItem(String actionType, @NonNull TopicComment comment) {
        if (recyclerView != null && adapter != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder instanceof ColumnLessonReplyViewHolder) {
                        // Adapter position i indexes both the holder and the adapter item, so both
                        // describe the same row.
                        LessonAdapter.LessonItem replyItem = ((LessonAdapter) adapter).getItem(i);
                        if (replyItem != null && !TextUtils.isEmpty(comment.getId())
                                && comment.getId().equals(replyItem.getReply().getId())
                                && dataHelper.getColumnDetail() != null) {
                            if ("support".equals(actionType)) {
                                ((ColumnLessonReplyViewHolder) holder).bindLikeState(dataHelper.getColumnDetail(), comment);
                                return;
                            } else if ("secondary_reply".equals(actionType)) {
                                ((ColumnLessonReplyViewHolder) holder).bindReplyList(dataHelper.getColumnDetail(), comment);
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * 标记课程已学习
     */
    private void requestLessonLike() {
        // Posts a study record with the lesson as target. On success the lesson is marked done in
        // the model, the study-status row is refreshed, and a StudyStatusChangedEvent carrying the
        // column id is posted.
        StudyRecordBody body = new StudyRecordBody();
        body.setTargetId(lessonId);
        body.setTargetType("lesson");
        addSubscription(bindLifecycle(LessonApiClient.getInstance().create(StudyRecordApi.class)
                .createStudyRecord(null, body).subscribeOn(Schedulers.io()))
                .subscribe(new Action1<OkResult>() {
                    @Override
                    public void call(OkResult okResult) {
                        if (dataHelper != null && dataHelper.getColumnDetail() != null) {
                            dataHelper.getLessonDetail().setDone(true);
                            if (adapter != null && recyclerView != null) {
                                ((LessonAdapter) adapter).refreshStudyStatus();
                            }
                            StudyStatusChangedEvent event = new StudyStatusChangedEvent();
                            event.setColumnId(dataHelper.getColumnDetail().getId());
                            RxBus.post(event);
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * 取消课程已学习标记
     */
    private void cancelLessonStudy() {
        // Deletes the lesson's study record. On success the model is flagged as cancelled before
        // done is cleared, so the scroll listener and voice playback do not record study again
        // while this model lives.
        LessonApiClient.getInstance().create(StudyRecordApi.class)
                .deleteStudyRecord(null, "lesson", lessonId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<EmptyResponse>() {
                    @Override
                    public void call(EmptyResponse emptyResponse) {
                        if (dataHelper != null && dataHelper.getColumnDetail() != null) {
                            dataHelper.markStudyStatusCanceled();
                            dataHelper.getLessonDetail().setDone(false);
                            if (adapter != null && recyclerView != null) {
                                ((LessonAdapter) adapter).refreshStudyStatus();
                            }
                            StudyStatusChangedEvent event = new StudyStatusChangedEvent();
                            event.setColumnId(dataHelper.getColumnDetail().getId());
                            RxBus.post(event);
                        }
                    }
                }, new ToastHttpErrorHandler(this));
    }

    /**
     * Full adapter rebuild from the model. It is skipped once the list or the adapter is gone.
     */
    private void notifyAdapterChanged() {
        if (recyclerView != null && adapter != null) {
            ((LessonAdapter) adapter).refresh();
        }
    }

    /**
     * The event name depends on whether the loaded column reports itself subscribed. Lesson and
     * column fields are then set from the arguments and columnId, and the action image exposure is
     * tracked last.
     */
    private void trackPageView(ColumnArticle lesson, Course column) {
        if (dataHelper.getColumnDetail() != null && BooleanUtils.valueOrFalse(dataHelper.getColumnDetail().getIsSubscribed())) {
            tracker.setEvent("社区", "课程浏览");
        } else {
            tracker.setEvent("社区", "课程预览");
        }

        tracker.setLesson(SafeAccessors.getTextSafely2(lesson), SafeAccessors.getTextSafely3(lesson));
        tracker.setColumn(columnId, SafeAccessors.getTitleSafely(column));
        tracker.setEvent(SafeAccessors.getCountSafely(column), SafeAccessors.getNameSafely(column));
        ExposureEvents.trackView(actionImageView, tracker);
    }

    /**
     * Bar helpers created in initView and rebound from the model after each load. reloadAll checks
     * each for null before use.
     */
    private NoviceFloatingView subscribeHelper;
    private SubscribeColumnBottomBarHelper bottomBarHelper;
    private NextCourseBarHelper infoHelper;
    private ColumnBottomBarHelper tabBarHelper;

    @Override
    protected void onSaveState(@NonNull Bundle state) {
        // Writes the four keys onRestoreState reads. A null request success is saved as false.
        super.onSaveState(state);
        Gson gson = new Gson();
        state.putString("mode", getLoadMode());
        state.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(getRequestSuccess()));
        CourseModel dataHelperParam = dataHelper;
        state.putString("data-helper", (!(gson instanceof Gson) ? gson.toJson(dataHelperParam) : GsonInstrumentation.toJson(gson, dataHelperParam)));

        PageCounter<TopicComment> pagerHelperParam = pagerHelper;
        state.putString("pager-helper", (!(gson instanceof Gson) ? gson.toJson(pagerHelperParam) : GsonInstrumentation.toJson(gson, pagerHelperParam)));
    }

    @Override
    protected void clearRootView() {
        // Detaches the voice player view from the shared answer player before dropping the
        // reference, together with the font size icon.
        super.clearRootView();
        AnswerPlayer answerPlayerHelper = AnswerManager.getInstance().getHelper();
        if (answerPlayerHelper != null) {
            answerPlayerHelper.removeListener(voicePlayerView);
        }
        fontSizeSettingsView = null;
        voicePlayerView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (contentWebView != null) {
            contentWebView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentWebView != null) {
            // Loads a blank page, stops loading and detaches both clients before removing and
            // destroying the view. Exceptions from removal or destroy are swallowed, and the field
            // is nulled in finally so later lifecycle calls skip it.
            contentWebView.loadUrl("about:blank");
            contentWebView.stopLoading();
            contentWebView.setWebChromeClient(null);
            contentWebView.setWebViewClient(null);
            try {
                ((ViewGroup) rootView).removeView(contentWebView);
                contentWebView.destroy();
            } catch (Exception e) {
            } finally {
                contentWebView = null;
            }
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Afterwards dataHelper is null, and every callback that checks it does nothing.
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }

    @Override
    public void onSupportClicked() {
        // Needs the lesson and column loaded and access granted. The current liked flag, with null
        // counted as false, decides whether the tap unlikes or likes.
        if (dataHelper != null && dataHelper.getLessonDetail() != null && dataHelper.getColumnDetail() != null &&
                ColumnAccessHelper.checkAccess(this, dataHelper.getColumnDetail(), dataHelper.getAccountSelf())) {
            if (BooleanUtils.valueOrFalse(dataHelper.getLessonDetail().getLiked())) {
                unlikeLesson(lessonId);
            } else {
                likeLesson(lessonId);
            }
        }

    }

    @Override
    public void onCommentClicked() {
        if (dataHelper != null && dataHelper.getLessonDetail() != null && dataHelper.getColumnDetail() != null &&
                ColumnAccessHelper.checkAccess(this, dataHelper.getColumnDetail(), dataHelper.getAccountSelf())) {
            // Opens the comment editor for the lesson with no reply target, unlike the
            // ReplyTargetInfo path, which aims at a reply.
            ColumnCommentCreatorDispatcher.openCreator("type-lesson", dataHelper.getLessonDetail().getId(), null, null, null, null, null);
        }
    }

    @Override
    public void onShareClicked() {
        // Sharing needs no access check, only the lesson and column in the model.
        if (dataHelper != null && dataHelper.getLessonDetail() != null && dataHelper.getColumnDetail() != null) {
            LessonShareHelper.getInstance().shareLesson(getActivity(), dataHelper.getLessonDetail(), dataHelper.getColumnDetail(), tracker);
        }
    }

    public String getLessonId() {
        return lessonId;
    }

    @Override
    public boolean onBackPressed() {
        // In the novice area, a paid status makes back pop the top fragment and consume the press.
        // Otherwise returning false leaves the press to the default handling.
        if (isFromNoviceArea && dataHelper.getNoviceStatus() != null && BooleanUtils.valueOrFalse(dataHelper.getNoviceStatus().getIsPaid())) {
            popTopFragment();
            return true;
        }
        return false;
    }


    /**
     * Applies the common web view settings to the lesson content, once it exists.
     */
    private void setupWebView() {
        // contentWebView is assigned only in newAdapter, so this does nothing if the adapter has
        // not created it yet.
        if (contentWebView != null) {
            com.veltadex.fanta.common.view.style.WebViewUtils.setupWebView(contentWebView, null, new android.webkit.WebViewClient());
        }
    }
}
