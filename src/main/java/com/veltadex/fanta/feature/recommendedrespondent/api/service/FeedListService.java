/*
 * Retrofit declaration of the GET call to boards/feed_list, emitting one RecommendedTagModel per
 * request.
 */
package com.veltadex.fanta.feature.recommendedrespondent.api.service;

import com.veltadex.fanta.common.model.custom.RecommendedTagModel;

import retrofit2.http.GET;

import rx.Observable;

public interface FeedListService {

    @GET("boards/feed_list")
    Observable<RecommendedTagModel> fetchFeedList();
}
