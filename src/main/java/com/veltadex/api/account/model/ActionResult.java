/*
 * Read-only response holding a coins value as a String; Gson also reads a JSON number into it as
 * text.
 */
package com.veltadex.api.account.model;

import com.google.gson.annotations.SerializedName;

public class ActionResult {

    @SerializedName("coins")
    private String coins;


    public String getCoins() {
        return coins;
    }
}
