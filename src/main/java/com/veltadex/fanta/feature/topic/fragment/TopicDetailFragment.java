/*
 * Shows one topic and its comments. A pull refresh loads the topic detail, and that chain then
 * starts loadComments(true), which fills the first comment page and sets the load mode; onLoadMore
 * pulls further pages through the same method. Flags set by both chains combine into loaded, which
 * onResume checks before scheduling another refresh. Login and logout events reload the page, like
 * and follow events go to the TopicDetailAdapter, and account info from AccountLoader is handed to
 * the adapter. The toolbar offers back, share and scroll-to-top, and findFeedItem returns the
 * AudioRecorder.FeedItem of a visible card with a given key.
 */
package com.veltadex.fanta.feature.topic.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.client.topic.TopicApi;
import com.veltadex.client.topic.api.TopicService;
import com.veltadex.client.topic.model.TopicComment;
import com.veltadex.client.topic.model.TopicDetail;
import com.veltadex.client.account.model.AccountInfo;
import com.veltadex.client.account.model.DiscussionAnswer;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.account.AccountLoader;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.model.event.LogoutEvent;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.homepage.viewholder.card.CardHolder;
import com.veltadex.fanta.feature.homepage.viewholder.card.CardKeyed;
import com.veltadex.fanta.feature.homepage.viewholder.card.FeedItemFinder;
import com.veltadex.fanta.feature.questiondetail.loader.QuestionDetailLoader;
import com.veltadex.fanta.feature.topic.adapter.TopicDetailAdapter;
import com.veltadex.fanta.feature.topic.util.PagingHelper;
import com.veltadex.fanta.feature.topic.util.TopicShare;
import com.veltadex.fanta.feature.topic.topicevent.TopicFollowEvent;
import com.veltadex.fanta.feature.topic.topicevent.TopicLikeEvent;
import com.veltadex.fanta.service.audio.AudioRecorder;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 类名: TopicDetailFragment
 * 描述: 话题详情页面
 */
public final class TopicDetailFragment extends SwipeRefreshListFragment implements View.OnClickListener, FeedItemFinder {

    /**
     * Null when no id was passed; onPullRefresh then only stops the indicator and makes no
     * request.
     */
    private Integer topicId;
    private String analysisFrom;

    /**
     * loaded gates the scheduled refresh in onResume. The topic chain sets topicLoading and the
     * first-page comment chain sets commentsLoading, and the two are read together only when a
     * refreshing comment chain finishes. firstResume limits the page-view event to the first
     * resume after onCreate.
     */
    private boolean loaded, topicLoading, commentsLoading, firstResume;

    /**
     * Paging state for comments only; the topic detail itself is not paged.
     */
    private PagingHelper<TopicComment> pager;

