/*
 * Immutable event carrying one integer count, fixed at construction.
 */
package com.veltadex.fanta.feature.speechdownload.view.event;

public final class CountEvent {

    private final int count;

    public CountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
