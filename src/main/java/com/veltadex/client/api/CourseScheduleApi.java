/*
 * Adds and removes course schedule entries for a target: creation posts a TargetBinding body, and
 * removal names the target in the query string.
 */
package com.veltadex.client.api;

import com.veltadex.a.o.model.EmptyResponse;
import com.veltadex.a.o.model.OkResult;
import com.veltadex.a.o.model.TargetBinding;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface CourseScheduleApi {

    /**
     * 添加课程日程
     */
    @POST("course_schedules")
    Observable<OkResult> createCourseSchedule(
        @Header("Authorization") String token, @Body TargetBinding request
    );

  /**
   * 删除课程日程
   */
  @DELETE("course_schedules")
  Observable<EmptyResponse> deleteCourseSchedule(
      @Header("Authorization") String token,
      @Query("target_type") String targetType,
      @Query("target_id") String targetId
  );

}
