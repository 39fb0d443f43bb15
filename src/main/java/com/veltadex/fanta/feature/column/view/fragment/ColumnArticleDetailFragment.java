/*
 * Shows one column article as a swipe-to-refresh list whose adapter renders the article web view,
 * voices, likings and comments, with a bottom bar for liking, commenting and sharing. A refresh
 * runs loadArticleData: the article is fetched first, its column id then drives a
 * column-and-coupon load, and six further requests are zipped into one ColumnPageBundle whose
 * parts are copied into the shared ColumnPageState, guided by one loaded flag per request. RxBus
 * events, filtered by this fragment's identity hash, the article id or the column id, trigger
 * likes, the comment editor, partial row rebinds or a full reload. The page state and the comment
 * pager are saved as JSON in onSaveState and rebuilt in onRestoreState, and initView and the
 * adapter both read the dataHelper that onRestoreState creates.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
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
import com.veltadex.client.RetrofitClient;
import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.AccountRole;
import com.veltadex.a.o.model.ArticleDetail;
import com.veltadex.a.o.model.EmptyResponse;
import com.veltadex.a.o.model.Membership;
import com.veltadex.a.o.model.OkResult;
import com.veltadex.a.o.model.TargetRef;
import com.veltadex.client.api.ArticleApi;
import com.veltadex.client.api.ColumnAccountApi;
import com.veltadex.client.api.ColumnAssistantApi;
import com.veltadex.client.api.LikingApi;
import com.veltadex.api.network.ApiClient;
import com.veltadex.api.network.model.ArticleComment;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.Reply;
import com.veltadex.api.network.model.Voice;
import com.veltadex.api.network.service.ColumnVoiceService;
import com.veltadex.api.network.service.CommentService;
import com.veltadex.coupon.api.CouponApiClient;
import com.veltadex.coupon.api.model.PaidStatus;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.coupon.api.service.CouponAccountService;
import com.veltadex.api.model.Course2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.ColumnPageBundle;
import com.veltadex.fanta.common.model.QuadResult;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.customview.GKWebView;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.common.view.dialogfragment.FontSizeSettingsDialogFragment;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.controller.helper.ColumnAccessHelper;
import com.veltadex.fanta.feature.column.controller.helper.ColumnBottomBarHelper;
import com.veltadex.fanta.feature.column.controller.helper.NoviceFloatingView;
import com.veltadex.fanta.feature.column.controller.helper.SubscribeColumnBottomBarHelper;
import com.veltadex.fanta.feature.column.controller.share.ColumnShareHelper;
import com.veltadex.fanta.feature.column.controller.util.SafeAccessors;
import com.veltadex.fanta.feature.column.model.ColumnCouponInfo;
import com.veltadex.fanta.feature.column.model.ColumnEventConverter;
import com.veltadex.fanta.feature.column.model.NoviceColumnDetail;
import com.veltadex.fanta.feature.column.model.event.ColumnDetail;
import com.veltadex.fanta.feature.column.model.event.CommentLikeEvent;
import com.veltadex.fanta.feature.column.model.event.CommentLikedEvent;
import com.veltadex.fanta.feature.column.model.event.FlagEvent;
import com.veltadex.fanta.feature.column.model.event.FlagTextEvent;
import com.veltadex.fanta.feature.column.model.event.ItemStateEvent;
import com.veltadex.fanta.feature.column.model.event.MessageEvent;
import com.veltadex.fanta.feature.column.model.event.PageArticleEvent;
import com.veltadex.fanta.feature.column.model.event.ReplyTargetInfo;
import com.veltadex.fanta.feature.column.model.event.TextEvent;
import com.veltadex.fanta.feature.column.model.event.TitleEvent;
import com.veltadex.fanta.feature.column.model.event.ViewIndexEvent;
import com.veltadex.fanta.feature.column.model.loader.ColumnCouponLoader;
import com.veltadex.fanta.feature.column.model.state.ColumnPageState;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model.helper.ColumnItemChecks;
import com.veltadex.fanta.feature.column.view.ColumnCommentCreatorDispatcher;
import com.veltadex.fanta.feature.column.view.adapter.ColumnDetailAdapter;
import com.veltadex.fanta.feature.column.view.customview.ColumnLessonVoicePlayerView;
import com.veltadex.fanta.feature.column.view.dialogfragment.ColumnConfirmAssistantDialogFragment;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnLessonViewHolder;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnPostViewHolder3;
import com.veltadex.fanta.feature.column.view.viewholder.LikeReplyViewHolder;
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
import com.veltadex.fanta.feature.download.event.FileTaskEvent;
import com.veltadex.fanta.feature.main.event.BannerEvent;
import com.veltadex.fanta.feature.pay.model.event.Receipt;
import com.veltadex.fanta.feature.pay.model.event.Reference;
import com.veltadex.fanta.feature.pay.model.event.Signature;
import com.veltadex.fanta.feature.smallclass.model.api.ClassRepository;
import com.veltadex.fanta.feature.smallclass.model2.ContentArgs;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadRange;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * Registered as the bottom bar's listener in initView, so onSupportClicked, onCommentClicked and
 * onShareClicked receive its taps; the list, the loading indicator, the load mode and the
 * request-success flag are driven through inherited methods such as setLoadMode, setRequestSuccess
 * and stopLoading.
 */
public final class ColumnArticleDetailFragment extends FDSwipeRefreshListFragment implements ColumnBottomBarHelper.BottomBarListener, Cancelable {

    /**
     * Starts as the argument value but is overwritten with the loaded article's column id inside
     * loadArticleData; requestMembership, requestVoices, both assistant calls and the
     * FlagTextEvent filter read the overwritten value, not the argument.
     */
    private String columnId;
    private String articleId;
    /**
     * Copied into a ColumnPageState only when a fresh one is built; a state restored from JSON
     * keeps whatever auto-play value was serialized with it.
     */
    private boolean autoPlay;
    /**
     * Switches several behaviours at once: the bottom item margin, the skipping of voice, liking
     * and comment requests for columns that are not enabled, the paid-status and novice-detail
     * requests, the Signature and Receipt navigation, and the back-press handling.
     */
    private boolean isFromNoviceArea;

    /**
     * Inflated once by createDetailAdapter and handed to the adapter; this fragment forwards
     * onResume and onPause to it and tears it down in onDestroy, after which the field is null.
     */
    private GKWebView webView;
    private ImageView fontSizeButton;
    /**
     * Assigned from a ViewIndexEvent rather than looked up in the layout, and unregistered from
     * the shared AnswerPlayer in clearRootView before being dropped.
     */
    private ColumnLessonVoicePlayerView voicePlayerView;

    /**
     * Holds every piece of loaded page data; the adapter receives this same instance, so calling a
     * setter and then refreshAdapter changes what the list shows. It is serialized whole with Gson
     * on save, and releaseResources clears and nulls it, which is why the event handlers and
     * callbacks test it for null.
     */
    private ColumnPageState dataHelper;
    /**
     * Tracks comment paging: requestComments asks it for the next page number and the page size,
     * and hands every received page back through updatePage.
     */
    private PageCounter<ArticleComment> pagerHelper;
    private ColumnBottomBarHelper bottomBarHelper;
    private SubscribeColumnBottomBarHelper subscribeHelper;
    private NoviceFloatingView noviceFloatingView;


