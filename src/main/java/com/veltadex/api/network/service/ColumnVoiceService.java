/*
 * Declares three Retrofit GET endpoints that list Voice items of a column, parsed by Gson into
 * Voice and VoiceTarget. Each takes the Authorization header value, the column id for the path, a
 * current_id and a limit, and returns an RxJava Observable.
 */
package com.veltadex.api.network.service;

import com.veltadex.api.network.model.Voice;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 指定专栏下的语音：专栏管理的接口
 */
public interface ColumnVoiceService {

    /**
     * The three methods differ only in the last path segment: article_voices, lesson_voices and
     * sample_voices. A null current_id or limit is omitted from the query.
     */
    @GET("columns/{id}/article_voices")
    Observable<List<Voice>> listArticleVoices(@Header("Authorization") String token,
                                     @Path("id") String columnId,
                                     @Query("current_id") String currentId,
                                     @Query("limit") Integer limit);

    @GET("columns/{id}/lesson_voices")
    Observable<List<Voice>> listLessonVoices(@Header("Authorization") String token,
                                    @Path("id") String columnId,
                                    @Query("current_id") String currentId,
                                    @Query("limit") Integer limit);

    @GET("columns/{id}/sample_voices")
    Observable<List<Voice>> listSampleVoices(@Header("Authorization") String token,
                                    @Path("id") String columnId,
                                    @Query("current_id") String currentId,
                                    @Query("limit") Integer limit);

}
