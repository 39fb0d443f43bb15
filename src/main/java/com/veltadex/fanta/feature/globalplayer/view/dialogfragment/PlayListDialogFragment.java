/*
 * Shows the current playlist in a bottom-anchored dialog: a position/total counter, a RecyclerView
 * backed by PlaylistAdapter, and a close button. setupViews builds the views and registers a
 * listener on the shared PlayerController. Each listener callback goes through onPlayerChanged to
 * updateCounter(true), which rewrites the counter and rebuilds the adapter. When the current item
 * comes from a speech album, the counter counts only that album's entries. Reaching the bottom of
 * the list asks PlayQueueLoader for the next page, onResume scrolls so the highlighted row is
 * visible, and onDestroyView unregisters the listener and clears view references.
 */
package com.veltadex.fanta.feature.globalplayer.view.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.PlaybackParameters;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.dialogfragment.LoggingDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayQueueLoader;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.DefaultPlayerListener;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.view.adapter.PlaylistAdapter;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;
import java.util.Locale;

/**
 * 「正在播放」播放列表的对话框
 */
public final class PlayListDialogFragment extends LoggingDialogFragment {

    /**
     * Set in setupViews and cleared in onDestroyView; updateCounter checks it for null before
     * writing.
     */
    private TextView countView;

    private RecyclerView recyclerView;

    private PlaylistAdapter adapter;

    /**
     * Kept so that onDestroyView can pass this same instance to removeListener.
     */
    private DefaultPlayerListener playerListener;

