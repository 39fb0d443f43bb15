/*
 * Retrofit interface for paged speech lists, each returned as an RxJava Observable of a parsed
 * list. Every method takes page, per_page, offset and limit, and Retrofit leaves out any query
 * parameter passed as null.
 */
package com.veltadex.network.service;

import com.veltadex.network.model.RecommendItem;
import com.veltadex.network.model.TagSpeechItem;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface SpeechService {

    @GET("recommend_speeches")
    Observable<List<RecommendItem>> listRecommendSpeeches(
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit);

    @GET("albums_speeches")
    Observable<List<RecommendItem>> listAlbumSpeeches(
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit);

    /**
     * The tag id fills the path segment, so a null id makes Retrofit fail the call, while the
     * paging values may be null.
     */
    @GET("knowledge_tags/{id}/speeches")
    Observable<List<TagSpeechItem>> listKnowledgeTagSpeeches(
            @Path("id") Integer id,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit
    );

    /**
     * Sends the same request as listRecommendSpeeches.
     */
    @GET("recommend_speeches")
    Observable<List<RecommendItem>> getRecommendItems(
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit);

}
