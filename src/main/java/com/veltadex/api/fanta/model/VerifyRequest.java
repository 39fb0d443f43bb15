/*
 * Gson request body carrying "name" and "id_number". Set both through the setters before sending,
 * because no constructor fills them.
 */
package com.veltadex.api.fanta.model;

import com.google.gson.annotations.SerializedName;

public class VerifyRequest {

    @SerializedName("id_number")
    private String idNumber;

    @SerializedName("name")
    private String name;


    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setName(String name) {
        this.name = name;
    }
}
