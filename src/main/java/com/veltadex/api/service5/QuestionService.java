/*
 * Retrofit calls for the question lifecycle: asking an account, revoking or refusing a question,
 * recording a visit, reading a question's detail and rewarders, and stepping to a random or next
 * question. Calls that change state carry the Authorization header, while listRewarders,
 * getRandomQuestion and getNextQuestion send none.
 */
package com.veltadex.api.service5;

import com.veltadex.api.model6.Account;
import com.veltadex.api.model6.ContentRequest;
import com.veltadex.api.model6.RewardRequest;
import com.veltadex.api.model6.EmptyModel;
import com.veltadex.api.model6.QuestionSummary;
import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.api.model6.ListeningOrder;
import com.veltadex.api.model6.ListeningSummary;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.api.model6.PostBody;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface QuestionService {

//    question



    @GET("questions/{id}/rewarder")
    rx.Observable<retrofit2.Response<List<Account>>> listRewarders(@Path("id") String id);

    @POST("accounts/{id}/questions")
    rx.Observable<QuestionSummary> createAccountQuestion(@Header("Authorization") String authorization, @Path("id") Integer id, @Body PostBody body);

    /**
     * All three query values are optional; any passed as null is omitted, so the request carries
     * only the ids the caller supplies.
     */
    @GET("questions/random")
    rx.Observable<ListeningOrder> getRandomQuestion(@Query("question_id") String questionId, @Query("respondent_id") Integer respondentId, @Query("library_id") String libraryId);

    @PUT("questions/{id}/revoke")
    rx.Observable<OkResponse> revokeQuestion(@Header("Authorization") String authorization, @Path("id") String id);

    /**
     * Uses PUT with a ContentRequest body, whereas revokeQuestion sends no body at all.
     */
    @PUT("questions/{id}/refused")
    rx.Observable<OkResponse> refuseQuestion(@Header("Authorization") String authorization, @Path("id") String id, @Body ContentRequest body);

    @POST("questions/{id}/visit")
    rx.Observable<EmptyModel> visitQuestion(@Header("Authorization") String authorization, @Path("id") String id, @Body RewardRequest body);

    @GET("questions/next")
    rx.Observable<ListeningSummary> getNextQuestion(@Query("question_id") String questionId, @Query("target") String target, @Query("target_type") String targetType);

    /**
     * Sends the same GET as getQuestion but wraps the result in retrofit2.Response, so headers and
     * status are readable and a non-2xx reply is not turned into an error. Use this version when
     * those details matter.
     */
    @GET("questions/{id}")
    rx.Observable<retrofit2.Response<QuestionDetail>> getQuestionDetail(@Header("Authorization") String authorization, @Path("id") String id, @Query("free_key") String freeKey, @Query("rewarder_id") Integer rewarderId);

    /**
     * Emits only the parsed QuestionDetail; a non-2xx status reaches onError as an HttpException.
     */
    @GET("questions/{id}")
    rx.Observable<QuestionDetail> getQuestion(@Header("Authorization") String authorization, @Path("id") String id, @Query("free_key") String freeKey, @Query("rewarder_id") Integer rewarderId);

}
