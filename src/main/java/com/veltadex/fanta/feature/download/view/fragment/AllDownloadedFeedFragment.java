/*
 * Lists every completed download on one page where entries can be selected, sorted, deleted and
 * played. A single FeedSelection holds the loaded feeds and the selectable, selected and reversed
 * state. The adapter, both bar helpers and the save and restore code all share it, and
 * refreshViews pushes its state to the bars and the adapter. Every reload goes through
 * onRefreshStart, which an AtomicBoolean limits to one at a time. Reloads are started by resuming
 * after a failed load, by debounced download-task events on the RxBus, and by deletes. initView
 * and createFeedAdapter use objects built in onRestoreState, so that callback has to run first.
 */
package com.veltadex.fanta.feature.download.view.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.download.rx.DownloadObservables;
import com.veltadex.fanta.feature.download.model.ModuleDownloadInfo;
import com.veltadex.fanta.feature.download.dispatch2.DownloadManager;
import com.veltadex.fanta.feature.download.event.TaskNameEvent;
import com.veltadex.fanta.feature.download.event.TaskSnapshotEvent;
import com.veltadex.fanta.feature.download.repository.model.SaveResult;
import com.veltadex.fanta.feature.download.view.adapter.DownloadedFeedAdapter;
import com.veltadex.fanta.feature.download.view.model.IdNamePair;
import com.veltadex.fanta.feature.download.view.model.KeyValue;
import com.veltadex.fanta.feature.download.view.model.SelectionChangedEvent;
import com.veltadex.fanta.feature.download.view.dialog.DeleteDownloadedDialogFragment;
import com.veltadex.fanta.feature.download.view.helper.BottomBarHelper;
import com.veltadex.fanta.feature.download.view.helper.FunctionBarHelper;
import com.veltadex.fanta.feature.download.view.selection.DownloadSelection;
import com.veltadex.fanta.feature.download.view.selection.FeedSelection;
import com.veltadex.fanta.feature.download.view.utils.PlayableItemLoader;
import com.veltadex.fanta.feature.download.view.utils.PlayableItemMapper;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.DefaultPlayerListener;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.functions.Func1;
import rx.Observable;

/**
 * Receives delete clicks from the bottom bar and clear, cancel, sort and select-all clicks from
 * the function bar; both helpers get this fragment as their listener in onRestoreState.
 */
public final class AllDownloadedFeedFragment extends FDSwipeRefreshListFragment implements BottomBarHelper.DeleteListener, FunctionBarHelper.FunctionBarListener {

    // Data

    private AtomicBoolean loading;

    // Views

    private ProgressDialog progressDialog;

    // View Helpers

    private FunctionBarHelper toolbarHelper;

    /**
     * Bottom bar helper that shows whether the list is selectable and the summary text taken from
     * dataHelper.
     */
    private BottomBarHelper listHelper;

    // Data Helpers

    private FeedSelection dataHelper;

    // Player

    private DefaultPlayerListener playbackListener;

    /**
     * Takes no arguments; all state is built in onRestoreState and initView.
     */
    public static AllDownloadedFeedFragment newInstance() {
        return new AllDownloadedFeedFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_feed_list;
    }

    @Override
    protected android.support.v7.widget.RecyclerView.Adapter createAdapter() {
        return createFeedAdapter();
    }

    /**
     * Text shown when the loaded list is empty.
     */
    @Override
    protected String getNoDataText() {
        return "还没有下载完成的音频";
    }

    /**
     * The adapter shares the selection object with this fragment. The identity hash passed here is
     * what incoming SelectionChangedEvent, KeyValue and IdNamePair events are compared against, so
     * only events tagged with it are acted on by this page.
     */
    protected DownloadedFeedAdapter createFeedAdapter() {
        return new DownloadedFeedAdapter(dataHelper, getIdentityHash());
    }

    // LifeCycle Callbacks

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Pull-to-refresh is turned off; loads happen only where code calls onRefreshStart.
        swipeRefreshLayout.setEnabled(false);
        setTitle("全部已下载");

        // Both helpers are created in onRestoreState, so binding here needs that callback to have
        // run already.
        toolbarHelper.bindViews();
        listHelper.bindViews();

