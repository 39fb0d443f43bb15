/*
 * Event holding an int type and a uuid; only the type has a getter.
 */
package com.veltadex.fanta.feature.speechdownload.event;

public class DownloadSpeechTask {
    private final int type;
    private final String uuid;

    public DownloadSpeechTask(final int type, final String uuid) {
        this.type = type;
        this.uuid = uuid;
    }

    public int getType() {
        return type;
    }
}
