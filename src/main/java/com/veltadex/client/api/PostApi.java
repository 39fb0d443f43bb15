/*
 * Forum post calls on one Retrofit interface: creating a post in a column from a
 * TitledDescription, forwarding a post with a DescriptionBody, and fetching a post as a
 * ForumTopic. Creation is addressed by the column id, while forwarding and fetching use the post's
 * own id.
 */
package com.veltadex.client.api;

import com.veltadex.a.o.model.ActivityRecord;
import com.veltadex.a.o.model.DescriptionBody;
import com.veltadex.a.o.model.ForumPost;
import com.veltadex.a.o.model.ForumTopic;
import com.veltadex.a.o.model.TitledDescription;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * The Observables here are cold, so each subscription sends the request again; subscribing twice
 * to createPost posts twice.
 */
public interface PostApi {

    /**
     * 发帖
     */
    @POST("columns/{id}/posts")
    Observable<ForumPost> createPost(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Body TitledDescription request
    );


    /**
     * 分享贴子
     */
    @POST("posts/{id}/forward")
    Observable<ActivityRecord> forwardPost(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Body DescriptionBody request
    );

    /**
     * 贴子详情
     */
    @GET("posts/{id}")
    Observable<ForumTopic> getPost(
        @Header("Authorization") String token,
        @Path("id") String id
    );

}
