/*
 * Answers yes-or-no questions about the global player by reading the PlayerController singleton's
 * current item, playback state and playing flag at each call; nothing is cached. Two base
 * predicates split playback into playing and paused. Both require the ExoPlayer state to be
 * buffering or ready, and they differ only in the isPlaying flag. Items are matched by source type
 * and source id, by media type plus a content id chosen per type, or by the url they were loaded
 * from. Most public methods pair one matcher with one of the two state predicates.
 */
package com.veltadex.fanta.feature.globalplayer.controller.playback;

import com.google.android.exoplayer2.Player;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;

/**
 * 播放相关的判断
 */
public final class PlaybackStateChecker {

    /**
     * 是否在播放音频
     */
    public static boolean isPlayingVoice() {
        // The idle and ended states make this false even when isPlaying reports true.
        boolean isPlaying = PlayerController.getInstance().isPlaying();
        int currentPlayState = PlayerController.getInstance().getPlaybackState();
        return isPlaying &&
                (currentPlayState == Player.STATE_BUFFERING || currentPlayState == Player.STATE_READY);
    }

    /**
     * 是否在播放
     */
    public static boolean isPlayingCourseLecture() {
        return isPlayingVoice() && isLectureContent();
    }

    /**
     * 是否在暂停音频
     */
    public static boolean isVoicePaused() {
        boolean isPlaying = PlayerController.getInstance().isPlaying();
        int currentPlayState = PlayerController.getInstance().getPlaybackState();
        // Example: an item paused in STATE_READY returns true; an item in STATE_ENDED or
        // STATE_IDLE returns false, so it counts as neither playing nor paused.
        return !isPlaying &&
                (currentPlayState == Player.STATE_BUFFERING || currentPlayState == Player.STATE_READY);
    }

    /**
     * 是否是当前的音频
     */
    private static boolean isCurrentVoice(@NonNull String type, String sourceId) {
        // Source type is matched first; any other type leaves the id null and the result false. An
        // empty current source id never matches, not even an empty sourceId.
        String currentSourceId = null;
        MediaItem currentMediaItem = PlayerController.getInstance().getCurrentItem();
        if (currentMediaItem != null && type.equals(currentMediaItem.getSourceType())) {
            currentSourceId = currentMediaItem.getSourceId();
        }
        return !TextUtils.isEmpty(currentSourceId) && currentSourceId.equals(sourceId);
    }

    private static boolean isCurrentType(@NonNull String type) {
        MediaItem currentMediaItem = PlayerController.getInstance().getCurrentItem();
        return currentMediaItem != null && type.equals(currentMediaItem.getSourceType());
    }

    /**
     * Unlike isCurrentVoice, this matches on media type and reads a field chosen per type. Types
     * outside the four cases leave the id null, so the result is false.
     */
    private static boolean isCurrentContentId(@NonNull String type, String contentId) {
        String currentContentId = null;
        MediaItem currentMediaItem = PlayerController.getInstance().getCurrentItem();
        if (currentMediaItem != null && type.equals(currentMediaItem.getMediaType())) {
            switch (type) {
                case "headline_voice":
                    currentContentId = currentMediaItem.getMediaIdInfo().getHeadlineId();
                    break;
                case "speech_question_answer_voice":
                    // For question-and-answer speech the content url field acts as the content id,
                    // the same value the navigator uses as the web page path.
                    currentContentId = currentMediaItem.getMediaIdInfo().getContentUrl();
                    break;
                case "column_article_voice":
                    currentContentId = currentMediaItem.getMediaIdInfo().getArticleId();
                    break;
                case "column_lesson_voice":
                    currentContentId = currentMediaItem.getMediaIdInfo().getLessonId();
                    break;
            }
        }
        return !TextUtils.isEmpty(currentContentId) &&
                currentContentId.equals(contentId);
    }

    public static boolean isHeadlineVoicePlaying(String sourceId) {
        return isCurrentVoice("headline", sourceId)
                && isPlayingVoice();
    }

    public static boolean isHeadlineVoicePaused(String sourceId) {
        return isCurrentVoice("headline", sourceId)
                && isVoicePaused();
    }

    @Deprecated
    public static boolean isSpeechVoicePlaying(String sourceId) {
        return isCurrentVoice("speech", sourceId)
                && isPlayingVoice();
    }

    public static boolean isPlayingSpeech(String speechId) {
        return isPlayingVoice() && isSpeechItemActive(speechId);
    }

    public static boolean isPausedSpeech(String speechId) {
        return isVoicePaused() && isSpeechItemActive(speechId);
    }

