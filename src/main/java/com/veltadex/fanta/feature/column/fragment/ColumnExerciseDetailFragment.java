/*
 * Shows the detail page for one exercise in a column: the exercise data, the column detail, a list
 * of likers and a paged list of replies, plus a bottom tab bar for liking, replying and sharing. A
 * pull-to-refresh runs a fixed chain. onRefresh2 loads the exercise, its callback loads the column
 * by the subId taken from it, and that callback loads the first page of replies; a non-null column
 * detail also triggers the liker request. Shared state lives in fields: columnSubscribe (the
 * ExerciseInfo), exerciseInfo (the ColumnDetail), subId, currentSort and the loading flag. The
 * adapter's hash code acts as an identity that matches bus events to this page. Bus subscriptions
 * registered in onCreate either re-enter the same chain or send like and unlike requests, and each
 * successful like call updates both the tab bar and the adapter.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.api.column.ApiClient;
import com.veltadex.api.column.api.ColumnApi;
import com.veltadex.api.column.api.CommentApi;
import com.veltadex.api.column.api.ExerciseDetailApi;
import com.veltadex.api.column.api.ExerciseLikeApi;
import com.veltadex.api.column.model.ActionResult;
import com.veltadex.api.column.model.Author;
import com.veltadex.api.column.model.ColumnDetail;
import com.veltadex.api.column.model.CommentLikeRequest;
import com.veltadex.api.column.model.ExerciseInfo;
import com.veltadex.api.column.model.ExerciseQuery;
import com.veltadex.a.o.model.Reply;
import com.veltadex.api.column.model.SimpleResult;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.column.adapter.ColumnExerciseAdapter;
import com.veltadex.fanta.feature.column.event.AnswerReplyEvent;
import com.veltadex.fanta.feature.column.event.ColumnChangedEvent;
import com.veltadex.fanta.feature.column.event.ColumnFilterEvent;
import com.veltadex.fanta.feature.column.event.ColumnRefreshEvent;
import com.veltadex.fanta.feature.column.event.ExerciseCommentEvent;
import com.veltadex.fanta.feature.column.event.ExerciseInfoEvent;
import com.veltadex.fanta.feature.column.event.ExerciseLikeStateEvent;
import com.veltadex.fanta.feature.column.event.ExerciseReplyRequestEvent;
import com.veltadex.fanta.feature.column.controller.BottomBarController;
import com.veltadex.fanta.feature.column.controller.ColumnLoader;
import com.veltadex.fanta.feature.column.viewholder.ExerciseCommentViewHolder;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.service.AccountService;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles clicks for the three tab bar cells itself; bindTabBar registers this instance as their
 * listener.
 */
public class ColumnExerciseDetailFragment extends SwipeRefreshListFragment implements View.OnClickListener {

    /**
     * Argument keys that newInstance writes into the Bundle and onCreate reads back; both sides
     * must use the same strings.
     */
    private static final String PARAM_EXERCISE_ID = "param_exercise_id";
    private static final String PARAM_ANALYSISSUBSCRIBEFROM = "param_analysisSubscribeFrom";
    private static final String PARAM_FROM_PAGE = "param_from_page";

    /**
     * Sort keys for replies; loadReplies maps oldReplyOrder to "date_updated-asc" and any other
     * value, including newReplyOrder or null, to "date_updated".
     */
    private static String newReplyOrder = "look_new_reply";
    private static String oldReplyOrder = "look_old_reply";
    private RelativeLayout supportLayout;
    private RelativeLayout replyLayout;
    private RelativeLayout shareLayout;
    private TextView supportText;
    private ImageView supportIcon;
    private String exerciseId;
    private String fromPage;//跳转的页面
    private String subId;
    private String analysisSubscribeFrom;
    /**
     * Holds the ColumnDetail from loadColumnInfo despite its name. It stays null until a non-null
     * detail arrives, so the share, reply and AnswerReplyEvent paths check it before use.
     */
    private ColumnDetail exerciseInfo;
    /**
     * Becomes true when a refreshing reply load starts, and false only on an error in the
     * exercise, column or refreshing reply request. onLoadMore pages only while it is true, and
     * onResume refreshes only while it is false.
     */
    private boolean loading;

