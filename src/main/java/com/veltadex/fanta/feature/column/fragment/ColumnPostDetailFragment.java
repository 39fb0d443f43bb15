/*
 * Shows one post of a paid community (column) together with its replies, and lets the user praise,
 * reply, share and set or remove assistants. Loading runs as a chain: onRefresh2 fetches the post
 * into talkInfo, and that request's Action0 calls loadPostInfo. loadPostInfo fetches the column
 * into postInfo and starts loadPostTags, and its own Action0 calls loadReplies for the first page.
 * The post and column stay in fields that the click handlers, permission helpers and analytics all
 * read, so those handlers fall back to null or false until the loads have run. Event-bus
 * subscriptions made in onCreate react to sort changes, praise toggles, refresh requests,
 * assistant popups, login and column changes, and each one ends in a reload or an API call.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.sdk.column.ApiClient;
import com.veltadex.sdk.column.api.ColumnApi;
import com.veltadex.sdk.column.api.PostApi;
import com.veltadex.sdk.column.api.SubTalkApi;
import com.veltadex.sdk.column.api.TalkReplyApi;
import com.veltadex.sdk.column.model.ActionResult;
import com.veltadex.sdk.column.model.AssistantRequest;
import com.veltadex.sdk.column.model.Author;
import com.veltadex.sdk.column.model.CancelResult;
import com.veltadex.sdk.column.model.ColumnDetail;
import com.veltadex.sdk.column.model.PostDetail;
import com.veltadex.sdk.column.model.PraiseRequest;
import com.veltadex.sdk.column.model.Reply;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.feature.column.adapter.ColumnPostDetailAdapter;
import com.veltadex.fanta.feature.column.event.AnswerReplyEvent;
import com.veltadex.fanta.feature.column.event.ColumnChangedEvent;
import com.veltadex.fanta.feature.column.event.ColumnUpdateEvent;
import com.veltadex.fanta.feature.column.event.ExerciseInfoEvent;
import com.veltadex.fanta.feature.column.event.ForwardEvent;
import com.veltadex.fanta.feature.column.event.PraiseEvent;
import com.veltadex.fanta.feature.column.event.RefreshEvent;
import com.veltadex.fanta.feature.column.event.ReplyClickEvent;
import com.veltadex.fanta.feature.column.helper.BottomBarController;
import com.veltadex.fanta.feature.column.helper.ColumnLoader;
import com.veltadex.fanta.feature.column.helper.ColumnShareHelper;
import com.veltadex.fanta.feature.column.helper.ColumnStatistics;
import com.veltadex.fanta.feature.column.dialog.ColumnConfirmAssistantDialog;
import com.veltadex.fanta.feature.common.BackPressHandler;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.service.AccountService;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @param from 从哪个模块跳转过来，
 *             PublishColumnPostFragment：发布问答页面
 * @param subscribeFrom 用于区分从哪个页面进入
 * @param fromPageName 上一个页面名
 * @param columnsId 当前帖子对应的社区id
 */
/**
 * 功能描述：付费社区帖子详情页
 */

public class ColumnPostDetailFragment extends SwipeRefreshListFragment implements View.OnClickListener, BackPressHandler {

    /**
     * Post id taken from the arguments; the post, reply and praise requests for the post are all
     * keyed on it.
     */
    private String subTalkId;
    /**
     * Name of the module that opened this page, read from the "from" argument. When it equals
     * PublishColumnPostFragment's simple name, both the toolbar back button and the system back
     * key call goBack(2) instead of close().
     */
    private String fromPage;
    /**
     * Previous page name, read from "param_from_page"; it is sent only as the "from" property of
     * the browse analytics event.
     */
    private String fromPageName;
    /**
     * Column id. Only the five-argument factory sets it from the arguments; each fetched post then
     * overwrites it. It is used to load the column, to match change notifications, and to add or
     * remove assistant members.
     */
    private String columnsId;
    /**
     * Column details stored by loadPostInfo. It stays null until that request returns a non-null
     * column, and the permission, role and sub-id helpers read it.
     */
    private ColumnDetail postInfo;
    /**
     * Post details stored by loadPostDetail; it supplies the praise state, subscription state,
     * assistant flag and post id.
     */
    private PostDetail talkInfo;
    /**
     * Entry-source tag passed on to the adapter, the bottom bar and AnswerReplyEvent.
     */
    private String subscribeFrom;

    /**
     * Built in initViews and bound to every column that loadPostInfo receives, including a null
     * one.
     */
    private BottomBarController bottomBarPresenter;

    private RelativeLayout supportTab;
    private RelativeLayout replyTab;
    private RelativeLayout shareTab;

