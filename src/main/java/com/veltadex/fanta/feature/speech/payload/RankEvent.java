/*
 * Immutable event carrying a single int rank fixed at construction.
 */
package com.veltadex.fanta.feature.speech.payload;

public class RankEvent {

    private final int rank;

    public RankEvent(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }
}
