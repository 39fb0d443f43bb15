/*
 * Result of an action; ok stays null when the key is absent.
 */
package com.veltadex.api.talent.model;

import com.google.gson.annotations.SerializedName;

public class ActionResult {

    @SerializedName("ok")
    private Boolean ok;

    public Boolean getOk() {
        return ok;
    }
}
