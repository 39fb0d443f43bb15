/*
 * Reports whether one item's audio has finished downloading. It picks the download store by media
 * type and tests the status of the stored record. Question-and-answer speech is judged by a
 * progress value instead of a status code.
 */
package com.veltadex.fanta.feature.globalplayer.controller.playback;

import android.support.annotation.NonNull;

import com.veltadex.fanta.feature.download.model.ColumnArticleDownload;
import com.veltadex.fanta.feature.download.model.CourseLessonDownload;
import com.veltadex.fanta.feature.download.model.CourseraLectureDownload;
import com.veltadex.fanta.feature.download.model.SmallClassLessonDownload;
import com.veltadex.fanta.feature.download.data.store.ColumnLessonDownloadRepository;
import com.veltadex.fanta.feature.download.store.DownloadRecordHelper;
import com.veltadex.fanta.feature.download.store.DownloadRecords;
import com.veltadex.fanta.feature.download.store.DownloadRepository;
import com.veltadex.fanta.feature.download.store.DownloadStore;
import com.veltadex.fanta.feature.download.support.DownloadStatusCodes;

/**
 * 音频下载相关
 */

public final class VoiceDownloadChecker {

    /**
     * 判断对应媒体类型的音频是否已下载完成
     */
    public static boolean isVoiceDownloaded(@NonNull String mediaType, String parentId, String mediaId) {
        // Both ids must be non-null, even for the speech case, which looks up only mediaId.
        if (mediaId == null || parentId == null) return false;
        boolean isDownloadCompleted = false;
        switch (mediaType) {
            case "speech_question_answer_voice":
                // Example: a progress of 100 or more counts as downloaded; 99 does not.
                isDownloadCompleted = DownloadRecordHelper.getTaskProgressValue(mediaId) >= 100;
                break;
            case "column_article_voice":
                ColumnArticleDownload article2 = DownloadRepository.findTaskSummary(parentId, mediaId);
                isDownloadCompleted = article2 != null &&
                        DownloadStatusCodes.isCompletedCode(article2.getStatus());
                break;
            case "column_lesson_voice":
                CourseLessonDownload lesson = ColumnLessonDownloadRepository.getChildTask(parentId, mediaId);
                isDownloadCompleted = lesson != null &&
                        DownloadStatusCodes.isCompletedCode(lesson.getStatus());
                break;
            case "course_lecture_voice":
                // In each store-backed case a null record counts as not downloaded.
                CourseraLectureDownload lectureDownload = DownloadRecords.createItem(parentId, mediaId);
                isDownloadCompleted = lectureDownload != null &&
                        DownloadStatusCodes.isCompletedCode(lectureDownload.getStatus());
                break;
            case "class_lesson_voice":
                SmallClassLessonDownload lesson2 = DownloadStore.findEntry(parentId, mediaId);
                isDownloadCompleted = lesson2 != null &&
                        DownloadStatusCodes.isCompletedCode(lesson2.getStatus());
                break;
        }
        // Headline, class article and any other media type have no case here, so they report
        // false.
        return isDownloadCompleted;
    }
}
