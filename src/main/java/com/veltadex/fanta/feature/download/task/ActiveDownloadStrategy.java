/*
 * Drives one download for a URL through a provider chosen from the URL's stored snapshot, and
 * turns that provider's events into task progress. initDownload3 loads the snapshot on the io
 * scheduler and stores a SubjectDownloadProvider in the handler field when the snapshot is
 * complete, or an RxDownloadProvider otherwise. It then returns that provider's prepare flags.
 * start, observeProgress and stop all forward to the handler, so initDownload3 must have emitted
 * first. Before that, start and observeProgress emit an IllegalStateException and stop emits a
 * default request. While mapping progress, the code also writes sizes in kilobytes to the record
 * store, and depending on the status it moves the cached file or clears the stored file name.
 */
package com.veltadex.fanta.feature.download.task;

import android.support.annotation.NonNull;

import com.veltadex.fanta.feature.download.cache.DownloadCache;
import com.veltadex.fanta.feature.download.rx.DownloadObservables;
import com.veltadex.fanta.feature.download.model.DownloadSnapshot;
import com.veltadex.fanta.feature.download.store.DownloadRecordStore2;
import com.veltadex.fanta.feature.download.support.DownloadStatusCodes;
import com.veltadex.fanta.feature.download.model2.DownloadFlag;
import com.veltadex.fanta.feature.download.model2.DownloadInfo;
import com.veltadex.fanta.feature.download.model2.DownloadRequest;
import com.veltadex.fanta.feature.download.model2.TaskProgress;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

final class ActiveDownloadStrategy implements DownloadStrategy {

    /**
     * Assigned only inside initDownload3's doOnNext and null until a snapshot has been emitted,
     * which is why every other method checks it.
     */
    private DownloadProvider2 handler;
    private final String url;

    ActiveDownloadStrategy(@NonNull String url) {
        this.url = url;
    }

    /**
     * Inspects current state of given URL and picks the provider for it.
     * @return the Observable that emits flags for starting download.
     */
    @Override
    public Observable<DownloadFlag> initDownload3() {
        return DownloadObservables.loadDownloadSnapshot(url)
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<DownloadSnapshot>() {
                    @Override
                    public void call(DownloadSnapshot snapshot) {
                        // A complete snapshot gives the provider only its size; otherwise the
                        // provider gets the cache file name derived from the URL plus the
                        // snapshot's name.
                        if (snapshot.isComplete()) {
                            handler = new SubjectDownloadProvider(snapshot.getSize());
                        } else {
                            handler = new RxDownloadProvider(DownloadCache.toFileName(url), snapshot.getName());
                        }
                    }
                })
                .flatMap(new Func1<DownloadSnapshot, Observable<DownloadFlag>>() {
                    @Override
                    public Observable<DownloadFlag> call(DownloadSnapshot snapshot) {
                        // Reads the field that doOnNext has just set for this same snapshot,
                        // because doOnNext runs before flatMap for each item.
                        return handler.prepare();
                    }
                });
    }

    @Override
    public Observable<DownloadRequest> start() {
        if (handler != null) {
            return handler.complete();
        }
        // Returned as an error Observable instead of being thrown, so the caller receives it
        // through onError.
        return Observable.error(new IllegalStateException("initDownload() should be called first"));
    }

    @Override
    public Observable<TaskProgress> observeProgress() {
        if (handler != null) {
            return handler.observe()
                    .observeOn(Schedulers.io())
                    .map(new Func1<DownloadInfo, TaskProgress>() {
                        @Override
                        public TaskProgress call(DownloadInfo info) {
                            long total = info.getSize();
                            long progress = info.getDownloaded();
                            // While nothing has been downloaded, no record write happens and the
                            // sizes only feed the percentage, which is then 0.
                            if (progress > 0) {
                                // Once done, the downloaded size is taken as the total.
                                if (DownloadStatusCodes.isInfoDone(info) && progress < total) {
                                    // Example: a done info with total 5000 and downloaded 4800
                                    // sets total to 4800, so percentOf yields 100 instead of 96.
                                    total = progress;
                                }
                                // Both sizes are stored in whole kilobytes by integer division,
                                // e.g. 4800 / 1024 = 4, so anything under 1024 bytes is stored as
                                // 0.
                                DownloadRecordStore2.updateProgress(url, total / 1024, progress / 1024);
                            }
                            if (DownloadStatusCodes.isInfoDone(info)) {
                                // A done status moves the cached file named after this URL; this
                                // runs for every done item the provider emits.
                                deleteDownloadFile();
                            } else if (DownloadStatusCodes.isInfoFailed(info) && info.isPaused()) {
                                // The stored file name is cleared only when the info is both
                                // failed and paused; a failure that is not paused leaves it in
                                // place.
                                resetProgress();
                            }
                            TaskProgress taskProgress = new TaskProgress();
                            // The progress field carries the info's state and the total field
                            // carries the computed percentage.
                            taskProgress.setProgress(info.getState());
                            taskProgress.setTotal(percentOf(total, progress));
                            return taskProgress;
                        }
                    });
        }
        return Observable.error(new IllegalStateException("initDownload() should be called first"));
    }

    @Override
    public Observable<DownloadRequest> stop() {
        if (handler != null) {
            return handler.query();
        }
        // Stopping before initDownload3 completes normally with a default request rather than an
        // error.
        return Observable.just(new DownloadRequest());
    }

    private int percentOf(long total, long progress) {
        // A zero total would divide by zero, and zero progress is 0% anyway, so both return early.
        if (total == 0 || progress == 0) {
            return 0;
        }
        // Multiplying before dividing keeps precision in long arithmetic: 450 of 1000 gives 45000
        // / 1000 = 45, while dividing first would give 0.
        return (int) (progress * 100 / total);
    }

    private void resetProgress() {
        DownloadRecordStore2.updateFileName(url, null);
    }

    private void deleteDownloadFile() {
        DownloadCache.moveFromCache(DownloadCache.toFileName(url));
    }
}
