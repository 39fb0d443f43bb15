/*
 * Reports a loaded post detail by speech id, post id, an update name and a count, all final and
 * set once.
 */
package com.veltadex.fanta.feature.speech.payload;

/**
 * A post's detail was loaded: action is its update ("support", "oppose"...), count its new count.
 */
public class SpeechDetailLoadedEvent {

    private final String speechId;
    private final String update;
    /**
     * The count is a boxed Integer that may be null, so unboxing it without a check throws
     * NullPointerException.
     */
    private final Integer count;
    private final String postId;

    public SpeechDetailLoadedEvent(String speechId, String update, Integer count, String postId) {
        this.speechId = speechId;
        this.update = update;
        this.count = count;
        this.postId = postId;
    }

    public String getSpeechId() {
        return speechId;
    }

    public String getUpdate() {
        return update;
    }

    /**
     * Returns the same field as getUpdate; the two are aliases of one value.
     */
    public String getAction() {
        return update;
    }

    public Integer getCount() {
        return count;
    }

    public String getPostId() {
        return postId;
    }
}
