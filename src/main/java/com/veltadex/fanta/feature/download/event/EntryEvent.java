/*
 * Bus event carrying a SmallClass entry, which DownloadEvents posts for detail value 64.
 */
package com.veltadex.fanta.feature.download.event;

import com.veltadex.fanta.feature.download.model.SmallClass;

public final class EntryEvent {

    private final SmallClass entry;

    public EntryEvent(SmallClass entry) {
        this.entry = entry;
    }

    public SmallClass getEntry() {
        return entry;
    }

}
