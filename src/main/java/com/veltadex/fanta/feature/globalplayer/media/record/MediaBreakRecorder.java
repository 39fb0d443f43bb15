/*
 * Keeps per-item resume positions as a newest-first list of MediaProgress, loaded from a JSON
 * string in SharedPrefs when the singleton is first used and rewritten in full after every change.
 * saveProgress reads the current index, position, duration and playlist from the PlayerController
 * singleton. If playback is within a second of the end, it drops the item's record; otherwise it
 * upserts the position. Either way it pushes a percentage into the download store chosen by media
 * type. Items are keyed by their description string.
 */
package com.veltadex.fanta.feature.globalplayer.media.record;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.download.store.DownloadRecordHelper;
import com.veltadex.fanta.feature.download.store.DownloadRecords;
import com.veltadex.fanta.feature.download.store.DownloadRepository;
import com.veltadex.fanta.feature.download.store.DownloadRepository2;
import com.veltadex.fanta.feature.download.store.DownloadStore;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.media.MediaIdInfo;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media.MediaProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * 多媒体播放断点记录器
 *
 */
public final class MediaBreakRecorder {

    private final Gson gson = new Gson();

    /**
     * Newest first; each media id appears once when written by upsertRecord, which removes the old
     * entry before inserting.
     */
    private List<MediaProgress> breakRecords;

    private MediaBreakRecorder() {
        try {
            // A missing key yields null from Gson and malformed JSON throws; both end with an
            // empty list below instead of the exception propagating.
            breakRecords = gson.fromJson(SharedPrefs.getInstance().getString("global_player_media_break_record_list", null), new TypeToken<List<MediaProgress>>() {
            }.getType());
        } catch (Exception ex) {
            /* ignore */
        }

        if (breakRecords == null) {
            breakRecords = new ArrayList<>();
        }
    }

    /**
     * 单例模式
     *
     */
    private static final class SingletonHolder {
        private static final MediaBreakRecorder instance = new MediaBreakRecorder();
    }

    /**
     * 单例模式
     *
     */
    public static MediaBreakRecorder getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * upsert 的语义为：
     * <p>
     * <p>
     * FIFO queue 100，播放记录按照最后更新的顺序存储，如果超过 100 个，按顺序删除老的记录
     */
    private void upsertRecord(@NonNull String mediaId, long position) {
        // With 100 records and a new id, the loop removes only index 99, the oldest, and the
        // insert at the front brings the size back to 100; an existing id is moved to the front
        // with its new position.
        int listSize = breakRecords.size();

        int index = -1;
        for (int i = 0; i < listSize; i++) {
            if (mediaId.equals(breakRecords.get(i).getMediaId())) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            if (listSize < 100) {
                breakRecords.add(0, new MediaProgress(mediaId, position));
            } else {
                for (int i = listSize - 1; i > 98; i--) {
                    breakRecords.remove(i);
                }
                breakRecords.add(0, new MediaProgress(mediaId, position));
            }
        } else {
            breakRecords.remove(index);
            breakRecords.add(0, new MediaProgress(mediaId, position));
        }
        persistRecords(breakRecords);
    }

    /**
     * 删除播放记录
     * <p>
     * 播放完成时
     */
    public void removeRecord(@NonNull String mediaId) {
        // Writes the list back even when the id was not found.
        int listSize = breakRecords.size();

        int index = -1;
        for (int i = 0; i < listSize; i++) {
            if (mediaId.equals(breakRecords.get(i).getMediaId())) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            breakRecords.remove(index);
        }
        persistRecords(breakRecords);
    }

    /**
     * 查询某个 id 的播放记录
     */
    public long getPosition(@NonNull String mediaId) {
        // 0 when there is no record, the same as a record saved at the very start.
        long position = 0;

        for (MediaProgress progress : breakRecords) {
            if (mediaId.equals(progress.getMediaId())) {
                position = progress.getCurrentPosition();
                break;
            }
        }
        return position;
    }

    /**
     * 保存播放进度
     */
    public void saveProgress() {
        int currentIndex = PlayerController.getInstance().getCurrentIndex();
        int playlistSize = PlayerController.getInstance().getPlaylistSize();
        long currentPosition = PlayerController.getInstance().getCurrentPosition();
        long duration = PlayerController.getInstance().getDuration();

        // With no player the index and size are both 0, so nothing is saved.
        if (currentIndex < playlistSize) {
            List<MediaItem> mediaItems = PlayerController.getInstance().getPlaylist();
            if (!ListUtils.isEmpty(mediaItems) && currentIndex < mediaItems.size()) {
                MediaItem currentItem = mediaItems.get(currentIndex);

                int downloadStatus = 0;
                // Within one second of the end counts as finished: at 599500 of 600000 ms the
                // record is removed and the status is 100.
                if (Math.abs(currentPosition - duration) <= 1000) {
                    MediaBreakRecorder.getInstance().removeRecord(currentItem.getDescription());
                    downloadStatus = 100;
                } else {
                    MediaBreakRecorder.getInstance().upsertRecord(currentItem.getDescription(), currentPosition);
                    if (duration > 0) {
                        // Otherwise a percentage: 90000 of 360000 ms gives 25; a duration of zero
                        // or less leaves it at 0.
                        downloadStatus = (int) (currentPosition * 100 / duration);
                    }
                }

                updateDownloadProgress(currentItem, downloadStatus);
            }
        }
    }

    /**
     * 按媒体类型更新下载记录
     */
    public void updateDownloadProgress(MediaItem currentItem, int downloadStatus) {
        MediaIdInfo mediaIdInfo = currentItem.getMediaIdInfo();

        // Each media type maps to its own download store and id; any other type updates nothing.
        switch (currentItem.getMediaType()) {
            case "course_lecture_voice":
                DownloadRecords.updateStatus(mediaIdInfo.getCourseLectureId(), downloadStatus);
                break;


            case "column_article_voice":
                DownloadRepository.updateProgress(mediaIdInfo.getColumnArticleId(), downloadStatus);
                break;

            case "column_lesson_voice":
                DownloadRepository2.saveProgress(mediaIdInfo.getColumnLessonId(), downloadStatus);
                break;

            case "speech_question_answer_voice":
                DownloadRecordHelper.setTaskStatus(mediaIdInfo.getSpeechQuestionId(), downloadStatus);
                break;

            case "class_lesson_voice":
                DownloadStore.setTaskStatus(mediaIdInfo.getColumnLessonId(), downloadStatus);
                break;
        }
    }

    /**
     * 更新播放记录，落库
     */
    private void persistRecords(@NonNull List<MediaProgress> records) {
        // The whole list is serialized and written on every change.
        SharedPrefs.getInstance().putString("global_player_media_break_record_list", gson.toJson(records));
    }

}
