/*
 * Declares the Retrofit endpoints for topics: a paged topic list, one topic's detail and the paged
 * comments of a topic, each returned as an RxJava Observable. Every call takes the Authorization
 * header value from the caller. Paging is offset plus limit, and sorting is an order_by field plus
 * an order direction, all sent as query parameters.
 */
package com.veltadex.client.topic.api;

import com.veltadex.client.topic.model.Topic;
import com.veltadex.client.topic.model.TopicComment;
import com.veltadex.client.topic.model.TopicDetail;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface TopicService {

    /**
     * offset and limit are ints, so they are always sent; type, order_by and order are strings
     * that Retrofit leaves out of the URL when null.
     */
    @GET("topics")
    Observable<List<Topic>> getTopics(@Header("Authorization") String authorization, @Query("type") String type,
                                      @Query("offset") int offset, @Query("limit") int limit,
                                      @Query("order_by") String orderBy, @Query("order") String order);

    /**
     * topicId is put into the path, so a null Integer makes Retrofit fail while building the
     * request.
     */
    @GET("topics/{topic_id}")
    Observable<TopicDetail> getTopicDetail(@Header("Authorization") String authorization,
                                           @Path("topic_id") Integer topicId);

    @GET("topics/{topic_id}/comments")
    Observable<List<TopicComment>> getTopicComments(@Header("Authorization") String authorization,
                                                    @Path("topic_id") Integer topicId, @Query("offset") int offset,
                                                    @Query("limit") int limit, @Query("order_by") String orderBy,
                                                    @Query("order") String order);
}
