/*
 * Static entry points for the talk feature's network calls, all built the same way. Each one gets
 * the shared HeaderRetrofitClient, creates the Retrofit service interface it needs, calls one
 * endpoint and subscribes on RxJava's io scheduler. The two methods with observeOn deliver results
 * on the Android main thread; the other two leave the observing thread to whoever subscribes.
 */
package com.veltadex.fanta.feature.talk.api;

import android.support.annotation.NonNull;

import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.Column;
import com.veltadex.api.model6.Listening;
import com.veltadex.api.model6.RecommendationItem;
import com.veltadex.api.model6.RecommendationUpdate;
import com.veltadex.api.service5.TalkQuestionService;
import com.veltadex.api.service5.TalkService;

import java.util.List;

import rx.Observable;

/**
 * 问答模块的接口访问类
 */
public final class TalkApi {

    public static Observable<Column> fetchTalkDetail(String talkId) {
        return HeaderRetrofitClient.getInstance()
                .createService(TalkService.class)
                .getTalk(talkId)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    public static Observable<? extends RecommendationItem> sendTalkQuestion(String talkId, String questionId, String recommendation) {
        // The recommendation text is wrapped in a RecommendationUpdate body; note that
        // updateTalkQuestion takes the question id before the talk id.
        RecommendationUpdate recommendationUpdate = new RecommendationUpdate();
        recommendationUpdate.setRecommendation(recommendation);
        // This chain ends with an extra observeOn(...) step that fetchTalkDetail and fetchTalkQuestions do
        // not have.
        return HeaderRetrofitClient.getInstance()
                .createService(TalkQuestionService.class)
                .updateTalkQuestion(questionId, talkId, recommendationUpdate)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static Observable<List<Listening>> fetchTalkQuestions(@NonNull String talkId, Boolean digest, Integer offset, Integer limit) {
        return HeaderRetrofitClient.getInstance()
                .createService(TalkService.class)
                .listTalkReplies(talkId, digest, null, null, offset, limit)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    public static Observable<Listening> fetchTalkQuestion(String talkId, String replyId) {
        return HeaderRetrofitClient.getInstance()
                .createService(TalkService.class)
                .postTalkReply(talkId, replyId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

}
