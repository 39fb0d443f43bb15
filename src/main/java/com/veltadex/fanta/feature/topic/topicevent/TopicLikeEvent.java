package com.veltadex.fanta.feature.topic.topicevent;

/**
 * An answer in a topic was liked.
 */
public final class TopicLikeEvent {
}
