/*
 * Event with public mutable category and id strings that are set by the constructor and read or
 * changed directly.
 */
package com.veltadex.fanta.common.model.event;

/**
 * 录音事件
 */
public class AudioRecordEvent {

    public String category;
    public String id;

    public AudioRecordEvent(String category, String id) {
        this.category = category;
        this.id = id;
    }
}
