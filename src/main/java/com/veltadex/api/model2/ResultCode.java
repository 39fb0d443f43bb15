/*
 * Write-only body carrying one string under the "code" key, filled through setCode.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

/**
 * {@code ResultCode} 只包含 code 参数
 */
@SuppressWarnings("unused")
public class ResultCode {

    @SerializedName("code")
    private String code;

    public void setCode(String code) {
        this.code = code;
    }

}
