package com.veltadex.fanta.feature.download.repository;

import com.veltadex.fanta.feature.download.repository.model.DeleteResult;

import java.util.List;

import rx.d_2;

/**
 * Pauses or deletes tasks by id, singly or by list.
 */
public interface TaskIdStore {
    d_2<DeleteResult> pauseByIds(List<String> taskIds);
    d_2<DeleteResult> deleteByIds(List<String> taskIds);
    d_2<DeleteResult> deleteById(String taskId);
}
