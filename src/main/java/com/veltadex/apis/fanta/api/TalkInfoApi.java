/*
 * Retrofit interface fetching a talk either by question id or by answer id; the two calls map
 * replies to TalkInfo and TalkSummary respectively, without auth.
 */
package com.veltadex.apis.fanta.api;

import com.veltadex.apis.fanta.model.TalkInfo;
import com.veltadex.apis.fanta.model.TalkSummary;

import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;

public interface TalkInfoApi {

    @GET("questions/{question_id}/talk")
    Observable<TalkInfo> getTalk(@Path("question_id") String questionId);

    @GET("answers/{answer_id}/talk")
    Observable<TalkSummary> getTalkByAnswer(@Path("answer_id") String answerId);
}
