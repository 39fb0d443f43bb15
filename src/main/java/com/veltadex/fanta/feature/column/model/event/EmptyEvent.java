/*
 * Carries no data; receivers act on the event type alone.
 */
package com.veltadex.fanta.feature.column.model.event;

public class EmptyEvent {
}
