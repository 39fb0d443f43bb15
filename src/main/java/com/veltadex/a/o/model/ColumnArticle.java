/*
 * Gson model for one column article as the server returns it, with setters for state the app
 * changes locally: done, liked, the liking count, id, title and the voice. Primitive fields such
 * as done, liked and likingsCount read false or 0 when their key is missing, while the boxed
 * repliesCount and subscribed stay null, so callers must null-check those two before unboxing. The
 * nested Next carries an id, title and type and is reused by CourseLesson.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class ColumnArticle {

    /**
     * Resolves to this package's Account, whose getId prefers an id set locally over the JSON id.
     */
    @SerializedName("account")
    private Account account;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("done")
    private boolean done;

    @SerializedName("format_date_published")
    private String formatDatePublished;

    @SerializedName("id")
    private String id;

    @SerializedName("liked")
    private boolean liked;

    @SerializedName("likings_count")
    private int likingsCount;

    @SerializedName("next")
    private Next next;

    @SerializedName("replies_count")
    private Integer repliesCount;

    @SerializedName("share_key")
    private String shareKey;

    @SerializedName("subscribed")
    private Boolean subscribed;

    @SerializedName("summary")
    private String summary;

    @SerializedName("title")
    private String title;

    /**
     * Single field behind both accessor pairs, getAudio/setAudio and getVoice/setVoice.
     */
    @SerializedName("voice")
    private AudioInfo voice;

    public Account getAccount() {
        return account;
    }

    /** The lesson's voice, under the name the player reads. */
    public AudioInfo getAudio() {
        return voice;
    }

    /**
     * Passing null here also makes getVoice return null, since both read this one field.
     */
    public void setAudio(AudioInfo audio) {
        this.voice = audio;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getDatePublished() {
        return datePublished;
    }

    public boolean getDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public String getFormatDatePublished() {
        return formatDatePublished;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getLiked() {
        return liked;
    }

    /**
     * Changes only the flag; likingsCount is not adjusted, so a toggle must also call
     * setLikingsCount, e.g. liked going from false to true with a count of 4 needs
     * setLikingsCount(5).
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getLikingsCount() {
        return likingsCount;
    }

    public void setLikingsCount(int likingsCount) {
        this.likingsCount = likingsCount;
    }

    public Next getNext() {
        return next;
    }

    public Integer getRepliesCount() {
        return repliesCount;
    }

    public String getShareKey() {
        return shareKey;
    }

    public Boolean getSubscribed() {
        return subscribed;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AudioInfo getVoice() {
        return voice;
    }

    public void setVoice(AudioInfo voice) {
        this.voice = voice;
    }

    /**
     * Read-only reference filled by Gson with an id, title and type; it has no setters, so it
     * changes only by parsing.
     */
    public static class Next {

        @SerializedName("id")
        private String id;

        @SerializedName("title")
        private String title;

        @SerializedName("type")
        private String type;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }
    }
}
