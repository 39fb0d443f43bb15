/*
 * Converts a course with its next article detail, a list of download items, a list of coursera
 * media items, or one player media item into LessonDownloadEntry objects. All four methods fill
 * lessonId, lessonTitle and lessonSummary from three source fields, coverUrl and audioUrl from two
 * item fields, publishedAt from a parsed date, and the inherited title, path, position and total
 * from four media fields. The single-item methods return null on missing input; the list methods
 * return a new list and skip items they cannot fill, and only convertLessons sets finished.
 */
package com.veltadex.fanta.feature.download.repository.converter;

import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.api.model2.CourseArticleSummary;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseInfo;
import com.veltadex.api.model2.DownloadItem;
import com.veltadex.api.model2.MediaFile;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.feature.coursera.model.CourseraMediaItem;
import com.veltadex.fanta.feature.download.repository.model.LessonDownloadEntry;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;

import java.util.ArrayList;
import java.util.List;

public final class LessonEntryConverter {
    /**
     * @param lesson 课时
     * @param next 下条课时
     * @return 下载状态课时表示
     */
    public static LessonDownloadEntry convertLesson(Course lesson, CourseArticleDetail next) {
        // Returns null when either the course or the next article is missing, never a partial
        // entry.
        if (lesson == null || next == null) {
            return null;
        }

        MediaFile voice = next.getVoice();
        // A missing voice leaves the key, url, duration and size without a source, so null is
        // returned.
        if (voice == null) {
            return null;
        }

        LessonDownloadEntry entry = new LessonDownloadEntry();

        entry.setLessonId(lesson.getId());
        entry.setLessonTitle(lesson.getName());
        entry.setLessonSummary(lesson.getNarrowImage());

        entry.setCoverUrl(next.getId());
        entry.setAudioUrl(next.getTitle());

        entry.setPublishedAt(TimeUtil.parseDate(next.getDatePublished()));

        entry.setTitle(voice.getId());
        entry.setPath(voice.getUrl());

        // The voice duration is a string parsed as a base-10 int: "125" gives 125, but null, "" or
        // "12.5" throws NumberFormatException out of this method.
        entry.setPosition(Integer.parseInt(voice.getDuration()));
        entry.setTotal(voice.getSize());

        entry.setFinished(false);

        return entry;
    }

    /**
     * @param items      课时下载音频列表
     * @return 课时下载状态列表
     */
    public static List<LessonDownloadEntry> convertLessons(List<DownloadItem> items) {
        // The list is always returned, never null, and it is empty when the input is empty or
        // every item is dropped.
        List<LessonDownloadEntry> entries = new ArrayList<>();

        if (!ListUtils.isEmpty(items)) {
            for (DownloadItem item : items) {
                // An item needs an id, a course and a lecture to yield an entry; items [complete,
                // no id, no lecture] give one entry.
                if (item != null && item.getId() != null) {
                    CourseInfo column = item.getCourse();
                    CourseArticleSummary target = item.getLecture();

                    if (column != null && target != null) {
                        LessonDownloadEntry entry = new LessonDownloadEntry();

                        entry.setLessonId(column.getId());
                        entry.setLessonTitle(column.getName());
                        entry.setLessonSummary(column.getNarrowImage());

                        entry.setCoverUrl(target.getId());
                        entry.setAudioUrl(target.getTitle());

                        entry.setPublishedAt(TimeUtil.parseDate(target.getDatePublished()));

                        entry.setTitle(item.getId());
                        entry.setPath(item.getPlayerUrl());

                        entry.setPosition(item.getDuration());
                        entry.setTotal(item.getSize());

                        // This marks download-list entries finished; autoStart on
                        // LessonDownloadEntry is a separate flag that no method here sets.
                        entry.setFinished(true);

                        entries.add(entry);
                    }
                }
            }
        }

        return entries;
    }

    /**
     * @param items 课时播放条目
     * @return 课时下载状态列表
     */
    public static List<LessonDownloadEntry> convertLessonModels(List<CourseraMediaItem> items) {
        List<LessonDownloadEntry> entries = new ArrayList<>();

        if (!ListUtils.isEmpty(items)) {
            for (CourseraMediaItem item : items) {
                // Here only null items are skipped, and missing fields are copied as they are.
                if (item != null) {
                    LessonDownloadEntry entry = new LessonDownloadEntry();

                    entry.setLessonId(item.getFromId());
                    entry.setLessonTitle(item.getFromTitle());
                    entry.setLessonSummary(item.getImageUrl());

                    entry.setCoverUrl(item.getItemId());
                    entry.setAudioUrl(item.getTitle());

                    entry.setPublishedAt(TimeUtil.parseDate(item.getPublishDate()));

                    entry.setTitle(item.getVoiceId());
                    entry.setPath(item.getUrl());

                    entry.setPosition(item.getDuration());
                    entry.setTotal(item.getSize());

                    entry.setFinished(false);

                    entries.add(entry);
                }
            }
        }

        return entries;
    }

    /**
     * @param item 播放模块音频条目
     * @param datePublished 发布日期
     * @return 播放模块音频在下载状态的表示
     */
    public static LessonDownloadEntry convertPlayerLesson(MediaItem item, String datePublished) {
        // Only the item is null-checked; getMediaIdInfo() and getPlaybackState() must be non-null
        // because they are called directly.
        if (item == null) {
            return null;
        }

        LessonDownloadEntry entry = new LessonDownloadEntry();

        // The lesson id comes from the media id info's course id, where the other player
        // converters read the column id.
        entry.setLessonId(item.getMediaIdInfo().getCourseId());
        entry.setLessonTitle(item.getArtist());
        entry.setLessonSummary(item.getSourceName());

        entry.setCoverUrl(item.getSourceId());
        entry.setAudioUrl(item.getCoverUrl());

        entry.setPublishedAt(TimeUtil.parseDate(datePublished));

        entry.setTitle(item.getMediaIdInfo().getVoiceId());
        entry.setPath(item.getPlaybackState().getUrl());
        // Position holds the item's index rather than a duration.
        entry.setPosition(item.getIndex());
        entry.setTotal(item.getPlaybackState().getSize());
        entry.setFinished(false);

        return entry;
    }
}
