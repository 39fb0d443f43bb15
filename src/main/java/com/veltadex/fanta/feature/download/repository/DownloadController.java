package com.veltadex.fanta.feature.download.repository;

import com.veltadex.fanta.feature.download.repository.model.DeleteResult;

import rx.d_2;

/**
 * Controls for all tasks or for one keyed task; only clearAll returns nothing.
 */
public interface DownloadController {
    d_2<DeleteResult> pauseAll();
    d_2<DeleteResult> resumeAll();
    d_2<DeleteResult> cancelTask(String key);
    void clearAll();

    d_2<DeleteResult> restartTask(String key);
}
