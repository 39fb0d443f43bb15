package com.veltadex.fanta.feature.recourse.data.param;

/**
 * Asks the page whose identity hash is identityHash to open the answer dialog for a quick-ask
 * question (recourseId) that pays amountPaid.
 */
public final class RecourseAnswerRequest {

    private final int identityHash;
    private final String recourseId;
    private final int amountPaid;

    public RecourseAnswerRequest(int identityHash, String recourseId, int amountPaid) {
        this.identityHash = identityHash;
        this.recourseId = recourseId;
        this.amountPaid = amountPaid;
    }

    public int getIdentityHash() {
        return identityHash;
    }

    public String getRecourseId() {
        return recourseId;
    }

    public String getQuestionId() {
        return recourseId;
    }

    public int getAmountPaid() {
        return amountPaid;
    }

    public int getRecourseTitle() {
        return amountPaid;
    }
}
