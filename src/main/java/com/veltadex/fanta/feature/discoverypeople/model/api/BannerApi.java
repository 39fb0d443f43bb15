package com.veltadex.fanta.feature.discoverypeople.model.api;

import com.veltadex.fanta.common.model.custom.BoardData;
import com.veltadex.fanta.feature.discoverypeople.model.MiniprogramEntry;

import retrofit2.http.GET;

import rx.d_2;

public interface BannerApi {

    /**
     * A relative path, resolved against the Retrofit base URL.
     */
    @GET("boards/question_miniprogram_banner")
    d_2<BoardData<MiniprogramEntry>> fetchBanner();

}
