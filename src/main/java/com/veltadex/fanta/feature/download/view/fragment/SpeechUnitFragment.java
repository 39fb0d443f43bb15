/*
 * Shows the downloaded speech audio of one unit as a selectable list, with a single SpeechFeed
 * holding the data that the adapter, the function bar, the bottom bar and the header all read. The
 * feed is serialized with Gson into the saved state and rebuilt in onRestoreState, which also
 * creates the two bar helpers that initView then binds. RxBus events whose id matches this
 * fragment's identity hash change the selection, start play-all or delete a unit, and a
 * TaskNameEvent removes one speech from the feed. After each data change refreshViews redraws the
 * header, both bars and the adapter. onRefreshStart reloads the unit's VoiceDownloadBundle, and
 * onResume starts that reload whenever the last one did not succeed.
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
import com.veltadex.api.model4.Question;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.QuadResult;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.download.rx.DownloadObservables;
import com.veltadex.fanta.feature.download.model.VoiceDownloadBundle;
import com.veltadex.fanta.feature.download.repository.model.SaveResult;
import com.veltadex.fanta.feature.download.event.TaskNameEvent;
import com.veltadex.fanta.feature.download.dispatch2.DownloadManager;
import com.veltadex.fanta.feature.download.view.adapter.DownloadUnitAdapter2;
import com.veltadex.fanta.feature.download.view.model.IdHolder;
import com.veltadex.fanta.feature.download.view.model.IdNamePair;
import com.veltadex.fanta.feature.download.view.model.UnitSelectEvent;
import com.veltadex.fanta.feature.download.view.dialog.DeleteDownloadedDialogFragment;
import com.veltadex.fanta.feature.download.view.helper.BottomBarHelper;
import com.veltadex.fanta.feature.download.view.helper.FunctionBarHelper;
import com.veltadex.fanta.feature.download.view.selection.DownloadSelection;
import com.veltadex.fanta.feature.download.view.selection.SpeechFeed;
import com.veltadex.fanta.feature.download.view.utils.PlayableItemMapper;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.DefaultPlayerListener;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;
import rx.Observable;

/**
 * The fragment is both the delete listener of the bottom bar and the listener of the function bar,
 * and it is passed to each helper as host and as listener.
 */
