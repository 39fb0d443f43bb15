/*
 * Retrofit calls that post a text answer to a question, replace one of the caller's own answers,
 * post media to a question and send a vote on an answer. Every call carries the Authorization
 * header and puts the id into the URL path.
 */
package com.veltadex.api.service5;

import com.veltadex.api.model6.TextContent;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.api.model6.MediaUpload;
import com.veltadex.api.model6.MediaUpload2;
import com.veltadex.api.model6.OpinionBody;
import com.veltadex.api.model6.VoiceAnswer2;
import com.veltadex.api.model6.VoiceAnswerSummary;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface AnswerService {

//    answer



    @POST("questions/{id}/txt_answer")
    rx.Observable<VoiceAnswer2> postTxtAnswer(@Header("Authorization") String authorization, @Path("id") String id, @Body TextContent body);

    /**
     * The PUT replaces the answer with the MediaUpload body and returns a VoiceAnswerSummary
     * rather than the full VoiceAnswer2.
     */
    @PUT("self/answers/{id}")
    rx.Observable<VoiceAnswerSummary> updateSelfAnswer(@Header("Authorization") String authorization, @Path("id") String id, @Body MediaUpload body);

    @POST("questions/{id}")
    rx.Observable<VoiceAnswer2> updateQuestion(@Header("Authorization") String authorization, @Path("id") String id, @Body MediaUpload2 body);

    @POST("answers/{id}/vote")
    rx.Observable<OkResponse> voteAnswer(@Header("Authorization") String authorization, @Path("id") String id, @Body OpinionBody body);

    /**
     * Sends the same POST to answers/{id}/vote with the same body type as voteAnswer, so the two
     * calls produce identical requests.
     */
    @POST("answers/{id}/vote")
    rx.Observable<OkResponse> postOpinion(@Header("Authorization") String authorization, @Path("id") String id, @Body OpinionBody body);
}
