/*
 * Declares one GET on talent_rank with the token sent as a query value rather than a header;
 * Retrofit drops any null argument from the query.
 */
package com.veltadex.api.fanta.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RankApi {

    @GET("talent_rank")
    rx.Observable<Object> getTalentRank(@Query("exclude_key") String excludeKey, @Query("altitude") Integer altitude, @Query("limit") Integer limit, @Query("from") String from, @Query("token") String token);
}
