/*
 * Shows one category's notices as a paged list of cards. newInstance stores the category key and
 * title in the arguments, and onRestoreState copies them into fields. initView puts the title on
 * screen, and requestPage asks the notice service for each page of that category off the main
 * thread. createAdapter wires the card adapter to the base fragment's data list and tracker.
 */
package com.veltadex.fanta.feature.notice.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.veltadex.notice.api.NoticeApiClient;
import com.veltadex.notice.api.model.Notice;
import com.veltadex.notice.api.service.NoticeService;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.adapter.ServiceItemListAdapter;
import com.veltadex.fanta.common.view.fragment.SingleDataListFragment;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.notice.view.adapter.NoticesCardAdapter;
import com.veltadex.fanta.feature.notice.view.viewholder.NoticesCardViewHolder;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class NoticesCardFragment extends SingleDataListFragment<Notice, NoticesCardViewHolder> {

    private String category;
    private String categoryTitle;

    /**
     * The argument keys written here must match those read back in onRestoreState.
     */
    public static NoticesCardFragment newInstance(String category, String categoryTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("category-title", categoryTitle);
        NoticesCardFragment fragment = new NoticesCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Type getDataListType() {
        // The anonymous TypeToken subclass keeps the full generic type DataList<Notice>, which a
        // plain class literal loses to erasure.
        return new TypeToken<DataList<Notice>>() {}.getType();
    }

    @Override
    protected Type getPagerType() {
        return new TypeToken<PageCounter<Notice>>() {}.getType();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both fields become null, so the title and the category filter sent
        // with each request are null too.
        if (bundle != null) {
            category = bundle.getString("category");
            categoryTitle = bundle.getString("category-title");
        } else {
            category = null;
            categoryTitle = null;
        }
        tracker.setScene("基础", "精品推荐");
        tracker.clearContent();
        tracker.clearOwner();
        tracker.clearScene();
    }

    @Override
    protected ServiceItemListAdapter<Notice, NoticesCardViewHolder> createAdapter() {
        return new NoticesCardAdapter(dataHelper, tracker);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(categoryTitle);
    }

    @Override
    protected Observable<List<Notice>> requestPage(Integer offset, Integer limit) {
        // Passes null as the first argument, then the category from the arguments and the offset
        // and limit given by the base class. subscribeOn moves the call onto the IO scheduler.
        return NoticeApiClient.getInstance().createService(NoticeService.class)
                .getNotices(null, category, offset, limit)
                .subscribeOn(Schedulers.io());
    }

}
