/*
 * Request body carrying one code value, which Gson serializes under the key code.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

/**
 * 验证码请求参数
 */

public class CodeRequest {
    @SerializedName("code")
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
