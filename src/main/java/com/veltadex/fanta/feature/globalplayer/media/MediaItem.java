/*
 * Describes one playable entry: fixed source, title, type, ids, account, address and cover fields
 * set once by a constructor, plus mutable playback and status flags. The String-address
 * constructor parses the text with Uri.parse and delegates to the Uri one. That constructor stores
 * every argument, builds the description text from mediaType and the MediaIdInfo as they are at
 * that moment, and creates an empty PlaybackState. The MediaIdInfo is kept by reference, so later
 * setter calls on it show through getMediaIdInfo but never change the description. The boolean
 * flags start false and change only through their setters.
 */
package com.veltadex.fanta.feature.globalplayer.media;

import android.net.Uri;
import android.support.annotation.NonNull;

public final class MediaItem {

    @NonNull
    private final String sourceType;
    @NonNull
    private final String sourceId;
    private final String title;
    @NonNull
    private final String mediaType;
    @NonNull
    private final MediaIdInfo mediaIdInfo;
    /**
     * Passed in separately and not derived from mediaIdInfo.getAccountName(), so the two can
     * differ.
     */
    @NonNull
    private final String accountName;
    @NonNull
    private final Uri mediaUri;
    private final int index;
    private final String coverUrl;
    private final String sourceName;
    private final String artist;
    @NonNull
    private final String description;
    /**
     * A fresh, empty PlaybackState per item, so state set on one item never shows on another.
     */
    @NonNull
    private final PlaybackState playbackState;

    public MediaItem(
            @NonNull
            String sourceType,
            @NonNull
            String sourceId,
            String title,
            @NonNull
            String mediaType,
            @NonNull
            MediaIdInfo mediaIdInfo,
            @NonNull
            String accountName,
            @NonNull
            Uri mediaUri,
            int index,
            String coverUrl,
            String sourceName,
            String artist) {
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        this.title = title;
        this.mediaType = mediaType;
        this.mediaIdInfo = mediaIdInfo;
        this.accountName = accountName;
        this.mediaUri = mediaUri;
        this.index = index;
        this.coverUrl = coverUrl;
        this.sourceName = sourceName;
        this.artist = artist;
        // Uses the parameters rather than the fields, but they hold the same values, so the order
        // of these assignments does not matter.
        this.description = buildDescription(mediaType, mediaIdInfo);
        this.playbackState = new PlaybackState();
    }

    public MediaItem(
            @NonNull
            String sourceType,
            @NonNull
            String sourceId,
            String title,
            @NonNull
            String mediaType,
            @NonNull
            MediaIdInfo mediaIdInfo,
            @NonNull
            String accountName,
            @NonNull
            String mediaUri,
            int index,
            String coverUrl,
            String sourceName,
            String artist) {
        // Uri.parse does not validate its input, so any string yields a Uri; isLocal then judges
        // it only by its text.
        this(sourceType, sourceId, title, mediaType, mediaIdInfo, accountName, Uri.parse(mediaUri), index, coverUrl, sourceName, artist);
    }

    @NonNull
    public String getSourceType() {
        return sourceType;
    }

    @NonNull
    public String getSourceId() {
        return sourceId;
    }

    public String getTitle() {
        return title;
    }

    @NonNull
    public String getMediaType() {
        return mediaType;
    }

    @NonNull
    public MediaIdInfo getMediaIdInfo() {
        return mediaIdInfo;
    }

    @NonNull
    public String getAccountName() {
        return accountName;
    }

    @NonNull
    public Uri getMediaUri() {
        return mediaUri;
    }

