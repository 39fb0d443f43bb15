package com.veltadex.fanta.feature.topic.event;

/**
 * An answer in a topic was liked.
 */
public final class TopicLikeEvent {
}
