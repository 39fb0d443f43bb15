/*
 * Shows the talent ranking from RankApi in a swipe-refresh list with an optional title bar, paging
 * by page number rather than by offset. The first onResume calls the inherited refreshData.
 * onRefresh2 resets to page 1 and replaces the adapter's data, and onLoadMore fetches currentPage
 * and appends. Each advances currentPage after a successful response. Category events from the
 * EventBus are forwarded to the TalentAdapter on the main thread.
 */
package com.veltadex.fanta.feature.ranklist.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.ranking.ApiClient;
import com.veltadex.api.ranking.api.RankApi;
import com.veltadex.api.ranking.model.TalentItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.CategorySelectedEvent;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.ranklist.adapter.TalentAdapter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TalentListFragment extends SwipeRefreshListFragment {
    private boolean firstLoad = true;
    private boolean showTitleBar = false;
    /**
     * The next page to request, counted from 1. For example, a refresh loads page 1 and leaves 2,
     * then a load-more loads page 2 and leaves 3.
     */
    private int currentPage = 1;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createTalentAdapter();
    }

    public static TalentListFragment newInstance(boolean showTitleBar) {
        TalentListFragment fragment = new TalentListFragment();
        fragment.setShowTitleBar(showTitleBar);
        return fragment;
    }

    protected TalentAdapter createTalentAdapter() {
        return new TalentAdapter();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_talent_list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume, so the title bar matches showTitleBar even if it was changed
        // after creation.
        if (showTitleBar) {
            findView(R.id.relative_layout_title_bar).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.relative_layout_title_bar).setVisibility(View.GONE);
        }
        // Only the first resume loads. Later resumes keep the list and currentPage as they were.
        if (firstLoad) {
            firstLoad = false;
            refreshData();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        findView(R.id.toolbar_nav_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ((TextView) findView(R.id.toolbar_title)).setText("\u624d\u534e\u699c");

        // Delivered on the main thread because the adapter touches views. The cast relies on
        // adapter being the TalentAdapter from createAdapter.
        bindToLifecycle(EventBus.toObservable(CategorySelectedEvent.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CategorySelectedEvent>() {
                    @Override
                    public void call(CategorySelectedEvent categorySelectedEvent) {
                        ((TalentAdapter) adapter).onCategorySelected(categorySelectedEvent);
                    }
                });
    }

    @Override
    protected void onRefresh2() {
        // Reset before the request, so a refresh always restarts paging from page 1, whatever page
        // load-more had reached.
        currentPage = 1;
        bindToLifecycle(ApiClient.getInstance().withConfig(ApiConfig.getDefault()).createService(RankApi.class)
                .getTalentList(null, null, null, currentPage, 20))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<TalentItem>>() {
                    @Override
                    public void call(List<TalentItem> talentList) {
                        ((TalentAdapter) adapter).setData(talentList);
                        // Advanced only on success, so a failed refresh leaves currentPage at 1
                        // and the next attempt asks for page 1 again.
                        currentPage++;
                        TalentListFragment.this.stopLoading();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TalentListFragment.this.stopLoading();
                    }
                });
    }

    @Override
    protected void onLoadMore() {
        // Requests the page currentPage points at, with 20 items, and appends the result rather
        // than replacing the list.
        bindToLifecycle(ApiClient.getInstance().withConfig(ApiConfig.getDefault()).createService(RankApi.class)
                .getTalentList(null, null, null, currentPage, 20))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<TalentItem>>() {
                    @Override
                    public void call(List<TalentItem> talentList) {
                        // A null or empty page shows the same end-of-list toast as the other lists
                        // and appends nothing.
                        if (talentList == null || talentList.size() == 0) {
                            showToast("\u6ca1\u6709\u66f4\u591a\u4e86");
                        } else {
                            ((TalentAdapter) adapter).addData(talentList);
                        }
                        // The page number advances even after an empty page, so the next load-more
                        // asks for the page after it. On error it stays put, and the same page is
                        // requested again.
                        currentPage++;
                        TalentListFragment.this.stopLoading();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TalentListFragment.this.stopLoading();
                    }
                });
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }
}
