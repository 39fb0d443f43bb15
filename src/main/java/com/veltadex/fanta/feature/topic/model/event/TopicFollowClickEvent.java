package com.veltadex.fanta.feature.topic.model.event;

/**
 * A follow button tapped on a topic row: follow is the requested state (true = follow), hashCode
 * the identity hash of the page whose list holds the row.
 */
public class TopicFollowClickEvent {

    private final int hashCode;
    private final int topicId;
    private final boolean follow;

    public TopicFollowClickEvent(int hashCode, int topicId, boolean follow) {
        this.hashCode = hashCode;
        this.topicId = topicId;
        this.follow = follow;
    }

    public int getHashCode() {
        return hashCode;
    }

    public int getTopicId() {
        return topicId;
    }

    public boolean isFollow() {
        return follow;
    }
}
