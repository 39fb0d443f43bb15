/*
 * Gson model of one banner entry as returned by BannerService.listBanners, with redirect details
 * in a nested RedirectInfo.
 */
package com.veltadex.api.client.model;

import com.google.gson.annotations.SerializedName;

public class BannerItem {
    @SerializedName(value = "id")
    private Integer id;
    @SerializedName(value = "score")
    private Integer score;
    @SerializedName(value = "redirect_info")
    private RedirectInfo redirectInfo;

    public RedirectInfo getRedirectInfo() {
        return redirectInfo;
    }


}
