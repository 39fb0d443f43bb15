/*
 * Retrofit interface for a speech's posts: listing them, and posting replies or answers to one
 * post. The two POST calls send the Authorization header and a Gson-serialized body, and both emit
 * a ReplyResponse.
 */
package com.veltadex.api.speech.service;

import com.veltadex.api.speech.model.AnswerRequest;
import com.veltadex.api.speech.model.ReplyRequest;
import com.veltadex.api.speech.model.ReplyResponse;
import com.veltadex.api.speech.model.SpeechPost;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface SpeechPostApi {

    @POST("speech_posts/{id}/replies")
    Observable<ReplyResponse> postReply(@Header("Authorization") String authorization, @Path("id") String id, @Body ReplyRequest body);

    @POST("speech_posts/{id}/answers")
    Observable<ReplyResponse> postAnswer(@Header("Authorization") String authorization, @Path("id") String id, @Body AnswerRequest body);

    /**
     * Wrapped in Response, so the caller also gets the HTTP status and headers, and body() is null
     * on a non-success status instead of the observable failing.
     */
    @GET("speeches/{speech_id}/posts")
    Observable<Response<List<SpeechPost>>> getPosts(@Path("speech_id") String speechId,
            @Query("order") String order,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);
}
