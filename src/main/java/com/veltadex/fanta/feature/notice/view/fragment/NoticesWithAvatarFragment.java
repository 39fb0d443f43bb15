/*
 * Lists the notices of one category with sender avatars. The category key and title travel in the
 * arguments from newInstance and are read into fields by onRestoreState. They feed the screen
 * title in initView and the category filter in requestPage, which loads each page on the IO
 * scheduler. createAdapter binds the avatar adapter to the base fragment's data list and tracker.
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
import com.veltadex.fanta.feature.notice.view.adapter.NoticesWithAvatarAdapter;
import com.veltadex.fanta.feature.notice.view.viewholder.NoticesWithAvatarViewHolder;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class NoticesWithAvatarFragment extends SingleDataListFragment<Notice, NoticesWithAvatarViewHolder> {

    private String category;
    private String categoryTitle;

    /**
     * Either argument may be null; the bundle stores it as given and onRestoreState reads it back
     * as null.
     */
    public static NoticesWithAvatarFragment newInstance(String category, String categoryTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("category-title", categoryTitle);
        NoticesWithAvatarFragment fragment = new NoticesWithAvatarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Type getDataListType() {
        return new TypeToken<DataList<Notice>>() {}.getType();
    }

    @Override
    protected Type getPagerType() {
        return new TypeToken<PageCounter<Notice>>() {}.getType();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Reads the arguments again on every restore, so the fields mirror whatever newInstance
        // stored.
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getString("category");
            categoryTitle = bundle.getString("category-title");
        } else {
            category = null;
            categoryTitle = null;
        }
    }

    @Override
    protected ServiceItemListAdapter<Notice, NoticesWithAvatarViewHolder> createAdapter() {
        return new NoticesWithAvatarAdapter(dataHelper, tracker);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // categoryTitle comes from onRestoreState and is null when the fragment had no arguments.
        setTitle(categoryTitle);
    }

    @Override
    protected Observable<List<Notice>> requestPage(Integer offset, Integer limit) {
        // The first query argument is null, offset and limit come from the base class's paging,
        // and the request subscribes on Schedulers.io().
        return NoticeApiClient.getInstance().createService(NoticeService.class)
                .getNotices(null, category, offset, limit)
                .subscribeOn(Schedulers.io());
    }

}
