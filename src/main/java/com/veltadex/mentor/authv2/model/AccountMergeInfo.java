package com.veltadex.mentor.authv2.model;

import com.google.gson.annotations.SerializedName;

/**
 * Pairs the "self" account with the "target" account; either is null when its key is absent.
 */
public class AccountMergeInfo {

    @SerializedName("self")
    private AccountInfo self;
    @SerializedName("target")
    private AccountInfo target;

    /**
     * @return The self
     */
    public AccountInfo getSelf() {
        return self;
    }

    /**
     * @param self The self
     */
    public void setSelf(AccountInfo self) {
        this.self = self;
    }

    /**
     * @return The target
     */
    public AccountInfo getTarget() {
        return target;
    }

    /**
     * @param target The target
     */
    public void setTarget(AccountInfo target) {
        this.target = target;
    }
}
