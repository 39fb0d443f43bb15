package com.veltadex.fanta.feature.follow.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.veltadex.api.topic.TopicApi;
import com.veltadex.api.topic.service.TopicService;
import com.veltadex.api.topic.model.Topic;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.model.event.LogoutEvent;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.Refreshable;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.VisibilityAware;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.follow.model.event.TopicUnreadEvent;
import com.veltadex.fanta.feature.follow.view.adapter.TopicListAdapter;
import com.veltadex.fanta.feature.login.view.fragment.LoginFragment;
import com.veltadex.fanta.feature.topic.event.TopicLikeEvent;
import com.veltadex.fanta.feature.topic.event.TopicFollowEvent;
import com.veltadex.fanta.service.AccountService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public final class FollowedTopicFragment extends SwipeRefreshListFragment implements Refreshable, VisibilityAware {

    /**
     * 登录布局
     */
    private LinearLayout loginLayout;

    public static FollowedTopicFragment newInstance(int eventFilter) {
        Bundle arguments = new Bundle();
        arguments.putInt("param_event_filter", eventFilter);
        FollowedTopicFragment recFragment = new FollowedTopicFragment();
        recFragment.setArguments(arguments);
        return recFragment;
    }

    /**
     * 事件过滤器
     */
    private int eventFilter;

    /**
     * 服务端返回的总数量
     */
    private int unreadCount;

    /**
     * 标识是否第一次调用onresume
     */
    private boolean firstResume;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_followed_topic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstResume = true;
        eventFilter = getArguments().getInt("param_event_filter");
        // 移除对应条目并更新数量
        addSubscription(bindObservable(EventBus
                .toObservable(TopicFollowEvent.class))
                .subscribe(new Action1<TopicFollowEvent>() {
                    @Override
                    public void call(TopicFollowEvent topicFollowEvent) {
                        ((TopicListAdapter) adapter).removeItem(topicFollowEvent.getTopicId());
                        if(unreadCount > 0) {
                            unreadCount--;
                            EventBus.post(new TopicUnreadEvent(eventFilter, unreadCount));
                        }
                        if (((TopicListAdapter) adapter).getDataCount() <= 0) {
                            refreshData();
                        }
                    }
                }));

        addSubscription(bindObservable(EventBus
                .toObservable(TopicLikeEvent.class))
                .subscribe(new Action1<TopicLikeEvent>() {
                    @Override
                    public void call(TopicLikeEvent likeEvent) {
                        refreshData();
                    }
                }));

        addSubscription(bindObservable(EventBus
                .toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        updateLoginLayout();
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

        addSubscription(bindObservable(EventBus
                .toObservable(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent logoutEvent) {
                        updateLoginLayout();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

    }

    private void refreshIfLoggedIn() {
        if (AccountService.getInstance().isLoggedIn() && !loading) {
            addSubscription(bindObservable(Observable
                    .timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refreshData();
                        }
                    }));
        }
        if (firstResume) {
            firstResume = false;
            Analytics.getInstance().trackPageView(getActivity(), "我收听的话题页");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLoginLayout();
        refreshIfLoggedIn();
    }

    private void updateLoginLayout() {
        if (AccountService.getInstance().isLoggedIn()) {
            if (loginLayout != null) {
                loginLayout.setVisibility(View.GONE);
            }
        } else {
            if (loginLayout != null) {
                loginLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        loginLayout = (LinearLayout) findView(R.id.login_layout);
        loginLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        findView(R.id.login).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                LoginFragment.newInstance(null).show();

            }
        });
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createListAdapter();
    }

    protected TopicListAdapter createListAdapter() {
        return new TopicListAdapter();
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * 本地描述数据加载数据中的标记
     */
    private boolean loading = false;

    @Override
    protected void onRefresh2() {
        addSubscription(bindObservable(TopicApi.getInstance().create(TopicService.class)
                .getTopicsResponse(null, null, 20, 0, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()))
                .doOnNext(new Action1<Response<List<Topic>>>() {
                    @Override
                    public void call(Response<List<Topic>> response) {
                        if(response.isSuccessful()) {
                            int previousCount = unreadCount;
                            unreadCount = parseTopicCount(response);
                            if(unreadCount > 0 || previousCount > 0) {
                                EventBus.post(new TopicUnreadEvent(eventFilter, unreadCount));
                            }
                        }
                    }
                })
                .flatMap(new Func1<Response<List<Topic>>, Observable<List<Topic>>>() {
                    @Override
                    public Observable<List<Topic>> call(Response<List<Topic>> response) {
                        return response.isSuccessful() ? Observable.just(response.body()) :
                                Observable.error(new HttpException(response));
                    }
                }).doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                }).doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        loading = true;
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loading = false;
                    }
                }).subscribe(new Action1<List<Topic>>() {
                    @Override
                    public void call(List<Topic> topics) {
                        ((TopicListAdapter) adapter).setData(topics);
                    }
                }, new ErrorAction(getActivity())));
    }

    @Override
    protected void onLoadMore() {
        addSubscription(bindObservable(TopicApi.getInstance().create(TopicService.class)
                .getTopics(null, null, 20, ((TopicListAdapter) adapter).getDataCount(), null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()))
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<Topic>>() {
                    @Override
                    public void call(List<Topic> topics) {
                        if (null == topics || topics.size() == 0) {
                            showToast("没有更多了");
                        } else {
                            ((TopicListAdapter) adapter).addData(topics);
                        }
                    }
                }, new ErrorAction(getActivity())));
    }

    @Override
    protected void updateEmptyHint() {
        if (((TopicListAdapter) adapter).getDataCount() <= 0) {
            if (loading) {
                ((TopicListAdapter) adapter).setEmptyHint("您还没有收听任何话题");
            } else {
                ((TopicListAdapter) adapter).setEmptyHint("暂无数据");
            }
        }
    }

    private int parseTopicCount(Response response) {
        int count = 0;
        try {
            count = Integer.parseInt(response.headers().get("Topic-Count"));
        } catch (Exception e) {
        }
        return count;
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        refreshIfLoggedIn();
    }
}
