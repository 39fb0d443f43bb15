/*
 * Shows all downloaded audio items in one list and lets the user select, remove and play them.
 * Items come from SpeechDownloadManager into a DownloadedDataHelper, which the adapter,
 * SelectionHelper and ListHelper all share. onRestoreState must create that helper and both view
 * helpers before initView binds them and the adapter reads them. RxBus events tagged with this
 * fragment's identity hash drive selection, removal and playback, and each handled event ends in
 * refreshUi. Player callbacks only redraw the adapter, and the helper's state is carried across
 * recreation as Gson JSON in the saved Bundle.
 */
package com.veltadex.fanta.feature.speechdownload.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.column.model.ColumnAudio;
import com.veltadex.a.o.model.ColumnInfo;
import com.veltadex.api.column.model.ColumnLesson;
import com.veltadex.api.course.model.CourseAudio;
import com.veltadex.api.course.model.CourseInfo;
import com.veltadex.api.course.model.CourseLesson;
import com.veltadex.api.lecture.model.LectureAudio;
import com.veltadex.api.lecture.model.LectureInfo;
import com.veltadex.api.lecture.model.LectureLesson;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.DefaultErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.SimplePlayerEventListener;
import com.veltadex.fanta.feature.globalplayer.model.PlayItem;
import com.veltadex.fanta.feature.globalplayer.model.PlayItemFactory;
import com.veltadex.fanta.feature.speechdownload.event.DownloadFinishedEvent;
import com.veltadex.fanta.feature.speechdownload.event.DownloadRemovedEvent;
import com.veltadex.fanta.feature.speechdownload.manager.SpeechDownloadManager;
import com.veltadex.fanta.feature.speechdownload.model.DownloadItem;
import com.veltadex.fanta.feature.speechdownload.realm.module.DownloadedAlbum;
import com.veltadex.fanta.feature.speechdownload.realm.module.DownloadedLecture;
import com.veltadex.fanta.feature.speechdownload.view.adapter.DownloadedItemAdapter;
import com.veltadex.fanta.feature.speechdownload.view.data.DownloadedDataHelper;
import com.veltadex.fanta.feature.speechdownload.view.event.ClearSelectionEvent;
import com.veltadex.fanta.feature.speechdownload.view.event.PlayDownloadedEvent;
import com.veltadex.fanta.feature.speechdownload.view.event.SelectAllEvent;
import com.veltadex.fanta.feature.speechdownload.view.event.ToggleSelectionEvent;
import com.veltadex.fanta.feature.speechdownload.view.event.UnselectAllEvent;
import com.veltadex.fanta.feature.speechdownload.view.helper.ListHelper;
import com.veltadex.fanta.feature.speechdownload.view.helper.SelectionHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Fills the hooks of FDSwipeRefreshListFragment: adapter creation, layout, view setup and
 * teardown, data subscriptions, state save and restore, and the refresh request.
 */
public final class AllDownloadedItemFragment extends FDSwipeRefreshListFragment {

    /**
     * Holds the list items and selection state. It is replaced wholesale in onRestoreState, and
     * the adapter and both helpers get the reference when they are built, so they must be rebuilt
     * whenever this field is reassigned.
     */
    private DownloadedDataHelper dataHelper;

    private SelectionHelper selectionHelper;

    private ListHelper listHelper;

    /**
     * Kept so clearRootView can unregister exactly the instance added in initView; it is null
     * whenever no listener is registered.
     */
    private SimplePlayerEventListener playerListener;


    public static AllDownloadedItemFragment newInstance() {
        return new AllDownloadedItemFragment();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createDownloadedAdapter();
    }

    protected DownloadedItemAdapter createDownloadedAdapter() {
        // The same identity hash is what every owner filter in initData compares event owner
        // hashes against.
        return new DownloadedItemAdapter(dataHelper, getIdentityHash());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_downloaded;
    }

