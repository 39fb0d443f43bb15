/*
 * Message record that Gson fills from six JSON keys. It declares no accessors, so Gson sets its
 * private fields by reflection.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class MessageItem {

    @SerializedName("id")
    private String id;
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("account_role")
    private String accountRole;
    @SerializedName("type")
    private String type;
    @SerializedName("status")
    private String status;
    @SerializedName("content")
    private String content;

}
