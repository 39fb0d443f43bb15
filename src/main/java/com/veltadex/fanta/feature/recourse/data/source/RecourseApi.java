package com.veltadex.fanta.feature.recourse.data.source;

import com.veltadex.api.client3.ApiClient;
import com.veltadex.api.model3.Image;
import com.veltadex.api.model3.OkResponse;
import com.veltadex.api.model3.Reply;
import com.veltadex.api.model3.VoteRequest;
import com.veltadex.api.service2.ImageService;
import com.veltadex.api.service2.ReplyService;

import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Static helpers that each get a service from the shared ApiClient, issue one reply or image
 * request and return its Observable. Each Observable subscribes on the io scheduler, so the
 * network work runs off the caller's thread.
 */
public final class RecourseApi {

    /**
     * Builds a vote request with opinion "support" and sends it through voteReply for the given
     * voice id.
     */
    public static Observable<OkResponse> fetchSupporters(String voiceId) {
        VoteRequest voteRequest = new VoteRequest();
        voteRequest.setOpinion("support");
        return ApiClient.getInstance()
                .getService(ReplyService.class)
                .voteReply(null, voiceId, voteRequest)
                .subscribeOn(Schedulers.io());
    }

    public static Observable<Reply> fetchRecourseStatus(String replyId) {
        return ApiClient.getInstance()
                .getService(ReplyService.class)
                .acceptReply(null, replyId)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Passes the tag id and the string "recourse" to listImages, leaving the other four arguments
     * null.
     */
    public static Observable<List<Image>> fetchTagRecourses(String tagId) {
        return ApiClient.getInstance()
                .getService(ImageService.class).listImages(tagId, "recourse", null, null, null, null)
                .subscribeOn(Schedulers.io());
    }

    public static Observable<OkResponse> fetchRecourseDetail(String replyId) {
        return ApiClient.getInstance()
                .getService(ReplyService.class).cancelReplyAccept(null, replyId)
                .subscribeOn(Schedulers.io());
    }

}
