/*
 * Retrofit interface for the paged topic list, sent with an Authorization header.
 */
package com.veltadex.api.topic.service;

import com.veltadex.api.topic.model.Topic;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import rx.Observable;

public interface TopicListService {

    /**
     * max_id, before_max_id and max_id_type are passed through as given alongside page and
     * per_page; Retrofit omits any that are null.
     */
    @GET("topics")
    Observable<List<Topic>> getTopics(@Header("Authorization") String authorization,
            @Query("order_by") String orderBy,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("max_id") String maxId,
            @Query("before_max_id") Boolean beforeMaxId,
            @Query("max_id_type") String maxIdType);
}
