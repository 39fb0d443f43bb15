/*
 * Retrofit declarations for account merging: getMergeAccounts reads the details of two accounts,
 * and postMergeAccount submits the merge by account id. Each call takes the raw Authorization
 * header value and returns an rx Observable.
 */
package com.veltadex.api.account.api;

import com.veltadex.api.account.model.MergeAccountInfo;
import com.veltadex.api.account.model.MergeAccountRequest;
import com.veltadex.api.account.model.MergeResult;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AccountApi {

    /**
     * Retrofit omits a query parameter passed as null, so code, token or types can each be left
     * out of the URL.
     */
    @GET("merge_accounts")
    rx.Observable<MergeAccountInfo> getMergeAccounts(@Header("Authorization") String authorization, @Query("code") String code, @Query("token") String token, @Query("types") String types);

    @POST("merge_account")
    rx.Observable<MergeResult> postMergeAccount(@Header("Authorization") String authorization, @Body MergeAccountRequest mergeAccountRequest);
}
