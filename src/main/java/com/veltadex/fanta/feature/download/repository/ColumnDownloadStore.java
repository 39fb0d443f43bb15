package com.veltadex.fanta.feature.download.repository;

import com.veltadex.fanta.feature.download.repository.model.DeleteResult;
import com.veltadex.fanta.feature.download.repository.model.LessonDownloadEntry;

import java.util.List;

import rx.d_2;

/**
 * Persists lesson entries through column-named methods, singly or as a list, yielding
 * DeleteResult.
 */
public interface ColumnDownloadStore {
    d_2<DeleteResult> saveColumn(LessonDownloadEntry column);
    d_2<DeleteResult> saveColumns(List<LessonDownloadEntry> columns);
}
