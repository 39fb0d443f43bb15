/*
 * Retrofit interface for merging accounts, reading merge status and registering a mobile account.
 * Each call takes the Authorization header value and returns an RxJava Observable that emits the
 * decoded body.
 */
package com.veltadex.net.account.service;

import com.veltadex.api.model.user.ErrorResult;
import com.veltadex.net.account.model.OkResponse;
import com.veltadex.api.model.user.RegisterRequest;
import com.veltadex.api.model.user.RelationPair;
import com.veltadex.api.model.user.SurvivorRequest;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

public interface AccountMergeService {

    /**
     * Sends the SurvivorRequest as the JSON body. The OkResponse emitted here is the account.model
     * class, not the api.model class of the same name.
     */
    @PUT("account/merge")
    Observable<OkResponse>  mergeAccount(@Header("Authorization") String authorization,
                                @Body SurvivorRequest survivorRequest);

    @POST("accounts/mobile")
    Observable<ErrorResult> registerMobile(@Header("Authorization") String authorization,
                            @Body RegisterRequest registerRequest);

    /**
     * The target fields are sent as query parameters under their snake_case names. Retrofit leaves
     * out any parameter whose argument is null.
     */
    @GET("account/merge")
    Observable<RelationPair> getMergeStatus(@Header("Authorization") String authorization,
                                   @Query("target_identity") String target_identity,
                                   @Query("target_password") String target_password,
                                   @Query("target_approach") String target_approach);

}
