package com.veltadex.fanta.feature.download.data.store;

import android.support.annotation.Nullable;

import com.veltadex.fanta.feature.download.model.CourseLessonDownload;
import com.veltadex.fanta.feature.download.store.DownloadRepository2;

/**
 * Download state of column lessons, read from the lesson tasks that DownloadRepository2 keeps.
 */
public final class ColumnLessonDownloadRepository {

    /**
     * Returns null when the lesson of this column has no task.
     */
    @Nullable
    public static CourseLessonDownload getChildTask(String columnId, String lessonId) {
        return DownloadRepository2.getChildTask(columnId, lessonId);
    }
}
