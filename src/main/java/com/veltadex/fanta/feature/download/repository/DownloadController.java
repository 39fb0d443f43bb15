/*
 * Controls downloads in bulk or by key: pause, resume, cancel and restart emit DeleteResult
 * observables, while clearAll returns nothing.
 */
package com.veltadex.fanta.feature.download.repository;

import com.veltadex.fanta.feature.download.repository.model.DeleteResult;

import rx.Observable;

public interface DownloadController {
    Observable<DeleteResult> pauseAll();
    Observable<DeleteResult> resumeAll();
    Observable<DeleteResult> cancelTask(String key);
    void clearAll();

    Observable<DeleteResult> restartTask(String key);
}
