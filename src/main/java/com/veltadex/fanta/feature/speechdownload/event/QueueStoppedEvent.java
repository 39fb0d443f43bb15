/*
 * Event with no fields, posted for its type alone.
 */
package com.veltadex.fanta.feature.speechdownload.event;

public class QueueStoppedEvent {
    public QueueStoppedEvent() {
    }
}
