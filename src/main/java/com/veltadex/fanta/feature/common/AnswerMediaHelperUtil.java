/*
 * Static factory for a thin wrapper over the shared answer helper from AnswerManager. The wrapper
 * turns the helper's current AnswerPlayer into an AnswerMediaPlayer on demand. The utility class
 * itself cannot be instantiated.
 */
package com.veltadex.fanta.feature.common;

import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;
import com.veltadex.fanta.feature.common.media.AnswerMediaPlayer;

/**
 * 共用的回答语音播放，见 {@link AnswerManager}
 */
public final class AnswerMediaHelperUtil {

    private AnswerMediaHelperUtil() {
    }

    /**
     * Each call builds a new wrapper around whatever AnswerManager.getHelper returns at that
     * moment.
     */
    public static AnswerMediaHelper getAnswerMediaHelper() {
        return new AnswerMediaHelper(AnswerManager.getHelper());
    }

    public static final class AnswerMediaHelper {

        private final AnswerHelper helper;

        AnswerMediaHelper(AnswerHelper helper) {
            this.helper = helper;
        }

        /**
         * 还没有播放过时为 null
         */
        public AnswerMediaPlayer getMediaPlayer() {
            AnswerPlayer player = helper.getPlayer();
            // A new AnswerMediaPlayer is built around the player on every call, so two calls
            // return different wrapper objects.
            return player == null ? null : new AnswerMediaPlayer(player);
        }
    }
}
