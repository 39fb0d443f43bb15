package com.veltadex.fanta.feature.topic.event;

/**
 * The followed topics changed, so topic feeds should reload.
 */
public final class TopicUpdateEvent {
}
