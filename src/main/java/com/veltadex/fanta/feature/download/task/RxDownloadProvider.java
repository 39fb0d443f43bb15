/*
 * Adapts the RxDownloadManager singleton to the DownloadProvider2 steps for one url saved to one
 * path. complete starts the transfer, query stops it, and observe turns the manager's status
 * events for the url into DownloadInfo values. The byte counts from the latest event are kept in
 * two fields that observe writes and complete zeroes before each start. The stream-reset branch of
 * observe reads those fields again when it builds its own info.
 */
package com.veltadex.fanta.feature.download.task;

import android.support.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import com.veltadex.fanta.feature.download.support.DownloadStatusCodes;
import com.veltadex.fanta.feature.download.model2.DownloadFlag;
import com.veltadex.fanta.feature.download.model2.DownloadInfo;
import com.veltadex.fanta.feature.download.model2.DownloadRequest;
import com.veltadex.fanta.feature.speechdownload.api.SpeechDownloadErrors;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import zlc.season.rxdownload.entity.DownloadEvent;

final class RxDownloadProvider implements DownloadProvider2 {

    /**
     * Target location handed to startDownload together with the url.
     */
    private final String path;

    /**
     * Key for every manager call: start, stop and status observation.
     */
    private final String url;

    /**
     * Sizes from the latest status event seen in observe; resetProgress zeroes both.
     */
    private long downloadedBytes;

    private long totalBytes;

    RxDownloadProvider(@NonNull String path, @NonNull String url) {
        this.path = path;
        this.url = url;
    }

    @Override
    public Observable<DownloadFlag> prepare() {
        // Nothing to set up: emits one ready flag on io.
        return Observable.just(new DownloadFlag(true))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<DownloadRequest> complete() {
        return Observable.just(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(String ignore) {
                        // Clears the byte counts left from any earlier run before the new transfer
                        // starts.
                        resetProgress();
                        return RxDownloadManager.getInstance().startDownload(url, path);
                    }
                })
                .map(new Func1<Object, DownloadRequest>() {
                    @Override
                    public DownloadRequest call(Object ignore) {
                        return new DownloadRequest(url);
                    }
                });
    }

    /**
     * Failed events get extra handling by error type. A timeout is re-emitted after 10 seconds and
     * a null-pointer error passes through as is. A stream reset asks
     * SpeechDownloadErrors.checkUrlFailed and emits a new info with state 768 whose paused flag is
     * that answer. Other failures, and all events that are not failures, emit the mapped info at
     * once.
     */
    @Override
    public Observable<DownloadInfo> observe() {
        return Observable.just(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<DownloadEvent>>() {
                    @Override
                    public Observable<DownloadEvent> call(String key) {
                        return RxDownloadManager
                                .getInstance()
                                .observeStatus(url);
                    }
                })
                .observeOn(Schedulers.io())
                .filter(new Func1<DownloadEvent, Boolean>() {
                    @Override
                    public Boolean call(DownloadEvent entry) {
                        // Passes the waiting, started, completed and failed events (the codes
                        // toStatusCode maps to something other than 256), despite the helper's name.
                        return DownloadStatusCodes.isRxDownloadError(entry);
                    }
                })
                .flatMap(new Func1<DownloadEvent, Observable<DownloadInfo>>() {
                    @Override
                    public Observable<DownloadInfo> call(DownloadEvent entry) {
                        // StatusCode -> DownloadStatusCode
                        Integer statusCode = entry.getFlag();
                        // Stored per event so the stream-reset branch below can read the latest
                        // sizes.
                        downloadedBytes = entry.getDownloadStatus().getDownloadSize();
                        totalBytes = entry.getDownloadStatus().getTotalSize();
                        int code = DownloadStatusCodes.toStatusCode(statusCode);
                        DownloadInfo state = new DownloadInfo();
                        state.setState(code);
                        state.setSize(totalBytes);
                        state.setDownloaded(downloadedBytes);
                        state.setPaused(false);
                        if (DownloadStatusCodes.isInfoFailed(state)) {
                            Throwable thrown = entry.getError();
                            if (SpeechDownloadErrors.isTimeoutError(thrown)) {
                                // Only this emission is shifted; because flatMap merges, later
                                // events can arrive before it.
                                return Observable.just(state)
                                        .delay(10, TimeUnit.SECONDS);
                            }
                            if (SpeechDownloadErrors.isNullPointerError(thrown)) {
                                return Observable.just(state);
                            }
                            if (SpeechDownloadErrors.isStreamResetError(thrown)) {
                                return SpeechDownloadErrors.checkUrlFailed(url)
                                        .map(new Func1<Boolean, DownloadInfo>() {
                                            @Override
                                            public DownloadInfo call(Boolean paused) {
                                                DownloadInfo info = new DownloadInfo();
                                                // Built when checkUrlFailed emits, from the fields
                                                // at that moment, which a later event may already
                                                // have overwritten.
                                                info.setState(768);
                                                info.setSize(totalBytes);
                                                info.setDownloaded(downloadedBytes);
                                                info.setPaused(paused);
                                                return info;
                                            }
                                        });
                            }
                        }
                        return Observable.just(state);
                    }
                });
    }

    /**
     * Stops the manager's transfer for the url and emits one request carrying it for each emission
     * of stopDownload.
     */
    @Override
    public Observable<DownloadRequest> query() {
        return Observable.just(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(String key) {
                        return RxDownloadManager
                                .getInstance()
                                .stopDownload(url);
                    }
                })
                .map(new Func1<Object, DownloadRequest>() {
                    @Override
                    public DownloadRequest call(Object ignore) {
                        return new DownloadRequest(url);
                    }
                });
    }

    // 重置下载进度
    private void resetProgress() {
        this.downloadedBytes = 0;
        this.totalBytes = 0;
    }
}
