/*
 * Lists all speech albums page by page. SingleDataListFragment supplies the paging, saved state
 * and list screen, and this subclass supplies the album types, the adapter and the request. The
 * request passes only the page size and page number to AlbumApi.listSpeechAlbums. Each time state
 * is restored, the page is tagged as "小讲"/"全部专辑" and tracked.
 */
package com.veltadex.fanta.feature.speech.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.veltadex.api.album.ApiClient;
import com.veltadex.api.model4.SpeechAlbum;
import com.veltadex.api.service3.AlbumApi;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.adapter.ServiceItemListAdapter;
import com.veltadex.fanta.common.view.fragment.SingleDataListFragment;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.speech.view.adapter.AlbumListAdapter;
import com.veltadex.fanta.feature.speech.view.viewholder.AlbumCardViewHolder;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;

public final class SpeechAlbumAllFragment extends SingleDataListFragment {

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * An anonymous TypeToken subclass captures the full generic type, since
     * DataList<SpeechAlbum>.class cannot be written in Java.
     */
    @Override
    protected Type getDataListType() {
        return new TypeToken<DataList<SpeechAlbum>>() {
        }.getType();
    }

    @Override
    protected Type getPagerType() {
        return new TypeToken<PageCounter<SpeechAlbum>>() {
        }.getType();
    }

    protected ServiceItemListAdapter<SpeechAlbum, AlbumCardViewHolder> newAdapter() {
        // The adapter gets the inherited dataHelper and tracker, so both must exist before
        // createAdapter is called.
        return new AlbumListAdapter(dataHelper, tracker);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // This runs after super so the tracker it uses is already in place. A restore from saved
        // state records another page view.
        tracker.setPageInfo("小讲", "全部专辑");
        tracker.track();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("全部专题");
    }

    @Override
    protected Observable<List<SpeechAlbum>> requestPage(Integer num, Integer page) {
        // Only subscribeOn is set here; num and page fill the last two parameters and the other
        // filters are null.
        return ApiClient.getInstance().createService(AlbumApi.class)
                .listSpeechAlbums(null, null, null, null, num, page)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    public static SpeechAlbumAllFragment newInstance() {
        return new SpeechAlbumAllFragment();
    }
}
