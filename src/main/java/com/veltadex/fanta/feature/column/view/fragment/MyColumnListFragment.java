/*
 * Shows the current user's own communities as a paged list. The SingleDataListFragment base calls
 * requestPage with an offset and limit to fetch each page of Course2 from
 * ColumnAssistantApi.listSelfColumns on the io scheduler, and reads the DataList and PageCounter
 * types from the two TypeToken overrides. Items are bound through MyColumnListAdapter, which
 * receives the base's dataHelper and tracker.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.veltadex.client.RetrofitClient;
import com.veltadex.client.api.ColumnAssistantApi;
import com.veltadex.a.o.model.Course2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.adapter.ServiceItemListAdapter;
import com.veltadex.fanta.common.view.fragment.SingleDataListFragment;
import com.veltadex.fanta.feature.column.view.adapter.MyColumnListAdapter;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnBannerViewHolder;
import com.veltadex.fanta.feature.common.storage.PageCounter;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;

/**
 * 我的社区列表 fragment
 */

public final class MyColumnListFragment extends SingleDataListFragment {

    public static MyColumnListFragment newInstance() {
        return new MyColumnListFragment();
    }

    @Override
    protected Observable<List<Course2>> requestPage(Integer offset, Integer limit) {
        return RetrofitClient.getInstance()
                .create(ColumnAssistantApi.class)
                .listSelfColumns(null, offset, limit, null, null)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    @Override
    protected Type getDataListType() {
        // The anonymous TypeToken subclass keeps the generic argument Course2, which a plain class
        // literal would lose.
        return new TypeToken<DataList<Course2>>() {
        }.getType();
    }

    @Override
    protected Type getPagerType() {
        return new TypeToken<PageCounter<Course2>>() {
        }.getType();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        tracker.setPage("基础", "我的社区");
        // Clears the answer field, since this page has no answer of its own.
        tracker.clearAnswer();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createColumnAdapter();
    }

    protected ServiceItemListAdapter<Course2, ColumnBannerViewHolder> createColumnAdapter() {
        return new MyColumnListAdapter(dataHelper, tracker);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("我的社区");

        // Every item gets the child_category_margin_bottom gap below it except the last; with 4
        // items, positions 0 to 2 get the gap and position 3 gets 0. Layout managers other than
        // LinearLayoutManager leave outRect unchanged.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    // 最后一项不留底部间距
                    if (layoutParams.getViewLayoutPosition() == layoutManager.getItemCount() - 1) {
                        outRect.bottom = 0;
                    } else {
                        outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.child_category_margin_bottom);
                    }
                }
            }
        });
    }

}
