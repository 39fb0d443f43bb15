/*
 * Retrofit endpoints for course schedules and for reading a course's catalogs, lectures, samples
 * and single lectures as CourseArticleDetail data. Each method returns an RxJava 1 Observable; a
 * non-2xx status reaches onError as an HttpException rather than onNext. A schedule is keyed by a
 * target: it is created with a TargetRequest body and deleted by the target_type and target_id
 * query parameters. The auth string is sent as the Authorization header as given.
 */
package com.veltadex.api.service;

import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.api.model2.CourseCatalog;
import com.veltadex.api.model2.EmptyResponse;
import com.veltadex.api.model2.OkResponse;
import com.veltadex.api.model2.TargetRequest;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface CourseScheduleService {
    @POST("course_schedules")
    Observable<OkResponse> createCourseSchedule(@Header("Authorization") String auth,
                                         @Body TargetRequest body);

    /**
     * All paging values are optional query parameters, and Retrofit drops any passed as null. This
     * lets one method send either the page/per_page style or the offset/limit style.
     */
    @GET("courses/{id}/catalogs")
    Observable<List<CourseCatalog>> listCourseCatalogs(@Header("Authorization") String auth,
                                                @Path("id") String courseId,
                                                @Query("page") Integer page,
                                                @Query("per_page") Integer perPage,
                                                @Query("offset") Integer offset,
                                                @Query("limit") Integer limit);

    /**
     * DELETE carries no body, so the target is named only in the query; e.g. (auth, "t", "5")
     * sends DELETE course_schedules?target_type=t&target_id=5.
     */
    @DELETE("course_schedules")
    Observable<EmptyResponse> deleteCourseSchedule(@Header("Authorization") String auth,
                                            @Query("target_type") String targetType,
                                            @Query("target_id") String targetId);

    @GET("courses/{id}/lectures")
    Observable<List<CourseArticleDetail>> listCourseLectures(@Header("Authorization") String auth,
                                                      @Path("id") String courseId,
                                                      @Query("page") Integer page,
                                                      @Query("per_page") Integer perPage,
                                                      @Query("offset") Integer offset,
                                                      @Query("limit") Integer limit);

    /**
     * key is an optional query value; passing null omits it and requests lectures/{id} alone.
     */
    @GET("lectures/{id}")
    Observable<CourseArticleDetail> getLecture(@Header("Authorization") String auth,
                                        @Path("id") String lectureId,
                                        @Query("key") String key);

    @GET("courses/{id}/samples")
    Observable<List<CourseArticleDetail>> listCourseSamples(@Header("Authorization") String auth,
                                                     @Path("id") String courseId,
                                                     @Query("page") Integer page,
                                                     @Query("per_page") Integer perPage,
                                                     @Query("offset") Integer offset,
                                                     @Query("limit") Integer limit);

}
