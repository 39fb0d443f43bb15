/*
 * Stores, per speech source id, the playlist index last reached, as a newest-first list of
 * SpeechPosition persisted as JSON in SharedPrefs and rewritten after every change. saveProgress
 * reads the index, position, duration and playlist from the PlayerController singleton. It records
 * only items whose source type is speech, and it clears a record only when the last item is within
 * a second of its end. Records are keyed by getSourceId, not by description.
 */
package com.veltadex.fanta.feature.globalplayer.media.record;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media.SpeechPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家访谈断点记录器
 *
 */
public final class SpeechBreakRecorder {

    private final Gson gson = new Gson();

    /**
     * Holds a playlist index per speech id, not a time position.
     */
    private List<SpeechPosition> breakRecords;

    private SpeechBreakRecorder() {
        try {
            // A missing key or malformed JSON leaves an empty list, as in MediaBreakRecorder.
            breakRecords = gson.fromJson(SharedPrefs.getInstance().getString("global_player_speech_break_record_list", null), new TypeToken<List<SpeechPosition>>() {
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
        private static final SpeechBreakRecorder instance = new SpeechBreakRecorder();
    }

    /**
     * 单例模式
     *
     */
    public static SpeechBreakRecorder getInstance() {
        return SpeechBreakRecorder.SingletonHolder.instance;
    }

    /**
     * upsert 的语义为：
     * <p>
     * <p>
     * FIFO queue Integer.MAX_VALUE，播放记录按照最后更新的顺序存储，如果超过 Integer.MAX_VALUE 个，按顺序删除老的记录
     */
    public void upsertRecord(@NonNull String speechId, int currentWindowIndex) {
        // An existing id is moved to the front with its new index; a new id is inserted at the
        // front.
        int listSize = breakRecords.size();

        int index = -1;
        for (int i = 0; i < listSize; i++) {
            if (speechId.equals(breakRecords.get(i).getSpeechId())) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            if (listSize < Integer.MAX_VALUE) {
                breakRecords.add(0, new SpeechPosition(speechId, currentWindowIndex));
            } else {
                for (int i = listSize - 1; i > Integer.MAX_VALUE - 2; i--) {
                    breakRecords.remove(i);
                }
                breakRecords.add(0, new SpeechPosition(speechId, currentWindowIndex));
            }
        } else {
            breakRecords.remove(index);
            breakRecords.add(0, new SpeechPosition(speechId, currentWindowIndex));
        }
        persistRecords(breakRecords);
    }

    /**
     * 删除播放记录
     * <p>
     * 播放完成时
     */
    public void removeRecord(@NonNull String speechId) {
        // Writes the list back even when the id was not found.
        int listSize = breakRecords.size();

        int index = -1;
        for (int i = 0; i < listSize; i++) {
            if (speechId.equals(breakRecords.get(i).getSpeechId())) {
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
    public int getPosition(@NonNull String speechId) {
        // 0 when no record exists, the same as a record for the first item.
        int position = 0;

        for (SpeechPosition record : breakRecords) {
            if (speechId.equals(record.getSpeechId())) {
                position = record.getCurrentWindowIndex();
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

        if (currentIndex < playlistSize) {
            List<MediaItem> mediaItems = PlayerController.getInstance().getPlaylist();
            if (!ListUtils.isEmpty(mediaItems) && currentIndex < mediaItems.size()) {
                MediaItem currentItem = mediaItems.get(currentIndex);
                // Items of any other source type are skipped.
                if ("speech".equals(currentItem.getSourceType())) {
                    // The pre-decrement turns the size into the last index: with 5 items, only
                    // index 4 takes this branch.
                    if (currentIndex == --playlistSize /* 播放到了最后一集 */) {
                        // Only the last item near its end removes the record; the end of an
                        // earlier item still saves that item's index.
                        if (Math.abs(currentPosition - duration) <= 1000) {
                            SpeechBreakRecorder.getInstance().removeRecord(currentItem.getSourceId());
                        } else {
                            SpeechBreakRecorder.getInstance().upsertRecord(currentItem.getSourceId(), currentIndex);
                        }
                    } else {
                        SpeechBreakRecorder.getInstance().upsertRecord(currentItem.getSourceId(), currentIndex);
                    }
                }
            }
        }
    }

    /**
     * 更新播放记录，落库
     */
    private void persistRecords(@NonNull List<SpeechPosition> records) {
        // The whole list is serialized and written on every change.
        SharedPrefs.getInstance().putString("global_player_speech_break_record_list", gson.toJson(records));
    }

}