    /**
     * Recomputed in loadArticleData's subscriber as the AND of the eight flags below and passed
     * straight to setRequestSuccess.
     */
    private boolean allLoaded = false;
    /**
     * Each flag belongs to one request: that request's doOnNext sets it true and its doOnError
     * sets it false, so it holds the outcome of the latest attempt, and the subscriber uses it to
     * decide whether to copy that request's data.
     */
    private boolean articleLoaded = false;
    /**
     * Also set true when the article carries no column id and no coupon request is made at all.
     */
    private boolean couponLoaded = false;
    private boolean voiceListLoaded = false;
    private boolean subscriptionLoaded = false;
    private boolean likingsLoaded = false;
    /**
     * Touched only by refresh loads of comments; load-more pages leave it unchanged.
     */
    private boolean replyListLoaded = false;
    private boolean paidStatusLoaded = false;
    /**
     * Reflects requestNoviceDetail, not the main column load, which is covered by couponLoaded.
     */
    private boolean columnInfoLoaded = false;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The base class gets its adapter through createDetailAdapter, which also makes sure the
        // shared web view exists.
        return createDetailAdapter();
    }

    /**
     * Puts the page arguments on top of the bundle built by SensorsBundles.build; the four keys
     * written here are exactly the ones onRestoreState reads back, so a key renamed in one place
     * must be renamed in the other.
     */
    public static ColumnArticleDetailFragment newInstance(
            final String columnId,
            final String articleId,
            final boolean autoPlay,
            final String entranceSensor,
            final boolean fromNoviceArea) {
        Bundle args = SensorsBundles.build(entranceSensor);
        args.putString("param_column_id", columnId);
        args.putString("param_article_id", articleId);
        args.putBoolean("param_is_auto_play", autoPlay);
        args.putBoolean("is-from-novice-area", fromNoviceArea);
        ColumnArticleDetailFragment fragment = new ColumnArticleDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ColumnArticleDetailFragment newInstance(
            final String columnId,
            final String articleId,
            final boolean autoPlay,
            final String entranceSensor) {
        // Same as the five-argument factory with fromNoviceArea set to false.
        return newInstance(columnId, articleId, autoPlay, entranceSensor, false);
    }

    /**
     * Reuses an existing web view, so a second call gives the new adapter the same web view rather
     * than a new one. The adapter receives dataHelper by reference together with the identity hash
     * that the RxBus filters in initData compare against, so adapter-side events reach only this
     * instance.
     */
    protected ColumnDetailAdapter createDetailAdapter() {
        if (null == webView) {
            webView = (GKWebView) ViewInflater.inflate(
                    R.layout.item_column_content_webview_layout,
                    recyclerView,
                    false);
        }
        return new ColumnDetailAdapter(
                getIdentityHash(),
                dataHelper,
                tracker,
                webView,
                isFromNoviceArea);
    }

    /**
     * Reads the arguments on every call and, when a saved bundle exists, restores the load mode,
     * the last success flag, the page state and the comment pager; bottomMargin is read last and
     * is used only by the item decoration added in initView.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // The starting mode allows only pull-to-refresh; requestComments switches it to "both"
        // once a refresh returns comments, and a saved mode overrides it further down.
        setLoadMode("refresh");
        Bundle arguments = getArguments();
        if(arguments != null){
            columnId = arguments.getString("param_column_id");
            articleId = arguments.getString("param_article_id");
            autoPlay = arguments.getBoolean("param_is_auto_play");
            isFromNoviceArea = arguments.getBoolean("is-from-novice-area");
        } else{
            // Without arguments the ids become empty strings, so onRefreshStart stops loading
            // instead of requesting an article.
            columnId = "";
            articleId = "";
            autoPlay = false;
            isFromNoviceArea = false;
        }
        // A first creation gets empty state; a recreation parses back the JSON that onSaveState
        // wrote under the same keys.
        if (savedInstanceState == null) {
            dataHelper = new ColumnPageState();
            dataHelper.setAutoPlay(autoPlay);
            pagerHelper = new PageCounter<>();
        } else {
            Gson gson = new Gson();
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            // A restored false flag makes onResume schedule a new refresh as soon as the page
            // resumes.
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));
            // A missing key gives Gson a null string and therefore a null result, and a parse
            // error is swallowed; in both cases the finally block builds a fresh state carrying
            // the argument's autoPlay.
            try {
                dataHelper = gson.fromJson(
                        savedInstanceState.getString("data-helper"),
                        new TypeToken<ColumnPageState>() {
                        }.getType());
            } catch (Exception e) {
                // falls back to a fresh instance below
            } finally {
                if (dataHelper == null) {
                    dataHelper = new ColumnPageState();
                    dataHelper.setAutoPlay(autoPlay);
                }
            }
            // Same recovery for the comment pager: a missing or unreadable entry restarts paging
            // from a new PageCounter.
            try {
                pagerHelper = gson.fromJson(
                        savedInstanceState.getString("pager-helper"),
                        new TypeToken<PageCounter<ArticleComment>>() {
                        }.getType());
            } catch (Exception e) {
                // falls back to a fresh instance below
            } finally {
                if (null == pagerHelper) {
                    pagerHelper = new PageCounter<>();
                }
            }
        }
        // Read on every restore, even outside the novice area, although the decoration applies it
        // only inside that area.
        bottomMargin = getResources().getDimensionPixelOffset(
                R.dimen.recycler_view_margin_bottom_with_novice_area);
    }

    private int bottomMargin;

    /**
     * Sets up the header, the font size button, the share action, the item decoration and the
     * three bottom helpers, then binds the helpers to whatever dataHelper already holds: restored
     * data after recreation, empty data on first creation.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("文章详情");

        fontSizeButton = (ImageView) findView(R.id.image_view_font_size_settings);
        // The font size button and the share action image share actionClickListener, which tells
        // them apart by view id.
        fontSizeButton.setVisibility(View.VISIBLE);
        fontSizeButton.setOnClickListener(actionClickListener);
        // Applies the stored text zoom to the web view built in createDetailAdapter; a CountEvent
        // later reapplies it with the event's value.
        WebTextZoom.applyTextZoom(webView);

        showShareAction();
        setActionImageClickListener(actionClickListener);
        setRecyclerBackgroundResource(R.color.color_white);
        // Only on a novice-area page, adds bottomMargin of space below the last item; every other
        // item, and every item on other pages, keeps a zero offset.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (isFromNoviceArea) {
                    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        // Compares the view's layout position with the last index, so with 8 items
                        // only the item at position 7 receives the bottom offset.
                        if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() ==
                                layoutManager.getItemCount() - 1) {
                            outRect.bottom = bottomMargin;
                        }
                    }
                }
            }
        });
        // The helpers are built over rootView with the shared tracker; the share entry of the
        // bottom bar gets its own label and icon, and this fragment becomes the bar's listener.
        bottomBarHelper = new ColumnBottomBarHelper(rootView, tracker);
        bottomBarHelper.setShareInfo("请朋友读", R.drawable.invitation_tabbar).setListener(this);
        subscribeHelper = new SubscribeColumnBottomBarHelper(rootView, tracker);
        noviceFloatingView = new NoviceFloatingView(rootView, tracker);

        // Binding here lets restored data appear before the next refresh finishes; on first
        // creation both course and article are null and the praise state stays unbound.
        Course course = dataHelper.getColumnDetail();
        ArticleDetail article = dataHelper.getArticleDetail();
        if (article != null) {
            bottomBarHelper.bindPraiseState(course, BooleanUtils.valueOrFalse(article.isLiked()));
        }
        // Passes !isFromNoviceArea as the first flag and treats a null coupon flag as false, the
        // same arguments loadArticleData uses when it rebinds after a refresh.
        subscribeHelper.bind(!isFromNoviceArea, course, dataHelper.getUserCouponList(),
                BooleanUtils.valueOrFalse(dataHelper.getEnableGettingCoupon()));
        noviceFloatingView.bind(course, dataHelper.getNoviceDetail(), isFromNoviceArea);
    }

    /**
     * Registers every RxBus listener for the page; each stream is tied to the lifecycle with
     * bindLifecycle, kept with addSubscription and given IgnoreThrowableAction as its error
     * handler. Events carrying a fragment hash are accepted only when it equals getIdentityHash,
     * so a tap on one open article page never acts on another instance.
     */
    @Override
    protected void initData() {
        super.initData();
        // Reply to a comment: in an enabled column where canInteract allows it, opens the article
        // comment editor pre-filled with the target comment id, reply id and nickname; in a column
        // that is not enabled but loaded, posts a Reference with the column's product id instead
        // of opening the editor.
        addSubscription(bindLifecycle(RxBus.toObservable(ReplyTargetInfo.class))
                .filter(new rx.functions.Func1<ReplyTargetInfo, Boolean>() {
                    @Override
                    public Boolean call(ReplyTargetInfo replyTargetInfo) {
                        return getIdentityHash() == replyTargetInfo.getFragmentHash();
                    }
                })
                .subscribe(new CatchThrowableAction<ReplyTargetInfo>() {
                    @Override
                    public void accept(ReplyTargetInfo replyTargetInfo) {
                        if (dataHelper != null) {
                            if (SafeAccessors.isEnabledSafely(dataHelper.getColumnDetail())) {
                                if (ColumnAccessHelper.canInteract(
                                        ColumnArticleDetailFragment.this,
                                        dataHelper.getColumnDetail(),
                                        dataHelper.getAccountSelf())) {
                                    ColumnCommentCreatorDispatcher.openCreator(
                                            "type-article",
                                            articleId,
                                            replyTargetInfo.getCommentId(),
                                            replyTargetInfo.getReplyId(),
                                            replyTargetInfo.getNickname(),
                                            null,
                                            null);
                                }
                            } else if (null != dataHelper.getColumnDetail()) {
                                RxBus.post(new Reference(dataHelper.getColumnDetail().getProductId()));
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        // A TextEvent naming this article reloads the whole page.
        addSubscription(bindLifecycle(RxBus.toObservable(TextEvent.class))
                .filter(new rx.functions.Func1<TextEvent, Boolean>() {
                    @Override
                    public Boolean call(TextEvent textEvent) {
                        return articleId.equals(textEvent.getArticleId());
                    }
                })
                .subscribe(new CatchThrowableAction<TextEvent>() {
                    @Override
                    public void accept(TextEvent textEvent) {
                        refreshData();
                    }
                }, new IgnoreThrowableAction()));
        // Only this page's FlagEvent toggles this article's like, and isLiked is the current
        // state, so true unlikes and false likes.
        addSubscription(bindLifecycle(RxBus.toObservable(FlagEvent.class))
                .filter(new rx.functions.Func1<FlagEvent, Boolean>() {
                    @Override
                    public Boolean call(FlagEvent flagEvent) {
                        return getIdentityHash() == flagEvent.getFragmentHash();
                    }
                })
                .subscribe(new rx.functions.Action1<FlagEvent>() {
                    @Override
                    public void call(FlagEvent flagEvent) {
                        if (dataHelper != null) {
                            if (ColumnAccessHelper.canInteract(
                                    ColumnArticleDetailFragment.this,
                                    dataHelper.getColumnDetail(),
                                    dataHelper.getAccountSelf())) {
                                if (flagEvent.isLiked()) {
                                    unlikeArticle();
                                } else {
                                    likeArticle();
                                }
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        // Same toggle as the article like above, applied to the comment the event names: a liked
        // comment is unliked and an unliked one is liked, after the same canInteract check.
        addSubscription(bindLifecycle(RxBus.toObservable(CommentLikeEvent.class))
                .filter(new rx.functions.Func1<CommentLikeEvent, Boolean>() {
                    @Override
                    public Boolean call(CommentLikeEvent commentLikeEvent) {
                        return getIdentityHash() == commentLikeEvent.getFragmentHash();
                    }
                })
                .subscribe(new rx.functions.Action1<CommentLikeEvent>() {
                    @Override
                    public void call(CommentLikeEvent commentLikeEvent) {
                        if (dataHelper != null) {
                            if (ColumnAccessHelper.canInteract(
                                    ColumnArticleDetailFragment.this,
                                    dataHelper.getColumnDetail(),
                                    dataHelper.getAccountSelf())) {
                                if (commentLikeEvent.isLiked()) {
                                    unlikeComment(commentLikeEvent.getCommentId());
                                } else {
                                    likeComment(commentLikeEvent.getCommentId());
                                }
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        // Keeps a comment's like state in step with a change reported for this article; an empty
        // articleId matches nothing, and only a non-null comment returned by setCommentLiked is
        // rebound, and only if its row is on screen.
        addSubscription(bindLifecycle(RxBus.toObservable(CommentLikedEvent.class))
                .filter(new rx.functions.Func1<CommentLikedEvent, Boolean>() {
                    @Override
                    public Boolean call(CommentLikedEvent commentLikedEvent) {
                        return !TextUtils.isEmpty(articleId)
                                && articleId.equals(commentLikedEvent.getArticleId());
                    }
                })
                .subscribe(new CatchThrowableAction<CommentLikedEvent>() {
                    @Override
                    public void accept(CommentLikedEvent commentLikedEvent) {
                        if (dataHelper != null) {
                            final ArticleComment articleComment =
                                    dataHelper.setCommentLiked(commentLikedEvent.getCommentId(), commentLikedEvent.isLiked());
                            if (articleComment != null) {
                                refreshCommentItem("support", articleComment);
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        // Accepts only events for this article that name a comment; the event is turned into a
        // Reply, appended to that comment in dataHelper, and only that comment's reply block is
        // rebound in place without a full reload.
        addSubscription(bindLifecycle(RxBus.toObservable(ColumnDetail.class))
                .filter(new rx.functions.Func1<ColumnDetail, Boolean>() {
                    @Override
                    public Boolean call(ColumnDetail columnDetail) {
                        return articleId.equals(columnDetail.getArticleId())
                                && !TextUtils.isEmpty(columnDetail.getCommentId());
                    }
                })
                .subscribe(new CatchThrowableAction<ColumnDetail>() {
                    @Override
                    public void accept(ColumnDetail columnDetail) {
                        if (dataHelper != null) {
                            final Reply reply =
                                    ColumnEventConverter.buildColumnLightRequest(columnDetail);
                            if (reply != null) {
                                ArticleComment articleComment = dataHelper.addReplyToComment(
                                        columnDetail.getCommentId(),
                                        reply);
                                if (articleComment != null) {
                                    refreshCommentItem("secondary_reply", articleComment);
                                }
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        // Reloads when the event's column id equals the current columnId, which by then is the
        // article's column; an empty columnId matches nothing.
        addSubscription(bindLifecycle(RxBus.toObservable(FlagTextEvent.class))
                .subscribe(new rx.functions.Action1<FlagTextEvent>() {
                    @Override
                    public void call(FlagTextEvent flagTextEvent) {
                        if (!TextUtils.isEmpty(columnId)
                                && columnId.equals(flagTextEvent.getColumnId())) {
                            refreshData();
                        }
                    }
                }, new IgnoreThrowableAction()));
        // Login events reload the page with no filter at all.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new rx.functions.Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        refreshData();
                    }
                }, new IgnoreThrowableAction()));
        // Banner events likewise reload the page with no filter.
        addSubscription(bindLifecycle(RxBus.toObservable(BannerEvent.class))
                .subscribe(new CatchThrowableAction<BannerEvent>() {
                    @Override
                    public void accept(BannerEvent bannerEvent) {
                        refreshData();
                    }
                }, new IgnoreThrowableAction()));
        // Accepts a Signature whose sign equals the current column's id or, on a novice-area page
        // with a novice detail loaded, the novice semester column's id; with no dataHelper nothing
        // passes.
        addSubscription(bindLifecycle(RxBus.toObservable(Signature.class))
                .filter(new rx.functions.Func1<Signature, Boolean>() {
                    @Override
                    public Boolean call(Signature signature) {
                        if (dataHelper != null) {
                            String columnId = SafeAccessors.getColumnId(dataHelper.getColumnDetail());
                            String incomeColumnId = signature.getSign();
                            NoviceColumnDetail noviceColumnDetail = dataHelper.getNoviceDetail();
                            if (isFromNoviceArea && noviceColumnDetail != null) {
                                final String noviceSemesterColumnId =
                                        SafeAccessors.getColumnId(noviceColumnDetail.getColumn());
                                return incomeColumnId.equals(columnId)
                                        || incomeColumnId.equals(noviceSemesterColumnId);
                            } else {
                                return incomeColumnId.equals(columnId);
                            }
                        }
                        return false;
                    }
                })
                .doOnNext(new rx.functions.Action1<Signature>() {
                    @Override
                    public void call(Signature signature) {
                        // Only for a visible novice-area page, opens the column the sign names:
                        // the page's own column when the ids match, otherwise the novice column
                        // the filter accepted as the other match. An unsubscribed column opens
                        // UnsubscribedColumnDetailFragment, a subscribed one ColumnHomeFragment,
                        // and the subscriber then reloads this page in every accepted case.
                        if (isFromNoviceArea) {
                            if (isVisible()) {
                                Course column;
                                String signatureColumnId = signature.getSign();
                                String columnId = SafeAccessors.getColumnId(dataHelper.getColumnDetail());
                                if (columnId.equals(signatureColumnId)) {
                                    column = dataHelper.getColumnDetail();
                                } else {
                                    column = dataHelper.getNoviceDetail().getColumn();
                                }
                                if (SafeAccessors.isNotSubscribed(column)) {
                                    UnsubscribedColumnDetailFragment
                                            .newInstance(signature.getSign(), true, "home_new_user", null, null)
                                            .postEventWithoutContext();
                                } else {
                                    ColumnHomeFragment.newInstance(signature.getSign(), "home_new_user", -1)
                                            .postEventWithoutContext();
                                }
                            }
                        }
                    }
                })
                .subscribe(new CatchThrowableAction<Signature>() {
                    @Override
                    public void accept(Signature signature) {
                        refreshData();
                    }
                }, new IgnoreThrowableAction()));
        // Reacts only on a novice-area page whose loaded small class id equals the receipt number;
        // a visible page then posts ContentArgs for that class, and the page reloads whether
        // visible or not.
        addSubscription(bindLifecycle(RxBus.toObservable(Receipt.class))
                .filter(new rx.functions.Func1<Receipt, Boolean>() {
                    @Override
                    public Boolean call(Receipt receipt) {
                        if (!isFromNoviceArea || dataHelper == null || dataHelper.getNoviceDetail() == null) {
                            return false;
                        }
                        Course2 smallClass = dataHelper.getNoviceDetail().getSmallClass();
                        return smallClass != null
                                && TextUtils.equals(smallClass.getId(), receipt.getReceiptNo());
                    }
                })
                .doOnNext(new rx.functions.Action1<Receipt>() {
                    @Override
                    public void call(Receipt receipt) {
                        if (isVisible()) {
                            RxBus.post(new ContentArgs(
                                    receipt.getReceiptNo(),
                                    "home_new_user",
                                    null));
                        }
                    }
                })
                .subscribe(new rx.functions.Action1<Receipt>() {
                    @Override
                    public void call(Receipt receipt) {
                        refreshData();
                    }
                }, new IgnoreThrowableAction()));
        // Compares the event's column id with the column's product id, not its column id, and
        // reloads on a match; events without an id, or arriving before the column has loaded, are
        // dropped.
        addSubscription(bindLifecycle(RxBus.toObservable(MessageEvent.class))
                .filter(new rx.functions.Func1<MessageEvent, Boolean>() {
                    @Override
                    public Boolean call(MessageEvent messageEvent) {
                        if (dataHelper != null) {
                            Course column = dataHelper.getColumnDetail();
                            return messageEvent.getColumnId() != null
                                    && column != null
                                    && !TextUtils.isEmpty(column.getProductId())
                                    && messageEvent.getColumnId().equals(column.getProductId());
                        }
                        return false;
                    }
                })
                .subscribe(new CatchThrowableAction<MessageEvent>() {
                    @Override
                    public void accept(MessageEvent messageEvent) {
                        refreshData();
                    }
                }, new IgnoreThrowableAction()));
        // Keeps the player view announced for this page so clearRootView can unregister it from
        // AnswerPlayer; a later event replaces the earlier view.
        addSubscription(bindLifecycle(RxBus.toObservable(ViewIndexEvent.class))
                .filter(new rx.functions.Func1<ViewIndexEvent, Boolean>() {
                    @Override
                    public Boolean call(ViewIndexEvent viewIndexEvent) {
                        return getIdentityHash() == viewIndexEvent.getFragmentHash();
                    }
                })
                .subscribe(new rx.functions.Action1<ViewIndexEvent>() {
                    @Override
                    public void call(ViewIndexEvent viewIndexEvent) {
                        voicePlayerView = (ColumnLessonVoicePlayerView) viewIndexEvent.getView();
                    }
                }, new IgnoreThrowableAction()));
        // Opens the comment editor for the article id carried by the event, provided canInteract
        // allows it and the id is not empty.
        addSubscription(bindLifecycle(RxBus.toObservable(PageArticleEvent.class))
                .filter(new rx.functions.Func1<PageArticleEvent, Boolean>() {
                    @Override
                    public Boolean call(PageArticleEvent pageArticleEvent) {
                        return pageArticleEvent.getFragmentHash() == getIdentityHash();
                    }
                })
                .subscribe(new rx.functions.Action1<PageArticleEvent>() {
                    @Override
                    public void call(PageArticleEvent pageArticleEvent) {
                        if (ColumnAccessHelper.canInteract(
                                ColumnArticleDetailFragment.this,
                                dataHelper.getColumnDetail(),
                                dataHelper.getAccountSelf())) {
                            if (!TextUtils.isEmpty(pageArticleEvent.getArticleId())) {
                                ColumnCommentCreatorDispatcher.openCreator(
                                        "type-article",
                                        pageArticleEvent.getArticleId(),
                                        null,
                                        null,
                                        null,
                                        null,
                                        null);
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
        // Shows the set-or-cancel assistant popup anchored to the event's view for the event's
        // nickname and account id.
        addSubscription(bindLifecycle(RxBus.toObservable(ItemStateEvent.class))
                .filter(new rx.functions.Func1<ItemStateEvent, Boolean>() {
                    @Override
                    public Boolean call(ItemStateEvent itemStateEvent) {
                        return getIdentityHash() == itemStateEvent.getFragmentHash();
                    }
                })
                .subscribe(new CatchThrowableAction<ItemStateEvent>() {
                    @Override
                    public void accept(ItemStateEvent itemStateEvent) {
                        showAssistantPopup(
                                itemStateEvent.getNickname(),
                                itemStateEvent.getAccountId(),
                                itemStateEvent.isAssistant(),
                                itemStateEvent.getAnchorView());
                    }
                }, new IgnoreThrowableAction()));
        // Matches a download task by comparing its path with articleId, then pushes the task's
        // start and end indexes into the visible lesson row's download display.
        addSubscription(bindLifecycle(RxBus.toObservable(FileTaskEvent.class))
                .filter(new rx.functions.Func1<FileTaskEvent, Boolean>() {
                    @Override
                    public Boolean call(FileTaskEvent taskEvent) {
                        return null != articleId
                                && TextUtils.equals(articleId, taskEvent.getPath());
                    }
                })
                .subscribe(new CatchThrowableAction<FileTaskEvent>() {
                    @Override
                    public void accept(FileTaskEvent fileTaskEvent) {
                        SpeechDownloadRange speechDownloadRange = new SpeechDownloadRange();
                        speechDownloadRange.setEndIndex(fileTaskEvent.getEnd());
                        speechDownloadRange.setStartIndex(fileTaskEvent.getStart());
                        updateDownloadRange(speechDownloadRange);
                    }
                }, new IgnoreThrowableAction()));
        // Applies the event's value as the new text zoom of the article web view; the event is not
        // filtered, so every open page reacts.
        addSubscription(bindLifecycle(RxBus.toObservable(CountEvent.class))
                .subscribe(new rx.functions.Action1<CountEvent>() {
                    @Override
                    public void call(CountEvent countEvent) {
                        WebTextZoom.applyTextZoom(webView, countEvent.getValue());
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * Only the visible rows are scanned, and only the first ColumnLessonViewHolder found is
     * updated; if no lesson row is on screen this method applies the range nowhere.
     */
    private void updateDownloadRange(SpeechDownloadRange speechDownloadRange) {
        if (recyclerView != null
                && adapter != null
                && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            final int first = layoutManager.findFirstVisibleItemPosition();
            final int last = layoutManager.findLastVisibleItemPosition();
            for (int position = first; position <= last; position++) {
                final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                if (viewHolder instanceof ColumnLessonViewHolder) {
                    ((ColumnLessonViewHolder) viewHolder).bindDownload(speechDownloadRange);
                    break;
                }
            }
        }
    }

    /**
     * Resuming after a refresh that did not fully succeed retries it; the zero-delay timer defers
     * refreshData out of onResume itself instead of calling it inline.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        if (!BooleanUtils.valueOrFalse(isRequestSuccess())) {
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new rx.functions.Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refreshData();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    /**
     * With no article id there is nothing to request, so the loading indicator is stopped at once.
     */
    @Override
    protected void onRefreshStart() {
        if (!TextUtils.isEmpty(articleId)) {
            loadArticleData();
        } else {
            stopLoading();
        }
    }

    /**
     * Loads the next comment page; doOnTerminate ends the loading indicator on success and on
     * error alike. An empty page only shows a toast, while a non-empty page is appended and the
     * list refreshed only when appendComments returns true.
     */
    @Override
    protected void onLoadMoreStart() {
        addSubscription(requestComments(false, dataHelper == null ? null : dataHelper.getColumnDetail()).doOnTerminate(
                new rx.functions.Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(
                        new rx.functions.Action1<List<ArticleComment>>() {
                            @Override
                            public void call(List<ArticleComment> articleCommentList) {
                                if (ListUtils.isEmpty(articleCommentList)) {
                                    showShortToast("没有更多了");
                                } else {
                                    if (dataHelper != null && dataHelper.appendComments(articleCommentList)) {
                                        refreshAdapter();
                                    }
                                }
                            }
                        },
                        new ToastHttpErrorHandler(this)));
    }

    /**
     * A failure of the article request ends the chain before any column request starts; in the zip
     * step an error from any one of the six sources fails the combined result, so the subscriber
     * is skipped, requestSuccess is set false and ToastHttpErrorHandler receives the error. On
     * success doOnCompleted stops the loading indicator.
     */
    private void loadArticleData() {
        addSubscription(bindLifecycle(requestArticle()
                .flatMap(new rx.functions.Func1<ArticleDetail, Observable<QuadResult<ArticleDetail, Course, List<UserCoupon>, Boolean>>>() {
                    // The columnId field is reassigned here before the zip step is built, because
                    // requestMembership and requestVoices read the field rather than a parameter
                    // and must use the article's own column.
                    @Override
                    public Observable<QuadResult<ArticleDetail, Course, List<UserCoupon>, Boolean>> call(final ArticleDetail article) {
                        // merged column detail with coupon list for article page
                        columnId = article.getColumnId();
                        if (!TextUtils.isEmpty(columnId)) {
                            // A column id leads to one combined column-and-coupon request,
                            // observed on the main thread so couponLoaded is written there, and
                            // mapped into a QuadResult together with the article.
                            return ColumnCouponLoader
                                    .loadColumnWithCoupons(columnId)
                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                    .doOnNext(new rx.functions.Action1<ColumnCouponInfo>() {
                                        @Override
                                        public void call(ColumnCouponInfo columnCouponInfo) {
                                            couponLoaded = true;
                                        }
                                    })
                                    .doOnError(new rx.functions.Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            couponLoaded = false;
                                        }
                                    })
                                    .map(new rx.functions.Func1<ColumnCouponInfo, QuadResult<ArticleDetail, Course, List<UserCoupon>, Boolean>>() {
                                        @Override
                                        public QuadResult<ArticleDetail, Course, List<UserCoupon>, Boolean> call(ColumnCouponInfo couponInfo) {
                                            return new QuadResult<>(
                                                    article,
                                                    couponInfo.getColumn(),
                                                    couponInfo.getCouponList(),
                                                    couponInfo.getEnableGettingCoupon());
                                        }
                                    });
                        }
                        // Without a column id the article travels on with a null column, null
                        // coupon list and null coupon flag, and coupons count as loaded because
                        // nothing was requested.
                        couponLoaded = true;
                        return Observable.just(new QuadResult<ArticleDetail, Course, List<UserCoupon>, Boolean>(
                                article,
                                null,
                                null,
                                null));
                    }
                })
                .flatMap(new rx.functions.Func1<QuadResult<ArticleDetail, Course, List<UserCoupon>, Boolean>, Observable<ColumnPageBundle<ArticleDetail, Course, List<UserCoupon>, Boolean, Membership, List<Voice>, List<Account>, List<ArticleComment>, PaidStatus, NoviceColumnDetail>>>() {
                    // The six requests run together and zip emits once each has produced a value;
                    // several of them emit Observable.just(null) instead of calling the server,
                    // and that null still sets their loaded flag. requestComments(true, ...) asks
                    // pagerHelper for the first page while this zip is being built.
                    @Override
                    public Observable<ColumnPageBundle<ArticleDetail, Course, List<UserCoupon>, Boolean, Membership, List<Voice>, List<Account>, List<ArticleComment>, PaidStatus, NoviceColumnDetail>>
                    call(final QuadResult<ArticleDetail, Course, List<UserCoupon>, Boolean> articleInfo) {
                        // merged subscription, voices, likings, comments, paid status and novice detail into article page
                        return Observable.zip(
                                requestMembership(articleInfo.getSecond()),
                                requestVoices(articleInfo.getSecond(), articleInfo.getFirst()),
                                requestLikings(articleInfo.getSecond()),
                                requestComments(true, articleInfo.getSecond()),
                                requestPaidStatus(),
                                requestNoviceDetail(articleInfo.getSecond()),
                                new rx.functions.Func6<Membership, List<Voice>, List<Account>, List<ArticleComment>, PaidStatus, NoviceColumnDetail, ColumnPageBundle<ArticleDetail, Course, List<UserCoupon>, Boolean, Membership, List<Voice>, List<Account>, List<ArticleComment>, PaidStatus, NoviceColumnDetail>>() {
                                    @Override
                                    public ColumnPageBundle<ArticleDetail, Course, List<UserCoupon>, Boolean, Membership, List<Voice>, List<Account>, List<ArticleComment>, PaidStatus, NoviceColumnDetail>
                                    call(Membership iMembership, List<Voice> voiceList, List<Account> accountList, List<ArticleComment> commentList, PaidStatus cPaidStatus, NoviceColumnDetail noviceColumnDetail) {
                                        return new ColumnPageBundle<>(
                                                articleInfo.getFirst(),
                                                articleInfo.getSecond(),
                                                articleInfo.getThird(),
                                                articleInfo.getFourth(),
                                                iMembership,
                                                voiceList,
                                                accountList,
                                                commentList,
                                                cPaidStatus,
                                                noviceColumnDetail
                                        );
                                    }
                                });
                    }
                }))
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setRequestSuccess(false);
                    }
                })
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new rx.functions.Action1<ColumnPageBundle<ArticleDetail, Course, List<UserCoupon>, Boolean, Membership, List<Voice>, List<Account>, List<ArticleComment>, PaidStatus, NoviceColumnDetail>>() {
                               @Override
                               public void call(ColumnPageBundle<ArticleDetail, Course, List<UserCoupon>, Boolean, Membership, List<Voice>, List<Account>, List<ArticleComment>, PaidStatus, NoviceColumnDetail> columnPageBundle) {
                                   // One false flag marks the refresh as unsuccessful, which makes
                                   // the next onResume retry it.
                                   allLoaded = articleLoaded && couponLoaded
                                           && subscriptionLoaded
                                           && voiceListLoaded
                                           && likingsLoaded
                                           && replyListLoaded
                                           && paidStatusLoaded
                                           && columnInfoLoaded;
                                   // be success if and only if all data be loaded.
                                   setRequestSuccess(allLoaded);
                                   // set data into data-helper while any data was loaded successfully.
                                   if (dataHelper != null) {
                                       // The article, column, coupon list and coupon flag are
                                       // copied without any flag check; the remaining five values
                                       // are copied only when their own flag is true, leaving the
                                       // earlier values in place otherwise.
                                       dataHelper.setArticleDetail(columnPageBundle.getFirst());
                                       dataHelper.setColumnDetail(columnPageBundle.getSecond());
                                       dataHelper.setUserCouponList(columnPageBundle.getThird());
                                       dataHelper.setEnableGettingCoupon(columnPageBundle.getFourth());
                                       if (subscriptionLoaded) {
                                           dataHelper.setAccountSelf(columnPageBundle.getFifth());
                                       }
                                       if (voiceListLoaded) {
                                           dataHelper.setTargetVoiceList(columnPageBundle.getSixth());
                                       }
                                       if (likingsLoaded) {
                                           dataHelper.setLikingList(columnPageBundle.getSeventh());
                                       }
                                       if (replyListLoaded) {
                                           dataHelper.setCommentList(columnPageBundle.getEighth());
                                       }
                                       if (paidStatusLoaded) {
                                           dataHelper.setPaidStatus(columnPageBundle.getNinth());
                                       }
                                       if (columnInfoLoaded) {
                                           dataHelper.setNoviceDetail(columnPageBundle.getTenth());
                                       }
                                       // refresh ui element while any data be loaded successfully.
                                       if (articleLoaded
                                               || couponLoaded
                                               || subscriptionLoaded
                                               || voiceListLoaded
                                               || likingsLoaded
                                               || replyListLoaded
                                               || columnInfoLoaded) {
                                           // The list, bottom bar and both bottom helpers are
                                           // rebuilt and the page view tracked when any flag
                                           // except paidStatusLoaded is true.
                                           trackPageView(
                                                   dataHelper.getArticleDetail(),
                                                   dataHelper.getColumnDetail());
                                           refreshAdapter();
                                           refreshBottomBar();
                                           if (subscribeHelper != null) {
                                               subscribeHelper.bind(!isFromNoviceArea, dataHelper.getColumnDetail(), dataHelper.getUserCouponList(), dataHelper.getEnableGettingCoupon());
                                           }
                                           if (noviceFloatingView != null) {
                                               noviceFloatingView.bind(dataHelper.getColumnDetail(), dataHelper.getNoviceDetail(), isFromNoviceArea);
                                           }
                                       }
                                   }
                               }
                           },
                        new ToastHttpErrorHandler(this)));
    }

    /**
     * Requests the article by articleId alone, passing null for the other two arguments; the
     * request runs on the io scheduler and its flag is written on the main thread.
     */
    private Observable<ArticleDetail> requestArticle() {
        return RetrofitClient.getInstance().create(ArticleApi.class)
                .getArticle((String) null, articleId, (String) null)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<ArticleDetail>() {
                    @Override
                    public void call(ArticleDetail articleDetail) {
                        articleLoaded = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        articleLoaded = false;
                    }
                });
    }

    /**
     * Asks for the user's own membership only when shouldLoadSelfAccount accepts the column;
     * otherwise emits null, which still sets subscriptionLoaded and later stores a null account in
     * dataHelper.
     */
    private Observable<Membership> requestMembership(Course column) {
        return (ColumnAccessHelper.shouldLoadSelfAccount(column)
                ? RetrofitClient.getInstance().create(ColumnAccountApi.class)
                .getSelfAccount(null, columnId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                : Observable.just((Membership) null))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<Membership>() {
                    @Override
                    public void call(Membership membership) {
                        subscriptionLoaded = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        subscriptionLoaded = false;
                    }
                });
    }

    /**
     * Chooses the voice source from two tests: an article without an image URL gets null; with
     * one, an enabled column loads listArticleVoices, a novice-area page whose column is not
     * enabled gets null, and any other page loads listSampleVoices. For example a preview outside
     * the novice area whose article has an image URL gets the sample voices.
     */
    private Observable<List<Voice>> requestVoices(Course column, ArticleDetail article) {
        return (SafeAccessors.hasImageUrl(article)
                ? SafeAccessors.isEnabledSafely(column)
                ? bindLifecycle(ApiClient.getInstance().create(ColumnVoiceService.class)
                .listArticleVoices(null, columnId, articleId, null)
                .subscribeOn(rx.schedulers.Schedulers.io()))
                : isFromNoviceArea
                ? Observable.just((List<Voice>) null)
                : bindLifecycle(ApiClient.getInstance().create(ColumnVoiceService.class)
                .listSampleVoices(null, columnId, articleId, null)
                .subscribeOn(rx.schedulers.Schedulers.io()))
                : Observable.just((List<Voice>) null))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<Voice>>() {
                    @Override
                    public void call(List<Voice> voiceList) {
                        voiceListLoaded = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        voiceListLoaded = false;
                    }
                });
    }

    /**
     * Skips the request on a novice-area page whose column is not enabled; otherwise lists likings
     * of type "article" for articleId, passing 0 and 20 as the last two arguments.
     */
    private Observable<List<Account>> requestLikings(Course column) {
        return (isFromNoviceArea && !SafeAccessors.isEnabledSafely(column)
                ? Observable.just((List<Account>) null)
                : RetrofitClient.getInstance().create(LikingApi.class)
                .listLikings(null, "article", articleId, null, null, 0, 20).subscribeOn(rx.schedulers.Schedulers.io()))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<Account>>() {
                    @Override
                    public void call(List<Account> accountList) {
                        likingsLoaded = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        likingsLoaded = false;
                    }
                });
    }

    /**
     * The page number comes from pagerHelper.nextPage(refresh) at the moment this method is
     * called, not when the request is subscribed. The novice-area skip emits null, and that null
     * is still handed to updatePage and, on refresh, drops the mode back to "refresh".
     */
    private Observable<List<ArticleComment>> requestComments(final boolean refresh, Course column) {
        return (isFromNoviceArea && !SafeAccessors.isEnabledSafely(column)
                ? Observable.just((List<ArticleComment>) null)
                : ApiClient.getInstance().create(CommentService.class)
                .listArticleComments(
                        null,
                        articleId,
                        pagerHelper.nextPage(refresh),
                        pagerHelper.getPageSize(),
                        null,
                        null)
                .subscribeOn(rx.schedulers.Schedulers.io()))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<ArticleComment>>() {
                    @Override
                    public void call(List<ArticleComment> articleCommentList) {
                        pagerHelper.updatePage(refresh, articleCommentList);
                        // After a refresh, a non-empty page enables loading more ("both") and an
                        // empty page leaves only pull-to-refresh; load-more pages never change the
                        // mode.
                        if (refresh) {
                            if (!ListUtils.isEmpty(articleCommentList)) {
                                setLoadMode("both");
                            } else {
                                setLoadMode("refresh");
                            }
                        }
                    }
                })
                .doOnNext(new rx.functions.Action1<List<ArticleComment>>() {
                    @Override
                    public void call(List<ArticleComment> articleCommentList) {
                        // Only refresh loads touch replyListLoaded, so a failed load-more page
                        // does not mark the page's comments as missing.
                        if (refresh) {
                            replyListLoaded = true;
                        }
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (refresh) {
                            replyListLoaded = false;
                        }
                    }
                });
    }

    /**
     * Paid status is requested only in the novice area for a logged-in user. Everyone else gets an
     * empty PaidStatus that counts as loaded, so onBackPressed sees no paid flag for them.
     */
    private Observable<PaidStatus> requestPaidStatus() {
        return (isFromNoviceArea && AccountManager.getInstance().isLoggedIn()
                ? CouponApiClient.getInstance()
                .createService(CouponAccountService.class)
                .getIsPaid(AccountManager.getInstance().getUserId())
                .subscribeOn(rx.schedulers.Schedulers.io()) : Observable.just(new PaidStatus()))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<PaidStatus>() {
                    @Override
                    public void call(PaidStatus paidStatus) {
                        paidStatusLoaded = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        paidStatusLoaded = false;
                    }
                });
    }

    /**
     * Loads the novice detail only on a novice-area page whose column is not enabled and has both
     * a semester id and a semester name; every other page gets null, which still counts as loaded.
     */
    private Observable<NoviceColumnDetail> requestNoviceDetail(Course column) {
        // These locals shadow the columnId field; exactly one of them is set below and the other
        // stays null.
        String columnId = null;
        String classId = null;

        String semesterId = ColumnItemChecks.getSemesterDate(column);
        final String semesterName = ColumnItemChecks.getSemesterName(column);

        Observable<NoviceColumnDetail> observable;
        if (isFromNoviceArea
                && !SafeAccessors.isEnabledSafely(column)
                && !TextUtils.isEmpty(semesterId)
                && !TextUtils.isEmpty(semesterName)) {
            // a "class" semester is loaded as a small class, anything else as a column
            if ("class".equals(semesterName)) {
                classId = semesterId;
            } else {
                columnId = semesterId;
            }
            // Both loaders are zipped every time, one of them with a null id: for semester name
            // "class" and id "42", loadColumnDetail gets null and loadClassDetail gets "42", and
            // the result wraps the name with both returned objects.
            observable = Observable.zip(ColumnCouponLoader.loadColumnDetail(columnId),
                    ClassRepository.loadClassDetail(classId),
                    new rx.functions.Func2<Course, Course2, NoviceColumnDetail>() {
                        @Override
                        public NoviceColumnDetail call(Course course, Course2 course2) {
                            return new NoviceColumnDetail(semesterName, course, course2);
                        }
                    });
        } else {
            observable = Observable.just((NoviceColumnDetail) null);
        }
        return observable
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<NoviceColumnDetail>() {
                    @Override
                    public void call(NoviceColumnDetail noviceColumnDetail) {
                        columnInfoLoaded = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        columnInfoLoaded = false;
                    }
                });
    }

    /**
     * Rebuilds the whole list from dataHelper; does nothing while the view or adapter is absent.
     */
    private void refreshAdapter() {
        if (recyclerView != null && adapter != null) {
            ((ColumnDetailAdapter) adapter).refresh();
        }
    }

    /**
     * Updates the bottom bar's like button from the article's liked flag, a null flag reading as
     * not liked.
     */
    private void refreshBottomBar() {
        if (bottomBarHelper != null && dataHelper.getArticleDetail() != null) {
            bottomBarHelper.bindPraiseState(dataHelper.getColumnDetail(),
                    BooleanUtils.valueOrFalse(dataHelper.getArticleDetail().isLiked()));
        }
    }

    /**
     * Fills the tracker before the exposure event: isEnabledSafely picks one of two community
     * labels, then the article id and title, the article type with the column name, and the column
     * type with the column name are added, and the exposure is tracked against the share action
     * image.
     */
    private void trackPageView(ArticleDetail article, Course column) {
        if (SafeAccessors.isEnabledSafely(column)) {
            tracker.put("社区", "主文浏览");
        } else {
            tracker.put("社区", "主文预览");
        }
        tracker.putArticle(SafeAccessors.getArticleId(article), SafeAccessors.getArticleTitle(article));
        tracker.putArticleColumn(SafeAccessors.getArticleType(article), SafeAccessors.getColumnName(column));
        tracker.put(SafeAccessors.getColumnType(column), SafeAccessors.getColumnName(column));
        ExposureEvents.trackView(actionImageView, tracker);
    }

    /**
     * The target type strings "article" and "article_comment" are shared with the unlike calls and
     * are what the success handlers branch on.
     */
    private void likeArticle() {
        likeTarget("article", articleId);
    }

    private void likeComment(String commentId) {
        likeTarget("article_comment", commentId);
    }

    /**
     * Posts a liking for the target; dataHelper changes only after the server returns OkResult, so
     * a failed request leaves the shown state as it was and passes the error to
     * ToastHttpErrorHandler.
     */
    private void likeTarget(final String targetType, final String targetId) {
        TargetRef targetRef = new TargetRef();
        targetRef.setTargetType(targetType);
        targetRef.setTargetId(targetId);
        addSubscription(bindLifecycle(RetrofitClient.getInstance()
                .create(LikingApi.class)
                .createLiking(null, targetRef))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.functions.Action1<OkResult>() {
                               @Override
                               public void call(OkResult okResult) {
                                   if (dataHelper != null) {
                                       if ("article_comment".equals(targetType)) {
                                           // A comment like updates the stored comment and rebinds
                                           // only its visible row; an article like goes through
                                           // updateLikeState.
                                           final ArticleComment articleComment = dataHelper.setCommentLiked(targetId, true);
                                           if (articleComment != null) {
                                               refreshCommentItem("support", articleComment);
                                           }
                                       } else if ("article".equals(targetType)) {
                                           if (dataHelper.getArticleDetail() != null) {
                                               updateLikeState(true);
                                           }
                                       }
                                   }
                               }
                           },
                        new ToastHttpErrorHandler(getContext())));
    }

    /**
     * Flips the stored like through toggleLike and then reads the likings count. A count of 0, or
     * 1 right after a like, rebuilds the whole list, so moving between no likes and some likes
     * redraws everything; any other count only rebinds the visible like row. If the count reads 4
     * after a like, only that row is rebound; if it reads 1, the adapter is refreshed.
     */
    private void updateLikeState(boolean liked) {
        dataHelper.toggleLike(liked);
        final int index = IntUtils.valueOrZero(dataHelper.getArticleDetail().getLikingsCount());
        if ((liked && index == 1) || index == 0) {
            refreshAdapter();
        } else {
            refreshReplyItem();
        }
        refreshBottomBar();
    }

    /**
     * Rebinds the first visible LikeReplyViewHolder with the current article, column and liking
     * list; nothing happens if that row is off screen.
     */
    private void refreshReplyItem() {
        if (recyclerView != null && adapter != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            final int first = layoutManager.findFirstVisibleItemPosition();
            final int last = layoutManager.findLastVisibleItemPosition();
            for (int position = first; position <= last; position++) {
                final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                if (viewHolder instanceof LikeReplyViewHolder) {
                    ((LikeReplyViewHolder) viewHolder).bind(dataHelper.getArticleDetail(), dataHelper.getColumnDetail(), dataHelper.getLikingList());
                    break;
                }
            }
        }
    }

    private void unlikeArticle() {
        unlikeTarget("article", articleId);
    }

    private void unlikeComment(String commentId) {
        unlikeTarget("article_comment", commentId);
    }

    /**
     * Mirror of likeTarget using deleteLiking with the type and id; the stored state turns to not
     * liked only on a successful response.
     */
    private void unlikeTarget(final String targetType, final String targetId) {
        addSubscription(bindLifecycle(RetrofitClient.getInstance()
                .create(LikingApi.class)
                .deleteLiking(null, targetType, targetId))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.functions.Action1<EmptyResponse>() {
                               @Override
                               public void call(EmptyResponse emptyResponse) {
                                   if (dataHelper != null) {
                                       if ("article_comment".equals(targetType)) {
                                           final ArticleComment articleComment = dataHelper.setCommentLiked(targetId, false);
                                           if (articleComment != null) {
                                               refreshCommentItem("support", articleComment);
                                           }
                                       } else if ("article".equals(targetType)) {
                                           if (dataHelper.getArticleDetail() != null) {
                                               updateLikeState(false);
                                           }
                                       }
                                   }
                               }
                           },
                        new ToastHttpErrorHandler(getContext())));
    }

    /**
     * Finds the visible post row whose adapter item holds a comment with the same id and rebinds
     * only part of it: "support" rebinds its like state together with the column,
     * "secondary_reply" its replies. Rows off screen are left alone, and nothing is rebound when
     * the comment has no id or the column is not loaded; the loop stops at the first match.
     */
    private void refreshCommentItem(String key, @NonNull ArticleComment comment) {
        if (recyclerView != null && adapter != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            final int first = layoutManager.findFirstVisibleItemPosition();
            final int last = layoutManager.findLastVisibleItemPosition();
            for (int position = first; position <= last; position++) {
                final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                if (viewHolder instanceof ColumnPostViewHolder3) {
                    // The loop position is used directly as the adapter item index.
                    ColumnDetailAdapter.DetailItem detailItem =
                            ((ColumnDetailAdapter) adapter).getItem(position);
                    if (detailItem != null
                            && !TextUtils.isEmpty(comment.getId())
                            && comment.getId().equals(detailItem.getComment().getId())
                            && dataHelper.getColumnDetail() != null) {
                        if ("support".equals(key)) {
                            ((ColumnPostViewHolder3) viewHolder).bindSupport(dataHelper.getColumnDetail(), comment);
                        } else if ("secondary_reply".equals(key)) {
                            ((ColumnPostViewHolder3) viewHolder).bindReplies(comment);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Labels the popup with a set or cancel prefix followed by the column's assistant name, chosen
     * by isCancelButton; tapping the popup closes it and opens a confirmation dialog, and only
     * that dialog's positive button calls assignAssistant or cancelAssistant, while the negative
     * button just dismisses it.
     */
    @SuppressLint("SetTextI18n")
    private void showAssistantPopup(final String sendContent, final int accountId, final boolean isCancelButton, View view) {
        final View contentView = getActivity().getLayoutInflater().inflate(R.layout.set_assistant_pop_layout, null);
        if (!isCancelButton) {
            ((TextView) contentView.findViewById(R.id.text_view_set_assistant)).setText("设为" + getAssistantName());
        } else {
            ((TextView) contentView.findViewById(R.id.text_view_set_assistant)).setText("取消" + getAssistantName());
        }
        // The window has a fixed size of 420 by 120 pixels regardless of the text.
        final PopupWindow popup = new PopupWindow(contentView, 420, 120);
        popup.setAnimationStyle(R.anim.push_right_in);
        // A transparent background drawable together with focusable and outside-touchable lets a
        // tap outside the popup dismiss it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // The negative offsets move the popup left of and above the anchor's default drop-down
        // position.
        popup.showAsDropDown(view, -350, -45);
        contentView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                popup.dismiss();
                if (isCancelButton) {
                    // sendContent, the event's nickname, fills the first placeholder and the
                    // assistant name the second.
                    ColumnConfirmAssistantDialogFragment.newInstance(String.format(Locale.getDefault(), " 要把%s的%s权限取消吗？", sendContent, getAssistantName()))
                            .setPositiveListener(new BaseConfirmDialogFragment.ActionListener() {
                                @Override
                                public void onAction(DialogFragment dialogFragment, Bundle bundle) {
                                    // The account id is converted to a string for removal, while
                                    // assignAssistant passes the int inside an AccountRole.
                                    cancelAssistant(String.valueOf(accountId));
                                    dialogFragment.dismiss();
                                }
                            })
                            .setNegativeListener(new BaseConfirmDialogFragment.ActionListener() {
                                @Override
                                public void onAction(DialogFragment dialogFragment, Bundle bundle) {
                                    dialogFragment.dismiss();
                                }
                            })
                            .showInFragment(ColumnArticleDetailFragment.this);
                } else {
                    ColumnConfirmAssistantDialogFragment.newInstance(String.format(Locale.getDefault(), " 确定要把%s设置为你的%s吗？", sendContent, getAssistantName()))
                            .setPositiveListener(new BaseConfirmDialogFragment.ActionListener() {
                                @Override
                                public void onAction(DialogFragment dialogFragment, Bundle bundle) {
                                    assignAssistant(accountId);
                                    dialogFragment.dismiss();
                                }
                            })
                            .setNegativeListener(new BaseConfirmDialogFragment.ActionListener() {
                                @Override
                                public void onAction(DialogFragment dialogFragment, Bundle bundle) {
                                    dialogFragment.dismiss();
                                }
                            })
                            .showInFragment(ColumnArticleDetailFragment.this);
                }
            }
        });
    }

    /**
     * Removes the account from the column's assistants; success shows a toast, reloads the page
     * and posts a TitleEvent for the column. On failure doOnError shows its own toast and
     * ToastHttpErrorHandler also receives the error.
     */
    private void cancelAssistant(String accountId) {
        addSubscription(bindLifecycle(RetrofitClient.getInstance().create(ColumnAssistantApi.class)
                .removeAssistant(null, columnId, accountId))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast("取消失败");
                    }
                })
                .subscribe(new rx.functions.Action1<EmptyResponse>() {
                               @Override
                               public void call(EmptyResponse emptyResponse) {
                                   showShortToast("取消成功");
                                   refreshData();
                                   RxBus.post(new TitleEvent(columnId));
                               }
                           },
                        new ToastHttpErrorHandler(this)));
    }

    /**
     * Adds the account to the column with the role "assistant"; success and failure are handled
     * the same way as in cancelAssistant.
     */
    private void assignAssistant(int accountId) {
        AccountRole accountRole = new AccountRole();
        accountRole.setRole("assistant");
        accountRole.setAccountId(accountId);
        addSubscription(bindLifecycle(RetrofitClient.getInstance().create(ColumnAssistantApi.class)
                .addAssistant(null, columnId, accountRole))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast("设置失败");
                    }
                })
                .subscribe(new rx.functions.Action1<OkResult>() {
                               @Override
                               public void call(OkResult okResult) {
                                   showShortToast("设置成功");
                                   refreshData();
                                   RxBus.post(new TitleEvent(columnId));
                               }
                           },
                        new ToastHttpErrorHandler(this)));
    }

    /**
     * Any exception, such as a column that is not loaded, yields an empty name, so the popup and
     * dialogs show their text without a name.
     */
    private String getAssistantName() {
        try {
            return dataHelper.getColumnDetail().getAssistantName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Pauses the web view together with the fragment, matching the resume in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (null != webView) {
            webView.onPause();
        }
    }

    /**
     * Blanks and stops the web view, detaches its clients, removes it from rootView and destroys
     * it; the finally block nulls the field even if removal or destroy throws.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != webView) {
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            try {
                ((ViewGroup) rootView).removeView(webView);
                webView.destroy();
            } catch (Exception e) {
                // ignored: the web view is released below either way
            } finally {
                webView = null;
            }
        }

    }

    /**
     * Unregisters the voice player view from the shared AnswerPlayer before dropping the
     * reference, so the player does not keep a view from a cleared layout.
     */
    @Override
    protected void clearRootView() {
        super.clearRootView();
        AnswerPlayer answerPlayer = AnswerManager.getInstance().getPlayer();
        if (answerPlayer != null) {
            answerPlayer.unregisterPlayerView(voicePlayerView);
        }
        fontSizeButton = null;
        voicePlayerView = null;
    }

    /**
     * dataHelper is cleared and nulled here, which is the case the null checks in event handlers
     * and request callbacks guard against.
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
     * Writes the four keys onRestoreState reads; a null success flag is saved as false, and the
     * page state and pager are stored as Gson JSON strings.
     */
    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(isRequestSuccess()));
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));
    }

    /**
     * Requires a loaded article and column and canInteract's approval; the current liked flag
     * picks unlike or like, a null flag reading as not liked.
     */
    @Override
    public void onSupportClicked() {
        if (dataHelper != null
                && dataHelper.getArticleDetail() != null
                && dataHelper.getColumnDetail() != null
                && ColumnAccessHelper.canInteract(this, dataHelper.getColumnDetail(), dataHelper.getAccountSelf())) {
            if (BooleanUtils.valueOrFalse(dataHelper.getArticleDetail().isLiked())) {
                unlikeArticle();
            } else {
                likeArticle();
            }
        }
    }

    /**
     * Opens the comment editor for the loaded article's own id rather than the articleId field,
     * after the same loaded-data and canInteract checks.
     */
    @Override
    public void onCommentClicked() {
        if (dataHelper != null
                && dataHelper.getArticleDetail() != null
                && dataHelper.getColumnDetail() != null
                && ColumnAccessHelper.canInteract(this, dataHelper.getColumnDetail(), dataHelper.getAccountSelf())) {
            ColumnCommentCreatorDispatcher.openCreator(
                    "type-article",
                    dataHelper.getArticleDetail().getId(), null, null, null, null, null);
        }
    }

    /**
     * Shares without a canInteract check, needing only a loaded article and column; it makes the
     * same call as the header's share action.
     */
    @Override
    public void onShareClicked() {
        if (dataHelper != null
                && dataHelper.getArticleDetail() != null
                && dataHelper.getColumnDetail() != null) {
            ColumnShareHelper.getInstance().share(
                    getActivity(), dataHelper.getArticleDetail(), dataHelper.getColumnDetail(), tracker);
        }
    }

    /**
     * A novice-area page whose loaded paid status reports paid pops the top fragment and consumes
     * the back press; every other case returns false and leaves the press to default handling.
     */
    @Override
    public boolean onBackPressed() {
        if (isFromNoviceArea) {
            if (dataHelper.getPaidStatus() != null
                    && BooleanUtils.valueOrFalse(dataHelper.getPaidStatus().getIsPaid())) {
                popTopFragment();
                return true;
            }
        }
        return false;
    }

    public String getArticleId() {
        return articleId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_article_detail;
    }

    @Override
    protected int getShimmerItemLayoutId() {
        return R.layout.loading_hint_context_default;
    }

    /**
     * Handles the two header buttons by view id: the share action does nothing until both the
     * column and the article are loaded, and the font size button posts the settings dialog
     * through postDefaultEvent.
     */
    private final GKOnClickListener actionClickListener = new GKOnClickListener() {
        @Override
        protected void onClicked(int resId, View v) {
            switch (resId) {
                case R.id.image_view_action:
                    final Course column = dataHelper.getColumnDetail();
                    final ArticleDetail article = dataHelper.getArticleDetail();
                    if (column != null && article != null) {
                        ColumnShareHelper.getInstance().share(
                                getActivity(),
                                article,
                                column,
                                tracker);
                    }
                    break;
                case R.id.image_view_font_size_settings:
                    FontSizeSettingsDialogFragment.newInstance().postDefaultEvent();
                    break;
            }
        }
    };
}
