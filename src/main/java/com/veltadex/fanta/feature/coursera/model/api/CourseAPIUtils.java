/*
 * Builds the single-course request through ApiClient's Retrofit instance and returns it as an
 * Observable that runs on the io scheduler.
 */
package com.veltadex.fanta.feature.coursera.model.api;

import android.support.annotation.NonNull;

import com.veltadex.api.ApiClient;
import com.veltadex.openapi.course.model.CourseDetail;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Course requests used outside the course pages (the lesson detail page's associated course).
 */
public final class CourseAPIUtils {

    interface CourseDetailApi {
        @GET("courses/{id}")
        Observable<CourseDetail> getCourseDetail(@Header("Authorization") String authorization,
                                                 @Path("id") String courseId);
    }

    private CourseAPIUtils() {
    }

    public static Observable<CourseDetail> retrieveCourseDetail(@NonNull String courseId) {
        // A new Retrofit proxy is created on each call. The Authorization argument is null, and
        // Retrofit leaves out null headers, so no per-call header is sent. Only subscription runs
        // on io, so callers choose the thread they observe on.
        return ApiClient.getInstance()
                .create(CourseDetailApi.class)
                .getCourseDetail(null, courseId)
                .subscribeOn(Schedulers.io());
    }
}
