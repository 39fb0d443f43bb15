/*
 * Declares seven download queries, each returning an Observable of DeleteResult; two of them are
 * narrowed to a single task id.
 */
package com.veltadex.fanta.feature.download.task;

import com.veltadex.fanta.feature.download.repository.model.DeleteResult;

import rx.Observable;

public interface DownloadProvider {
    Observable<DeleteResult> listDownloads();

    Observable<DeleteResult> listDownloadsFor(String taskId);

    Observable<DeleteResult> listCompleted();

    Observable<DeleteResult> listCompletedFor(String taskId);

    Observable<DeleteResult> listPending();

    Observable<DeleteResult> listFailed();

    Observable<DeleteResult> listActive();
}