    @NonNull
    public static PlayListDialogFragment newInstance() {
        return new PlayListDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // Same hand-off as the speed dialog: the aspect receives a closure that will call
            // createView, and any Throwable is rethrown unwrapped.
            return (View) FragmentAspectj.aspectOf().fragmentOnCreateViewMethod(new PlayListCreateViewClosure(new Object[]{this, inflater, container, savedInstanceState, Factory.makeJP(onCreateViewJoinPoint, this, this, new Object[]{inflater, container, savedInstanceState})}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final View createView(PlayListDialogFragment target, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, JoinPoint jp) {
        // The superclass result is discarded; the dialog's view is the layout inflated next.
        target.superOnCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.dialog_fragment_global_player_play_list, container, false);
        target.setupViews(view);
        return view;
    }

    /**
     * Gives the static createView a way to reach super.onCreateView, which a static method cannot
     * call itself.
     */
    private View superOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setupViews(@NonNull View view) {
        this.countView = (TextView) view.findViewById(R.id.text_view_media_count);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_media);
        final TextView closeDialogTextView = (TextView) view.findViewById(R.id.text_view_close_dialog);
        // Setup list view.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A new adapter takes its snapshot in its constructor, so the first layout shows current
        // data without a refresh.
        this.adapter = new PlaylistAdapter();
        recyclerView.setAdapter(this.adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView v, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only at rest, at the bottom, and only if the list can also scroll up, i.e.
                    // it is longer than the screen; a list that fits on one screen never pages.
                    if (!v.canScrollVertically(1) && v.canScrollVertically(-1)) {
                        // Load next page.
                        PlayQueueLoader.getInstance().loadNext(getActivity(), true);
                    }
                }
            }
        });
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Drops the adapter once the list leaves the window, so the view stops referring
                // to it.
                if (v instanceof RecyclerView) {
                    ((RecyclerView) v).setAdapter(null);
                }
            }
        });
        // Setup the "关闭" button.
        closeDialogTextView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                dismiss();
            }
        });
        // Initialize count view.
        updateCounter(false);
        // Add player listener.
        this.playerListener = new DefaultPlayerListener() {
            // Each override ignores its arguments and does a full counter and list refresh, so any
            // of these events, including errors and speed changes, redraws the whole list.
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                onPlayerChanged();
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
                onPlayerChanged();
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                onPlayerChanged();
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                onPlayerChanged();
            }

            @Override
            public void onRepeatModeChanged(int reason) {
                onPlayerChanged();
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                onPlayerChanged();
            }

            @Override
            public void onPositionDiscontinuity(int repeatMode) {
                onPlayerChanged();
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                onPlayerChanged();
            }
        };
        // Registered last, after the adapter exists, so the first callback already has an adapter
        // to refresh.
        PlayerController.getInstance().addListener(this.playerListener);
    }

    /**
     * refreshData is false only for the first call from setupViews, where the new adapter already
     * holds fresh data.
     */
    private void updateCounter(boolean refreshData) {
        if (this.countView != null) {
            // 获取当前播放的数据
            final MediaItem currentMedia = PlayerController.getInstance().getCurrentItem();
            boolean isSpeechAlbum = false;
            String albumId = null;
            // Album mode needs a non-empty album id; otherwise the plain index/size counter is
            // used.
            if (currentMedia != null && "speech_album".equals(currentMedia.getSourceType())) {
                albumId = currentMedia.getMediaIdInfo().getAlbumId();
                isSpeechAlbum = (!TextUtils.isEmpty(albumId));
            }

            if (isSpeechAlbum) {
                // 获取播放列表中对应 albumId 的播放列表
                int start = -1;
                int count = 0;
                final List<MediaItem> playlist = PlayerController.getInstance().getPlaylist();
                if (!ListUtils.isEmpty(playlist)) {
                    // Unlike the adapter, this loop is bounded by the list itself rather than the
                    // reported playlist size, so the total counts every matching entry in the
                    // list.
                    for (int i = 0; i < playlist.size(); ++i) {
                        final MediaItem media = playlist.get(i);
                        final String mediaAlbumId = media.getMediaIdInfo().getAlbumId();
                        if (albumId.equals(mediaAlbumId)) {
                            count++;
                            if (start == -1) {
                                start = i;
                            }
                        }
                    }
                }
                final int index = PlayerController.getInstance().getCurrentIndex();
                // The position is 1-based from the album's first entry; e.g. start 10, current
                // index 13 and count 10 show 4/10.
                this.countView.setText(String.format(Locale.getDefault(), "%d/%d", (index - start + 1), count));
            } else {
                final int index = PlayerController.getInstance().getCurrentIndex();
                final int count = PlayerController.getInstance().getPlaylistSize();
                // An empty playlist shows placeholders instead of a zero total.
                if (count == 0) {
                    this.countView.setText("--/--");
                } else {
                    // Index 0 of 25 shows 1/25.
                    this.countView.setText(String.format(Locale.getDefault(), "%d/%d", (index + 1), count));
                }
            }
        }
        // The list refresh runs even when countView is null, as long as an adapter exists.
        if (refreshData) {
            if (this.adapter != null) {
                this.adapter.refresh();
            }
        }
    }

    /**
     * The single path used by every player callback registered in setupViews.
     */
    private void onPlayerChanged() {
        updateCounter(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same full-width, bottom-anchored, transparent window setup as the speed dialog's
        // onStart, and for the same reason it runs here rather than earlier.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                final WindowManager.LayoutParams params = window.getAttributes();
                params.width  = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
                window.setGravity(Gravity.BOTTOM);
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
    }

    @Override
    public void onResume() {
        try {
            // Made first so that the finally block reports onResume to the aspect even if the
            // scroll logic throws.
            final JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
            try {
                super.onResume();
                // Scroll the list so that the highlighted item comes into view.
                int count = this.adapter.getHighlightCount();
                // Only lists with more than 7 highlight rows are scrolled; the same 7 sets the
                // fallback last row (6) and the forward offset below.
                if (count > 7) {
                    final RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        int firstVisible = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                        // -1 means no row is laid out yet, so rows 0 through 6 are assumed
                        // visible.
                        if (firstVisible == -1) {
                            firstVisible = 0;
                        }
                        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        if (lastVisible == -1) {
                            lastVisible = 6;
                        }
                        final int highlightIndex = this.adapter.getHighlightIndex();
                        if (highlightIndex < firstVisible) {
                            // Highlight above the visible rows: target two rows before it, clamped
                            // at 0; e.g. 20 targets 18 and 1 targets 0.
                            this.recyclerView.scrollToPosition(Math.max(highlightIndex - 2, 0));
                        } else if (highlightIndex > lastVisible) {
                            // Highlight below the visible rows: target highlight + 5, clamped to
                            // count - 1; e.g. highlight 20 with count 30 targets 25, and 28
                            // targets 29.
                            this.recyclerView.scrollToPosition(Math.min(highlightIndex + 7 - 1 - 1, count - 1));
                        }
                    }
                }
            } finally {
                // Tells the analytics aspect about onResume whether or not the scroll step
                // finished.
                FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListener in setupViews, so each created view leaves the controller with no
        // listener of its own once destroyed.
        if (this.playerListener != null) {
            PlayerController.getInstance().removeListener(this.playerListener);
            this.playerListener = null;
        }
        this.countView = null;
        this.recyclerView = null;
        this.playerListener = null;
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites, so the cast never fails and the caught
        // throwable propagates unchanged.
        throw (T) thrown;
    }

    /**
     * Both are filled once by the static initializer; each onCreateView or onResume call builds a
     * fresh join point from them.
     */
    private static JoinPoint.StaticPart onCreateViewJoinPoint;
    private static JoinPoint.StaticPart onResumeJoinPoint;
    private static void initJoinPoints() {
        Factory factory = new Factory("PlayListDialogFragment.java", PlayListDialogFragment.class);
        onCreateViewJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateView", "com.veltadex.fanta.feature.globalplayer.view.dialogfragment.PlayListDialogFragment", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 67);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.veltadex.fanta.feature.globalplayer.view.dialogfragment.PlayListDialogFragment", "", "", "", "void"), 242);
    }

    static {
        // Runs at class load, before any lifecycle method can read these fields.
        initJoinPoints();
    }

}
