/*
 * Retrofit interface for a question's discussions: one call pages through existing answers and the
 * other posts a new one. Both need a non-null questionId, since it fills the URL path.
 */
package com.veltadex.apis.fanta.api;

import com.veltadex.apis.fanta.model.DiscussionAnswer;
import com.veltadex.apis.fanta.model.DiscussionAnswerRequest;
import com.veltadex.apis.fanta.model.InquiryResult;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface DiscussionApi {

    /**
     * status, order and both paging pairs are sent only when non-null.
     */
    @GET("questions/{question_id}/discussions")
    Observable<List<DiscussionAnswer>> getAnswers(@Header("Authorization") String authorization,
            @Path("question_id") String questionId,
            @Query("status") String status,
            @Query("order") String order,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);

    /**
     * The reply is mapped to InquiryResult's id and status strings.
     */
    @POST("questions/{question_id}/discussions")
    Observable<InquiryResult> appendAnswer(@Header("Authorization") String authorization, @Path("question_id") String questionId, @Body DiscussionAnswerRequest body);
}
