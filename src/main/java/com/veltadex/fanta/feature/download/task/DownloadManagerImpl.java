/*
 * Guards download tasks with one running flag and runs them over RxJava chains on the io
 * scheduler, letting callers detach the current task, pass groups of stored tasks on, and start
 * the next one. A start claims the flag in tryLock and picks a DownloadSource for the task in
 * setCurrent. runDownload then prepares that source, watches its progress and completes it. The
 * running and loading flags, the attached source with its task id, and the progress subscription
 * are shared by every chain. clearState detaches a task while resetFlags frees the claim. When
 * progress reports a failure, or a detach leaves the claim held, loadCurrent attaches the latest
 * stored task.
 */
package com.veltadex.fanta.feature.download.task;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.NoOpAction;
import com.veltadex.fanta.feature.download.repository.model.DeleteResult;
import com.veltadex.fanta.feature.download.dispatch.DownloadEvents;
import com.veltadex.fanta.feature.download.model.DownloadResult;
import com.veltadex.fanta.feature.download.store.DownloadTaskQueries;
import com.veltadex.fanta.feature.download.support.DownloadStatusCodes;
import com.veltadex.fanta.feature.download.model2.DownloadFlag;
import com.veltadex.fanta.feature.download.model2.DownloadPath;
import com.veltadex.fanta.feature.download.model2.DownloadRequest;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class DownloadManagerImpl implements DownloadProvider {

    /**
     * Claim on the download slot: tryLock sets it and only resetFlags clears it. Detaching with
     * clearState leaves it set, which is what lets loadCurrent attach the next task under the same
     * claim.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Keeps at most one loadCurrent chain in flight. It is released when that chain attaches a task
     * or terminates, or when resetFlags runs.
     */
    private final AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * Task id of the attached task, null when none; listDownloadsFor compares a request against it
     * to decide whether to detach first.
     */
    private String currentPath;

    /**
     * Attached source, null after clearState; loadCurrent treats a non-null source as a task
     * already in hand and returns.
     */
    private DownloadSource source;

    /**
     * Made by observeProgress for the attached source and cancelled by clearState.
     */
    private Subscription progressSubscription;

    /**
     * Subscription of the latest chain started by loadCurrent.
     */
    private Subscription loadSubscription;

    /**
     * Takes the instance lock, so a caller waits out a tryLock or setCurrent in progress before
     * reading the flag.
     */
    public synchronized boolean isRunning() {
        return running.get();
    }

    /**
     * If the id is the attached running task, detaches it and follows its observe stream;
     * otherwise wraps the id in a DownloadPath. A finished task found for the path's url goes
     * through DownloadEvents.fetchUrl, and each resulting string triggers loadCurrent and maps to
     * success. Example: running with currentPath "a" and url "a" detaches a but keeps running set
     * with no source, so loadCurrent attaches the latest stored task.
     */
    @Override
    public Observable<DeleteResult> listDownloadsFor(String url) {
        return Observable.just(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<DownloadPath>>() {
                    @Override
                    public Observable<DownloadPath> call(String taskId) {
                        // The requested task is the running one: detach it first
                        if (isRunning() && taskId.equals(currentPath)) {
                            return currentEntity();
                        }
                        return Observable.just(new DownloadPath(taskId));
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<DownloadPath, Observable<String>>() {
                    @Override
                    public Observable<String> call(DownloadPath state) {
                        // A null state or a null url skips the lookup, and null is passed on
                        // unchanged.
                        String taskId = state != null ? state.getUrl() : null;
                        if (taskId != null) {
                            DownloadResult task = DownloadTaskQueries.findFinishedTask(taskId);
                            if (task != null) {
                                return DownloadEvents.fetchUrl(task);
                            }
                        }
                        return Observable.just(taskId);
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1<String, DeleteResult>() {
                    @Override
                    public DeleteResult call(String uploaded) {
                        // Acts only while running is set and no source is attached, so after the
                        // detach above it starts the latest stored task; in any other state it
                        // returns at once.
                        loadCurrent();
                        return successResult();
                    }
                });
    }

    /**
     * Detaches any running task, then loads the failed tasks and passes them to
     * DownloadEvents.fetchUrls. resetFlags afterwards frees the claim so a later start can win it;
     * no new task is loaded here.
     */
    @Override
    public Observable<DeleteResult> listDownloads() {
        return currentEntity()
                .observeOn(Schedulers.io())
                .map(new Func1<DownloadPath, List<DownloadResult>>() {
                    @Override
                    public List<DownloadResult> call(DownloadPath state) {
                        return DownloadTaskQueries.loadFailedTasks();
                    }
                })
                .flatMap(new Func1<List<DownloadResult>, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>> call(List<DownloadResult> tasks) {
                        return DownloadEvents.fetchUrls(tasks);
                    }
                })
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> uploaded) {
                        resetFlags();
                    }
                })
                .map(new Func1<List<String>, DeleteResult>() {
                    @Override
                    public DeleteResult call(List<String> uploaded) {
                        return successResult();
                    }
                });
    }

    /**
     * Same sequence as listDownloads, over the finished tasks instead of the failed ones.
     */
    @Override
    public Observable<DeleteResult> listCompleted() {
        return currentEntity()
                .observeOn(Schedulers.io())
                .map(new Func1<DownloadPath, List<DownloadResult>>() {
                    @Override
                    public List<DownloadResult> call(DownloadPath state) {
                        return DownloadTaskQueries.loadFinishedTasks();
                    }
                })
                .flatMap(new Func1<List<DownloadResult>, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>> call(List<DownloadResult> tasks) {
                        return DownloadEvents.fetchUrls(tasks);
                    }
                })
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> uploaded) {
                        resetFlags();
                    }
                })
                .map(new Func1<List<String>, DeleteResult>() {
                    @Override
                    public DeleteResult call(List<String> uploaded) {
                        return successResult();
                    }
                });
    }

    /**
     * Looks up the paused task with this id and sends it through DownloadEvents.fetchUrl. Each
     * emitted string is then used as a task id for resumeTask, which tries to start it under the
     * running claim.
     */
    @Override
    public Observable<DeleteResult> listCompletedFor(String url) {
        return Observable.just(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<String, DownloadResult>() {
                    @Override
                    public DownloadResult call(String taskId) {
                        return DownloadTaskQueries.findPausedTask(taskId);
                    }
                })
                .flatMap(new Func1<DownloadResult, Observable<String>>() {
                    @Override
                    public Observable<String> call(DownloadResult task) {
                        return DownloadEvents.fetchUrl(task);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(String taskId) {
                        return resumeTask(taskId);
                    }
                });
    }

    /**
     * Loads the stored task for the id and tries to start it; if another task holds the claim,
     * startTask emits success without starting anything.
     */
    private Observable<DeleteResult> resumeTask(final String taskId) {
        return Observable.just(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<String, DownloadResult>() {
                    @Override
                    public DownloadResult call(String id) {
                        return DownloadTaskQueries.findTask(id);
                    }
                })
                .flatMap(new Func1<DownloadResult, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(DownloadResult task) {
                        return startTask(task);
                    }
                });
    }

    /**
     * Passes completed tasks through DownloadEvents.fetchUrls, then tries to start the latest
     * stored task. Unlike the detaching variants, it leaves a running task attached, so while one
     * runs the start is skipped.
     */
    @Override
    public Observable<DeleteResult> listPending() {
        return Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<String, List<DownloadResult>>() {
                    @Override
                    public List<DownloadResult> call(String uuid) {
                        return DownloadTaskQueries.loadCompletedTasks();
                    }
                })
                .flatMap(new Func1<List<DownloadResult>, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>> call(List<DownloadResult> tasks) {
                        return DownloadEvents.fetchUrls(tasks);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<List<String>, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(List<String> uploaded) {
                        return restoreDownload();
                    }
                });
    }

    /**
     * Same as listPending, over the pending tasks.
     */
    @Override
    public Observable<DeleteResult> listFailed() {
        return Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<String, List<DownloadResult>>() {
                    @Override
                    public List<DownloadResult> call(String uuid) {
                        return DownloadTaskQueries.loadPendingTasks();
                    }
                })
                .flatMap(new Func1<List<DownloadResult>, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>> call(List<DownloadResult> tasks) {
                        return DownloadEvents.fetchUrls(tasks);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<List<String>, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(List<String> uploaded) {
                        return restoreDownload();
                    }
                });
    }

    /**
     * Same as listDownloads, over the paused tasks.
     */
    @Override
    public Observable<DeleteResult> listActive() {
        return currentEntity()
                .observeOn(Schedulers.io())
                .map(new Func1<DownloadPath, List<DownloadResult>>() {
                    @Override
                    public List<DownloadResult> call(DownloadPath state) {
                        return DownloadTaskQueries.loadPausedTasks();
                    }
                })
                .flatMap(new Func1<List<DownloadResult>, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>> call(List<DownloadResult> tasks) {
                        return DownloadEvents.fetchUrls(tasks);
                    }
                })
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> uploaded) {
                        resetFlags();
                    }
                })
                .map(new Func1<List<String>, DeleteResult>() {
                    @Override
                    public DeleteResult call(List<String> uploaded) {
                        return successResult();
                    }
                });
    }

    /**
     * If running, emits the detached source's observe stream; otherwise emits one empty
     * DownloadPath. It also emits an empty path when running is set but no source is attached. The
     * source is read into a local before clearState nulls the field, so its stream can still be
     * returned. The running flag stays set: callers either reset the flags or let loadCurrent
     * attach the next task.
     */
    private Observable<DownloadPath> currentEntity() {
        return Observable.just(true)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Boolean, Observable<DownloadPath>>() {
                    @Override
                    public Observable<DownloadPath> call(Boolean alive) {
                        if (isRunning()) {
                            // Detach the running source before observing it
                            DownloadSource src = source;
                            clearState();
                            if (src != null) {
                                return src.observe();
                            }
                        }
                        // Or empty state
                        return Observable.just(new DownloadPath());
                    }
                });
    }

    /**
     * Reads the field once, so the null check and the isUnsubscribed check look at the same
     * subscription.
     */
    private boolean hasProgressSubscription() {
        Subscription subscription = this.progressSubscription;
        return subscription != null && !subscription.isUnsubscribed();
    }

    private void cancelProgress() {
        if (hasProgressSubscription()) {
            progressSubscription.unsubscribe();
        }
    }

    /**
     * Tries to start the latest stored task; when there is none, it still emits a success result.
     */
    private Observable<DeleteResult> restoreDownload() {
        return Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<String, DownloadResult>() {
                    @Override
                    public DownloadResult call(String uuid) {
                        return DownloadTaskQueries.findLatestTask();
                    }
                })
                .flatMap(new Func1<DownloadResult, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(DownloadResult task) {
                        if (task != null) {
                            return startTask(task);
                        }
                        return emptyResult();
                    }
                });
    }

    /**
     * Runs the task only if tryLock wins the claim. A lost claim also emits one success result, so
     * callers cannot tell a started task from a skipped one by the value.
     */
    private Observable<DeleteResult> startTask(DownloadResult task) {
        return Observable.just(task)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<DownloadResult, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(DownloadResult candidate) {
                        if (tryLock(candidate)) {
                            return runDownload();
                        }
                        return emptyResult();
                    }
                });
    }

    /**
     * Every step uses the source read once at the start. A setCurrent or clearState in between
     * therefore does not change which source is used. The order is prepare, then progress
     * watching, then complete.
     */
    private Observable<DeleteResult> runDownload() {
        final DownloadSource current = source;
        return Observable.just(current)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<DownloadSource, Observable<DownloadFlag>>() {
                    @Override
                    public Observable<DownloadFlag> call(DownloadSource ignored) {
                        return current.prepare();
                    }
                })
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<DownloadFlag>() {
                    @Override
                    public void call(DownloadFlag state) {
                        // Progress watching begins only after prepare emits, so a prepare that
                        // fails never subscribes to query.
                        observeProgress(current);
                    }
                })
                .flatMap(new Func1<DownloadFlag, Observable<DownloadRequest>>() {
                    @Override
                    public Observable<DownloadRequest> call(DownloadFlag state) {
                        return current.complete();
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1<DownloadRequest, DeleteResult>() {
                    @Override
                    public DeleteResult call(DownloadRequest state) {
                        return successResult();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A task that failed to prepare or complete is detached and the flags
                        // cleared, so later starts can claim them; unless it was detached already.
                        synchronized (DownloadManagerImpl.this) {
                            // Compared with the snapshot: if a newer task was attached after this
                            // one, that task and the claim are left untouched.
                            if (source == current) {
                                clearState();
                                resetFlags();
                            }
                        }
                    }
                });
    }

    // Claims the running flag and selects the task's source
    private synchronized boolean tryLock(@NonNull DownloadResult task) {
        // The check and the set run under the instance lock, so two concurrent tryLock calls
        // cannot both see the flag clear and both attach a task.
        if (!running.get()) {
            running.set(true);
            setCurrent(task);
            return true;
        }
        return false;
    }

    /**
     * Records the task id and picks the DownloadSource class from the task's completedCount. Each
     * recognised count maps to one downloader built with the task id. loadCurrent also calls this
     * while the existing claim is held.
     */
    private synchronized void setCurrent(@NonNull DownloadResult task) {
        this.currentPath = task.getTaskId();
        int completedCount = task.getCompletedCount();
        String taskId = task.getTaskId();
        switch (completedCount) {
            case 16:
                this.source = new ContentDownloadTask(taskId);
                break;

            case 33:
                this.source = new ColumnArticleDownloader(taskId);
                break;

            case 49:
                this.source = new ColumnLessonDownloader(taskId);
                break;

            case 65:
                this.source = new UrlDownloadTask(taskId);
                break;

            case 81:
                this.source = new CourseLectureDownloader(taskId);
                break;
        }
    }

    /**
     * Subscribes to the source's query stream and turns each task into a status with
     * DownloadEvents.fetchStatus. On a status that DownloadStatusCodes counts as not a success, it
     * detaches the source and loads the latest stored task. Errors are swallowed, so a failing
     * query just ends the watching.
     */
    private void observeProgress(DownloadSource source) {
        progressSubscription = source
                .query()
                .observeOn(Schedulers.io())
                .flatMap(new Func1<DownloadResult, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(DownloadResult task) {
                        return DownloadEvents.fetchStatus(task);
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer status) {
                    if (DownloadStatusCodes.isNotSuccess(status)) {
                        // Detaching first leaves source null, which is the state loadCurrent
                        // requires before it will proceed.
                        clearState();
                        loadCurrent();
                    }
                }
                }, new IgnoreThrowableAction());
    }

    /**
     * Attaches and runs the latest stored task under the claim already held. The local held flag
     * stays true until the filter attaches a task. The terminate hook releases loading only while
     * held is still true, so a chain that released it on attach cannot clear it again after a
     * newer load has set it.
     */
    private synchronized void loadCurrent() {
        // Only one load at a time, and only while running without a source
        if (loading.get() || !isRunning() || source != null) {
            return;
        }
        final AtomicBoolean held = new AtomicBoolean(true);
        this.loading.set(true);
        // Subscribed at once with results discarded and errors ignored, so the only effects are
        // the attach, the run and the flag changes.
        this.loadSubscription = Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<String, DownloadResult>() {
                    @Override
                    public DownloadResult call(String ignore) {
                        return DownloadTaskQueries.findLatestTask();
                    }
                })
                .filter(new Func1<DownloadResult, Boolean>() {
                    @Override
                    public Boolean call(DownloadResult task) {
                        // If resetFlags ran after the lookup, the task is dropped; held stays
                        // true, so the terminate hook releases loading. Example: with the claim
                        // held, no source and an empty queue, findLatestTask gives null and
                        // resetFlags drops both running and loading to false.
                        if (!isRunning()) return false;
                        if (task != null) {
                            setCurrent(task);
                            // Attached: source now keeps other loads out. Released here, as a file
                            // already whole reports done before this chain ends.
                            held.set(false);
                            loading.set(false);
                            return true;
                        }
                        resetFlags(); // empty queue
                        return false;
                    }
                })
                .flatMap(new Func1<DownloadResult, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(DownloadResult task) {
                        return runDownload();
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        if (held.get()) loading.set(false); // release
                    }
                })
                .subscribe(new NoOpAction(), new IgnoreThrowableAction());
    }

    /**
     * Frees the claim and the load guard only; it neither detaches the source nor cancels
     * progress, which is clearState's job.
     */
    private void resetFlags() {
        running.set(false);
        loading.set(false);
    }

    /**
     * Detaches the task by clearing its id and source and cancelling progress watching; the
     * running flag is left as it is.
     */
    private synchronized void clearState() {
        this.currentPath = null;
        this.source = null;
        cancelProgress();
    }

    /**
     * Emits the same success value a completed task gives, on the io scheduler.
     */
    private Observable<DeleteResult> emptyResult() {
        return Observable.just(successResult())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Every value emitted by the public methods is built here as a new DeleteResult(true);
     * failures arrive only as stream errors.
     */
    private DeleteResult successResult() {
        return new DeleteResult(true);
    }
}
