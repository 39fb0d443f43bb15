package com.veltadex.fanta.feature.topic.topicevent;

/**
 * The followed topics changed, so topic feeds should reload.
 */
public final class TopicUpdateEvent {
}