public final class SpeechUnitFragment extends FDSwipeRefreshListFragment
        implements BottomBarHelper.DeleteListener, FunctionBarHelper.FunctionBarListener {

    /**
     * Bottom bar; refreshViews feeds it the selection-mode flag and the feed's summary text.
     */
    private BottomBarHelper progressHelper;

    /**
     * Function bar; refreshViews feeds it the total count, the selection-mode, select-all and
     * reversed flags.
     */
    private FunctionBarHelper infoHelper;

    /**
     * The one data model for this screen. newAdapter hands this same instance to the adapter, so
     * it must be set before createAdapter runs, and later mutations are seen by the adapter
     * without passing a new list.
     */
    private SpeechFeed dataHelper;

    /**
     * Non-null only between initView and clearRootView; the null check in clearRootView keeps the
     * listener from being removed twice.
     */
    private DefaultPlayerListener playerListener;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * Created lazily by showDeleteProgress; whether it is showing doubles as the "delete in
     * progress" flag read by isDeleting.
     */
    private ProgressDialog progressDialog;

    /**
     * The unit feed id travels in the arguments so it survives recreation; applyFeedArguments
     * copies it into every freshly built SpeechFeed.
     */
    public static SpeechUnitFragment newInstance(final String unitFeedId) {
        final Bundle arguments = new Bundle();
        arguments.putString(ARG_UNIT_FEED_ID, unitFeedId);
        final SpeechUnitFragment fragment = new SpeechUnitFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The identity hash given to the adapter is the value the RxBus filters in initData compare
     * against event ids, so events carrying another fragment's hash are ignored here.
     */
    protected DownloadUnitAdapter2 newAdapter() {
        return new DownloadUnitAdapter2(dataHelper, getIdentityHash());
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void onRestoreState(final Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState != null) {
            // The flag that onSaveState took from getRequestSuccess() is passed back through
            // setRequestSuccess.
            setRequestSuccess(savedInstanceState
                    .getBoolean(ARG_REFRESH_DATA_SUCCESSFULLY_LAST_TIME));
            // If the key is absent, getString yields null and Gson returns null for null input, so
            // the finally branch below builds a fresh feed instead.
            final Gson gson = new Gson();
            final String dataHelperJson = savedInstanceState.getString(ARG_DATA_HELPER);
            try {
                final Type type = new TypeToken<SpeechFeed>() {
                }.getType();
                dataHelper = gson.fromJson(dataHelperJson, type);
            } catch (final Exception e) {
                DebugLog.debug(this, e.getMessage());
            } finally {
                // The finally block runs after a parse exception too, so a failed parse and a null
                // result both end in a new feed carrying the argument id; dataHelper is never left
                // null.
                if (dataHelper == null) {
                    dataHelper = new SpeechFeed();
                    applyFeedArguments(dataHelper);
                }
            }
        } else {
            // First creation: no saved feed, so an empty one is built and the load mode is set to
            // refresh.
            setLoadMode("refresh");
            dataHelper = new SpeechFeed();
            applyFeedArguments(dataHelper);
        }

        // Built here after dataHelper is set, because initView calls bindViews on both helpers and
        // would fail if they were still null.
        infoHelper = new FunctionBarHelper(this, this);
        progressHelper = new BottomBarHelper(this, this);
    }

    /**
     * Without arguments the feed keeps whatever unit feed id SpeechFeed starts with.
     */
    private void applyFeedArguments(SpeechFeed feed) {
        Bundle args = getArguments();
        if (args != null) {
            feed.setUnitFeedId(args.getString(ARG_UNIT_FEED_ID));
        }
    }

    @Override
    public void onSaveState(final Bundle outState) {
        super.onSaveState(outState);
        final Gson gson = new Gson();
        // The whole feed is written as JSON under ARG_DATA_HELPER, and onRestoreState reads it
        // back under the same key and type.
        outState.putString(ARG_DATA_HELPER, gson.toJson(dataHelper));
        // A null success value is stored as false, so after recreation onResume still starts a
        // reload.
        outState.putBoolean(ARG_REFRESH_DATA_SUCCESSFULLY_LAST_TIME,
                BooleanUtils.valueOrFalse(getRequestSuccess()));
    }

    @Override
    protected void initView(@Nullable final Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Pull-to-refresh is off; reloads come only from onResume, the delete flows and the event
        // subscriptions.
        swipeRefreshLayout.setEnabled(false);

        infoHelper.bindViews();
        progressHelper.bindViews();

        // Each callback only refreshes the adapter, so list rows redraw on timeline, track,
        // play-state and repeat-mode changes while the bars and header stay as they are.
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
            public void onRepeatModeChanged(int repeatMode) {
                refreshAdapter();
            }

        };
        // 为音频播放器注册listener
        PlayerController.getInstance().addListener(playerListener);
    }

    @Override
    protected void clearRootView() {
        // Dismissed before the reference is dropped, so a dialog still on screen is closed rather
        // than left attached to the old view.
        super.clearRootView();
        // A delete still running is unsubscribed at destroy; its dialog goes with the view.
        dismissDeleteProgress();
        // Cleared so the next showDeleteProgress builds a new dialog for the activity returned by
        // getActivity at that moment.
        progressDialog = null;

        // Unbinds the views that initView bound; refreshViews would touch these bars again only
        // after a new initView.
        infoHelper.unbindViews();
        progressHelper.unbindViews();

        if (playerListener != null) {
            // 移除之前注册的音频播放listener
            PlayerController.getInstance().removeListener(playerListener);
            playerListener = null;
        }
    }

    /**
     * Four bus subscriptions, each wrapped in bindLifecycle and addSubscription so they end with
     * the fragment; three are limited to events carrying this fragment's identity hash.
     */
    @Override
    protected void initData() {
        super.initData();

        // 本地删除已下载完的单个音频后，更新列表
        addSubscription(bindLifecycle(RxBus.toObservable(TaskNameEvent.class))
                .observeOn(rx.schedulers.Schedulers.io())
                .filter(new Func1<TaskNameEvent, Boolean>() {
                    @Override
                    public Boolean call(final TaskNameEvent event) {
                        // Runs on an io thread. While the delete dialog is showing the event is
                        // dropped; otherwise removeSpeech decides, and only a true result
                        // (something was removed) reaches the redraw.
                        return !isDeleting() && dataHelper.removeSpeech(event.getName());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object event) {
                        // Redraw on the main thread, then stopLoading ends any loading indicator
                        // still shown.
                        refreshViews();
                        stopLoading();
                    }
                }, new IgnoreThrowableAction()));

        // 更新选择的状态事件
        addSubscription(bindLifecycle(RxBus.toObservable(UnitSelectEvent.class))
                .observeOn(rx.schedulers.Schedulers.io())
                .filter(new Func1<UnitSelectEvent, Boolean>() {
                    @Override
                    public Boolean call(final UnitSelectEvent event) {
                        // Only selection events tagged with this fragment's identity hash pass;
                        // others belong to another list.
                        return getIdentityHash() == event.getIdentityHash();
                    }
                })
                .doOnNext(new rx.functions.Action1() {
                    @Override
                    public void call(Object event) {
                        final UnitSelectEvent selectEvent = (UnitSelectEvent) event;
                        // The feed is updated on the io thread, before the switch to the main
                        // thread for the redraw.
                        dataHelper.setSelected(selectEvent.getItemKey(), selectEvent.isSelected());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object event) {
                        refreshViews();
                    }
                }, new IgnoreThrowableAction()));

        // A matching IdHolder starts play-all; the subscriber runs on io, and playAll does its own
        // thread switching.
        addSubscription(bindLifecycle(RxBus.toObservable(IdHolder.class)).observeOn(rx.schedulers.Schedulers.io())
                .filter(new Func1<IdHolder, Boolean>() {
                    @Override
                    public Boolean call(IdHolder event) {
                        return getIdentityHash() == event.getId();
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object event) {
                        // 遍历播放列表的event
                        playAll();
                    }
                }, new IgnoreThrowableAction()));

        // The name carried by a matching IdNamePair is passed to deleteUnit as the unit feed id,
        // from an io thread.
        addSubscription(bindLifecycle(RxBus.toObservable(IdNamePair.class)).observeOn(rx.schedulers.Schedulers.io())
                .filter(new Func1<IdNamePair, Boolean>() {
                    @Override
                    public Boolean call(IdNamePair event) {
                        return getIdentityHash() == event.getId();
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object event) {
                        deleteUnit(((IdNamePair) event).getName());
                    }
                }, new IgnoreThrowableAction()));

    }

    /**
     * Turns the feed's selection mode on and redraws so both bars and the list reflect it.
     */
    @Override
    public void onClearClicked() {
        ((DownloadSelection) dataHelper).setSelectable(true);
        refreshViews();
    }

    /**
     * Turns selection mode off and redraws.
     */
    @Override
    public void onCancelClicked() {
        ((DownloadSelection) dataHelper).setSelectable(false);
        refreshViews();
    }

    /**
     * Flips the feed's sort order; the adapter reads the same feed, so the redraw shows the new
     * order.
     */
    @Override
    public void onSortClicked() {
        dataHelper.toggleReversed();
        refreshViews();
    }

    /**
     * Selects or clears every item in one step, then redraws.
     */
    @Override
    public void onSelectAllChanged(final boolean selected) {
        ((DownloadSelection) dataHelper).selectAll(selected);
        refreshViews();
    }

    /**
     * With at least one item selected, a confirmation dialog is shown, a false answer is filtered
     * out, and on true the progress dialog appears before the selected ids are sent to the
     * progress service on io.
     */
    @Override
    public void onDeleteClicked() {
        final int count = dataHelper.getSelectedCount();
        if (count > 0) {
            // Starts on the main thread because the confirmation dialog must be created there;
            // confirm supplies the user's answer as a Boolean stream.
            addSubscription(Observable.just(Integer.valueOf(count)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .flatMap(new Func1<Integer, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Integer integer) {
                            return DeleteDownloadedDialogFragment.newInstance(integer.intValue())
                                    .confirm();
                        }
                    })
                    .observeOn(rx.schedulers.Schedulers.io())
                    // 点击确认或者删除
                    .filter(new Func1<Boolean, Boolean>() {
                        @Override
                        public Boolean call(Boolean confirmed) {
                            return confirmed;
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext(new rx.functions.Action1() {
                        @Override
                        public void call(Object confirmed) {
                            // The progress dialog is shown on the main thread, and the 200 ms
                            // delay then defers the io work until after that call.
                            showDeleteProgress();
                        }
                    })
                    .delay(200L, TimeUnit.MILLISECONDS)
                    .observeOn(rx.schedulers.Schedulers.io())
                    .flatMap(new Func1<Boolean, Observable<SaveResult>>() {
                        @Override
                        public Observable<SaveResult> call(Boolean confirmed) {
                            // Reads getSelectedIds at this point, after confirmation, so
                            // selections changed while the dialog was open are included.
                            return DownloadManager.getProgressService().findByKeys(dataHelper.getSelectedIds());
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnError(new rx.functions.Action1() {
                        @Override
                        public void call(Object error) {
                            showShortToast((CharSequence) ((Throwable) error).getMessage());
                        }
                    })
                    .doAfterTerminate(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            dismissDeleteProgress();
                            onRefreshStart();
                        }
                    })
                    .subscribe(new rx.functions.Action1() {
                          // Each emitted result leaves selection mode; the redraw comes from the
                          // reload started in doAfterTerminate.
                          @Override
                          public void call(Object result) {
                              ((DownloadSelection) dataHelper).setSelectable(false);
                          }
                    }, new IgnoreThrowableAction()));
        } else {
            // Zero selected: only a toast, no dialog and no service call.
            showShortToast((CharSequence) "请选择要删除的音频");
        }
    }

    /**
     * Same shape as the selected-items delete but without confirmation and keyed by the parent
     * unit id through findByParent. Here the reload is started only per emitted result, so after
     * an error the dialog closes but the list is not reloaded.
     */
    private void deleteUnit(final String unitFeedId) {
        // The progress dialog must be shown on the main thread, which the observeOn main before
        // doOnNext ensures.
        addSubscription(Observable.just(unitFeedId).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1() {
                    @Override
                    public void call(Object id) {
                        showDeleteProgress();
                    }
                })
                .delay(200L, TimeUnit.MILLISECONDS)
                .observeOn(rx.schedulers.Schedulers.io())
                .flatMap(new Func1<String, Observable<SaveResult>>() {
                    @Override
                    public Observable<SaveResult> call(String id) {
                        // Runs on io after the 200 ms delay, with the id given to deleteUnit.
                        return DownloadManager.getProgressService().findByParent(id);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError(new rx.functions.Action1() {
                    @Override
                    public void call(Object error) {
                        showShortToast((CharSequence) ((Throwable) error).getMessage());
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        dismissDeleteProgress();
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object result) {
                        onRefreshStart();
                    }
                }, new IgnoreThrowableAction()));
    }

    // 遍历音频播放列表
    private void playAll() {
        // A null or empty entry list ends here with nothing sent to the player.
        final List<QuadResult<String, String, String, Question>> list =
                dataHelper.buildSpeechEntries();
        if (!ListUtils.isEmpty(list)) {
            // concatMap subscribes to one mapping at a time, so the playlist keeps the order of
            // buildSpeechEntries even when a mapping is slow.
            Observable.from(list)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .concatMap(new Func1<QuadResult<String, String, String, Question>, Observable<MediaItem>>() {
                        @Override
                        public Observable<MediaItem> call(final QuadResult<String, String, String, Question> item) {
                            return PlayableItemMapper.toSpeechItem(item);
                        }
                    })
                    .observeOn(rx.schedulers.Schedulers.io())
                    .filter(new Func1<MediaItem, Boolean>() {
                        @Override
                        public Boolean call(MediaItem mediaItem) {
                            // Entries the mapper turns into null are dropped rather than placed in
                            // the playlist.
                            return mediaItem != null;
                        }
                    })
                    .doOnNext(new rx.functions.Action1() {
                        // Each item gets setPaused(true) before the playlist is handed to the
                        // player.
                        @Override
                        public void call(Object mediaItem) {
                            ((MediaItem) mediaItem).setPaused(true);
                        }
                    })
                    .toList()
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1() {
                          // toList delivers every mapped item as one list; playPlaylist is called
                          // on the main thread and only when at least one item survived the null
                          // filter.
                          @SuppressWarnings("unchecked")
                          @Override
                          public void call(Object items) {
                              final List<MediaItem> mediaItems = (List<MediaItem>) items;
                              if (!ListUtils.isEmpty(mediaItems)) {
                                  PlayerController.getInstance().playPlaylist(mediaItems);
                              }
                          }
                    }, new IgnoreThrowableAction());
        }
    }

    /**
     * Reuses one dialog; it is not cancelable, so it stays up until a delete flow dismisses it,
     * and the message is set on every call.
     */
    private void showDeleteProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage("删除中...");
        progressDialog.show();
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so both delete flows and
     * clearRootView may call it freely.
     */
    private void dismissDeleteProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * True exactly while the progress dialog is on screen; the TaskNameEvent filter reads this
     * from an io thread.
     */
    private boolean isDeleting() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void onResume() {
        super.onResume();
        // valueOrFalse counts null as false, so a reload starts unless getRequestSuccess() yields
        // true; onSaveState stores the same value. The zero-delay timer runs the reload
        // asynchronously rather than inside onResume, and bindLifecycle ties it to this fragment.
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new rx.functions.Action1() {
                        @Override
                        public void call(Object tick) {
                            onRefreshStart();
                        }
                    }, new IgnoreThrowableAction())
            );
        }
    }

    @Override
    protected void onRefreshStart() {
        // Loads the bundle for the feed's unit id and stores it in the feed on io, so the feed is
        // filled before the main-thread redraw.
        addSubscription(bindLifecycle(
                DownloadObservables.loadVoiceBundle(dataHelper.getUnitFeedId()))
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext(new rx.functions.Action1() {
                    @Override
                    public void call(Object bundle) {
                        dataHelper.setSpeechUnit((VoiceDownloadBundle) bundle);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnCompleted(new rx.functions.Action0() {
                    // On completion the flag becomes true, which stops onResume and onSaveState
                    // from causing another reload.
                    @Override
                    public void call() {
                        setRequestSuccess(true);
                    }
                })
                .doOnError(new rx.functions.Action1() {
                    // On error the flag becomes false, so the next onResume retries; the error
                    // itself goes to ToastHttpErrorHandler.
                    @Override
                    public void call(Object error) {
                        setRequestSuccess(false);
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    // Runs after completion or error, so the loading indicator ends in both cases.
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new rx.functions.Action1() {
                          @Override
                          public void call(Object bundle) {
                              refreshViews();
                          }
                }, new ToastHttpErrorHandler(this))
        );
    }

    /**
     * The header, function bar, bottom bar and adapter are redrawn in that order, all from the
     * current feed state. It touches views, and each Rx path in this class switches to the main
     * thread before calling it.
     */
    private void refreshViews() {
        bindHeader();
        infoHelper.updateFuncBar(dataHelper.getTotalCount(), dataHelper.isSelectable(),
                dataHelper.isAllSelected(), dataHelper.isReversed());
        progressHelper.updateBar(dataHelper.isSelectable(), dataHelper.getSummaryText());
        refreshAdapter();
    }

    /**
     * The title comes from getSpeechUrl. The action text is shown only when the speech title is
     * non-empty; otherwise it is hidden and its listener cleared, so an old listener cannot fire.
     */
    private void bindHeader() {
        setTitle((CharSequence) dataHelper.getSpeechUrl());
        if (!TextUtils.isEmpty(dataHelper.getSpeechTitle())) {
            setActionTextColor(ResourceUtils.getColor(R.color.color_999999));
            setActionTextSize(14.0F);
            setActionText((CharSequence) "进入课程");
            setActionTextVisibility(View.VISIBLE);
            setActionTextClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int which, View v) {
                    // The title is read again at click time, so a reload after binding is
                    // honoured; a null title makes the click do nothing.
                    final String title = dataHelper.getSpeechTitle();
                    if (title != null) {
                        SpeechDetailFragment.newInstance(
                                title, null, null, null).postEventWithoutContext();
                    }
                }
            });
        } else {
            setActionTextVisibility(View.GONE);
            setActionTextClickListener((GKOnClickListener) null);
        }
    }

    /**
     * Player callbacks and refreshViews both end here; it does nothing while the list view or the
     * adapter is null.
     */
    private void refreshAdapter() {
        if (recyclerView != null && adapter != null) {
            ((DownloadUnitAdapter2) adapter).refresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_feed_list;
    }

    @Override
    protected String getNoDataText() {
        // Text shown when the feed has no finished downloads.
        return "还没有下载完成的音频";
    }

    /**
     * Key for the Gson JSON of the feed, written in onSaveState and read in onRestoreState.
     */
    private static final String ARG_DATA_HELPER = "data-helper";

    /**
     * Shared by newInstance, which writes it, and applyFeedArguments, which reads it.
     */
    private static final String ARG_UNIT_FEED_ID = "param_unit_feed_id";

    /**
     * Key for the last-load success flag, saved as a plain boolean with null stored as false.
     */
    private static final String ARG_REFRESH_DATA_SUCCESSFULLY_LAST_TIME =
            "refresh-data-successfully-for-last-time";

}
