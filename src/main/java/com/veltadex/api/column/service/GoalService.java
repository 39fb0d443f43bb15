/*
 * Retrofit GET of goal/{goalId}, parsed into a GoalDetail and emitted as a single item.
 */
package com.veltadex.api.column.service;

import com.veltadex.api.column.model.GoalDetail;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface GoalService {

    @GET("goal/{goalId}")
    rx.Observable<GoalDetail> getGoal(@Header("Authorization") String authorization, @Path("goalId") String goalId);
}
