/*
 * Shows the downloaded items of one unit, loaded by its uuid from DownloadRepository, and can hand
 * them to the global player as a playlist. One SpeechAudioItem holds the unit's uuid, type, target
 * id, title, items, selection and deleting flag, and the adapter and both bar helpers share it by
 * reference. The state is built in onRestoreState from saved JSON or from the arguments. The
 * helpers created there are bound in initView. RxBus events are filtered by this fragment's
 * identity hash and change the selection, the deleting mode or the playback start, then redraw.
 * Player callbacks only redraw the list.
 */
package com.veltadex.fanta.feature.speechdownload.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.model2.VideoInfo;
import com.veltadex.api.model2.VoiceInfo;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.Voice;
import com.veltadex.api.network.model.VoiceTarget;
import com.veltadex.api.model.AudioTarget;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model.MediaFile;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnHomeFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraDetailFragment;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.DefaultPlayerListener;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media.MediaItemFactory;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassHomeFragment;
import com.veltadex.fanta.feature.speechdownload.repository.DownloadRepository;
import com.veltadex.fanta.feature.speechdownload.event.DownloadChangedEvent;
import com.veltadex.fanta.feature.speechdownload.event.DownloadSelectionEvent;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadItem;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechDownloadAlbum;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechSection;
import com.veltadex.fanta.feature.speechdownload.view.adapter.DownloadedSimpleAdapter;
import com.veltadex.fanta.feature.speechdownload.view.event.CountEvent;
import com.veltadex.fanta.feature.speechdownload.view.event.ErrorCodeEvent;
import com.veltadex.fanta.feature.speechdownload.view.event.IndexEvent;
import com.veltadex.fanta.feature.speechdownload.view.event.SelectionEvent;
import com.veltadex.fanta.feature.speechdownload.view.event.StatusMessageEvent;
import com.veltadex.fanta.feature.speechdownload.view.helper.DeleteBarHelper;
import com.veltadex.fanta.feature.speechdownload.view.helper.FunctionBarHelper;
import com.veltadex.fanta.feature.speechdownload.view.list.SpeechAudioItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 单个下载完成的item
 */

public final class UnitDownloadedItemFragment extends FDSwipeRefreshListFragment {

    /**
     * Both helpers are created in onRestoreState on the same downloadState, bound in initView,
     * unbound in clearRootView and refreshed together by refreshUi.
     */
    private DeleteBarHelper uiHelper;
    private FunctionBarHelper unitHelper;

    /**
     * Shared by reference with the adapter and both helpers, so changes made here are seen by all
     * of them. Giving the field a new object after they are built would leave them holding the old
     * one.
     */
    private SpeechAudioItem downloadState;
    /**
     * Non-null only from initView until clearRootView. The null reset there lets clearRootView run
     * more than once without removing the listener twice.
     */
    private DefaultPlayerListener playerListener;

    /**
     * Holds RxJava 2 work (the repository query and the resume timer). It is created lazily by
     * addDisposable and disposed in onDestroy.
     */
    private CompositeDisposable disposables;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    public static UnitDownloadedItemFragment newInstance(String uuid, String title, int type,
                                                         String targetId) {
        // These keys must match the ones read in applyArguments. The type chooses the branch in
        // setupTitleBar and addDownloadsToPlayer, which handle 1001, 1002 and 1003.
        Bundle bundle = new Bundle();
        bundle.putString("param_uuid", uuid);
        bundle.putInt("param_type", type);
        bundle.putString("param_title", title);
        bundle.putString("param_target_id", targetId);
        UnitDownloadedItemFragment fragment = new UnitDownloadedItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The identity hash given to the adapter is the same value that the event filters in initData
     * compare against.
     */
    protected DownloadedSimpleAdapter newAdapter() {
        return new DownloadedSimpleAdapter(downloadState, getIdentityHash());
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // 重设SwipeRefreshLayout的是否允许刷新功能
        swipeRefreshLayout.setEnabled(false);
        setLoadMode("refresh");
        setupTitleBar();

        // These helpers come from onRestoreState and must already exist here, or binding fails.
        unitHelper.bind();
        uiHelper.bind();

        // Every playback callback just redraws the rows. The list then follows timeline, track,
        // state and position changes of the global player.
        playerListener = new DefaultPlayerListener() {

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                refreshAdapter();
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                refreshAdapter();
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                refreshAdapter();
            }

            @Override
            public void onPositionDiscontinuity(int value) {
                refreshAdapter();
            }
        };
        // The listener goes on the PlayerController singleton, so it has to be removed in
        // clearRootView. Otherwise the singleton keeps a reference to this fragment.
        PlayerController.getInstance().addListener(playerListener);
    }

