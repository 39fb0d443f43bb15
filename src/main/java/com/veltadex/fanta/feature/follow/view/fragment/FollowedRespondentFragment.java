package com.veltadex.fanta.feature.follow.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.veltadex.api.account.model.Respondent;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.CategorySelectedEvent;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.model.event.LogoutEvent;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.Refreshable;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.VisibilityAware;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.follow.model.event.RespondentUnreadEvent;
import com.veltadex.fanta.feature.follow.view.adapter.RespondentListAdapter;
import com.veltadex.fanta.feature.login.view.fragment.LoginFragment;
import com.veltadex.fanta.service.AccountService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 收听的答主列表 界面实现类
 */
public final class FollowedRespondentFragment extends
        SwipeRefreshListFragment implements Refreshable, VisibilityAware {

    public static FollowedRespondentFragment newInstance(int eventFilter) {
        FollowedRespondentFragment fragment = new FollowedRespondentFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("param_event_filter", eventFilter);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * 登录布局
     */
    private LinearLayout loginLayout;

    /**
     * 事件过滤器
     */
    private int eventFilter;

    /**
     * 服务端返回的总数量
     */
    private int unreadCount;

    /**
     * 本地描述数据加载数据中的标记
     */
    private boolean loading;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_followed_respondent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventFilter = getArguments().getInt("param_event_filter");
        // 未选中时移除对应条目
        addSubscription(bindObservable(EventBus
                .toObservable(CategorySelectedEvent.class))
                .filter(new Func1<CategorySelectedEvent, Boolean>() {
                    @Override
                    public Boolean call(CategorySelectedEvent event) {
                        return !event.isSelected();
                    }
                })
                .subscribe(new Action1<CategorySelectedEvent>() {
                    @Override
                    public void call(CategorySelectedEvent event) {
                        ((RespondentListAdapter) adapter).removeItem(event.getId());
                        if (unreadCount > 0) {
                            unreadCount--;
                            EventBus.post(new RespondentUnreadEvent(eventFilter, unreadCount));
                        }
                        if (((RespondentListAdapter) adapter).getDataCount() <= 0) {
                            refreshData();
                        }
                    }
                }));
        // 选中时刷新列表
        addSubscription(bindObservable(EventBus
                .toObservable(CategorySelectedEvent.class))
                .filter(new Func1<CategorySelectedEvent, Boolean>() {
                    @Override
                    public Boolean call(CategorySelectedEvent event) {
                        return event.isSelected();
                    }
                })
                .subscribe(new Action1<CategorySelectedEvent>() {
                    @Override
                    public void call(CategorySelectedEvent event) {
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

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createListAdapter();
    }

    protected RespondentListAdapter createListAdapter() {
        return new RespondentListAdapter();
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
    protected void onRefresh2() {
        addSubscription(bindObservable(AccountService.getInstance().getFollowedRespondents(0))
                .doOnNext(new Action1<Response<List<Respondent>>>() {
                    @Override
                    public void call(Response<List<Respondent>> response) {
                        if(response.isSuccessful()) {
                            int previousCount = unreadCount;
                            unreadCount = parseAccountCount(response);
                            if(unreadCount > 0 || previousCount > 0) {
                                EventBus.post(new RespondentUnreadEvent(eventFilter, unreadCount));
                            }
                        }
                    }
                })
                .flatMap(new Func1<Response<List<Respondent>>, Observable<List<Respondent>>>() {
                    @Override
                    public Observable<List<Respondent>> call(Response<List<Respondent>> response) {
                        return response.isSuccessful() ? Observable.just(response.body()) :
                                Observable.error(new HttpException(response));

                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        loading = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loading = false;
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<Respondent>>() {
                    @Override
                    public void call(List<Respondent> respondents) {
                        ((RespondentListAdapter) adapter).setData(respondents);
                    }
                }, new ErrorAction(getActivity())));
    }

    @Override
    protected void onLoadMore() {
        addSubscription(bindObservable(AccountService.getInstance().getFollowedRespondents(((RespondentListAdapter) adapter).getDataCount()))
                .flatMap(new Func1<Response<List<Respondent>>, Observable<List<Respondent>>>() {
                    @Override
                    public Observable<List<Respondent>> call(Response<List<Respondent>> response) {
                        return response.isSuccessful() ? Observable.just(response.body()) :
                                Observable.error(new HttpException(response));
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<Respondent>>() {
                    @Override
                    public void call(List<Respondent> respondents) {
                        if (respondents == null || respondents.size() == 0) {
                            showToast("没有更多了");
                        } else {
                            ((RespondentListAdapter) adapter).addData(respondents);
                        }
                    }
                }, new ErrorAction(getActivity())));
    }

    @Override
    protected void updateEmptyHint() {
        if (((RespondentListAdapter) adapter).getDataCount() <= 0) {
            if (loading) {
                ((RespondentListAdapter) adapter).setEmptyHint("您还没有收听任何答主");
            } else {
                ((RespondentListAdapter) adapter).setEmptyHint("暂无数据");
            }
        }
    }

    private int parseAccountCount(Response response) {
        int count = 0;
        try {
            count = Integer.parseInt(response.headers().get("Account-Count"));
        } catch (Exception e) {
        }
        return count;
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        refreshIfLoggedIn();
    }
}
