/*
 * Shows the user's completed downloads in a list and keeps that list current. A load zips three
 * DownloadObservables sources into one Triple, writes it into the shared DownloadUnitList on an io
 * thread, and then refreshes the adapter on the main thread. Loads are started by debounced RxBus
 * task events, by onResume until a load has succeeded, and after a delete or restart. The adapter
 * sends events tagged with this fragment's identity hash, and these are routed to play, delete or
 * restart. loading and dataHelper are created in onRestoreState, so that must run before initData,
 * createAdapter or onRefreshStart use them.
 */
package com.veltadex.fanta.feature.download.view.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.Triple;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.download.rx.DownloadObservables;
import com.veltadex.fanta.feature.download.model.ModuleDownloadInfo;
import com.veltadex.fanta.feature.download.model.UnitDownloadInfo;
import com.veltadex.fanta.feature.download.dispatch2.DownloadManager;
import com.veltadex.fanta.feature.download.event.TaskNameEvent;
import com.veltadex.fanta.feature.download.event.TaskSnapshotEvent;
import com.veltadex.fanta.feature.download.event.TaskTitleEvent;
import com.veltadex.fanta.feature.download.event.TaskUrlEvent;
import com.veltadex.fanta.feature.download.repository.model.SaveResult;
import com.veltadex.fanta.feature.download.view.model.KeyValue;
import com.veltadex.fanta.feature.download.view.model.IdNamePair;
import com.veltadex.fanta.feature.download.view.model.TitledId;
import com.veltadex.fanta.feature.download.view.adapter.DownloadedMixedAdapter;
import com.veltadex.fanta.feature.download.view.selection.DownloadUnitList;
import com.veltadex.fanta.feature.download.view.dialog.DeleteDownloadedDialogFragment;
import com.veltadex.fanta.feature.download.view.utils.PlayableItemLoader;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.DefaultPlayerListener;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

public final class DownloadedFragment extends FDSwipeRefreshListFragment {

    /**
     * Guards against overlapping loads. onRefreshStart sets it to true and doAfterTerminate sets
     * it back to false. The bus filters read it on io and computation threads, which is why it is
     * atomic.
     */
    private AtomicBoolean loading;
    /**
     * One instance is shared by the adapter, which receives it in newAdapter. It is changed on an
     * io thread in onRefreshStart and saved as JSON in onSaveState.
     */
    private DownloadUnitList dataHelper;
    /**
     * The listener is kept in a field only so that clearRootView can remove the same instance from
     * the PlayerController singleton.
     */
    private DefaultPlayerListener playerListener;

    @Override
    protected String getNoDataText() {
        return "还没有下载完成的音频";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter comes from newAdapter(), so subclasses can supply a different
        // DownloadedMixedAdapter there.
        return newAdapter();
    }

    public static DownloadedFragment newInstance() {
        return new DownloadedFragment();
    }

