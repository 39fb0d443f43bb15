/*
 * Gson model pairing two AccountInfo records under the JSON keys "self" and "target"; either is
 * null when its key is absent.
 */
package com.veltadex.mentor.authphone.model;

import com.google.gson.annotations.SerializedName;

public class AccountMergeInfo {

    @SerializedName("self")
    private AccountInfo self;

    @SerializedName("target")
    private AccountInfo target;

    public AccountInfo getSelf() {
        return self;
    }

    public void setSelf(AccountInfo self) {
        this.self = self;
    }

    public AccountInfo getTarget() {
        return target;
    }

    public void setTarget(AccountInfo target) {
        this.target = target;
    }

}
