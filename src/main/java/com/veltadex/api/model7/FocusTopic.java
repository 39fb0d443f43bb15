/*
 * Topic entry returned by hot-word search, with name and focus flag available through getters.
 * targets is a List<Object>, so Gson fills it with generic maps and primitive values.
 */
package com.veltadex.api.model7;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FocusTopic {
    @SerializedName("is_focus")
    private Boolean isFocus;

    @SerializedName("name")
    private String name;

    @SerializedName("targets")
    private List<Object> targets;

    public Boolean getFocus() {
        return isFocus;
    }

    public String getName() {
        return name;
    }
}
