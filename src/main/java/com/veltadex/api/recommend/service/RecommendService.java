/*
 * Retrofit interface that fetches the recommends path with an Authorization header and emits a
 * list of RecommendItem.
 */
package com.veltadex.api.recommend.service;

import com.veltadex.api.model6.RecommendItem;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import rx.Observable;

public interface RecommendService {

    @GET("recommends")
    Observable<List<RecommendItem>> getRecommends(@Header("Authorization") String authorization);
}
