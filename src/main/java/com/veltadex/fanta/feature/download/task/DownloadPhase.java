package com.veltadex.fanta.feature.download.task;

import com.veltadex.fanta.feature.download.model2.DownloadFlag;
import com.veltadex.fanta.feature.download.model2.DownloadRequest;
import com.veltadex.fanta.feature.download.model2.TaskProgress;

import rx.Observable;

/**
 * First level of a content download. Call initDownload2() first, then start(). Shown
 * implementations return an IllegalStateException observable when start() runs before init.
 */
interface DownloadPhase {

    /**
     * Initializes the download session for the given URL.
     * This Observable must be executed before calling {@link #start()}.
     * @return the Observable that emits flags for starting download.
     */
    Observable<DownloadFlag> initDownload2();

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