    /**
     * Exercise returned by loadExerciseDetail; tab bar binding, like toggles and both reply paths
     * read it, so they rely on that request having succeeded first.
     */
    private ExerciseInfo columnSubscribe;
    private BottomBarController bottomBarController;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * Passes analysisSubscribeFrom to the adapter's constructor, so whatever the field holds when
     * createAdapter runs is the value the adapter receives.
     */
    protected ColumnExerciseAdapter newAdapter() {
        return new ColumnExerciseAdapter(analysisSubscribeFrom);
    }

    /**
     * Packs the three values into the arguments Bundle so they survive fragment recreation and can
     * be read back in onCreate.
     */
    public static ColumnExerciseDetailFragment newInstance(String exerciseId,String fromPage,String analysisSubscribeFrom) {

        Bundle args = new Bundle();
        ColumnExerciseDetailFragment fragment = new ColumnExerciseDetailFragment();
        args.putString(PARAM_EXERCISE_ID, exerciseId);
        args.putString(PARAM_ANALYSISSUBSCRIBEFROM, analysisSubscribeFrom);
        args.putString(PARAM_FROM_PAGE, fromPage);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments, setting all three fields to null when there are none, then registers
     * bus subscriptions through bindLifecycle and addSubscription. Each subscription has an empty
     * error action, so a failing event stream is ignored without notice.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            exerciseId = arguments.getString(PARAM_EXERCISE_ID);
            fromPage = arguments.getString(PARAM_FROM_PAGE);
            analysisSubscribeFrom = arguments.getString(PARAM_ANALYSISSUBSCRIBEFROM);
        } else {
            exerciseId = null;
            fromPage = null;
            analysisSubscribeFrom = null;
        }

