package com.veltadex.fanta.feature.follow.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.fanta.ApiClient;
import com.veltadex.api.fanta.api.RankApi;
import com.veltadex.api.fanta.model.TalentItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.follow.view.adapter.RecommendAccountAdapter;
import com.veltadex.fanta.feature.network.auth.AuthInterceptor;
import com.veltadex.fanta.service.AccountService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * Recommended accounts list fetched from the talent rank endpoint. It reloads itself shortly after
 * resuming until one load has started, and pull-to-refresh reloads it any time.
 */
public final class RecommendAccountListFragment extends SwipeRefreshListFragment {

    public static RecommendAccountListFragment newInstance() {
        return new RecommendAccountListFragment();
    }

    private boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loading starts false on every creation, so the first resume always schedules a refresh.
        loading = false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recommend_account_list;
    }

    @Override
    protected void initViews() {
        super.initViews();

        findViewById(R.id.toolbar_nav).setVisibility(View.GONE);
        TextView titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText("收听");
        ImageView shareBtn = (ImageView) findViewById(R.id.share_btn);
        shareBtn.setImageResource(R.drawable.icon_followed_account_list);
        shareBtn.setVisibility(View.VISIBLE);
        shareBtn.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                if (AccountService.getInstance().isLogin()) {
                }
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only linear layouts get the gap. Positions 0 and 1 never get it. From position 2
                // on, only items of view type 1 get a top offset of 2, in raw pixels rather than
                // dp.
                if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int position = layoutParams.getViewLayoutPosition();
                    int viewType = ((RecommendAccountAdapter) adapter).getItemViewType(position);
                    if (position >= 2 && viewType == 1) {
                        outRect.top = 2;
                    }
                }
            }
        });

    }

    @Override
    protected RecommendAccountAdapter createAdapter() {
        return new RecommendAccountAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While loading is true the delayed refresh is skipped, so resuming after a load has begun
        // does not fetch the list again.
        if (!loading) {
            // Refresh shortly after the fragment becomes visible.
            addSubscription(
                    bindToLifecycle(Observable.timer(500L, TimeUnit.MILLISECONDS)
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()))
                            .subscribe(new rx.functions.Action1() {
                                @Override
                                public void call(Object o) {
                                    onTick((Long) o);
                                }

                                public void onTick(Long tick) {
                                    refreshData();
                                }
                            })
            );
        }
    }

    @Override
    protected void onRefresh() {
        String excludeKey = null;
        // altitude and limit go to getTalentRank as given. excludeKey, from and token are sent as
        // null.
        Integer altitude = 40;
        Integer limit = 15;
        String from = null;
        String token = null;

        addSubscription(
                bindToLifecycle(ApiClient.getInstance()
                        .withAuth(AuthInterceptor.getInstance())
                        .create(RankApi.class)
                        .getTalentRank(excludeKey, altitude, limit, from, token)
                        .subscribeOn(rx.schedulers.Schedulers.io()))
                        .doOnCompleted(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                // loading becomes true once this action runs and stays true until
                                // the error handler below resets it. That is what stops later
                                // resumes from refreshing again.
                                loading = true;
                            }
                        })
                        .doOnError(new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                onError((Throwable) o);
                            }

                            public void onError(Throwable throwable) {
                                // Resetting loading lets the next resume try the delayed refresh
                                // again after a failed request.
                                loading = false;
                            }
                        })
                        .doAfterTerminate(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                stopLoading();
                            }
                        })
                        .subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                onData((List) o);
                            }

                            public void onData(List<TalentItem> followedItems) {
                                ((RecommendAccountAdapter) adapter).setData(followedItems);
                            }
                        }, new ErrorAction(getActivity()))
        );

    }
}
