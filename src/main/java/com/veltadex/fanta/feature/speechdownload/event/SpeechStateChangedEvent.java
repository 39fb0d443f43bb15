/*
 * Describes a download task's new state by owner id, a resource type string and a status given as
 * a bare int whose values this class neither names nor checks.
 */
package com.veltadex.fanta.feature.speechdownload.event;

/**
 * A speech download task changed state.
 */
public class SpeechStateChangedEvent {

    private final String ownerId;
    private final String resourceType;
    private final int status;

    public SpeechStateChangedEvent(String ownerId, String resourceType, int status) {
        this.ownerId = ownerId;
        this.resourceType = resourceType;
        this.status = status;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public int getStatus() {
        return status;
    }
}
