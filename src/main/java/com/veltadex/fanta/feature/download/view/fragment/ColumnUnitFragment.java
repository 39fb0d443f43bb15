/*
 * Shows the downloaded audio of one unit, picked by the feed id in the arguments, and lets the
 * user select, sort, batch-delete, delete one item or play the list. All state lives in one shared
 * ColumnDownloadSelection, `dataHelper`. It is built or restored from JSON in onRestoreState
 * before initView binds the helpers, and written back in onSaveState. RxBus events and
 * onRefreshStart change it on io threads, then updateViews redraws the header, function bar,
 * bottom bar and adapter on the main thread. Bus events from adapters are matched against
 * getIdentityHash, which is also handed to this fragment's adapter.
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
import com.veltadex.a.o.model.ArticleDetail;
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
import com.veltadex.fanta.feature.download.event.RecordInfoEvent;
import com.veltadex.fanta.feature.download.event.TaskNameEvent;
import com.veltadex.fanta.feature.download.dispatch2.DownloadManager;
import com.veltadex.fanta.feature.download.repository.model.SaveResult;
import com.veltadex.fanta.feature.download.rx.DownloadObservables;
import com.veltadex.fanta.feature.download.model.CourseDownloadBundle;
import com.veltadex.fanta.feature.download.view.adapter.AlbumDownloadAdapter;
import com.veltadex.fanta.feature.download.view.dialog.DeleteDownloadedDialogFragment;
import com.veltadex.fanta.feature.download.view.model.ArticleDownloadEvent;
import com.veltadex.fanta.feature.download.view.model.IdNamePair;
import com.veltadex.fanta.feature.download.view.model.MutableLabel;
import com.veltadex.fanta.feature.download.view.helper.BottomBarHelper;
import com.veltadex.fanta.feature.download.view.helper.FunctionBarHelper;
import com.veltadex.fanta.feature.download.view.selection.ColumnDownloadSelection;
import com.veltadex.fanta.feature.download.view.selection.DownloadSelection;
import com.veltadex.fanta.feature.download.view.utils.PlayableItemMapper;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.DefaultPlayerListener;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;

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
 * Acts as the callback target for both bar helpers, which receive this fragment as view owner and
 * as listener.
 */
public final class ColumnUnitFragment extends  FDSwipeRefreshListFragment implements BottomBarHelper.DeleteListener, FunctionBarHelper.FunctionBarListener {

    /**
     * Created in onRestoreState, bound in initView and unbound in clearRootView, so it must not be
     * used before initView or after clearRootView.
     */
    private FunctionBarHelper statusHelper;

    private BottomBarHelper actionHelper;

    /**
     * Registered with the process-wide PlayerController in initView and removed in clearRootView,
     * so the controller stops calling back once the view is gone.
     */
    private DefaultPlayerListener playerListener;

    /**
     * Shared by the adapter, the bus handlers and updateViews; handlers mutate it on io threads
     * while updateViews reads it on the main thread.
     */
    private ColumnDownloadSelection dataHelper;

    /**
     * Built on the first delete and dropped in clearRootView, so a later delete builds a new
     * dialog on the current activity.
     */
    private ProgressDialog progressDialog;

