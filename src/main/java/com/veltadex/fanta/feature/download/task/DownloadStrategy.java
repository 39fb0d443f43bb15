package com.veltadex.fanta.feature.download.task;

import com.veltadex.fanta.feature.download.model2.DownloadFlag;
import com.veltadex.fanta.feature.download.model2.DownloadRequest;
import com.veltadex.fanta.feature.download.model2.TaskProgress;

import rx.Observable;

/**
 * Second level, used under a phase or a URL task. initDownload3() is the required first step
 * before start().
 */
interface DownloadStrategy {

    Observable<DownloadFlag> initDownload3();

    /**
     * Starts download.
     * @return the Observable that emits the download request state.
     */
    Observable<DownloadRequest> start();

    /**
     * Observes download progress, which can be called before execution on {@link #start()}.
     * @return the Observable that emits progress.
     */
    Observable<TaskProgress> observeProgress();

    /**
     * Stops the download and emits the resulting request state.
     */
    Observable<DownloadRequest> stop();
}
