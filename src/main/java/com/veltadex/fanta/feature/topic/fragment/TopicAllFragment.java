/*
 * Shows the full list of topics in a swipe-refresh list. onPullRefresh and onLoadMore both go
 * through requestTopics, which asks TopicService for a page at the offset taken from the shared
 * PagingHelper, hands each result back to that helper and ends the loading indicator; the callers
 * then set or append rows in the TopicAllAdapter. Bus events keep the page in step with other
 * screens: collect events from this page's adapter become collect or uncollect requests, like and
 * follow events reach updateLike, and a login reloads the list. onResume schedules a refresh
 * unless the loading flag is set, and it logs the page view once.
 */
package com.veltadex.fanta.feature.topic.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.client.topic.TopicApi;
import com.veltadex.client.topic.api.TopicService;
import com.veltadex.client.topic.model.CollectResult;
import com.veltadex.client.topic.model.Topic;
import com.veltadex.fanta.R;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.topic.adapter.TopicAllAdapter;
import com.veltadex.fanta.feature.topic.util.PagingHelper;
import com.veltadex.fanta.feature.topic.topicevent.TopicCollectEvent;
import com.veltadex.fanta.feature.topic.topicevent.TopicFollowEvent;
import com.veltadex.fanta.feature.topic.topicevent.TopicLikeEvent;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.service.CollectionService;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 类名: TopicAllFragment
 * 描述: 全部话题页面
 */
public final class TopicAllFragment extends SwipeRefreshListFragment {

    /**
     * Only the callbacks in onPullRefresh write loading: its no-argument action sets it true and
     * its Throwable action sets it false. onResume reads it. onCreate sets firstResume, and the
     * first onResume clears it, so the page-view event is sent once per onCreate.
     */
    private boolean loading = false, firstResume;
    /**
     * Source label that onCreate reads from the arguments and that is sent as the "from" value of
     * the page-view event; it is null when the fragment has no arguments.
     */
    private String analysisFrom;
    /**
     * requestTopics reads the offset and the limit from this helper, passing the refresh flag. It
     * then hands each response back through update with the same flag, so the offset of a later
     * call depends on the pages passed in before it.
     */
    private PagingHelper<Topic> pager;