    public static boolean isSpeechItemActive(String contentId) {
        // A speech id matches either a standalone speech source or, while a speech album is
        // current, the album item whose content id equals it.
        return isSpeechMatch(contentId) || isAlbumItemMatch(contentId);
    }

    private static boolean isAlbumItemMatch(String contentId) {
        if (TextUtils.isEmpty(contentId)) return false;
        if (isAlbumCurrent()) {
            MediaItem mediaItem = PlayerController.getInstance().getCurrentItem();
            return mediaItem != null &&
                    contentId.equals(mediaItem.getMediaIdInfo().getContentId());
        }
        return false;
    }

    public static boolean isSpeechMatch(String speechId) {
        return isCurrentVoice("speech", speechId);
    }

    public static boolean isSpeechCurrent() {
        return isCurrentType("speech");
    }

    /**
     * Returns null when nothing is loaded or the current item's source type is not speech.
     */
    public static String getCurrentSpeechId() {
        MediaItem mediaItem = PlayerController.getInstance().getCurrentItem();
        if (mediaItem != null) {
            if ("speech".equals(mediaItem.getSourceType())) {
                return mediaItem.getSourceId();
            }
        }
        return null;
    }

    public static boolean isSpeechPlaying() {
        return isCurrentType("speech") && isPlayingVoice();
    }

    @Deprecated
    public static boolean isSpeechPaused(String sourceId) {
        return isCurrentVoice("speech", sourceId)
                && isVoicePaused();
    }

    public static boolean isSpeechAlbumPlaying(String sourceId) {
        return isCurrentVoice("speech_album", sourceId)
                && isPlayingVoice();
    }

    public static boolean isAlbumCurrent() {
        return isCurrentType("speech_album");
    }

    public static boolean isAlbumPlaying() {
        return isCurrentType("speech_album") && isPlayingVoice();
    }

    public static boolean isSpeechAlbumPaused(String sourceId) {
        return isCurrentVoice("speech_album", sourceId)
                && isVoicePaused();
    }

    public static boolean isArticlePlaying(String sourceId) {
        return isCurrentVoice("column_article", sourceId)
                && isPlayingVoice();
    }

    public static boolean isLessonPlaying(String sourceId) {
        return isCurrentVoice("column_lesson", sourceId)
                && isPlayingVoice();
    }

    public static boolean isLessonPaused(String sourceId) {
        return isCurrentVoice("column_lesson", sourceId)
                && isVoicePaused();
    }

    public static boolean isClassLessonPlaying(String sourceId) {
        return isCurrentVoice("class_lesson", sourceId)
                && isPlayingVoice();
    }

    public static boolean isClassArticlePlaying(String sourceId) {
        return isCurrentVoice("class_article", sourceId)
                && isPlayingVoice();
    }

    public static boolean isSpeechQaPlaying(String sourceId) {
        return isCurrentContentId("speech_question_answer_voice", sourceId)
                && isPlayingVoice();
    }

    public static boolean isSpeechQaCurrent(String sourceId) {
        return isCurrentContentId("speech_question_answer_voice", sourceId);
    }

    public static boolean isLecturePlaying(String sourceId) {
        return isCurrentVoice("course_lecture", sourceId)
                && isPlayingVoice();
    }

    public static boolean isLectureAndPlaying(String sourceId) {
        // isPlayingCourseLecture adds the isCompleted check from isLectureContent to
        // isPlayingVoice, so this is stricter than isLecturePlaying.
        return isCurrentVoice("course_lecture", sourceId) &&
                isPlayingCourseLecture();
    }

    public static boolean isLecturePaused(String sourceId) {
        return isCurrentVoice("course_lecture", sourceId)
                && isVoicePaused();
    }

    public static boolean isLectureContent() {
        MediaItem currentItem = PlayerController.getInstance().getCurrentItem();
        return currentItem != null && currentItem.isCompleted();
    }

    /** True when the item now in the player was loaded from this url. */
    public static boolean isCurrent(String url) {
        // A null url never matches, even when the player's current url is also null.
        return url != null && url.equals(PlayerController.getInstance().getCurrentUrl());
    }

    /** True when the item from this url is the current one and has played to its end. */
    public static boolean isEnded(String url) {
        // Both isPlayingVoice and isVoicePaused exclude STATE_ENDED, so this is the only check
        // here that detects an ended item.
        return isCurrent(url) && PlayerController.getInstance().getPlaybackState() == Player.STATE_ENDED;
    }

    /** True once the player has moved past the first item, so the previous one was listened to. */
    public static boolean shouldMarkPlayed() {
        // Looks only at the index: any position above 0 returns true whatever the playback state,
        // and index 0 returns false.
        return PlayerController.getInstance().getCurrentIndex() > 0;
    }
}
