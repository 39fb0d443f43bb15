/*
 * Retrofit endpoints for voice audio: registering a voice by id, listing a column's article or
 * lesson voices, and paging the account's auto-download list, each returned as an RxJava 1
 * Observable.
 */
package com.veltadex.api.client.v2.service;

import com.veltadex.api.model.MediaFile;
import com.veltadex.api.model.PlayableAudio;
import com.veltadex.api.model.VoiceInfo;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface VoiceApi {

    /**
     * POST without a body; only the Authorization header and the path id are sent.
     */
    @POST("voices/{id}")
    public Observable<VoiceInfo> postVoice(
            @Header("Authorization") String authorization,
            @Path("id") String id
    );

    /**
     * With id "42" and limit 20 this requests columns/42/article_voices?limit=20; Retrofit drops a
     * null limit from the query.
     */
    @GET("columns/{id}/article_voices")
    public Observable<List<MediaFile>> getArticleVoices(
            @Header("Authorization") String authorization,
            @Path("id") String id,
            @Query("limit") Integer limit
    );

    @GET("columns/{id}/lesson_voices")
    public Observable<List<MediaFile>> getLessonVoices(
            @Header("Authorization") String authorization,
            @Path("id") String id,
            @Query("limit") Integer limit
    );

    /**
     * Retrofit omits each null query value, so page/per_page and offset/limit can be sent in any
     * mix.
     */
    @GET("self/auto/download")
    Observable<List<PlayableAudio>> getAutoDownloads(
            @Header("Authorization") String authorization,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit
    );
}
