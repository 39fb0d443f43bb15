/*
 * Lists the finished downloads of one Coursera unit, identified by a unit feed id passed in the
 * fragment arguments, and lets the user play, sort, select and delete them. All list state lives
 * in one CourseraUnitSelection object, which is kept across recreation as Gson JSON in the saved
 * state. The adapter, the function bar, the bottom bar and the RxBus handlers all read that same
 * object. Handlers change it on io threads and then redraw on the main thread through
 * refreshViews. A player listener added in initView and removed in clearRootView redraws the rows
 * when playback changes.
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
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseArticleDetail;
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
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraDetailFragment;
import com.veltadex.fanta.feature.download.rx.DownloadObservables;
import com.veltadex.fanta.feature.download.model.CourseraDownloadGroup;
import com.veltadex.fanta.feature.download.dispatch2.DownloadManager;
import com.veltadex.fanta.feature.download.event.RecordEvent;
import com.veltadex.fanta.feature.download.event.TaskNameEvent;
import com.veltadex.fanta.feature.download.repository.model.SaveResult;
import com.veltadex.fanta.feature.download.view.adapter.ProgramDownloadAdapter;
import com.veltadex.fanta.feature.download.view.dialog.DeleteDownloadedDialogFragment;
import com.veltadex.fanta.feature.download.view.model.IdNamePair;
import com.veltadex.fanta.feature.download.view.model.NamedKey;
import com.veltadex.fanta.feature.download.view.model.SelectableItem;
import com.veltadex.fanta.feature.download.view.helper.BottomBarHelper;
import com.veltadex.fanta.feature.download.view.helper.FunctionBarHelper;
import com.veltadex.fanta.feature.download.view.selection.CourseraUnitSelection;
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

/**
 * Gets function-bar callbacks (clear, cancel, sort, select all) and bottom-bar delete callbacks by
 * passing itself as the listener to both helpers in onRestoreState.
 */
