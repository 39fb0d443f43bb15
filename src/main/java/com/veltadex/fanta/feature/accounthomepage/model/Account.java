package com.veltadex.fanta.feature.accounthomepage.model;

/**
 * The question just posted from the ask page: its id, status and offer, passed on to payment.
 */
public final class Account {

    private final String id;

    private final String status;

    private final Integer offer;

    public Account(String id, String status, Integer offer) {
        this.id = id;
        this.status = status;
        this.offer = offer;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public Integer getOffer() {
        return offer;
    }
}
