/*
 * Runs a download for one URL as a phase chosen from its loaded status, and republishes each
 * status change to subscribers of query. prepare loads the status, stores a PendingDownloadState
 * or RemoteDownloadState in the state field and runs its initDownload2; an enabled flag then
 * subscribes to that phase's progress. Each progress item goes through the record helper, and the
 * resulting DownloadResult is pushed on a serialized PublishSubject. Depending on the result,
 * tracking stops, or prepare and complete run again on a fresh phase. observe cancels both
 * subscriptions before stopping the phase and mapping to a path for the URL.
 */
package com.veltadex.fanta.feature.download.task;

import android.support.annotation.NonNull;

import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.NoOpAction;
import com.veltadex.fanta.feature.download.rx.DownloadObservables;
import com.veltadex.fanta.feature.download.model.DownloadResult;
import com.veltadex.fanta.feature.download.model.DownloadStatusInfo;
import com.veltadex.fanta.feature.download.store.DownloadRecordHelper;
import com.veltadex.fanta.feature.download.support.DownloadStatusCodes;
import com.veltadex.fanta.feature.download.model2.DownloadFlag;
import com.veltadex.fanta.feature.download.model2.DownloadPath;
import com.veltadex.fanta.feature.download.model2.DownloadRequest;
import com.veltadex.fanta.feature.download.model2.TaskProgress;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.SerializedSubject;

final class ContentDownloadTask implements DownloadSource {

    /**
     * Replaced on every prepare emission, including the re-run from subscribeProgress, so complete
     * and subscribeDownload act on the most recently assigned phase.
     */
    private DownloadPhase state;
    private final String url;
    /**
     * Kept so the progress tracking started by subscribeDownload can be cancelled; null until the
     * first enabled flag.
     */
    private Subscription downloadSubscription;
    /**
     * Holds the restart started by subscribeProgress; null until that path has run once.
     */
    private Subscription progressSubscription;
    /**
     * The serialized wrapper lets onNext be called from different io threads without overlapping
     * emissions; the PublishSubject keeps no history, so subscribers see only later results.
     */
    private final SerializedSubject<DownloadResult, DownloadResult> statusSubject;

    ContentDownloadTask(@NonNull String url) {
        this.url = url;
        rx.subjects.PublishSubject<DownloadResult> subject = rx.subjects.PublishSubject.create();
        statusSubject = new SerializedSubject<>(subject);
    }

