/*
 * Retrofit interface fetching recommended topics page by page with an Authorization header; a null
 * page or perPage is left out of the query.
 */
package com.veltadex.api.topic.service;

import com.veltadex.api.topic.model.TopicRecommend;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import rx.Observable;

public interface TopicRecommendService {

    @GET("topics/recommends")
    Observable<List<TopicRecommend>> getTopicRecommends(@Header("Authorization") String authorization, @Query("page") Integer page, @Query("per_page") Integer perPage);
}
