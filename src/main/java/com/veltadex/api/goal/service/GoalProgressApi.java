/*
 * Retrofit GET of one goal's progress. goalId fills the {goal_id} path segment and must not be
 * null.
 */
package com.veltadex.api.goal.service;

import com.veltadex.api.goal.model.CourseGoalProgress;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import rx.Observable;

public interface GoalProgressApi {

    @GET("goals/{goal_id}/progress")
    Observable<CourseGoalProgress> getProgress(@Header("Authorization") String authorization, @Path("goal_id") String goalId);
}
