package com.veltadex.fanta.feature.topic.model.event;

/**
 * Posted by a topic row when its follow button is tapped; pages listen for it as a
 * {@link TopicFollowClickEvent}.
 */
public final class TopicFollowEvent extends TopicFollowClickEvent {

    public TopicFollowEvent(int hashCode, int topicId, boolean follow) {
        super(hashCode, topicId, follow);
    }
}
