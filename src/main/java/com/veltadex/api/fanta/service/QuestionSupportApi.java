/*
 * Retrofit interface that posts an answer to one question. A voice answer goes as an AnswerRequest
 * to voice_answer, and a text answer goes as a ReplyTracker body to text_answer. Both return an
 * AnswerResult Observable.
 */
package com.veltadex.api.fanta.service;

import com.veltadex.api.fanta.model.AnswerRequest;
import com.veltadex.api.fanta.model.AnswerResult;
import com.veltadex.api.fanta.model.ReplyTracker;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface QuestionSupportApi {

    /**
     * questionId fills the path segment, and Retrofit rejects a null path value.
     */
    @POST("voice_answer/{questionId}")
    rx.Observable<AnswerResult> postVoiceAnswer(@Header("Authorization") String authorization, @Path("questionId") String questionId, @Body AnswerRequest answer);

    @POST("text_answer/{questionId}")
    rx.Observable<AnswerResult> postTextAnswer(@Header("Authorization") String authorization, @Path("questionId") String questionId, @Body ReplyTracker textReply);
}