    @Override
    protected void initView(@Nullable Bundle view) {
        super.initView(view);

        // Pull-to-refresh is switched off, so reloads come only from onResume and from
        // DownloadFinishedEvent.
        swipeRefreshLayout.setEnabled(false);
        setLoadMode("refresh");
        setTitle("全部已下载");

        // Both helpers are created in onRestoreState, so that method has to run before this view
        // setup or these calls fail.
        selectionHelper.bind();
        listHelper.bind();

        // 添加监听器
        playerListener = new SimplePlayerEventListener() {

            // Every player callback only calls refreshAdapter, which does nothing when no list
            // view or adapter exists.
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
        // Registered on the shared PlayerController so the rows are redrawn on each playback
        // change. It is removed again in clearRootView so the controller stops calling into a
        // fragment that has no view.
        PlayerController.getInstance().addListener(playerListener);
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        selectionHelper.unbind();
        listHelper.unbind();

        // The null check and reset make a second clearRootView without a new initView harmless.
        if (playerListener != null) {
            PlayerController.getInstance().removeListener(playerListener);
            playerListener = null;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Any finished download triggers a full reload. This subscription has no owner filter, so
        // every instance of this fragment reloads.
        addSubscription(bindLifecycle(RxBus.toObservable(DownloadFinishedEvent.class))
                .subscribe(new Action1<DownloadFinishedEvent>() {
                    @Override
                    public void call(DownloadFinishedEvent event) {
                        onRefreshStart();
                    }
                }, new DefaultErrorHandler()));
        addSubscription(bindLifecycle(RxBus.toObservable(DownloadRemovedEvent.class))
                .filter(new Func1<DownloadRemovedEvent, Boolean>() {
                    @Override
                    public Boolean call(DownloadRemovedEvent event) {
                        return getIdentityHash() == event.getOwnerHash();
                    }
                }).subscribe(new Action1<DownloadRemovedEvent>() {
                    @Override
                    public void call(DownloadRemovedEvent event) {
                        // Removal edits the local data directly instead of reloading from
                        // SpeechDownloadManager.
                        dataHelper.removeItems(event.getItemIds());
                        refreshUi();
                    }
                }, new DefaultErrorHandler()));
        addSubscription(bindLifecycle(RxBus.toObservable(ToggleSelectionEvent.class))
                .filter(new Func1<ToggleSelectionEvent, Boolean>() {
                    @Override
                    public Boolean call(ToggleSelectionEvent event) {
                        return getIdentityHash() == event.getOwnerHash();
                    }
                }).subscribe(new Action1<ToggleSelectionEvent>() {
                    @Override
                    public void call(ToggleSelectionEvent event) {
                        dataHelper.toggleSelection(event.getItemId());
                        refreshUi();
                    }
                }, new DefaultErrorHandler()));
        addSubscription(bindLifecycle(RxBus.toObservable(SelectAllEvent.class))
                .filter(new Func1<SelectAllEvent, Boolean>() {
                    @Override
                    public Boolean call(SelectAllEvent event) {
                        return getIdentityHash() == event.getOwnerHash();
                    }
                }).subscribe(new Action1<SelectAllEvent>() {
                    @Override
                    public void call(SelectAllEvent event) {
                        // SelectAllEvent and UnselectAllEvent both go through setAllSelected with
                        // opposite flags, while ClearSelectionEvent uses clearSelection.
                        dataHelper.setAllSelected(true);
                        refreshUi();
                    }
                }, new DefaultErrorHandler()));
        addSubscription(bindLifecycle(RxBus.toObservable(ClearSelectionEvent.class))
                .filter(new Func1<ClearSelectionEvent, Boolean>() {
                    @Override
                    public Boolean call(ClearSelectionEvent event) {
                        return getIdentityHash() == event.getOwnerHash();
                    }
                }).subscribe(new Action1<ClearSelectionEvent>() {
                    @Override
                    public void call(ClearSelectionEvent event) {
                        dataHelper.clearSelection();
                        refreshUi();
                    }
                }, new DefaultErrorHandler()));
        addSubscription(bindLifecycle(RxBus.toObservable(UnselectAllEvent.class))
                .filter(new Func1<UnselectAllEvent, Boolean>() {
                    @Override
                    public Boolean call(UnselectAllEvent event) {
                        return getIdentityHash() == event.getOwnerHash();
                    }
                }).subscribe(new Action1<UnselectAllEvent>() {
                    @Override
                    public void call(UnselectAllEvent event) {
                        dataHelper.setAllSelected(false);
                        refreshUi();
                    }
                }, new DefaultErrorHandler()));
        addSubscription(bindLifecycle(RxBus.toObservable(PlayDownloadedEvent.class))
                .filter(new Func1<PlayDownloadedEvent, Boolean>() {
                    @Override
                    public Boolean call(PlayDownloadedEvent event) {
                        return getIdentityHash() == event.getOwnerHash();
                    }
                }).subscribe(new Action1<PlayDownloadedEvent>() {
                    @Override
                    public void call(PlayDownloadedEvent event) {
                        playDownloaded(event.getItemId());
                    }
                }, new DefaultErrorHandler()));
    }

    // Builds a play queue from all downloaded items and starts playback at the given item.
    private void playDownloaded(String itemId) {
        // Nothing plays when ListUtils reports the downloaded list as empty.
        List<DownloadItem> list = dataHelper.getItems();
        if (ListUtils.isEmpty(list)) {
            return;
        }
        // Filled by the subscriber below and read in doOnCompleted. Both observeOn calls target
        // the main thread, so this list is only touched there.
        List<PlayItem> playItems = new ArrayList<>();
        // concatMap converts one item at a time and keeps the play queue in the same order as the
        // downloaded list.
        Observable.from(list).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .concatMap(new Func1<DownloadItem, Observable<PlayItem>>() {
                    @Override
                    public Observable<PlayItem> call(DownloadItem item) {
                        int type = item.getType();
                        String sourceId = item.getSourceId();
                        // Type 1000 items resolve directly through findSpeech and fromSpeech. The
                        // other handled types wrap this single downloaded lesson in a one-lesson
                        // info object built from the stored album or lecture record plus the
                        // item's own fields.
                        if (1000 == type) {
                            return PlayItemFactory.fromSpeech(SpeechDownloadManager.getInstance()
                                    .findSpeech(sourceId));
                        }
                        if (1001 == type) {
                            ColumnInfo info = new ColumnInfo();
                            DownloadedAlbum album = SpeechDownloadManager.getInstance()
                                    .findAlbum(sourceId);
                            info.setId(album.getId());
                            info.setImage(album.getImage());
                            info.setName(album.getName());
                            List<ColumnLesson> lessons = new ArrayList<>();
                            ColumnLesson lesson = new ColumnLesson();
                            lesson.setId(item.getLessonId());
                            lesson.setTitle(item.getTitle());
                            lesson.setDuration(item.getDuration());
                            // Both dates take the item's single stored date.
                            lesson.setDateUpdated(item.getDate());
                            lesson.setDateCreated(item.getDate());
                            ColumnAudio audio = new ColumnAudio();
                            audio.setId(item.getAudioId());
                            audio.setUrl(item.getAudioUrl());
                            lesson.setAudio(audio);
                            lessons.add(lesson);
                            return PlayItemFactory.fromColumn(info, lessons);
                        }
                        if (1003 == type) {
                            CourseInfo info = new CourseInfo();
                            DownloadedAlbum album = SpeechDownloadManager.getInstance()
                                    .findAlbum(sourceId);
                            info.setId(album.getId());
                            info.setImage(album.getImage());
                            info.setName(album.getName());
                            List<CourseLesson> lessons = new ArrayList<>();
                            CourseLesson lesson = new CourseLesson();
                            lesson.setId(item.getLessonId());
                            lesson.setTitle(item.getTitle());
                            lesson.setDuration(item.getDuration());
                            lesson.setDateUpdated(item.getDate());
                            lesson.setDateCreated(item.getDate());
                            CourseAudio audio = new CourseAudio();
                            audio.setId(item.getAudioId());
                            audio.setUrl(item.getAudioUrl());
                            lesson.setAudio(audio);
                            lessons.add(lesson);
                            // The course conversion yields a whole list, flattened into single items here.
                            return PlayItemFactory.fromCourse(info, lessons)
                                    .flatMap(new Func1<List<PlayItem>, Observable<PlayItem>>() {
                                        @Override
                                        public Observable<PlayItem> call(List<PlayItem> converted) {
                                            return Observable.from(converted);
                                        }
                                    });
                        }
                        // Type 1002 is looked up with findLecture instead of findAlbum, but it is
                        // otherwise filled the same way.
                        if (1002 == type) {
                            LectureInfo info = new LectureInfo();
                            DownloadedLecture lecture = SpeechDownloadManager.getInstance()
                                    .findLecture(sourceId);
                            info.setId(lecture.getId());
                            info.setImage(lecture.getImage());
                            info.setName(lecture.getName());
                            List<LectureLesson> lessons = new ArrayList<>();
                            LectureLesson lesson = new LectureLesson();
                            lesson.setId(item.getLessonId());
                            lesson.setTitle(item.getTitle());
                            lesson.setDuration(item.getDuration());
                            LectureAudio audio = new LectureAudio();
                            audio.setId(item.getAudioId());
                            audio.setUrl(item.getAudioUrl());
                            lesson.setDateUpdated(item.getDate());
                            lesson.setDateCreated(item.getDate());
                            lesson.setAudio(audio);
                            lessons.add(lesson);
                            return PlayItemFactory.fromLecture(info, lessons);
                        }
                        // Unknown types emit a null placeholder so the stream keeps going, and the
                        // subscriber drops it. For a list with types 1000, 9 and 1002, the queue
                        // holds only what the 1000 and 1002 conversions emit.
                        return Observable.just((PlayItem) null);
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // doOnCompleted runs after every onNext has reached the subscriber, so
                        // playItems is complete here; on an error it never runs and nothing plays.
                        // The start index matches the requested item's id against each PlayItem
                        // id, using sourceId for type 1000 and audioId otherwise, and stays 0 with
                        // no match or no item. Example: queue ids a, b, c and a type 1001 item
                        // whose audioId is c give index 2.
                        DownloadItem current = dataHelper.findItem(itemId);
                        int index = 0;
                        if (current != null) {
                            for (int i = 0; i < playItems.size(); i++) {
                                PlayItem playItem = playItems.get(i);
                                if ((1000 == current.getType() ? current.getSourceId() : current.getAudioId())
                                        .equals(playItem.getId())) {
                                    index = i;
                                    break;
                                }
                            }
                        }
                        PlayerController.getInstance().play(playItems, index);
                    }
                }).subscribe(new Action1<PlayItem>() {
                    @Override
                    public void call(PlayItem playItem) {
                        if (playItem != null) {
                            // Every queued item is flagged as downloaded before it enters the
                            // queue.
                            playItem.setDownloaded(true);
                            playItems.add(playItem);
                        }
                    }
                }, new DefaultErrorHandler());
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // The key names read here must match those written in onSaveState.
        if (savedInstanceState != null) {
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));
            Gson gson = new Gson();
            try {
                // A null string makes Gson return null. If parsing throws, the exception is
                // swallowed and the field keeps whatever it held before. Either way, finally falls
                // back to an empty helper when the field is still null.
                dataHelper = gson.fromJson(savedInstanceState.getString("data-helper"),
                        new TypeToken<DownloadedDataHelper>() {}.getType());
            } catch (Exception e) {
            } finally {
                if (dataHelper == null) {
                    dataHelper = new DownloadedDataHelper();
                }
            }
        } else {
            dataHelper = new DownloadedDataHelper();
        }
        // The helpers are rebuilt on every restore so they point at the dataHelper instance chosen
        // above.
        selectionHelper = new SelectionHelper(this, dataHelper);
        listHelper = new ListHelper(this, dataHelper);
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // The whole helper is stored as JSON so a recreated fragment can show the list without
        // reloading.
        outState.putString("data-helper", gson.toJson(dataHelper));
        // A null success state is saved as false, so the next onResume reloads.
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(isRequestSuccess()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the last load succeeded, the restored data is only redrawn; otherwise a reload is
        // started.
        if (BooleanUtils.valueOrFalse(isRequestSuccess())) {
            refreshUi();
        } else {
            // A zero-delay timer posts the reload to a later main-thread turn instead of running
            // it inside onResume, and errors from it are ignored.
            addDisposable(Flowable.timer(0L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            onRefreshStart();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    }));
        }
    }

