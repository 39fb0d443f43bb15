/*
 * Single Retrofit call that PUTs a SelectionState body to one course reply, identified by the id
 * in the path, and returns an OkResult.
 */
package com.veltadex.client.api;

import com.veltadex.a.o.model.OkResult;
import com.veltadex.a.o.model.SelectionState;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface CourseReplyApi {

    /**
     * 更新课程回复
     */
    @PUT("course_replies/{id}")
    Observable<OkResult> updateCourseReply(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Body SelectionState request
    );

}
