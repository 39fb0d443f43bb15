/*
 * Retrofit interface for two searches, paged in different ways, neither declaring an Authorization
 * header.
 */
package com.veltadex.sdk.api.service;

import com.veltadex.sdk.api.model.AccountItem;
import com.veltadex.sdk.api.model.AnswerItem;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface AccountSearchService {

    /**
     * A null offset is left out of the URL and limit, an int, is always sent. A null accountId
     * makes Retrofit throw, since path values cannot be null.
     */
    @GET("accounts/{account_id}/answers/search")
    Observable<List<AnswerItem>> searchAnswers(@Path("account_id") Integer accountId, @Query("keyword") String keyword,
                                               @Query("offset") Integer offset, @Query("limit") int limit,
                                               @Query("order_by") String orderBy, @Query("order") String order);

    /**
     * page and per_page are ints and always sent; only keyword, order_by and order can be dropped
     * by passing null.
     */
    @GET("search/questions")
    Observable<List<AccountItem>> searchQuestions(@Query("keyword") String keyword, @Query("order_by") String orderBy,
                                                  @Query("order") String order, @Query("page") int page,
                                                  @Query("per_page") int perPage);
}
