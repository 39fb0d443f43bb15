/*
 * Identifies a removed downloading task by its id together with the hash code of the adapter it
 * belonged to; both fields are final.
 */
package com.veltadex.fanta.feature.speech.model.event;

/**
 * A downloading task was removed from that adapter.
 */
public class SpeechDownloadRemovedEvent {

    private final int adapterHashCode;
    private final String taskId;

    public SpeechDownloadRemovedEvent(int adapterHashCode, String taskId) {
        this.adapterHashCode = adapterHashCode;
        this.taskId = taskId;
    }

    public int getAdapterHashCode() {
        return adapterHashCode;
    }

    public String getTaskId() {
        return taskId;
    }
}
