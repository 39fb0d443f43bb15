package com.veltadex.fanta.feature.topic.model.event;

/**
 * Posted once the server has unfollowed a topic; the value is the topic's id.
 */
public final class UnfollowTopicSuccessEvent {

    private final int value;

    public UnfollowTopicSuccessEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
