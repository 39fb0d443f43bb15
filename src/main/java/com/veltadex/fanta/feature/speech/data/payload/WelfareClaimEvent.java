/*
 * Immutable event holding a claimed speech's id, the Promotion for it and the int hash of the page
 * that posted it, all fixed in the constructor.
 */
package com.veltadex.fanta.feature.speech.data.payload;

import com.veltadex.api.model4.Promotion;

/**
 * A welfare speech claimed in the list of the page with that identity.
 */
public class WelfareClaimEvent {

    /**
     * A hash rather than an id, so it is matched by comparing values with the page's own hash.
     */
    private final int sourceHash;
    private final String speechId;
    private final Promotion promotion;

    public WelfareClaimEvent(int sourceHash, String speechId, Promotion promotion) {
        this.sourceHash = sourceHash;
        this.speechId = speechId;
        this.promotion = promotion;
    }

    public int getSourceHash() {
        return sourceHash;
    }

    public String getSpeechId() {
        return speechId;
    }

    public Promotion getPromotion() {
        return promotion;
    }
}
