/*
 * Retrofit interface that posts a comment body to a talk's comments, without an Authorization
 * header, and emits the created CommentResult.
 */
package com.veltadex.api.suggest.api;

import com.veltadex.api.suggest.model.CommentBody;
import com.veltadex.api.suggest.model.CommentResult;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

public interface CommentApi {

    @POST("talks/{talk_id}/comments")
    Observable<CommentResult> postComment(@Path("talk_id") String talkId, @Body CommentBody body);
}
