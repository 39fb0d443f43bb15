/*
 * Singleton that reports an answer visit to the server. It wraps the source in a RewardRequest and
 * calls QuestionService.visitQuestion for the answer id. The call runs on the io scheduler and the
 * EmptyModel result is delivered on the Android main thread.
 */
package com.veltadex.fanta.feature.common.audio;

import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.EmptyModel;
import com.veltadex.api.model6.RewardRequest;
import com.veltadex.api.service5.QuestionService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 记录收听来源：访问回答时把来源发给服务端
 */
public final class QuestionSourceRepository {

    private static final QuestionSourceRepository INSTANCE = new QuestionSourceRepository();

    private QuestionSourceRepository() {
    }

    public static QuestionSourceRepository getInstance() {
        return INSTANCE;
    }

    /**
     * @param source      来源，如 "talk"
     * @param from        统计来源，可为 null
     * @param fromOrder   统计位置，可为 null
     */
    public Observable<EmptyModel> visitAnswer(String answerId, String source, String from, Integer fromOrder) {
        RewardRequest request = new RewardRequest();
        request.setSource(source);
        // A new service is created from the shared HeaderRetrofitClient on each call, and the
        // first argument to visitQuestion is passed as null.
        return HeaderRetrofitClient.getInstance()
                .createService(QuestionService.class)
                .visitQuestion(null, answerId, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
