/*
 * Gson model of a presenter with id, role_id and title, all strings exposed through getters only.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class Presenter {

    @SerializedName("id")
    private String id;

    @SerializedName("role_id")
    private String roleId;

    @SerializedName("title")
    private String title;


    public String getId() {
        return id;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getTitle() {
        return title;
    }
}
