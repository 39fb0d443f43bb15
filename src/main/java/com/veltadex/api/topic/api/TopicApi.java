/*
 * Retrofit interface fetching the topic list with no parameters or Authorization header.
 */
package com.veltadex.api.topic.api;

import com.veltadex.api.topic.model.Topic;

import java.util.List;

import retrofit2.http.GET;
import rx.Observable;

public interface TopicApi {

    @GET("topics")
    Observable<List<Topic>> getTopics();
}