    @Override
    public Observable<DownloadFlag> prepare() {
        return DownloadObservables.loadDownloadStatus(url)
                .observeOn(Schedulers.io())
                .map(new Func1<DownloadStatusInfo, DownloadPhase>() {
                    @Override
                    public DownloadPhase call(DownloadStatusInfo statusInfo) {
                        if (statusInfo.isSucceeded()) {
                            state = new PendingDownloadState();
                        } else {
                            // The status message becomes the constructor argument, which
                            // RemoteDownloadState uses as the URL it looks records up by.
                            state = new RemoteDownloadState(statusInfo.getMessage());
                        }
                        return state;
                    }
                })
                .flatMap(new Func1<DownloadPhase, Observable<DownloadFlag>>() {
                    @Override
                    public Observable<DownloadFlag> call(DownloadPhase downloadPhase) {
                        return downloadPhase.initDownload2();
                    }
                })
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<DownloadFlag>() {
                    @Override
                    public void call(DownloadFlag flags) {
                        // Only an enabled flag starts progress tracking; a disabled flag still
                        // reaches the caller, but nothing then listens to the phase.
                        if (flags.isEnabled()) {
                            subscribeDownload();
                        }
                    }
                });
    }

    @Override
    public synchronized Observable<DownloadRequest> complete() {
        if (state != null) {
            return state.start();
        }
        return Observable.error(new IllegalStateException("initDownload() should be called first"));
    }

    private void subscribeDownload() {
        // Runs from prepare's doOnNext, after the map assigned state and before the caller can run
        // complete. This ordering subscribes to the phase's PublishSubject before start emits its
        // single progress item, which a later subscription would miss.
        downloadSubscription = state.observeProgress()
                .observeOn(Schedulers.io())
                .subscribe(new Action1<TaskProgress>() {
                    @Override
                    public void call(TaskProgress taskProgress) {
                        DownloadResult result = DownloadRecordHelper.changeDownloadStatus(url,
                                taskProgress.getProgress());
                        // An error-coded failed count keeps tracking unless the progress is done,
                        // in which case tracking restarts; a non-error count stops tracking after
                        // this item.
                        if (DownloadStatusCodes.isErrorCode(result.getFailedCount())) {
                            if (DownloadStatusCodes.isProgressDone(taskProgress)) {
                                // Cancelling first ensures the old subscription is gone before
                                // prepare creates a new one and overwrites downloadSubscription.
                                unsubscribeDownload();
                                subscribeProgress();
                            }
                        } else {
                            unsubscribeDownload();
                        }
                        // Published after the subscription changes, for every item whichever
                        // branch ran.
                        statusSubject.onNext(result);
                    }
                }, new IgnoreThrowableAction());
    }

    private boolean isDownloadSubscribed() {
        return downloadSubscription != null && !downloadSubscription.isUnsubscribed();
    }

    private void unsubscribeDownload() {
        if (isDownloadSubscribed()) {
            downloadSubscription.unsubscribe();
        }
    }

    private boolean isProgressSubscribed() {
        return progressSubscription != null  && !progressSubscription.isUnsubscribed();
    }

    private void unsubscribeProgress() {
        if (isProgressSubscribed()) {
            progressSubscription.unsubscribe();
        }
    }

    private void subscribeProgress() {
        // Re-runs prepare, which reassigns state and, on an enabled flag, calls subscribeDownload
        // again; the new phase is then started through complete.
        progressSubscription = prepare()
                .observeOn(Schedulers.io())
                .flatMap(new Func1<DownloadFlag, Observable<DownloadRequest>>() {
                    @Override
                    public Observable<DownloadRequest> call(DownloadFlag flag) {
                        if (flag.isEnabled()) {
                            return complete();
                        }
                        // A disabled flag is turned into an error so that doOnError below
                        // publishes a failure.
                        return Observable.error(new Exception());
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any error in the chain, whether from prepare, complete or a disabled
                        // flag, publishes a failure status before the subscriber swallows it.
                        emitFailure();
                    }
                })
                .subscribe(new NoOpAction(), new IgnoreThrowableAction());
    }

    private void emitFailure() {
        // Records the fixed status 768 for the URL and publishes the result exactly like a
        // progress-driven change.
        DownloadResult result = DownloadRecordHelper.changeDownloadStatus(url, 768);
        statusSubject.onNext(result);
    }

    @Override
    public Observable<DownloadResult> query() {
        // The subject is hot, so results published before a caller subscribes are lost.
        return statusSubject;
    }

    @Override
    public Observable<DownloadPath> observe() {
        // Starting from just(url) defers the cancellation to subscription time and runs it on the
        // io scheduler.
        return Observable.just(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String url) {
                        // Both subscriptions are cancelled before stopping the phase, so no
                        // further status is published and no restart can begin while stopping.
                        unsubscribeProgress();
                        unsubscribeDownload();
                    }
                })
                .flatMap(new Func1<String, Observable<DownloadPath>>() {
                    @Override
                    public Observable<DownloadPath> call(String url) {
                        if (state != null) {
                            return state.stop()
                                    .map(new Func1<DownloadRequest, DownloadPath>() {
                                        @Override
                                        public DownloadPath call(DownloadRequest request) {
                                            // The request's content is ignored; each stop emission
                                            // becomes a path for this URL.
                                            return emptyProgress();
                                        }
                                    });
                        }
                        // Without a phase there is nothing to stop, but the caller still gets one
                        // path.
                        return Observable.just(emptyProgress());
                    }
                });
    }
    
    private DownloadPath emptyProgress() {
        return new DownloadPath(url);
    }
}
