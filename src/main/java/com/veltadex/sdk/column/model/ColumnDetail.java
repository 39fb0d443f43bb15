/*
 * Read-only Gson model of a column's details: its owner, role strings, and several permission and
 * display flags. Only Gson fills the fields, from the annotated keys, since there are no setters.
 */
package com.veltadex.sdk.column.model;

import com.google.gson.annotations.SerializedName;

public class ColumnDetail {

    @SerializedName("assistant_role")
    private String assistantRole;

    /**
     * The forward, reply and bottom-bar flags are boxed, so an absent key gives null rather than
     * false, and callers must check before unboxing.
     */
    @SerializedName("forward_permission")
    private Boolean forwardPermission;

    @SerializedName("id")
    private String id;

    /**
     * Decoded as a nested UserAccount, whose name comes from the nickname key.
     */
    @SerializedName("owner")
    private UserAccount owner;

    @SerializedName("reply_permission")
    private Boolean replyPermission;

    @SerializedName("role_name")
    private String roleName;

    @SerializedName("show_bottom_bar")
    private Boolean showBottomBar;

    @SerializedName("title")
    private String title;

    /**
     * Primitive, unlike the other flags, so a missing subscribed key reads as false.
     */
    @SerializedName("subscribed")
    private boolean subscribed;

    public String getAssistantRole() {
        return assistantRole;
    }

    public Boolean getForwardPermission() {
        return forwardPermission;
    }

    public String getId() {
        return id;
    }

    public UserAccount getOwner() {
        return owner;
    }

    public Boolean getReplyPermission() {
        return replyPermission;
    }

    public String getRoleName() {
        return roleName;
    }

    public Boolean getShowBottomBar() {
        return showBottomBar;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSubscribed() {
        return subscribed;
    }
}
