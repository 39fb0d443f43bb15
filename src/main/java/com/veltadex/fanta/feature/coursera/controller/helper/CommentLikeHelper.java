/*
 * Sends like and unlike requests for a post comment through LikingService. After a successful
 * server response it shows a toast and posts a CommentLikeEvent on RxBus, so that other views can
 * update that comment's like state. Both public methods fix the target type to "post_comment" and
 * delegate to a private sender. Each request runs on the IO scheduler and its result is handled on
 * the main thread. On failure, ToastHttpErrorHandler reports the error and no event is posted.
 */
package com.veltadex.fanta.feature.coursera.controller.helper;

import android.widget.Toast;

import com.veltadex.api.ApiClient;
import com.veltadex.api.model2.EmptyResponse;
import com.veltadex.api.model2.OkResponse;
import com.veltadex.api.model2.TargetRef;
import com.veltadex.api.service.LikingService;
import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.model.event.CommentLikeEvent;

/**
 * 通过Comment的id管理其点赞状态的事件通知
 */
public class CommentLikeHelper {
    /**
     * Returns at once; the event with liked = true arrives only after the server accepts the
     * request.
     */
    public static void like(final String postId, final String topicId, final String commentId) {
        sendLike(postId, topicId, commentId, "post_comment");
    }

    public static void cancelLike(String postId, String topicId, String commentId) {
        sendCancelLike(postId, topicId, commentId, "post_comment");
    }

    /**
     * postId and topicId are never sent to the server; they only travel into the event so
     * listeners can find the comment. The first argument of deleteLiking is passed as null.
     */
    private static void sendCancelLike(final String postId, final String topicId, final String commentId, String targetType) {
        ApiClient.getInstance().create(LikingService.class)
                .deleteLiking(null, targetType, commentId)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<EmptyResponse>() {
                    @Override
                    public void call(EmptyResponse response) {
                        Toast.makeText(GlobalState.appContext, "取消成功", Toast.LENGTH_SHORT).show();
                        // Runs on the main thread, so subscribers can touch views directly; false
                        // marks the like as removed.
                        RxBus.post(new CommentLikeEvent(postId, topicId, commentId, false));
                    }

                }, new ToastHttpErrorHandler(GlobalState.appContext));
    }

    private static void sendLike(final String postId, final String topicId, final String commentId, String targetType) {
        // The like target is the comment id plus its type, the same pair that the delete call
        // passes as two separate arguments.
        TargetRef targetRef = new TargetRef();
        targetRef.setTargetId(commentId);
        targetRef.setTargetType(targetType);
        ApiClient.getInstance().create(LikingService.class)
                .createLiking(null, targetRef)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<OkResponse>() {
                    @Override
                    public void call(OkResponse response) {
                        Toast.makeText(GlobalState.appContext, "点赞成功", Toast.LENGTH_SHORT).show();
                        RxBus.post(new CommentLikeEvent(postId, topicId, commentId, true));
                    }

                }, new ToastHttpErrorHandler(GlobalState.appContext));
    }

}
