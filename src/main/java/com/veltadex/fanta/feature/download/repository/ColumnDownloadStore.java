/*
 * Contract for persisting lesson download entries, one at a time or as a batch, with each call
 * answering through an RxJava Observable of DeleteResult.
 */
package com.veltadex.fanta.feature.download.repository;

import com.veltadex.fanta.feature.download.repository.model.DeleteResult;
import com.veltadex.fanta.feature.download.repository.model.LessonDownloadEntry;

import java.util.List;

import rx.Observable;

public interface ColumnDownloadStore {
    Observable<DeleteResult> saveColumn(LessonDownloadEntry column);
    Observable<DeleteResult> saveColumns(List<LessonDownloadEntry> columns);
}
