/*
 * Retrofit calls that start a discussion on a question, update a discussion, and list discussions
 * either for the caller or for one question. Every call sends the Authorization header, and list
 * calls accept four optional paging values that are omitted when null.
 */
package com.veltadex.api.service5;

import com.veltadex.api.model6.MessageItem;
import com.veltadex.api.model6.AudioPurchaseInfo;
import com.veltadex.api.model6.ContentBody;
import com.veltadex.api.model6.UploadBody;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DiscussionService {

//   discussion



    @POST("questions/{id}/discussions")
    rx.Observable<MessageItem> createQuestionDiscussion(@Header("Authorization") String authorization, @Path("id") String id, @Body ContentBody body);

    @POST("discussions/{id}")
    rx.Observable<MessageItem> updateDiscussion(@Header("Authorization") String authorization, @Path("id") String id, @Body UploadBody body);

    /**
     * Elements are typed Object, so the converter picks their runtime type and callers must
     * inspect or map each one; role is passed through as a plain query value.
     */
    @GET("self/discussions")
    rx.Observable<List<Object>> listSelfDiscussions(@Header("Authorization") String authorization, @Query("role") String role, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * free_key and rewarder_id are sent only when non-null, alongside the same four optional
     * paging values used by the other list calls.
     */
    @GET("questions/{id}/discussions")
    rx.Observable<List<AudioPurchaseInfo>> listQuestionDiscussions(@Header("Authorization") String authorization, @Path("id") String id, @Query("free_key") String freeKey, @Query("rewarder_id") Integer rewarderId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);

}
