/*
 * Turns four shapes of source data into ArticleDownloadEntry objects: a course with its next
 * lesson item, a list of playable audios, a list of coursera media items, or one player media
 * item. Each method fills the same slots: three series fields into articleId, articleTitle and
 * authorName, two item fields into coverUrl and audioUrl, a parsed publish date, and four audio
 * fields into the inherited title, path, position and total. Single-item methods return null on
 * missing input, while list methods return a new list and drop what they cannot fill.
 */
package com.veltadex.fanta.feature.download.repository.converter;

import com.veltadex.api.model.AudioTarget;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model.CourseSummary;
import com.veltadex.api.model.LessonItem;
import com.veltadex.api.model.PlayableAudio;
import com.veltadex.api.model.VoiceInfo;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.feature.coursera.model.CourseraMediaItem;
import com.veltadex.fanta.feature.download.repository.model.ArticleDownloadEntry;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;

import java.util.ArrayList;
import java.util.List;

public final class ArticleEntryConverter {

    /**
     * @param course 专栏
     * @param next 下期专栏
     * @return 专栏下载状态表示
     */
    public static ArticleDownloadEntry convertArticle(Course2 course, LessonItem next) {
        // If either input is missing, the method returns null rather than a half-filled entry, so
        // callers must check the result before saving it.
        if (course == null || next == null) {
            return null;
        }

        VoiceInfo voice = next.getVoice();
        // The voice feeds title, path, position and total, so a missing voice also returns null.
        if (voice == null) {
            return null;
        }

        ArticleDownloadEntry entry = new ArticleDownloadEntry();

        entry.setArticleId(course.getId());
        entry.setArticleTitle(course.getName());
        entry.setAuthorName(course.getNarrowImage());

        // The next item's id and title land in coverUrl and audioUrl, which ArticleDownloadEntry
        // reads back as item id and item title.
        entry.setCoverUrl(next.getId());
        entry.setAudioUrl(next.getTitle());

        entry.setPublishedAt(TimeUtil.parseDate(next.getDatePublished()));

        // The voice id becomes the inherited title, which ArticleDownloadEntry.getKey returns.
        entry.setTitle(voice.getId());
        entry.setPath(voice.getUrl());

        entry.setPosition(voice.getDuration());
        entry.setTotal(voice.getSize());

        entry.setFinished(false);

        return entry;
    }

    /**
     * @param audios 下载音频列表
     * @return 下载状态列表
     */
    public static List<ArticleDownloadEntry> convertArticles(List<PlayableAudio> audios) {
        // An empty input, or one whose audios are all skipped, yields this empty list, so null is
        // never returned.
        List<ArticleDownloadEntry> entries = new ArrayList<>();

        if (!ListUtils.isEmpty(audios)) {
            for (PlayableAudio video : audios) {
                // An audio without an id, column or target is dropped, so three audios with one
                // lacking its target give two entries, kept in input order.
                if (video != null && video.getId() != null) {
                    CourseSummary column = video.getColumn();
                    AudioTarget target = video.getTarget();

                    if (column != null && target != null) {
                        ArticleDownloadEntry entry = new ArticleDownloadEntry();

                        entry.setArticleId(column.getId());
                        entry.setArticleTitle(column.getName());
                        entry.setAuthorName(column.getNarrowImage());

                        entry.setCoverUrl(target.getId());
                        entry.setAudioUrl(target.getTitle());

                        entry.setPublishedAt(TimeUtil.parseDate(target.getDatePublished()));

                        entry.setTitle(video.getId());
                        entry.setPath(video.getPlayerUrl());
                        entry.setPosition(video.getDuration());
                        entry.setTotal(video.getSize());

                        // Of the four methods, only this one sets finished to true, and
                        // ArticleDownloadEntry.isAutoDownload returns that flag.
                        entry.setFinished(true);

                        entries.add(entry);
                    }
                }
            }
        }

        return entries;
    }

    /**
     * @param items 专栏播放条目
     * @return 专栏下载状态列表
     */
    public static List<ArticleDownloadEntry> convertArticleModels(List<CourseraMediaItem> items) {
        List<ArticleDownloadEntry> entries = new ArrayList<>();

        if (!ListUtils.isEmpty(items)) {
            for (CourseraMediaItem item : items) {
                // Only null items are skipped here, and an item's fields are copied even when they
                // are null.
                if (item != null) {
                    ArticleDownloadEntry entry = new ArticleDownloadEntry();

                    entry.setArticleId(item.getFromId());
                    entry.setArticleTitle(item.getFromTitle());
                    entry.setAuthorName(item.getImageUrl());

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
    public static ArticleDownloadEntry convertPlayerArticle(MediaItem item, String datePublished) {
        // Only the item is null-checked; getMediaIdInfo() and getPlaybackState() are called on
        // directly, so both must be non-null.
        if (item == null) {
            return null;
        }

        ArticleDownloadEntry entry = new ArticleDownloadEntry();

        entry.setArticleId(item.getMediaIdInfo().getColumnId());
        entry.setArticleTitle(item.getArtist());
        entry.setAuthorName(item.getSourceName());

        entry.setCoverUrl(item.getSourceId());
        entry.setAudioUrl(item.getCoverUrl());

        entry.setPublishedAt(TimeUtil.parseDate(datePublished));

        entry.setTitle(item.getMediaIdInfo().getVoiceId());
        entry.setPath(item.getPlaybackState().getUrl());
        // Position takes the item's index, where the other methods store a duration.
        entry.setPosition(item.getIndex());
        entry.setTotal(item.getPlaybackState().getSize());
        entry.setFinished(false);

        return entry;
    }

}
