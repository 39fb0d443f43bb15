/*
 * Wraps one shared RxDownload instance set up with the application context, at most three threads,
 * three retries and three simultaneous downloads, and saves every file under the speech cache
 * directory. start, pause and cancel subscribe themselves and discard both results and errors.
 * startObservable, observeStatus and observeCompletion instead return the streams for the caller
 * to subscribe to. observeCompletion delivers the status stream of one url on the main thread with
 * its 9992 events thinned out.
 */
package com.veltadex.fanta.feature.speechdownload.download;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.speechdownload.util.SpeechFiles;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

final class RxDownloadWrapper {

    /**
     * Configured once in the constructor and shared by every call.
     */
    private final zlc.season.rxdownload.RxDownload downloader;

    private RxDownloadWrapper() {
        downloader = zlc.season.rxdownload.RxDownload
                .getInstance()
                .context(GlobalState.appContext)
                .maxThread(3)
                .maxRetryCount(3)
                .maxDownloadNumber(3)
        ;
    }

    public static RxDownloadWrapper getInstance() {
        return RxDownloadHolder.INSTANCE;
    }

    /**
     * Fire and forget: the download is requested through the library's service, and the emitted
     * value and any error are dropped.
     */
    void start(String url, String name) {
        downloader
                .serviceDownload(url, name, SpeechFiles.getCacheDirPath())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                    }
                }, new IgnoreThrowableAction());
    }

    /**
     * Same request as start, left for the caller to subscribe to; subscription happens on the main
     * thread.
     */
    Observable<Object> startObservable(String url, String name) {
        return downloader
                .serviceDownload(url, name, SpeechFiles.getCacheDirPath())
                .subscribeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * Subscribing requests a pause of the service download for url; every emission is mapped to
     * null, so callers see only that a result arrived.
     */
    Observable<Object> observeStatus(String url) {
        return downloader
                .pauseServiceDownload(url)
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object status) {
                        return null;
                    }
                });
    }

    void pause(String url) {
        downloader
                .pauseServiceDownload(url)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                    }
                }, new IgnoreThrowableAction());
    }

    /**
     * A null or empty url is ignored; TextUtils.isEmpty covers both.
     */
    void cancel(String url) {
        if (!TextUtils.isEmpty(url)) {
            downloader
                    .cancelServiceDownload(url)
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                        }
                    }, new IgnoreThrowableAction());
        }
    }

    /**
     * Subscribers get every event of the status stream for url, with 9992 events sampled, all
     * delivered on the main thread.
     */
    Observable<zlc.season.rxdownload.entity.DownloadEvent> observeCompletion(String url) {
        // Both branches subscribe before the status connects, so the status it replays at once (a download
        // already finished) reaches its branch.
        return downloader
                .receiveDownloadStatus(url)
                .publish(new Func1<Observable<zlc.season.rxdownload.entity.DownloadEvent>,
                        Observable<zlc.season.rxdownload.entity.DownloadEvent>>() {
                    @Override
                    public Observable<zlc.season.rxdownload.entity.DownloadEvent> call(
                            Observable<zlc.season.rxdownload.entity.DownloadEvent> status) {
                        return branches(status);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static Observable<zlc.season.rxdownload.entity.DownloadEvent> branches(
            Observable<zlc.season.rxdownload.entity.DownloadEvent> status) {
        // events with code 9992 are throttled, all others pass straight through
        return Observable
                .merge(
                        status
                                .filter(new Func1<zlc.season.rxdownload.entity.DownloadEvent, Boolean>() {
                                    // sample emits the most recent 9992 event of each 500 ms
                                    // window and nothing for a window without one: events at 120,
                                    // 300 and 480 ms yield just the 480 ms event.
                                    @Override
                                    public Boolean call(@NonNull zlc.season.rxdownload.entity.DownloadEvent entry) {
                                        return entry.getFlag() == 9992;
                                    }
                                })
                                .sample(500, TimeUnit.MILLISECONDS),
                        status
                                .filter(new Func1<zlc.season.rxdownload.entity.DownloadEvent, Boolean>() {
                                    // The complementary filter, so each event goes through exactly
                                    // one branch.
                                    @Override
                                    public Boolean call(@NonNull zlc.season.rxdownload.entity.DownloadEvent entry) {
                                        return entry.getFlag() != 9992;
                                    }
                                })
                );
    }

    /**
     * Holder class: the wrapper is built on first use of getInstance.
     */
    private static final class RxDownloadHolder {

        private static final RxDownloadWrapper INSTANCE = new RxDownloadWrapper();

    }

}
