/*
 * Immutable pair of the picked episode's id and its type string, both stored as given, null
 * included.
 */
package com.veltadex.fanta.feature.speech.model.event;

/**
 * An episode picked in the radio menu.
 */
public class MenuSelectEvent {

    private final String episodeId;
    private final String type;

    public MenuSelectEvent(String episodeId, String type) {
        this.episodeId = episodeId;
        this.type = type;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public String getType() {
        return type;
    }
}
