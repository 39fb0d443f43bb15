/*
 * Request body for AccountApi.postMergeAccount that names the account to merge by its Integer id.
 */
package com.veltadex.api.account.model;

import com.google.gson.annotations.SerializedName;

public class MergeAccountRequest {

    @SerializedName("account_id")
    private Integer accountId;


    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }
}
