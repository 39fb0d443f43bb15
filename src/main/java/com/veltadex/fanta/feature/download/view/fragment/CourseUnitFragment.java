/*
 * Shows the downloaded units of one course feed as a list and lets the user select, sort, delete
 * and play them. All list state lives in one ColumnUnitSelection, which is either rebuilt from a
 * Gson JSON string in saved state or created fresh from the "param_unit_feed_id" argument.
 * onRestoreState has to run before createAdapter and initView, because they use that object and
 * the two bar helpers it creates. Data arrives through onRefreshStart's load and through RxBus
 * events. Each path changes the selection on an io thread, then calls refreshAll on the main
 * thread to redraw the header, both bars and the rows.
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
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.a.o.model.ColumnArticle;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnHomeFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.download.rx.DownloadObservables;
import com.veltadex.fanta.feature.download.model.CourseDownloadGroup;
import com.veltadex.fanta.feature.download.repository.model.SaveResult;
import com.veltadex.fanta.feature.download.event.TaskNameEvent;
import com.veltadex.fanta.feature.download.event.TaskStateEvent;
import com.veltadex.fanta.feature.download.dispatch2.DownloadManager;
import com.veltadex.fanta.feature.download.view.adapter.TrackDownloadAdapter;
import com.veltadex.fanta.feature.download.view.dialog.DeleteDownloadedDialogFragment;
import com.veltadex.fanta.feature.download.view.model.CheckableItem;
import com.veltadex.fanta.feature.download.view.model.EditableLabel;
import com.veltadex.fanta.feature.download.view.model.IdNamePair;
import com.veltadex.fanta.feature.download.view.helper.BottomBarHelper;
import com.veltadex.fanta.feature.download.view.helper.FunctionBarHelper;
import com.veltadex.fanta.feature.download.view.selection.ColumnUnitSelection;
import com.veltadex.fanta.feature.download.view.selection.DownloadSelection;
import com.veltadex.fanta.feature.download.view.utils.PlayableItemMapper;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.DefaultPlayerListener;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 展示一门课程的单元列表，并提供管理下载的功能。
 */
