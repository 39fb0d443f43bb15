/*
 * Shows one headline article as a swipe-refresh list: the body goes in a single reused WebView,
 * followed by voices, summaries, likers and a paged comment list, all kept in one local
 * HeadlineDetail model that HeadlineDetailAdapter renders. A refresh zips five requests. Each
 * request records its own loaded flag and any error rather than failing the zip, and the combined
 * result copies only the parts that loaded into the model, then shows the collected errors as
 * toasts. Comments page forward with the last_key response header, kept in lastKey. RxBus events
 * drive liking, follow state, inserted comments, refreshes and text zoom, and several of them are
 * matched against this fragment's hashCode. The model, load mode, success flag and cursor are
 * saved as bundle entries, with the model stored as Gson JSON.
 */
package com.veltadex.fanta.feature.headline.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.content.ContentClient;
import com.veltadex.api.content.model.Author;
import com.veltadex.api.content.model.Comment;
import com.veltadex.api.content.model.CommentDetail;
import com.veltadex.api.content.model.HeadlineDetail;
import com.veltadex.api.content.model.HeadlineSummary;
import com.veltadex.api.content.model.HeadlineVoice;
import com.veltadex.api.content.model.OkResult;
import com.veltadex.api.content.service.HeadlineCommentService;
import com.veltadex.api.content.service.HeadlineService;
import com.veltadex.api.content.service.LikingService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.DataBundle;
import com.veltadex.fanta.common.view.customview.GKWebView;
import com.veltadex.fanta.common.view.dialogfragment.FontSizeSettingsDialogFragment;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.common.view.style.TapDebounce;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.CountEvent;
import com.veltadex.fanta.feature.common.event.FollowChangedEvent;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.common.view.util.WebTextZoom;
import com.veltadex.fanta.feature.headline.model.extra.HeadlineCounter;
import com.veltadex.fanta.feature.headline.model.extra.HeadlineIndex;
import com.veltadex.fanta.feature.headline.model.extra.HeadlineLikeEvent;
import com.veltadex.fanta.feature.headline.model.extra.HeadlineStatus;
import com.veltadex.fanta.feature.headline.share.HeadlineShareHelper;
import com.veltadex.fanta.feature.headline.view.adapter.HeadlineDetailAdapter;
import com.veltadex.fanta.feature.headline.view.viewholder.HeadlineLikeViewHolder;
import com.veltadex.fanta.feature.headline.view.viewholder.HeadlineViewHolder;
import com.veltadex.fanta.feature.homepage.logic.event.EmptyMarker;
import com.veltadex.fanta.feature.request.RequestHeaders;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func5;
import rx.schedulers.Schedulers;

/**
 * Implements View.OnClickListener so the three bottom tab bar layouts wired in initView can share
 * one onClick, which dispatches by view id.
 */
public final class HeadLineDetailFragment extends FDSwipeRefreshListFragment implements View.OnClickListener {

    /**
     * Errors captured by the doOnError steps of the five loaders during one refresh.
     * onRefreshStart clears the list and loadHeadline's subscriber drains it, so each failure is
     * toasted once.
     */
    private final List<Throwable> errors = new ArrayList<>();
    /**
     * Comment paging cursor taken from the last_key response header. Null or empty means there are
     * no more pages, and loadHeadline resets it to null so a refresh starts from the first page.
     */
    private String lastKey;
    /**
     * Ids of headlines already opened, stored as a JSON string list in shared prefs under
     * headline_read_id_list.
     */
    private List<String> readHeadlineIds;
    private String headlineId;
    private String referrer;
    private String fdEvent;
    /**
     * True only when the last combined refresh had all five loaded flags set. While it is false,
     * onResume schedules another refresh, and onSaveState persists it so a recreated fragment can
     * skip the reload.
     */
    private boolean dataSuccess;
    /**
     * The five loaded flags are set to true by each loader's doOnNext and to false by its
     * doOnError. Every refresh therefore overwrites them before the zip function combines the
     * results.
     */
    private boolean voicesLoaded;
    private boolean summariesLoaded;
    private boolean authorsLoaded;
    private boolean headlineLoaded;
    private boolean repliesLoaded;
    /**
     * The fully qualified feature model, distinct from the API HeadlineDetail type. Its headline,
     * authors, tags, replies and pictures fields receive the headline, voices, summaries, likers
     * and comments respectively.
     */
    private com.veltadex.fanta.feature.headline.model.detail.HeadlineDetail headlineDetail;
    /**
     * Inflated once and handed to every adapter this fragment creates. onDestroy tears it down and
     * sets it to null.
     */
    private GKWebView webView;
    private ImageView fontSizeView;
    private TextView supportText;
    private ImageView supportIcon;

    /**
     * The fdEvent parameter is stored under the referrer key and fdEventName under the fd event
     * key. onRestoreState reads them back into the referrer and fdEvent fields, which become the
     * request headers for the detail and summaries calls.
     */
    public static HeadLineDetailFragment newInstance(String headline_id, String referrerName, Integer position, String fdEvent, String fdEventName) {
        Bundle args = SensorsBundles.build(referrerName, position);
        args.putString("param_headline_id", headline_id);
        args.putString("arg_analysis_app_referrer", fdEvent);
        args.putString("arg_analysis_fd_event", fdEventName);
        HeadLineDetailFragment fragment = new HeadLineDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createHeadlineAdapter();
    }

    /**
     * The null check makes repeated adapter creation reuse the same WebView instead of inflating a
     * second one. The fragment's hashCode is passed to the adapter, and it is the same value the
     * RxBus handlers in initData compare incoming events against.
     */
    protected HeadlineDetailAdapter createHeadlineAdapter() {
        if (webView == null) {
            webView = (GKWebView) ViewInflater.inflate(R.layout.item_headline_detail_webview, recyclerView, false);
        }
        return new HeadlineDetailAdapter(headlineDetail, hashCode(), webView, tracker);
    }

