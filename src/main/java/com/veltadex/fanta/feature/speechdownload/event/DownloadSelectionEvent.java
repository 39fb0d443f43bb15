/*
 * Immutable event pairing an int type with a uuid, both read through getters.
 */
package com.veltadex.fanta.feature.speechdownload.event;

public final class DownloadSelectionEvent {
    private final int type;
    private final String uuid;

    public DownloadSelectionEvent(int type, String uuid) {
        this.type = type;
        this.uuid = uuid;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }
}
