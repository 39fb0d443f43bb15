/*
 * Immutable event holding a promotion id, the Promotion object and the int hash of the posting
 * page, all fixed in the constructor.
 */
package com.veltadex.fanta.feature.speech.event.payload;

import com.veltadex.api.model4.Promotion;

/**
 * A promotion received from an album card.
 */
public class ReceiveEvent {

    /**
     * A hash rather than an id, so it is matched by comparing values with the receiving page's own
     * hash.
     */
    private final int sourceHash;
    private final String promotionId;
    private final Promotion promotion;

    public ReceiveEvent(int sourceHash, String promotionId, Promotion promotion) {
        this.sourceHash = sourceHash;
        this.promotionId = promotionId;
        this.promotion = promotion;
    }

    public int getSourceHash() {
        return sourceHash;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public Promotion getPromotion() {
        return promotion;
    }
}
