/*
 * POSTs a GoalActionRequest to the fixed action path with the token header and emits the parsed
 * GoalActionResponse.
 */
package com.veltadex.api.column.service;

import com.veltadex.api.column.model.GoalActionRequest;
import com.veltadex.api.column.model.GoalActionResponse;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface GoalActionService {

    @POST("action")
    rx.Observable<GoalActionResponse> postAction(@Header("Authorization") String authorization, @Body GoalActionRequest params);
}
