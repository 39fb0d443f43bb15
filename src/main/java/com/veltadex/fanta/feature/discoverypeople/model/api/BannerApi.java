/*
 * Retrofit interface whose one GET call, relative to the base URL, emits BoardData of
 * MiniprogramEntry items.
 */
package com.veltadex.fanta.feature.discoverypeople.model.api;

import com.veltadex.fanta.common.model.custom.BoardData;
import com.veltadex.fanta.feature.discoverypeople.model.MiniprogramEntry;

import retrofit2.http.GET;

import rx.Observable;

public interface BannerApi {

    @GET("boards/question_miniprogram_banner")
    Observable<BoardData<MiniprogramEntry>> fetchBanner();

}
