/*
 * Declares Retrofit calls that answer a question and later replace a voice answer. Each call sends
 * the caller's Authorization value and emits a result whose fields callers do not read.
 */
package com.veltadex.sdk.fanta.api;

import com.veltadex.sdk.fanta.model.AnswerRequest;
import com.veltadex.sdk.fanta.model.AnswerResult;
import com.veltadex.sdk.fanta.model.ReanswerRequest;
import com.veltadex.sdk.fanta.model.ReanswerResult;
import com.veltadex.sdk.fanta.model.ReplyTracker;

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

public interface QuestionSupportApi {

    /**
     * Posts a text answer. This call and postVoiceAnswer share one path and differ only in the
     * body, which carries just content here.
     */
    @POST("questions/{question_id}/answers")
    Observable<AnswerResult> postTextAnswer(@Header("Authorization") String authorization,
                                            @Path("question_id") String questionId, @Body ReplyTracker request);

    /**
     * Sends the duration, voice key and voice URL in an AnswerRequest body to the same path.
     */
    @POST("questions/{question_id}/answers")
    Observable<AnswerResult> postVoiceAnswer(@Header("Authorization") String authorization,
                                             @Path("question_id") String questionId, @Body AnswerRequest request);

    /**
     * Replaces an existing answer with a PUT, addressed by answer id rather than question id.
     */
    @PUT("answers/{answer_id}")
    Observable<ReanswerResult> updateVoiceAnswer(@Header("Authorization") String authorization,
                                                 @Path("answer_id") String answerId, @Body ReanswerRequest request);
}
