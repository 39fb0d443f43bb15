/*
 * Retrofit calls scoped to the signed-in caller through the Authorization header. They read and
 * edit the caller's own account, submit and update qualification requests, list visited, asked and
 * received questions, and read popups, answer counts, subscription state and permission codes.
 * Several paths are reached through two methods each, among them qualification,
 * qualification/{id}, accounts/self and app/self/questions/received.
 */
package com.veltadex.api.service5;

import com.veltadex.api.model6.Expert;
import com.veltadex.api.model6.SubscribeStatus;
import com.veltadex.api.model6.AlertNotice;
import com.veltadex.api.model6.FeedbackDetail;
import com.veltadex.api.model6.FeedbackRequest;
import com.veltadex.api.model6.QuestionInfo;
import com.veltadex.api.model6.ExpertEdit;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SelfService {

//   self



    @GET("abandon/popups")
    rx.Observable<AlertNotice> getAbandonPopups(@Header("Authorization") String authorization);

    @POST("qualification")
    rx.Observable<FeedbackDetail> createQualification(@Header("Authorization") String authorization, @Body FeedbackRequest body);

    @PUT("accounts/self")
    rx.Observable<Expert> updateSelfAccount(@Header("Authorization") String authorization, @Body ExpertEdit body);

    @GET("self/questions/visited")
    rx.Observable<List<QuestionInfo>> listVisitedQuestions(@Header("Authorization") String authorization, @Query("limit") Integer limit, @Query("offset") Integer offset, @Query("page") Integer page, @Query("per_page") Integer perPage);

    @PUT("qualification/{id}")
    rx.Observable<FeedbackDetail> updateQualification(@Header("Authorization") String authorization, @Path("id") String id, @Body FeedbackRequest body);

    /**
     * ask_filter is passed through unchanged, and a null value drops it from the query.
     */
    @GET("self/asks")
    rx.Observable<List<Object>> listSelfAsks(@Header("Authorization") String authorization, @Query("ask_filter") String askFilter, @Query("limit") Integer limit, @Query("offset") Integer offset, @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * Returns elements as plain Object and accepts offset and limit paging; the overload below
     * takes only page and per_page and types its elements as QuestionInfo.
     */
    @GET("app/self/questions/received")
    rx.Observable<List<Object>> listReceivedQuestions(@Header("Authorization") String authorization, @Query("status") String status, @Query("answer_filter") String answerFilter, @Query("limit") Integer limit, @Query("offset") Integer offset, @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * Shares its name with the method above and differs by parameter count: a call with five
     * arguments resolves to this version, and a call with seven resolves to the Object version.
     */
    @GET("app/self/questions/received")
    rx.Observable<List<QuestionInfo>> listReceivedQuestions(@Header("Authorization") String authorization, @Query("status") String status, @Query("answer_filter") String answerFilter, @Query("page") Integer page, @Query("per_page") Integer perPage);

    @GET("accounts/self")
    rx.Observable<Expert> getSelfAccount(@Header("Authorization") String authorization);

    @GET("qualification")
    rx.Observable<FeedbackDetail> getQualification(@Header("Authorization") String authorization);

    /**
     * The reply body is typed Object inside retrofit2.Response, so callers read the status
     * directly and inspect the converted body themselves.
     */
    @GET("self/answers_count")
    rx.Observable<retrofit2.Response<Object>> getAnswersCount(@Header("Authorization") String authorization);

    @GET("self/is_subscribe")
    rx.Observable<SubscribeStatus> getSubscribeStatus(@Header("Authorization") String authorization);

    @GET("self/permission_codes")
    rx.Observable<List<String>> listPermissionCodes(@Header("Authorization") String authorization);

    /**
     * Posts to qualification exactly as createQualification does.
     */
    @POST("qualification")
    rx.Observable<FeedbackDetail> postFeedback(@Header("Authorization") String authorization, @Body FeedbackRequest body);

    /**
     * Sends the same PUT to qualification/{id} as updateQualification.
     */
    @PUT("qualification/{id}")
    rx.Observable<FeedbackDetail> putFeedback(@Header("Authorization") String authorization, @Path("id") String id, @Body FeedbackRequest body);

    /**
     * Sends the same GET as getQualification.
     */
    @GET("qualification")
    rx.Observable<FeedbackDetail> getFeedback(@Header("Authorization") String authorization);

    /**
     * Sends the same GET of accounts/self as getSelfAccount.
     */
    @GET("accounts/self")
    rx.Observable<Expert> getSelf(@Header("Authorization") String authorization);
}