public final class CourseraUnitFragment extends FDSwipeRefreshListFragment implements
        BottomBarHelper.DeleteListener,
        FunctionBarHelper.FunctionBarListener {

    // views
    private FunctionBarHelper headerHelper;
    /**
     * Bottom bar whose delete action calls onDeleteClicked; it is built in onRestoreState and
     * bound in initView.
     */
    private BottomBarHelper footerHelper;
    /**
     * Created lazily by showDeleteProgress and set to null in clearRootView, so the next view
     * builds a new dialog for the current activity.
     */
    private ProgressDialog deleteDialog;

    // data
    private CourseraUnitSelection dataHelper;

    /**
     * Kept as a field so clearRootView can remove the same instance that initView added to the
     * shared PlayerController.
     */
    private DefaultPlayerListener playerListener;

    /**
     * The adapter built here is the one that notifyAdapter later casts back to
     * ProgramDownloadAdapter.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {

        return newAdapter();
    }

    public CourseraUnitFragment() {
    }

    /**
     * The value is stored under the key that bindFeedId reads, and it becomes the unit feed id
     * used by onRefreshStart.
     */
    public static CourseraUnitFragment newInstance(String recordName) {

        Bundle bundle = new Bundle();
        bundle.putString("param_unit_feed_id", recordName);
        CourseraUnitFragment fragment = new CourseraUnitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The adapter gets the dataHelper reference held at this moment and the identity hash that the
     * SelectableItem, NamedKey and IdNamePair filters compare against.
     */
    protected ProgramDownloadAdapter newAdapter() {

        return new ProgramDownloadAdapter(dataHelper, getIdentityHash());
    }

    /**
     * Sets dataHelper and both bar helpers; initView later binds the helpers, so this must run
     * first.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

        super.onRestoreState(savedInstanceState);
        // restore data
        if (savedInstanceState != null) {

            // 用于判断数据请求是否成功
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));
            // A successful restore keeps the feed id stored inside the JSON, so bindFeedId is
            // skipped on that path.
            Gson gson = new Gson();
            String dataInString = savedInstanceState.getString("data-helper");
            try {
                Type type = new TypeToken<CourseraUnitSelection>() {
                }.getType();
                // If the JSON is missing or cannot be parsed, dataHelper is left null or the
                // exception is logged, and the finally block then builds a new empty selection.
                dataHelper = gson.fromJson(dataInString, type);
            } catch (Exception e) {
                DebugLog.debug(this, e.getMessage());
            } finally {
                // Makes sure dataHelper is never null after restore; the new instance gets its
                // feed id from the arguments.
                if (dataHelper == null) {
                    dataHelper = new CourseraUnitSelection();
                    bindFeedId(dataHelper);

                }
            }
        } else {
            // The load mode is set only on a first start, not when restoring.
            setLoadMode("refresh");
            dataHelper = new CourseraUnitSelection();
            bindFeedId(dataHelper);

        }

        // Passing this twice registers the fragment as both the host and the listener of each bar.
        headerHelper = new FunctionBarHelper(this, this);
        footerHelper = new BottomBarHelper(this, this);
    }

    /**
     * With no arguments the feed id is not set, and onRefreshStart then passes whatever
     * getUnitFeedId returns.
     */
    private void bindFeedId(CourseraUnitSelection dataHelper) {

        Bundle arguments = getArguments();
        if (arguments != null) {
            dataHelper.setUnitFeedId(arguments.getString("param_unit_feed_id"));
        }
    }

    @Override
    public void onSaveState(Bundle outState) {

        super.onSaveState(outState);

        Gson gson = new Gson();
        // Saves the whole selection state, including the selection, sort order and loaded unit, so
        // onRestoreState can rebuild it.
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putBoolean("refresh-data-successfully-for-last-time",
                BooleanUtils.valueOrFalse(getRequestSuccess()));
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_download_feed_list;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

        super.initView(savedInstanceState);
        // Pull-to-refresh is turned off, so reloads only come from onResume, the delete flows and
        // onRefreshStart calls made in code.
        swipeRefreshLayout.setEnabled(false);
        headerHelper.bindViews();
        footerHelper.bindViews();

        // Every player callback just asks the adapter to refresh, so rows can show the current
        // play state.
        playerListener = new DefaultPlayerListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                notifyAdapter();
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                notifyAdapter();
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                notifyAdapter();
            }

            @Override
            public void onRepeatModeChanged(int state) {
                notifyAdapter();
            }
        };

        // Registered on the PlayerController singleton, so it must be removed in clearRootView or
        // it would outlive the view.
        PlayerController.getInstance().addListener(playerListener);
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // A delete still running is unsubscribed at destroy; its dialog goes with the view.
        dismissDeleteProgress();
        // Dropping the reference after dismissal stops the next showDeleteProgress from reusing a
        // dialog tied to the old view.
        deleteDialog = null;
        headerHelper.unbindViews();
        footerHelper.unbindViews();

        // The null check stops a second clearRootView from removing the listener twice.
        if (playerListener != null) {
            PlayerController.getInstance().removeListener(playerListener);
            playerListener = null;
        }
    }

    @Override
    protected void initData() {

        super.initData();
        // Applies a RecordEvent with no id filter: any posted record replaces the unit on an io
        // thread, then the list is redrawn and loading stops.
        addSubscription(
                bindActivityLifecycle(
                        RxBus.toObservable(RecordEvent.class))
                        .observeOn(rx.schedulers.Schedulers.io())
                        .doOnNext(new rx.functions.Action1<RecordEvent>() {
                            @Override
                            public void call(RecordEvent event) {

                                // Written on an io thread and later read on the main thread in
                                // refreshViews.
                                dataHelper
                                        .setCourseraUnit(event.getRecord());
                            }
                        })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                new rx.functions.Action1<RecordEvent>() {
                                    @Override
                                    public void call(RecordEvent event) {

                                        refreshViews();
                                        stopLoading();
                                    }
                                }, new IgnoreThrowableAction()));

        // Removes the item named by a TaskNameEvent, unless a delete is in progress.
        addSubscription(
                bindActivityLifecycle(
                        RxBus.toObservable(TaskNameEvent.class))
                        .observeOn(rx.schedulers.Schedulers.io())
                        .filter(new rx.functions.Func1<TaskNameEvent, Boolean>() {
                            @Override
                            public Boolean call(TaskNameEvent event) {

                                // The && short-circuits, so no item is removed while the delete
                                // dialog is showing. The list is redrawn only when removeItem
                                // returns true.
                                return !isDeleteProgressShowing() && dataHelper
                                        .removeItem(event.getName());
                            }
                        })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                new rx.functions.Action1<TaskNameEvent>() {
                                    @Override
                                    public void call(TaskNameEvent event) {

                                        refreshViews();
                                        stopLoading();
                                    }
                                }, new IgnoreThrowableAction()));

        // Applies checkbox changes posted by rows of this fragment's adapter.
        addSubscription(
                bindActivityLifecycle(RxBus.toObservable(SelectableItem.class))
                        .observeOn(rx.schedulers.Schedulers.io())
                        .filter(new rx.functions.Func1<SelectableItem, Boolean>() {
                            @Override
                            public Boolean call(SelectableItem selectableItem) {

                                // Only events whose id equals this fragment's identity hash pass.
                                // The adapter was given the same value in newAdapter, so events
                                // from other lists are ignored.
                                return getIdentityHash() == selectableItem.getId();
                            }
                        }).doOnNext(new rx.functions.Action1<SelectableItem>() {
                    @Override
                    public void call(SelectableItem selectableItem) {

                        // Updates one item's checked state by name; refreshViews then updates the
                        // select-all state and the summary from it.
                        dataHelper.setSelected(selectableItem.getName(), selectableItem
                                        .isChecked()
                        );
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                                new rx.functions.Action1<SelectableItem>() {
                                    @Override
                                    public void call(
                                            SelectableItem selectableItem) {

                                        refreshViews();
                                    }
                                }, new IgnoreThrowableAction()));

        // Starts playback for a row tapped in this list; there is no switch back to the main
        // thread here, and playUnit picks its own threads.
        addSubscription(bindActivityLifecycle(RxBus.toObservable(NamedKey.class))
                .observeOn(rx.schedulers.Schedulers.io())
                .filter(new rx.functions.Func1<NamedKey, Boolean>() {
                    @Override
                    public Boolean call(NamedKey namedKey) {

                        return getIdentityHash() == namedKey.getId();
                    }
                })
                .subscribe(
                        new rx.functions.Action1<NamedKey>() {
                            @Override
                            public void call(NamedKey namedKey) {

                                String label = namedKey.getLabel();
                                // The label is matched against the media item ids in playUnit to
                                // find where playback starts.
                                playUnit(label);
                            }
                        }, new IgnoreThrowableAction()));

        // Deletes a single download when this list's adapter posts an IdNamePair.
        addSubscription(bindActivityLifecycle(RxBus.toObservable(IdNamePair.class))
                .observeOn(rx.schedulers.Schedulers.io())
                .filter(new rx.functions.Func1<IdNamePair, Boolean>() {
                    @Override
                    public Boolean call(IdNamePair namedKey) {

                        return getIdentityHash() == namedKey.getId();
                    }
                })
                .subscribe(
                        new rx.functions.Action1<IdNamePair>() {
                            @Override
                            public void call(IdNamePair namedKey) {

                                String feedId = namedKey.getName();
                                // Despite the variable name, this is the pair's name, and it is
                                // used as the key for findByKey.
                                deleteDownload(feedId);
                            }
                        }, new IgnoreThrowableAction()));
    }

    /**
     * Enters selection mode; onCancelClicked leaves it.
     */
    @Override
    public void onClearClicked() {

        dataHelper.setSelectable(true);
        refreshViews();
    }

    @Override
    public void onCancelClicked() {

        dataHelper.setSelectable(false);
        refreshViews();
    }

    /**
     * Flips the sort order flag; the bar and the adapter read it back on redraw.
     */
    @Override
    public void onSortClicked() {

        dataHelper.toggleReversed();
        refreshViews();
    }

    /**
     * Checks or unchecks every item at once; the function bar's all-selected state is recomputed
     * in refreshViews.
     */
    @Override
    public void onSelectAllChanged(boolean isChecked) {

        dataHelper.selectAll(isChecked);
        refreshViews();
    }

    /**
     * Deletes all selected items after a confirmation dialog. With nothing selected it only shows
     * a toast.
     */
    @Override
    public void onDeleteClicked() {

        final int selectCount = dataHelper.getSelectedCount();
        if (selectCount > 0) {

            // Example: with 3 items selected, the count 3 is sent to the confirm dialog on the
            // main thread. A true answer shows the progress dialog, waits 200 ms, then looks up
            // the progress records for the 3 selected ids on an io thread.
            addSubscription(Observable
                    .just(selectCount)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .flatMap(new rx.functions.Func1<Integer, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Integer integer) {

                            // The selected count is shown in the dialog; its Boolean answer
                            // decides whether the rest of the chain runs.
                            return DeleteDownloadedDialogFragment.newInstance(integer).confirm();
                        }
                    }).observeOn(rx.schedulers.Schedulers.io())
                    .filter(new rx.functions.Func1<Boolean, Boolean>() {
                        @Override
                        public Boolean call(Boolean aBoolean) {

                            // A false answer is dropped here, so nothing is deleted and no
                            // progress dialog appears.
                            return aBoolean;
                        }
                    }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext(new rx.functions.Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {

                            // Runs on the main thread because of the observeOn just before it; the
                            // io work starts only after the 200 ms delay.
                            showDeleteProgress();
                        }
                    })
                    .delay(200L, TimeUnit.MILLISECONDS)
                    .observeOn(rx.schedulers.Schedulers.io())
                    .flatMap(
                            new rx.functions.Func1<Boolean, Observable<SaveResult>>() {
                                @Override
                                public Observable<SaveResult> call(Boolean aBoolean) {

                                    // The selected ids are read when the delay ends, not when
                                    // delete was pressed.
                                    Set<String> selectedIds = dataHelper.getSelectedIds();
                                    return DownloadManager.getProgressService().findByParents(selectedIds);
                                }
                            })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnError(new rx.functions.Action1<Throwable>() {
                        // Shows the error message as a toast; IgnoreThrowableAction then takes the
                        // error so the subscriber does not crash.
                        @Override
                        public void call(Throwable throwable) {
                            showShortToast(throwable.getMessage());
                        }
                    })
                    .doAfterTerminate(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            // Runs after completion or error, even when the filter let nothing
                            // through, so the list is reloaded in every case that ends the stream.
                            dismissDeleteProgress();
                            onRefreshStart();
                        }
                    })
                    .subscribe(new rx.functions.Action1<SaveResult>() {
                        // Each SaveResult turns selection mode off; the reload comes from
                        // doAfterTerminate.
                        @Override
                        public void call(SaveResult saveResult) {

                            ((DownloadSelection) dataHelper).setSelectable(false);
                        }
                    }, new IgnoreThrowableAction()));
        } else {
            // Shown when the delete button is pressed with nothing selected.
            showShortToast("请选择要删除的音频");
        }
    }

    /**
     * Single-item version of onDeleteClicked without a confirmation. Here the list is reloaded
     * only when a result arrives, not after an error.
     */
    private void deleteDownload(final String feedId) {

        // Only the last observeOn before doOnNext decides its thread, so the progress dialog is
        // shown on the main thread.
        addSubscription(Observable
                .just(feedId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<String>() {
                    @Override
                    public void call(String id) {

                        // Shown before the 200 ms delay, so the dialog is up before findByKey
                        // runs.
                        showDeleteProgress();
                    }
                })
                .delay(200L, TimeUnit.MILLISECONDS)
                .observeOn(rx.schedulers.Schedulers.io())
                .flatMap(
                        new rx.functions.Func1<String, Observable<SaveResult>>() {
                            @Override
                            public Observable<SaveResult> call(String id) {

                                // Runs on an io thread; its result or error decides between a
                                // reload and a toast.
                                return DownloadManager.getProgressService().findByKey(id);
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
                        // The dialog is dismissed on both success and failure.
                        dismissDeleteProgress();
                    }
                })
                .subscribe(new rx.functions.Action1<SaveResult>() {
                    @Override
                    public void call(SaveResult saveResult) {
                        // Reloads the unit so the deleted item is gone from the list.
                        onRefreshStart();
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * Builds a playlist from every downloaded item and starts it at the item whose id matches
     * bundleId.
     */
    private void playUnit(final String bundleId) {

        // Called on the thread that delivered the NamedKey event, which is an io thread.
        List<Pair<Course, CourseArticleDetail>> items = dataHelper.buildDownloadPairs();
        if (!ListUtils.isEmpty(items)) {

            // This subscription is not registered with addSubscription, so it runs to completion
            // on its own.
            Observable.from(items)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .concatMap(new rx.functions.Func1<Pair<Course, CourseArticleDetail>, Observable<MediaItem>>() {
                        @Override
                        public Observable<MediaItem> call(Pair<Course, CourseArticleDetail> courseCache) {

                            // concatMap keeps the pairs in list order, so playlist positions match
                            // the order from buildDownloadPairs.
                            return PlayableItemMapper.toCourseLectureItem(courseCache);
                        }
                    })
                    .observeOn(rx.schedulers.Schedulers.io())
                    .filter(new rx.functions.Func1<MediaItem, Boolean>() {
                        @Override
                        public Boolean call(MediaItem item) {

                            return item != null;
                        }
                    }).doOnNext(new rx.functions.Action1<MediaItem>() {
                @Override
                public void call(MediaItem mediaItem) {

                    // Every item is marked paused before the list is handed to the player.
                    mediaItem.setPaused(true);
                }
            }).toList()
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            new rx.functions.Action1<List<MediaItem>>() {
                                @Override
                                public void call(List<MediaItem> mediaItems) {

                                    if (!ListUtils.isEmpty(mediaItems)) {
                                        // Finds the position of the tapped item; the player gets
                                        // this index together with the list.
                                        int index = PlayableItemMapper.findIndexById(mediaItems,
                                                bundleId
                                        );
                                        // Replaces the shared player's playlist and starts from
                                        // the found index.
                                        PlayerController.getInstance().playPlaylistFrom(mediaItems, index);
                                    }
                                }
                            }, new IgnoreThrowableAction());
        }
    }

    /**
     * Reuses one dialog across deletes and only updates its message before showing it.
     */
    private void showDeleteProgress() {

        if (deleteDialog == null) {
            deleteDialog = new ProgressDialog(getActivity());
            // Not cancelable, so the user cannot dismiss it while the delete is still running.
            deleteDialog.setCancelable(false);
        }
        deleteDialog.setMessage("删除中...");
        deleteDialog.show();
    }

    /**
     * Safe to call when no dialog exists or it is already hidden; both delete flows and
     * clearRootView rely on that.
     */
    private void dismissDeleteProgress() {

        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    /**
     * Read from an io thread by the TaskNameEvent filter to skip removals during a delete.
     */
    private boolean isDeleteProgressShowing() {

        return deleteDialog != null && deleteDialog.isShowing();
    }

    @Override
    public void onResume() {

        super.onResume();

        // getRequestSuccess() is also what onSaveState stores as the success flag. When it is not
        // true, and null counts as false, the list is loaded again on every resume.
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {

            // A 0 ms timer runs onRefreshStart as a separate emission bound to the activity
            // lifecycle, instead of calling it directly inside onResume.
            addSubscription(bindActivityLifecycle(Observable.timer(0L, TimeUnit
                            .MILLISECONDS))
                            .subscribe(new rx.functions.Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    onRefreshStart();
                                }
                            }, new IgnoreThrowableAction())
            );
        }
    }

    /**
     * Loads the group for the current feed id and stores it in dataHelper. It records whether the
     * load worked, and that flag is used by onResume and onSaveState.
     */
    @Override
    protected void onRefreshStart() {

        // bindActivityLifecycle ties the load to the activity, so the result is not delivered
        // after the activity ends.
        addSubscription(
                bindActivityLifecycle(DownloadObservables.loadCourseraBundle(dataHelper.getUnitFeedId()))
                        .observeOn(rx.schedulers.Schedulers.io())
                        .doOnNext(new rx.functions.Action1<CourseraDownloadGroup>() {
                            @Override
                            public void call(CourseraDownloadGroup courseraDownloadGroup) {

                                // Stored on an io thread before the main-thread redraw in the
                                // subscriber.
                                dataHelper.setCourseraUnit(courseraDownloadGroup);
                            }
                        })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnCompleted(
                                new rx.functions.Action0() {
                                    @Override
                                    public void call() {

                                        // Set only on completion, so a stream that emits and then
                                        // fails still counts as a failure.
                                        setRequestSuccess(true);
                                    }
                                })
                        .doOnError(
                                new rx.functions.Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // A failed load makes the next onResume try again.
                                        setRequestSuccess(false);
                                    }
                                })
                        .doAfterTerminate(
                                new rx.functions.Action0() {
                                    @Override
                                    public void call() {
                                        // Stops the loading indicator after both success and
                                        // error.
                                        stopLoading();
                                    }
                                })
                        .subscribe(
                                new rx.functions.Action1<CourseraDownloadGroup>() {
                                    @Override
                                    public void call(
                                            CourseraDownloadGroup courseraDownloadGroup) {

                                        // Redraws once for each emitted group; HTTP errors are
                                        // shown by ToastHttpErrorHandler.
                                        refreshViews();
                                    }
                                },
                                new ToastHttpErrorHandler(this)
                        )
        );
    }

    /**
     * Redraws everything from dataHelper: the title and action text, the function bar, the bottom
     * bar, and then the rows.
     */
    private void refreshViews() {

        updateHeader();
        // The function bar gets the total count, whether selection mode is on, whether every item
        // is selected, and the sort direction.
        headerHelper.updateFuncBar(
                dataHelper.getTotalCount(),
                dataHelper.isSelectable(),
                dataHelper.isAllSelected(),
                dataHelper.isReversed()
        );
        // The bottom bar is shown or hidden with selection mode and gets its summary text from
        // dataHelper.
        footerHelper.updateBar(
                dataHelper.isSelectable(),
                dataHelper.getSummaryText()
        );
        notifyAdapter();
    }

    /**
     * Shows the course name as the title, and shows the enter-course action only when a Coursera
     * id is known.
     */
    private void updateHeader() {
        setTitle(dataHelper.getCourseraName());
        // Both null and the empty string hide the action in the else branch.
        if (!TextUtils.isEmpty(dataHelper.getCourseraId())) {

            setActionTextColor(ResourceUtils.getColor(R.color.color_999999));
            setActionTextSize(14.0F);
            setActionText("进入课程");
            setActionTextVisibility(View.VISIBLE);
            // The listener is set again on each redraw, which replaces the previous one.
            setActionTextClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int v, View clickView) {

                    // The id is read at click time, so a unit replaced after this redraw is used;
                    // null is checked again here.
                    String courseraId = dataHelper.getCourseraId();
                    if (courseraId != null) {
                        CourseraDetailFragment.newInstance(courseraId).postEventWithoutContext();
                    }

                }
            });
        } else {
            // Clearing the listener stops a hidden action from opening a course chosen earlier.
            setActionTextVisibility(View.GONE);
            setActionTextClickListener(null);
        }
    }

    /**
     * Called from player callbacks as well as refreshViews, so it must cope with a missing view.
     */
    private void notifyAdapter() {

        // Skips the refresh when there is no view or no adapter, for example before initView or
        // after the view is cleared.
        if (recyclerView != null && adapter != null) {
            // The cast holds because createAdapter always returns the ProgramDownloadAdapter built
            // by newAdapter.
            ProgramDownloadAdapter adapter = ((ProgramDownloadAdapter) this.adapter);
            adapter.refresh();
        }
    }

    /**
     * Empty-state text shown when the unit has no finished downloads.
     */
    @Override
    protected String getNoDataText() {

        return "还没有下载完成的音频";
    }
}
