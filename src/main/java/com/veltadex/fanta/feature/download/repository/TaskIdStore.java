/*
 * Pauses or deletes download tasks by a list of ids, or deletes one by id, each emitting an
 * Observable of DeleteResult.
 */
package com.veltadex.fanta.feature.download.repository;

import com.veltadex.fanta.feature.download.repository.model.DeleteResult;

import java.util.List;

import rx.Observable;

public interface TaskIdStore {
    Observable<DeleteResult> pauseByIds(List<String> taskIds);
    Observable<DeleteResult> deleteByIds(List<String> taskIds);
    Observable<DeleteResult> deleteById(String taskId);
}
