/*
 * Retrofit interface for answering questions: a regular answer, a free answer and an edit of an
 * existing answer, each sent with the Authorization header.
 */
package com.veltadex.apis.fanta.api;

import com.veltadex.apis.fanta.model.AnswerRequest;
import com.veltadex.apis.fanta.model.AnswerResult;
import com.veltadex.apis.fanta.model.ReanswerRequest;
import com.veltadex.apis.fanta.model.ReanswerResult;
import com.veltadex.apis.fanta.model.ReplyTracker;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import rx.Observable;

public interface QuestionSupportApi {

    @POST("questions/{question_id}/answers")
    Observable<AnswerResult> answer(@Header("Authorization") String authorization, @Path("question_id") String questionId, @Body AnswerRequest body);

    /**
     * The body is the fanta ReplyTracker, whose id and text fields are serialized.
     */
    @POST("questions/{question_id}/free_answers")
    Observable<AnswerResult> answerFree(@Header("Authorization") String authorization, @Path("question_id") String questionId, @Body ReplyTracker body);

    /**
     * PUT to the answer's own path rather than the question's, returning a ReanswerResult.
     */
    @PUT("answers/{answer_id}")
    Observable<ReanswerResult> reanswer(@Header("Authorization") String authorization, @Path("answer_id") String answerId, @Body ReanswerRequest body);
}
