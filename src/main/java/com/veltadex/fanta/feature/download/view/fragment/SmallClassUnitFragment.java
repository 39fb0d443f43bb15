/*
 * Shows one unit's downloaded items in a list, keyed by a feed id that newInstance stores in the
 * fragment arguments. All list, selection and sort state lives in one SmallClassFeed, which is
 * saved as JSON and restored across state loss, and createUnitAdapter hands that same object to
 * the adapter. Data arrives from onRefreshStart and from RxBus events; each pipeline changes the
 * feed on an io thread and then redraws on the main thread through refreshViews. The two bar
 * helpers call back into this fragment to toggle selection mode, sort order, select-all and
 * delete. A player listener redraws the list whenever playback changes.
 */
package com.veltadex.fanta.feature.download.view.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.model.Article;
import com.veltadex.api.model.Course2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.download.rx.DownloadObservables;
import com.veltadex.fanta.feature.download.model.SmallClass;
import com.veltadex.fanta.feature.download.dispatch2.DownloadManager;
import com.veltadex.fanta.feature.download.event.EntryEvent;
import com.veltadex.fanta.feature.download.event.TaskNameEvent;
import com.veltadex.fanta.feature.download.repository.model.SaveResult;
import com.veltadex.fanta.feature.download.view.adapter.DownloadUnitAdapter;
import com.veltadex.fanta.feature.download.view.selection.DownloadSelection;
import com.veltadex.fanta.feature.download.view.selection.SmallClassFeed;
import com.veltadex.fanta.feature.download.view.model.IdNamePair;
import com.veltadex.fanta.feature.download.view.event.ItemSelectEvent;
import com.veltadex.fanta.feature.download.view.model.MutableName;
import com.veltadex.fanta.feature.download.view.dialog.DeleteDownloadedDialogFragment;
import com.veltadex.fanta.feature.download.view.helper.BottomBarHelper;
import com.veltadex.fanta.feature.download.view.helper.FunctionBarHelper;
import com.veltadex.fanta.feature.download.view.utils.PlayableItemMapper;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.DefaultPlayerListener;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassHomeFragment;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;
import rx.Observable;

/**
 * The fragment is both host and listener for its two bar helpers, so their button callbacks arrive
 * in the overridden listener methods below.
 */
public final class SmallClassUnitFragment extends FDSwipeRefreshListFragment implements BottomBarHelper.DeleteListener, FunctionBarHelper.FunctionBarListener {

    /**
     * Shared with the adapter and changed from io-thread event handlers, while refreshViews reads
     * it on the main thread. It must be non-null before createUnitAdapter runs.
     */
    private SmallClassFeed dataHelper;

    /**
     * Receives the count, selection, select-all and reversed flags in refreshViews, and reports
     * clicks through the FunctionBarListener methods.
     */
    private FunctionBarHelper stateHelper;

    /**
     * Receives the selection flag and summary text in refreshViews, and reports delete clicks
     * through onDeleteClicked.
     */
    private BottomBarHelper actionHelper;

    /**
     * Registered with the PlayerController singleton in initView and removed in clearRootView.
     */
    private DefaultPlayerListener playerListener;