        // Stores a sort change from elsewhere in currentSort so that later pages keep the same
        // order, then reloads replies from offset zero.
        addSubscription(bindLifecycle(EventBus.toObservable(ExerciseInfoEvent.class)).a(new Action1<ExerciseInfoEvent>() {
            @Override
            public void call(ExerciseInfoEvent exerciseInfoEvent) {
                currentSort = exerciseInfoEvent.getSort();
                loadReplies(true, exerciseInfoEvent.getSort());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }));
        addSubscription(bindLifecycle(EventBus.toObservable(ColumnRefreshEvent.class)).a(new Action1<ColumnRefreshEvent>() {
            @Override
            public void call(ColumnRefreshEvent columnRefreshEvent) {
                refreshData();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }));
        // The event carries the reply's current like state, so a liked reply is unliked and an
        // unliked one is liked, both with target type "course_reply".
        addSubscription(bindLifecycle(EventBus.toObservable(ExerciseCommentEvent.class)).a(new Action1<ExerciseCommentEvent>() {
            @Override
            public void call(ExerciseCommentEvent exerciseCommentEvent) {
                if (exerciseCommentEvent.isLiked()) {
                    cancelLikeItem(exerciseCommentEvent.getReplyId(), "course_reply");
                } else {
                    likeItem(exerciseCommentEvent.getReplyId(), "course_reply");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }));
        addSubscription(bindLifecycle(EventBus.toObservable(LoginEvent.class)).a(new Action1<LoginEvent>() {
            @Override
            public void call(LoginEvent loginEvent) {
                refreshData();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }));

        // The loader gets this fragment only through a SoftReference. Its callback refreshes only
        // when the reported subId is non-empty and equals this page's subId, so changes to other
        // columns are ignored.
        new ColumnLoader(new SoftReference<>(this), new ColumnLoader.ColumnNotifierListener() {
            @Override
            public void onColumnChanged(int state, final String subId) {
                if (TextUtils.isEmpty(subId) || !subId.equals(ColumnExerciseDetailFragment.this.subId)) {
                    return;
                }
                refreshData();
            }
        });

        // Applies the same subId filter as the loader callback above to the event's column id; a
        // null or empty subId, as before the exercise has loaded, never matches.
        addSubscription(bindLifecycle(EventBus.toObservable(ColumnChangedEvent.class)).a(new Action1<ColumnChangedEvent>() {
            @Override
            public void call(ColumnChangedEvent columnChangedEvent) {
                if (!TextUtils.isEmpty(subId) && subId.equals(columnChangedEvent.getColumnId())) {
                    refreshData();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }));

        // Sends the opposite of the event's like state: a liked exercise leads to
        // unsubscribeColumn, which deletes the exercise like, and an unliked one leads to
        // subscribeColumn, which posts it.
        addSubscription(bindLifecycle(EventBus.toObservable(ExerciseLikeStateEvent.class)).a(new Action1<ExerciseLikeStateEvent>() {
            @Override
            public void call(ExerciseLikeStateEvent exerciseLikeStateEvent) {
                if (exerciseLikeStateEvent.isLiked()) {
                    unsubscribeColumn();
                } else {
                    subscribeColumn();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }));

        addSubscription(bindLifecycle(EventBus.toObservable(ExerciseReplyRequestEvent.class)).a(new Action1<ExerciseReplyRequestEvent>() {
            @Override
            public void call(ExerciseReplyRequestEvent exerciseReplyRequestEvent) {
                // Matching the adapter hash ties the request to this page's adapter, so events
                // aimed at another instance of this screen are dropped.
                if (((ColumnExerciseAdapter) adapter).hashCode() == exerciseReplyRequestEvent.getAdapterHash()) {
                    if (AccountService.getInstance().checkLogin("column")) {

                        // When checkLogin passes, a subscribed user gets the reply dialog for the
                        // given reply target. Otherwise, once exerciseInfo is loaded, this posts
                        // an AnswerReplyEvent with the adapter hash and the column detail instead
                        // of opening the dialog.
                        if (columnSubscribe.isSubscribed() == true) {
                            //订阅状态
                            ColumnExerciseForReplyFragment.newReplyInstance(exerciseReplyRequestEvent.getReplyType(), exerciseId, exerciseReplyRequestEvent.getReplyId(), exerciseReplyRequestEvent.getReplyUserId(), exerciseReplyRequestEvent.getReplyUserName()).show();
                        } else {
                            if (exerciseInfo != null) {
                                EventBus.post(new AnswerReplyEvent(((ColumnExerciseAdapter) adapter).hashCode(), exerciseInfo.getId(), exerciseInfo, true, analysisSubscribeFrom, "习题页", "习题评论"));
                            }
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_column_exercise_detail;
    }

    /**
     * Sets the default sort to oldest first before any load reads currentSort, and builds the
     * bottom bar controller with the same adapter hash that is used to match events.
     */
    @Override
    protected void initViews() {
        super.initViews();
        currentSort = oldReplyOrder;
        initToolbar();
        bottomBarController = new BottomBarController(findView(R.id.frame_layout_subscribe_column_bottom_bar), ((ColumnExerciseAdapter) adapter).hashCode(), analysisSubscribeFrom, "习题页");
    }

    /**
     * ClickGuard.canClick gates every branch, so a click it rejects does nothing.
     */
    public void onClick(View v) {
        if (ClickGuard.canClick()) {
            switch (v.getId()) {
                // Toggles the exercise's own like based on columnSubscribe's liked state; the
                // success callback of likeItem or cancelLikeItem then updates the tab bar and the
                // adapter.
                case R.id.relative_layout_column_tabbar_support:
                    if (columnSubscribe.isLiked() == true) {
                        cancelLikeItem(exerciseId, "exercise");
                    } else {
                        likeItem(exerciseId, "exercise");
                    }
                    break;
                // The analytics event fires before the login check, so it is recorded even when
                // checkLogin fails. After that, the flow splits the same way as the reply event: a
                // dialog with target "exercise_reply" for subscribers, or an AnswerReplyEvent
                // otherwise.
                case R.id.relative_layout_column_tabbar_reply:

                    HashMap<String, String> value = new HashMap<>();
                    value.put("sub_id", subId);
                    value.put("exercise_id", exerciseId);
                    Analytics.getInstance().track(getActivity(), "点击社区习题评论", value);
                    if (AccountService.getInstance().checkLogin("column")) {
                        if (columnSubscribe.isSubscribed() == true) {
                            //订阅状态
                            ColumnExerciseForReplyFragment.newInstance("exercise_reply", exerciseId, null).show();
                        } else {
                            if (exerciseInfo != null) {
                                EventBus.post(new AnswerReplyEvent(((ColumnExerciseAdapter) adapter).hashCode(), exerciseInfo.getId(), exerciseInfo, true, analysisSubscribeFrom, "习题页", "习题评论"));
                            }
                        }
                    }
                    break;

                // Sharing needs both the exercise and the column detail, so a tap before both have
                // loaded is ignored; the toolbar share button follows the same rule.
                case R.id.relative_layout_column_tabbar_share:
                    if (exerciseInfo != null && columnSubscribe != null) {
                        com.veltadex.fanta.feature.column.controller.ColumnShareManager.getInstance().share(getActivity(), columnSubscribe, exerciseInfo);
                    }
                    break;
            }
        }
    }

    /**
     * Wires back navigation and the toolbar share button; the share button repeats the tab bar
     * share action with the same null checks.
     */
    private void initToolbar() {
        findView(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int vid, View view) {
                goBack();
            }
        });
        ((TextView) findView(R.id.toolbar_title)).setText("习题详情");

        findView(R.id.share_btn).setVisibility(View.VISIBLE);
        findView(R.id.share_btn).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int vid, View view) {
                if (exerciseInfo != null && columnSubscribe != null) {
                    com.veltadex.fanta.feature.column.controller.ColumnShareManager.getInstance().share(getActivity(), columnSubscribe, exerciseInfo);
                }
            }
        });
    }

    /**
     * Starts the refresh chain. The Action0 callback moves on to loadColumnInfo, and the Throwable
     * callback clears loading and stops the refresh indicator. A non-null result is stored as
     * columnSubscribe, its column id becomes subId, and the tab bar is bound.
     */
    private void loadExerciseDetail(String exerciseId) {
        ApiClient.getInstance().withConfig(ApiConfig.get()).create(ExerciseDetailApi.class)
                .getExercise(null, exerciseId)
                .b(Schedulers.c())
                .a(AndroidSchedulers.mainThread())
                .a(new Action0() {
                    @Override
                    public void call() {
                        loadColumnInfo();
                    }
                })
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loading = false;
                        stopLoading();
                    }
                })
                .a(new Action1<ExerciseInfo>() {
                    @Override
                    public void call(ExerciseInfo exerciseInfo) {
                        if (exerciseInfo != null) {
                            columnSubscribe = exerciseInfo;
                            // subId must be set here because loadColumnInfo, the change-event
                            // filters and the analytics events all read it.
                            subId = extractSubId(exerciseInfo);
                            bindTabBar();
                        }
                    }
                }, new ErrorAction(getActivity()));
    }

    /**
     * Returns null instead of propagating when getColumnId throws, so in that case a null subId
     * reaches loadColumnInfo and the change filters.
     */
    private String extractSubId(ExerciseInfo exerciseInfo) {
        String id = null;
        try {
            id = exerciseInfo.getColumnId();
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * Reply order currently in use; initViews sets it to oldReplyOrder and an ExerciseInfoEvent
     * can replace it.
     */
    private String currentSort;

    /**
     * Loads one page of 20 replies. A refresh replaces the adapter's list and sort; otherwise the
     * page is appended, and a null or empty page shows a "no more" toast instead.
     */
    private void loadReplies(final boolean refresh, String sort) {
        // When paging, the offset is the number of replies already in the adapter. For example,
        // after two full pages it is 40, so the request asks for the next 20 starting there.
        Integer offset = refresh ? 0 : ((ColumnExerciseAdapter) adapter).getReplies().size();
        // For example, currentSort "look_old_reply" sends "date_updated-asc", while
        // "look_new_reply" sends "date_updated".
        String reverse = oldReplyOrder.equals(sort) ? "date_updated-asc" : "date_updated";
        ApiClient.getInstance().withConfig(ApiConfig.get()).create(ExerciseDetailApi.class)
                .getReplies(null, exerciseId, reverse, null, null, offset, 20)
                .b(Schedulers.c())
                .a(AndroidSchedulers.mainThread())
                .a(new Action0() {
                    @Override
                    public void call() {
                        // Only a refreshing load sets loading, so paging never turns the flag on
                        // by itself.
                        if (refresh) {
                            loading = true;
                        }
                    }
                })
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (refresh) {
                            loading = false;
                        }
                    }
                })
                .e(new Action0() {
                    @Override
                    public void call() {
                        // Ends the list's loading indicator for both refresh and paging requests.
                        stopLoading();
                    }
                })
                .a(new Action1<List<Reply>>() {
                    @Override
                    public void call(List<Reply> reply) {
                        if (refresh) {
                            ((ColumnExerciseAdapter) adapter).setReplies(reply);
                            ((ColumnExerciseAdapter) adapter).setSort(sort);
                        } else {
                            if (reply == null || reply.size() == 0) {
                                showToast("没有更多了");
                            } else {
                                ((ColumnExerciseAdapter) adapter).addReplies(reply);
                            }
                        }
                    }
                }, new ErrorAction(getActivity()));
    }

    /**
     * Entry point for pull-to-refresh; column info, replies and likers all follow from callbacks
     * of the exercise request.
     */
    @Override
    protected void onRefresh2() {
        loadExerciseDetail(exerciseId);
    }

    /**
     * Loads the next page only when loading is true; otherwise it just stops the load-more
     * indicator.
     */
    @Override
    protected void onLoadMore() {
        if (loading) {
            loadReplies(false, currentSort);
        } else {
            stopLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume while loading is false, subscribes to an Observable built with 500
        // milliseconds whose emitted value calls refreshData.
        if (!loading) {
            addSubscription(bindLifecycle(Observable.b(500, TimeUnit.MILLISECONDS)
                    .a(AndroidSchedulers.mainThread())).c(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    refreshData();
                }
            }));
        }
    }

    /**
     * Loads the column by subId. The Action0 callback starts the first reply page with
     * currentSort, and the Throwable callback clears loading and stops the indicator.
     */
    private void loadColumnInfo() {
        ApiClient.getInstance().withConfig(ApiConfig.get()).create(ColumnApi.class)
                .getColumn(null, subId, null)
                .b(Schedulers.c())
                .a(AndroidSchedulers.mainThread())
                .a(new Action0() {
                    @Override
                    public void call() {
                        loadReplies(true, currentSort);
                    }
                })
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loading = false;
                        stopLoading();
                    }
                })
                .a(new Action1<ColumnDetail>() {
                    @Override
                    public void call(ColumnDetail columnDetail) {
                        // Shows the bottom bar only when isSubscribed is non-null and true; a null
                        // detail or a null flag hides it.
                        if (columnDetail != null && columnDetail.isSubscribed() != null && columnDetail.isSubscribed() == true) {
                            findView(R.id.relative_bottom_bar).setVisibility(View.VISIBLE);
                        } else {
                            findView(R.id.relative_bottom_bar).setVisibility(View.GONE);
                        }
                        // The controller receives the detail even when it is null.
                        bottomBarController.bind(columnDetail);
                        // Only a non-null detail is stored and passed to the adapter together with
                        // columnSubscribe, and only then are the likers requested.
                        if (columnDetail != null) {
                            exerciseInfo = columnDetail;
                            ((ColumnExerciseAdapter) adapter).setData(columnSubscribe,columnDetail);
                            loadTopComments();
                        }
                    }
                }, new ErrorAction(getContext()));
    }

    /**
     * 绑定动作条
     */
    private void bindTabBar() {
        // Looks up the views and sets the listeners again on every call, since each like change
        // rebinds the tab bar. A liked exercise gets the blue praise icon and text colour;
        // otherwise the grey ones are used.
        supportLayout = (RelativeLayout) findView(R.id.relative_layout_column_tabbar_support);
        replyLayout = (RelativeLayout) findView(R.id.relative_layout_column_tabbar_reply);
        shareLayout = (RelativeLayout) findView(R.id.relative_layout_column_tabbar_share);
        supportLayout.setOnClickListener(this);
        replyLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        supportText = (TextView) findView(R.id.text_view_column_tabbar_support);
        supportIcon = (ImageView) findView(R.id.image_view_column_tabbar_support_icon);
        findView(R.id.image_view_column_tabbar_share_icon).setBackgroundResource(R.drawable.share_tabbar);
        ((TextView) findView(R.id.text_view_column_tabbar_share)).setText("分享");
        if (columnSubscribe.isLiked()) {
            supportIcon.setBackgroundResource(R.drawable.praise_blue_tabbar);
            supportText.setTextColor(Color.parseColor("#829FD1"));
        } else {
            supportIcon.setBackgroundResource(R.drawable.praise_tabbar);
            supportText.setTextColor(Color.parseColor("#4A4A4A"));
        }
    }

    /**
     * Requests likes of type "exercise" for this exercise with arguments 0 and 10 and passes the
     * returned authors to the adapter as likers. The Throwable callback is empty, so ErrorAction
     * is the only handler that acts on an error.
     */
    private void loadTopComments() {
        ApiClient.getInstance().withConfig(ApiConfig.get()).create(CommentApi.class)
                .getLikes(null, "exercise", exerciseId, null, null, 0, 10)
                .a(AndroidSchedulers.mainThread())
                .b(Schedulers.c())
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                })
                .a(new Action1<List<Author>>() {
                    @Override
                    public void call(List<Author> authors) {
                        ((ColumnExerciseAdapter) adapter).setLikers(authors);
                    }
                }, new ErrorAction(getActivity()));
    }

