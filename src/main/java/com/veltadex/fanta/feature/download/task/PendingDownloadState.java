/*
 * Implements a phase whose outcome is fixed. initDownload2 emits an enabled flag, and start emits
 * a request carrying 1024 while pushing one progress item on a PublishSubject and completing it.
 * stop emits a request carrying 769. Subscribers to observeProgress see the item only if they
 * subscribed before start ran, since the subject keeps no history.
 */
package com.veltadex.fanta.feature.download.task;

import com.veltadex.fanta.feature.download.model2.DownloadFlag;
import com.veltadex.fanta.feature.download.model2.DownloadRequest;
import com.veltadex.fanta.feature.download.model2.TaskProgress;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

final class PendingDownloadState implements DownloadPhase {

    private final rx.subjects.PublishSubject<TaskProgress> subject;

    PendingDownloadState() {
        subject = rx.subjects.PublishSubject.create();
    }

    @Override
    public Observable<DownloadFlag> initDownload2() {
        return Observable.just(new DownloadFlag(true)).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<DownloadRequest> start() {
        // Without an observeOn, the doOnNext below runs on the io thread chosen by subscribeOn, so
        // progress subscribers are called on that thread.
        return Observable.just(new DownloadRequest(1024)).subscribeOn(Schedulers.io())
                .doOnNext(new Action1<DownloadRequest>() {
                    @Override
                    public void call(DownloadRequest downloadRequest) {
                        TaskProgress taskProgress = new TaskProgress();
                        taskProgress.setProgress(1024);
                        taskProgress.setTotal(100);
                        subject.onNext(taskProgress);
                        // Completing after the single item ends every progress subscription,
                        // including the one ContentDownloadTask holds.
                        subject.onCompleted();
                    }
                });
    }

    @Override
    public Observable<TaskProgress> observeProgress() {
        return subject;
    }

    @Override
    public Observable<DownloadRequest> stop() {
        return Observable.just(new DownloadRequest(769))
                .subscribeOn(Schedulers.io());
    }
}