    /**
     * The id is stored under the same key applyFeedId reads back; a null id is stored as is.
     */
    public static ColumnUnitFragment newInstance(String feedId) {
        Bundle bundle = new Bundle();
        bundle.putString("param_unit_feed_id", feedId);
        ColumnUnitFragment fragment = new ColumnUnitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * The adapter gets the same dataHelper instance, so a plain refresh() shows any change made to
     * it.
     */
    protected AlbumDownloadAdapter newAdapter() {
        return new AlbumDownloadAdapter(dataHelper, getIdentityHash());
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the last refresh result so onResume can decide whether a reload is needed.
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));
            Gson gson = new Gson();
            String helper = savedInstanceState.getString("data-helper");
            try {
                // A malformed string throws and is only logged; a missing string makes Gson return
                // null; in both cases the finally block falls back to a fresh selection.
                dataHelper = gson.fromJson(helper, new TypeToken<ColumnDownloadSelection>() {}.getType());
            } catch (Exception ex) {
                DebugLog.debug(this, ex.getMessage());
            } finally {
                if (dataHelper == null) {
                    dataHelper = new ColumnDownloadSelection();
                    applyFeedId(dataHelper);
                }
            }
        } else {
            // First start: no saved state, so the list is loaded in refresh mode from an empty
            // selection.
            setLoadMode("refresh");
            dataHelper = new ColumnDownloadSelection();
            applyFeedId(dataHelper);
        }

        // Both helpers are built here, after dataHelper is set, and are bound to views later in
        // initView.
        statusHelper = new FunctionBarHelper(this, this);
        actionHelper = new BottomBarHelper(this, this);
    }

    /**
     * Without arguments the selection keeps no unit feed id, so loadCourseBundle then receives
     * whatever getUnitFeedId returns for an unset id.
     */
    private void applyFeedId(ColumnDownloadSelection ds) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            ds.setUnitFeedId(bundle.getString("param_unit_feed_id"));
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        outState.putString("data-helper", gson.toJson(dataHelper));
        // valueOrFalse turns an unknown result into false, so a restored fragment reloads on
        // resume.
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(isRefreshSucceeded()));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Pull-to-refresh is off; reloads come from onResume, deletes and bus events instead.
        swipeRefreshLayout.setEnabled(false);
        statusHelper.bindViews();
        actionHelper.bindViews();
        // Any timeline, track, state or position change redraws the rows so they follow the
        // player.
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
            public void onPositionDiscontinuity(int reason) {
                refreshAdapter();
            }
        };
        PlayerController.getInstance().addListener(playerListener);
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // A delete still running is unsubscribed at destroy; its dialog goes with the view.
        hideDeleteProgress();
        progressDialog = null;
        statusHelper.unbindViews();
        actionHelper.unbindViews();
        if (playerListener != null) {
            PlayerController.getInstance().removeListener(playerListener);
            playerListener = null;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // A new column record replaces the selection data off the main thread, then the views are
        // redrawn and the loading indicator stops.
        addSubscription(bindLifecycle(RxBus.toObservable(RecordInfoEvent.class)).observeOn(Schedulers.io()).doOnNext(new Action1<RecordInfoEvent>() {
            @Override
            public void call(RecordInfoEvent event) {
                dataHelper.setColumn(event.getInfo());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RecordInfoEvent>() {
            @Override
            public void call(RecordInfoEvent event) {
                updateViews();
                stopLoading();
            }
        }, new IgnoreThrowableAction()));

        // removeItem returns whether anything was removed, so the views are redrawn only when the
        // named task was in this list.
        addSubscription(bindLifecycle(RxBus.toObservable(TaskNameEvent.class)).observeOn(Schedulers.io()).filter(new Func1<TaskNameEvent, Boolean>() {
            @Override
            public Boolean call(TaskNameEvent event) {
                // items are not removed one by one while a batch delete is running
                return !isDeleteProgressShowing() && dataHelper.removeItem(event.getName());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<TaskNameEvent>() {
            @Override
            public void call(TaskNameEvent event) {
                updateViews();
                stopLoading();
            }
        }, new IgnoreThrowableAction()));

        // Only selection toggles carrying this fragment's hash are applied, so other fragments
        // showing the same adapter type do not affect this list.
        addSubscription(bindLifecycle(RxBus.toObservable(ArticleDownloadEvent.class)).observeOn(Schedulers.io())
                .filter(new Func1<ArticleDownloadEvent, Boolean>() {
                    @Override
                    public Boolean call(ArticleDownloadEvent event) {
                        return getIdentityHash() == event.getOwnerHash();
                    }
                })
                .doOnNext(new Action1<ArticleDownloadEvent>() {
                    @Override
                    public void call(ArticleDownloadEvent event) {
                        dataHelper.setSelected(event.getArticleId(), event.isSelected());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArticleDownloadEvent>() {
                    @Override
                    public void call(ArticleDownloadEvent event) {
                        updateViews();
                    }
                }, new IgnoreThrowableAction())
        );

        // No switch to the main thread here: playFeed does its own scheduling and hops to the main
        // thread before starting playback.
        addSubscription(bindLifecycle(RxBus.toObservable(MutableLabel.class)).observeOn(Schedulers.io()).filter(new Func1<MutableLabel, Boolean>() {
            @Override
            public Boolean call(MutableLabel label) {
                return getIdentityHash() == label.getId();
            }
        }).subscribe(new Action1<MutableLabel>() {
            @Override
            public void call(MutableLabel label) {
                playFeed(label.getLabel());
            }
        }, new IgnoreThrowableAction()));

        // Runs on io; deleteDownloadedFeed moves to the main thread before touching the dialog.
        addSubscription(bindLifecycle(RxBus.toObservable(IdNamePair.class)).observeOn(Schedulers.io()).filter(new Func1<IdNamePair, Boolean>() {
            @Override
            public Boolean call(IdNamePair pair) {
                return getIdentityHash() == pair.getId();
            }
        }).subscribe(new Action1<IdNamePair>() {
            @Override
            public void call(IdNamePair pair) {
                deleteDownloadedFeed(pair.getName());
            }
        }, new IgnoreThrowableAction()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_feed_list;
    }

    @Override
    protected String getNoDataText() {
        return "还没有下载完成的音频";
    }

    @Override
    public void onClearClicked() {
        ((DownloadSelection) dataHelper).setSelectable(true);
        updateViews();
    }

    @Override
    public void onCancelClicked() {
        ((DownloadSelection) dataHelper).setSelectable(false);
        updateViews();
    }

    @Override
    public void onSortClicked() {
        // Flips the list order stored in the selection, which is also saved with it across
        // restarts.
        dataHelper.toggleReversed();
        updateViews();
    }

    @Override
    public void onSelectAllChanged(boolean allSelected) {
        ((DownloadSelection) dataHelper).selectAll(allSelected);
        updateViews();
    }

    @Override
    public void onDeleteClicked() {
        // Counted before asking, so the dialog can show the number; zero skips the dialog and
        // shows a hint toast.
        final int size = dataHelper.getSelectedCount();
        if (size > 0) {
            // Flow: confirm dialog on main, drop a refusal, show progress, wait 200 ms, remove on
            // io, then back on main for errors and cleanup. For example, with 3 selected the
            // dialog is built with 3 and a "yes" removes those 3 keys.
            addSubscription(Observable.just(size).observeOn(AndroidSchedulers.mainThread()).concatMap(new Func1<Integer, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call(Integer integer) {
                    return DeleteDownloadedDialogFragment.newInstance(integer).confirm();
                }
            }).observeOn(Schedulers.io()).filter(new Func1<Boolean, Boolean>() {
                @Override
                public Boolean call(Boolean confirmed) {
                    return confirmed;
                }
            }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<Boolean>() {
                @Override
                public void call(Boolean confirmed) {
                    showDeleteProgress();
                }
            }).delay(200, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).concatMap(new Func1<Boolean, Observable<SaveResult>>() {
                @Override
                public Observable<SaveResult> call(Boolean aBoolean) {
                    // The ids are read at removal time, after confirmation, not when the button
                    // was pressed.
                    Set<String> ids = dataHelper.getSelectedIds();
                    return DownloadManager.getProgressService().removeByKeys(ids);
                }
            }).observeOn(AndroidSchedulers.mainThread()).doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    showShortToast(throwable.getMessage());
                }
            }).doOnTerminate(new Action0() {
                @Override
                public void call() {
                    hideDeleteProgress();
                    onRefreshStart();
                }
            }).subscribe(new Action1<SaveResult>() {
                @Override
                public void call(SaveResult result) {
                    ((DownloadSelection) dataHelper).setSelectable(false);
                }
            }, new IgnoreThrowableAction()));
        } else {
            showShortToast("请选择要删除的音频");
        }
    }

    /**
     * Shows the progress dialog, waits 200 ms, queries the progress service with findByKey for the
     * id on io, and reloads the list for each result; errors show a toast and always hide the
     * dialog.
     */
    private void deleteDownloadedFeed(String feedId) {
        // The stream starts on io, but the final observeOn moves doOnNext to the main thread, as
        // the dialog needs.
        addSubscription(Observable.just(feedId).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<String>() {
            @Override
            public void call(String s) {
                showDeleteProgress();
            }
        }).delay(200, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).concatMap(new Func1<String, Observable<SaveResult>>() {
            @Override
            public Observable<SaveResult> call(String id) {
                return DownloadManager.getProgressService().findByKey(id);
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                showShortToast(throwable.getMessage());
            }
        }).doOnTerminate(new Action0() {
            @Override
            public void call() {
                hideDeleteProgress();
            }
        }).subscribe(new Action1<SaveResult>() {
            @Override
            public void call(SaveResult result) {
                onRefreshStart();
            }
        }, new IgnoreThrowableAction()));
    }

    /**
     * Turns the selection's course/article pairs into media items, drops any that map to null,
     * marks each as paused, and starts the global playlist at the item matching id. An empty pair
     * list does nothing.
     */
    private void playFeed(final String id) {
        List<Pair<Course, ArticleDetail>> pairs = dataHelper.buildDownloadPairs();
        if (!ListUtils.isEmpty(pairs)) {
            Observable.from(pairs).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap(new Func1<Pair<Course, ArticleDetail>, Observable<MediaItem>>() {
                @Override
                public Observable<MediaItem> call(Pair<Course, ArticleDetail> pair) {
                    return PlayableItemMapper.toArticleItem(pair);
                }
            }).observeOn(Schedulers.io()).filter(new Func1<MediaItem, Boolean>() {
                @Override
                public Boolean call(MediaItem mediaItem) {
                    return mediaItem != null;
                }
            }).doOnNext(new Action1<MediaItem>() {
                @Override
                public void call(MediaItem mediaItem) {
                    // Each item is marked paused before it reaches the playlist.
                    mediaItem.setPaused(true);
                }
            }).toList().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<MediaItem>>() {
                @Override
                public void call(List<MediaItem> mediaItems) {
                    if (!ListUtils.isEmpty(mediaItems)) {
                        // The start index comes from findIndexById on the built list, not from the
                        // pair order.
                        int position = PlayableItemMapper.findIndexById(mediaItems, id);
                        PlayerController.getInstance().playPlaylistFrom(mediaItems, position);
                    }
                }
            }, new IgnoreThrowableAction());
        }
    }

    /**
     * Reuses one dialog; it is not cancelable, so the user cannot close it while a delete runs.
     */
    private void showDeleteProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage("删除中...");
        progressDialog.show();
    }

    private void hideDeleteProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Doubles as the "delete running" flag that the TaskNameEvent filter checks.
     */
    private boolean isDeleteProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the last load did not succeed or was never recorded.
        if (!BooleanUtils.valueOrFalse(isRefreshSucceeded())) {
            // A zero-delay timer posts the reload after onResume returns, and bindLifecycle ties
            // it to this fragment's lifecycle.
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
        // Loads the unit's bundle for the stored feed id and puts it into the selection on io
        // before redrawing on main.
        addSubscription(bindLifecycle(DownloadObservables.loadCourseBundle(dataHelper.getUnitFeedId()))
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<CourseDownloadBundle>() {
                    @Override
                    public void call(CourseDownloadBundle bean) {
                        dataHelper.setColumn(bean);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The flag is set to true as soon as the load starts and only set back to
                        // false on error, so a failed load makes onResume retry.
                        setRequestSuccess(true);
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setRequestSuccess(false);
                    }
                }).doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Stops the loading indicator on success and on error alike.
                        stopLoading();
                    }
                }).subscribe(new Action1<CourseDownloadBundle>() {
                    @Override
                    public void call(CourseDownloadBundle bean) {
                        updateViews();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * Redraws everything from dataHelper; it touches views, so it must run on the main thread.
     */
    private void updateViews() {
        updateHeader();
        // The function bar gets the total count and the selection-mode, all-selected and reversed
        // flags; the bottom bar gets selection mode and the summary text.
        statusHelper.updateFuncBar(dataHelper.getTotalCount(), dataHelper.isSelectable(),
                dataHelper.isAllSelected(), dataHelper.isReversed());
        actionHelper.updateBar(dataHelper.isSelectable(), dataHelper.getSummaryText());
        refreshAdapter();
    }

    private void updateHeader() {
        setTitle(dataHelper.getColumnName());
        // The "enter course" action is shown only when the selection knows a column id.
        if (!TextUtils.isEmpty(dataHelper.getColumnId())) {
            setActionTextColor(ResourceUtils.getColor(R.color.color_999999));
            setActionTextSize(14.0F);
            setActionText("进入课程");
            setActionTextVisibility(View.VISIBLE);
            setActionTextClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View view) {
                    // The id is read again at click time because the selection may have been
                    // reloaded since the header was drawn.
                    String columnId = dataHelper.getColumnId();
                    if (columnId != null) {
                        ColumnHomeFragment.newInstance(columnId, null, null).postEventWithoutContext();
                    }
                }
            });
        } else {
            setActionTextVisibility(View.GONE);
            // Clears the listener as well, so a hidden action keeps no handler from an earlier
            // column.
            setActionTextClickListener((GKOnClickListener) null);
        }
    }

    private void refreshAdapter() {
        // Player and bus callbacks can arrive when the list or its adapter does not exist, so the
        // refresh is skipped then.
        if (recyclerView != null && adapter != null) {
            ((AlbumDownloadAdapter) adapter).refresh();
        }
    }
}