        // Each player change only redraws the rows, for example to update which row shows as
        // playing; the downloaded data is not reloaded.
        playbackListener = new DefaultPlayerListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                notifyAdapter();
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                notifyAdapter();
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                notifyAdapter();
            }

            @Override
            public void onRepeatModeChanged(int reason) {
                notifyAdapter();
            }
        };
        // The controller is a process-wide instance, so this listener has to be removed in
        // clearRootView or it keeps calling into this fragment after its views are gone.
        PlayerController.getInstance().addListener(playbackListener);
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();

        toolbarHelper.unbindViews();
        listHelper.unbindViews();

        // The dialog belongs to the current activity, so it is dismissed and dropped; showProgress
        // builds a new one the next time it is needed.
        hideProgress();
        progressDialog = null;

        // The null check makes a second clear, or a clear without a prior initView, do nothing
        // here.
        if (playbackListener != null) {
            PlayerController.getInstance().removeListener(playbackListener);
            playbackListener = null;
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // Task snapshots arrive in bursts, and the debounce passes only the last event after 3 s
        // of quiet. For example, events at 0 s, 1 s and 2.5 s give one reload at about 5.5 s. The
        // loading check comes after the debounce, so an event that lands during a load is dropped
        // rather than retried later.
        addSubscription(
                bindLifecycle(
                        RxBus.toObservable(TaskSnapshotEvent.class)
                )
                        .observeOn(rx.schedulers.Schedulers.io())
                        .debounce(3000L, TimeUnit.MILLISECONDS)
                        .filter(new Func1<TaskSnapshotEvent, Boolean>() {
                            @Override
                            public Boolean call(TaskSnapshotEvent snapshotEvent) {
                                final boolean loading = AllDownloadedFeedFragment.this.loading.get();
                                return !loading;
                            }
                        })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                new rx.functions.Action1<TaskSnapshotEvent>() {
                                    @Override
                                    public void call(TaskSnapshotEvent snapshotEvent) {
                                        onRefreshStart();
                                    }
                                },
                                new IgnoreThrowableAction()
                        )
        );

        // Name events are dropped while the delete progress dialog is showing. The rest are
        // debounced for 2 s and dropped again if a load is running, and the survivors start a
        // reload on the main thread.
        addSubscription(
                bindLifecycle(
                        RxBus.toObservable(TaskNameEvent.class)
                )
                        .observeOn(rx.schedulers.Schedulers.io())
                        .filter(new Func1<TaskNameEvent, Boolean>() {
                            @Override
                            public Boolean call(TaskNameEvent nameChangedEvent) {
                                final boolean showing = isProgressShowing();
                                return !showing;
                            }
                        })
                        .debounce(2000L, TimeUnit.MILLISECONDS)
                        .filter(new Func1<TaskNameEvent, Boolean>() {
                            @Override
                            public Boolean call(TaskNameEvent nameChangedEvent) {
                                final boolean loading = AllDownloadedFeedFragment.this.loading.get();
                                return !loading;
                            }
                        })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                new rx.functions.Action1<TaskNameEvent>() {
                                    @Override
                                    public void call(TaskNameEvent nameChangedEvent) {
                                        onRefreshStart();
                                    }
                                },
                                new IgnoreThrowableAction()
                        )
        );

        // Only events whose page key equals this fragment's identity hash are applied. The change
        // is written to dataHelper on the io thread, and then the bars and rows are redrawn on the
        // main thread.
        addSubscription(
                bindLifecycle(
                        RxBus.toObservable(SelectionChangedEvent.class)
                )
                        .observeOn(rx.schedulers.Schedulers.io())
                        .filter(new Func1<SelectionChangedEvent, Boolean>() {
                            @Override
                            public Boolean call(SelectionChangedEvent event) {
                                return getIdentityHash() == event.getPageKey();
                            }
                        })
                        .doOnNext(new rx.functions.Action1<SelectionChangedEvent>() {
                            @Override
                            public void call(SelectionChangedEvent event) {
                                dataHelper.setSelected(event.getFeedId(), event.isSelected());
                            }
                        })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                new rx.functions.Action1<SelectionChangedEvent>() {
                                    @Override
                                    public void call(SelectionChangedEvent event) {
                                        refreshViews();
                                    }
                                },
                                new IgnoreThrowableAction()
                        )
        );

        // A KeyValue addressed to this page carries the feed id in its name and starts playing the
        // whole downloaded list from that feed.
        addSubscription(
                bindLifecycle(
                        RxBus.toObservable(KeyValue.class)
                )
                        .observeOn(rx.schedulers.Schedulers.io())
                        .filter(new Func1<KeyValue, Boolean>() {
                            @Override
                            public Boolean call(KeyValue event) {
                                return getIdentityHash() == event.getId();
                            }
                        })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                new rx.functions.Action1<KeyValue>() {
                                    @Override
                                    public void call(KeyValue event) {
                                        final String feedId = event.getName();
                                        playFeed(feedId);
                                    }
                                },
                                new IgnoreThrowableAction()
                        )
        );

        // An IdNamePair addressed to this page deletes one feed. There is no switch to the main
        // thread here because deleteItem moves there itself before showing the dialog.
        addSubscription(
                bindLifecycle(
                        RxBus.toObservable(IdNamePair.class)
                )
                        .observeOn(rx.schedulers.Schedulers.io())
                        .filter(new Func1<IdNamePair, Boolean>() {
                            @Override
                            public Boolean call(IdNamePair event) {
                                return getIdentityHash() == event.getId();
                            }
                        })
                        .subscribe(
                                new rx.functions.Action1<IdNamePair>() {
                                    @Override
                                    public void call(IdNamePair event) {
                                        final String feedId = event.getName();
                                        deleteItem(feedId);
                                    }
                                },
                                new IgnoreThrowableAction()
                        )
        );
    }

    @Override
    protected void onRestoreState(@Nullable Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        // Created here, so every restore starts with no load in progress.
        loading = new AtomicBoolean(false);
        setLoadMode("refresh");

        if (savedInstanceState != null) {
            // Restores whether the last load succeeded; onResume reads this to decide whether to
            // reload.
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));

            // onSaveState stores the selection under data-helper as Gson JSON, and it is rebuilt
            // here through a type token.
            final Gson gson = new Gson();
            final String json = savedInstanceState.getString("data-helper");
            try {
                final Type type = new TypeToken<FeedSelection>() {
                }.getType();
                dataHelper = gson.fromJson(json, type);
            } catch (Exception e) {
                DebugLog.debug(this, e.getMessage());
            } finally {
                // Gson returns null for a null string, and a parse failure leaves dataHelper
                // unset, so this fallback gives a fresh empty selection in both cases.
                if (dataHelper == null) {
                    dataHelper = new FeedSelection();
                }
            }
        } else {
            dataHelper = new FeedSelection();
        }

        // Built after dataHelper exists and before initView binds their views.
        toolbarHelper = new FunctionBarHelper(this, this);
        listHelper = new BottomBarHelper(this, this);
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);

        // The whole selection object, including the loaded feeds, is stored as JSON so it survives
        // the fragment being recreated.
        final Gson gson = new Gson();
        final String json = gson.toJson(dataHelper);
        outState.putString("data-helper", json);

        outState.putBoolean(
                "refresh-data-successfully-for-last-time",
                BooleanUtils.valueOrFalse(getRequestSuccess())
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume only while the last load has not succeeded. The zero-delay timer runs
        // onRefreshStart as a separate step after onResume returns, and is bound to the lifecycle.
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
            addSubscription(
                    bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                            .subscribe(
                                    new rx.functions.Action1<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            onRefreshStart();
                                        }
                                    },
                                    new IgnoreThrowableAction()
                            )
            );
        }
    }

    // Event Callbacks for any View

    @Override
    public void onClearClicked() {
        // Clear turns on selection mode by making the list selectable; onCancelClicked turns it
        // off again.
        dataHelper.setSelectable(true);
        refreshViews();
    }

    @Override
    public void onCancelClicked() {
        dataHelper.setSelectable(false);
        refreshViews();
    }

    @Override
    public void onSortClicked() {
        // Flips only the display order; no reload is made.
        dataHelper.toggleReversed();
        refreshViews();
    }

    @Override
    public void onDeleteClicked() {
        // With nothing selected, a toast asks for a selection and no confirmation dialog opens.
        final int selectedCount = dataHelper.getSelectedCount();
        if (selectedCount <= 0) {
            showLongToast("请选择要删除的音频");
            return ;
        }
        // The steps are: confirmation dialog on the main thread, drop a refusal, show progress,
        // wait 200 ms, run findByKeys on the selected ids on the io thread, then return to the
        // main thread. doAfterTerminate sits after the filter, so even a declined dialog completes
        // the chain, which hides progress and reloads the list.
        addSubscription(Observable
                .just(Integer.valueOf(selectedCount))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(new Func1<Integer, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Integer integer) {
                        return DeleteDownloadedDialogFragment.newInstance(integer.intValue())
                                .confirm();
                    }
                })
                .observeOn(rx.schedulers.Schedulers.io())
                .filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean confirmed) {
                        // Only a true answer passes; a decline ends the stream with no items.
                        return confirmed;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean confirmed) {
                        showProgress();
                    }
                })
                .delay(200L, TimeUnit.MILLISECONDS)
                .observeOn(rx.schedulers.Schedulers.io())
                .flatMap(new Func1<Boolean, Observable<SaveResult>>() {
                    @Override
                    public Observable<SaveResult> call(Boolean confirmed) {
                        // The selected ids are read only after confirmation, on the io thread.
                        final Set feedIds = dataHelper.getSelectedIds();
                        return DownloadManager
                                .getProgressService()
                                .findByKeys(feedIds);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError(new rx.functions.Action1<Throwable>() {
                    // The error message is shown here and then swallowed by IgnoreThrowableAction;
                    // doAfterTerminate still hides progress and reloads.
                    @Override
                    public void call(Throwable throwable) {
                        showLongToast(throwable.getMessage());
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        hideProgress();
                        onRefreshStart();
                    }
                })
                .subscribe(
                        new rx.functions.Action1<SaveResult>() {
                            @Override
                            public void call(SaveResult saveResult) {
                                // Selection mode ends only after a successful result; after an
                                // error the current selection stays.
                                dataHelper.setSelectable(false);
                                refreshViews();
                            }
                        },
                        new IgnoreThrowableAction()
                ));
    }

    private void deleteItem(String feedId) {
        // Uses the same progress dialog, 200 ms wait and error toast as the multi-item delete, but
        // calls findByOwner for one feed id. Unlike onDeleteClicked, the list reloads only after a
        // result arrives, not after an error.
        addSubscription(Observable
                .just(feedId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<String>() {
                    @Override
                    public void call(String feedId) {
                        showProgress();
                    }
                })
                .delay(200L, TimeUnit.MILLISECONDS)
                .observeOn(rx.schedulers.Schedulers.io())
                .flatMap(new Func1<String, Observable<SaveResult>>() {
                    @Override
                    public Observable<SaveResult> call(String feedId) {
                        // The SaveResult contents are not read; its arrival alone triggers the
                        // reload.
                        return DownloadManager
                                .getProgressService()
                                .findByOwner(feedId);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showLongToast(throwable.getMessage());
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        hideProgress();
                    }
                })
                .subscribe(
                        new rx.functions.Action1<SaveResult>() {
                            @Override
                            public void call(SaveResult saveResult) {
                                onRefreshStart();
                            }
                        },
                        new IgnoreThrowableAction()
                ));
    }

    private void showProgress() {
        // Built lazily for the current activity and reused. It cannot be cancelled, so it stays up
        // until hideProgress runs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage("删除中...");
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null
                && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private boolean isProgressShowing() {
        // Read by the TaskNameEvent filter so name events are ignored while a delete is running.
        return progressDialog != null
                && progressDialog.isShowing();
    }

    /**
     * The cast relies on FeedSelection being a DownloadSelection, which gives access to selectAll;
     * the bars and rows are redrawn afterwards.
     */
    @Override
    public void onSelectAllChanged(boolean selectAll) {
        ((DownloadSelection) dataHelper).selectAll(selectAll);
        refreshViews();
    }

    @Override
    protected void onRefreshStart() {
        // A call made while a load is running does nothing. The flag is cleared in
        // doAfterTerminate, so it resets after success and after error alike.
        if (!loading.get()) {
            loading.set(true);
            addSubscription(
                    bindLifecycle(
                            DownloadObservables.loadAllDownloads()
                    )
                            .observeOn(rx.schedulers.Schedulers.io())
                            .doOnNext(new rx.functions.Action1<List<ModuleDownloadInfo>>() {
                                @Override
                                public void call(List<ModuleDownloadInfo> feeds) {
                                    // The new feeds replace dataHelper's list on the io thread
                                    // before the views are redrawn on the main thread.
                                    dataHelper.setFeeds(feeds);
                                }
                            })
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .doOnCompleted(new rx.functions.Action0() {
                                @Override
                                public void call() {
                                    // Success is recorded on completion and failure on error;
                                    // onResume and onSaveState read this value.
                                    setRequestSuccess(true);
                                }
                            })
                            .doOnError(new rx.functions.Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    setRequestSuccess(false);
                                }
                            })
                            .doAfterTerminate(new rx.functions.Action0() {
                                @Override
                                public void call() {
                                    loading.set(false);
                                    stopLoading();
                                }
                            })
                            .subscribe(
                                    new rx.functions.Action1<List<ModuleDownloadInfo>>() {
                                        @Override
                                        public void call(List<ModuleDownloadInfo> items) {
                                            refreshViews();
                                        }
                                    },
                                    new ToastHttpErrorHandler(this)
                            )
            );
        }
    }

    private void refreshViews() {
        // Reads the counts and flags once and hands them to the function bar, then the bottom bar,
        // and then redraws the rows.
        final int totalCount = dataHelper.getTotalCount();
        final boolean selectable = dataHelper.isSelectable();
        final boolean checkAll = dataHelper.isAllSelected();
        final boolean reversed = dataHelper.isReversed();
        toolbarHelper.updateFuncBar(totalCount, selectable, checkAll, reversed);
        listHelper.updateBar(dataHelper.isSelectable(), dataHelper.getSummaryText());
        notifyAdapter();
    }

    private void notifyAdapter() {
        // Player callbacks can arrive before the list exists or after it is cleared; the check
        // keeps refresh from being called on a missing adapter.
        if (recyclerView == null || adapter == null) {
            return ;
        }
        DownloadedFeedAdapter adapter = (DownloadedFeedAdapter) this.adapter;
        adapter.refresh();
    }

    // Play

    private void playFeed(String feedId) {
        // Both sources emit exactly once, because toList and just each give one item, so zip
        // yields a single pair of playlist and clicked-feed key.
        Observable
                .zip(
                        loadPlayableList(),
                        findAudioPair(feedId),
                        new rx.functions.Func2<List<MediaItem>, Pair<String, String>, Pair<List<MediaItem>, Pair<String, String>>>() {
                            @Override
                            public Pair<List<MediaItem>, Pair<String, String>> call(List<MediaItem> playableList, Pair<String, String> audioPair) {
                                return new Pair<>(playableList, audioPair);
                            }
                        }
                )
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        new rx.functions.Action1<Pair<List<MediaItem>, Pair<String, String>>>() {
                            @Override
                            public void call(Pair<List<MediaItem>, Pair<String, String>> pair) {
                                final List<MediaItem> playableList = pair.getFirst();
                                final Pair<String, String> audioPair = pair.getSecond();
                                // An empty playlist plays nothing. If the feed was not found,
                                // audioPair is null and playback starts at index 0; otherwise
                                // findIndexByKey locates the item by the two parts of its key.
                                if (!ListUtils.isEmpty(playableList)) {
                                    final int index = audioPair != null ? PlayableItemMapper.findIndexByKey(playableList, audioPair.getFirst(), audioPair.getSecond()) : 0;
                                    PlayerController.getInstance().playPlaylistFrom(playableList, index);
                                }
                            }
                        },
                        new IgnoreThrowableAction()
                );
    }

    private Observable<List<MediaItem>> loadPlayableList() {
        // concatMap loads one feed after another, so the playlist keeps dataHelper's feed order.
        return Observable
                .from(dataHelper.getFeeds())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .concatMap(new Func1<ModuleDownloadInfo, Observable<MediaItem>>() {
                    @Override
                    public Observable<MediaItem> call(ModuleDownloadInfo downloadInfo) {
                        return PlayableItemLoader.loadPlayable(downloadInfo);
                    }
                })
                .observeOn(rx.schedulers.Schedulers.io())
                .filter(new Func1<MediaItem, Boolean>() {
                    @Override
                    public Boolean call(MediaItem mediaItem) {
                        // Null items are removed so that setPaused below is never called on null.
                        return mediaItem != null;
                    }
                })
                .doOnNext(new rx.functions.Action1<MediaItem>() {
                    @Override
                    public void call(MediaItem mediaItem) {
                        // Every item reaches the controller marked as paused.
                        mediaItem.setPaused(true);
                    }
                })
                .toList();
    }

    private Observable<Pair<String, String>> findAudioPair(String feedId) {
        return Observable
                .just(feedId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, Pair<String, String>>() {
                    @Override
                    public Pair<String, String> call(String feedId) {
                        // Looks the id up in the loaded feeds. An unknown id yields null, which
                        // playFeed treats as starting from index 0.
                        final ModuleDownloadInfo downloadInfo = dataHelper.findFeed(feedId);
                        return downloadInfo != null ? PlayableItemLoader.toMediaKey(downloadInfo) : null;
                    }
                });
    }

}
