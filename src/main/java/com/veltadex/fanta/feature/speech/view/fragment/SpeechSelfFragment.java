/*
 * Shows the current user's own speeches as a single list, on top of SingleDataListFragment. The
 * base class receives the adapter, the type tokens for its data list and page counter, and the
 * request for each page. The request ignores the page and page size and fetches the whole list in
 * one call, so load-more is turned into an immediate stop. An item decoration adds a bottom gap to
 * every item except the last.
 */
package com.veltadex.fanta.feature.speech.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client4.ApiClient;
import com.veltadex.api.model4.SelfSpeech;
import com.veltadex.api.service3.SpeechApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.adapter.ServiceItemListAdapter;
import com.veltadex.fanta.common.view.fragment.SingleDataListFragment;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.speech.view.adapter.SpeechSelfAdapter;
import com.veltadex.fanta.feature.speech.view.viewholder.SpeechListItemViewHolder;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;

public final class SpeechSelfFragment extends SingleDataListFragment<SelfSpeech, SpeechListItemViewHolder> {

    public static SpeechSelfFragment newInstance() {
        return new SpeechSelfFragment();
    }

    @Override
    protected void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        // Sets fixed page info for analytics and clears any content details left on the tracker.
        tracker.setPageInfo("基础", "我的小讲");
        tracker.clearInfo();
    }

    @Override
    protected ServiceItemListAdapter<SelfSpeech, SpeechListItemViewHolder> createAdapter() {
        return createSpeechAdapter();
    }

    protected ServiceItemListAdapter<SelfSpeech, SpeechListItemViewHolder> createSpeechAdapter() {
        return new SpeechSelfAdapter(dataHelper, tracker);
    }

    @Override
    protected void initView(@Nullable Bundle savedState) {
        super.initView(savedState);
        setTitle("我的小讲");
        // Works only with a LinearLayoutManager, and otherwise the offsets are left untouched.
        // With 5 items, positions 0 to 3 get the child_category_margin_bottom gap and position 4,
        // which equals getItemCount() - 1, gets 0.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int lastFeedById = layoutManager.getItemCount() - 1;
                    if (lp.getViewLayoutPosition() == lastFeedById) {
                        outRect.bottom = 0;
                    } else {
                        outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.child_category_margin_bottom);
                    }
                }
            }
        });
    }

    @Override
    protected void onLoadMoreStart() {
        // The whole list arrives with the first request, so there is never a next page to load.
        stopLoading();
    }

    @Override
    protected Type getDataListType() {
        // TypeToken keeps the generic argument, which erasure would otherwise drop, and hands the
        // full type to the base class.
        return new TypeToken<DataList<SelfSpeech>>() {}.getType();
    }

    @Override
    protected Type getPagerType() {
        return new TypeToken<PageCounter<SelfSpeech>>() {}.getType();
    }

    @Override
    protected Observable<List<SelfSpeech>> requestPage(Integer page, Integer pageSize) {
        // The page and pageSize arguments are not sent, and the call runs on the io scheduler.
        return ApiClient.getInstance()
                .createService(SpeechApi.class)
                .listSelfSpeeches(null)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }
}