    protected DownloadedMixedAdapter newAdapter() {
        // The identity hash passed here is what the KeyValue, TitledId and IdNamePair filters in
        // initData compare against, so only events from this fragment's adapter are handled.
        // dataHelper must already be non-null.
        return new DownloadedMixedAdapter(dataHelper, getIdentityHash());
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Pull-to-refresh is turned off, so reloads come only from bus events, onResume and
        // finished delete or restart actions.
        swipeRefreshLayout.setEnabled(false);
        setRecyclerBackgroundResource(R.color.color_white);
        setLoadMode("refresh");
        // Any player change may alter the playing state shown in the list
        playerListener = new DefaultPlayerListener() {

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                refreshAdapter();
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
                refreshAdapter();
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                refreshAdapter();
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                refreshAdapter();
            }
        };
        // The singleton holds this listener until clearRootView removes it. Without that removal,
        // player callbacks would keep reaching a fragment whose view is gone.
        PlayerController.getInstance().addListener(playerListener);
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // A delete still running is unsubscribed at destroy; its dialog goes with the view.
        hideProgress();
        progressDialog = null;
        // The null check lets clearRootView run safely when initView never registered a listener
        // or when it has already been removed.
        if (playerListener != null) {
            PlayerController.getInstance().removeListener(playerListener);
            playerListener = null;
        }
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // The flag is always recreated as false, so a load that was running before the state was
        // saved does not block new loads after a restore.
        loading = new AtomicBoolean(false);
        if (savedInstanceState != null) {
            // A restored true makes onResume skip its automatic load, and the list is shown from
            // the restored dataHelper instead.
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));
            Gson gson = new Gson();
            String dataHelperJson = savedInstanceState.getString("data-helper");
            try {
                // A missing "data-helper" key gives a null string, for which Gson returns null.
                // Malformed JSON throws, and the exception is only logged. In both cases the
                // finally block substitutes an empty DownloadUnitList, so dataHelper is never null
                // after restore.
                dataHelper = gson.fromJson(dataHelperJson, new TypeToken<DownloadUnitList>() {
                }.getType());
            } catch (Exception e) {
                DebugLog.debug(this, e.getMessage());
            } finally {
                if (dataHelper == null) {
                    dataHelper = new DownloadUnitList();
                }
            }
        } else {
            dataHelper = new DownloadUnitList();
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        outState.putString("data-helper", gson.toJson(dataHelper));
        // A null from getRequestSuccess() is saved as false. onResume reads that as "not loaded yet"
        // and reloads.
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(getRequestSuccess()));
    }

    @Override
    protected void initData() {
        super.initData();
        // Snapshot events are debounced by 3000 ms, so a burst at 0 s, 1 s and 2 s causes one
        // reload about 5 s in. The loading filter runs after the debounce: an event that arrives
        // while a load is running is dropped, not queued.
        addSubscription(bindLifecycle(RxBus.toObservable(TaskSnapshotEvent.class))
                .observeOn(rx.schedulers.Schedulers.io())
                .debounce(3000L, TimeUnit.MILLISECONDS)
                .filter(new Func1<TaskSnapshotEvent, Boolean>() {
                    @Override
                    public Boolean call(TaskSnapshotEvent event) {
                        return !loading.get();
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<TaskSnapshotEvent>() {
                    @Override
                    public void call(TaskSnapshotEvent event) {
                        onRefreshStart();
                    }
                }, new IgnoreThrowableAction()));
        // Name events are dropped before the debounce while the progress dialog is showing. A
        // delete or restart that is in progress starts its own reload when it succeeds.
        addSubscription(bindLifecycle(RxBus.toObservable(TaskNameEvent.class))
                .observeOn(rx.schedulers.Schedulers.io())
                .filter(new Func1<TaskNameEvent, Boolean>() {
                    @Override
                    public Boolean call(TaskNameEvent event) {
                        return !isProgressShowing();
                    }
                })
                .debounce(2000L, TimeUnit.MILLISECONDS)
                .filter(new Func1<TaskNameEvent, Boolean>() {
                    @Override
                    public Boolean call(TaskNameEvent event) {
                        return !loading.get();
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<TaskNameEvent>() {
                    @Override
                    public void call(TaskNameEvent event) {
                        onRefreshStart();
                    }
                }, new IgnoreThrowableAction()));
        // This follows the same pattern as name events: skipped while the dialog shows, debounced
        // by 2000 ms, and dropped if a load is running.
        addSubscription(bindLifecycle(RxBus.toObservable(TaskUrlEvent.class))
                .observeOn(rx.schedulers.Schedulers.io())
                .filter(new Func1<TaskUrlEvent, Boolean>() {
                    @Override
                    public Boolean call(TaskUrlEvent event) {
                        return !isProgressShowing();
                    }
                })
                .debounce(2000L, TimeUnit.MILLISECONDS)
                .filter(new Func1<TaskUrlEvent, Boolean>() {
                    @Override
                    public Boolean call(TaskUrlEvent event) {
                        return !loading.get();
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<TaskUrlEvent>() {
                    @Override
                    public void call(TaskUrlEvent event) {
                        onRefreshStart();
                    }
                }, new IgnoreThrowableAction()));
        // There is no hop to io here, so the debounce runs on RxJava's default computation
        // scheduler before the result moves to the main thread.
        addSubscription(bindLifecycle(RxBus.toObservable(TaskTitleEvent.class))
                .debounce(3000L, TimeUnit.MILLISECONDS)
                .filter(new Func1<TaskTitleEvent, Boolean>() {
                    @Override
                    public Boolean call(TaskTitleEvent event) {
                        return !loading.get();
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<TaskTitleEvent>() {
                    @Override
                    public void call(TaskTitleEvent event) {
                        onRefreshStart();
                    }
                }, new IgnoreThrowableAction()));
        // KeyValue events request playback. Only those whose id equals this fragment's identity
        // hash are handled, and the name is used as the feed key for playDownloaded.
        addSubscription(bindLifecycle(RxBus.toObservable(KeyValue.class))
                .observeOn(rx.schedulers.Schedulers.io())
                .filter(new Func1<KeyValue, Boolean>() {
                    @Override
                    public Boolean call(KeyValue event) {
                        return getIdentityHash() == event.getId();
                    }
                })
                .subscribe(new Action1<KeyValue>() {
                    @Override
                    public void call(KeyValue event) {
                        playDownloaded(event.getName());
                    }
                }, new IgnoreThrowableAction()));
        // TitledId events request deletion. deleteDownloaded is called on an io thread, and its
        // own pipeline moves to the main thread before it shows any dialog.
        addSubscription(bindLifecycle(RxBus.toObservable(TitledId.class))
                .observeOn(rx.schedulers.Schedulers.io())
                .filter(new Func1<TitledId, Boolean>() {
                    @Override
                    public Boolean call(TitledId event) {
                        return getIdentityHash() == event.getId();
                    }
                })
                .subscribe(new Action1<TitledId>() {
                    @Override
                    public void call(TitledId event) {
                        deleteDownloaded(event.getName());
                    }
                }, new IgnoreThrowableAction()));
        // IdNamePair events request a restart, using the same identity-hash filter as the other
        // adapter events.
        addSubscription(bindLifecycle(RxBus.toObservable(IdNamePair.class))
                .observeOn(rx.schedulers.Schedulers.io())
                .filter(new Func1<IdNamePair, Boolean>() {
                    @Override
                    public Boolean call(IdNamePair event) {
                        return getIdentityHash() == event.getId();
                    }
                })
                .subscribe(new Action1<IdNamePair>() {
                    @Override
                    public void call(IdNamePair event) {
                        restartDownload(event.getName());
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // valueOrFalse maps null to false, so the first resume, and any resume after a failed
        // load, starts a reload.
        if (BooleanUtils.valueOrFalse(getRequestSuccess())) {
            return;
        }
        // 延迟刷新数据
        addSubscription(
                bindLifecycle(Observable
                        .timer(0L, TimeUnit.MILLISECONDS))
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                onRefreshStart();
                            }
                        }, new IgnoreThrowableAction()));
    }

    @Override
    protected void onRefreshStart() {
        // A call made while a load is running returns at once, and the load already in flight
        // supplies the data.
        if (loading.get()) {
            return;
        }
        loading.set(true);
        // zip takes one item from each of the three sources, giving the modules, the total size
        // and the units. If any source fails, the whole load fails. If a source completes without
        // emitting, zip completes with no item: success is still recorded, but refreshAdapter is
        // not called.
        addSubscription(
                bindLifecycle(Observable.zip(
                        DownloadObservables.loadRecentDownloads(),
                        DownloadObservables.loadTotalSize(),
                        DownloadObservables.loadUnitDownloads(),
                        new rx.functions.Func3<List<ModuleDownloadInfo>, Long, List<UnitDownloadInfo>, Triple<List<ModuleDownloadInfo>, Long, List<UnitDownloadInfo>>>() {
                            @Override
                            public Triple<List<ModuleDownloadInfo>, Long, List<UnitDownloadInfo>> call(final List<ModuleDownloadInfo> downloadInfoList,
                                                                                                    final Long totalSize,
                                                                                                    final List<UnitDownloadInfo> unitDownloadInfoList) {
                                return new Triple<>(downloadInfoList, totalSize, unitDownloadInfoList);
                            }
                        }))
                        .observeOn(rx.schedulers.Schedulers.io())
                        .doOnNext(new Action1<Triple<List<ModuleDownloadInfo>, Long, List<UnitDownloadInfo>>>() {
                            @Override
                            public void call(Triple<List<ModuleDownloadInfo>, Long, List<UnitDownloadInfo>> triple) {
                                // The feeds receive the total size together with the module list,
                                // and the units are replaced. Both updates happen on io before the
                                // main-thread refresh reads them.
                                dataHelper.updateFeeds(triple.getSecond(), triple.getFirst());
                                dataHelper.setUnits(triple.getThird());
                            }
                        })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnCompleted(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                // 请求成功
                                setRequestSuccess(true);
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // 请求失败
                                setRequestSuccess(false);
                            }
                        })
                        .doAfterTerminate(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                // doAfterTerminate runs after both completion and error, so a
                                // failed load never leaves loading stuck at true. stopLoading also
                                // ends the list's loading state in both cases.
                                loading.set(false);
                                stopLoading();
                            }
                        })
                        .subscribe(new Action1<Triple<List<ModuleDownloadInfo>, Long, List<UnitDownloadInfo>>>() {
                            @Override
                            public void call(Triple<List<ModuleDownloadInfo>, Long, List<UnitDownloadInfo>> triple) {
                                // The adapter is redrawn only when the zipped Triple actually
                                // arrives. Errors are reported by ToastHttpErrorHandler instead.
                                refreshAdapter();
                            }
                        }, new ToastHttpErrorHandler(this)));
    }

    private void refreshAdapter() {
        // Player callbacks and finished loads can arrive while there is no view or adapter. The
        // cast relies on createAdapter always returning a DownloadedMixedAdapter.
        if (recyclerView != null && adapter != null) {
            ((DownloadedMixedAdapter) adapter).refresh();
        }
    }

    public void deleteDownloaded(
            final String key) {
        // A key with zero completed items does nothing: no dialog is shown and no service call is
        // made.
        final int completeCount = dataHelper.getCompletedCountFor(key);
        if (completeCount > 0) {
            addSubscription(Observable.just(completeCount)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .flatMap(new Func1<Integer, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Integer integer) {
                            // The dialog receives the completed count, and its confirm Observable
                            // emits the user's choice.
                            return DeleteDownloadedDialogFragment.newInstance(integer).confirm();
                        }
                    })
                    .observeOn(rx.schedulers.Schedulers.io())
                    .filter(new Func1<Boolean, Boolean>() {
                        @Override
                        public Boolean call(Boolean result) {
                            // A false answer is filtered out, so the chain completes empty.
                            // doAfterTerminate then calls hideProgress, which does nothing because
                            // no dialog was opened.
                            return result;
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .map(new Func1<Boolean, String>() {
                        @Override
                        public String call(Boolean result) {
                            // showProgress must run on the main thread, which is why the chain
                            // switches back to mainThread before this map.
                            showProgress();
                            return key;
                        }
                    })
                    .delay(200L, TimeUnit.MILLISECONDS)
                    .observeOn(rx.schedulers.Schedulers.io())
                    .flatMap(new Func1<String, Observable<SaveResult>>() {
                        @Override
                        public Observable<SaveResult> call(String s) {
                            // The key is passed to the progress service's findByKey. Each
                            // SaveResult it emits leads to onRefreshStart, and while one reload is
                            // running any further calls return early.
                            return DownloadManager.getProgressService().findByKey(s);
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // After the toast, the error still reaches IgnoreThrowableAction,
                            // which swallows it. doAfterTerminate then hides the dialog.
                            showShortToast((CharSequence) throwable.getMessage());
                        }
                    })
                    .doAfterTerminate(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            hideProgress();
                        }
                    })
                    .subscribe(new Action1<SaveResult>() {
                        @Override
                        public void call(
                                SaveResult result) {
                            onRefreshStart();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    /**
     * This uses the same pipeline as deleteDownloaded, with no confirmation dialog and no check of
     * the completed count. It shows the progress dialog, waits 200 ms, calls the progress service
     * on io, and reloads on each result.
     */
    private void restartDownload(final String key) {
        addSubscription(Observable.just(key)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        showProgress();
                    }
                })
                .delay(200L, TimeUnit.MILLISECONDS)
                .observeOn(rx.schedulers.Schedulers.io())
                .flatMap(new Func1<String, Observable<SaveResult>>() {
                    @Override
                    public Observable<SaveResult> call(String s) {
                        return DownloadManager.getProgressService().findByKey(s);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast((CharSequence) throwable.getMessage());
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        hideProgress();
                    }
                })
                .subscribe(new Action1<SaveResult>() {
                    @Override
                    public void call(
                            SaveResult result) {
                        onRefreshStart();
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * The dialog is created lazily and reused while the view exists, and clearRootView sets it to
     * null. The name and url event filters read it from io threads through isProgressShowing.
     */
    private ProgressDialog progressDialog;

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            // Because the dialog is not cancelable, the user cannot dismiss it. Only hideProgress,
            // called from doAfterTerminate or clearRootView, closes it.
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage("删除中...");
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * This returns false whenever the dialog has not been built yet or has already been dismissed.
     */
    private boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * The feed is looked up by key, and an unknown key is dropped. The feed is then expanded into
     * MediaItems through PlayableItemLoader, and concatMap keeps them in the order the loader
     * emits them. A null item is skipped.
     */
    private void playDownloaded(final String key) {
        Observable.just(key)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, ModuleDownloadInfo>() {
                    @Override
                    public ModuleDownloadInfo call(String s) {
                        return dataHelper.findFeed(s);
                    }
                })
                .filter(new Func1<ModuleDownloadInfo, Boolean>() {
                    @Override
                    public Boolean call(ModuleDownloadInfo module) {
                        return module != null;
                    }
                })
                .concatMap(new Func1<ModuleDownloadInfo, Observable<MediaItem>>() {
                    @Override
                    public Observable<MediaItem> call(ModuleDownloadInfo module) {
                        return PlayableItemLoader.loadPlayable(module);
                    }
                })
                .observeOn(rx.schedulers.Schedulers.io())
                .filter(new Func1<MediaItem, Boolean>() {
                    @Override
                    public Boolean call(MediaItem mediaItem) {
                        return mediaItem != null;
                    }
                })
                .doOnNext(new Action1<MediaItem>() {
                    @Override
                    public void call(MediaItem mediaItem) {
                        // Each item is flagged with setPaused(true) before the list is handed to
                        // the player.
                        mediaItem.setPaused(true);
                    }
                })
                .toList()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MediaItem>>() {
                    @Override
                    public void call(List<MediaItem> mediaItems) {
                        if (!ListUtils.isEmpty(mediaItems)) {
                            // Playback starts from the first item at index 0 of the collected
                            // list.
                            PlayerController.getInstance().playPlaylistFrom(mediaItems, 0);
                        }
                    }
                }, new IgnoreThrowableAction());
    }

}
