/*
 * Retrofit calls that post a question into a zone and list that zone's answers, where the zone is
 * identified by the tenant_id path value.
 */
package com.veltadex.api.service5;

import com.veltadex.api.model6.CommentRequest;
import com.veltadex.api.model6.QuestionOffer;
import com.veltadex.api.model6.QuestionEdit;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ZoneService {

//    zone



    @POST("zones/{tenant_id}/questions")
    rx.Observable<QuestionOffer> createZoneQuestion(@Header("Authorization") String authorization, @Path("tenant_id") String tenantId, @Body CommentRequest body);

    /**
     * order_by comes after the paging values and, like them, is dropped from the query when null.
     */
    @GET("zones/{tenant_id}/answers")
    rx.Observable<List<QuestionEdit>> listZoneAnswers(@Header("Authorization") String authorization, @Path("tenant_id") String tenantId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("order_by") String orderBy);

}
