/*
 * Wraps one int count, set in the constructor.
 */
package com.veltadex.fanta.feature.download.view.model;

public final class CountBadge {

    private final int count;

    public CountBadge(int count) {
        this.count = count;
    }
}
