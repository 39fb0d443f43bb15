/*
 * Write-only request body naming a target id and a transfer type, which Gson sends as target_id
 * and transfer_type; it exposes setters only.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class TransferRequest {

    @SerializedName("target_id")
    private String targetId;

    @SerializedName("transfer_type")
    private String transferType;

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }
}
