package com.veltadex.fanta.feature.common.event;

/**
 * 关注状态变化事件
 */
public class FollowChangedEvent {

    private String topicId;
    private boolean followed;

    public FollowChangedEvent(String topicId, boolean followed) {
        this.topicId = topicId;
        this.followed = followed;
    }

    public String getTopicId() {
        return topicId;
    }

    public boolean isFollowed() {
        return followed;
    }
}
