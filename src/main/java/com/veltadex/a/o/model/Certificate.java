/*
 * Certificate entry with a value and a name, filled by Gson from the certificate and
 * certificate_name keys.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class Certificate {
    @SerializedName("certificate")
    private String certificate;
    @SerializedName("certificate_name")
    private String certificateName;

    public String getCertificate() {
        return certificate;
    }

    public String getCertificateName() {
        return certificateName;
    }

    /**
     * Returns the same certificate field as getCertificate under a second name.
     */
    public String getUrl() {
        return certificate;
    }
}
