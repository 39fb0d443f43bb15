/*
 * Retrofit interface for the signed-in user's topics: a feed of topic items, the followed topic
 * list in two result forms, and a call that follows topics. Every call carries the Authorization
 * header, and each Observable runs its request only when subscribed.
 */
package com.veltadex.api.topic.service;

import com.veltadex.api.topic.model.FollowResult;
import com.veltadex.api.topic.model.FollowTopicsBody;
import com.veltadex.api.topic.model.Topic;
import com.veltadex.api.topic.model.TopicItem;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface TopicService {

    /**
     * lastId, firstLoad and lastSeenPublishTime are forwarded as query values; a null one is
     * omitted.
     */
    @GET("self/topics/feeds")
    Observable<List<TopicItem>> fetchFeed(@Header("Authorization") String authorization,
            @Query("order_by") String orderBy,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("last_id") String lastId,
            @Query("first_load") Boolean firstLoad,
            @Query("last_seen_publish_time") String lastSeenPublishTime);

    /**
     * Same request as getTopics, wrapped in Response so callers can read status and headers, and a
     * non-2xx reply arrives as a Response rather than an error.
     */
    @GET("self/topics")
    Observable<Response<List<Topic>>> getTopicsResponse(@Header("Authorization") String authorization,
            @Query("order_by") String orderBy,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);

    @GET("self/topics")
    Observable<List<Topic>> getTopics(@Header("Authorization") String authorization,
            @Query("order_by") String orderBy,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);

    /**
     * Posts a FollowTopicsBody of topic ids with a source query and maps the reply to
     * FollowResult.
     */
    @POST("self/topics")
    Observable<FollowResult> followTopics(@Header("Authorization") String authorization, @Query("source") String source, @Body FollowTopicsBody body);
}
