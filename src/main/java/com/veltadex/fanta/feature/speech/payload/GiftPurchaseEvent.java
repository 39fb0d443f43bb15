package com.veltadex.fanta.feature.speech.payload;

/**
 * A gift of count tickets to buy, chosen in the dialog opened by the page (or bar) with that hash.
 */
public class GiftPurchaseEvent {

    private final int ownerHash;
    private final int count;

    public GiftPurchaseEvent(int ownerHash, int count) {
        this.ownerHash = ownerHash;
        this.count = count;
    }

    public int getOwnerHash() {
        return ownerHash;
    }

    public int getPosition() {
        return ownerHash;
    }

    public int getCount() {
        return count;
    }
}
