/*
 * Shows a swipe-to-refresh list of talks split into pinned-top, pinned-bottom and ordinary groups,
 * fetched 20 at a time through TalkService. A refresh asks for offset 0, sorts the response into
 * the three groups and gives the top and bottom groups to the TalkAdapter at once, but while
 * initialLoad is true it keeps the ordinary talks in pendingTalks instead of showing them. Each
 * TalkChangedEvent calls showLoadedTalks, which clears initialLoad, shows those pending talks and
 * moves the load mode from REFRESH to BOTH. Load-more requests use the adapter's current talk
 * count as the offset and append what comes back. Resume and visibility changes schedule a refresh
 * only while loadingMore is false.
 */
package com.veltadex.fanta.feature.talk.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltadex.api.talk.ApiClient;
import com.veltadex.api.talk.model.Talk;
import com.veltadex.api.talk.service.TalkService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.Refreshable;
import com.veltadex.fanta.feature.common.VisibilityAware;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.talk.adapter.TalkAdapter;
import com.veltadex.fanta.feature.talk.event.TalkChangedEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action0;

/**
 * 更多问题-主列表界面
 */
public final class MoreTalkListFragment extends SwipeRefreshListFragment implements Refreshable, VisibilityAware {
    //  刷新请求发起后为true，请求出错时复位
    private boolean loadingMore;
    /**
     * True until showLoadedTalks runs; while true, a refresh holds back the ordinary talks and the
     * item decoration skips the spacing before the ordinary group.
     */
    private boolean initialLoad;
    //  刷新得到的其余问题，首次加载时暂不显示
    List<Talk> pendingTalks = new ArrayList<>();

