/*
 * Exposes an integer unread count through read-only getters.
 */
package com.veltadex.fanta.feature.talk.event;

public final class UnreadCounter {

    private int count;

    public int getCount() {
        return count;
    }

    public int getPageHash() {
        return count;
    }
}
