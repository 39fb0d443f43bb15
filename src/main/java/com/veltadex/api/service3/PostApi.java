/*
 * Retrofit interface for the posts under a speech and for replying to, updating and voting on a
 * single post. The speeches/{id}/posts request comes in three forms: a plain list of ReplyThread,
 * the same list wrapped in Response, and a wrapped list parsed into the speech package's Post
 * model. Reads of posts send no Authorization header, while every write sends one.
 */
package com.veltadex.api.service3;

import com.veltadex.api.model4.AnonymousContent;
import com.veltadex.api.model4.Message2;
import com.veltadex.api.model4.OkResult;
import com.veltadex.api.client4.model4.PollResult;
import com.veltadex.api.model4.PostUpdate;
import com.veltadex.api.model4.Reply;
import com.veltadex.api.model4.ReplyRequest;
import com.veltadex.api.model4.ReplyThread;
import com.veltadex.api.model4.UploadRequest;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import com.veltadex.api.speech.model.Post;

public interface PostApi {

    @POST("speeches/{id}/posts")
    public Observable<Reply> createSpeechPost(
            @Header("Authorization") String authorization,
            @Path("id") String id,
            @Body AnonymousContent body
    );

    /**
     * A null filter, offset, limit, page or per_page is dropped from the query string, so only the
     * paging style the caller fills in is sent.
     */
    @GET("speeches/{id}/posts")
    public Observable<List<ReplyThread>> listSpeechPosts(
            @Path("id") String id,
            @Query("post_filter") String filter,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage
    );

    /**
     * Wrapping in Response keeps the status code and headers, and a non-2xx answer is emitted as a
     * value instead of an error.
     */
    @GET("speeches/{id}/posts")
    public Observable<Response<List<ReplyThread>>> listSpeechPostsWrapped(
            @Path("id") String id,
            @Query("post_filter") String filter,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage
    );

    @GET("posts/{id}")
    public Observable<ReplyThread> getPost(
            @Path("id") String id
    );

    /**
     * In the PostUpdate body, flags left null are not written into the JSON, so only the flags
     * that were set are sent.
     */
    @PUT("posts/{id}")
    public Observable<OkResult> updatePost(
            @Header("Authorization") String authorization,
            @Path("id") String id,
            @Body PostUpdate body
    );

    @POST("posts/{id}/replies")
    public Observable<Message2> replyToPost(
            @Header("Authorization") String authorization,
            @Path("id") String id,
            @Body ReplyRequest body
    );

    /**
     * Posts to vreplies with an UploadRequest body, whereas replyToPost posts a ReplyRequest to
     * replies.
     */
    @POST("posts/{id}/vreplies")
    public Observable<Message2> createVoiceReply(
            @Header("Authorization") String authorization,
            @Path("id") String id,
            @Body UploadRequest body
    );

    @POST("posts/{id}/poll")
    public Observable<PollResult> votePoll(
            @Header("Authorization") String authorization,
            @Path("id") String id
    );

    @GET("speeches/{id}/posts")
    public Observable<Response<List<Post>>> getPosts(
            @Path("id") String id,
            @Query("post_filter") String filter,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage
    );
}
