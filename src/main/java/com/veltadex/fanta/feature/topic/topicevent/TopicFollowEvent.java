package com.veltadex.fanta.feature.topic.topicevent;

/**
 * A topic was followed or unfollowed; topicId names it.
 */
public final class TopicFollowEvent {

    private final int topicId;

    public TopicFollowEvent(int topicId) {
        this.topicId = topicId;
    }

    public int getTopicId() {
        return topicId;
    }
}
