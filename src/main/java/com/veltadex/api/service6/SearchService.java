/*
 * Retrofit interface for three searches: recommended words returning AccountInfo lists, hot words
 * returning FocusTopic lists, and a general search returning ListingGroups. Hot words and the
 * general search take offset and limit as well as page and per_page. Any null argument is left out
 * of the query string.
 */
package com.veltadex.api.service6;

import com.veltadex.api.model7.AccountInfo;
import com.veltadex.api.model7.FocusTopic;
import com.veltadex.api.model7.ListingGroups;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import rx.Observable;

/**
 * searchRecommendWords is the one method here that declares no Authorization header, so its
 * request is sent without one.
 */
public interface SearchService {
    // 推荐词搜索
    @GET("recommend/words/search")
    Observable<List<AccountInfo>> searchRecommendWords(
            @Query("kw") String kw,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage
    );

    // 热词搜索
    @GET("hotwords/search")
    Observable<List<FocusTopic>> searchHotwords(
            @Header("Authorization") String authorization,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage
    );

    // 搜索内容
    @GET("search")
    Observable<ListingGroups> search(
            @Header("Authorization") String authorization,
            @Query("kw") String kw,
            @Query("type") String type,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage
    );
}
