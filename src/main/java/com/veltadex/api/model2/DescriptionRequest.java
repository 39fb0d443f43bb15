/*
 * Write-only request body holding a single description under the "description" JSON key.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class DescriptionRequest {

    @SerializedName("description")
    private String description;

    public void setDescription(String description) {
        this.description = description;
    }
}