    /**
     * The id is written only when it is non-null, so onCreate can use containsKey to tell a
     * missing id from any real one.
     */
    public static TopicDetailFragment newInstance(Integer id, String from) {
        TopicDetailFragment fragment = new TopicDetailFragment();
        Bundle bundle = new Bundle();
        if (id != null) {
            bundle.putInt("arg_topic_id", id);
        }
        bundle.putString("arg_analysis_from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // containsKey is needed because getInt returns 0 for a missing key, which would turn a
            // null id into topic 0.
            if (bundle.containsKey("arg_topic_id")) {
                topicId = bundle.getInt("arg_topic_id");
            } else {
                topicId = null;
            }
            analysisFrom = bundle.getString("arg_analysis_from");
        } else {
            topicId = null;
            analysisFrom = null;
        }

        // Starts in REFRESH mode; loadComments switches to BOTH only after a refresh returns at
        // least one comment.
        setLoadMode(LoadMode.REFRESH);
        loaded = false;
        topicLoading = false;
        commentsLoading = false;
        firstResume = true;

        pager = new PagingHelper<>();

        // Login and logout both reload everything through refreshData. Each of these bus
        // subscriptions passes an empty Throwable action as its error handler.
        addSubscription(observe(EventBus.on(LoginEvent.class))
                        .a(new Action1<LoginEvent>() {
                            @Override
                            public void call(LoginEvent event) {
                                refreshData();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        })
        );

        addSubscription(observe(EventBus.on(LogoutEvent.class))
                        .a(new Action1<LogoutEvent>() {
                            @Override
                            public void call(LogoutEvent event) {
                                refreshData();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        })
        );
        // Like and follow events go to the adapter unchanged; the null check covers an event that
        // arrives before the adapter exists.
        addSubscription(observe(EventBus.on(TopicLikeEvent.class))
                        .a(new Action1<TopicLikeEvent>() {
                            @Override
                            public void call(TopicLikeEvent event) {
                                if (adapter != null) {
                                    ((TopicDetailAdapter) adapter).onTopicLiked(event);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        })
        );
        addSubscription(observe(EventBus.on(TopicFollowEvent.class))
                        .a(new Action1<TopicFollowEvent>() {
                            @Override
                            public void call(TopicFollowEvent event) {
                                if (adapter != null) {
                                    ((TopicDetailAdapter) adapter).onTopicFollowed(event);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        })
        );

        // The loader holds this fragment through a SoftReference. When account info arrives, it
        // goes to the adapter if one exists, and the answers list is not used.
        new AccountLoader(
                new SoftReference<>(this),
                new AccountLoader.ListLoadCallback() {

                    @Override
                    public void onLoaded(AccountInfo accountInfo, List<DiscussionAnswer> answers) {
                        if (adapter != null) {
                            ((TopicDetailAdapter) adapter).setAccountInfo(accountInfo);
                        }
                    }
                }
        );

        new QuestionDetailLoader(new SoftReference<>(this));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_topic_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        findView(R.id.relative_layout_title_bar).setOnClickListener(this);
        findView(R.id.toolbar_nav).setOnClickListener(this);

        ((TextView)findView(R.id.toolbar_title)).setText("话题");
        findView(R.id.share_btn).setVisibility(View.VISIBLE);
        findView(R.id.share_btn).setOnClickListener(this);

        // Adds a top margin of topic_detail_item_margin above the view at layout position 1. This
        // happens only while the adapter holds a topic and the list uses a LinearLayoutManager;
        // every other row keeps zero offsets.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    if (((TopicDetailAdapter) adapter).getTopic() != null && position == 1) {
                        outRect.top = view.getResources().getDimensionPixelSize(R.dimen.topic_detail_item_margin);
                    }
                }
            }
        });
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return buildAdapter();
    }

    protected TopicDetailAdapter buildAdapter() {
        return new TopicDetailAdapter(analysisFrom);
    }

    /**
     * A single ClickGuard check covers all three buttons. Share opens TopicShare only once a topic
     * is loaded, but the "分享话题" event is tracked on every allowed tap, whether or not a topic is
     * loaded.
     */
    @Override
    public void onClick(View view) {
        if (ClickGuard.isAllowed()) {
            switch (view.getId()) {
                case R.id.share_btn:
                    if (((TopicDetailAdapter) adapter).getTopic() != null) {
                        TopicShare.getInstance().share(getActivity(), ((TopicDetailAdapter) adapter).getTopic());
                    }
                    Analytics.getInstance().track(getActivity(), "分享话题");
                    break;
                case R.id.toolbar_nav:
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                    break;
                case R.id.relative_layout_title_bar:
                    recyclerView.scrollToPosition(0);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume before a refresh has set loaded schedules refreshData through the Long
        // callback. Once loaded is true, later resumes do not reload.
        if (!loaded) {
            addSubscription(observe(Observable.b(500, TimeUnit.MILLISECONDS)
                    .a(AndroidSchedulers.mainThread())).c(new Action1<Long>() {

                @Override
                public void call(Long aLong) {
                    refreshData();
                }
            }));
        }

        if (firstResume) {
            firstResume = false;
            HashMap<String, String> event = new HashMap<>();
            // topicId is an Integer, so String.valueOf logs a missing id as the string "null".
            event.put("话题ID", String.valueOf(topicId));
            event.put("from", analysisFrom);
            Analytics.getInstance().track(getActivity(), "话题详情页", event);
        }
    }

    @Override
    protected void onPullRefresh() {
        // Without an id no request is made, but stopLoading still runs so the pull-to-refresh
        // indicator is switched off.
        if (topicId == null) {
            stopLoading();
        } else {
            loadTopic();
        }
    }

    /**
     * Only comments are paged; the topic itself is reloaded only by a pull refresh.
     */
    @Override
    protected void onLoadMore() {
        loadComments(false);
    }

    /**
     * Walks the visible range inclusively; for example, first 3 and last 6 checks positions 3, 4,
     * 5 and 6. It skips holders that are not both CardKeyed and CardHolder and returns the feed
     * item of the first holder whose key equals key. It returns null when nothing matches, when
     * the list is null or when the layout manager is not linear.
     */
    @Override
    public AudioRecorder.FeedItem findFeedItem(@NonNull String key) {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            for (int position = layoutManager.findFirstVisibleItemPosition(); position <= layoutManager.findLastVisibleItemPosition(); position++) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                if (!(viewHolder instanceof CardKeyed) || !(viewHolder instanceof CardHolder)) {
                    continue;
                }
                if (key.equals(((CardKeyed)viewHolder).getKey())) {
                    return ((CardHolder)viewHolder).getFeedItem();
                }
            }
        }
        return null;
    }

    /**
     * The topic request runs first, and the action handed to e starts loadComments(true), so this
     * chain also refreshes the comment list. topicLoading goes true in the no-argument action and
     * false in the Throwable action, and a successful result replaces the adapter's topic.
     */
    private void loadTopic() {

        addSubscription(observe(TopicApi.getInstance()
                        .baseUrl(ApiConfig.getBaseUrl())
                        .create(TopicService.class)
                        .getTopicDetail(null, topicId)
                        .b(Schedulers.c()))
                        .a(new Action0() {
                            @Override
                            public void call() {
                                topicLoading = true;
                            }
                        }).a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        topicLoading = false;
                    }
                }).e(new Action0() {
                    @Override
                    public void call() {
                        loadComments(true);
                    }
                }).a(new Action1<TopicDetail>() {
                    @Override
                    public void call(TopicDetail topic) {
                        ((TopicDetailAdapter) adapter).setTopic(topic);
                    }
                }, new ErrorAction(getActivity()))
        );
    }

    /**
     * The refresh flag decides three things. It is passed to pager for the offset and the update,
     * it limits mode and flag changes to first-page loads, and it chooses between replacing the
     * comments and appending to them.
     */
    private void loadComments(final boolean refresh) {
        addSubscription(observe(TopicApi.getInstance()
                .baseUrl(ApiConfig.getBaseUrl())
                .create(TopicService.class)
                .getTopicComments(null, topicId, pager.getOffset(refresh), pager.getLimit(), null, null)
                .b(Schedulers.c()))
                .b(new Action1<List<TopicComment>>() {
                    @Override
                    public void call(List<TopicComment> topicComments) {
                        // The mode follows the first page: null or empty gives REFRESH, and
                        // anything else gives BOTH. Pages loaded with refresh false leave the mode
                        // unchanged.
                        pager.update(refresh, topicComments);
                        if (refresh) {
                            if (topicComments == null || topicComments.size() == 0) {
                                setLoadMode(LoadMode.REFRESH);
                            } else {
                                setLoadMode(LoadMode.BOTH);
                            }
                        }
                    }
                }).a(new Action0() {
                    @Override
                    public void call() {
                        // Only a refresh touches commentsLoading, so a failed load-more page
                        // cannot change loaded.
                        if (refresh) {
                            commentsLoading = true;
                        }
                    }
                }).a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (refresh) {
                            commentsLoading = false;
                        }
                    }
                }).e(new Action0() {
                    @Override
                    public void call() {
                        // the page counts as loaded only when both topic and comments succeeded
                        if (refresh) {
                            // This is a non-short-circuit AND of the two flags; for example, topic
                            // true and comments false gives loaded false, so the next onResume
                            // schedules another refresh. stopLoading then runs for both refresh
                            // and load-more.
                            loaded = topicLoading & commentsLoading;
                        }
                        stopLoading();
                    }
                }).a(new Action1<List<TopicComment>>() {
                    @Override
                    public void call(List<TopicComment> topicComments) {
                        if (refresh) {
                            ((TopicDetailAdapter) adapter).setComments(topicComments);
                        } else {
                            // On load-more, a null or empty page shows the no-more toast and keeps
                            // the current comments.
                            if (topicComments == null || topicComments.size() == 0) {
                                showToast("没有更多了");
                            } else {
                                ((TopicDetailAdapter) adapter).appendComments(topicComments);
                            }
                        }
                    }
                }, new ErrorAction(getActivity()))
        );
    }
}
