/*
 * Builds CourseDownloadEntry objects from a course plus its next audio item, a list of video
 * items, a list of coursera media items, or one player media item. Every method fills courseId,
 * courseTitle and lecturerName from three source fields, coverUrl and audioUrl from two item
 * fields, publishedAt from a parsed date, and the inherited title, path, position and total from
 * four media fields. The single-item methods give null for missing input, while the list methods
 * always return a fresh list that omits unusable items.
 */
package com.veltadex.fanta.feature.download.repository.converter;

import com.veltadex.a.o.model.ColumnAudioItem;
import com.veltadex.api.model.CourseSummary;
import com.veltadex.a.o.model.VideoItem;
import com.veltadex.a.o.model.VideoTarget;
import com.veltadex.a.o.model.VoiceInfo;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.feature.coursera.model.CourseraMediaItem;
import com.veltadex.fanta.feature.download.repository.model.CourseDownloadEntry;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;

import java.util.ArrayList;
import java.util.List;

public final class CourseEntryConverter {

    /**
     * @param course 课程
     * @param next 下条课程
     * @return 下载状态课程表示
     */
    public static CourseDownloadEntry convertCourse(Course course, ColumnAudioItem next) {
        // Both the course and the next item are required, and a missing one returns null instead
        // of a partial entry.
        if (course == null || next == null) {
            return null;
        }

        VoiceInfo voice = next.getVoice();
        // The voice provides the key, url, duration and size, so a missing voice also yields null.
        if (voice == null) {
            return null;
        }

        CourseDownloadEntry entry = new CourseDownloadEntry();

        entry.setCourseId(course.getId());
        entry.setCourseTitle(course.getName());
        entry.setLecturerName(course.getNarrowImage());

        // CourseDownloadEntry reads coverUrl back as the version id and audioUrl as the version
        // name, so the next item's id and title go there.
        entry.setCoverUrl(next.getId());
        entry.setAudioUrl(next.getTitle());

        entry.setPublishedAt(TimeUtil.parseDate(next.getDatePublished()));

        // The voice id becomes the inherited title, which getVersionDetail returns on the entry.
        entry.setTitle(voice.getId());
        entry.setPath(voice.getUrl());

        entry.setPosition(voice.getDuration());
        entry.setTotal(voice.getSize());

        entry.setFinished(false);

        return entry;
    }

    /**
     * @param videos 课程视频列表
     * @return 课程下载状态表示列表
     */
    public static List<CourseDownloadEntry> convertCourses(List<VideoItem> videos) {
        // The list is filled only through the loop, so an empty input or one with every video
        // skipped returns it empty, never null.
        List<CourseDownloadEntry> entries = new ArrayList<>();

        if (!ListUtils.isEmpty(videos)) {
            for (VideoItem video : videos) {
                // A video is kept only if it has an id, a column and a target; four videos, one
                // without an id and one without a column, give two entries.
                if (video != null && video.getId() != null) {
                    CourseSummary column = video.getColumn();
                    VideoTarget target = video.getTarget();

                    if (column != null && target != null) {
                        CourseDownloadEntry entry = new CourseDownloadEntry();

                        entry.setCourseId(column.getId());
                        entry.setCourseTitle(column.getName());
                        entry.setLecturerName(column.getNarrowImage());

                        entry.setCoverUrl(target.getId());
                        entry.setAudioUrl(target.getTitle());

                        entry.setPublishedAt(TimeUtil.parseDate(target.getDatePublished()));

                        entry.setTitle(video.getId());
                        entry.setPath(video.getPlayerUrl());

                        entry.setPosition(video.getDuration());
                        entry.setTotal(video.getSize());

                        // CourseDownloadEntry.isAutomatic returns this flag, and among these
                        // methods only convertCourses sets it to true.
                        entry.setFinished(true);

                        entries.add(entry);
                    }
                }
            }
        }

        return entries;
    }

    /**
     * @param items 课程播放条目
     * @return 课程下载状态表示列表
     */
    public static List<CourseDownloadEntry> convertCourseModels(List<CourseraMediaItem> items) {
        List<CourseDownloadEntry> entries = new ArrayList<>();

        if (!ListUtils.isEmpty(items)) {
            for (CourseraMediaItem item : items) {
                // Only null items are skipped, with no id, column or target checks, so every
                // non-null item yields an entry.
                if (item != null) {
                    CourseDownloadEntry entry = new CourseDownloadEntry();

                    entry.setCourseId(item.getFromId());
                    entry.setCourseTitle(item.getFromTitle());
                    entry.setLecturerName(item.getImageUrl());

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
    public static CourseDownloadEntry convertPlayerCourse(MediaItem item, String datePublished) {
        // Only the item is checked; its media id info and playback state are dereferenced without
        // checks and must be present.
        if (item == null) {
            return null;
        }

        CourseDownloadEntry entry = new CourseDownloadEntry();

        entry.setCourseId(item.getMediaIdInfo().getColumnId());
        entry.setCourseTitle(item.getArtist());
        entry.setLecturerName(item.getSourceName());

        entry.setCoverUrl(item.getSourceId());
        entry.setAudioUrl(item.getCoverUrl());

        entry.setPublishedAt(TimeUtil.parseDate(datePublished));

        entry.setTitle(item.getMediaIdInfo().getVoiceId());
        entry.setPath(item.getPlaybackState().getUrl());
        // Position is taken from the item's index rather than from a duration as in the other
        // methods.
        entry.setPosition(item.getIndex());
        entry.setTotal(item.getPlaybackState().getSize());
        entry.setFinished(false);

        return entry;
    }

}
