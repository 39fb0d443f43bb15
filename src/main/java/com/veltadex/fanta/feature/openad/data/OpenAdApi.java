/*
 * Retrofit endpoint that fetches the open-ad board as an Observable of BoardData holding OpenAd
 * entries.
 */
package com.veltadex.fanta.feature.openad.data;

import com.veltadex.fanta.common.model.custom.BoardData;
import com.veltadex.fanta.common.model.custom.OpenAd;

import retrofit2.http.GET;

import rx.Observable;

public interface OpenAdApi {

    @GET("boards/open_ad")
    Observable<BoardData<OpenAd>> fetchOpenAds();
}
