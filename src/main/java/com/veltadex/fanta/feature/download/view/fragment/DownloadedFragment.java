package com.veltadex.fanta.feature.download.view.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.google.android.exoplayer2.ad;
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

import rx.b.b;
import rx.b.g;
import rx.d_2;

/**
 * Lists finished downloads. Every reload goes through onRefreshStart, and the loading flag makes
 * sure only one reload runs at a time.
 */
public final class DownloadedFragment extends FDSwipeRefreshListFragment {

    private AtomicBoolean loading;
    private DownloadUnitList dataHelper;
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
        // The adapter comes from isEnabled(), so subclasses can supply a different
        // DownloadedMixedAdapter there.
        return isEnabled();
    }

    public static DownloadedFragment setupShimmer() {
        return new DownloadedFragment();
    }

    protected DownloadedMixedAdapter isEnabled() {
        // The adapter gets this fragment's identity hash. The play, delete and restart events
        // handled in initData are accepted only when their id matches it, so two instances never
        // act on each other's events.
        return new DownloadedMixedAdapter(dataHelper, getIdentityHash());
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Pull-to-refresh is off. The list reloads only from code: on resume, on task events, and
        // after a delete or restart.
        swipeRefreshLayout.setEnabled(false);
        setRecyclerBackgroundResource(R.color.color_white);
        setLoadMode("refresh");
        // Any player change may alter the playing state shown in the list
        playerListener = new DefaultPlayerListener() {

            @Override
            public void a(ad timeline, Object manifest, int reason) {
                refreshAdapter();
            }

            @Override
            public void a(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.f trackSelections) {
                refreshAdapter();
            }

            @Override
            public void a(boolean playWhenReady, int playbackState) {
                refreshAdapter();
            }

            @Override
            public void b(int repeatMode) {
                refreshAdapter();
            }
        };
        // The listener must be removed in clearRootView. Otherwise the controller keeps calling
        // into a fragment whose view is gone.
        PlayerController.getInstance().addListener(playerListener);
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // This null check lets clearRootView run more than once without removing the listener
        // twice.
        if (playerListener != null) {
            PlayerController.getInstance().removeListener(playerListener);
            playerListener = null;
        }
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // The flag is created fresh on every restore, so a reload that was running when state was
        // saved cannot block new ones.
        loading = new AtomicBoolean(false);
        if (savedInstanceState != null) {
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));
            Gson gson = new Gson();
            String dataHelperJson = savedInstanceState.getString("data-helper");
            try {
                // Malformed or missing JSON only gets logged. The finally block then falls back to
                // an empty list, so dataHelper is never null after restore.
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
        // The whole list is saved as JSON, so a restored fragment can show its last data before
        // the next reload finishes.
        outState.putString("data-helper", gson.toJson(dataHelper));
        // A null from bindHomeClick() is saved as false. onResume reads that as "not loaded yet"
        // and reloads.
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(bindHomeClick()));
    }

    @Override
    protected void initData() {
        super.initData();
        // Snapshot events start a reload unless one is already running.
        addSubscription(bindLifecycle(RxBus.toObservable(TaskSnapshotEvent.class))
                .a(rx.f.a_2.c())
                .f(3000L, TimeUnit.MILLISECONDS)
                .b(new g<TaskSnapshotEvent, Boolean>() {
                    @Override
                    public Boolean a(TaskSnapshotEvent event) {
                        return !loading.get();
                    }
                })
                .a(rx.a.b.a_2.a())
                .a(new b<TaskSnapshotEvent>() {
                    @Override
                    public void call(TaskSnapshotEvent event) {
                        onRefreshStart();
                    }
                }, new IgnoreThrowableAction()));
        // Name and URL events are also dropped while the delete or restart progress dialog is
        // showing. That operation starts its own reload when it succeeds.
        addSubscription(bindLifecycle(RxBus.toObservable(TaskNameEvent.class))
                .a(rx.f.a_2.c())
                .b(new g<TaskNameEvent, Boolean>() {
                    @Override
                    public Boolean a(TaskNameEvent event) {
                        return !isProgressShowing();
                    }
                })
                .f(2000L, TimeUnit.MILLISECONDS)
                .b(new g<TaskNameEvent, Boolean>() {
                    @Override
                    public Boolean a(TaskNameEvent event) {
                        return !loading.get();
                    }
                })
                .a(rx.a.b.a_2.a())
                .a(new b<TaskNameEvent>() {
                    @Override
                    public void call(TaskNameEvent event) {
                        onRefreshStart();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(TaskUrlEvent.class))
                .a(rx.f.a_2.c())
                .b(new g<TaskUrlEvent, Boolean>() {
                    @Override
                    public Boolean a(TaskUrlEvent event) {
                        return !isProgressShowing();
                    }
                })
                .f(2000L, TimeUnit.MILLISECONDS)
                .b(new g<TaskUrlEvent, Boolean>() {
                    @Override
                    public Boolean a(TaskUrlEvent event) {
                        return !loading.get();
                    }
                })
                .a(rx.a.b.a_2.a())
                .a(new b<TaskUrlEvent>() {
                    @Override
                    public void call(TaskUrlEvent event) {
                        onRefreshStart();
                    }
                }, new IgnoreThrowableAction()));
        // Title events are filtered only by the loading flag, not by the progress dialog.
        addSubscription(bindLifecycle(RxBus.toObservable(TaskTitleEvent.class))
                .f(3000L, TimeUnit.MILLISECONDS)
                .b(new g<TaskTitleEvent, Boolean>() {
                    @Override
                    public Boolean a(TaskTitleEvent event) {
                        return !loading.get();
                    }
                })
                .a(rx.a.b.a_2.a())
                .a(new b<TaskTitleEvent>() {
                    @Override
                    public void call(TaskTitleEvent event) {
                        onRefreshStart();
                    }
                }, new IgnoreThrowableAction()));
        // Play, delete and restart requests arrive over the bus, and each one is matched to this
        // instance by identity hash.
        addSubscription(bindLifecycle(RxBus.toObservable(KeyValue.class))
                .a(rx.f.a_2.c())
                .b(new g<KeyValue, Boolean>() {
                    @Override
                    public Boolean a(KeyValue event) {
                        return getIdentityHash() == event.getId();
                    }
                })
                .a(new b<KeyValue>() {
                    @Override
                    public void call(KeyValue event) {
                        playDownloaded(event.getName());
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(TitledId.class))
                .a(rx.f.a_2.c())
                .b(new g<TitledId, Boolean>() {
                    @Override
                    public Boolean a(TitledId event) {
                        return getIdentityHash() == event.getId();
                    }
                })
                .a(new b<TitledId>() {
                    @Override
                    public void call(TitledId event) {
                        deleteDownloaded(event.getName());
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(IdNamePair.class))
                .a(rx.f.a_2.c())
                .b(new g<IdNamePair, Boolean>() {
                    @Override
                    public Boolean a(IdNamePair event) {
                        return getIdentityHash() == event.getId();
                    }
                })
                .a(new b<IdNamePair>() {
                    @Override
                    public void call(IdNamePair event) {
                        restartDownload(event.getName());
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A list that already loaded successfully is not reloaded on resume. Only a failed or
        // never-run load is retried here.
        if (BooleanUtils.valueOrFalse(bindHomeClick())) {
            return;
        }
        // 延迟刷新数据
        addSubscription(
                bindLifecycle(d_2
                        .b(0L, TimeUnit.MILLISECONDS))
                        .a(new b<Long>() {
                            @Override
                            public void call(Long aLong) {
                                onRefreshStart();
                            }
                        }, new IgnoreThrowableAction()));
    }

    @Override
    protected void onRefreshStart() {
        // Repeated triggers while a reload is running are ignored instead of queued.
        if (loading.get()) {
            return;
        }
        loading.set(true);
        // The three loads are combined, so the list changes only once all three results are in.
        addSubscription(
                bindLifecycle(d_2.a(
                        DownloadObservables.loadRecentDownloads(),
                        DownloadObservables.loadTotalSize(),
                        DownloadObservables.loadUnitDownloads(),
                        new rx.b.i<List<ModuleDownloadInfo>, Long, List<UnitDownloadInfo>, Triple<List<ModuleDownloadInfo>, Long, List<UnitDownloadInfo>>>() {
                            @Override
                            public Triple<List<ModuleDownloadInfo>, Long, List<UnitDownloadInfo>> a(final List<ModuleDownloadInfo> downloadInfoList,
                                                                                                    final Long totalSize,
                                                                                                    final List<UnitDownloadInfo> unitDownloadInfoList) {
                                return new Triple<>(downloadInfoList, totalSize, unitDownloadInfoList);
                            }
                        }))
                        .a(rx.f.a_2.c())
                        .b(new b<Triple<List<ModuleDownloadInfo>, Long, List<UnitDownloadInfo>>>() {
                            @Override
                            public void call(Triple<List<ModuleDownloadInfo>, Long, List<UnitDownloadInfo>> triple) {
                                // Feeds and total size are written before the units. All of
                                // dataHelper is updated before refreshAdapter runs in the
                                // subscriber.
                                dataHelper.updateFeeds(triple.getSecond(), triple.getFirst());
                                dataHelper.setUnits(triple.getThird());
                            }
                        })
                        .a(rx.a.b.a_2.a())
                        .a(new rx.b.a_2() {
                            @Override
                            public void a() {
                                // 请求成功
                                setRequestSuccess(true);
                            }
                        })
                        .a(new b<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // 请求失败
                                setRequestSuccess(false);
                            }
                        })
                        .e(new rx.b.a_2() {
                            @Override
                            public void a() {
                                // Clearing the flag here is required. If it stays set, every later
                                // reload is skipped.
                                loading.set(false);
                                stopLoading();
                            }
                        })
                        .a(new b<Triple<List<ModuleDownloadInfo>, Long, List<UnitDownloadInfo>>>() {
                            @Override
                            public void call(Triple<List<ModuleDownloadInfo>, Long, List<UnitDownloadInfo>> triple) {
                                refreshAdapter();
                            }
                        }, new ToastHttpErrorHandler(this)));
    }

    private void refreshAdapter() {
        // Player callbacks can arrive before the view exists or after it was cleared, so nothing
        // is refreshed then.
        if (recyclerView != null && adapter != null) {
            ((DownloadedMixedAdapter) adapter).refresh();
        }
    }

    public void deleteDownloaded(
            final String key) {
        // The count comes from the current list. With zero completed items for the key, no dialog
        // is shown and nothing is deleted.
        final int completeCount = dataHelper.getCompletedCountFor(key);
        if (completeCount > 0) {
            d_2.a(completeCount)
                    .a(rx.a.b.a_2.a())
                    .c(new g<Integer, d_2<Boolean>>() {
                        @Override
                        public d_2<Boolean> a(Integer integer) {
                            // The dialog is told how many completed items will be removed.
                            return DeleteDownloadedDialogFragment.newInstance(integer).bindTitleBarClicks();
                        }
                    })
                    .a(rx.f.a_2.c())
                    .b(new g<Boolean, Boolean>() {
                        @Override
                        public Boolean a(Boolean result) {
                            // Only a true result from the dialog goes on to the deletion. A false
                            // result ends the chain with no progress dialog.
                            return result;
                        }
                    })
                    .a(rx.a.b.a_2.a())
                    .d(new g<Boolean, String>() {
                        @Override
                        public String a(Boolean result) {
                            // The blocking progress dialog is shown before the delete, and
                            // hideProgress clears it whether the delete succeeds or fails.
                            onCancelClicked();
                            return key;
                        }
                    })
                    .c(200L, TimeUnit.MILLISECONDS)
                    .a(rx.f.a_2.c())
                    .c(new g<String, d_2<SaveResult>>() {
                        @Override
                        public d_2<SaveResult> a(String s) {
                            return DownloadManager.getProgressService().deleteTask(s);
                        }
                    })
                    .a(rx.a.b.a_2.a())
                    .a(new b<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Failures are shown as a short toast with the throwable's message.
                            // The list is reloaded only after a successful SaveResult.
                            showShortToast((CharSequence) throwable.getMessage());
                        }
                    })
                    .e(new rx.b.a_2() {
                        @Override
                        public void a() {
                            hideProgress();
                        }
                    })
                    .a(new b<SaveResult>() {
                        @Override
                        public void call(
                                SaveResult result) {
                            onRefreshStart();
                        }
                    }, new IgnoreThrowableAction());
        }
    }

    /**
     * Same flow as deletion, minus the confirmation: show progress, wait 200 ms, restart the task,
     * then hide progress and reload on success.
     */
    private void restartDownload(final String key) {
        d_2.a(key)
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .a(rx.a.b.a_2.a())
                .b(new b<String>() {
                    @Override
                    public void call(String s) {
                        onCancelClicked();
                    }
                })
                .c(200L, TimeUnit.MILLISECONDS)
                .a(rx.f.a_2.c())
                .c(new g<String, d_2<SaveResult>>() {
                    @Override
                    public d_2<SaveResult> a(String s) {
                        return DownloadManager.getProgressService().restartTask(s);
                    }
                })
                .a(rx.a.b.a_2.a())
                .a(new b<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast((CharSequence) throwable.getMessage());
                    }
                })
                .e(new rx.b.a_2() {
                    @Override
                    public void a() {
                        hideProgress();
                    }
                })
                .a(new b<SaveResult>() {
                    @Override
                    public void call(
                            SaveResult result) {
                        onRefreshStart();
                    }
                }, new IgnoreThrowableAction());
    }

    private ProgressDialog progressDialog;

    /**
     * One dialog is created lazily and reused. It cannot be cancelled, so the user cannot dismiss
     * it while a delete or restart is running.
     */
    private void onCancelClicked() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        // The restart path uses this same "deleting" message.
        progressDialog.setMessage("删除中...");
        progressDialog.show();
    }

    private void hideProgress() {
        // Safe to call when no dialog was ever created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Used by the task event filters to hold back reloads while a delete or restart is running.
     */
    private boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Builds a playlist from the downloaded feed stored under key and starts it at its first item.
     */
    private void playDownloaded(final String key) {
        d_2.a(key)
                .b(rx.f.a_2.c())
                .a(rx.f.a_2.c())
                .d(new g<String, ModuleDownloadInfo>() {
                    @Override
                    public ModuleDownloadInfo a(String s) {
                        return dataHelper.findFeed(s);
                    }
                })
                .b(new g<ModuleDownloadInfo, Boolean>() {
                    @Override
                    public Boolean a(ModuleDownloadInfo module) {
                        // An unknown key finds no feed, and playback quietly does not start.
                        return module != null;
                    }
                })
                .a(new g<ModuleDownloadInfo, d_2<MediaItem>>() {
                    @Override
                    public d_2<MediaItem> a(ModuleDownloadInfo module) {
                        return PlayableItemLoader.loadPlayable(module);
                    }
                })
                .a(rx.f.a_2.c())
                .b(new g<MediaItem, Boolean>() {
                    @Override
                    public Boolean a(MediaItem mediaItem) {
                        // Null items are dropped, so the playlist holds only loaded items.
                        return mediaItem != null;
                    }
                })
                .b(new b<MediaItem>() {
                    @Override
                    public void call(MediaItem mediaItem) {
                        // Each item is marked paused before it is handed to the player.
                        mediaItem.setPaused(true);
                    }
                })
                .k()
                .a(rx.a.b.a_2.a())
                .a(new b<List<MediaItem>>() {
                    @Override
                    public void call(List<MediaItem> mediaItems) {
                        // An empty result leaves the current player state untouched.
                        if (!ListUtils.isEmpty(mediaItems)) {
                            PlayerController.getInstance().playPlaylistFrom(mediaItems, 0);
                        }
                    }
                }, new IgnoreThrowableAction());
    }

}