    public int getIndex() {
        return index;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getArtist() {
        return artist;
    }

    @NonNull
    public String getDescription() {
        return description;
    }

    @NonNull
    public PlaybackState getPlaybackState() {
        return playbackState;
    }

    /**
     * Prints only the ids that matter for the given type, always ending with voiceId. For example,
     * "column_article_voice" with columnId "c1", columnArticleId "a5" and voiceId "v9" gives
     * mediaType = column_article_voice, mediaIdInfo = MediaIdInfo{columnId='c1',
     * columnArticleId='a5', voiceId='v9'}.
     */
    private static String buildDescription(String mediaType, @NonNull MediaIdInfo mediaIdInfo) {
        StringBuilder builder = new StringBuilder();
        String mediaIdInfoStr = null;
        // There is no default branch. An unlisted type leaves mediaIdInfoStr null, and %s prints
        // it as null, e.g. mediaType = podcast, mediaIdInfo = null. Matching is exact and
        // case-sensitive.
        switch (mediaType) {
            case "headline_voice":
                // headline_voice prints two ids, "other" prints only voiceId, and the remaining
                // cases print three.
                mediaIdInfoStr = "MediaIdInfo{"
                       + "headlineId='" + mediaIdInfo.getHeadlineId() + '\''
                       + ", voiceId='" + mediaIdInfo.getVoiceId() + '\''
                       + '}';
                break;
            case "speech_question_answer_voice":
                mediaIdInfoStr = "MediaIdInfo{"
                       + "speechId='" + mediaIdInfo.getSpeechId() + '\''
                       + ", speechQuestionId='" + mediaIdInfo.getSpeechQuestionId() + '\''
                       + ", voiceId='" + mediaIdInfo.getVoiceId() + '\''
                       + '}';
                break;
            case "column_article_voice":
                mediaIdInfoStr = "MediaIdInfo{"
                       + "columnId='" + mediaIdInfo.getColumnId() + '\''
                       + ", columnArticleId='" + mediaIdInfo.getColumnArticleId() + '\''
                       + ", voiceId='" + mediaIdInfo.getVoiceId() + '\''
                       + '}';
                break;
            case "column_lesson_voice":
                mediaIdInfoStr = "MediaIdInfo{"
                       + "columnId='" + mediaIdInfo.getColumnId() + '\''
                       + ", columnLessonId='" + mediaIdInfo.getColumnLessonId() + '\''
                       + ", voiceId='" + mediaIdInfo.getVoiceId() + '\''
                       + '}';
                break;
            case "course_lecture_voice":
                mediaIdInfoStr = "MediaIdInfo{"
                       + "courseId='" + mediaIdInfo.getCourseId() + '\''
                       + ", courseLectureId='" + mediaIdInfo.getCourseLectureId() + '\''
                       + ", voiceId='" + mediaIdInfo.getVoiceId() + '\''
                       + '}';
                break;
            case "course_lecture_video":
                mediaIdInfoStr = "MediaIdInfo{"
                       + "courseId='" + mediaIdInfo.getCourseId() + '\''
                       + ", courseLectureId='" + mediaIdInfo.getCourseLectureId() + '\''
                       + ", voiceId='" + mediaIdInfo.getVoiceId() + '\''
                       + '}';
                break;
            case "class_lesson_voice":
                mediaIdInfoStr = "MediaIdInfo{"
                       + "columnId='" + mediaIdInfo.getColumnId() + '\''
                       + ", columnLessonId='" + mediaIdInfo.getColumnLessonId() + '\''
                       + ", voiceId='" + mediaIdInfo.getVoiceId() + '\''
                       + '}';
                break;
            case "class_lesson_video":
                mediaIdInfoStr = "MediaIdInfo{"
                       + "columnId='" + mediaIdInfo.getColumnId() + '\''
                       + ", courseLectureId='" + mediaIdInfo.getColumnLessonId() + '\''
                       + ", voiceId='" + mediaIdInfo.getVoiceId() + '\''
                       + '}';
                break;
            case "class_article_voice":
                mediaIdInfoStr = "MediaIdInfo{"
                       + "columnId='" + mediaIdInfo.getColumnId() + '\''
                       + ", columnArticleId='" + mediaIdInfo.getColumnArticleId() + '\''
                       + ", voiceId='" + mediaIdInfo.getVoiceId() + '\''
                       + '}';
                break;
            case "other":
                mediaIdInfoStr = "MediaIdInfo{"
                       + ", voiceId='" + mediaIdInfo.getVoiceId() + '\''
                       + '}';
                break;
        }
        builder.append(String.format("mediaType = %s, mediaIdInfo = %s", mediaType, mediaIdInfoStr));
        return builder.toString();
    }

    // Anything that is not an http(s) address counts as local media
    public boolean isLocal() {
        String mediaUriStr = mediaUri.toString();
        return !mediaUriStr.startsWith("http://") && !mediaUriStr.startsWith("https://");
    }

    /**
     * Independent flags, all false at first. setPlaying(true) does not clear paused or completed,
     * so whoever drives playback must update each flag itself.
     */
    private boolean prepared;
    private boolean playing;
    private boolean paused;
    private boolean completed;

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /**
     * Also independent and false until set. video is not derived from mediaType, so an item of
     * type course_lecture_video answers false until setVideo(true) runs, and downloaded is not
     * linked to isLocal.
     */
    private boolean requiresAccessCheck;
    private boolean standalone;
    private boolean video;
    private boolean downloaded;

    public boolean isRequiresAccessCheck() {
        return requiresAccessCheck;
    }

    public void setRequiresAccessCheck(boolean requiresAccessCheck) {
        this.requiresAccessCheck = requiresAccessCheck;
    }

    public boolean isStandalone() {
        return standalone;
    }

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /** The kind of album an item came from: its source type (for example speech_album). */
    public String getAlbumType() {
        return sourceType;
    }
}