    /**
     * Takes no arguments; all flags are set up in onCreate.
     */
    public static MoreTalkListFragment newInstance() {
        MoreTalkListFragment fragment = new MoreTalkListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays REFRESH until showLoadedTalks sets BOTH.
        setLoadMode(LoadMode.REFRESH);
        loadingMore = false;
        initialLoad = true;
        // Every TalkChangedEvent posted on the EventBus leads to showLoadedTalks, and the empty
        // error handler drops any stream error.
        addSubscription(
                bindToLifecycle(EventBus.toObservable(TalkChangedEvent.class))
                        .a(new Action1<TalkChangedEvent>() {
                            @Override
                            public void call(TalkChangedEvent talkChangedEvent) {
                               // Runs on every event, not only the first, so a later event shows
                               // pendingTalks again or calls loadMore again.
                               showLoadedTalks();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        })
        );
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_more_talk_list;
    }


    @Override
    protected void initViews() {
        super.initViews();
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager lm = parent.getLayoutManager();
                // Offsets are applied only for linear layouts; any other layout manager leaves
                // outRect untouched.
                if (lm instanceof LinearLayoutManager) {
                    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

                    // The view whose position equals the top-talk count gets extra top spacing,
                    // but only when there is at least one top talk; with 2 top talks, the view at
                    // position 2 is spaced.
                    if (position == ((TalkAdapter) adapter).getTopTalks().size() && ((TalkAdapter) adapter).getTopTalks().size() != 0) {
                        outRect.top = view.getResources().getDimensionPixelSize(R.dimen.talk_more_list_top);
                    }
                    // After the initial load, the view at position top count plus bottom count is
                    // also spaced when bottom talks exist; with 2 top and 3 bottom talks that is
                    // position 5, while during the initial load only position 2 is spaced.
                    if (!initialLoad && position == (((TalkAdapter) adapter).getTopTalks().size() + ((TalkAdapter) adapter).getBottomTalks().size()) && ((TalkAdapter) adapter).getBottomTalks().size() != 0) {
                        outRect.top = view.getResources().getDimensionPixelSize(R.dimen.talk_more_list_top);
                    }
                }
            }
        });
    }

    /**
     * Clears initialLoad and passes the new value to the adapter before handing over any talks, so
     * the adapter is no longer in its initial-load state when it receives them.
     */
    private void showLoadedTalks() {
        initialLoad = false;
        ((TalkAdapter) adapter).setInitialLoad(initialLoad);

        // If the last refresh held back no ordinary talks, for example because every returned talk
        // was pinned, loadMore is called instead of setting an empty list.
        if (pendingTalks.size() > 0) {
            ((TalkAdapter) adapter).setTalks(pendingTalks);
        } else {
            loadMore();
        }
        // Runs in both branches, so the load mode becomes BOTH after the first TalkChangedEvent
        // even when nothing was pending.
        setLoadMode(LoadMode.BOTH);
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return createTalkAdapter();
    }

    /**
     * Every cast to TalkAdapter in this class depends on this method returning a TalkAdapter.
     */
    public TalkAdapter createTalkAdapter() {
        return new TalkAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        //  延迟500毫秒后刷新数据
        if (!loadingMore) {
             // loadingMore is set by the callback in loadTalks(true) and cleared only by its error
             // callback, so after a refresh that did not fail, later resumes schedule no new
             // refresh.
             addSubscription(
                bindToLifecycle(Observable.b(500, TimeUnit.MILLISECONDS)
                        .a(rx.android.schedulers.AndroidSchedulers.mainThread()))
                        .c(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                refreshData();
                            }
                        }));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void onRefresh2() {
        // A refresh always starts again from offset 0 and rebuilds all three groups.
        loadTalks(true);
    }

    @Override
    protected void onLoadMore() {
        // Load-more continues from the number of talks the adapter already holds.
        loadTalks(false);
    }

    //  请求list数据
    private void loadTalks(final boolean refresh) {
        // The offset is the size of adapter.getTalks(); for example, 40 talks there give offset 40
        // with limit 20.
        final Integer offset = refresh ?
                0 : ((TalkAdapter) adapter).getTalks().size();
        final Integer limit = 20;

        //  设置参数并请求数据
        addSubscription(
                bindToLifecycle(ApiClient
                        .getInstance()
                        .configure(ApiConfig.current())
                        .createService(TalkService.class)
                        .getTalks(null, limit, offset, null, null)
                        .b(rx.schedulers.Schedulers.io()))
                        .a(new Action0() {
                            @Override
                            public void call() {
                                if (refresh) {
                                    // Only refresh requests touch the flag, so load-more requests
                                    // never block the resume or visibility refreshes.
                                    loadingMore = true;
                                }
                            }
                        })
                        .a(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Clearing the flag on error lets the next resume or visibility
                                // change try the refresh again.
                                if (refresh) {
                                    loadingMore = false;
                                }
                            }
                        })
                        .e(new Action0() {
                            @Override
                            public void call() {
                                // stopLoading is called from this callback for refresh and
                                // load-more requests alike.
                                stopLoading();
                            }
                        })
                        .a(new Action1<List<Talk>>() {
                            @Override
                            public void call(List<Talk> aTalks) {
                                if (refresh) {
                                    // New lists are built on each refresh, so groups from an
                                    // earlier response are replaced, not merged.
                                    List<Talk> topTalks = new ArrayList<>();
                                    List<Talk> bottomTalks = new ArrayList<>();
                                    // pendingTalks is reused across refreshes, so it must be
                                    // emptied before the new ordinary talks are added.
                                    pendingTalks.clear();
                                    for (int i = 0; i < aTalks.size(); i++) {
                                        // A null isTop or isBottom counts as false, and a talk
                                        // flagged both ways goes to the top group because isTop is
                                        // checked first.
                                        if (aTalks.get(i).getIsTop() != null && aTalks.get(i).getIsTop()) {
                                            topTalks.add(aTalks.get(i));
                                        } else if (aTalks.get(i).getIsBottom() != null && aTalks.get(i).getIsBottom()) {
                                            bottomTalks.add(aTalks.get(i));
                                        } else {
                                            pendingTalks.add(aTalks.get(i));
                                        }
                                    }

                                        ((TalkAdapter) adapter).setTopTalks(topTalks);
                                        ((TalkAdapter) adapter).setBottomTalks(bottomTalks);

//                                    首次加载时暂不显示其余问题
                                        if (!initialLoad) {
                                            ((TalkAdapter) adapter).setTalks(pendingTalks);
                                        } else {
                                            ((TalkAdapter) adapter).setInitialLoad(true);
                                        }
                                } else {
                                    // A null or empty page leaves the adapter unchanged and only
                                    // shows the "没有更多了" toast.
                                    if (aTalks != null && aTalks.size() != 0) {
                                        ((TalkAdapter) adapter).appendTalks(aTalks);
                                    } else {
                                        showToast("没有更多了");
                                    }
                                }
                            }
                        }, new ErrorAction(getActivity())));
    }

    @Override
    public void scrollToTop() {
        // recyclerView may not exist yet, so the null check avoids scrolling a missing list.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        // Uses the same loadingMore guard and 500 ms refresh as onResume, whichever way visibility
        // changed.
        if (!loadingMore) {
            addSubscription(
                    bindToLifecycle(Observable.b(500, TimeUnit.MILLISECONDS)
                            .a(rx.android.schedulers.AndroidSchedulers.mainThread()))
                            .c(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    refreshData();
                                }
                            }));
        }
    }
}