    /**
     * Stores the label under "arg_analysis_from", the key that onCreate reads back. A null label
     * is stored as it is and turns into a null "from" value in analytics.
     */
    public static TopicAllFragment newInstance(String from) {
        Bundle bundle = new Bundle();
        bundle.putString("arg_analysis_from", from);
        TopicAllFragment fragment = new TopicAllFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment made without newInstance has no arguments, so the label falls back to null
        // and nothing is read from a missing bundle.
        Bundle bundle = getArguments();
        if (bundle != null) {
            analysisFrom = bundle.getString("arg_analysis_from");
        } else {
            analysisFrom = null;
        }

        // BOTH is used because this list overrides both onPullRefresh and onLoadMore and requests
        // pages for each.
        setLoadMode(LoadMode.BOTH);
        firstResume = true;

        pager = new PagingHelper<>();

        // only handle collect events raised by this page's adapter
        addSubscription(observe(EventBus.on(TopicCollectEvent.class))
                        .b(new Func1<TopicCollectEvent, Boolean>() {
                            // The match compares the event's source hash with the hashCode of this
                            // page's adapter. The cast relies on buildAdapter returning a
                            // TopicAllAdapter.
                            @Override
                            public Boolean call(TopicCollectEvent event) {
                                return event.getSourceHash() == ((TopicAllAdapter) adapter).hashCode();
                            }
                        })
                        .a(new Action1<TopicCollectEvent>() {
                            @Override
                            public void call(TopicCollectEvent event) {
                                // isCollect picks the request: true calls collectTopic and false
                                // calls uncollectTopic, each with the topic id from the event.
                                if (event.isCollect()) {
                                    collectTopic(event.getTopicId());
                                } else {
                                    uncollectTopic(event.getTopicId());
                                }
                            }
                        }, new ErrorAction(getContext())
                        )
        );

        // Follow events call updateLike with false and like events with true, both keyed by topic
        // id; the adapter decides how the row changes.
        addSubscription(observe(EventBus.on(TopicFollowEvent.class))
                .c(new Action1<TopicFollowEvent>() {
                    @Override
                    public void call(TopicFollowEvent event) {
                        ((TopicAllAdapter) adapter).updateLike(event.getTopicId(),false);
                    }
                })
        );

        addSubscription(observe(EventBus.on(TopicLikeEvent.class))
                .c(new Action1<TopicLikeEvent>() {
                    @Override
                    public void call(TopicLikeEvent event) {
                        ((TopicAllAdapter) adapter).updateLike(event.getTopicId(),true);
                    }
                })
        );

        // A login reloads the list through refreshData, the same entry point that onResume uses.
        addSubscription(observe(EventBus.on(LoginEvent.class))
                .c(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent event) {
                        refreshData();
                    }
                })
        );
    }

    @Override
    public void onResume() {
        super.onResume();

        // While a pull refresh has set loading, no extra refresh is scheduled. Otherwise every
        // resume, not only the first, schedules a refreshData call through the Long callback.
        if (!loading) {
            addSubscription(observe(Observable.b(500, TimeUnit.MILLISECONDS)
                    .a(AndroidSchedulers.mainThread())
            ).c(new Action1<Long>() {

                @Override
                public void call(Long aLong) {
                    refreshData();
                }
            }));
        }

        // Later resumes skip this block, so returning to the page does not log another page view.
        if (firstResume) {
            firstResume = false;
            HashMap<String, String> event = new HashMap<>();
            event.put("from", analysisFrom);
            Analytics.getInstance().track(getActivity(), "全部话题页", event);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_topic_all;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupToolbar();
    }

    /**
     * The back arrow calls onBackPressed only while an activity is attached. A tap anywhere on the
     * title bar jumps the list to its first row.
     */
    private void setupToolbar() {
        ((TextView)findView(R.id.toolbar_title)).setText("全部话题");
        findView(R.id.toolbar_nav).setVisibility(View.VISIBLE);
        findView(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick(int id, View view) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        findView(R.id.relative_layout_title_bar).setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick(int id, View view) {
                recyclerView.scrollToPosition(0);
            }
        });
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return buildAdapter();
    }

    /**
     * Factory hook that createAdapter delegates to. Every cast to TopicAllAdapter in this class
     * relies on the type returned here.
     */
    protected TopicAllAdapter buildAdapter() {
        return new TopicAllAdapter();
    }

    @Override
    protected void onPullRefresh() {
        // Adds the loading-flag callbacks to requestTopics(true), then passes the new page to
        // setTopics. Failures go to ErrorAction.
        addSubscription(requestTopics(true)
                .a(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loading = false;
                    }
                }).a(new Action0() {
            @Override
            public void call() {
                loading = true;

            }
        }).a(new Action1<List<Topic>>() {
                    @Override
                    public void call(List<Topic> topics) {
                        ((TopicAllAdapter) adapter).setTopics(topics);
                    }
                }, new ErrorAction(getContext())
        ));
    }

    @Override
    protected void onLoadMore() {
        addSubscription(requestTopics(false)
                .a(new Action1<List<Topic>>() {
                    @Override
                    public void call(List<Topic> topics) {
                        // A null or empty page means there is nothing more to show, so the user
                        // gets a toast and the rows already shown stay as they are.
                        if (topics == null || topics.isEmpty()) {
                            showToast("没有更多了");
                        } else {
                            ((TopicAllAdapter) adapter).appendTopics(topics);
                        }
                    }
                }, new ErrorAction(getContext())
                ));
    }

    /**
     * The refresh flag goes to both getOffset and update, so one flag decides where the page
     * starts and how the helper records it. stopLoading is attached here, so refresh and load-more
     * both end the indicator without repeating that step.
     */
    private Observable<List<Topic>> requestTopics(final boolean refresh) {
        return TopicApi.getInstance()
                .baseUrl(ApiConfig.getBaseUrl())
                .create(TopicService.class)
                .getTopics(null, null, pager.getOffset(refresh), pager.getLimit(), null, null)
                .b(Schedulers.c())
                .a(AndroidSchedulers.mainThread())
                .b(new Action1<List<Topic>>() {
                    @Override
                    public void call(List<Topic> topics) {
                        pager.update(refresh, topics);
                    }
                }).c(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                });
    }

    /**
     * Sends the collect request for one topic. On success it shows a toast and tracks "收听话题" with
     * the topic id, the operation "收听" and a fixed "from" of "全部话题" rather than analysisFrom.
     */
    private void collectTopic(final int topicId) {
        addSubscription(CollectionService
                .collect(topicId)
                .a(new Action1<CollectResult>() {
                    @Override
                    public void call(CollectResult collectResult) {
                        showToast(String.format("已收听"));

                        HashMap<String, String> event = new HashMap<>();
                        event.put("话题ID", String.valueOf(topicId));
                        event.put("操作", "收听");
                        event.put("from", "全部话题");
                        Analytics.getInstance().track(getActivity(), "收听话题", event);
                    }
                }, new ErrorAction(getContext())
        ));
    }

    /**
     * Mirrors collectTopic and tracks the same event name "收听话题"; the two are told apart only by
     * the operation value "取消收听".
     */
    private void uncollectTopic(final int topicId) {
        addSubscription(CollectionService
                .uncollect(topicId)
                .a(new Action1<CollectResult>() {
                    @Override
                    public void call(CollectResult collectResult) {
                        showToast(String.format("已取消收听"));

                        HashMap<String, String> event = new HashMap<>();
                        event.put("话题ID", String.valueOf(topicId));
                        event.put("操作", "取消收听");
                        event.put("from", "全部话题");
                        Analytics.getInstance().track(getActivity(), "收听话题", event);
                    }
                }, new ErrorAction(getContext())
        ));
    }
}
