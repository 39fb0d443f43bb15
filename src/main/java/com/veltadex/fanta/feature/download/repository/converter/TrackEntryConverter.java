/*
 * Builds TrackDownloadEntry objects either from a list of video items or from one player media
 * item. Both methods put three source fields into trackId, trackTitle and albumTitle, two item
 * fields into coverUrl and audioUrl, a parsed date into publishedAt, and four media fields into
 * the inherited title, path, position and total; only the list path marks entries finished.
 */
package com.veltadex.fanta.feature.download.repository.converter;

import com.veltadex.api.model.CourseSummary;
import com.veltadex.a.o.model.VideoItem;
import com.veltadex.a.o.model.VideoTarget;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.feature.download.repository.model.TrackDownloadEntry;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;

import java.util.ArrayList;
import java.util.List;

public final class TrackEntryConverter {


    /**
     * @param videos 下载音频列表
     * @return 下载状态列表
     */
    public static List<TrackDownloadEntry> convertTracks(List<VideoItem> videos) {
        // An empty input, or one where every video is skipped, returns this empty list, never
        // null.
        List<TrackDownloadEntry> tracks = new ArrayList<>();
        if (!ListUtils.isEmpty(videos)) {
            for (VideoItem video : videos) {
                // A video is kept only when it has an id, a column and a target, and the output
                // keeps input order.
                if (video != null && video.getId() != null) {
                    CourseSummary column = video.getColumn();
                    VideoTarget target = video.getTarget();

                    if (column != null && target != null) {
                        TrackDownloadEntry entry = new TrackDownloadEntry();

                        entry.setTrackId(column.getId());
                        entry.setTrackTitle(column.getName());
                        entry.setAlbumTitle(column.getNarrowImage());

                        entry.setCoverUrl(target.getId());
                        entry.setAudioUrl(target.getTitle());

                        entry.setPublishedAt(TimeUtil.parseDate(target.getDatePublished()));

                        entry.setTitle(video.getId());
                        entry.setPath(video.getPlayerUrl());

                        entry.setPosition(video.getDuration());
                        // Unlike duration, the size goes through IntUtils.valueOrZero before it is
                        // stored.
                        entry.setTotal(IntUtils.valueOrZero(video.getSize()));

                        entry.setFinished(true);

                        tracks.add(entry);
                    }
                }
            }
        }

        return tracks;
    }


    /**
     * @param item 播放模块音频条目
     * @param datePublished 发布日期
     * @return 播放模块音频在下载状态的表示
     */
    public static TrackDownloadEntry convertPlayerTrack(MediaItem item, String datePublished) {
        // Only the item is checked for null; its media id info and playback state are read
        // directly and must be present.
        if (item == null) {
            return null;
        }

        TrackDownloadEntry entry = new TrackDownloadEntry();

        entry.setTrackId(item.getMediaIdInfo().getColumnId());
        entry.setTrackTitle(item.getArtist());
        entry.setAlbumTitle(item.getSourceName());

        entry.setCoverUrl(item.getSourceId());
        entry.setAudioUrl(item.getCoverUrl());

        entry.setPublishedAt(TimeUtil.parseDate(datePublished));

        entry.setTitle(item.getMediaIdInfo().getVoiceId());
        entry.setPath(item.getPlaybackState().getUrl());
        entry.setPosition(item.getIndex());
        // The playback size also goes through IntUtils.valueOrZero, while position takes the
        // item's index.
        entry.setTotal(IntUtils.valueOrZero(item.getPlaybackState().getSize()));
        entry.setFinished(false);

        return entry;
    }

}
