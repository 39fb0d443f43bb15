/*
 * Wraps one process-wide RxDownload instance configured with 10 threads, 3 retries and one
 * download at a time. startDownload saves a URL under a name into the speech cache directory.
 * stopDownload pauses a download and maps each emission to null. observeStatus publishes the URL's
 * status stream once and splits it into two debounced branches, one for events flagged 9992 and
 * one for all others, which are merged back together. The instance is created lazily through a
 * holder class.
 */
package com.veltadex.fanta.feature.download.task;

import android.support.annotation.NonNull;

import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.feature.speechdownload.util.SpeechFiles;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

final class RxDownloadManager {

    /**
     * Shared by every call, so the thread, retry and download-count limits apply to all downloads
     * made through this manager.
     */
    private final zlc.season.rxdownload.RxDownload config;

    public static RxDownloadManager getInstance() {
        return RxDownloadManager.SingletonHolder.instance;
    }

    private RxDownloadManager() {
        config = zlc.season.rxdownload.RxDownload.getInstance()
                .context(GlobalState.appContext)
                .maxThread(10)
                .maxRetryCount(3)
                .maxDownloadNumber(1);
    }

    Observable<Object> startDownload(final String url, final String saveName) {
        return config.serviceDownload(url, saveName, SpeechFiles.getCacheDirPath())
                .subscribeOn(Schedulers.io());
    }

    Observable<Object> stopDownload(String url) {
        return config.pauseServiceDownload(url)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        // Every pause emission becomes null, so callers learn only when the pause
                        // completed, not its payload.
                        return null;
                    }
                });
    }

    Observable<zlc.season.rxdownload.entity.DownloadEvent> observeStatus(String url) {
        // Both branches subscribe before the status source connects, so the status it replays at once (a
        // download already finished) reaches its branch.
        return config.receiveDownloadStatus(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onBackpressureLatest()
                .publish(new Func1<Observable<zlc.season.rxdownload.entity.DownloadEvent>,
                        Observable<zlc.season.rxdownload.entity.DownloadEvent>>() {
            @Override
            public Observable<zlc.season.rxdownload.entity.DownloadEvent> call(
                    Observable<zlc.season.rxdownload.entity.DownloadEvent> statusObservable) {
                // publish shares a single upstream subscription between both branches instead of
                // subscribing to the library twice.
                return branches(statusObservable);
            }
        }).subscribeOn(Schedulers.io());
    }

    private static Observable<zlc.season.rxdownload.entity.DownloadEvent> branches(
            Observable<zlc.season.rxdownload.entity.DownloadEvent> statusObservable) {
        // Status 9992 and all other statuses are timed with different windows, then merged again.
        final Observable<zlc.season.rxdownload.entity.DownloadEvent> runningObservable = statusObservable.filter(
                new Func1<zlc.season.rxdownload.entity.DownloadEvent, Boolean>() {
            @Override
            public Boolean call(@NonNull zlc.season.rxdownload.entity.DownloadEvent status) {
                // Example: events flagged 9992 arriving every 200 ms emit nothing until the stream
                // has been quiet for a full second, and then only the last one is emitted.
                return status.getFlag() == 9992;
            }
        }).debounce(1000, TimeUnit.MILLISECONDS);
        final Observable<zlc.season.rxdownload.entity.DownloadEvent> fastObservable = statusObservable.filter(
                new Func1<zlc.season.rxdownload.entity.DownloadEvent, Boolean>() {
            @Override
            public Boolean call(@NonNull zlc.season.rxdownload.entity.DownloadEvent status) {
                // Every other flag needs only 100 ms of quiet, so a status change followed by
                // silence passes through almost at once.
                return status.getFlag() != 9992;
            }
        }).debounce(100, TimeUnit.MILLISECONDS);
        // merge interleaves the two branches by arrival time, so order across flags is not
        // preserved.
        return Observable.merge(runningObservable, fastObservable);
    }

    private static final class SingletonHolder {
        /**
         * Created when getInstance first touches the holder; JVM class initialisation makes that
         * creation happen once, even across threads.
         */
        private static final RxDownloadManager instance = new RxDownloadManager();
    }
}
