/*
 * Shows the list of downloads in progress, kept in a DownloadRecordList that the adapter reads and
 * that is saved to and restored from the state bundle as JSON. initData subscribes to RxBus
 * events. Record and name events merge into or remove from the list on the io thread and then
 * refresh the adapter on the main thread. Other events open a confirm dialog, call a
 * DownloadManager queue-service method, or start a delete. onRefreshStart reloads the whole list
 * and records whether it succeeded, and onResume calls it while that flag is not true. A single
 * progress dialog serves as the deleting flag that both delete paths and the removal handler
 * check.
 */
package com.veltadex.fanta.feature.download.view.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.download.dispatch2.DownloadManager;
import com.veltadex.fanta.feature.download.event.TaskNameEvent;
import com.veltadex.fanta.feature.download.event.TaskRecordEvent;
import com.veltadex.fanta.feature.download.repository.model.DeleteResult;
import com.veltadex.fanta.feature.download.repository.model.SaveResult;
import com.veltadex.fanta.feature.download.rx.DownloadObservables;
import com.veltadex.fanta.feature.download.model.ModuleDownloadInfo;
import com.veltadex.fanta.feature.download.view.adapter.DownloadingAdapter;
import com.veltadex.fanta.feature.download.view.dialog.DeleteDownloadingDialogFragment;
import com.veltadex.fanta.feature.download.view.model.CountBadge;
import com.veltadex.fanta.feature.download.view.model.CountHolder;
import com.veltadex.fanta.feature.download.view.model.IdNamePair;
import com.veltadex.fanta.feature.download.view.model.LabelHolder;
import com.veltadex.fanta.feature.download.view.model.Marker;
import com.veltadex.fanta.feature.download.view.model.TextHolder;
import com.veltadex.fanta.feature.download.view.selection.DownloadRecordList;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class DownloadingFragment extends FDSwipeRefreshListFragment {

    /**
     * Shared by the adapter and every event handler. It is changed on the io thread by upsertFeed,
     * removeFeed and replaceFeeds, and read when the adapter refreshes on the main thread.
     * onRestoreState either restores it or creates it, and its finally block leaves it non-null.
     */
    private DownloadRecordList dataHelper;

    public static DownloadingFragment newInstance() {
        return new DownloadingFragment();
    }

    protected RecyclerView.Adapter newAdapter() {
        return createAdapter();
    }

    /**
     * The adapter gets the same dataHelper instance plus this fragment's identity hash, the value
     * that the IdNamePair handler compares ids against.
     */
    protected DownloadingAdapter createAdapter() {
        return new DownloadingAdapter(dataHelper, getIdentityHash());
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Pull-to-refresh is off, so the list only reloads when the code calls onRefreshStart:
        // from onResume and after a delete.
        swipeRefreshLayout.setEnabled(false);
        setRecyclerBackgroundResource(R.color.color_white);
    }

    @Override
    protected void initData() {
        super.initData();

        // 监听任务添加
        addSubscription(bindLifecycle(RxBus.toObservable(TaskRecordEvent.class))
                .observeOn(Schedulers.io())
                .filter(new Func1<TaskRecordEvent, Boolean>() {
                    @Override
                    public Boolean call(TaskRecordEvent event) {
                        // Runs on the io thread. A record is merged only when getRequestSuccess() is
                        // true, with null read as false. The adapter refreshes only if upsertFeed
                        // reports a change.
                        return BooleanUtils.valueOrFalse(getRequestSuccess())
                                && dataHelper.upsertFeed(event.getRecord());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TaskRecordEvent>() {
                    @Override
                    public void call(TaskRecordEvent event) {
                        refreshAdapter();
                        stopLoading();
                    }
                }, new IgnoreThrowableAction()));

        // 监听任务移除
        addSubscription(bindLifecycle(RxBus.toObservable(TaskNameEvent.class))
                .observeOn(Schedulers.io())
                .filter(new Func1<TaskNameEvent, Boolean>() {
                    @Override
                    public Boolean call(TaskNameEvent event) {
                        // While the deleting dialog is showing, removal events are dropped. Each
                        // delete path ends in onRefreshStart, which rebuilds the list, so dropped
                        // removals are covered once it reloads.
                        return !isDeleting() && dataHelper.removeFeed(event.getName());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TaskNameEvent>() {
                    @Override
                    public void call(TaskNameEvent event) {
                        refreshAdapter();
                    }
                }, new IgnoreThrowableAction()));

        // 确认后全部删除
        addSubscription(bindLifecycle(RxBus.toObservable(CountBadge.class))
                .observeOn(Schedulers.io())
                .filter(new Func1<CountBadge, Boolean>() {
                    @Override
                    public Boolean call(CountBadge event) {
                        // The deleting check runs before the confirm dialog opens. flatMap then
                        // forwards the dialog's Boolean answers, and only true answers reach
                        // deleteAllTasks, which checks isDeleting again on the main thread.
                        return !isDeleting();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<CountBadge, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(CountBadge event) {
                        return DeleteDownloadingDialogFragment.newInstance().confirm();
                    }
                })
                .observeOn(Schedulers.io())
                .filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean isConfirmed) {
                        return isConfirmed;
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isConfirmed) {
                        // Called from the io thread; deleteAllTasks moves the UI steps to the
                        // main thread itself.
                        deleteAllTasks();
                    }
                }, new IgnoreThrowableAction()));

        // 所有删除
        addSubscription(bindLifecycle(RxBus.toObservable(CountHolder.class))
                .observeOn(Schedulers.io())
                .flatMap(new Func1<CountHolder, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(CountHolder event) {
                        // Each CountHolder event calls pauseAll, and its results are discarded.
                        // doOnError passes an error to IgnoreThrowableAction, then
                        // onErrorResumeNext swaps in an empty stream. The error therefore ends the
                        // chain quietly instead of reaching subscribe(), which has no error
                        // handler. After that this subscription handles no more events, and the
                        // same holds for the three chains below.
                        return DownloadManager.getQueueService().pauseAll();
                    }
                })
                .doOnError(new IgnoreThrowableAction())
                .onErrorResumeNext(Observable.<DeleteResult>empty())
                .subscribe());

        addSubscription(bindLifecycle(RxBus.toObservable(Marker.class))
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Marker, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(Marker event) {
                        // Same shape as the chain above, but each Marker event calls resumeAll.
                        return DownloadManager.getQueueService().resumeAll();
                    }
                })
                .doOnError(new IgnoreThrowableAction())
                .onErrorResumeNext(Observable.<DeleteResult>empty())
                .subscribe());

        // 按标签删除
        addSubscription(bindLifecycle(RxBus.toObservable(LabelHolder.class))
                .observeOn(Schedulers.io())
                .flatMap(new Func1<LabelHolder, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(LabelHolder event) {
                        // The event's text is passed as the task argument to cancelTask.
                        return DownloadManager.getQueueService().cancelTask(event.getText());
                    }
                })
                .doOnError(new IgnoreThrowableAction())
                .onErrorResumeNext(Observable.<DeleteResult>empty())
                .subscribe());

        addSubscription(bindLifecycle(RxBus.toObservable(TextHolder.class))
                .observeOn(Schedulers.io())
                .flatMap(new Func1<TextHolder, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(TextHolder event) {
                        // The event's text is passed as the task argument to restartTask.
                        return DownloadManager.getQueueService().restartTask(event.getText());
                    }
                })
                .doOnError(new IgnoreThrowableAction())
                .onErrorResumeNext(Observable.<DeleteResult>empty())
                .subscribe());

        // 删除列表中的单个任务
        addSubscription(bindLifecycle(RxBus.toObservable(IdNamePair.class))
                .observeOn(Schedulers.io())
                .filter(new Func1<IdNamePair, Boolean>() {
                    @Override
                    public Boolean call(IdNamePair event) {
                        // Only events whose id matches this fragment's identity hash pass. Other
                        // DownloadingFragment instances on the bus ignore the event.
                        return getIdentityHash() == event.getId();
                    }
                })
                .subscribe(new Action1<IdNamePair>() {
                    @Override
                    public void call(IdNamePair event) {
                        deleteDownloading(event.getName());
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        setLoadMode("refresh");
        if (savedInstanceState != null) {
            // A restored false leads onResume to reload the list.
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));
            Gson gson = new Gson();
            // Gson returns null for a null string, for example when the "data-helper" key is
            // missing. A parse exception is only logged. In both cases the finally block falls
            // back to an empty list.
            try {
                dataHelper = gson.fromJson(
                        savedInstanceState.getString("data-helper"),
                        new TypeToken<DownloadRecordList>() {
                        }.getType());
            } catch (Exception e) {
                DebugLog.debug(this, e.getMessage());
            } finally {
                if (dataHelper == null) {
                    dataHelper = new DownloadRecordList();
                }
            }
        } else {
            dataHelper = new DownloadRecordList();
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // The key and the JSON form must match what onRestoreState reads back with the
        // DownloadRecordList TypeToken.
        outState.putString("data-helper", new Gson().toJson(dataHelper));
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(getRequestSuccess()));
    }

    @Override
    public void onResume() {
        super.onResume();

        // A null or false flag (no load yet, or the last one failed) starts a reload. The
        // zero-delay timer runs onRefreshStart later, not inside onResume.
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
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
        // replaceFeeds swaps the list contents on the io thread, and the adapter is refreshed on
        // the main thread. setRequestSuccess(true) runs only on completion. So if an error follows
        // an emitted list, the flag is false even though the list was replaced. stopLoading runs
        // after either outcome, and ToastHttpErrorHandler shows load errors.
        addSubscription(bindLifecycle(DownloadObservables.loadPendingDownloads())
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<List<ModuleDownloadInfo>>() {
                    @Override
                    public void call(List<ModuleDownloadInfo> entities) {
                        dataHelper.replaceFeeds(entities);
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
                .subscribe(new Action1<List<ModuleDownloadInfo>>() {
                    @Override
                    public void call(List<ModuleDownloadInfo> moduleDownloadInfos) {
                        refreshAdapter();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void refreshAdapter() {
        // Skips refreshing when the view or adapter is gone, for example an event arriving after
        // the view was cleared. The cast relies on the adapter coming from createAdapter.
        if (recyclerView != null && adapter != null) {
            ((DownloadingAdapter) adapter).refresh();
        }
    }

    private void deleteAllTasks() {
        // Records whether the isDeleting filter let the trigger through. When another delete was
        // already showing the dialog, doAfterTerminate must not dismiss that dialog or start an
        // extra reload.
        final AtomicBoolean started = new AtomicBoolean();
        // A single trigger item whose value is never used. Its only job is to carry the chain
        // through the thread switches.
        addSubscription(Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return !isDeleting();
                    }
                })
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        started.set(true);
                        showDeletingProgress();
                    }
                })
                .delay(200, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<SaveResult>>() {
                    @Override
                    public Observable<SaveResult> call(String entities) {
                        return DownloadManager.getProgressService().findAll();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new ToastHttpErrorHandler(this))
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        if (started.get()) {
                            dismissDeletingProgress();
                            onRefreshStart();
                        }
                    }
                })
                .subscribe(new Action1<SaveResult>() {
                    @Override
                    public void call(SaveResult event) {
                        // Runs once per emitted result. The dialog and the reload are handled in
                        // doAfterTerminate.
                        stopLoading();
                    }
                }, new IgnoreThrowableAction()));
    }

    private void deleteDownloading(String s) {
        // Unlike deleteAllTasks there is no isDeleting guard here, so the dialog is shown every
        // time. The list reloads only when findByKey emits, while the dialog is dismissed on
        // success or error. The two consecutive observeOn calls leave the item on the main thread.
        addSubscription(Observable.just(s)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        showDeletingProgress();
                    }
                })
                .delay(200, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<SaveResult>>() {
                    @Override
                    public Observable<SaveResult> call(String s) {
                        return DownloadManager.getProgressService().findByKey(s);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast((CharSequence) throwable.getMessage());
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        dismissDeletingProgress();
                    }
                })
                .subscribe(new Action1<SaveResult>() {
                    @Override
                    public void call(SaveResult event) {
                        onRefreshStart();
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * Created on first use, not cancelable, and reused afterwards. Whether it is showing is the
     * deleting flag read by isDeleting.
     */
    private ProgressDialog deleteProgressDialog;

    private void showDeletingProgress() {
        if (deleteProgressDialog == null) {
            deleteProgressDialog = new ProgressDialog(getActivity());
            deleteProgressDialog.setCancelable(false);
        }
        // The message is set before each show, including on a reused dialog.
        deleteProgressDialog.setMessage("\u5220\u9664\u4e2d...");
        deleteProgressDialog.show();
    }

    private void dismissDeletingProgress() {
        if (deleteProgressDialog != null && deleteProgressDialog.isShowing()) {
            deleteProgressDialog.dismiss();
        }
    }

    /**
     * Read from io-thread filters as well as the main thread. It is true only between
     * showDeletingProgress and dismissDeletingProgress.
     */
    private boolean isDeleting() {
        return deleteProgressDialog != null && deleteProgressDialog.isShowing();
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // A delete still running is unsubscribed at destroy; its dialog goes with the view.
        dismissDeletingProgress();
        // Cleared so the next showDeletingProgress builds a dialog from the current getActivity().
        deleteProgressDialog = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list;
    }

    @Override
    protected String getNoDataText() {
        // Text shown when the list is empty.
        return "\u6ca1\u6709\u6b63\u5728\u4e0b\u8f7d\u7684\u97f3\u9891";
    }
}
