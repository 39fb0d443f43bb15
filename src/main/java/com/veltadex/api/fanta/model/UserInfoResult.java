/*
 * Read-only Gson model of a person's name, mobile number and identity number, all kept as strings.
 * VerifyRequest sends the same "name" and "id_number" keys.
 */
package com.veltadex.api.fanta.model;

import com.google.gson.annotations.SerializedName;

public class UserInfoResult {

    @SerializedName("id_number")
    private String idNumber;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("name")
    private String name;


    public String getIdNumber() {
        return idNumber;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }
}
