/*
 * Reports a download of a known size as finished as soon as complete runs, with no transfer of its
 * own. complete pushes one DownloadInfo with state 1024 and downloaded equal to size through a
 * PublishSubject and then completes the subject; observe hands out that subject. prepare and query
 * each emit one fixed value on io.
 */
package com.veltadex.fanta.feature.download.task;

import com.veltadex.fanta.feature.download.model2.DownloadFlag;
import com.veltadex.fanta.feature.download.model2.DownloadInfo;
import com.veltadex.fanta.feature.download.model2.DownloadRequest;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

final class SubjectDownloadProvider implements DownloadProvider2 {

    private final long totalSize;

    /**
     * Shared by complete and observe. As a PublishSubject it does not replay, so only observers
     * subscribed before complete runs get the info, and later ones get only the completion.
     */
    private final rx.subjects.PublishSubject<DownloadInfo> subject = rx.subjects.PublishSubject.create();

    SubjectDownloadProvider(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public Observable<DownloadFlag> prepare() {
        return Observable.just(new DownloadFlag(true))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<DownloadRequest> complete() {
        return Observable.just(new DownloadRequest(1024))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<DownloadRequest>() {
                    @Override
                    public void call(DownloadRequest request) {
                        DownloadInfo info = new DownloadInfo();
                        info.setState(1024);
                        info.setSize(totalSize);
                        info.setDownloaded(totalSize);
                        info.setPaused(false);
                        // 当前为单一值
                        subject.onNext(info);
                        subject.onCompleted();
                    }
                });
    }

    @Override
    public Observable<DownloadInfo> observe() {
        return subject;
    }

    @Override
    public Observable<DownloadRequest> query() {
        return Observable.just(new DownloadRequest(769))
                .subscribeOn(Schedulers.io());
    }

}
