/*
 * Reports a purchase with the speech id and the parent and child positions of the episode it came
 * from, so a receiver gets both the id and the row in the nested list; all three values are final.
 */
package com.veltadex.fanta.feature.speech.model.event;

/**
 * The speech was bought from an episode of the radio list.
 */
public class SpeechBoughtEvent {

    private final String speechId;
    private final int parentPosition;
    private final int childPosition;

    public SpeechBoughtEvent(String speechId, int parentPosition, int childPosition) {
        this.speechId = speechId;
        this.parentPosition = parentPosition;
        this.childPosition = childPosition;
    }

    public String getSpeechId() {
        return speechId;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }
}