public final class CourseUnitFragment extends FDSwipeRefreshListFragment implements BottomBarHelper.DeleteListener,
        FunctionBarHelper.FunctionBarListener {
    /**
     * Holds the items, selection flags, sort order and column name and id. The adapter gets this
     * same reference when it is built, and RxBus handlers change it from io threads while the UI
     * reads it on the main thread.
     */
    private ColumnUnitSelection dataHelper;
    /**
     * Created lazily by showDeleteProgress and reused for later deletes. Whether it is showing
     * also decides whether TaskNameEvent removals are applied.
     */
    private ProgressDialog deleteDialog;
    /**
     * Created in onRestoreState, bound in initView and unbound in clearRootView.
     */
    private BottomBarHelper infoPresenter;
    private FunctionBarHelper actionPresenter;
    /**
     * Registered on the global PlayerController singleton in initView and removed in
     * clearRootView, so the singleton stops calling back into this fragment once its view is gone.
     */
    private DefaultPlayerListener playerListener;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The result is cast back to TrackDownloadAdapter in notifyAdapterChanged, so an override
        // must keep returning that type.
        return newAdapter();
    }

    /**
     * The feed id is stored under "param_unit_feed_id", which applyFeedIdArgument reads whenever a
     * fresh selection has to be built.
     */
    public static CourseUnitFragment newInstance(String unitFeedId) {
        Bundle args = new Bundle();
        args.putString("param_unit_feed_id", unitFeedId);
        CourseUnitFragment fragment = new CourseUnitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected TrackDownloadAdapter newAdapter() {
        // The adapter shares dataHelper and receives this fragment's identity hash. The
        // CheckableItem, EditableLabel and IdNamePair filters in initData compare against that
        // same hash, so only events carrying it reach this fragment.
        return new TrackDownloadAdapter(dataHelper, getIdentityHash());
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores whether the last load succeeded. If it is false, onResume starts a new
            // load.
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));
            Gson gson = new Gson();
            String gsonString = savedInstanceState.getString("data-helper");
            try {
                Type type = new TypeToken<ColumnUnitSelection>() {
                }.getType();
                dataHelper = gson.fromJson(gsonString, type);
            } catch (Exception e) {
                DebugLog.debug(this, e.getMessage());
            } finally {
                // This covers both a thrown exception and a null result, for example when no
                // "data-helper" string was saved and fromJson gets null.
                if (dataHelper == null) {
                    dataHelper = new ColumnUnitSelection();
                    applyFeedIdArgument(dataHelper);
                }
            }
        } else {
            // First creation: the fragment starts in "refresh" mode with an empty selection tied
            // to the argument's feed id.
            setLoadMode("refresh");
            dataHelper = new ColumnUnitSelection();
            applyFeedIdArgument(dataHelper);
        }
        // Both helpers receive this fragment as context and as listener for their click callbacks.
        // They are built after dataHelper exists, because those callbacks read it.
        actionPresenter = new FunctionBarHelper(this, this);
        infoPresenter = new BottomBarHelper(this, this);
    }

    private void applyFeedIdArgument(ColumnUnitSelection t) {
        Bundle args = this.getArguments();
        // Without arguments the selection keeps no unit feed id, and onRefreshStart then loads
        // with that unset value.
        if (args != null) {
            t.setUnitFeedId(args.getString("param_unit_feed_id"));
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // The whole selection is serialized, including checked items, selection mode and sort
        // order, so all of these survive recreation.
        outState.putString("data-helper", gson.toJson(dataHelper));
        // The possibly null result of isRequestSuccess is turned into a primitive boolean here,
        // which onRestoreState reads back.
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(isRequestSuccess()));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Pull-to-refresh is turned off. Reloads come only from onResume, finished deletes and the
        // data events.
        swipeRefreshLayout.setEnabled(false);
        actionPresenter.bindViews();
        infoPresenter.bindViews();
        // Every player callback just redraws the rows, so each row's playback display follows the
        // global player's timeline, tracks, state and repeat mode.
        playerListener = new DefaultPlayerListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                notifyAdapterChanged();
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                notifyAdapterChanged();
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                notifyAdapterChanged();
            }

            @Override
            public void onRepeatModeChanged(int value) {
                notifyAdapterChanged();
            }
        };
        PlayerController.getInstance().addListener(playerListener);
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // A delete still running is unsubscribed at destroy; its dialog goes with the view.
        dismissDeleteProgress();
        // Dropping the reference makes the next showDeleteProgress build a new dialog on the
        // current activity instead of reusing one tied to the old view.
        deleteDialog = null;
        actionPresenter.unbindViews();
        infoPresenter.unbindViews();
        if (playerListener != null) {
            PlayerController.getInstance().removeListener(playerListener);
            playerListener = null;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // A task state change is written into the selection on an io thread. Then the main thread
        // redraws everything and ends any loading indicator.
        Observable<TaskStateEvent> stateChanged = bindLifecycle(RxBus.toObservable(TaskStateEvent.class));
        addSubscription(stateChanged.observeOn(Schedulers.io()).doOnNext(new Action1<TaskStateEvent>() {
            @Override
            public void call(TaskStateEvent taskEvent) {
                dataHelper.setColumn(taskEvent.getState());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<TaskStateEvent>() {
            @Override
            public void call(TaskStateEvent taskEvent) {
                refreshAll();
                stopLoading();
            }
        }, new IgnoreThrowableAction()));

        // The && short-circuits, so removeItem is only called while no delete progress dialog is
        // showing. During a delete, single-item removals are skipped and the reload that follows
        // rebuilds the list. The rows are redrawn only when removeItem reports that an item was
        // actually removed.
        Observable<TaskNameEvent> nameChanged = bindLifecycle(RxBus.toObservable(TaskNameEvent.class));
        addSubscription(nameChanged.observeOn(Schedulers.io()).filter(new Func1<TaskNameEvent, Boolean>() {
            @Override
            public Boolean call(TaskNameEvent taskEvent) {
                return !isDeleteProgressShowing() && dataHelper.removeItem(taskEvent.getName());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<TaskNameEvent>() {
            @Override
            public void call(TaskNameEvent taskEvent) {
                refreshAll();
                stopLoading();
            }
        }, new IgnoreThrowableAction()));

        // Checkbox toggles from rows: the event's name and checked flag update the selection, then
        // the bars and rows are redrawn, so counts and "all selected" stay in sync.
        Observable<CheckableItem> itemChecked = bindLifecycle(RxBus.toObservable(CheckableItem.class));
        addSubscription(itemChecked.observeOn(Schedulers.io()).filter(new Func1<CheckableItem, Boolean>() {
            @Override
            public Boolean call(CheckableItem eventItem) {
                return getIdentityHash() == eventItem.getId();
            }
        }).doOnNext(new Action1<CheckableItem>() {
            @Override
            public void call(CheckableItem eventItem) {
                dataHelper.setSelected(eventItem.getName(), eventItem.isChecked());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CheckableItem>() {
            @Override
            public void call(CheckableItem eventItem) {
                refreshAll();
            }
        }, new IgnoreThrowableAction()));

        // An EditableLabel carrying this fragment's hash starts playback from the unit named by
        // its label. playDownloadedUnits is called here on an io thread and switches to the main
        // thread itself.
        Observable<EditableLabel> playAll = bindLifecycle(RxBus.toObservable(EditableLabel.class));
        addSubscription(playAll.observeOn(Schedulers.io()).filter(new Func1<EditableLabel, Boolean>() {
            @Override
            public Boolean call(EditableLabel label) {
                return getIdentityHash() == label.getId();
            }
        }).subscribe(new Action1<EditableLabel>() {
            @Override
            public void call(EditableLabel label) {
                playDownloadedUnits(label.getLabel());
            }
        }, new IgnoreThrowableAction()));

        // A per-item delete request: the pair's name is treated as the feed id passed to
        // deleteByFeedId.
        Observable<IdNamePair> onDelete = bindLifecycle(RxBus.toObservable(IdNamePair.class));
        addSubscription(onDelete.observeOn(Schedulers.io()).filter(new Func1<IdNamePair, Boolean>() {
            @Override
            public Boolean call(IdNamePair idNamePair) {
                return getIdentityHash() == idNamePair.getId();
            }
        }).subscribe(new Action1<IdNamePair>() {
            @Override
            public void call(IdNamePair idNamePair) {
                deleteByFeedId(idNamePair.getName());
            }
        }, new IgnoreThrowableAction()));
    }

    @Override
    public void onClearClicked() {
        ((DownloadSelection)dataHelper).setSelectable(true);
        refreshAll();
    }

    @Override
    public void onCancelClicked() {
        ((DownloadSelection) dataHelper).setSelectable(false);
        refreshAll();
    }

    @Override
    public void onSortClicked() {
        // Only the order flag changes. The adapter reads the order from the shared selection when
        // refreshAll redraws it.
        dataHelper.toggleReversed();
        refreshAll();
    }

    @Override
    public void onSelectAllChanged(boolean checked) {
        ((DownloadSelection)dataHelper).selectAll(checked);
        refreshAll();
    }

    @Override
    public void onDeleteClicked() {
        int selectedCount = dataHelper.getSelectedCount();
        // With nothing selected, only a toast is shown and no dialog opens.
        if (selectedCount > 0) {
            // The confirm dialog is created on the main thread, and declined answers are dropped
            // by the filter. The progress dialog is shown on the main thread, and the actual
            // delete starts 200 ms later on an io thread.
            addSubscription(Observable.just(selectedCount)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<Integer, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Integer integer) {
                            return DeleteDownloadedDialogFragment.newInstance(integer)
                                    .confirm();
                        }
                    })
                    .observeOn(Schedulers.io())
                    .filter(new Func1<Boolean, Boolean>() {
                        @Override
                        public Boolean call(Boolean confirmed) {
                            return confirmed;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<Boolean>() {
                        @Override
                        public void call(final Boolean confirmed) {
                            showDeleteProgress();
                        }
                    })
                    .delay(200, TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.io())
                    .flatMap(new Func1<Boolean, Observable<SaveResult>>() {
                        @Override
                        public Observable<SaveResult> call(Boolean confirmed) {
                            // The ids are read only after confirmation, so any selection change
                            // made while the dialog was open is included.
                            Set<String> keys = dataHelper.getSelectedIds();
                            return DownloadManager.getProgressService().deleteByKeys(keys);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            showShortToast(e.getMessage());
                        }
                    })
                    .doAfterTerminate(new Action0() {
                        @Override
                        public void call() {
                            dismissDeleteProgress();
                            onRefreshStart();
                        }
                    })
                    .subscribe(new Action1<SaveResult>() {
                        @Override
                        public void call(SaveResult saveResult) {
                            ((DownloadSelection) dataHelper).setSelectable(false);
                        }
                    }, new IgnoreThrowableAction()));
        } else {
            showShortToast("请选择要删除的音频");
        }
    }

    private void deleteByFeedId(String feedId) {
        // The feed id is looked up through the progress service on an io thread, 200 ms after the
        // progress dialog is shown on the main thread. Each SaveResult triggers a reload. An error
        // toasts its message and skips the reload, because the reload sits in onNext rather than
        // in doAfterTerminate.
        addSubscription(Observable.just(feedId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        showDeleteProgress();
                    }
                })
                .delay(200, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<SaveResult>>() {
                    @Override
                    public Observable<SaveResult> call(String feedId) {
                        return DownloadManager.getProgressService().findByKey(feedId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        showShortToast(e.getMessage());
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // The dialog is closed both on success and on error.
                        dismissDeleteProgress();
                    }
                })
                .subscribe(new Action1<SaveResult>() {
                    @Override
                    public void call(SaveResult saveResult) {
                        onRefreshStart();
                    }
                }, new IgnoreThrowableAction()));
    }

    private void playDownloadedUnits(final String initialId) {
        // Each pair links a course to a column article. An empty or missing list means nothing is
        // played.
        List<Pair<Course, ColumnArticle>> checkable = dataHelper.buildDownloadPairs();
        if (!ListUtils.isEmpty(checkable)) {
            // concatMap keeps the items in the same order as the pairs. Null items are dropped,
            // and each item is marked paused before the whole list goes to the player. The index
            // found for initialId picks where the playlist starts.
            Observable.from(checkable)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .concatMap(new Func1<Pair<Course, ColumnArticle>, Observable<MediaItem>>() {
                        @Override
                        public Observable<MediaItem> call(Pair<Course, ColumnArticle> pair) {
                            return PlayableItemMapper.toColumnLessonItem(pair);
                        }
                    })
                    .observeOn(Schedulers.io())
                    .filter(new Func1<MediaItem, Boolean>() {
                        @Override
                        public Boolean call(MediaItem mediaItem) {
                            return mediaItem != null;
                        }
                    })
                    .doOnNext(new Action1<MediaItem>() {
                        @Override
                        public void call(MediaItem mediaItem) {
                            mediaItem.setPaused(true);
                        }
                    })
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<MediaItem>>() {
                        @Override
                        public void call(List<MediaItem> items) {
                            if (!ListUtils.isEmpty(items)) {
                                int index = PlayableItemMapper.findIndexById(items, initialId);
                                PlayerController.getInstance().playPlaylistFrom(items, index);
                            }
                        }
                    }, new IgnoreThrowableAction());
        }
    }

    private void showDeleteProgress() {
        // setCancelable(false) stops the back key from closing the dialog in the middle of a
        // delete. The message is set again on every show, because the dialog instance is reused.
        if (deleteDialog == null) {
            deleteDialog = new ProgressDialog(getActivity());
            deleteDialog.setCancelable(false);
        }
        deleteDialog.setMessage("删除中...");
        deleteDialog.show();
    }

    private void dismissDeleteProgress() {
        // Safe to call when no dialog was ever created or it is already hidden. clearRootView and
        // both delete chains rely on this.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    private boolean isDeleteProgressShowing() {
        // Read by the TaskNameEvent filter to tell a running delete apart from an ordinary task
        // removal.
        return deleteDialog != null && deleteDialog.isShowing();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the last load did not succeed, so returning to a fragment that already
        // loaded keeps its current list.
        if (!BooleanUtils.valueOrFalse(isRequestSuccess())) {
            // A zero-delay timer runs the reload as a separate emission instead of directly inside
            // onResume, and bindLifecycle ties it to this fragment's lifecycle.
            addSubscription(bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            onRefreshStart();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onRefreshStart() {
        // Loads the download group for the selection's unit feed id. It is applied to the
        // selection on an io thread, and each emission redraws on the main thread.
        Observable<CourseDownloadGroup> loadRequest = DownloadObservables
                .loadLessonBundle(dataHelper.getUnitFeedId());
        addSubscription(bindLifecycle(loadRequest)
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<CourseDownloadGroup>() {
                    @Override
                    public void call(CourseDownloadGroup courseStatus) {
                        dataHelper.setColumn(courseStatus);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        setRequestSuccess(true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setRequestSuccess(false);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<CourseDownloadGroup>() {
                    @Override
                    public void call(CourseDownloadGroup courseStatus) {
                        refreshAll();
                    }
                }, new ToastHttpErrorHandler(this))
        );
    }

    /**
     * Needs the main thread, since it touches views. The bar values are read from the selection at
     * call time, so this must run after the selection has been updated.
     */
    private void refreshAll() {
        // The header comes first, because the column name and id may have changed with a newly
        // loaded group.
        bindHeader();
        actionPresenter.updateFuncBar(
                dataHelper.getTotalCount(),
                dataHelper.isSelectable(),
                dataHelper.isAllSelected(),
                dataHelper.isReversed());
        infoPresenter.updateBar(
                dataHelper.isSelectable(),
                dataHelper.getSummaryText());
        notifyAdapterChanged();
    }

    private void bindHeader() {
        setTitle(dataHelper.getColumnName());
        String columnId = dataHelper.getColumnId();
        // The "进入课程" action is shown only when the column id is not empty. Otherwise it is hidden
        // and its listener cleared, so a stale click cannot open the wrong column.
        if (!TextUtils.isEmpty(columnId)) {
            setActionTextColor(ResourceUtils.getColor(R.color.color_999999));
            setActionTextSize(14.0F);
            setActionText("进入课程");
            setActionTextVisibility(View.VISIBLE);
            setActionTextClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View view) {
                    // The id is read again at click time instead of captured, so a later load that
                    // changes the column is followed.
                    String columnId = dataHelper.getColumnId();
                    // This check runs at click time, because the emptiness check above ran only
                    // when the header was bound.
                    if (columnId != null) {
                        ColumnHomeFragment.newInstance(columnId, null, null)
                                .postEventWithoutContext();
                    }
                }
            });
        } else {
            setActionTextVisibility(View.GONE);
            setActionTextClickListener((GKOnClickListener) null);
        }
    }

    private void notifyAdapterChanged() {
        // Player callbacks and events can arrive before the view exists or after clearRootView, so
        // the redraw is skipped when the list or adapter is missing.
        if (recyclerView != null && adapter != null) {
            ((TrackDownloadAdapter) adapter).refresh();
        }
    }

    @Override
    protected int getLayoutId() {
        // The list layout used for downloaded feeds.
        return R.layout.fragment_download_feed_list;
    }

    @Override
    protected String getNoDataText() {
        // The text shown when the loaded list has no downloaded units.
        return "还没有下载完成的音频";
    }

}
