/*
 * Gson model of a column certificate that carries only its title.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class ColumnCertificate {

    @SerializedName("title")
    private String title;


    public String getTitle() {
        return title;
    }
}
