/*
 * Declares Retrofit GET endpoints that return recommended words for a column as a List of
 * RecommendWord, taking the Authorization header value per call and paging with page and per_page.
 */
package com.veltadex.api.network.service;

import com.veltadex.api.network.model.RecommendWord;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 推荐关键词：相关内容管理的接口
 */
public interface ColumnWordService {

    /**
     * A null kw is dropped from the query string, so it can be omitted when no keyword applies.
     */
    @GET("columns/{id}/recommend_words")
    Observable<List<RecommendWord>> listRecommendWords(@Header("Authorization") String token,
                                              @Path("id") String columnId,
                                              @Query("kw") String keyword,
                                              @Query("page") Integer page,
                                              @Query("per_page") Integer perPage);

    /**
     * Builds exactly the same request as listRecommendWords: same path, same queries, same result
     * type.
     */
    @GET("columns/{id}/recommend_words")
    Observable<List<RecommendWord>> searchWords(@Header("Authorization") String token,
                                              @Path("id") String columnId,
                                              @Query("kw") String keyword,
                                              @Query("page") Integer page,
                                              @Query("per_page") Integer perPage);
}
