package com.veltadex.fanta.feature.speech.model.event;

/**
 * Asks the lists of a speech page to refresh: the list pages of one filter and tag, or the post
 * list of one speech.
 */
public class SpeechRefreshEvent {

    private final int filter;
    private final int tagId;
    private final boolean refresh;
    private final String speechId;

    public SpeechRefreshEvent(int filter, int tagId, boolean refresh) {
        this.filter = filter;
        this.tagId = tagId;
        this.refresh = refresh;
        this.speechId = null;
    }

    public SpeechRefreshEvent(String speechId) {
        this.filter = 0;
        this.tagId = 0;
        this.refresh = true;
        this.speechId = speechId;
    }

    public int getFilter() {
        return filter;
    }

    public int getTagId() {
        return tagId;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public String getSpeechId() {
        return speechId;
    }
}
