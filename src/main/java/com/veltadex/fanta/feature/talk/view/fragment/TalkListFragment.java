/*
 * Shows a paged list of Column items for one library on top of SingleDataListFragment. This class
 * supplies the adapter, the Gson types for DataList and PageCounter, and requestPage, which
 * fetches one page from TalkService. The library id is put in the arguments by newInstance and
 * read back in onRestoreState, which also commits a tracking page view.
 */
package com.veltadex.fanta.feature.talk.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.Column;
import com.veltadex.api.service5.TalkService;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.adapter.ServiceItemListAdapter;
import com.veltadex.fanta.common.view.fragment.SingleDataListFragment;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.talk.view.adapter.TalkItemAdapter;
import com.veltadex.fanta.feature.talk.view.viewholder.TalkItemViewHolder;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;

/**
 * talk列表
 */
public final class TalkListFragment extends SingleDataListFragment {

    /**
     * Sent as the library filter to listTalks. It is null when the fragment has no arguments.
     */
    private String libraryId;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createTalkItemAdapter();
    }

    public static TalkListFragment newInstance(@NonNull String libraryId) {
        Bundle bundle = new Bundle();
        bundle.putString("library-id", libraryId);
        TalkListFragment talkListFragment = new TalkListFragment();
        talkListFragment.setArguments(bundle);
        return talkListFragment;
    }

    @Override
    protected Type getDataListType() {
        // The anonymous TypeToken subclass keeps the generic Column parameter, which a plain class
        // literal would lose to erasure.
        return new TypeToken<DataList<Column>>() {
        }.getType();
    }

    @Override
    protected Type getPagerType() {
        return new TypeToken<PageCounter<Column>>() {
        }.getType();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // The key must match the one written in newInstance.
        Bundle args = getArguments();
        if (args != null) {
            libraryId = args.getString("library-id");
        } else {
            libraryId = null;
        }
        // The page view is committed each time onRestoreState runs.
        tracker.setTrackInfo("找专家", "全部讨论");
        tracker.commit();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle((CharSequence) "往期问题");
    }

    /**
     * Protected so a subclass can return another adapter. dataHelper and tracker are passed on to
     * the adapter.
     */
    protected ServiceItemListAdapter<Column, TalkItemViewHolder> createTalkItemAdapter() {
        return new TalkItemAdapter(dataHelper, tracker);
    }

    @Override
    protected Observable<List<Column>> requestPage(Integer offset, Integer limit) {
        // offset and limit come from the paging caller, and the two nulls leave the other
        // listTalks filters unset. Only the subscription is moved to the io scheduler, so the
        // thread that receives results is left to the caller.
        return HeaderRetrofitClient.getInstance().createService(TalkService.class)
                .listTalks(libraryId,null,null,offset,limit)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }
}
