package com.veltadex.fanta.feature.follow.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model5.TimelineItem;
import com.veltadex.api.follow.model.FollowedItem;
import com.veltadex.network.model.RecommendItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.follow.data.request.FollowApi;
import com.veltadex.fanta.feature.follow.view.adapter.TimelineAdapter;
import com.veltadex.fanta.service.AccountService;
import com.veltadex.fanta.service.ApiService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * Feed of followed content. One refresh chains up to three requests: the timeline first page, then
 * followed items, then recommended items. Each step runs only when the adapter already holds the
 * content that step depends on.
 */
public final class TimelineFragment extends SwipeRefreshListFragment {

    public static TimelineFragment newInstance() {
        return new TimelineFragment();
    }

    private boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts false so the first resume schedules the delayed refresh.
        loading = false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_timeline;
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
                    MyFollowedRespondentAndTopicFragment.newInstance().refresh();
                }
            }
        });

        findViewById(R.id.relative_layout_title_bar).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                // Tapping the title bar jumps the list back to the first item.
                recyclerView.scrollToPosition(0);
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                    outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.timeline_item_margin_bottom);
                }
            }
        });

    }

    @Override
    protected TimelineAdapter createAdapter() {
        return new TimelineAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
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
        addSubscription(
                bindToLifecycle(ApiService.getInstance().getTimeline(0)
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()))
                        .doOnCompleted(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                // Branch on what the adapter already shows. With neither followed
                                // nor recommended content, the chain ends here: loading is set, so
                                // resumes stop auto-refreshing, and the spinner is stopped. With
                                // followed content, the followed list is reloaded next. Otherwise
                                // only the recommendations are reloaded.
                                if (!((TimelineAdapter) adapter).hasFollowedContent() && !((TimelineAdapter) adapter).hasRecommendContent()) {
                                    loading = true;
                                    stopLoading();
                                } else if (((TimelineAdapter) adapter).hasFollowedContent()) {
                                    loadFirstPage();
                                } else {
                                    refreshFromNetwork();
                                }
                            }
                        })
                        .doOnError(new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                onError((Throwable) o);
                            }

                            public void onError(Throwable throwable) {
                                // Clearing loading on failure lets the next resume retry the whole
                                // chain, and the spinner is stopped here because this path has no
                                // separate stop action.
                                loading = false;
                                stopLoading();
                            }
                        })
                        .subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                onData((List) o);
                            }

                            public void onData(List<TimelineItem> timelineItems) {
                                ((TimelineAdapter) adapter).setData(timelineItems);
                            }
                        }, new ErrorAction(getActivity()))
        );
    }

    private void loadFirstPage() {
        addSubscription(
                bindToLifecycle(FollowApi.getFollowed(0, 20))
                        .doOnCompleted(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                // The recommendation reload runs only when the adapter already has
                                // recommended content. Otherwise the chain ends and the spinner is
                                // stopped here.
                                if (((TimelineAdapter) adapter).hasRecommendContent()) {
                                    refreshFromNetwork();
                                } else {
                                    loading = true;
                                    stopLoading();
                                }
                            }
                        })
                        .doOnError(new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                onError((Throwable) o);
                            }

                            public void onError(Throwable throwable) {
                                loading = false;
                                stopLoading();
                            }
                        })
                        .subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                onData((List) o);
                            }

                            public void onData(List<FollowedItem> followedItems) {
                                ((TimelineAdapter) adapter).setFollowedData(followedItems);
                            }
                        }, new ErrorAction(getActivity()))
        );
    }

    private void refreshFromNetwork() {
        addSubscription(
                bindToLifecycle(FollowApi.getRecommendList(0, 20))
                        .doOnCompleted(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                // From here loading stays true until an error resets it. The
                                // spinner is stopped by the separate action that follows, not
                                // here.
                                loading = true;
                            }
                        })
                        .doOnError(new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                onError((Throwable) o);
                            }

                            public void onError(Throwable throwable) {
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

                            public void onData(List<RecommendItem> recommendItems) {
                                ((TimelineAdapter) adapter).setRecommendData(recommendItems);
                            }
                        }, new ErrorAction(getActivity()))
        );
    }

    @Override
    protected void onLoadMore() {
        // The adapter's last item id is the cursor for the next timeline page.
        int lastId = ((TimelineAdapter) adapter).getLastId();
        addSubscription(
                bindToLifecycle(ApiService.getInstance().getTimeline(lastId)
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()))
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

                            public void onData(List<TimelineItem> timelineItems) {
                                // A null or empty page means no more items. A toast is shown and
                                // the adapter is left unchanged.
                                if (timelineItems == null || timelineItems.size() == 0) {
                                    showToast("没有更多了");
                                } else {
                                    ((TimelineAdapter) adapter).appendData(timelineItems);
                                }
                            }
                        }, new ErrorAction(getActivity()))
        );
    }

}
