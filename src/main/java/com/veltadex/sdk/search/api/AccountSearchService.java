/*
 * Declares two Retrofit search calls that take a keyword, a sort field and direction, and
 * page-number paging. Unlike the other interfaces here, neither sends an Authorization header.
 */
package com.veltadex.sdk.search.api;

import com.veltadex.sdk.search.model.Account;
import com.veltadex.sdk.search.model.AccountItem;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface AccountSearchService {

    /**
     * page and per_page are ints, so both are always sent, while a null keyword, orderBy or order
     * is left out of the query.
     */
    @GET("search/accounts")
    Observable<List<Account>> searchAccounts(@Query("keyword") String keyword, @Query("order_by") String orderBy,
                                             @Query("order") String order, @Query("page") int page,
                                             @Query("per_page") int perPage);

    @GET("search/questions")
    Observable<List<AccountItem>> searchQuestions(@Query("keyword") String keyword, @Query("order_by") String orderBy,
                                                  @Query("order") String order, @Query("page") int page,
                                                  @Query("per_page") int perPage);
}
