/*
 * Lists past talks for one library under the title "往期问题", using a TalkListAdapter built with
 * false and pages fetched from TalkApi.getTalks. The library id travels through the fragment
 * arguments: newInstance stores it, onCreate reads it back, and fetchPage forwards it with the
 * offset and limit it receives.
 */
package com.veltadex.fanta.feature.talk.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.veltadex.api.talk.model.Talk;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.adapter.DataListAdapter;
import com.veltadex.fanta.feature.common.fragment.SingleDataListFragment;
import com.veltadex.fanta.feature.talk.adapter.TalkListAdapter;
import com.veltadex.fanta.feature.talk.api.TalkApi;

import java.util.List;

import rx.Observable;

public final class TalkListFragment extends SingleDataListFragment{
    /**
     * Stays null when the fragment has no arguments, and in that case null is what fetchPage
     * passes to TalkApi.
     */
    private String libraryId;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createTalkAdapter();
    }

    public static TalkListFragment newInstance(@NonNull String libraryId) {
        Bundle bundle = new Bundle();
        // This key must match the one read back in onCreate.
        bundle.putString("arg_library_id", libraryId);
        TalkListFragment fragment = new TalkListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            libraryId = bundle.getString("arg_library_id");
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_talk_list;
    }

    @Override
    protected String getTitle() {
        return "往期问题";
    }

    /**
     * This overridable hook supplies the adapter that createAdapter returns.
     */
    protected DataListAdapter<Talk> createTalkAdapter() {
        return new TalkListAdapter(false);
    }

    @Override
    protected Observable<List<Talk>> fetchPage(Integer offset, Integer limit) {
        // Offset and limit are forwarded in the same order, with no local adjustment.
        return TalkApi.getTalks(libraryId, offset, limit);
    }
}
