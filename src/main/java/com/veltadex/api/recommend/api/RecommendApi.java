/*
 * Retrofit interface that fetches recommendations with an Authorization header and emits a list of
 * RecommendItem.
 */
package com.veltadex.api.recommend.api;

import com.veltadex.api.model6.RecommendItem;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import rx.Observable;

public interface RecommendApi {

    @GET("recommendations")
    Observable<List<RecommendItem>> getRecommendations(@Header("Authorization") String authorization);
}
