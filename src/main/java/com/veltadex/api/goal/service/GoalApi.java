/*
 * Retrofit PUT to goals that sends a GoalUpdate body with an Authorization header and receives a
 * FinishResult.
 */
package com.veltadex.api.goal.service;

import com.veltadex.api.goal.model.FinishResult;
import com.veltadex.api.goal.model.GoalUpdate;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import rx.Observable;

public interface GoalApi {

    @PUT("goals")
    Observable<FinishResult> updateGoal(@Header("Authorization") String authorization, @Body GoalUpdate body);
}
