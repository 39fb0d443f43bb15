/*
 * Retrofit endpoints for topics: a single topic's detail, its activity list, and the topic list.
 * Each call takes the raw Authorization header value and returns an rx Observable.
 */
package com.veltadex.api.service4;

import com.veltadex.api.model5.Activity2;
import com.veltadex.api.model5.Topic;
import com.veltadex.api.model5.TopicDetail;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TopicService {

    @GET("topics/{id}")
    rx.Observable<TopicDetail> getTopic(@Header("Authorization") String authorization, @Path("id") Integer id);

    /**
     * Accepts both page and per_page, and offset and limit. Null arguments are dropped from the
     * query, so a caller passes only the pair it uses.
     */
    @GET("topics/{id}/activities")
    rx.Observable<List<Activity2>> getTopicActivities(@Header("Authorization") String authorization,
                                               @Path("id") Integer id,
                                               @Query("page") Integer page,
                                               @Query("per_page") Integer perPage,
                                               @Query("offset") Integer offset,
                                               @Query("limit") Integer limit);

    /**
     * Uses the same paging parameters as getTopicActivities, with order_by passed through as a
     * plain string.
     */
    @GET("topics")
    rx.Observable<List<Topic>> getTopics(@Header("Authorization") String authorization,
                                    @Query("order_by") String orderBy,
                                    @Query("page") Integer page,
                                    @Query("per_page") Integer perPage,
                                    @Query("offset") Integer offset,
                                    @Query("limit") Integer limit);

}
