/*
 * Retrofit endpoints for keyword search: a full search, a paged search, plain item and result
 * lists, and suggestions, each returning an rx Observable and none sending an auth header. Paging
 * comes in two styles, offset/limit and page/per_page, and Retrofit drops any query argument
 * passed as null, so a caller can send one pair and null the other.
 */
package com.veltadex.api.search.api;

import com.veltadex.api.search.model.SearchItem;
import com.veltadex.api.search.model.SearchPage;
import com.veltadex.api.search.model.SearchResponse;
import com.veltadex.api.search.model.SearchResult;
import com.veltadex.api.search.model.SearchSuggestion;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface SearchApi {

    /**
     * Decodes the same items-plus-total shape as getSearchPage, but into SearchResponse rather
     * than SearchPage.
     */
    @GET("search")
    Observable<SearchResponse> search(@Query("kw") String kw,
            @Query("type") String type,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit);

    @GET("search/items")
    Observable<List<SearchItem>> getSearchItems(@Query("kw") String kw,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);

    @GET("search/page")
    Observable<SearchPage> getSearchPage(@Query("kw") String kw,
            @Query("type") String type,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);

    /**
     * Takes no keyword or type, only paging arguments.
     */
    @GET("search/results")
    Observable<List<SearchResult>> getSearchResults(@Query("offset") Integer offset,
            @Query("limit") Integer limit,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);

    /**
     * Offers only page-style paging, with no offset or limit.
     */
    @GET("search/suggestions")
    Observable<List<SearchSuggestion>> getSuggestions(@Query("kw") String kw, @Query("page") Integer page, @Query("per_page") Integer perPage);
}
