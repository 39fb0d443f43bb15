/*
 * Retrofit endpoints that post an answer to a question, either as a voice recording's metadata or
 * as text. Each call takes an Authorization header and returns an rx Observable of the stored
 * answer's id and content.
 */
package com.veltadex.api.recourse.service;

import com.veltadex.api.recourse.model.RecourseAnswerRequest;
import com.veltadex.api.recourse.model.RecourseTextRequest;
import com.veltadex.api.recourse.model.ReplyModifyResult;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

public interface ReplyApi {

    /**
     * The question id fills the path segment, and the body carries the duration and URLs of a
     * recording rather than audio bytes.
     */
    @POST("recourses/{question_id}/voice_answers")
    Observable<ReplyModifyResult> postVoiceAnswer(@Header("Authorization") String authorization, @Path("question_id") String questionId, @Body RecourseAnswerRequest body);

    /**
     * Uses the same path shape and header as the voice post; only the path suffix and the body
     * type differ.
     */
    @POST("recourses/{question_id}/text_answers")
    Observable<ReplyModifyResult> postTextAnswer(@Header("Authorization") String authorization, @Path("question_id") String questionId, @Body RecourseTextRequest body);
}