    @Override
    protected void onRefreshStart() {
        // The completion and error callbacks record the success flag that onSaveState and onResume
        // read. doFinally stops the loading indicator on both success and failure.
        addDisposable(SpeechDownloadManager.getInstance()
                .loadDownloadedItems()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        setRequestSuccess(true);
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        setRequestSuccess(false);
                    }
                }).doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        stopLoading();
                    }
                }).subscribe(new Consumer<List<DownloadItem>>() {
                    @Override
                    public void accept(List<DownloadItem> list) throws Exception {
                        // Each emitted list replaces the helper's items, then the selection, list
                        // and rows are redrawn.
                        dataHelper.setItems(list);
                        refreshUi();
                    }
                }, new Consumer<Throwable>() {
                    // Errors are already recorded by doOnError. This empty consumer only keeps
                    // RxJava from treating the error as unhandled.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * Holds the RxJava 2 work, the zero-delay timer and the reloads, while the RxJava 1 bus
     * subscriptions go through addSubscription instead.
     */
    private CompositeDisposable disposables;

    private void addDisposable(Disposable disposable) {
        // A disposed CompositeDisposable disposes anything added later, so a fresh one is made
        // once the old one has been disposed.
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    private void disposeSubscriptions() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending reloads are cancelled only here, not in clearRootView, so a reload that finishes
        // after the view is cleared still reaches dataHelper.
        disposeSubscriptions();
    }

    private void refreshUi() {
        // The selection helper, then the list helper, then the adapter are refreshed, all from the
        // same dataHelper.
        selectionHelper.refresh();

        listHelper.refresh();

        refreshAdapter();
    }

    private void refreshAdapter() {
        // Player callbacks and reloads can arrive when no list view exists, hence the guard. The
        // cast holds because createAdapter always returns a DownloadedItemAdapter.
        if (recyclerView != null && adapter != null) {
            ((DownloadedItemAdapter) adapter).refresh();
        }
    }

    @Override
    protected String getNoDataText() {
        // Empty-state text shown when the loaded list has no items.
        return "还没有下载完成的音频";
    }

}
