/*
 * Answers whether a download record counts as playing by passing its content id to the
 * PlaybackStateChecker method for its module type. A null record, or a type outside the five
 * listed, returns false.
 */
package com.veltadex.fanta.feature.download.view.utils;

import com.veltadex.fanta.feature.download.model.ModuleDownloadInfo;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;

public final class PlayableChecker {

    public static boolean isPlayable(ModuleDownloadInfo info) {
        if (info == null) {
            return false;
        }
        // 16: speech, 33: column article, 49: column lesson, 65: class lesson, 81: course lecture
        int moduleType = info.getModuleType();
        // The branches are mutually exclusive, so checking 81 before 65 does not change any
        // result.
        if (moduleType == 16) {
            return PlaybackStateChecker.isPlayingSpeech(info.getContentId());
        } else if (moduleType == 33) {
            return PlaybackStateChecker.isArticlePlaying(info.getContentId());
        } else if (moduleType == 49) {
            return PlaybackStateChecker.isLessonPlaying(info.getContentId());
        } else if (moduleType == 81) {
            return PlaybackStateChecker.isLecturePlaying(info.getContentId());
        } else if (moduleType == 65) {
            return PlaybackStateChecker.isClassLessonPlaying(info.getContentId());
        }
        return false;
    }
}
