/*
 * Value object pairing an id with a followed flag; AccountManager posts it on the bus with an
 * account id after a follow or unfollow request succeeds.
 */
package com.veltadex.fanta.feature.common.event;

/**
 * 关注状态变化事件
 */
public class FollowChangedEvent {

    private int topicId;
    private boolean followed;

    public FollowChangedEvent(int topicId, boolean followed) {
        this.topicId = topicId;
        this.followed = followed;
    }

    public int getTopicId() {
        return topicId;
    }

    public boolean isFollowed() {
        return followed;
    }
}