    /**
     * The title comes from the state. The action text opens the course home screen chosen by the
     * unit type.
     */
    private void setupTitleBar() {
        setTitle(downloadState.getTitle());
        setActionTextVisibility(View.VISIBLE);
        setActionTextColor(ResourceUtils.getColor(R.color.color_999999));
        setActionText("进入课程");
        setActionTextSize(14.0F);
        setActionTextClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int v_id, View v) {
                // Type 1002 opens the Coursera detail, 1001 the column home and 1003 the class
                // home, each with the stored target id. Any other type makes the click do nothing.
                if (1002 == downloadState.getType()) {
                    CourseraDetailFragment.newInstance(downloadState.getTargetId()).postEventWithoutContext();
                } else if (1001 == downloadState.getType()) {
                    ColumnHomeFragment.newInstance(downloadState.getTargetId(), null, -1).postEventWithoutContext();
                } else if (1003 == downloadState.getType()) {
                    ClassHomeFragment.newInstance(downloadState.getTargetId(), false, null, null).postEventWithoutContext();
                }
            }
        });
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        unitHelper.unbind();
        uiHelper.unbind();
        if (playerListener != null) {
            PlayerController.getInstance().removeListener(playerListener);
            playerListener = null;
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // This subscription has no identity filter, so any download change reloads every open
        // instance of this screen.
        addSubscription(bindLifecycle(RxBus.toObservable(DownloadChangedEvent.class))
                .subscribe(new Action1<DownloadChangedEvent>() {
                    @Override
                    public void call(DownloadChangedEvent downloadChangedEvent) {
                        onRefreshStart();
                    }
                }, new IgnoreThrowableAction()));

        // Each event type below carries the target fragment's identity hash in a different field
        // (type, index, count or code). Only events whose value equals this instance's hash pass.
        // An event tagged with a sibling fragment's hash is dropped here.
        addSubscription(bindLifecycle(RxBus.toObservable(DownloadSelectionEvent.class))
                .filter(new Func1<DownloadSelectionEvent, Boolean>() {
                    @Override
                    public Boolean call(DownloadSelectionEvent event) {
                        return getIdentityHash() == event.getType();
                    }
                })
                .subscribe(new Action1<DownloadSelectionEvent>() {
                    @Override
                    public void call(DownloadSelectionEvent item) {
                        // Flips the selection of the one uuid carried by the event, then redraws
                        // the bars and the list from the shared state.
                        downloadState.toggleSelected(item.getUuid());
                        refreshUi();
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(SelectionEvent.class))
                .filter(new Func1<SelectionEvent, Boolean>() {
                    @Override
                    public Boolean call(SelectionEvent event) {
                        return getIdentityHash() == event.getIndex();
                    }
                })
                .subscribe(new Action1<SelectionEvent>() {
                    @Override
                    public void call(SelectionEvent item) {
                        // Selects all items or none, depending on the event's flag.
                        downloadState.setAllSelected(item.isSelected());
                        refreshUi();
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(CountEvent.class))
                .filter(new Func1<CountEvent, Boolean>() {
                    @Override
                    public Boolean call(CountEvent event) {
                        return getIdentityHash() == event.getCount();
                    }
                })
                .subscribe(new Action1<CountEvent>() {
                    @Override
                    public void call(CountEvent item) {
                        // A matching CountEvent switches the screen into deleting mode.
                        // ErrorCodeEvent and IndexEvent below switch it back out.
                        downloadState.setDeleting(true);
                        refreshUi();
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(ErrorCodeEvent.class))
                .filter(new Func1<ErrorCodeEvent, Boolean>() {
                    @Override
                    public Boolean call(ErrorCodeEvent event) {
                        return getIdentityHash() == event.getCode();
                    }
                })
                .subscribe(new Action1<ErrorCodeEvent>() {
                    @Override
                    public void call(ErrorCodeEvent item) {
                        downloadState.setDeleting(false);
                        refreshUi();
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(IndexEvent.class))
                .filter(new Func1<IndexEvent, Boolean>() {
                    @Override
                    public Boolean call(IndexEvent event) {
                        return getIdentityHash() == event.getIndex();
                    }
                })
                .subscribe(new Action1<IndexEvent>() {
                    @Override
                    public void call(IndexEvent item) {
                        downloadState.setDeleting(false);
                        refreshUi();
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(StatusMessageEvent.class))
                .filter(new Func1<StatusMessageEvent, Boolean>() {
                    @Override
                    public Boolean call(StatusMessageEvent event) {
                        return getIdentityHash() == event.getCode();
                    }
                })
                .subscribe(new Action1<StatusMessageEvent>() {
                    @Override
                    public void call(StatusMessageEvent item) {
                        // The message field carries the uuid of the item that playback should
                        // start from.
                        addDownloadsToPlayer(item.getMessage());
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * 将所有已下载节目添加到播放列表，并从指定节目开始播放
     */
    private void addDownloadsToPlayer(final String uuid) {
        // An empty or missing item list returns without touching the player. A unit type other
        // than 1001, 1002 or 1003 falls through all branches and also does nothing.
        List<SpeechDownloadItem> list = downloadState.getItems();
        if (ListUtils.isEmpty(list)) {
            return;
        }
        int type = downloadState.getType();

        if (1001 == type) {
            Course course = new Course();
            // The album is looked up by the unit's target id, and its fields fill the Course that
            // heads the playlist.
            SpeechDownloadAlbum speechDownloadAlbum = DownloadRepository.getInstance().findDownloadAlbum(downloadState.getTargetId());
            course.setId(speechDownloadAlbum.getCoverUrl());
            course.setNarrowImage(speechDownloadAlbum.getAuthor());
            course.setName(speechDownloadAlbum.getDescription());

            // Each downloaded item is copied field by field into a Voice with a VoiceTarget, in
            // the order of downloadState's list.
            List<Voice> voices = new ArrayList<>();
            for (SpeechDownloadItem item : list) {
                Voice voice = new Voice();
                voice.setId(item.getFilePath());
                voice.setTargetType(item.getTitle());
                voice.setSize(item.getSize());
                voice.setPlayerUrl(item.getFileName());
                voice.setPlayerHlsUrl(item.getFileName());
                VoiceTarget voiceTarget = new VoiceTarget();
                voiceTarget.setId(item.getImageUrl());
                voiceTarget.setTitle(item.getUrl());
                voice.setTarget(voiceTarget);
                voices.add(voice);
            }

            // mapClassLessons emits MediaItems one at a time. Non-null ones are collected here,
            // and the player is started only on completion, with the full list. An error skips
            // doOnCompleted, so nothing is played.
            final List<MediaItem> mediaItems = new ArrayList<>();
            MediaItemFactory.mapClassLessons(course, voices)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            // The start index is looked up by uuid after collection, so it points
                            // into the finished playlist.
                            int index = downloadState.indexOf(uuid);
                            PlayerController.getInstance().playPlaylistFrom(mediaItems, index);
                        }
                    })
                    .subscribe(new Action1<MediaItem>() {
                        @Override
                        public void call(MediaItem mediaItem) {
                            if (mediaItem != null) {
                                mediaItem.setPaused(true);
                                mediaItems.add(mediaItem);
                            }
                        }
                    }, new IgnoreThrowableAction());

        } else if (1003 == type) {
            // Type 1003 follows the same pattern with Course2, MediaFile and AudioTarget.
            Course2 course = new Course2();
            SpeechDownloadAlbum speechDownloadAlbum = DownloadRepository.getInstance().findDownloadAlbum(downloadState.getTargetId());
            course.setId(speechDownloadAlbum.getCoverUrl());
            course.setNarrowImage(speechDownloadAlbum.getAuthor());
            course.setName(speechDownloadAlbum.getDescription());

            List<MediaFile> videoInfos = new ArrayList<>();
            for (SpeechDownloadItem item : list) {
                MediaFile videoInfo = new MediaFile();
                videoInfo.setId(item.getFilePath());
                videoInfo.setTargetType(item.getTitle());
                videoInfo.setSize(item.getSize());
                videoInfo.setPlayerUrl(item.getFileName());
                videoInfo.setPlayerHlsUrl(item.getFileName());
                AudioTarget audioTarget = new AudioTarget();
                audioTarget.setId(item.getImageUrl());
                audioTarget.setTitle(item.getUrl());
                videoInfo.setTarget(audioTarget);
                videoInfos.add(videoInfo);
            }

            // mapClassArticles delivers the whole list in one emission. Items are marked paused
            // and playback starts right inside the subscriber, not on completion.
            MediaItemFactory.mapClassArticles(course, videoInfos)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<List<MediaItem>>() {
                @Override
                public void call(List<MediaItem> mediaItems) {
                    for (MediaItem mediaItem : mediaItems) {
                        mediaItem.setPaused(true);
                    }
                    int index = downloadState.indexOf(uuid);
                    PlayerController.getInstance().playPlaylistFrom(mediaItems, index);
                }
            }, new IgnoreThrowableAction());

        } else if (1002 == type) {
            // Type 1002 reads a SpeechSection via findSection rather than an album, and builds the
            // Coursera Course with VideoInfo and VoiceInfo entries.
            com.veltadex.api.coursera.model.Course course = new com.veltadex.api.coursera.model.Course();
            SpeechSection speechDownloadAlbum = DownloadRepository.getInstance().findSection(downloadState.getTargetId());
            course.setId(speechDownloadAlbum.getCoverUrl());
            course.setNarrowImage(speechDownloadAlbum.getAuthor());
            course.setName(speechDownloadAlbum.getDescription());

            List<VideoInfo> videoInfos = new ArrayList<>();
            for (SpeechDownloadItem item : list) {
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setId(item.getFilePath());
                videoInfo.setTargetType(item.getTitle());
                videoInfo.setSize(item.getSize());
                VoiceInfo voiceTarget = new VoiceInfo();
                voiceTarget.setId(item.getImageUrl());
                voiceTarget.setTitle(item.getUrl());
                videoInfo.setPlayerUrl(item.getFileName());
                videoInfo.setPlayerHlsUrl(item.getFileName());
                videoInfo.setTarget(voiceTarget);
                videoInfos.add(videoInfo);
            }

            final List<MediaItem> mediaitems = new ArrayList<>();

            // Like the 1001 branch, mapColumnArticles streams items one by one. They are collected
            // and played from the uuid's index once the stream completes.
            MediaItemFactory.mapColumnArticles(course, videoInfos)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            int index = downloadState.indexOf(uuid);
                            PlayerController.getInstance().playPlaylistFrom(mediaitems, index);
                        }
                    })
                    .subscribe(new Action1<MediaItem>() {
                        @Override
                        public void call(MediaItem mediaItem) {
                            if (mediaItem != null) {
                                mediaItem.setPaused(true);
                                mediaitems.add(mediaItem);
                            }
                        }
                    }, new IgnoreThrowableAction());
        }

    }

    /**
     * The state is restored from the saved JSON when a bundle exists, otherwise it is built from
     * the arguments. The helpers are created last, so they always wrap the final downloadState.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState != null) {
            // Restoring this flag lets onResume choose between reloading and just redrawing.
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));

            Gson gson = new Gson();
            String json = savedInstanceState.getString("data-helper");
            try {
                // Gson yields null for a missing (null) string, and it throws on malformed JSON.
                // Both cases reach the fallback in finally.
                downloadState = gson.fromJson(json,
                        new TypeToken<SpeechAudioItem>() {
                        }.getType());
            } catch (Exception e) {
                // 解析失败时在 finally 中重新创建
            } finally {
                // The fallback runs after a parse exception and after a null result alike, so
                // downloadState is never left null.
                if (null == downloadState) {
                    downloadState = new SpeechAudioItem();
                    applyArguments();
                }
            }

        } else {
            downloadState = new SpeechAudioItem();
            applyArguments();
        }

        unitHelper = new FunctionBarHelper(this, downloadState);
        uiHelper = new DeleteBarHelper(this, downloadState);
    }

    /**
     * Reads the keys written by newInstance, so it needs the arguments bundle that newInstance
     * sets.
     */
    private void applyArguments() {
        Bundle args = getArguments();
        downloadState.setUuid(args.getString("param_uuid"));
        downloadState.setType(args.getInt("param_type"));
        downloadState.setTargetId(args.getString("param_target_id"));
        downloadState.setTitle(args.getString("param_title"));
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);

        // The whole state is saved, including items, selection and deleting mode. A restored
        // screen whose last load succeeded can therefore redraw without querying again.
        Gson gson = new Gson();
        SpeechAudioItem model = downloadState;
        String json = gson.toJson(model);
        outState.putString("data-helper", json);

        // An unknown (null) success flag is saved as false, which makes the next onResume reload.
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(isRequestSuccess()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // On a first visit or after a failed load, a reload is scheduled. Otherwise the UI is only
        // redrawn from the current state.
        if (!BooleanUtils.valueOrFalse(isRequestSuccess())) {
            // A zero-delay timer observed on the main thread posts the reload as a later
            // main-thread task instead of running it inside onResume.
            addDisposable(Flowable.timer(0L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            onRefreshStart();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // 忽略错误
                        }
                    }));
        } else {
            refreshUi();
        }
    }

    @Override
    protected void onRefreshStart() {
        // Queries the downloaded items for the unit's uuid and switches delivery to the main
        // thread before any state or UI change.
        addDisposable(DownloadRepository.getInstance().queryItems(downloadState.getUuid()).observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        // Success is recorded only when the query completes. An error records
                        // false, so the next onResume tries again.
                        setRequestSuccess(true);
                    }

                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        setRequestSuccess(false);
                    }
                }).doFinally(new Action() {
                    @Override
                    public void run() {
                        // doFinally stops the loading indicator after either completion or error.
                        stopLoading();
                    }
                }).subscribe(new Consumer<List<SpeechDownloadItem>>() {
                    @Override
                    public void accept(List<SpeechDownloadItem> speechDownloadModels) {
                        // The received list replaces the items in the shared state, then the bars
                        // and the list redraw.
                        downloadState.setItems(speechDownloadModels);
                        refreshUi();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // 忽略错误
                    }
                }));
    }

    /**
     * A disposed CompositeDisposable immediately disposes anything added to it. Creating a new one
     * here lets work added after disposeAll still run.
     */
    private void addDisposable(Disposable c) {
        if (null == disposables || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }

        disposables.add(c);
    }

    /**
     * Skips disposing when nothing was ever added or everything is already disposed.
     */
    private void disposeAll() {
        if (null != disposables && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the RxJava 2 work is disposed here. The RxBus subscriptions go through
        // addSubscription and bindLifecycle instead.
        disposeAll();
    }

    /**
     * Both bars are refreshed before the list, and all three read the same downloadState.
     */
    private void refreshUi() {
        unitHelper.refresh();
        uiHelper.refresh();
        refreshAdapter();
    }

    private void refreshAdapter() {
        // Skips the redraw when there is no list view or adapter, for example for a player
        // callback that arrives when neither exists.
        if (recyclerView != null && adapter != null) {
            ((DownloadedSimpleAdapter) adapter).refresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unit_downloaded;
    }

    /**
     * Text shown when the unit has no downloaded items; it says no finished audio downloads exist
     * yet.
     */
    @Override
    protected String getNoDataText() {
        return "还没有下载完成的音频";
    }
}
