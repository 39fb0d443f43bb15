/*
 * Shows the onboarding grid of topics, fetched from SplashTopicService with "splash" as the third
 * argument, and lets the user pick topics to follow through TopicService. Each resume schedules a
 * refresh unless topicsLoading is set, and each refresh replaces the TopicAdapter's topics. The
 * follow button sends the adapter's selected ids; its success callback records analytics, posts a
 * TopicUpdateEvent and closes the page with onBackPressed. The skip button records an event and
 * closes the page directly, and both buttons are gated by ClickGuard.
 */
package com.veltadex.fanta.feature.topic.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.veltadex.api.topic.TopicApi;
import com.veltadex.api.topic.model.FollowResult;
import com.veltadex.api.topic.model.FollowTopicsBody;
import com.veltadex.api.topic.model.SplashTopic;
import com.veltadex.api.topic.service.SplashTopicService;
import com.veltadex.api.topic.service.TopicService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.topic.adapter.TopicAdapter;
import com.veltadex.fanta.feature.topic.event.TopicUpdateEvent;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action0;

/**
 * 首次引导收听感兴趣的话题主列表
 */

public final class FollowSplashTopicListFragment extends SwipeRefreshListFragment implements View.OnClickListener {

    /**
     * Set by the topic request's callback and cleared only on error, this flag stops onResume from
     * scheduling another refresh.
     */
    private boolean topicsLoading;
    /**
     * Makes sure the page-view event is tracked only on the first resume of this instance.
     */
    private boolean firstResume;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createTopicAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing in this class changes the mode afterwards.
        setLoadMode(SwipeRefreshListFragment.LoadMode.REFRESH);
        topicsLoading = false;
        firstResume = true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_follow_splash_topic_list;
    }

    /**
     * This override and getRecyclerViewId supply this layout's own ids for the swipe layout and
     * the recycler view.
     */
    @Override
    protected int getSwipeRefreshLayoutId() {
        return R.id.swipe_refresh_layout_splash_topic_list;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recycler_view_splash_topic_list;
    }

    protected TopicAdapter createTopicAdapter() {
        return new TopicAdapter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Both labels use this fragment as their listener, and onClick tells them apart by view
        // id.
        findView(R.id.text_view_follow_splash_topic_list).setOnClickListener(this);
        findView(R.id.text_view_skip_follow_splash_topic_list).setOnClickListener(this);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                // Offsets are applied only for grid layouts.
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    int spanCount = gridLayoutManager.getSpanCount();
                    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    // Integer division gives the row, so every row after the first gets a top
                    // margin; with 3 spans, positions 0 to 2 get none and position 3 gets one.
                    if (position / spanCount > 0) {
                        outRect.top = view.getResources().getDimensionPixelSize(R.dimen.splash_topic_margin_top);
                    }
                    // The pre-decrement makes the bound spanCount minus 1, so every column except
                    // the last gets a right margin; with 3 spans, position 4 (column 1) gets one
                    // and position 5 (column 2) does not. spanCount is a local, so the decrement
                    // changes nothing else.
                    if (position % spanCount < --spanCount) {
                        outRect.right = view.getResources().getDimensionPixelSize(R.dimen.splash_topic_margin_right);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both buttons do nothing whenever ClickGuard.canClick() returns false.
        if (ClickGuard.canClick()) {
            switch (view.getId()) {
                case R.id.text_view_follow_splash_topic_list:
                    // The adapter's selection is sent as it is; null or empty selections are
                    // rejected in submitSelectedTopics.
                    submitSelectedTopics(((TopicAdapter) adapter).getSelectedTopicIds());
                    break;
                case R.id.text_view_skip_follow_splash_topic_list:
                    Analytics.getInstance().trackEvent(getActivity(), "跳过引导页");
                    Activity activity = getActivity();
                    // getActivity() returns null once the fragment is detached, hence the check
                    // before closing the page.
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!topicsLoading) {
            // Skipped while topicsLoading is true, so only resumes before a load, or after a
            // failed one, schedule refreshData.
            addSubscription(
                    bindToLifecycle(Observable.b(500, TimeUnit.MILLISECONDS)
                            .a(rx.android.schedulers.AndroidSchedulers.mainThread()))
                            .c(new Action1<Long>() {
                                @Override
                                public void call(Long v) {
                                    refreshData();
                                }
                            }));
        }

        // firstResume is reset only in onCreate, so a new instance of the fragment tracks the page
        // view again.
        if (firstResume) {
            firstResume = false;
            Analytics.getInstance().trackEvent(getActivity(), "引导页浏览");
        }
    }

    @Override
    protected void onRefresh2() {
        // Every refresh reloads the whole topic list; no offset is involved.
        loadSplashTopics();
    }

    private void loadSplashTopics() {
        // The response list replaces the adapter's topics in one step.
        addSubscription(
                bindToLifecycle(TopicApi.getInstance()
                        .configure(ApiConfig.current())
                        .createService(SplashTopicService.class)
                        .getTopics(null, null, "splash")
                        .b(rx.schedulers.Schedulers.io()))
                        .a(new Action0() {
                            @Override
                            public void call() {
                                // Marks a load in flight for the onResume guard; only the error
                                // callback clears it.
                                topicsLoading = true;
                            }
                        })
                        .a(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                topicsLoading = false;
                            }
                        })
                        .e(new Action0() {
                            @Override
                            public void call() {
                                stopLoading();
                            }
                        })
                        .a(new Action1<List<SplashTopic>>() {
                            @Override
                            public void call(List<SplashTopic> splashTopics) {
                                ((TopicAdapter) adapter).setTopics(splashTopics);
                            }
                        }, new ErrorAction(getActivity())));
    }

    private void submitSelectedTopics(final List<Integer> topicIds) {
        // A null or empty selection shows a toast and returns before any request is made.
        if (topicIds == null || topicIds.size() == 0) {
            Toast.makeText(getActivity(), "请至少选择1个感兴趣的话题哦", Toast.LENGTH_SHORT).show();
            return;
        }
        // The request body carries only the selected ids.
        FollowTopicsBody body = new FollowTopicsBody();
        body.setTopicIds(topicIds);
        addSubscription(
                bindToLifecycle(TopicApi.getInstance()
                        .configure(ApiConfig.current())
                        .createService(TopicService.class)
                        .followTopics(null, null, body)
                        .b(rx.schedulers.Schedulers.io()))
                        .a(new Action0() {
                            @Override
                            public void call() {

                                // Two analytics events are sent; the second carries the followed
                                // ids, the action and the source page as properties.
                                Analytics.getInstance().trackEvent(getActivity(), "引导页收听话题");
                                HashMap<String, String> map = new HashMap<>();
                                // String.valueOf on the list uses the list's toString, so ids 3
                                // and 7 are recorded as "[3, 7]".
                                map.put("话题ID", String.valueOf(topicIds));
                                map.put("操作", "收听");
                                map.put("from", "引导页");
                                Analytics.getInstance().trackEventWithProperties(getActivity(), "收听话题", map);

                                //通知话题更新
                                EventBus.post(new TopicUpdateEvent());

                                //关闭本页面
                                Activity activity = getActivity();
                                // The page is closed only after the TopicUpdateEvent has been
                                // posted.
                                if (activity != null) {
                                    activity.onBackPressed();
                                }
                            }
                        })
                        .a(new Action1<FollowResult>() {
                            // The FollowResult is not used, and failures go to ErrorAction.
                            @Override
                            public void call(FollowResult followResult) {
                                // 不处理
                            }
                        }, new ErrorAction(getActivity())));
    }
}
