/*
 * Tag fetched by TagService.getTag, pairing an id and display name with a nested TagSettings
 * object that Gson fills from the settings key.
 */
package com.veltadex.api.model3;

import com.google.gson.annotations.SerializedName;

public class Tag {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("settings")
    private TagSettings settings;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public TagSettings getSettings() {
        return settings;
    }

}
