/*
 * Empty marker event; its type alone is the message.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class RefreshEvent {
}
