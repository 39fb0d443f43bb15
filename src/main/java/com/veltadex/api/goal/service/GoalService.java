/*
 * Retrofit interface for the goal API: listing goals, categories and a goal's contents, and
 * joining or leaving a goal. Each call returns an RxJava Observable that runs on subscription and
 * errors on a non-2xx status. The lists take both offset/limit and page/per_page; Retrofit drops
 * any query value passed as null, so only the pair supplied is sent.
 */
package com.veltadex.api.goal.service;

import com.veltadex.api.goal.model.Category2;
import com.veltadex.api.goal.model.EmptyResult;
import com.veltadex.api.goal.model.Goal;
import com.veltadex.api.goal.model.GoalContent;
import com.veltadex.api.goal.model.StatusResult;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface GoalService {


    /**
     *
     * @param category_id 栏目ID
     * @param offset 记录偏移
     * @param limit 每页的数量
     * @param page 当前页码(*)
     * @param per_page 每页数量(*)
     */
    @GET("goals")
    Observable<List<Goal>> listGoals(@Header("Authorization") String authorization, @Query("category_id") String category_id, @Query("offset") Integer offset,
                            @Query("limit") Integer limit, @Query("page") Integer page,
                            @Query("per_page") Integer per_page);

    /**
     * Categories and goal contents are requested without an Authorization header.
     */
    @GET("categories")
    Observable<List<Category2>> listCategories(@Query("offset") Integer offset,
                                          @Query("limit") Integer limit, @Query("page") Integer page,
                                          @Query("per_page") Integer per_page);

    @GET("goals/{id}/contents")
    Observable<List<GoalContent>> listGoalContents(@Path("id") String id, @Query("offset") Integer offset,
                                          @Query("limit") Integer limit, @Query("page") Integer page,
                                          @Query("per_page") Integer per_page);

    @POST("goals/{id}/participant")
    Observable<StatusResult> joinGoal(@Header("Authorization") String oauth_code, @Path("id") String id);

    /**
     * Leaving is a DELETE on the same participant path that joinGoal POSTs to.
     */
    @DELETE("goals/{id}/participant")
    Observable<EmptyResult> leaveGoal(@Header("Authorization") String oauth_code, @Path("id") String id);

}
