package com.veltadex.fanta.feature.common.audio;

import com.veltadex.api.model5.OkResponse;
import com.veltadex.api.service4.FollowService;
import com.veltadex.api2.RetrofitClient;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 收听（关注）和取消收听话题，结果在主线程返回
 */
public final class TopicFollowRepository {

    private TopicFollowRepository() {
    }

    public static Observable<OkResponse> followTopic(Integer topicId) {
        return RetrofitClient.getInstance()
                .createService(FollowService.class)
                .followTopic(null, topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<OkResponse> unfollowTopic(Integer topicId) {
        return RetrofitClient.getInstance()
                .createService(FollowService.class)
                .unfollowTopic(null, topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
