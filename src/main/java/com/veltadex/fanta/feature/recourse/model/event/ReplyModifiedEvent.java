package com.veltadex.fanta.feature.recourse.model.event;

/**
 * A text reply to a quick ask was modified.
 */
public final class ReplyModifiedEvent {
}