    /**
     * Runs before data loading. It reads the launch arguments and then either starts fresh or
     * rebuilds the model, load mode, success flag and cursor from a saved bundle.
     */
    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            headlineId = arguments.getString("param_headline_id");
            referrer = arguments.getString("arg_analysis_app_referrer");
            fdEvent = arguments.getString("arg_analysis_fd_event");
        } else {
            referrer = null;
            fdEvent = null;
        }
        // A fresh start always begins in refresh mode with an empty model and no cursor, so
        // onResume triggers a full load.
        if (savedInstanceState == null) {
            setLoadMode("refresh");
            dataSuccess = false;
            headlineDetail = new com.veltadex.fanta.feature.headline.model.detail.HeadlineDetail();
            lastKey = null;
        } else {
            Gson gson = new Gson();
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            dataSuccess = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            try {
                String dataHelper = savedInstanceState.getString("data-helper");
                Type type = new TypeToken<com.veltadex.fanta.feature.headline.model.detail.HeadlineDetail>() {
                }.getType();
                // When data-helper is absent, Gson returns null for a null string. The finally
                // block then substitutes an empty model, as it also does after a parse exception.
                headlineDetail = gson.fromJson(dataHelper, type);
            } catch (Exception ignored) {
            } finally {
                if (headlineDetail == null) {
                    headlineDetail = new com.veltadex.fanta.feature.headline.model.detail.HeadlineDetail();
                }
            }
            try {
                lastKey = savedInstanceState.getString("start_key");
            } catch (Exception ignored) {
                lastKey = null;
            }
        }
        // Analytics page and content identifiers are set on each restore, so they exist before any
        // tracked view or request.
        tracker.setPage("头条", "正文浏览");
        tracker.setContent(headlineId, null);
    }

    /**
     * Every subscription goes through bindLifecycle and addSubscription so it ends with the
     * fragment. Handlers run whenever another screen posts the matching event type.
     */
    @Override
    protected void initData() {
        super.initData();
        // A login change triggers a full refresh, so liked state and counts reload for the new
        // account.
        addSubscription(
                bindLifecycle(
                        RxBus.toObservable(LoginEvent.class)
                ).subscribe(
                        new Action1<LoginEvent>() {
                            @Override
                            public void call(LoginEvent loginEvent) {
                                refresh();
                            }
                        },
                        new ToastHttpErrorHandler(HeadLineDetailFragment.this)
                )
        );
        // Only status events whose text equals the headline's author id pass the filter. An
        // enabled status cancels the headline like and a disabled one likes it, so the event acts
        // as a toggle request.
        addSubscription(
                bindLifecycle(
                        RxBus.toObservable(HeadlineStatus.class)
                ).filter(new Func1<HeadlineStatus, Boolean>() {
                    @Override
                    public Boolean call(HeadlineStatus headlineStatus) {
                        boolean result = false;
                        if (headlineDetail != null && headlineDetail.getHeadline() != null) {
                            String authorId = headlineDetail.getHeadline().getAuthorId();
                            if (authorId != null && authorId.equals(headlineStatus.getText())) {
                                result = true;
                            }
                        }
                        return result;
                    }
                }).subscribe(
                        new Action1<HeadlineStatus>() {
                            @Override
                            public void call(HeadlineStatus headlineStatus) {
                                if (headlineStatus.isEnabled()) {
                                    cancelLike();
                                } else {
                                    doLike();
                                }
                            }
                        },
                        new ToastHttpErrorHandler(HeadLineDetailFragment.this)
                )
        );
        // Counter events carry a comment in their topic. When the count equals this fragment's
        // hashCode, the comment is inserted at the top of the list; the reply tab in onClick
        // passes that same hashCode.
        addSubscription(
                bindLifecycle(
                        RxBus.toObservable(HeadlineCounter.class)
                ).subscribe(
                        new Action1<HeadlineCounter>() {
                            @Override
                            public void call(HeadlineCounter headlineCounter) {
                                if (HeadLineDetailFragment.this.hashCode() == headlineCounter.getCount()) {
                                    insertComment(headlineCounter.getTopic());
                                }
                            }
                        },
                        new ToastHttpErrorHandler(HeadLineDetailFragment.this)
                )
        );
        // An index event equal to this fragment's hashCode forces a full refresh. Events aimed at
        // other detail fragments are ignored.
        addSubscription(
                bindLifecycle(
                        RxBus.toObservable(HeadlineIndex.class)
                ).subscribe(
                        new Action1<HeadlineIndex>() {
                            @Override
                            public void call(HeadlineIndex headlineIndex) {
                                if (HeadLineDetailFragment.this.hashCode() == headlineIndex.getIndex()) {
                                    refresh();
                                }
                            }
                        },
                        new ToastHttpErrorHandler(HeadLineDetailFragment.this)
                )
        );
        // Like events are accepted only when they come from this fragment and carry a non-empty
        // id. An already liked item just shows a toast; otherwise the id is liked as a comment.
        addSubscription(
                bindLifecycle(
                        RxBus.toObservable(HeadlineLikeEvent.class)
                ).subscribe(
                        new Action1<HeadlineLikeEvent>() {
                            @Override
                            public void call(HeadlineLikeEvent event) {
                                if (HeadLineDetailFragment.this.hashCode() == event.getFromHashCode() && !TextUtils.isEmpty(event.getHeadlineId())) {
                                    if (event.isLiked()) {
                                        showShortToast("已点赞哦");
                                    } else {
                                        likeComment(event.getHeadlineId());
                                    }
                                }
                            }
                        },
                        new ToastHttpErrorHandler(HeadLineDetailFragment.this)
                )
        );
        // The filter compares the headline account's author id with the event's topic id turned
        // into a string. A topic id of 42 matches an author id of "42" and nothing else.
        addSubscription(
                bindLifecycle(
                        RxBus.toObservable(FollowChangedEvent.class)
                ).filter(
                        new Func1<FollowChangedEvent, Boolean>() {
                            @Override
                            public Boolean call(FollowChangedEvent event) {
                                boolean result = false;
                                if (headlineDetail != null && headlineDetail.getHeadline() != null && headlineDetail.getHeadline().getAccount() != null) {
                                    String authorId = headlineDetail.getHeadline().getAccount().getAuthorId();
                                    if (authorId != null && authorId.equals(String.valueOf(event.getTopicId()))) {
                                        result = true;
                                    }
                                }
                                return result;
                            }
                        }
                ).subscribe(
                        new Action1<FollowChangedEvent>() {
                            @Override
                            public void call(FollowChangedEvent followChangedEvent) {
                                // A follow maps to markLiked and an unfollow to markUnliked. Both
                                // set the liked flag on the headline's account and then rebind the
                                // visible headline row.
                                if (followChangedEvent.isFollowed()) {
                                    markLiked();
                                } else {
                                    markUnliked();
                                }
                            }
                        },
                        new ToastHttpErrorHandler(HeadLineDetailFragment.this)
                )
        );
        // Text zoom events are applied directly to the shared WebView. Failures are ignored
        // because this handler uses IgnoreThrowableAction instead of a toast handler.
        addSubscription(
                bindLifecycle(
                        RxBus.toObservable(CountEvent.class)
                ).subscribe(
                        new Action1<CountEvent>() {
                            @Override
                            public void call(CountEvent baseEvent) {
                                WebTextZoom.applyTextZoom(webView, baseEvent.getCount());
                            }
                        },
                        new IgnoreThrowableAction()
                )
        );
    }

    /**
     * Builds a CommentDetail from a posted Comment by copying its fields. The copy is not liked
     * and has no replies, and it goes in at index 0 of the pictures list so it shows first. This
     * assumes the model and its pictures list are non-null.
     */
    private void insertComment(Comment comment) {
        CommentDetail commentDetail = new CommentDetail();
        commentDetail.setAccount(comment.getAccount());
        commentDetail.setReplies(null);
        commentDetail.setFormatDateLastReplies(comment.getFormatDateLastReplies());
        commentDetail.setLiked(false);
        commentDetail.setSelected(comment.getSelected());
        commentDetail.setSticky(comment.getSticky());
        commentDetail.setContent(comment.getContent());
        commentDetail.setLikingsCount(comment.getLikingsCount());
        commentDetail.setHeadlineId(comment.getHeadlineId());
        commentDetail.setFormatDateCreated(comment.getFormatDateCreated());
        commentDetail.setRepliesCount(comment.getRepliesCount());
        commentDetail.setCommentId(comment.getCommentId());
        commentDetail.setAccountId(comment.getAccountId());
        headlineDetail.getPictures().add(0, commentDetail);
        notifyAdapter();
    }

    /**
     * Sets up the title bar, the share action, the font size button and the bottom tab bar. The
     * support tab views are cached here because updateSupportTab writes to them from onResume and
     * after every like change.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setRecyclerBackgroundResource(R.color.color_white);
        setupTitleBar();

        // Sharing needs a loaded headline. Before the first successful load, or after the headline
        // request fails, a tap does nothing.
        setActionImageClickListener(new GKOnClickListener() {
            @Override
            protected void handleClick(int id, View view) {
                if (headlineDetail != null) {
                    if (headlineDetail.getHeadline() != null) {
                        HeadlineShareHelper.getInstance().share(
                                getActivity(),
                                headlineDetail.getHeadline(),
                                tracker);
                    }
                }
            }
        });
        fontSizeView = (ImageView) findView(R.id.image_view_font_size_settings);
        fontSizeView.setVisibility(View.VISIBLE);
        fontSizeView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void handleClick(int id, View view) {
                // The font size dialog is opened through its own default event instead of a
                // fragment transaction started here.
                FontSizeSettingsDialogFragment.newInstance().postDefaultEvent();
            }
        });
        // Restores the stored zoom level on the shared WebView, so the body text keeps the size
        // chosen before.
        WebTextZoom.applySavedTextZoom(webView);

        RelativeLayout layout = (RelativeLayout) findView(R.id.relative_headline_bottom_bar);
        layout.setVisibility(View.VISIBLE);

        // The variable names do not follow the ids: tabReply holds the support layout and
        // tabProduct the reply layout. onClick switches on view ids, so only the ids decide
        // behaviour.
        RelativeLayout tabReply = (RelativeLayout) findView(R.id.relative_layout_lecture_tabbar_support);
        RelativeLayout tabProduct = (RelativeLayout) findView(R.id.relative_layout_lecture_tabbar_reply);
        RelativeLayout tabShare = (RelativeLayout) findView(R.id.relative_layout_lecture_tabbar_share);

        ImageView tabShareImage = (ImageView) findView(R.id.image_view_lecture_tabbar_share_icon);
        TextView tabShareText = (TextView) findView(R.id.text_view_lecture_tabbar_share);
        // The share tab reuses the generic tab bar layout, with its icon and label replaced here.
        tabShareImage.setImageResource(R.drawable.icon_headline_share);
        tabShareText.setText("分享");

        // Each tab is registered for exposure tracking and routed to this fragment's onClick.
        ExposureEvents.trackView(tabReply, tracker);
        tabReply.setOnClickListener(this);

        ExposureEvents.trackView(tabProduct, tracker);
        tabProduct.setOnClickListener(this);

        ExposureEvents.trackView(tabShare, tracker);
        tabShare.setOnClickListener(this);

        TextView textView_title = (TextView) findView(R.id.text_view_title);
        textView_title.setText("文章详情");

        supportIcon = (ImageView) findView(R.id.image_view_lecture_tabbar_support_icon);
        supportText = (TextView) findView(R.id.text_view_lecture_tabbar_support);

        // Recording the read state here means the headline counts as read as soon as its view is
        // built, before any network data arrives.
        loadReadHistory();
    }

    /**
     * Sets the list screen title and shows the share action that the action image listener above
     * serves.
     */
    private void setupTitleBar() {
        setTitle("每日一点");
        showShareAction();
    }

    /**
     * Sends a like with type "comment" for the given id. Only a successful response updates the
     * local count and liked flag of the matching comment.
     */
    private void likeComment(final String commentId) {
        addSubscription(
                bindLifecycle(
                        ContentClient.getInstance().getApi(LikingService.class)
                                .like(null, commentId, "comment")
                                .subscribeOn(Schedulers.io())
                ).subscribe(
                        new Action1<OkResult>() {
                            @Override
                            public void call(OkResult okResult) {
                                updateCommentLiked(commentId, true);
                            }
                        },
                        new ToastHttpErrorHandler(HeadLineDetailFragment.this)
                )
        );
    }

    /**
     * Finds the first comment whose id matches, sets its liked flag and moves its count by one, so
     * 5 becomes 6 on a like and 4 on an unlike. The toast and the adapter refresh happen even when
     * no comment matches. commentId must be non-null because equals is called on it.
     */
    private void updateCommentLiked(String commentId, boolean liked) {
        if (headlineDetail == null || headlineDetail.getPictures() == null) return;

        for (CommentDetail commentDetail : headlineDetail.getPictures()) {
            if (commentId.equals(commentDetail.getCommentId())) {

                commentDetail.setLiked(liked);

                int count = commentDetail.getLikingsCount();
                if (liked) {
                    count += 1;
                } else {
                    count -= 1;
                }
                commentDetail.setLikingsCount(count);

                break;
            }
        }

        String message = liked
                ? "点赞成功"
                : "取消点赞";
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

        notifyAdapter();
    }

    /**
     * The follow filter has already checked that the headline and its account exist, which these
     * two setters depend on.
     */
    private void markUnliked() {
        headlineDetail.getHeadline().getAccount().setLiked(false);
        refreshLikeViews();
    }

    private void markLiked() {
        headlineDetail.getHeadline().getAccount().setLiked(true);
        refreshLikeViews();
    }

    /**
     * Rebinds only the first visible HeadlineViewHolder with the updated headline and stops at it.
     * It does nothing when the list has no recycler or no linear layout manager, and off-screen
     * rows pick the change up on their next bind.
     */
    private void refreshLikeViews() {
        if (recyclerView == null) {
            return;
        }
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        for (int position = firstItemPosition; position <= lastItemPosition; ++position) {
            RecyclerView.ViewHolder existingViewHolder = recyclerView.findViewHolderForAdapterPosition(position);
            if (headlineDetail == null) {
                break;
            }
            if (existingViewHolder instanceof HeadlineViewHolder) {
                ((HeadlineViewHolder) existingViewHolder).bind(headlineDetail.getHeadline(), null);
                break;
            }
        }
    }

    /**
     * A missing preference makes Gson return null, which becomes an empty list. An unseen id is
     * appended and written back, and an EmptyMarker is posted; for example a stored ["a"] with id
     * "b" becomes ["a","b"]. Headlines already seen change nothing and post nothing.
     */
    private void loadReadHistory() {
        Gson gson = new Gson();
        String historyReadHeadlines = SharedPrefs.getInstance().getString("headline_read_id_list");
        Type type = new TypeToken<List<String>>() {
        }.getType();
        readHeadlineIds = gson.fromJson(historyReadHeadlines, type);
        if (readHeadlineIds == null) {
            readHeadlineIds = new ArrayList<>();
        }
        boolean isRead = isRead(headlineId);
        if (!isRead) {
            readHeadlineIds.add(headlineId);
            SharedPrefs.getInstance().putString("headline_read_id_list", gson.toJson(readHeadlineIds));
            RxBus.post(new EmptyMarker());
        }
    }

    /**
     * The size check short-circuits an empty list. contains alone would give the same false.
     */
    private boolean isRead(String headlineId) {
        return (readHeadlineIds != null && readHeadlineIds.size() > 0) && readHeadlineIds.contains(headlineId);
    }

    /**
     * The support tab is redrawn on every resume from the current model. The zero-delay timer
     * moves the refresh to a later main-thread turn, so it starts after onResume returns, and only
     * while the last refresh was incomplete.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateSupportTab();
        if (!dataSuccess) {
            addSubscription(
                    bindLifecycle(
                            Observable.timer(0L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    ).subscribe(
                            new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    refresh();
                                }
                            },
                            new IgnoreThrowableAction()
                    )
            );
        }
        // The WebView is resumed and paused together with the fragment. After onDestroy the field
        // is null and these calls are skipped.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Shows a blank page, stops loading and detaches both clients, then removes the WebView from
     * the root and destroys it. Exceptions from removal or destroy are swallowed, and the field is
     * nulled in the finally block either way.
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
     * Clearing the errors first means loadHeadline reports only the failures from this refresh.
     */
    @Override
    protected void onRefreshStart() {
        errors.clear();
        loadHeadline();
    }

    /**
     * Loads the next page of 20 comments after lastKey. With no headline id it just stops the
     * spinner, and with no cursor it shows the end-of-list toast and stops. The page is appended
     * with addPictures, and the response header updates the cursor for the following call.
     */
    private void loadMoreComments() {
        if (TextUtils.isEmpty(headlineId)) {
            stopLoading();
            return;
        }
        if (TextUtils.isEmpty(lastKey)) {
            showShortToast("没有更多了");
            stopLoading();
            return;
        }
        addSubscription(
                bindLifecycle(
                        ContentClient.getInstance().getApi(HeadlineCommentService.class)
                                .getComments(null, headlineId, lastKey, 20)
                                .flatMap(new Func1<Response<List<CommentDetail>>, Observable<List<CommentDetail>>>() {
                                    @Override
                                    public Observable<List<CommentDetail>> call(Response<List<CommentDetail>> listResponse) {
                                        if (listResponse.isSuccessful()) {
                                            try {
                                                // A missing header gives null here, so the next
                                                // load-more attempt stops at the empty cursor check.
                                                lastKey = listResponse.headers().get("last_key");
                                            } catch (Exception ignored) {
                                                lastKey = null;
                                            }
                                            return Observable.just(listResponse.body());
                                        }
                                        // A non-2xx response becomes an HttpException, which skips
                                        // doOnNext and reaches ToastHttpErrorHandler.
                                        return Observable.error(new HttpException(listResponse));
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                ).doOnNext(
                        new Action1<List<CommentDetail>>() {
                            @Override
                            public void call(List<CommentDetail> listResponse) {
                                // A non-empty page keeps both refresh and load-more enabled. An
                                // empty page leaves only refresh.
                                if (listResponse != null && listResponse.size() != 0) {
                                    setLoadMode("both");
                                } else {
                                    setLoadMode("refresh");
                                }
                                repliesLoaded = true;
                            }
                        }
                ).doOnTerminate(
                        new Action0() {
                            @Override
                            public void call() {
                                stopLoading();
                            }
                        }
                ).subscribe(
                        new Action1<List<CommentDetail>>() {
                            @Override
                            public void call(List<CommentDetail> commentList) {
                                if (commentList != null && commentList.size() != 0) {
                                    if (headlineDetail != null) {
                                        headlineDetail.addPictures(commentList);
                                        notifyAdapter();
                                    }
                                } else {
                                    showShortToast("没有更多了");
                                }
                            }
                        },
                        new ToastHttpErrorHandler(getActivity())
                )
        );
    }

    /**
     * Runs one full refresh. lastKey is reset before loadReplies() is called because the comment
     * request captures the cursor as an argument at that moment, so the refresh always fetches the
     * first page.
     */
    private void loadHeadline() {
        if (TextUtils.isEmpty(headlineId)) {
            stopLoading();
            return;
        }
        lastKey = null;
        addSubscription(
                bindLifecycle(
                        Observable.zip(
                                loadHeadlineDetail(),
                                loadVoices(),
                                loadSummaries(),
                                loadAuthors(),
                                loadReplies(),
                                new Func5<HeadlineDetail, List<HeadlineVoice>, List<HeadlineSummary>, List<Author>, List<CommentDetail>, DataBundle<HeadlineDetail, List<HeadlineVoice>, List<HeadlineSummary>, List<Author>, List<CommentDetail>>>() {
                                    @Override
                                    public DataBundle<HeadlineDetail, List<HeadlineVoice>, List<HeadlineSummary>, List<Author>, List<CommentDetail>> call(HeadlineDetail headline, List<HeadlineVoice> headlineVoices, List<HeadlineSummary> headlineSummaries, List<Author> headlineAuthors, List<CommentDetail> headlineReplies) {
                                        return new DataBundle<>(headline, headlineVoices, headlineSummaries, headlineAuthors, headlineReplies);
                                    }
                                }
                        )
                ).doOnTerminate(
                        new Action0() {
                            @Override
                            public void call() {
                                HeadLineDetailFragment.this.stopLoading();
                            }
                        }
                ).subscribe(
                        new Action1<DataBundle<HeadlineDetail, List<HeadlineVoice>, List<HeadlineSummary>, List<Author>, List<CommentDetail>>>() {
                            @Override
                            public void call(DataBundle<HeadlineDetail, List<HeadlineVoice>, List<HeadlineSummary>, List<Author>, List<CommentDetail>> bundle) {
                                // The refresh counts as successful only when all five parts
                                // loaded. Anything less leaves dataSuccess false, and the next
                                // onResume retries.
                                dataSuccess = headlineLoaded && voicesLoaded && summariesLoaded && authorsLoaded && repliesLoaded;
                                setRequestSuccess(dataSuccess);
                                if (headlineDetail != null) {
                                    // Parts that failed keep their previous model content, so a
                                    // failed refresh over earlier data leaves that data on screen.
                                    // Likers and comments are also skipped when the body is null.
                                    if (headlineLoaded) {
                                        headlineDetail.setHeadline(bundle.getFirst());
                                        updateSupportTab();
                                    }
                                    if (voicesLoaded) {
                                        headlineDetail.setAuthors(bundle.getSecond());
                                    }
                                    if (summariesLoaded) {
                                        headlineDetail.setTags(bundle.getThird());
                                    }
                                    if (authorsLoaded && bundle.getFourth() != null) {
                                        headlineDetail.setReplies(bundle.getFourth());
                                    }
                                    if (repliesLoaded && bundle.getFifth() != null) {
                                        headlineDetail.setPictures(bundle.getFifth());
                                    }
                                    // The adapter is refreshed only when at least one part loaded,
                                    // which avoids a pointless redraw after a complete failure.
                                    if (headlineLoaded || voicesLoaded || summariesLoaded || authorsLoaded || repliesLoaded) {
                                        notifyAdapter();
                                    }
                                    // The title and author helpers return an empty string on any
                                    // exception, such as a null headline after a failed first
                                    // load.
                                    tracker.setHeadline(getHeadlineId(), getTitle(headlineDetail.getHeadline()));
                                    tracker.setAuthor(getAuthorId(headlineDetail.getHeadline()), getAuthorNickname(headlineDetail.getHeadline()));
                                }
                                // Report the errors collected by the individual requests
                                if (!errors.isEmpty()) {
                                    Action1<Throwable> action = new ToastHttpErrorHandler(HeadLineDetailFragment.this);
                                    do {
                                        Throwable error = errors.remove(0);
                                        action.call(error);
                                    } while (!errors.isEmpty());
                                }
                            }
                        },
                        new ToastHttpErrorHandler(HeadLineDetailFragment.this)
                )
        );
    }

    /**
     * A null headline or account makes the chained call throw, and that case yields an empty
     * string. The two helpers below do the same.
     */
    private String getAuthorId(HeadlineDetail headline) {
        try {
            return headline.getAccount().getAuthorId();
        } catch (Exception e) {
            return "";
        }
    }

    private String getAuthorNickname(HeadlineDetail headline) {
        try {
            return headline.getAccount().getNickname();
        } catch (Exception e) {
            return "";
        }
    }

    private String getTitle(HeadlineDetail headline) {
        try {
            return headline.getTitle();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Requests up to 10 voices. An empty headline id produces one null value that still sets the
     * loaded flag, so it cannot block dataSuccess. The loaders below share this flag, error-list
     * and null-on-error pattern.
     */
    private Observable<List<HeadlineVoice>> loadVoices() {
        if (TextUtils.isEmpty(headlineId)) {
            return bindLifecycle(
                    Observable.<List<HeadlineVoice>>just(
                            null
                    )
            ).doOnNext(new Action1<List<HeadlineVoice>>() {
                @Override
                public void call(List<HeadlineVoice> headlineVoices) {
                    voicesLoaded = true;
                }
            }).doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    voicesLoaded = false;
                    errors.add(throwable);
                }
            }).onErrorReturn(new Func1<Throwable, List<HeadlineVoice>>() {
                @Override
                public List<HeadlineVoice> call(Throwable throwable) {
                    return null;
                }
            });
        }
        return bindLifecycle(
                ContentClient.getInstance().getApi(HeadlineService.class)
                        .getHeadlineVoices(null, headlineId, 10)
                        .subscribeOn(Schedulers.io())
        ).doOnNext(new Action1<List<HeadlineVoice>>() {
            @Override
            public void call(List<HeadlineVoice> headlineVoices) {
                voicesLoaded = true;
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                voicesLoaded = false;
                errors.add(throwable);
            }
        }).onErrorReturn(new Func1<Throwable, List<HeadlineVoice>>() {
            @Override
            public List<HeadlineVoice> call(Throwable throwable) {
                return null;
            }
        });
    }

    /**
     * The detail request, like the summaries request, is built from a Retrofit instance carrying
     * the referrer and fd event headers from the launch arguments. The other loaders use the plain
     * API client.
     */
    private Observable<HeadlineDetail> loadHeadlineDetail() {
        if (TextUtils.isEmpty(headlineId)) {
            return bindLifecycle(
                    Observable.<HeadlineDetail>just(
                            null
                    )
            ).doOnNext(new Action1<HeadlineDetail>() {
                @Override
                public void call(HeadlineDetail headline) {
                    headlineLoaded = true;
                }
            }).doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    headlineLoaded = false;
                    errors.add(throwable);
                }
            }).onErrorReturn(new Func1<Throwable, HeadlineDetail>() {
                @Override
                public HeadlineDetail call(Throwable throwable) {
                    return null;
                }
            });
        }
        return bindLifecycle(
                ContentClient
                        .getInstance()
                        .getRetrofit(RequestHeaders.headers(referrer, fdEvent))
                        .create(HeadlineService.class)
                        .getHeadlineDetail(null, headlineId)
                        .subscribeOn(Schedulers.io())
        ).doOnNext(new Action1<HeadlineDetail>() {
            @Override
            public void call(HeadlineDetail headline) {
                headlineLoaded = true;
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                headlineLoaded = false;
                errors.add(throwable);
            }
        }).onErrorReturn(new Func1<Throwable, HeadlineDetail>() {
            @Override
            public HeadlineDetail call(Throwable throwable) {
                return null;
            }
        });
    }

    /**
     * The summaries request switches to the main thread itself and has its own doOnTerminate, so
     * it stops the loading indicator when it finishes. The zip's doOnTerminate stops it again when
     * all five parts are done.
     */
    private Observable<List<HeadlineSummary>> loadSummaries() {
        if (TextUtils.isEmpty(headlineId)) {
            return bindLifecycle(
                    Observable.<List<HeadlineSummary>>just(
                            null
                    )
            ).doOnNext(new Action1<List<HeadlineSummary>>() {
                @Override
                public void call(List<HeadlineSummary> headlineSummaries) {
                    summariesLoaded = true;
                }
            }).doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    summariesLoaded = false;
                    errors.add(throwable);
                }
            }).onErrorReturn(new Func1<Throwable, List<HeadlineSummary>>() {
                @Override
                public List<HeadlineSummary> call(Throwable throwable) {
                    return null;
                }
            });
        }
        return ContentClient.getInstance()
                .getRetrofit(RequestHeaders.headers(referrer, fdEvent))
                .create(HeadlineService.class)
                .getHeadlineSummaries(null, headlineId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .doOnNext(new Action1<List<HeadlineSummary>>() {
                    @Override
                    public void call(List<HeadlineSummary> headlineSummaries) {
                        summariesLoaded = true;

                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        summariesLoaded = false;
                        errors.add(throwable);
                    }
                })
                .onErrorReturn(new Func1<Throwable, List<HeadlineSummary>>() {
                    @Override
                    public List<HeadlineSummary> call(Throwable throwable) {
                        return null;
                    }
                });
    }

    /**
     * Requests the headline's likers as Author objects with type "headline" and both paging
     * arguments null. The list later becomes the model's replies.
     */
    private Observable<List<Author>> loadAuthors() {
        if (TextUtils.isEmpty(headlineId)) {
            return bindLifecycle(
                    Observable.<List<Author>>just(
                            null
                    )
            ).doOnNext(new Action1<List<Author>>() {
                @Override
                public void call(List<Author> authors) {
                    authorsLoaded = true;
                }
            }).doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    authorsLoaded = false;
                    errors.add(throwable);
                }
            }).onErrorReturn(new Func1<Throwable, List<Author>>() {
                @Override
                public List<Author> call(Throwable throwable) {
                    return null;
                }
            });
        }
        return bindLifecycle(
                ContentClient.getInstance()
                        .getApi(LikingService.class)
                        .getLikers(null, headlineId, "headline", null, null)
                        .subscribeOn(Schedulers.io())
        ).doOnNext(new Action1<List<Author>>() {
            @Override
            public void call(List<Author> authors) {
                authorsLoaded = true;
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                authorsLoaded = false;
                errors.add(throwable);
            }
        }).onErrorReturn(new Func1<Throwable, List<Author>>() {
            @Override
            public List<Author> call(Throwable throwable) {
                return null;
            }
        });
    }

    /**
     * Fetches the first comment page of 20 using the cursor loadHeadline has just reset. It also
     * updates lastKey and the load mode in the same way as loadMoreComments.
     */
    private Observable<List<CommentDetail>> loadReplies() {
        if (TextUtils.isEmpty(headlineId)) {
            return bindLifecycle(
                    Observable.<List<CommentDetail>>just(
                            null
                    )
            ).doOnNext(new Action1<List<CommentDetail>>() {
                @Override
                public void call(List<CommentDetail> commentDetails) {
                    repliesLoaded = true;
                }
            }).doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    repliesLoaded = false;
                    errors.add(throwable);
                }
            }).onErrorReturn(new Func1<Throwable, List<CommentDetail>>() {
                @Override
                public List<CommentDetail> call(Throwable throwable) {
                    return null;
                }
            });
        }
        return bindLifecycle(
                ContentClient.getInstance()
                        .getApi(HeadlineCommentService.class)
                        .getComments(null, headlineId, lastKey, 20)
                        .flatMap(new Func1<Response<List<CommentDetail>>, Observable<List<CommentDetail>>>() {
                            @Override
                            public Observable<List<CommentDetail>> call(Response<List<CommentDetail>> listResponse) {
                                if (listResponse.isSuccessful()) {
                                    try {
                                        // The header read here sets the cursor that the first
                                        // load-more call will use.
                                        lastKey = listResponse.headers().get("last_key");
                                    } catch (Exception ignored) {
                                        lastKey = null;
                                    }
                                    return Observable.just(listResponse.body());
                                }
                                return Observable.error(new HttpException(listResponse));
                            }
                        })
                        .subscribeOn(Schedulers.io())
        ).doOnNext(new Action1<List<CommentDetail>>() {
            @Override
            public void call(List<CommentDetail> commentDetails) {
                if (commentDetails != null && commentDetails.size() != 0) {
                    setLoadMode("both");
                } else {
                    setLoadMode("refresh");
                }
                repliesLoaded = true;
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                repliesLoaded = false;
                errors.add(throwable);
            }
        }).onErrorReturn(new Func1<Throwable, List<CommentDetail>>() {
            @Override
            public List<CommentDetail> call(Throwable throwable) {
                return null;
            }
        });
    }

    /**
     * Sends an unlike for the headline. On success it shows a toast, clears the liked flag, lowers
     * the count, removes the current account from the likers and rebinds the visible likers row.
     */
    private void cancelLike() {
        ContentClient.getInstance()
                .getApi(LikingService.class)
                .unlike(null, headlineId, "headline")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OkResult>() {
                    @Override
                    public void call(OkResult okResult) {
                        showShortToast("取消点赞");
                        setHeadlineLiked(false);
                        updateLikeViews(false);
                    }
                }, new ToastHttpErrorHandler(HeadLineDetailFragment.this));
    }

    /**
     * Sends a like for the headline. On success it sets the liked flag and updateLikeViews adds
     * the current account to the likers. The empty doOnError does nothing, and failures are
     * toasted by the subscribe error handler.
     */
    private void doLike() {
        ContentClient.getInstance()
                .getApi(LikingService.class)
                .like(null, headlineId, "headline")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .subscribe(new Action1<OkResult>() {
                    @Override
                    public void call(OkResult okResult) {
                        showShortToast("点赞成功");
                        setHeadlineLiked(true);
                        updateLikeViews(true);
                    }
                }, new ToastHttpErrorHandler(HeadLineDetailFragment.this));
    }

    /**
     * The early returns also skip updateLikeList, so without a recycler or a linear layout manager
     * the local count and likers list stay unchanged. Otherwise the current account's nickname is
     * added or removed first, and then the first visible likers row is rebound.
     */
    private void updateLikeViews(boolean liked) {
        if (recyclerView == null) {
            return;
        }
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        updateLikeList(liked, AccountManager.getInstance().getAccount().getNickname());
        for (int position = firstItemPosition; position <= lastItemPosition; ++position) {
            RecyclerView.ViewHolder existingViewHolder = recyclerView.findViewHolderForAdapterPosition(position);
            if (headlineDetail == null) {
                break;
            }
            if (existingViewHolder instanceof HeadlineLikeViewHolder) {
                ((HeadlineLikeViewHolder) existingViewHolder).bind(headlineDetail.getHeadline(), headlineDetail.getReplies());
                break;
            }
        }
    }

    /**
     * Adjusts the count and likers list by one user. A like raises the count, for example 3 to 4,
     * and puts a new Author with the given nickname at index 0. An unlike lowers the count and
     * removes the first Author with that nickname. The avatar argument is compared as a nickname,
     * and the headline and replies must be non-null.
     */
    public void updateLikeList(boolean liked, String avatar) {
        setHeadlineLiked(liked);
        if (headlineDetail == null) {
            return;
        }
        if (liked) {
            headlineDetail.getHeadline().setLikingsCount(headlineDetail.getHeadline().getLikingsCount() + 1);
            updateSupportTab();
            Author author = new Author();
            author.setNickname(avatar);
            headlineDetail.getReplies().add(0, author);
        } else {
            headlineDetail.getHeadline().setLikingsCount(headlineDetail.getHeadline().getLikingsCount() - 1);
            updateSupportTab();
            for (int i = 0; i < headlineDetail.getReplies().size(); i++) {
                if (avatar.equals(headlineDetail.getReplies().get(i).getNickname())) {
                    headlineDetail.getReplies().remove(i);
                    break;
                }
            }
        }
    }

    /**
     * A missing model or headline throws inside the try, and the change is silently dropped.
     */
    private void setHeadlineLiked(boolean liked) {
        try {
            headlineDetail.getHeadline().setLiked(liked);
        } catch (Exception ignored) {
        }
    }

    /**
     * Treated as not liked when the model, the headline or its liked value is missing.
     */
    private boolean isLiked() {
        try {
            return headlineDetail.getHeadline().getLiked();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * The cast holds because createAdapter always returns a HeadlineDetailAdapter.
     */
    private void notifyAdapter() {
        if (adapter != null) {
            ((HeadlineDetailAdapter) adapter).refresh();
        }
    }

    @Override
    protected void onLoadMoreStart() {
        loadMoreComments();
    }

    public String getHeadlineId() {
        return headlineId;
    }

    /**
     * Falls back to 0 when the headline is missing, which shows the plain label.
     */
    private int getLikingsCount() {
        try {
            return headlineDetail.getHeadline().getLikingsCount();
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * With 0 likes the label is the bare word, and with n likes it is the word, a dot and n. When
     * liked, the text switches to the liked word with the count, even when the count is 0, and the
     * icon switches to the supported drawable. supportText and supportIcon must already be set by
     * initView.
     */
    @SuppressLint("SetTextI18n")
    private void updateSupportTab() {
        if (getLikingsCount() == 0) {
            supportText.setText("赞");
        } else {
            supportText.setText("赞·" + getLikingsCount());
        }
        if (isLiked()) {
            supportText.setText("已赞·" + getLikingsCount());
            supportIcon.setImageResource(R.drawable.lecture_supported_tabbar);
        } else {
            supportIcon.setImageResource(R.drawable.icon_support_tabbar);
        }
    }

    /**
     * Taps pass through a shared debounce and exposure tracking first. Reply and support require
     * login and prompt for it otherwise.
     */
    @Override
    public void onClick(View view) {
        if (TapDebounce.shouldAllowTap()) {
            ExposureEvents.trackView(view, tracker);
            switch (view.getId()) {
                case R.id.relative_layout_lecture_tabbar_reply: {
                    if (AccountManager.getInstance().checkLoggedInOrPrompt("headline")) {
                        // The reply screen gets this fragment's hashCode, the same value the
                        // HeadlineCounter and HeadlineIndex handlers compare against.
                        HeadlineReplyFragment.newInstance(
                                "headline_reply",
                                headlineId,
                                hashCode()
                        ).postEventWithoutContext();
                    }
                    break;
                }
                case R.id.relative_layout_lecture_tabbar_share: {
                    if (headlineDetail == null) {
                        break;
                    }
                    if (headlineDetail.getHeadline() == null) {
                        break;
                    }
                    HeadlineShareHelper.getInstance().share(
                            getActivity(),
                            headlineDetail.getHeadline(),
                            tracker);
                    break;
                }
                // Toggles the headline like based on the current local flag. Until the headline
                // has loaded, a tap does nothing.
                case R.id.relative_layout_lecture_tabbar_support: {
                    if (!AccountManager.getInstance().checkLoggedInOrPrompt("headline")) {
                        break;
                    }
                    if (headlineDetail.getHeadline() == null) {
                        break;
                    }
                    if (isLiked()) {
                        cancelLike();
                    } else {
                        doLike();
                    }
                    break;
                }
                default: {
                }
            }
        }
    }

    /**
     * The keys and values match those read in onRestoreState. The model is saved as Gson JSON, and
     * the cursor is saved even when it is null.
     */
    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", dataSuccess);
        outState.putString("data-helper", gson.toJson(headlineDetail));
        outState.putString("start_key", lastKey);
    }

    /**
     * Drops the font size view reference along with the root view.
     */
    @Override
    protected void clearRootView() {
        super.clearRootView();
        fontSizeView = null;
    }

    /**
     * Releases and nulls the model. Bus handlers that null-check headlineDetail then skip their
     * work.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (headlineDetail != null) {
            headlineDetail.release();
            headlineDetail = null;
        }
    }

    /**
     * Layout for the whole screen, which contains the list, the title bar and the bottom tab bar
     * that initView looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_headline_detail_new;
    }

    /**
     * Placeholder row layout shown by the base list while data loads.
     */
    @Override
    protected int getShimmerItemLayoutId() {
        return R.layout.loading_hint_context_default;
    }
}
