/*
 * POSTs a PublishReplyRequest to reply/{lessonId} with the token in Authorization. This is the
 * same path template that AnswerService.postReply uses, and the call emits a ReplyResponse.
 */
package com.veltadex.api.column.service;

import com.veltadex.api.column.model.ReplyResponse;

import com.veltadex.api.column.model.PublishReplyRequest;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LessonReplyService {

    @POST("reply/{lessonId}")
    rx.Observable<ReplyResponse> postReply(@Header("Authorization") String authorization, @Path("lessonId") String lessonId, @Body PublishReplyRequest publishColumnLessonWorksReplyRequest);
}
