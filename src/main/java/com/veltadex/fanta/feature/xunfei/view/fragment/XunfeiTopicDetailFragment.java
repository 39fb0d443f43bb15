/*
 * Shows a fixed list of results handed over as a Gson-encoded group in the fragment arguments, and
 * plays their audio as one playlist. onRestoreState decodes that group from the arguments, not
 * from saved state, and puts its results into a DataList that the adapter reads. It always sets
 * dataLoaded to true, so refreshIfNotLoaded schedules nothing in this code. releaseResources
 * clears the list and drops the group.
 */
package com.veltadex.fanta.feature.xunfei.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media.VoiceItemFactory;
import com.veltadex.fanta.feature.xunfei.response.XunfeiResult;
import com.veltadex.fanta.feature.xunfei.response.XunfeiResultGroup;
import com.veltadex.fanta.feature.xunfei.view.adapter.XunfeiTopicDetailAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.Observable;

public final class XunfeiTopicDetailFragment extends FDSwipeRefreshListFragment {

    /**
     * The group travels as JSON in the arguments, so a recreated fragment can decode it again.
     */
    public static XunfeiTopicDetailFragment newInstance(XunfeiResultGroup topic) {
        Bundle args = new Bundle();

        Gson gson = new Gson();
        args.putString("xunfei_topic", gson.toJson(topic));

        XunfeiTopicDetailFragment fragment = new XunfeiTopicDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private XunfeiResultGroup topic;
    private DataList<XunfeiResult> topicList;
    private boolean dataLoaded;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Missing arguments give a null topic. An undecodable string leaves topic unchanged, which
        // for a new instance means null.
        Bundle args = getArguments();
        if (args != null) {
            String xunfeiTopic = args.getString("xunfei_topic");
            try {
                Gson gson = new Gson();
                topic = gson.fromJson(
                        xunfeiTopic,
                        new TypeToken<XunfeiResultGroup>(){}.getType());
            } catch (JsonSyntaxException exception) {
                // forget what you have saved
            }
        } else {
            topic = null;
        }
        // A new list is built on each restore; a null topic leaves it with null items.
        topicList = new DataList<>();
        if (topic != null) {
            topicList.setItems(topic.getResults());
        } else {
            topicList.setItems(null);
        }
        // Set to true even when the topic failed to decode.
        dataLoaded = true;
    }

    protected XunfeiTopicDetailAdapter newAdapter() {
        // The adapter shares topicList, the same object that releaseResources later clears.
        XunfeiTopicDetailAdapter adapter = new XunfeiTopicDetailAdapter(topicList, tracker);
        return adapter;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setRecyclerBackgroundResource(R.color.color_white);
        findView(R.id.text_view_listen_list).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // topicList is null after releaseResources, and an empty list plays nothing.
                if (topicList != null) {
                    List<XunfeiResult> items = topicList.getItems();
                    if (ListUtils.isEmpty(items)) {
                        return;
                    }
                    ArrayList<MediaItem> mediaItems = new ArrayList<>();
                    // Results for which the factory returns null are skipped: three results with
                    // one null item give a two-item playlist.
                    for (XunfeiResult item : items) {
                        MediaItem mediaItem = VoiceItemFactory.fromLocalFile(item.getAudioPath());
                        if (mediaItem != null) {
                            mediaItems.add(mediaItem);
                        }
                    }
                    PlayerController.getInstance().playPlaylist(mediaItems);
                }
            }
        });
        // A missing topic gives a null title.
        setTitle(topic != null ? topic.getTitle() : null);
    }

    protected void refreshIfNotLoaded() {
        // Only acts while dataLoaded is false, a state that onRestoreState never leaves.
        if (!dataLoaded) {
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long index) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden fragments wait for onFragmentShow.
        if (isVisible()) {
            refreshIfNotLoaded();
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        refreshIfNotLoaded();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        topic = null;
        // The null check keeps this call safe on a second release, because the list is set to null
        // after it is cleared.
        if (topicList != null) {
            topicList.clear();
            topicList = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_xunfei_topic_detail;
    }

}
