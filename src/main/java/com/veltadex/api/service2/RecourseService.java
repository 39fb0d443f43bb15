/*
 * Retrofit interface for creating, fetching, listing by tag and closing recourses, obtained
 * through ApiClient.create or getService. Every method takes the Authorization header value first
 * and returns an RxJava Observable that sends its request when subscribed.
 */
package com.veltadex.api.service2;

import com.veltadex.api.model3.RecourseDetail;
import com.veltadex.api.model3.RecourseInfo;
import com.veltadex.api.model3.RecourseRequest;
import com.veltadex.api.model3.RecourseSummary;
import com.veltadex.api.model3.TagRecourse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface RecourseService {


    @POST("recourses")
    Observable<RecourseSummary> createRecourse(@Header("Authorization") String token, @Body RecourseRequest body);

    /**
     * The id fills the {id} path segment and is URL-encoded by Retrofit, so a slash inside it does
     * not add a path level.
     */
    @GET("recourses/{id}")
    Observable<RecourseInfo> getRecourse(@Header("Authorization") String token, @Path("id") String id);

    /**
     * A null status or paging value leaves that query key out of the URL.
     */
    @GET("tags/{id}/recourses")
    Observable<List<TagRecourse>> listTagRecourses(@Header("Authorization") String token, @Path("id") String id,
                                             @Query("recourse_status") String status,
                                             @Query("offset") Integer offset,
                                             @Query("limit") Integer limit,
                                             @Query("page") Integer page,
                                             @Query("per_page") Integer pageSize);

    /**
     * PUT with no body; the response carries the recourse as a RecourseDetail.
     */
    @PUT("recourses/{id}/done")
    Observable<RecourseDetail> markRecourseDone(@Header("Authorization") String token, @Path("id") String id);

}
