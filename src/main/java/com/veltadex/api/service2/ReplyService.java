/*
 * Retrofit interface for reply operations: creating voice and text replies, editing, accepting and
 * un-accepting, voting, marking visits and listens, and listing replies. The id fills a recourses/
 * path for createReply, createTxtReply and listReplies, and a replies/ path for the rest. Every
 * method except listenReply sends an Authorization header; listenReply carries uid in its body
 * instead.
 */
package com.veltadex.api.service2;

import com.veltadex.api.model3.ListenRequest;
import com.veltadex.api.model3.OkResponse;
import com.veltadex.api.model3.Reply;
import com.veltadex.api.model3.TxtReplyRequest;
import com.veltadex.api.model3.UpdateReplyRequest;
import com.veltadex.api.model3.Voice;
import com.veltadex.api.model3.VoiceInfo;
import com.veltadex.api.model3.VoiceReplyRequest;
import com.veltadex.api.model3.VoteRequest;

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

public interface ReplyService {

    /**
     * Sends no Authorization header and returns a VoiceInfo whose url getter exposes the address.
     */
    @POST("replies/{id}/listen")
    Observable<VoiceInfo> listenReply(@Path("id") String id, @Body ListenRequest body);

    /**
     * DELETE on the same path that acceptReply sends a PUT to; it returns only an ok flag, not the
     * updated reply.
     */
    @DELETE("replies/{id}/accept")
    Observable<OkResponse> cancelReplyAccept(@Header("Authorization") String token, @Path("id") String id);

    /**
     * The body references audio by media_id and duration; no file is sent in this call.
     */
    @POST("recourses/{id}/replies")
    Observable<Reply> createReply(@Header("Authorization") String token, @Path("id") String id, @Body VoiceReplyRequest body);

    /**
     * The vote itself travels as the opinion string inside VoteRequest.
     */
    @POST("replies/{id}/vote")
    Observable<OkResponse> voteReply(@Header("Authorization") String token, @Path("id") String id, @Body VoteRequest body);

    @POST("recourses/{id}/txt_replies")
    Observable<Reply> createTxtReply(@Header("Authorization") String token, @Path("id") String id, @Body TxtReplyRequest body);

    @PUT("replies/{id}")
    Observable<Reply> updateReply(@Header("Authorization") String token, @Path("id") String id, @Body UpdateReplyRequest body);

    /**
     * hunterId is an Integer query while the ids elsewhere are strings; passing null leaves
     * hunter_id out of the URL.
     */
    @GET("recourses/{id}/replies")
    Observable<List<Voice>> listReplies(@Header("Authorization") String token, @Path("id") String id,
                                        @Query("hunter_id") Integer hunterId,
                                        @Query("offset") Integer offset,
                                        @Query("limit") Integer limit,
                                        @Query("page") Integer page,
                                        @Query("per_page") Integer pageSize);

    /**
     * POST with no body; only an ok flag comes back.
     */
    @POST("replies/{id}/visit")
    Observable<OkResponse> visitReply(@Header("Authorization") String token, @Path("id") String id);

    /**
     * PUT with no body; the response is the accepted Reply.
     */
    @PUT("replies/{id}/accept")
    Observable<Reply> acceptReply(@Header("Authorization") String token, @Path("id") String id);
}
