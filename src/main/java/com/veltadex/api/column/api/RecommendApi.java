/*
 * Posts a recommend request for subId as a JSON body and returns the server's RecommendResponse
 * through an Observable.
 */
package com.veltadex.api.column.api;

import com.veltadex.api.column.model.RecommendRequest;
import com.veltadex.api.column.model.RecommendResponse;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RecommendApi {

    @POST("recommend/{subId}")
    rx.Observable<RecommendResponse> postRecommend(@Header("Authorization") String authorization, @Path("subId") String subId, @Body RecommendRequest request);
}
