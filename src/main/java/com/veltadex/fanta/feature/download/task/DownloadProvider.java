package com.veltadex.fanta.feature.download.task;

import com.veltadex.fanta.feature.download.repository.model.DeleteResult;

import rx.d_2;

/**
 * Every listing returns a DeleteResult stream. The two For variants take a task id.
 */
public interface DownloadProvider {
    d_2<DeleteResult> listDownloads();

    d_2<DeleteResult> listDownloadsFor(String taskId);

    d_2<DeleteResult> listCompleted();

    d_2<DeleteResult> listCompletedFor(String taskId);

    d_2<DeleteResult> listPending();

    d_2<DeleteResult> listFailed();

    d_2<DeleteResult> listActive();
}
