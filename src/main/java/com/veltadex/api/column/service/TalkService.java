/*
 * POSTs a TalkRepostRequest with its content to talk_repost/{id} and emits a RecommendResponse,
 * which keeps none of the reply's properties.
 */
package com.veltadex.api.column.service;

import com.veltadex.api.column.model.RecommendResponse;
import com.veltadex.api.column.model.TalkRepostRequest;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface TalkService {

    @POST("talk_repost/{id}")
    rx.Observable<RecommendResponse> postTalkRepost(@Header("Authorization") String authorization, @Path("id") String id, @Body TalkRepostRequest repostRequest);
}
