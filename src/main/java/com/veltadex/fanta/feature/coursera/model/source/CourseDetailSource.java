/*
 * Combines three requests into one CourseDetail with Observable.zip: the course request from
 * CourseraDetailApi and two PostService lists, each asking for page 1 of PAGE_SIZE items. zip
 * emits only after all three have emitted, so the result waits for the slowest request. The two
 * lists go through orEmpty, which also subscribes them on the io scheduler.
 */
package com.veltadex.fanta.feature.coursera.model.source;

import android.support.annotation.NonNull;

import com.veltadex.api.ApiClient;
import com.veltadex.api.model2.CourseTopic;
import com.veltadex.api.service.PostService;
import com.veltadex.fanta.feature.coursera.model.CourseDetail;
import com.veltadex.fanta.feature.coursera.model.CourseraDetail;
import com.veltadex.fanta.feature.coursera.model.api.CourseraDetailApi;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * Loads what a course post page shows about its course: the course with the user's coupons, the
 * sticky posts and the first page of posts. A failed post list counts as empty; a failed course
 * request fails the whole load.
 */
public final class CourseDetailSource {

    /**
     * Used for both lists with page 1, so at most the first 10 sticky posts and the first 10 posts
     * are asked for.
     */
    private static final int PAGE_SIZE = 10;

    private CourseDetailSource() {
    }

    public static Observable<CourseDetail> getDetail(@NonNull String courseId) {
        // The course request is not wrapped, so it runs on whatever scheduler CourseraDetailApi
        // gives it, and its error ends the zip.
        return Observable.zip(
                CourseraDetailApi.getCourseraDetail(courseId),
                orEmpty(ApiClient.getInstance().create(PostService.class)
                        .listStickyPosts(null, courseId, 1, PAGE_SIZE, null, null)),
                orEmpty(ApiClient.getInstance().create(PostService.class)
                        .listCoursePosts(null, courseId, null, 1, PAGE_SIZE, null, null)),
                new Func3<CourseraDetail, List<CourseTopic>, List<CourseTopic>, CourseDetail>() {
                    @Override
                    public CourseDetail call(CourseraDetail detail, List<CourseTopic> stickyPosts, List<CourseTopic> posts) {
                        // The arguments arrive in zip's source order, so stickyPosts becomes
                        // topicInfo and posts becomes courseTopics. Swapping the two list requests
                        // would swap these fields.
                        return new CourseDetail(detail.getCourseDetail(), detail.getUserCoupons(), stickyPosts, posts);
                    }
                });
    }

    private static Observable<List<CourseTopic>> orEmpty(Observable<List<CourseTopic>> request) {
        return request
                .subscribeOn(Schedulers.io())
                .onErrorReturn(new Func1<Throwable, List<CourseTopic>>() {
                    @Override
                    public List<CourseTopic> call(Throwable throwable) {
                        // Collections.emptyList is immutable, so consumers must copy it before
                        // adding posts.
                        return Collections.emptyList();
                    }
                });
    }
}
