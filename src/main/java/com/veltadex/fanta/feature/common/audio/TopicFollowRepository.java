/*
 * Static helpers that follow or unfollow a topic through FollowService from the shared
 * RetrofitClient. Each call runs on the io scheduler and delivers results on the main thread. For
 * every emitted response it posts a FollowTopicSuccessEvent or an UnfollowTopicSuccessEvent to
 * RxBus, carrying the topic id.
 */
package com.veltadex.fanta.feature.common.audio;

import com.veltadex.api.model5.OkResponse;
import com.veltadex.api.service4.FollowService;
import com.veltadex.api2.RetrofitClient;

import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.topic.model.event.FollowTopicSuccessEvent;
import com.veltadex.fanta.feature.topic.model.event.UnfollowTopicSuccessEvent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 收听（关注）和取消收听话题，结果在主线程返回；成功后发出 FollowTopicSuccessEvent / UnfollowTopicSuccessEvent
 */
public final class TopicFollowRepository {

    private TopicFollowRepository() {
    }

    public static Observable<OkResponse> followTopic(final Integer topicId) {
        return RetrofitClient.getInstance()
                .createService(FollowService.class)
                .followTopic(null, topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<OkResponse>() {
                    @Override
                    public void call(OkResponse okResponse) {
                        RxBus.post(new FollowTopicSuccessEvent(topicId));
                    }
                });
    }

    public static Observable<OkResponse> unfollowTopic(final Integer topicId) {
        return RetrofitClient.getInstance()
                .createService(FollowService.class)
                .unfollowTopic(null, topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<OkResponse>() {
                    @Override
                    public void call(OkResponse okResponse) {
                        RxBus.post(new UnfollowTopicSuccessEvent(topicId));
                    }
                });
    }
}
