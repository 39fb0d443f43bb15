/*
 * Retrofit endpoints to follow and unfollow a topic on the same path, POST to follow and DELETE to
 * unfollow. Each call takes the raw Authorization header value and the topic id, and emits an
 * OkResponse.
 */
package com.veltadex.api.service4;

import com.veltadex.api.model5.OkResponse;

import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface FollowService {

    @DELETE("topics/{id}/follow")
    rx.Observable<OkResponse> unfollowTopic(@Header("Authorization") String authorization, @Path("id") Integer id);

    @POST("topics/{id}/follow")
    rx.Observable<OkResponse> followTopic(@Header("Authorization") String authorization, @Path("id") Integer id);

}