    /**
     * Updates the stored like state and the tab bar, then rebinds with columnSubscribe only the
     * first visible ExerciseCommentViewHolder. For example, with positions 2 to 7 visible and that
     * holder at 4, only position 4 is rebound before the loop stops.
     */
    private void refreshVisibleHolder(boolean isFollowed) {
        // Returns before setPraised when the list or its LinearLayoutManager is missing, so no
        // state changes in that case.
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        RecyclerView.ViewHolder vh;
        setPraised(isFollowed);
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            vh = recyclerView.findViewHolderForAdapterPosition(i);
            if (vh instanceof ExerciseCommentViewHolder) {
                ((ExerciseCommentViewHolder) vh).bind(columnSubscribe);
                break;
            }
        }
    }

    /**
     * Writes the same flag to both followed and liked before rebinding the tab bar.
     */
    public void setPraised(boolean isFollowed) {
        columnSubscribe.setFollowed(isFollowed);
        columnSubscribe.setLiked(isFollowed);
        bindTabBar();
    }

    /**
     * Posts a like with target type "exercise" through ExerciseLikeApi. On success it posts a
     * ColumnFilterEvent for subId and marks the exercise as followed and liked through
     * refreshVisibleHolder.
     */
    private void subscribeColumn() {
        ExerciseQuery exerciseQuery = new ExerciseQuery();
        exerciseQuery.setTargetId(exerciseId);
        exerciseQuery.setTargetType("exercise");
        ApiClient.getInstance().withConfig(ApiConfig.get()).create(ExerciseLikeApi.class)
                .postLike(null, exerciseQuery)
                .a(AndroidSchedulers.mainThread())
                .b(Schedulers.c())
                .a(new Action1<ActionResult>() {
                    @Override
                    public void call(ActionResult actionResult) {
                        ColumnFilterEvent columnFilterEvent = new ColumnFilterEvent();
                        columnFilterEvent.setColumnId(subId);
                        EventBus.post(columnFilterEvent);
                        refreshVisibleHolder(true);
                    }
                }, new ErrorAction(getActivity()));

    }

    /**
     * Counterpart of subscribeColumn: deletes the exercise like, posts the same ColumnFilterEvent
     * and clears followed and liked.
     */
    private void unsubscribeColumn() {
        ApiClient.getInstance().withConfig(ApiConfig.get()).create(ExerciseLikeApi.class)
                .deleteLike(null, "exercise", exerciseId)
                .a(AndroidSchedulers.mainThread())
                .b(Schedulers.c())
                .a(new Action1<SimpleResult>() {
                    @Override
                    public void call(SimpleResult simpleResult) {
                        ColumnFilterEvent columnFilterEvent = new ColumnFilterEvent();
                        columnFilterEvent.setColumnId(subId);
                        EventBus.post(columnFilterEvent);
                        refreshVisibleHolder(false);
                    }
                }, new ErrorAction(getActivity()));
    }

    /**
     * Posts a like for the given target. Type "course_reply" updates only that reply in the
     * adapter. Any other type is treated as the exercise itself, which updates columnSubscribe,
     * the tab bar and the adapter's liker entry for the current account.
     */
    private void likeItem(final String id, String type) {
        CommentLikeRequest commentLikeRequest = new CommentLikeRequest();
        commentLikeRequest.setTargetType(type);
        commentLikeRequest.setTargetId(id);
        ApiClient.getInstance().withConfig(ApiConfig.get()).create(CommentApi.class)
                .postLike(null, commentLikeRequest)
                .b(Schedulers.c())
                .a(AndroidSchedulers.mainThread())
                .a(new Action1<ActionResult>() {
                    @Override
                    public void call(ActionResult actionResult) {
                        showToast("点赞成功");
                        // The analytics event records sub_id and exercise_id whichever target was
                        // liked.
                        HashMap<String, String> value = new HashMap<>();
                        value.put("sub_id", subId);
                        value.put("exercise_id", exerciseId);
                        value.put("type", "点赞");
                        Analytics.getInstance().track(getActivity(), "点赞课程详情", value);

                        if ("course_reply".equals(type)) {
                            ((ColumnExerciseAdapter) adapter).setReplyLiked(id, true);
                        } else {
                            columnSubscribe.setLiked(true);
                            bindTabBar();
                            ((ColumnExerciseAdapter) adapter).setExerciseLiked(true, AccountService.getInstance().getAccount().getUserInfo());
                        }

                    }
                }, new ErrorAction(getActivity()));
    }


    /**
     * Deletes the like for the given type and id; success handling matches likeItem, with false in
     * place of true.
     */
    private void cancelLikeItem(final String id, String type) {
        ApiClient.getInstance().withConfig(ApiConfig.get()).create(CommentApi.class)
                .deleteLike(null, type, id)
                .b(Schedulers.c())
                .a(AndroidSchedulers.mainThread())
                .a(new Action1<SimpleResult>() {
                    @Override
                    public void call(SimpleResult simpleResult) {
                        showToast("取消成功");
                        HashMap<String, String> value = new HashMap<>();
                        value.put("sub_id", subId);
                        value.put("exercise_id", exerciseId);
                        value.put("type", "取消点赞");
                        Analytics.getInstance().track(getActivity(), "点赞课程详情", value);
                        if ("course_reply".equals(type)) {
                            ((ColumnExerciseAdapter) adapter).setReplyLiked(id, false);
                        } else {
                            columnSubscribe.setLiked(false);
                            bindTabBar();
                            ((ColumnExerciseAdapter) adapter).setExerciseLiked(false, AccountService.getInstance().getAccount().getUserInfo());
                        }

                    }
                }, new ErrorAction(getActivity()));
    }

}
