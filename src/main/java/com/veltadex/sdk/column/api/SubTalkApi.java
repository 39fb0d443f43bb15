/*
 * Declares one Retrofit GET that loads a single post, by its id, as a PostDetail.
 */
package com.veltadex.sdk.column.api;

import com.veltadex.sdk.column.model.PostDetail;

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

public interface SubTalkApi {

    /**
     * A null postId makes Retrofit fail the call before any request goes out.
     */
    @GET("posts/{post_id}")
    Observable<PostDetail> getSubTalk(@Header("Authorization") String authorization, @Path("post_id") String postId);
}