    private ImageView praiseIcon;
    private TextView praiseText;

    /**
     * Reply sort key in use. initViews starts it at oldReplySortKey and each ExerciseInfoEvent
     * replaces it; both the first page and later pages are requested with it.
     */
    private String currentSortOrder;

    /**
     * Set true when a refreshing reply load starts. It is set false when a post, column or
     * refreshing reply load fails. onLoadMore only pages while it is true, and onResume only
     * refreshes while it is false.
     */
    private boolean isLoading2;

    /**
     * Sort keys compared with sortBy in loadReplies; only oldReplySortKey maps to ascending order,
     * and anything else, including null, maps to descending.
     */
    private static String newReplySortKey = "look_new_reply";
    private static String oldReplySortKey = "look_old_reply";

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createPostAdapter();
    }

    /**
     * Also passes the column id, so column-change events can match before the post has loaded.
     */
    public static ColumnPostDetailFragment newInstance(String from, String talkId, String columnsId, String fromPage, String subscribeFrom) {
        ColumnPostDetailFragment fragment = new ColumnPostDetailFragment();
        Bundle args = new Bundle();
        args.putString("param_sub_talk_id", talkId);
        args.putString("from", from);
        args.putString("param_from_page", fromPage);
        args.putString("param_columns_id", columnsId);
        args.putString("param_analysisSubscribeFrom", subscribeFrom);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Omits the column id; columnsId stays null until loadPostDetail reads it from the fetched
     * post, and until then column notifications are ignored.
     */
    public static ColumnPostDetailFragment newInstance(String from, String talkId, String fromPage, String subscribeFrom) {
        ColumnPostDetailFragment fragment = new ColumnPostDetailFragment();
        Bundle args = new Bundle();
        args.putString("param_sub_talk_id", talkId);
        args.putString("from", from);
        args.putString("param_from_page", fromPage);
        args.putString("param_analysisSubscribeFrom", subscribeFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_subscribe_talk_detail;
    }

    /**
     * Overridable adapter factory used by createAdapter. Every other method casts the adapter back
     * to ColumnPostDetailAdapter, so an override must return that type or a subclass of it.
     */
    protected ColumnPostDetailAdapter createPostAdapter() {
        return (new ColumnPostDetailAdapter(subscribeFrom));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoadMode(LoadMode.BOTH);

        Bundle arguments = getArguments();
        // Without arguments the post id and source module stay null, and the other fields keep
        // their default null.
        if (arguments != null) {
            subTalkId = arguments.getString("param_sub_talk_id");
            fromPage = arguments.getString("from");
            fromPageName = arguments.getString("param_from_page");
            columnsId = arguments.getString("param_columns_id");
            subscribeFrom = arguments.getString("param_analysisSubscribeFrom");
        } else {
            subTalkId = null;
            fromPage = null;
        }

        // 神策统计相关 浏览付费社区讨论
        trackBrowseEvent(fromPageName, columnsId, subTalkId);

        // Starting false lets the first onResume schedule a refresh.
        isLoading2 = false;

        // 切换问答排序
        Subscription exerciseInfoSubscription = bindToLifecycle(EventBus.toObservable(ExerciseInfoEvent.class)
        ).a(new Action1<ExerciseInfoEvent>() {
                @Override
                public void call(ExerciseInfoEvent event) {
                    // A sort change remembers the new key so later pages use it, then reloads the
                    // first page in that order.
                    currentSortOrder = event.getSortOrder();
                    loadReplies(true, event.getSortOrder());
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            }

        );
        addSubscription(exerciseInfoSubscription);

        // 点赞 取消点赞
        Subscription praiseSubscription = bindToLifecycle(EventBus.toObservable(PraiseEvent.class)
        ).a(new Action1<PraiseEvent>() {
                @Override
                public void call(PraiseEvent event) {
                    // isPraised carries the current state: an unpraised reply gets praised and a
                    // praised one gets its praise cancelled. The "reply" type routes the result to
                    // that reply's row in the adapter.
                    if (!event.isPraised()) {
                        praise(event.getReplyId(), "reply");
                    } else {
                        cancelPraise(event.getReplyId(), "reply");
                    }
                }
            }, new ErrorAction(getActivity())

        );
        addSubscription(praiseSubscription);

        // 问答有变化
        Subscription refreshSubscription = bindToLifecycle(EventBus.toObservable(RefreshEvent.class)
        ).a(new Action1<RefreshEvent>() {
                @Override
                public void call(RefreshEvent event) {
                    // Any RefreshEvent reloads the whole chain of post, column and replies.
                    refreshData();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            }

        );
        addSubscription(refreshSubscription);

        // 设置或取消助手的弹窗
        Subscription forwardEvent = bindToLifecycle(EventBus.toObservable(ForwardEvent.class)
        ).a(new Action1<ForwardEvent>() {
                @Override
                public void call(ForwardEvent event) {
                    // The event's isAssistant value becomes the popup's cancel flag, so an
                    // existing assistant is offered removal and any other user is offered
                    // promotion.
                    showAssistantPopup(event.getUserName(), event.getUserId(), event.isAssistant(), event.getAnchorView());
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            }

        );
        addSubscription(forwardEvent);

        Subscription loginEvent = bindToLifecycle(EventBus.toObservable(LoginEvent.class)
        ).a(new Action1<LoginEvent>() {
                @Override
                public void call(LoginEvent event) {
                    // After a login the whole chain reloads, so the next responses are fetched for
                    // the signed-in account.
                    refreshData();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            }

        );
        addSubscription(loginEvent);


        // ColumnLoader holds this page only through a SoftReference. Its listener refreshes only
        // when the notified column id is non-empty and equals the current columnsId, which can
        // change as posts load.
        new ColumnLoader(new SoftReference<>(this), new ColumnLoader.ColumnNotifierListener() {
            @Override
            public void onNotify(int notifyType, String columnsId) {
                if (!TextUtils.isEmpty(columnsId) && columnsId.equals(ColumnPostDetailFragment.this.columnsId)) {
                    refreshData();
                }
            }
        });

        //继续加入监听
        Subscription columnChangedSubscription = bindToLifecycle(EventBus.toObservable(ColumnChangedEvent.class)
        ).a(new Action1<ColumnChangedEvent>() {
                @Override
                public void call(ColumnChangedEvent columnChangedEvent) {
                    // Uses the same rule for ColumnChangedEvent: while columnsId is empty or
                    // different, nothing refreshes.
                    if (!TextUtils.isEmpty(columnsId) && columnsId.equals(columnChangedEvent.getColumnId())) {
                        refreshData();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                }
            }
        );
        addSubscription(columnChangedSubscription);

        // 回复点击
        Subscription replyClickSubscription = bindToLifecycle(EventBus.toObservable(ReplyClickEvent.class))
                .a(
                        new Action1<ReplyClickEvent>() {
                            @Override
                            public void call(ReplyClickEvent event) {
                                // Reply clicks arrive on a shared bus. Comparing the adapter's
                                // hashCode with the hash carried by the event drops clicks raised
                                // by other adapters.
                                if (((ColumnPostDetailAdapter) adapter).hashCode() == event.getAdapterHash()) {
                                    // Continues only when checkLogin returns true for "column".
                                    if (AccountService.getInstance().checkLogin("column")) {
                                        // Assistants open the reply sheet with the clicked reply's
                                        // type, id and user. Answer authority is true when the
                                        // column grants reply or forward permission; both checks
                                        // give false while postInfo is still null.
                                        if (isAssistant(talkInfo)) {
                                            boolean hasAnswerAuthority;
                                            hasAnswerAuthority = hasReplyPermission() || hasForwardPermission();
                                            ColumnPostForReplyFragment.newInstance(event.getType(), hasAnswerAuthority, subTalkId, event.getReplyId(), event.getReplyUserId(), event.getReplyUserName()).show();
                                        } else {
                                            // Other users get an AnswerReplyEvent tagged with this
                                            // adapter's hash, the same key used to filter incoming
                                            // reply clicks. Nothing is posted until the column has
                                            // loaded.
                                            if (postInfo != null) {
                                                EventBus.post(new AnswerReplyEvent(
                                                        ((ColumnPostDetailAdapter) adapter).hashCode(),
                                                        postInfo.getId(),
                                                        postInfo,
                                                        true,
                                                        subscribeFrom,
                                                        "帖子页",
                                                        "帖子评论"
                                                ));
                                            }
                                        }
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        }
                );
        addSubscription(replyClickSubscription);
    }

    /**
     * Returns the column's reply permission. Any exception, such as the one raised when postInfo
     * is still null, yields false.
     */
    private boolean hasReplyPermission() {
        boolean hasReplyPermission = false;
        try {
            hasReplyPermission = postInfo.getReplyPermission();
        } catch (Exception e) {
        }
        return hasReplyPermission;
    }

    /**
     * Records the browse event with the previous page name, column id and post id; null values go
     * into the map as they are.
     */
    private void trackBrowseEvent(String fromPage, String columnsId, String subTalkId) {
        Map<String, String> props = new HashMap<>();
        props.put("from", fromPage);
        props.put("sub_id", columnsId);
        props.put("sub_post_id", subTalkId);
        Analytics.getInstance().track(getContext(), "浏览付费社区讨论", props);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bindToolbarListeners();

        // The default sort is oldReplySortKey, which loadReplies sends as "asc".
        currentSortOrder = oldReplySortKey;

        // "底部区域栏
        bottomBarPresenter = new BottomBarController(
                findView(R.id.frame_layout_subscribe_column_bottom_bar),
                ((ColumnPostDetailAdapter) adapter).hashCode(),
                subscribeFrom,
                "帖子页");
    }

    // 设置toolbar的监听
    private void bindToolbarListeners() {
        findView(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int customID, View v) {
                // When the page was opened right after publishing, back navigation calls
                // goBack(2); otherwise the page closes. onBackPressed applies the same rule.
                if (PublishColumnPostFragment.class.getSimpleName().equals(fromPage)) {
                    goBack(2);
                } else {
                    close();
                }
            }
        });
        // Taps on this toolbar item go to onClick, which opens the forward sheet for the post.
        findView(R.id.toolbar_all_category).setOnClickListener(this);

        findView(R.id.share_btn).setVisibility(View.VISIBLE);
        findView(R.id.share_btn).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int customID, View v) {
                // Sharing needs both the post and the column, so taps before both loads finish do
                // nothing.
                if (postInfo == null || talkInfo == null) {
                    return;
                }
                ColumnShareHelper.getInstance().share(getActivity(), postInfo, talkInfo);
            }
        });
    }

    // 获取问答信息
    private void loadPostDetail(String subTalkId) {
        // Fetches the post. The Action0 in the chain starts loadPostInfo, and an error clears
        // isLoading2 and calls stopLoading.
        ApiClient.getInstance().withConfig(ApiConfig.getDefault())
                .create(SubTalkApi.class)
                .getSubTalk(null, subTalkId).b(Schedulers.c())
                .a(AndroidSchedulers.a())
                .a(new Action0() {
                    @Override
                    public void call() {
                        loadPostInfo();
                    }
                })
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        isLoading2 = false;
                        stopLoading();
                    }
                })
                .a(new Action1<PostDetail>() {
                    @Override
                    public void call(PostDetail postDetail) {
                        // A null post leaves the previous state untouched. A non-null post is
                        // stored first because bindTabBar reads talkInfo. The column id is then
                        // replaced with the post's own, and the post is handed to the adapter.
                        if (postDetail != null) {
                            talkInfo = postDetail;
                            columnsId = getColumnsId(postDetail);
                            ((ColumnPostDetailAdapter) adapter).setPost(postDetail);
                            bindTabBar();
                        }
                    }
                }, new ErrorAction(getActivity()));
    }

    /**
     * Returns null when the post is null or its getter throws.
     */
    private String getColumnsId(PostDetail postDetail) {
        String columnsId = null;
        try {
            columnsId = postDetail.getColumnId();
        } catch (Exception e) {
        }
        return columnsId;
    }

    /**
     * Returns null when the post is null or its getter throws, so analytics and praise calls may
     * receive a null id.
     */
    private String getPostId(PostDetail postDetail) {
        String postId = null;
        try {
            postId = postDetail.getId();
        } catch (Exception e) {
        }
        return postId;
    }

    /**
     * 获取回复列表
     *
     * @param isRefresh
     * @param sortBy
     */
    private void loadReplies(final boolean isRefresh, final String sortBy) {
        // A refresh starts at offset 0. Paging starts after the replies already shown: with 40
        // replies in the adapter the request uses offset 40 and asks for the next 20.
        Integer offset = isRefresh ? 0 : ((ColumnPostDetailAdapter) adapter).getReplies().size();
        // Maps the sort key to the API order: oldReplySortKey gives "asc", and newReplySortKey or
        // null gives "desc".
        String order = oldReplySortKey.equals(sortBy) ? "asc" : "desc";
        ApiClient.getInstance().withConfig(ApiConfig.getDefault())
                .create(TalkReplyApi.class)
                .getReplies(null, subTalkId, order, null, null, offset, 20)
                .b(Schedulers.c())
                .a(AndroidSchedulers.a())
                .a(new Action0() {
                    @Override
                    public void call() {
                        // Only refreshing loads touch the flag, so paging neither enables nor
                        // disables further paging.
                        if (isRefresh) isLoading2 = true;
                    }
                })
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (isRefresh) isLoading2 = false;
                    }
                })
                .e(new Action0() {

                    @Override
                    public void call() {
                        // Ends the loading indicator through stopLoading.
                        stopLoading();
                    }

                })
                .a(new Action1<List<Reply>>() {
                    @Override
                    public void call(List<Reply> replyList) {
                        // A refresh replaces the list and sort order and then sends reply
                        // statistics, even for a null list. Paging appends a non-empty page, and
                        // an empty or null page only shows a "no more" toast.
                        if (isRefresh) {
                            ((ColumnPostDetailAdapter) adapter).setReplies(replyList);
                            ((ColumnPostDetailAdapter) adapter).setSortOrder(sortBy);
                            ColumnStatistics.trackReplies(((ColumnPostDetailAdapter) adapter).getPost(), ((ColumnPostDetailAdapter) adapter).getSortOrder());
                        } else if (replyList != null && replyList.size() != 0) {
                            ((ColumnPostDetailAdapter) adapter).addReplies(replyList);
                        } else {
                            showToast("没有更多了");
                        }
                    }
                }, new ErrorAction(getActivity()));
    }

    @Override
    protected void onRefresh2() {
        // A refresh reloads only the post. The column and the first reply page follow through the
        // Action0 chain in loadPostDetail and loadPostInfo.
        loadPostDetail(subTalkId);
    }

    @Override
    protected void onLoadMore() {
        // Paging runs only after a refresh has set isLoading2; otherwise stopLoading ends the
        // request at once.
        if (isLoading2) {
            loadReplies(false, currentSortOrder);
        } else {
            stopLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While isLoading2 is false, after the first creation or a failed load, a 500 ms
        // observable on the main thread triggers refreshData. Once a refreshing reply load has
        // started, later resumes do not reload.
        if (!isLoading2) {
            Subscription subscription = bindToLifecycle(Observable.b(500, TimeUnit.MILLISECONDS).a(AndroidSchedulers.a())
            ).c(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        refreshData();
                    }
                }

            );
            addSubscription(subscription);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Hides the keyboard before leaving and returns true in every case.
        KeyboardUtils.hideKeyboard(getActivity());
        if (PublishColumnPostFragment.class.getSimpleName().equals(fromPage)) {
            goBack(2);
        } else {
            close();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // ClickGuard.canClick gates every tab and toolbar click handled here.
        if (ClickGuard.canClick()) {
            switch (v.getId()) {
                case R.id.relative_layout_column_tabbar_support:
                    // The support tab's listener is attached in bindTabBar only after talkInfo is
                    // set. The post's current praise state decides between praising and
                    // cancelling.
                    if (talkInfo.getIsPraised()) {
                        cancelPraise(getPostId(talkInfo), "post");
                    } else {
                        praise(getPostId(talkInfo), "post");
                    }
                    break;
                case R.id.relative_layout_column_tabbar_reply:
                    // The reply-tab click is tracked before the login check, so taps without login
                    // are counted too.
                    Map<String, String> props = new HashMap<String, String>();
                    props.put("sub_id", getSubId());
                    props.put("post_id", getPostId(talkInfo));
                    Analytics.getInstance().track(getActivity(), "点击回复付费社区讨论", props);
                    if (AccountService.getInstance().checkLogin("column")) {
                        // 回复
                        if (isAssistant(talkInfo)) {
                            boolean hasAnswerAuthority;
                            hasAnswerAuthority = hasReplyPermission() || hasForwardPermission();
                            ColumnPostForReplyFragment.newInstance("post_reply", hasAnswerAuthority, subTalkId, null).show();
                        } else {
                            if (postInfo != null) {
                                EventBus.post(
                                        new AnswerReplyEvent(
                                                ((ColumnPostDetailAdapter) adapter).hashCode(),
                                                postInfo.getId(),
                                                postInfo,
                                                true,
                                                subscribeFrom,
                                                "帖子页",
                                                "帖子评论"
                                        ));

                            }

                        }

                    }
                    break;
                case R.id.relative_layout_column_tabbar_share:
                    // Uses the same guard as the toolbar share button: no share until both post
                    // and column have loaded.
                    if (postInfo == null || talkInfo == null) {
                        return;
                    }
                    ColumnShareHelper.getInstance().share(getActivity(), postInfo, talkInfo);
                    break;
                case R.id.toolbar_all_category:
                    // Opens the forward sheet for the post id, which is null before the post
                    // loads.
                    ColumnReplyOrForwardFragment.newInstance("post_forward", getPostId(talkInfo), null).show();
                    break;
            }
        }
    }


    /**
     * Returns the column's forward permission, or false while the column is missing.
     */
    private boolean hasForwardPermission() {
        boolean hasForwardPermission = false;
        try {
            hasForwardPermission = postInfo.getForwardPermission();
        } catch (Exception e) {
        }
        return hasForwardPermission;
    }

    /**
     * Returns the column's id, since postInfo holds the column; it is null until loadPostInfo has
     * stored one.
     */
    private String getSubId() {
        String subId = null;
        try {
            subId = postInfo.getId();
        } catch (Exception e) {
        }
        return subId;
    }

    /**
     * Reads the assistant flag from the post detail, not the column, and returns false when the
     * post is missing.
     */
    private boolean isAssistant(PostDetail postInfo) {
        boolean isAssistant = false;
        try {
            isAssistant = postInfo.getIsAssistant();
        } catch (Exception e) {
        }
        return isAssistant;
    }


    /**
     * Cancels praise on a post or reply. The "reply" type updates that reply's row, and any other
     * type updates the post's praise with the current account user and greys the support tab.
     * Errors go only to ErrorAction, leaving the UI unchanged.
     */
    private void cancelPraise(final String targetId, final String type) {
        ApiClient.getInstance().withConfig(ApiConfig.getDefault())
                .create(PostApi.class)
                .deletePraise(null, type, targetId)
                .b(Schedulers.c())
                .a(AndroidSchedulers.a())
                .a(new Action1<CancelResult>() {
                    @Override
                    public void call(CancelResult result) {
                        showToast("取消成功");
                        if ("reply".equals(type)) {
                            ((ColumnPostDetailAdapter) adapter).setReplyPraised(targetId, false);
                            trackReplyPraiseEvent(targetId, "取消点赞");
                        } else {
                            ((ColumnPostDetailAdapter) adapter).setPostPraised(false, AccountService.getInstance().getAccount().getUser());
                            // praiseIcon and praiseText are assigned in bindTabBar.
                            praiseIcon.setBackgroundResource(R.drawable.praise_tabbar);
                            praiseText.setTextColor(Color.parseColor("#4A4A4A"));
                            trackPraiseEvent("取消点赞");
                        }
                    }
                }, new ErrorAction(getActivity()));
    }

    /**
     * Mirrors cancelPraise. The request carries the target id and type, and success turns the tab
     * blue for a post or marks the reply row.
     */
    private void praise(final String targetId, final String type) {
        PraiseRequest request = new PraiseRequest();
        request.setTargetId(targetId);
        request.setTargetType(type);
        ApiClient.getInstance().withConfig(ApiConfig.getDefault())
                .create(PostApi.class)
                .postPraise(null, request)
                .b(Schedulers.c())
                .a(AndroidSchedulers.a())
                .a(new Action1<ActionResult>() {
                    @Override
                    public void call(ActionResult result) {
                        showToast("点赞成功");

                        if ("reply".equals(type)) {
                            ((ColumnPostDetailAdapter) adapter).setReplyPraised(targetId, true);
                            trackReplyPraiseEvent(targetId, "点赞");
                        } else {
                            ((ColumnPostDetailAdapter) adapter).setPostPraised(true, AccountService.getInstance().getAccount().getUser());
                            praiseIcon.setBackgroundResource(R.drawable.praise_blue_tabbar);
                            praiseText.setTextColor(Color.parseColor("#829FD1"));
                            trackPraiseEvent("点赞");
                        }
                    }
                }, new ErrorAction(getActivity()));
    }

    /**
     * Records a post praise or cancel with the column id, post id and the action label passed in.
     */
    private void trackPraiseEvent(String type) {
        Map<String, String> props = new HashMap<String, String>();
        props.put("sub_id", getSubId());
        props.put("post_id", getPostId(talkInfo));
        props.put("type", type);
        Analytics.getInstance().track(getActivity(), "点赞付费社区帖子", props);
    }

    /**
     * Records a reply praise or cancel; it adds the reply id to the post praise properties.
     */
    private void trackReplyPraiseEvent(String replyId, String type) {
        Map<String, String> props = new HashMap<String, String>();
        props.put("sub_id", getSubId());
        props.put("post_id", getPostId(talkInfo));
        props.put("reply_id", replyId);
        props.put("type", type);
        Analytics.getInstance().track(getActivity(), "点赞付费社区帖子回复", props);
    }

    /*---- 关于助手的操作 ----*/
    private void showAssistantPopup(final String userName, final int userId, final boolean cancel, View anchor) {
        // Builds the assistant menu from its layout. The single label reads "set as" or "cancel"
        // followed by the column's role name.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.set_assistant_pop_layout, null);
        if (!cancel) {
            TextView textView = (TextView) contentView.findViewById(R.id.text_view_set_assistant);
            textView.setText("设为" + getRoleName());
        } else {
            TextView textView = (TextView) contentView.findViewById(R.id.text_view_set_assistant);
            textView.setText("取消" + getRoleName());
        }
        // The popup is a fixed 420 by 120 pixels and is dropped 350 pixels left of and 45 pixels
        // above the anchor's usual drop-down spot. A transparent background, focusable and
        // outside-touchable, lets a tap outside close it.
        final PopupWindow popupWindow = new PopupWindow(contentView, 420, 120);
        popupWindow.setAnimationStyle(R.anim.push_right_in);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor, -350, -45);

        contentView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int customId, View v) {
                // A tap closes the popup first, then asks for confirmation. Only the confirm
                // button calls the API; the cancel button just closes the dialog.
                popupWindow.dismiss();
                if (cancel) {
                    ColumnConfirmAssistantDialog.withText((String.format(Locale.getDefault(), " 要把%s的%s权限取消吗？", userName, getRoleName()))
                    ).setConfirmListener(new BaseConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onClick(DialogFragment dialogFragment, Bundle data) {
                            // removeMember takes the user id as a string, so the int is
                            // concatenated into one.
                            cancelAssistant(userId + "");
                            dialogFragment.dismiss();
                        }
                    }).setCancelListener(new BaseConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onClick(DialogFragment dialogFragment, Bundle data) {
                            dialogFragment.dismiss();
                        }
                    }).show(ColumnPostDetailFragment.this);
                } else {
                    ColumnConfirmAssistantDialog.withText((String.format(Locale.getDefault(), " 确定要把%s设置为你的%s吗？", userName, getRoleName()))
                    ).setConfirmListener(new BaseConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onClick(DialogFragment dialogFragment, Bundle data) {
                            // Promotion sends the int id inside an AssistantRequest.
                            setAssistant(userId);
                            dialogFragment.dismiss();
                        }
                    }).setCancelListener(new BaseConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onClick(DialogFragment dialogFragment, Bundle data) {
                            dialogFragment.dismiss();
                        }
                    }).show(ColumnPostDetailFragment.this);
                }
            }
        });

    }

    /**
     * Returns the column's role name, or null while the column is missing.
     */
    private String getRoleName() {
        String roleName = null;
        try {
            roleName = postInfo.getRoleName();
        } catch (Exception e) {
        }
        return roleName;
    }

    /**
     * Adds the user to the column as an "assistant" member. On success it shows a toast, reloads
     * this page and posts ColumnUpdateEvent so other listeners of that column can update. On
     * failure the Action1 shows a toast and ErrorAction also receives the error.
     */
    private void setAssistant(int userId) {
        AssistantRequest request = new AssistantRequest();
        request.setRole("assistant");
        request.setUserId(userId);
        ApiClient.getInstance().withConfig(ApiConfig.getDefault())
                .create(ColumnApi.class)
                .addMember(null, columnsId, request)
                .b(Schedulers.c())
                .a(AndroidSchedulers.a())
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast("设置失败");
                    }
                })
                .a(new Action1<ActionResult>() {
                    @Override
                    public void call(ActionResult result) {
                        showToast("设置成功");
                        refreshData();

                        EventBus.post(new ColumnUpdateEvent(columnsId));
                    }
                }, new ErrorAction(getActivity()));
    }

    /**
     * Removes the member from the column by its string id, with the same success and failure
     * handling as setAssistant.
     */
    private void cancelAssistant(String userId) {
        ApiClient.getInstance().withConfig(ApiConfig.getDefault())
                .create(ColumnApi.class)
                .removeMember(null, columnsId, userId)
                .b(Schedulers.c())
                .a(AndroidSchedulers.a())
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast("取消失败");
                    }
                })
                .a(new Action1<CancelResult>() {
                    @Override
                    public void call(CancelResult result) {
                        showToast("取消成功");
                        refreshData();

                        EventBus.post(new ColumnUpdateEvent(columnsId));
                    }
                }, new ErrorAction(getActivity()));
    }

    /**
     * 底部社区信息
     */
    private void loadPostInfo() {
        // Fetches the column for columnsId. Its Action0 loads the first reply page with
        // currentSortOrder, and an error clears isLoading2 and calls stopLoading.
        ApiClient.getInstance().withConfig(ApiConfig.getDefault())
                .create(ColumnApi.class)
                .getColumn(null, columnsId, null).b(Schedulers.c())
                .a(AndroidSchedulers.a())
                .a(new Action0() {
                    @Override
                    public void call() {
                        loadReplies(true, currentSortOrder);
                    }
                })
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        isLoading2 = false;
                        stopLoading();
                    }
                })
                .a(new Action1<ColumnDetail>() {
                    @Override
                    public void call(ColumnDetail post) {
                        // "底部区域栏
                        if (post != null && post.getShowBottomBar() != null && post.getShowBottomBar()) {
                            // The bottom bar is shown only when showBottomBar is non-null and
                            // true; a null column or a null flag hides it.
                            findView(R.id.relative_bottom_bar).setVisibility(View.VISIBLE);
                        } else {
                            findView(R.id.relative_bottom_bar).setVisibility(View.GONE);
                        }
                        // bind is called even for a null column, before the null check below.
                        bottomBarPresenter.bind(post);

                        if (post != null) {
                            // The column is stored before loadPostTags runs; that call reads
                            // talkInfo's id, which loadPostDetail has set first.
                            postInfo = post;
                            ((ColumnPostDetailAdapter) adapter).setColumn(post);
                            loadPostTags();
                            // The recommend toolbar item is shown when the user is subscribed to
                            // the post or the column grants forward or reply permission, and
                            // hidden otherwise.
                            if (isSubscribed(talkInfo) || hasSpecialAccess(post) || isAnonymousAllowed(post)) {
                                findView(R.id.toolbar_all_category).setVisibility(View.VISIBLE);
                                ((TextView) findView(R.id.toolbar_all_category)).setText("推荐");
                            } else {
                                findView(R.id.toolbar_all_category).setVisibility(View.GONE);
                            }

                        }
                    }
                }, new ErrorAction(getContext()));
    }

    // 绑定tab
    private void bindTabBar() {
        // Looks up the tab views each time a post loads and routes their clicks to onClick. It
        // also stores the praise icon and text that praise and cancelPraise recolor.
        supportTab = (RelativeLayout) findView(R.id.relative_layout_column_tabbar_support);
        replyTab = (RelativeLayout) findView(R.id.relative_layout_column_tabbar_reply);
        shareTab = (RelativeLayout) findView(R.id.relative_layout_column_tabbar_share);

        supportTab.setOnClickListener(this);
        replyTab.setOnClickListener(this);
        shareTab.setOnClickListener(this);

        praiseText = (TextView) findView(R.id.text_view_column_tabbar_support);
        praiseIcon = (ImageView) findView(R.id.image_view_column_tabbar_support_icon);

        findView(R.id.image_view_column_tabbar_share_icon).setBackgroundResource(R.drawable.share_tabbar);
        ((TextView) findView(R.id.text_view_column_tabbar_share)).setText("分享");

        // 点赞
        if (talkInfo.getIsPraised()) {
            // A praised post gets the blue icon and color and an unpraised one the grey pair.
            // praise and cancelPraise apply the same pairs.
            praiseIcon.setBackgroundResource(R.drawable.praise_blue_tabbar);
            praiseText.setTextColor(Color.parseColor("#829FD1"));
        } else {
            praiseIcon.setBackgroundResource(R.drawable.praise_tabbar);
            praiseText.setTextColor(Color.parseColor("#4A4A4A"));
        }
    }

    /**
     * Requests up to 10 authors for target type "post" and this post's id from offset 0. The first
     * Action1 ignores errors, and the list goes straight to the adapter.
     */
    private void loadPostTags() {
        ApiClient.getInstance().withConfig(ApiConfig.getDefault())
                .create(PostApi.class)
                .getList(null, "post", talkInfo.getId(), null, null, 0, 10)
                .a(AndroidSchedulers.a())
                .b(Schedulers.c())
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                })
                .a(new Action1<List<Author>>() {
                    @Override
                    public void call(List<Author> authors) {
                        ((ColumnPostDetailAdapter) adapter).setAuthors(authors);
                    }
                }, new ErrorAction(getActivity()));
    }

    /**
     * Returns the post's subscription flag, or false when the post or flag is missing.
     */
    private boolean isSubscribed(PostDetail postInfo) {
        boolean isSubscribed = false;
        try {
            isSubscribed = postInfo.getIsSubscribed();
        } catch (Exception e) {
        }
        return isSubscribed;
    }

    /**
     * Returns the column's forward permission; a missing column gives false.
     */
    private boolean hasSpecialAccess(ColumnDetail postInfo) {
        boolean hasSpecialAccess = false;
        try {
            hasSpecialAccess = postInfo.getForwardPermission();
        } catch (Exception e) {
        }
        return hasSpecialAccess;
    }

    /**
     * Returns the column's reply permission; a missing column gives false.
     */
    private boolean isAnonymousAllowed(ColumnDetail postInfo) {
        boolean isAnonymousAllowed = false;
        try {
            isAnonymousAllowed = postInfo.getReplyPermission();
        } catch (Exception e) {
        }
        return isAnonymousAllowed;
    }

}
