/*
 * Retrofit interface for fetching topics with an Authorization header, a sort order and a scene;
 * Retrofit leaves out any query value passed as null.
 */
package com.veltadex.api.topic.service;

import com.veltadex.api.topic.model.SplashTopic;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import rx.Observable;

public interface SplashTopicService {

    @GET("topics")
    Observable<List<SplashTopic>> getTopics(@Header("Authorization") String authorization, @Query("order_by") String orderBy, @Query("scene") String scene);
}
