/*
 * Shows the finished downloads as a list and starts playback of an item picked in it. A load zips
 * the repository's user items with its albums, stores both in the DownloadedUnitList that the
 * adapter renders, and then redraws. It runs on resume until a load has succeeded, and again on
 * each download-changed or queue-cancelled bus event. A player listener redraws the list on
 * timeline, track, state and position changes; initView registers it and clearRootView removes it.
 * A status-message event carrying this fragment's identity hash names an item by uuid, and
 * playItem turns that item into MediaItems by download type and hands them to the global player.
 */
package com.veltadex.fanta.feature.speechdownload.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.veltadex.api.column.model.Album;
import com.veltadex.api.model2.VideoInfo;
import com.veltadex.api.model2.VoiceInfo;
import com.veltadex.api.model.AudioTarget;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model.MediaFile;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.Voice;
import com.veltadex.api.network.model.VoiceTarget;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.DefaultPlayerListener;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media.MediaItemFactory;
import com.veltadex.fanta.feature.speechdownload.event.DownloadChangedEvent;
import com.veltadex.fanta.feature.speechdownload.event.QueueCancelledEvent;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadAlbum;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadItem;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechSection;
import com.veltadex.fanta.feature.speechdownload.repository.DownloadRepository;
import com.veltadex.fanta.feature.speechdownload.view.adapter.DownloadedListAdapter;
import com.veltadex.fanta.feature.speechdownload.view.event.StatusMessageEvent;
import com.veltadex.fanta.feature.speechdownload.view.list.DownloadedUnitList;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;
import rx.Observable;

/**
 * 我的下载 ->> 已下载
 *
 */
public class DownloadedFragment extends FDSwipeRefreshListFragment {

    /**
     * Takes no arguments; downloadData is created in onRestoreState and the player listener in
     * initView.
     */
    public static DownloadedFragment newInstance() {
        DownloadedFragment fragment = new DownloadedFragment();
        return fragment;
    }

    /**
     * Model shared by the whole fragment: onRefreshStart fills it, the adapter reads it, and
     * playItem looks items up in it by uuid. Each run of onRestoreState replaces it with a new,
     * empty list.
     */
    private DownloadedUnitList downloadData;