    /**
     * Created lazily and reused. Whether it is showing also serves as a busy flag for the
     * TaskNameEvent filter.
     */
    private ProgressDialog progressDialog;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Returns the typed adapter, because notifyAdapter casts the base adapter field back to
        // DownloadUnitAdapter.
        return createUnitAdapter();
    }

    /**
     * The key written here is the one setFeedIdFromArguments reads back. A null feedId is stored
     * as given.
     */
    public static SmallClassUnitFragment newInstance(String feedId) {
        Bundle bundle = new Bundle();
        bundle.putString("param_unit_feed_id", feedId);
        SmallClassUnitFragment fragment = new SmallClassUnitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected DownloadUnitAdapter createUnitAdapter() {
        // The adapter keeps the feed reference passed here, so replacing dataHelper later does not
        // reach it. The identity hash is what the RxBus filters in initData compare against event
        // ids.
        return new DownloadUnitAdapter(dataHelper, getIdentityHash());
    }

    @Override
    protected void onRestoreState(Bundle savedState) {
        // Two paths follow: with saved state, the success flag and feed are restored; without it,
        // a fresh feed is built from the arguments. Both paths then create new helpers.
        super.onRestoreState(savedState);
        if (savedState != null) {
            // Bundle.getBoolean returns false for a missing key, and onResume then triggers a
            // reload.
            boolean isRequestSuccess = savedState.getBoolean("refresh-data-successfully-for-last-time");
            setRequestSuccess(isRequestSuccess);
            Gson gson = new Gson();
            try {
                String json = savedState.getString("data-helper");
                Type type = new TypeToken<SmallClassFeed>() {
                }.getType();
                // A parse failure is only logged here. The finally block decides whether a
                // fallback feed is needed.
                dataHelper = (SmallClassFeed) GsonInstrumentation.fromJson(gson, json, type);
            } catch (Exception e) {
                DebugLog.debug(this, e.getMessage());
            } finally {
                // This covers both a thrown exception and a null parse result. The fallback cannot
                // recover the saved id, so it takes it again from the arguments.
                if (dataHelper == null) {
                    dataHelper = new SmallClassFeed();
                    setFeedIdFromArguments(dataHelper);
                }
            }
        } else {
            setLoadMode("refresh");
            dataHelper = new SmallClassFeed();
            setFeedIdFromArguments(dataHelper);
        }
        // Rebuilt on every restore, so helpers from a previous view never outlive it.
        stateHelper = new FunctionBarHelper(this, this);
        actionHelper = new BottomBarHelper(this, this);
    }

    /**
     * Without arguments the feed id is left unchanged, which is null for a new feed, and
     * onRefreshStart passes it to loadModuleBundle as is.
     */
    private void setFeedIdFromArguments(SmallClassFeed dataHelper) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            dataHelper.setUnitFeedId(arguments.getString("param_unit_feed_id"));
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // The whole feed is written under the key that onRestoreState parses.
        outState.putString("data-helper", GsonInstrumentation.toJson(gson, dataHelper));
        // valueOrFalse turns an unset (null) flag into false, so a restore after no completed
        // request still reloads.
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(getRequestSuccess()));
    }

    @Override
    protected void initView(@Nullable Bundle viewState) {
        super.initView(viewState);
        // Pull-to-refresh is off. Reloads start only from code: onResume, after deletes, and on
        // single-item results.
        swipeRefreshLayout.setEnabled(false);
        // Bound here and unbound in clearRootView, so each binding has a matching unbind.
        stateHelper.bindViews();
        actionHelper.bindViews();
        // Each of the four overridden callbacks only calls notifyAdapter, which does nothing once
        // the list or adapter is gone.
        playerListener = new DefaultPlayerListener() {

            @Override
            public void onRepeatModeChanged(int audioSessionId) {
                notifyAdapter();
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
                notifyAdapter();
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                notifyAdapter();
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                notifyAdapter();
            }
        };
        // Paired with removeListener in clearRootView. Without that removal the singleton would
        // keep this fragment reachable.
        PlayerController.getInstance().addListener(playerListener);
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        stateHelper.unbindViews();
        actionHelper.unbindViews();
        // Clearing the field after removal makes a second clearRootView call do nothing.
        if (playerListener != null) {
            PlayerController.getInstance().removeListener(playerListener);
            playerListener = null;
        }
    }

    @Override
    protected void initData() {
        // Five bus subscriptions, each bound to the lifecycle and added to the fragment's
        // subscriptions. Handlers change dataHelper on io and hop to the main thread for UI work.
        // Errors go to IgnoreThrowableAction.
        super.initData();

        // EntryEvent is not filtered by identity hash, so any posted entry replaces this
        // fragment's unit, and the loading indicator is stopped.
        addSubscription(
                bindLifecycle(RxBus.toObservable(EntryEvent.class))
                        .observeOn(rx.schedulers.Schedulers.io())
                        .doOnNext(new rx.functions.Action1<EntryEvent>() {
                            @Override
                            public void call(EntryEvent event) {
                                dataHelper.setSmallClassUnit(event.getEntry());
                            }
                        })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<EntryEvent>() {
                            @Override
                            public void call(EntryEvent event) {
                                refreshViews();
                                stopLoading();
                            }
                        }, new IgnoreThrowableAction()));

        // While the delete dialog is showing, && skips removeUnit entirely, so the unit stays in
        // the feed until the reload that the delete chain starts. Otherwise the views redraw only
        // when removeUnit returns true.
        addSubscription(
                bindLifecycle(RxBus.toObservable(TaskNameEvent.class))
                        .observeOn(rx.schedulers.Schedulers.io())
                        .filter(new Func1<TaskNameEvent, Boolean>() {
                            @Override
                            public Boolean call(TaskNameEvent event) {
                                return !isProgressShowing() && dataHelper.removeUnit(event.getName());
                            }
                        })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<TaskNameEvent>() {
                            @Override
                            public void call(TaskNameEvent event) {
                                refreshViews();
                                stopLoading();
                            }
                        }, new IgnoreThrowableAction()));

        // Only events whose id equals this fragment's identity hash pass, so selections from
        // another instance's adapter are ignored. The feed's selection is updated before the
        // redraw.
        addSubscription(
                bindLifecycle(RxBus.toObservable(ItemSelectEvent.class))
                        .observeOn(rx.schedulers.Schedulers.io())
                        .filter(new Func1<ItemSelectEvent, Boolean>() {
                            @Override
                            public Boolean call(ItemSelectEvent event) {
                                int identityHash = getIdentityHash();
                                return identityHash == event.getId();
                            }
                        })
                        .doOnNext(new rx.functions.Action1<ItemSelectEvent>() {
                            @Override
                            public void call(ItemSelectEvent event) {
                                dataHelper.setSelected(event.getItemId(), event.isSelected());
                            }
                        })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<ItemSelectEvent>() {
                            @Override
                            public void call(ItemSelectEvent event) {
                                refreshViews();
                            }
                        }, new IgnoreThrowableAction()));

        // The label of a matching event is passed to playAll as the id of the item to start from.
        addSubscription(
                bindLifecycle(RxBus.toObservable(MutableName.class))
                        .observeOn(rx.schedulers.Schedulers.io())
                        .filter(new Func1<MutableName, Boolean>() {
                            @Override
                            public Boolean call(MutableName event) {
                                int identityHash = getIdentityHash();
                                return identityHash == event.getId();
                            }
                        })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<MutableName>() {
                            @Override
                            public void call(MutableName event) {
                                playAll(event.getLabel());
                            }
                        }, new IgnoreThrowableAction()));

        // There is no hop to the main thread here. deleteItem builds its own chain, which moves to
        // the main thread before showing the dialog.
        addSubscription(
                bindLifecycle(RxBus.toObservable(IdNamePair.class))
                        .observeOn(rx.schedulers.Schedulers.io())
                        .filter(new Func1<IdNamePair, Boolean>() {
                            @Override
                            public Boolean call(IdNamePair event) {
                                int identityHash = getIdentityHash();
                                return identityHash == event.getId();
                            }
                        })
                        .subscribe(new rx.functions.Action1<IdNamePair>() {
                            @Override
                            public void call(IdNamePair event) {
                                deleteItem(event.getName());
                            }
                        }, new IgnoreThrowableAction()));
    }

    @Override
    public void onClearClicked() {
        ((DownloadSelection) dataHelper).setSelectable(true);
        refreshViews();
    }

    @Override
    public void onCancelClicked() {
        ((DownloadSelection) dataHelper).setSelectable(false);
        refreshViews();
    }

    @Override
    public void onSortClicked() {
        // Flips the stored order; refreshViews then redraws the bar state and the list from the
        // feed.
        dataHelper.toggleReversed();
        refreshViews();
    }

    @Override
    public void onSelectAllChanged(boolean selectAll) {
        ((DownloadSelection) dataHelper).selectAll(selectAll);
        refreshViews();
    }

    @Override
    public void onDeleteClicked() {
        // The count is only used to build the dialog text and to decide whether to prompt at all.
        // The ids are read later, after confirmation.
        final int checkedCount = dataHelper.getSelectedCount();
        if (checkedCount > 0) {
            // bindLifecycle wraps the whole chain before subscribe, so ending the lifecycle
            // unsubscribes it and doOnUnsubscribe hides the dialog.
            addSubscription(bindLifecycle(Observable.just(Integer.valueOf(checkedCount))
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .flatMap(new Func1<Integer, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Integer integer) {
                            // For example, with 3 items selected the dialog is built with 3. Only
                            // a true answer passes the filter below.
                            return DeleteDownloadedDialogFragment.newInstance(integer.intValue()).confirm();
                        }
                    })
                    .observeOn(rx.schedulers.Schedulers.io())
                    .filter(new Func1<Boolean, Boolean>() {
                        @Override
                        public Boolean call(Boolean event) {
                            return event;
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext(new rx.functions.Action1<Boolean>() {
                        @Override
                        public void call(Boolean event) {
                            // Must run on the main thread because it creates and shows a dialog.
                            showProgress();
                        }
                    })
                    .delay(200L, TimeUnit.MILLISECONDS)
                    .observeOn(rx.schedulers.Schedulers.io())
                    .flatMap(new Func1<Boolean, Observable<SaveResult>>() {
                        @Override
                        public Observable<SaveResult> call(Boolean aBoolean) {
                            // Read on io at this moment, so selection changes made while the
                            // dialog was open are included.
                            Set ids = dataHelper.getSelectedIds();
                            return DownloadManager.getProgressService().findByKeys(ids);
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnError(new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            showShortToast(throwable.getMessage());
                        }
                    })
                    .doAfterTerminate(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            hideProgress();
                            onRefreshStart();
                        }
                    })
                    .doOnUnsubscribe(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            hideProgress();
                        }
                    }))
                    .subscribe(new rx.functions.Action1<SaveResult>() {
                        // Selection mode is turned off for each emitted result. The redraw comes
                        // from the reload started in doAfterTerminate.
                        @Override
                        public void call(SaveResult saveResult) {
                            ((DownloadSelection) dataHelper).setSelectable(false);
                        }
                    }, new IgnoreThrowableAction()));
        } else {
            // Nothing is selected, so a toast is shown instead of the dialog.
            showShortToast("请选择要删除的音频");
        }
    }

    /**
     * A single-item version of the delete chain without a confirmation dialog. Unlike
     * onDeleteClicked, the reload happens only when findByKey emits a result, not after
     * termination.
     */
    private void deleteItem(final String name) {
        addSubscription(Observable.just(name)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<String>() {
                    @Override
                    public void call(String id) {
                        showProgress();
                    }
                })
                .delay(200L, TimeUnit.MILLISECONDS)
                .observeOn(rx.schedulers.Schedulers.io())
                .flatMap(new Func1<String, Observable<SaveResult>>() {
                    @Override
                    public Observable<SaveResult> call(String unit) {
                        // Runs on io after the 200 ms delay, with the name taken from the matching
                        // IdNamePair event.
                        return DownloadManager.getProgressService().findByKey(unit);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast(throwable.getMessage());
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Only hides the dialog here. The reload is left to the subscriber.
                        hideProgress();
                    }
                })
                .doOnUnsubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        hideProgress();
                    }
                })
                .subscribe(new rx.functions.Action1<SaveResult>() {
                    @Override
                    public void call(SaveResult saveResult) {
                        onRefreshStart();
                    }
                }, new IgnoreThrowableAction()));
    }

    private void playAll(final String clickedId) {
        // If buildDownloadPairs yields an empty list, no pipeline is built and nothing plays.
        List<Pair<Course2, Article>> datalist = dataHelper.buildDownloadPairs();
        if (!ListUtils.isEmpty(datalist)) {
            Observable.from(datalist)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .concatMap(new Func1<Pair<Course2, Article>, Observable<MediaItem>>() {
                        @Override
                        public Observable<MediaItem> call(Pair<Course2, Article> pair) {
                            return PlayableItemMapper.toClassLessonItem(pair);
                        }
                    })
                    .observeOn(rx.schedulers.Schedulers.io())
                    .filter(new Func1<MediaItem, Boolean>() {
                        @Override
                        public Boolean call(MediaItem mediaItem) {
                            // Pairs that map to a null item are dropped, so the list can be
                            // shorter than datalist.
                            return mediaItem != null;
                        }
                    })
                    .doOnNext(new rx.functions.Action1<MediaItem>() {
                        @Override
                        public void call(MediaItem mediaItem) {
                            mediaItem.setPaused(true);
                        }
                    })
                    .toList()
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<List<MediaItem>>() {
                                   @Override
                                   public void call(List<MediaItem> mediaItems) {
                                       if (!ListUtils.isEmpty(mediaItems)) {
                                           // The start index comes from matching clickedId against
                                           // the filtered list.
                                           int index = PlayableItemMapper.findIndexById(mediaItems, clickedId);
                                           PlayerController.getInstance().playPlaylistFrom(mediaItems, index);
                                       }
                                   }
                               }, new IgnoreThrowableAction()
                    );
        }
    }

    private void showProgress() {
        if (progressDialog == null) {
            // setCancelable(false) stops the back key from dismissing the dialog while the work
            // runs.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        // Set on every call because the dialog is reused.
        progressDialog.setMessage("删除中...");
        progressDialog.show();
    }

    private void hideProgress() {
        // Does nothing when the dialog was never created or is already hidden, so repeated calls
        // from both terminate and unsubscribe are harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private boolean isProgressShowing() {
        // Read from the TaskNameEvent filter on an io thread to tell whether a delete is in
        // progress.
        return (progressDialog != null && progressDialog.isShowing());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null flag counts as failure, so a fragment that has never loaded starts a load here.
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
            // A zero-delay timer runs onRefreshStart after onResume returns, on the timer's
            // scheduler, and lifecycle binding drops it if the fragment goes away first.
            addSubscription(
                    bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                            .subscribe(new rx.functions.Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    onRefreshStart();
                                }
                            }, new IgnoreThrowableAction()));

        }
    }

    @Override
    protected void onRefreshStart() {
        // Loads the unit for the feed id. The success flag set here is what onResume and
        // onSaveState read.
        String unitId = dataHelper.getUnitFeedId();
        addSubscription(
                bindLifecycle(DownloadObservables.loadModuleBundle(unitId))
                        .observeOn(rx.schedulers.Schedulers.io())
                        .doOnNext(new rx.functions.Action1<SmallClass>() {
                            @Override
                            public void call(SmallClass smallClass) {
                                dataHelper.setSmallClassUnit(smallClass);
                            }
                        })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnCompleted(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                setRequestSuccess(true);
                            }
                        })
                        .doOnError(new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failure leaves the flag false, so the next onResume tries
                                // again.
                                setRequestSuccess(false);
                            }
                        })
                        .doAfterTerminate(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                // Stops the loading indicator whether the load succeeded or
                                // failed.
                                stopLoading();
                            }
                        })
                        .subscribe(new rx.functions.Action1<SmallClass>() {
                            @Override
                            public void call(SmallClass smallClass) {
                                // Redraws once per emitted unit. HTTP errors are handled by
                                // ToastHttpErrorHandler.
                                refreshViews();
                            }
                        }, new ToastHttpErrorHandler(this))
        );
    }

    /**
     * Pushes the feed state into the header, both bars and the list, and must run on the main
     * thread. Every caller reaches it after a hop to the main thread.
     */
    private void refreshViews() {
        updateHeader();
        stateHelper.updateFuncBar(dataHelper.getTotalCount(), dataHelper.isSelectable(), dataHelper.isAllSelected(), dataHelper.isReversed());
        actionHelper.updateBar(dataHelper.isSelectable(), dataHelper.getSummaryText());
        notifyAdapter();
    }

    private void updateHeader() {
        setTitle(dataHelper.getUnitName());
        String unitId = dataHelper.getUnitId();
        // The action is shown only for a non-empty unit id. Otherwise it is hidden and its
        // listener cleared.
        if (!TextUtils.isEmpty(unitId)) {
            setActionTextColor(ResourceUtils.getColor(R.color.color_999999));
            setActionTextSize(14.0F);
            setActionText("进入课程");
            setActionTextVisibility(View.VISIBLE);
            setActionTextClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    // The id is read again at click time rather than captured, so a later feed
                    // update is used.
                    String classId = dataHelper.getUnitId();
                    if (classId != null) {
                        ClassHomeFragment.newInstance(classId, false, null, null).show();
                    }
                }
            });
        } else {
            setActionTextVisibility(View.GONE);
            // Clears the listener so the hidden action keeps no reference to this fragment.
            setActionTextClickListener((GKOnClickListener) null);
        }
    }

    private void notifyAdapter() {
        // Player callbacks can arrive after the view is torn down, so this skips the redraw when
        // the list or adapter is gone.
        if (recyclerView != null && adapter != null) {
            ((DownloadUnitAdapter) adapter).refresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_feed_list;
    }

    @Override
    protected String getNoDataText() {
        // Text the base list shows when the feed has no items.
        return "还没有下载完成的音频";
    }
}
