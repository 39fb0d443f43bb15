/*
 * Request body for AlbumService.createOrder, serialized by Gson as an object with a num key.
 */
package com.veltadex.network.model;

import com.google.gson.annotations.SerializedName;

public class OrderRequest {

    @SerializedName("num")
    private Integer num;

    public OrderRequest() {
    }

    public void setNum(Integer num) {
        this.num = num;
    }

}
