package com.veltadex.fanta.feature.column.controller.helper;

/**
 * Remembers the last lesson opened in a column or class, as its read position.
 */
public final class ColumnLessonHelper {

    private ColumnLessonHelper() {
    }

    /**
     * A null or empty id records nothing.
     */
    public static void recordLesson(String columnId, String lessonId) {
        ColumnReadPositionHelper.saveReadPosition(columnId, lessonId);
    }
}
