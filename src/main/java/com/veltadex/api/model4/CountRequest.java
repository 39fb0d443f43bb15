/*
 * Request body holding a single count, which Gson writes under the JSON key num.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

/**
 * 个数请求参数
 */

public class CountRequest {
    @SerializedName("num")
    private Integer num;

    public void setNum(Integer num) {
        this.num = num;
    }
}
