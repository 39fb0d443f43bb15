/*
 * Declares Retrofit calls that fetch an account by id, fetch the caller's draft account, send a
 * mobile verification body and list recommended respondents. Each returns an RxJava 1 Observable,
 * and the request runs only when that Observable is subscribed.
 */
package com.veltadex.api.service5;

import com.veltadex.api.model6.Application2;
import com.veltadex.api.model6.ExpertSummary;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.api.model6.MobileVerification;
import com.veltadex.api.model6.RespondentDetail;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AccountService {

//    account



    @GET("accounts/{id}")
    rx.Observable<RespondentDetail> getAccount(@Path("id") Integer id);

    @GET("accounts/draft")
    rx.Observable<Application2> getDraftAccount(@Header("Authorization") String authorization);

    @POST("mobile/verification")
    rx.Observable<OkResponse> sendMobileVerification(@Header("Authorization") String authorization, @Body MobileVerification body);

    /**
     * Each id in respondentId is sent as its own respondent_id query pair, and any paging argument
     * passed as null is left out of the URL.
     */
    @GET("respondents/recommend")
    rx.Observable<List<ExpertSummary>> listRecommendedRespondents(@Header("Authorization") String authorization, @Query("respondent_id") List<Integer> respondentId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);

}
