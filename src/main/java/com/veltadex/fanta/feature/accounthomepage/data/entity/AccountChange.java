package com.veltadex.fanta.feature.accounthomepage.data.entity;

/**
 * Posted on the RxBus after a "support" vote went through: the feed id and the answer id the vote
 * was for.
 */
public final class AccountChange {

    private final String id;

    private final String type;

    public AccountChange(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
