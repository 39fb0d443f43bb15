/*
 * Implements a strategy whose outcome is fixed. initDownload3 emits an enabled flag. start emits a
 * request carrying 1024 and, as a side effect, pushes one progress item on a PublishSubject and
 * completes it. stop emits a request carrying 769. Because the subject keeps no history,
 * observeProgress must be subscribed before start's side effect runs, or the single item is
 * missed.
 */
package com.veltadex.fanta.feature.download.task;

import com.veltadex.fanta.feature.download.model2.DownloadFlag;
import com.veltadex.fanta.feature.download.model2.DownloadRequest;
import com.veltadex.fanta.feature.download.model2.TaskProgress;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

final class FinishedDownloadState implements DownloadStrategy {

    private final rx.subjects.PublishSubject<TaskProgress> subject;

    FinishedDownloadState() {
        subject = rx.subjects.PublishSubject.create();
    }

    @Override
    public Observable<DownloadFlag> initDownload3() {
        // subscribeOn makes the flag arrive on an io thread, like the flags of the strategies
        // chosen in its place.
        return Observable.just(new DownloadFlag(true)).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<DownloadRequest> start() {
        return Observable.just(new DownloadRequest(1024))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<DownloadRequest>() {
                    @Override
                    public void call(DownloadRequest downloadRequest) {
                        TaskProgress taskProgress = new TaskProgress();
                        // The progress field receives 1024 and the total field 100, the same field
                        // that ActiveDownloadStrategy fills with a percentage.
                        taskProgress.setProgress(1024);
                        taskProgress.setTotal(100);
                        subject.onNext(taskProgress);
                        // The subject completes after its one item, so subscribers' progress
                        // streams end once start has run.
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
