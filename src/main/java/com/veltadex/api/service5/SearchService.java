/*
 * Retrofit keyword searches, across all questions or within one account's questions, plus listings
 * of recommended items. Only the recommendation calls send an Authorization header.
 */
package com.veltadex.api.service5;

import com.veltadex.api.model6.ReplyItem;
import com.veltadex.api.model6.QuestionInfo;
import com.veltadex.api.model6.RecommendItem;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SearchService {

//    search



    @GET("accounts/{id}/questions/search")
    rx.Observable<List<QuestionInfo>> searchAccountQuestions(@Path("id") Integer id, @Query("kw") String kw, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);

    @GET("recommend/items")
    rx.Observable<List<RecommendItem>> listRecommendItems(@Header("Authorization") String authorization, @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * kw is sent as a query value, so Retrofit URL-encodes it, and a null kw leaves the parameter
     * out entirely.
     */
    @GET("questions/search")
    rx.Observable<List<ReplyItem>> searchQuestions(@Query("kw") String kw, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * Makes the same request as listRecommendItems, with the same path, header and page and
     * per_page queries.
     */
    @GET("recommend/items")
    rx.Observable<List<RecommendItem>> getRecommendItems(@Header("Authorization") String authorization, @Query("page") Integer page, @Query("per_page") Integer perPage);
}
