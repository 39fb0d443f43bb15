/*
 * Builds an Observable that asks the shared Retrofit client's VoiceApi for a VoiceContent by id,
 * subscribing on the io scheduler.
 */
package com.veltadex.fanta.feature.download.support;

import com.veltadex.client.RetrofitClient;
import com.veltadex.api.content.model.VoiceContent;
import com.veltadex.api.content.service.VoiceApi;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 文章获取API类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class ArticleApi {

    public static Observable<VoiceContent> fetchArticle(final String id) {
        // The request runs only once the Observable is subscribed; the first argument to
        // submitVoice is passed as null.
        final Observable<VoiceContent> observable = RetrofitClient.getInstance().create(VoiceApi.class).submitVoice(null, id).subscribeOn(Schedulers.io());
        return observable;
    }
}
