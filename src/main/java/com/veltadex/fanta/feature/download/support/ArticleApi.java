package com.veltadex.fanta.feature.download.support;

import com.veltadex.client.RetrofitClient;
import com.veltadex.api.content.model.VoiceContent;
import com.veltadex.api.content.service.VoiceApi;

import rx.d_2;
import rx.schedulers.Schedulers;

/**
 * 文章获取API类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class ArticleApi {

    public static d_2<VoiceContent> fetchArticle(final String id) {
        // Identical to ContentApi.fetchContent: same service, same submitVoice(null, id) call,
        // same result type.
        final d_2<VoiceContent> observable = RetrofitClient.getInstance().create(VoiceApi.class).submitVoice(null, id).b(Schedulers.c());
        return observable;
    }
}
