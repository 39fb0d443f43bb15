/*
 * Retrofit endpoints for listing and fetching courses, returning CourseSummary2 lists for
 * overviews and a full Course for one id.
 */
package com.veltadex.api.service;

import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseSummary2;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface CourseService {

    /**
     * The account id is an Integer path value, while course ids elsewhere are Strings.
     */
    @GET("accounts/{id}/courses")
    Observable<List<CourseSummary2>> listAccountCourses(@Header("Authorization") String auth,
                                                 @Path("id") Integer id);

    /**
     * Because the list is wrapped in retrofit2.Response, a non-2xx status arrives in onNext with
     * its code and headers instead of as an error. Callers must check isSuccessful and handle a
     * possibly null body.
     */
    @GET("courses/banner")
    Observable<Response<List<CourseSummary2>>> getCourseBanner(@Header("Authorization") String auth,
                                                        @Query("client") String client);

    @GET("courses")
    Observable<List<CourseSummary2>> listCourses(@Header("Authorization") String auth,
                                          @Query("client") String client,
                                          @Query("page") Integer page,
                                          @Query("per_page") Integer perPage,
                                          @Query("offset") Integer offset,
                                          @Query("limit") Integer limit);

    @GET("courses/{id}")
    Observable<Course> getCourse(@Header("Authorization") String auth,
                          @Path("id") String courseId,
                          @Query("client") String client);

}
