package com.veltadex.fanta.feature.download.task;

import android.support.annotation.NonNull;

import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.feature.speechdownload.util.SpeechFiles;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Process-wide entry point for file downloads. The one instance holds the configured download
 * client that every task shares.
 */
final class RxDownloadManager {

    private final zlc.season.rxdownload.a_2 config;

    /**
     * The holder class is initialized only on first access, so the instance is built once without
     * explicit locking.
     */
    public static RxDownloadManager getInstance() {
        return RxDownloadManager.SingletonHolder.instance;
    }

    private RxDownloadManager() {
        config = zlc.season.rxdownload.a_2.a()
                .a(GlobalState.appContext)
                .a(10)
                .b(3)
                .c(1);
    }

    /**
     * The file is saved under the speech cache directory with the given name.
     */
    Observable<Object> startDownload(final String url, final String saveName) {
        return config.a(url, saveName, SpeechFiles.getCacheDirPath())
                .b(Schedulers.c());
    }

    /**
     * Every emitted item is mapped to null, so callers learn only that the stop call emitted or
     * ended.
     */
    Observable<Object> stopDownload(String url) {
        return config.b(url)
                .b(Schedulers.c())
                .d(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        return null;
                    }
                });
    }

    Observable<zlc.season.rxdownload.entity.a_2> observeStatus(String url) {
        Observable<zlc.season.rxdownload.entity.a_2> statusObservable = config.a(url)
                .b(Schedulers.c())
                .a(Schedulers.c())
                .i()
                .l();

        // Status 9992 and all other statuses are timed with different windows, then merged again.
        final Observable<zlc.season.rxdownload.entity.a_2> runningObservable = statusObservable.b(
                new Func1<zlc.season.rxdownload.entity.a_2, Boolean>() {
            @Override
            public Boolean call(@NonNull zlc.season.rxdownload.entity.a_2 status) {
                // Only status 9992 goes to the 1000 ms branch. The 100 ms branch takes the exact
                // complement, so every status lands in exactly one branch.
                return status.a() == 9992;
            }
        }).f(1000, TimeUnit.MILLISECONDS);
        final Observable<zlc.season.rxdownload.entity.a_2> fastObservable = statusObservable.b(
                new Func1<zlc.season.rxdownload.entity.a_2, Boolean>() {
            @Override
            public Boolean call(@NonNull zlc.season.rxdownload.entity.a_2 status) {
                return status.a() != 9992;
            }
        }).f(100, TimeUnit.MILLISECONDS);
        return Observable.a(runningObservable, fastObservable)
                .b(Schedulers.c());
    }

    /**
     * Lazy holder idiom: RxDownloadManager is created when getInstance() first touches this class.
     */
    private static final class SingletonHolder {
        private static final RxDownloadManager instance = new RxDownloadManager();
    }
}