    /**
     * Kept so clearRootView can unregister this same instance from the PlayerController singleton;
     * it is null before initView and after clearRootView.
     */
    private DefaultPlayerListener playerListener;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createDownloadedListAdapter();
    }

    protected DownloadedListAdapter createDownloadedListAdapter() {
        // The adapter receives the downloadData object current at this call and this fragment's
        // identity hash, the same hash initData compares with each StatusMessageEvent's code.
        return new DownloadedListAdapter(downloadData, getIdentityHash());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // 不允许下拉刷新
        swipeRefreshLayout.setEnabled(false);
        // 设置背景
        setRecyclerBackgroundResource(R.color.color_white);
        setLoadMode("refresh");
        // 监听播放器
        playerListener = new DefaultPlayerListener() {
            // Every overridden callback only calls refreshAdapter, which redraws from the current
            // downloadData without querying the repository.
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
            public void onPositionDiscontinuity(int epid) {
                refreshAdapter();
            }
        };
        // Registers with the process-wide PlayerController and must be paired with the removal in
        // clearRootView, since the anonymous listener holds a reference to this fragment for as
        // long as the singleton keeps it.
        PlayerController.getInstance().addListener(playerListener);
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // The null check makes a repeated call do nothing, and clearing the field marks the
        // listener as no longer registered.
        if (playerListener != null) {
            PlayerController.getInstance().removeListener(playerListener);
            playerListener = null;
        }
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Starts empty on every restore; data arrives only through onRefreshStart.
        this.downloadData = new DownloadedUnitList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading is skipped while isRequestSuccess() is set. The error consumer is empty, so a
        // failed scheduling drops this refresh silently.
        if (!BooleanUtils.valueOrFalse(isRequestSuccess())) {
            // 切到主线程后再加载数据
            addDisposable(Flowable.timer(0L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    // Runs on the main thread after a zero-delay timer fires on RxJava's
                    // computation scheduler, so the load starts in a later main-thread message
                    // rather than inside onResume itself.
                    onRefreshStart();
                }
            }, new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            }));
        }
    }

    // io.reactivex
    private io.reactivex.disposables.CompositeDisposable subscriptions2;

    @Override
    protected void onRefreshStart() {
        // Zip emits one pair per matching emission of the two repository Flowables; for example,
        // the first item list is paired with the first album list, and if one source emits again,
        // a new pair forms only when the other emits too. Results and the success flag are handled
        // on the main thread.
        addDisposable(Flowable.zip(
                DownloadRepository.getInstance().queryUserItems(),
                DownloadRepository.getInstance().queryAlbums(),
                new io.reactivex.functions.BiFunction<List<SpeechDownloadItem>, List<SpeechDownloadAlbum>, Pair<List<SpeechDownloadItem>,
                        List<SpeechDownloadAlbum>>>() {
                    @Override
                    public Pair<List<SpeechDownloadItem>, List<SpeechDownloadAlbum>> apply(List<SpeechDownloadItem> speechDownloadItems, List<SpeechDownloadAlbum> speechDownloadAlbums) throws Exception {
                        return new Pair<>(speechDownloadItems, speechDownloadAlbums);
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnComplete(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                // Success is recorded only when the zipped stream completes, not on the first
                // pair; once it is true, onResume skips further loads.
                setRequestSuccess(true);
            }
        }).doOnError(new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the flag is cleared so the next onResume loads again; the empty error
                // consumer below then swallows the error.
                setRequestSuccess(false);
            }
        }).doFinally(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                // doFinally stops the loading indicator on completion, on error and on disposal
                // alike.
                stopLoading();
            }
        }).subscribe(new io.reactivex.functions.Consumer<Pair<List<SpeechDownloadItem>, List<SpeechDownloadAlbum>>>() {
            @Override
            public void accept(Pair<List<SpeechDownloadItem>, List<SpeechDownloadAlbum>> listListPair) throws Exception {
                // Both lists are written from the same pair before a single redraw, so the adapter
                // renders items and album info from one load.
                downloadData.setItems(listListPair.getFirst());
                downloadData.setDownloadedUnitInfoList(listListPair.getSecond());
                refreshAdapter();
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }

    /**
     * Collects the RxJava 2 subscriptions, which onDestroy disposes, apart from the RxJava 1
     * subscriptions that initData registers through addSubscription.
     */
    private void addDisposable(io.reactivex.disposables.Disposable s) {
        // Replaces the container when it is missing or isDisposed() reports true. This way disposables
        // added after disposeSubscriptions() go into a live container.
        if (subscriptions2 == null || subscriptions2.isDisposed()) {
            subscriptions2 = new io.reactivex.disposables.CompositeDisposable();
        }
        subscriptions2.add(s);
    }

    private void disposeSubscriptions() {
        // Disposes only a container that is not already marked by isDisposed().
        if (subscriptions2 != null && !subscriptions2.isDisposed()) {
            subscriptions2.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subscriptions added through addDisposable are disposed only here, after
        // super.onDestroy(); a refresh still in flight is cancelled, and its doFinally still calls
        // stopLoading.
        disposeSubscriptions();
    }


    @Override
    protected void initData() {
        super.initData();
        // Each download-changed event reloads the whole list through onRefreshStart, whatever the
        // event carries.
        addSubscription(
                bindLifecycle(
                        RxBus.toObservable(DownloadChangedEvent.class)
                ).subscribe(new rx.functions.Action1<DownloadChangedEvent>() {
                    @Override
                    public void call(DownloadChangedEvent downloadChangedEvent) {
                        onRefreshStart();
                    }
                }, new IgnoreThrowableAction()));
        // A cancelled queue is handled the same way, with a full reload.
        addSubscription(
                bindLifecycle(
                        RxBus.toObservable(QueueCancelledEvent.class)
                ).subscribe(new rx.functions.Action1<QueueCancelledEvent>() {
                    @Override
                    public void call(QueueCancelledEvent queueCancelledEvent) {
                        onRefreshStart();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(
                bindLifecycle(
                        RxBus.toObservable(StatusMessageEvent.class)
                ).filter(new Func1<StatusMessageEvent, Boolean>() {
                    @Override
                    public Boolean call(StatusMessageEvent statusMessageEvent) {
                        // Events whose code differs from this fragment's identity hash are
                        // dropped, so only messages tagged with the hash given to
                        // DownloadedListAdapter are handled.
                        return getIdentityHash() == statusMessageEvent.getCode();
                    }
                }).subscribe(new rx.functions.Action1<StatusMessageEvent>() {
                    @Override
                    public void call(StatusMessageEvent statusMessageEvent) {
                        // The event's message is used as the uuid of the download item to play.
                        playItem(statusMessageEvent.getMessage());
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * Turns one download, found by uuid in downloadData, into MediaItems, using the download's
     * type value to choose how the player objects are built. Emitted items are collected into
     * mediaItems and handed together to PlayerController.playPlaylist once the stream completes.
     * The work is delivered through the main-thread scheduler, so this method returns before
     * playback starts.
     */
    private void playItem(String uuid) {
        final SpeechDownloadItem downloadItem = downloadData.findItemByUuid(uuid);
        // A uuid not found in the current downloadData ends here and leaves the player unchanged.
        if (downloadItem == null) {
            return;
        }
        // Filled only by the subscriber below and read in doOnCompleted, which runs after every
        // onNext, so playPlaylist gets the full list.
        final List<MediaItem> mediaItems = new ArrayList<>();
        Observable.just(downloadItem)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(new Func1<SpeechDownloadItem, Observable<MediaItem>>() {
                    @Override
                    public Observable<MediaItem> call(SpeechDownloadItem downloadItem) {
                        // 按下载类型构建播放条目
                        int subjectType = downloadItem.getTypeValue();
                        // In each branch the path is the key for the album or section lookup.
                        String subjectId = downloadItem.getPath();
                        // Type 1000 passes the album that findAlbum returns for the path to
                        // mapDownloadedSpeeches, instead of building a single entry from the
                        // download item.
                        if (1000 == subjectType) {
                            return MediaItemFactory.mapDownloadedSpeeches(DownloadRepository.getInstance().findAlbum(subjectId));
                        } else if (1001 == subjectType) {
                            // Type 1001 builds a Course from the stored download album and a
                            // one-element Voice list from this item.
                            Course course = new Course();
                            com.veltadex.fanta.feature.speechdownload.realm.module.SpeechDownloadAlbum album =
                                    DownloadRepository.getInstance().findDownloadAlbum(subjectId);
                            course.setId(album.getCoverUrl());
                            course.setNarrowImage(album.getAuthor());
                            course.setName(album.getDescription());
                            List<Voice> voices = new ArrayList<>();

                            Voice voice = new Voice();
                            voice.setId(downloadItem.getUrl());
                            voice.setTargetType(downloadItem.getImageUrl());
                            voice.setSize(downloadItem.getSize());
                            // Both player URL fields get the local file path, so either URL kind
                            // points at the downloaded file.
                            voice.setPlayerUrl(downloadItem.getFilePath());
                            voice.setPlayerHlsUrl(downloadItem.getFilePath());
                            VoiceTarget voiceTarget = new VoiceTarget();
                            voiceTarget.setId(downloadItem.getFileName());
                            voiceTarget.setTitle(downloadItem.getTitle());
                            voice.setTarget(voiceTarget);
                            voices.add(voice);

                            return MediaItemFactory.mapClassLessons(course, voices);
                        } else if (1003 == subjectType) {
                            // Type 1003 follows the 1001 branch, using Course2 and MediaFile
                            // instead.
                            Course2 course2 = new Course2();
                            com.veltadex.fanta.feature.speechdownload.realm.module.SpeechDownloadAlbum album =
                                    DownloadRepository.getInstance().findDownloadAlbum(subjectId);
                            course2.setId(album.getCoverUrl());
                            course2.setNarrowImage(album.getAuthor());
                            course2.setName(album.getDescription());
                            List<MediaFile> mediaFiles = new ArrayList<>();

                            MediaFile voiceInfo2 = new MediaFile();
                            voiceInfo2.setId(downloadItem.getUrl());
                            voiceInfo2.setTargetType(downloadItem.getImageUrl());
                            voiceInfo2.setSize(downloadItem.getSize());
                            voiceInfo2.setPlayerUrl(downloadItem.getFilePath());
                            voiceInfo2.setPlayerHlsUrl(downloadItem.getFilePath());
                            AudioTarget audioTarget = new AudioTarget();
                            audioTarget.setId(downloadItem.getFileName());
                            audioTarget.setTitle(downloadItem.getTitle());
                            voiceInfo2.setTarget(audioTarget);
                            mediaFiles.add(voiceInfo2);

                            // mapClassArticles emits a whole list, so it is flattened here into
                            // single MediaItems to match the Observable<MediaItem> of the other
                            // branches.
                            return MediaItemFactory.mapClassArticles(course2, mediaFiles).flatMap(new Func1<List<MediaItem>, Observable<MediaItem>>() {
                                @Override
                                public Observable<MediaItem> call(List<MediaItem> mediaItems) {
                                    return Observable.from(mediaItems);
                                }
                            });
                        } else if (1002 == subjectType) {
                            // Type 1002 takes its header data from the SpeechSection found by the
                            // path rather than from a download album, and builds a one-element
                            // VideoInfo list with a VoiceInfo target.
                            Album course3 = new Album();
                            SpeechSection section =
                                    DownloadRepository.getInstance().findSection(subjectId);
                            course3.setId(section.getCoverUrl());
                            course3.setNarrowImage(section.getNarrowImage());
                            course3.setName(section.getName());
                            List<VideoInfo> videoInfos = new ArrayList<>();

                            VideoInfo videoInfo = new VideoInfo();
                            videoInfo.setId(downloadItem.getUrl());
                            videoInfo.setTargetType(downloadItem.getImageUrl());
                            videoInfo.setSize(downloadItem.getSize());
                            VoiceInfo voiceInfo = new VoiceInfo();
                            voiceInfo.setId(downloadItem.getFileName());
                            voiceInfo.setTitle(downloadItem.getTitle());

                            videoInfo.setPlayerUrl(downloadItem.getFilePath());
                            videoInfo.setPlayerHlsUrl(downloadItem.getFilePath());

                            videoInfo.setTarget(voiceInfo);
                            videoInfos.add(videoInfo);

                            return MediaItemFactory.mapColumnArticles(course3, videoInfos);
                        } else {
                            // Any other type emits a single null, which the subscriber skips, so
                            // playPlaylist is then called with an empty list.
                            return Observable.just((MediaItem) null);
                        }
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs after every item has been collected and before the subscriber's
                        // completion, so playback gets the finished list in one call.
                        PlayerController.getInstance().playPlaylist(mediaItems);
                    }
                })
                .subscribe(new rx.functions.Action1<MediaItem>() {
                    @Override
                    public void call(MediaItem mediaItem) {
                        if (mediaItem == null) {
                            return;
                        }
                        // Each item is flagged as downloaded before it is added to the playlist.
                        mediaItem.setDownloaded(true);
                        mediaItems.add(mediaItem);
                    }
                }, new IgnoreThrowableAction());
    }

    private void refreshAdapter() {
        // Player callbacks and refreshes can arrive while the view or adapter is absent; this
        // check makes such calls do nothing.
        if (recyclerView == null || adapter == null) {
            return;
        }
        ((DownloadedListAdapter) adapter).refresh();
    }

    @Override
    protected String getNoDataText() {
        // Text shown when the list is empty, meaning that no audio has finished downloading yet.
        return "还没有下载完成的音频";
    }
}
