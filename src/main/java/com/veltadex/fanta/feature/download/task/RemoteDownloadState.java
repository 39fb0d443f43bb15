/*
 * Resolves the download record for a URL, fetches and stores a file name when the record has no
 * local path, and then hands the download to FinishedDownloadState or ActiveDownloadStrategy
 * depending on whether the record is finished. initDownload2 assigns the delegate; start,
 * observeProgress and stop forward to it. Before that, start and observeProgress emit an
 * IllegalStateException and stop emits a default request. observeProgress also writes each item's
 * total back to the record helper.
 */
package com.veltadex.fanta.feature.download.task;

import android.support.annotation.NonNull;

import com.veltadex.network.model.Voice;
import com.veltadex.fanta.feature.download.model.AudioDownloadInfo;
import com.veltadex.fanta.feature.download.store.DownloadRecordHelper;
import com.veltadex.fanta.feature.download.store.DownloadRecordStore2;
import com.veltadex.fanta.feature.download.support.BundleApi;
import com.veltadex.fanta.feature.download.model2.DownloadFlag;
import com.veltadex.fanta.feature.download.model2.DownloadRequest;
import com.veltadex.fanta.feature.download.model2.TaskProgress;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

final class RemoteDownloadState implements DownloadPhase {

    /**
     * Null until initDownload2 reaches its last flatMap; replaced each time initDownload2 emits.
     */
    private DownloadStrategy delegate;
    private final String url;

    RemoteDownloadState(@NonNull String url) {
        this.url = url;
    }

    @Override
    public Observable<DownloadFlag> initDownload2() {
        // No scheduler is set, so the record lookup runs on the subscribing thread;
        // ContentDownloadTask reaches here after observeOn(Schedulers.io()).
        return Observable.just(url)
                .map(new Func1<String, AudioDownloadInfo>() {
                    @Override
                    public AudioDownloadInfo call(String s) {
                        return DownloadRecordHelper.getTaskProgress(s);
                    }
                })
                .flatMap(new Func1<AudioDownloadInfo, Observable<AudioDownloadInfo>>() {
                    @Override
                    public Observable<AudioDownloadInfo> call(AudioDownloadInfo audioDownloadInfo) {
                        // A missing local path triggers a remote fetch for the record's URL; a
                        // record that already has a path is passed through unchanged.
                        if (audioDownloadInfo.getLocalPath() == null) {
                            return BundleApi.fetchProgram(audioDownloadInfo.getUrl())
                                    .doOnNext(new Action1<Voice>() {
                                        @Override
                                        public void call(Voice voice) {
                                            // The file name is stored under the fetched voice's
                                            // id, so the record is only refreshed when that id
                                            // matches this state's url.
                                            DownloadRecordStore2.updateFileName(voice.getId(), voice.getUrl());
                                        }
                                    })
                                    .map(new Func1<Voice, AudioDownloadInfo>() {
                                        @Override
                                        public AudioDownloadInfo call(Voice voice) {
                                            // Re-reads the record by this state's url so that the
                                            // next step sees the file name just stored.
                                            return DownloadRecordHelper.getTaskProgress(url);
                                        }
                                    });
                        }
                        return Observable.just(audioDownloadInfo);
                    }
                })
                .flatMap(new Func1<AudioDownloadInfo, Observable<DownloadFlag>>() {
                    @Override
                    public Observable<DownloadFlag> call(AudioDownloadInfo audioDownloadInfo) {
                        if (audioDownloadInfo.isFinished()) {
                            delegate = new FinishedDownloadState();
                        } else {
                            // The active strategy is keyed by the record's URL, which can differ
                            // from the url this state was built with.
                            delegate = new ActiveDownloadStrategy(audioDownloadInfo.getUrl());
                        }
                        return delegate.initDownload3();
                    }
                });
    }

    @Override
    public Observable<DownloadRequest> start() {
        if (delegate != null) {
            return delegate.start();
        }
        return Observable.error(new IllegalStateException("initDownload() should be called first"));
    }

    @Override
    public Observable<TaskProgress> observeProgress() {
        if (delegate != null) {
            return delegate.observeProgress()
                    .doOnNext(new Action1<TaskProgress>() {
                        @Override
                        public void call(TaskProgress taskProgress) {
                            // Null items are skipped so that a null does not reach
                            // updateTaskProgress.
                            if (taskProgress != null) {
                                // Only the total field is stored, which holds a percentage when
                                // the delegate is an ActiveDownloadStrategy.
                                DownloadRecordHelper.updateTaskProgress(url, taskProgress.getTotal());
                            }
                        }
                    });
        }
        return Observable.error(new IllegalStateException("initDownload() should be called first"));
    }

    @Override
    public Observable<DownloadRequest> stop() {
        if (delegate != null) {
            return delegate.stop();
        }
        // Stopping before initDownload2 completes normally with a default request instead of an
        // error.
        return Observable.just(new DownloadRequest());
    }
}
