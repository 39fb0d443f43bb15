/*
 * Shows a single page of items from RankApi's new-improve list in a swipe-refresh list, with an
 * optional title bar chosen at construction. The first onResume calls the inherited refreshData.
 * onRefresh2 fetches items 0 to 19 on the io scheduler and hands them to the NewImproveAdapter on
 * the main thread. Category events from the shared EventBus are forwarded to the same adapter.
 * Load-more never fetches, so the list holds at most the one page of 20 that a refresh returns.
 */
package com.veltadex.fanta.feature.ranklist.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.ranking.ApiClient;
import com.veltadex.api.ranking.api.RankApi;
import com.veltadex.api.ranking.model.RankItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.CategorySelectedEvent;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.ranklist.adapter.NewImproveAdapter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NewImproveListFragment extends SwipeRefreshListFragment {
    /**
     * Cleared on the first onResume, so later resumes, such as returning from another screen, keep
     * the current list instead of refetching.
     */
    private boolean firstLoad = true;
    private boolean showTitleBar = false;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createRankAdapter();
    }

    public static NewImproveListFragment newInstance(boolean showTitleBar) {
        NewImproveListFragment fragment = new NewImproveListFragment();
        fragment.setShowTitleBar(showTitleBar);
        return fragment;
    }

    protected NewImproveAdapter createRankAdapter() {
        return new NewImproveAdapter();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Visibility is reapplied on every resume, so a change made with setShowTitleBar after
        // creation shows the next time the fragment resumes.
        if (showTitleBar) {
            findView(R.id.relative_layout_title_bar).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.relative_layout_title_bar).setVisibility(View.GONE);
        }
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
        ((TextView) findView(R.id.toolbar_title)).setText("\u65b0\u664b\u699c");

        // Category selections are delivered on the main thread because the adapter updates views.
        // The cast assumes adapter holds the NewImproveAdapter built by createAdapter.
        bindToLifecycle(EventBus.toObservable(CategorySelectedEvent.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CategorySelectedEvent>() {
                    @Override
                    public void call(CategorySelectedEvent categorySelectedEvent) {
                        ((NewImproveAdapter) adapter).onCategorySelected(categorySelectedEvent);
                    }
                });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_new_improve_list;
    }

    @Override
    protected void onRefresh2() {
        // Always asks for offset 0 and 20 items, so each refresh replaces the whole list. On error
        // only the loading state ends, and the previous data stays on screen.
        bindToLifecycle(ApiClient.getInstance().withConfig(ApiConfig.getDefault()).createService(RankApi.class)
                .getNewImproveList(0, 20, null, null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<RankItem>>() {
                    @Override
                    public void call(List<RankItem> rankItems) {
                        ((NewImproveAdapter) adapter).setData(rankItems);
                        NewImproveListFragment.this.stopLoading();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        NewImproveListFragment.this.stopLoading();
                    }
                });
    }

    @Override
    protected void onLoadMore() {
        // No paging request is made. The load-more gesture only shows the toast the other lists
        // use for an empty page, then ends the loading state.
        showToast("\u6ca1\u6709\u66f4\u591a\u4e86");
        stopLoading();
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }
}
