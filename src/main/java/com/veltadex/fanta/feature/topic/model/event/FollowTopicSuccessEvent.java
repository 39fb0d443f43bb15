package com.veltadex.fanta.feature.topic.model.event;

/**
 * Posted once the server has followed a topic; the value is the topic's id.
 */
public final class FollowTopicSuccessEvent {

    private final int value;

    public FollowTopicSuccessEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
