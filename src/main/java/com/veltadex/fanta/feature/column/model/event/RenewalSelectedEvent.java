/*
 * Immutable choice of a renewal option, tagged with the hash of the adapter that raised it; supply
 * is nullable, longestTime a primitive int and amount text.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class RenewalSelectedEvent {

    private final int adapterHashCode;
    /**
     * Boxed, unlike longestTime, so it may arrive as null.
     */
    private final Integer supply;
    private final int longestTime;
    private final String amount;

    public RenewalSelectedEvent(int adapterHashCode, Integer supply, int longestTime, String amount) {
        this.adapterHashCode = adapterHashCode;
        this.supply = supply;
        this.longestTime = longestTime;
        this.amount = amount;
    }

    public int getAdapterHashCode() {
        return adapterHashCode;
    }

    public Integer getSupply() {
        return supply;
    }

    public int getLongestTime() {
        return longestTime;
    }

    public String getAmount() {
        return amount;
    }
}
