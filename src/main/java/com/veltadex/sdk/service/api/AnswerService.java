/*
 * Declares Retrofit calls that vote on an answer, withdraw the vote and list a question's answers.
 * Each call sends the caller's Authorization value.
 */
package com.veltadex.sdk.service.api;

import com.veltadex.sdk.service.model.AckResult;
import com.veltadex.sdk.service.model.AnswerItem;
import com.veltadex.sdk.service.model.OperationResult;
import com.veltadex.sdk.service.model.VoteRequest;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface AnswerService {

    /**
     * The answer id fills the path and the VoteRequest goes in the body. A null body makes
     * Retrofit fail the call.
     */
    @POST("answers/{answer_id}/votes")
    Observable<OperationResult> vote(@Header("Authorization") String authorization,
                                     @Path("answer_id") String answerId, @Body VoteRequest request);

    /**
     * Takes no body, so the answer id in the path alone selects the vote to remove.
     */
    @DELETE("answers/{answer_id}/votes")
    Observable<AckResult> cancelVote(@Header("Authorization") String authorization, @Path("answer_id") String answerId);

    /**
     * Every paging parameter is a boxed Integer, so each one passed as null, like a null answerId,
     * is dropped from the query. A caller can therefore send page and per_page, offset and limit,
     * or none of them by leaving the rest null.
     */
    @GET("questions/{id}/answers")
    Observable<List<AnswerItem>> listAnswers(@Header("Authorization") String authorization, @Path("id") String id,
                                             @Query("answer_id") String answerId, @Query("page") Integer page,
                                             @Query("per_page") Integer perPage, @Query("offset") Integer offset,
                                             @Query("limit") Integer limit);
}
