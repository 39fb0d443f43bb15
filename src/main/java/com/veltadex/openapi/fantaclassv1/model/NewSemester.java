/*
 * Gson model of a class's new semester, reduced to its id.
 */
package com.veltadex.openapi.fantaclassv1.model;

import com.google.gson.annotations.SerializedName;

public class NewSemester {

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
