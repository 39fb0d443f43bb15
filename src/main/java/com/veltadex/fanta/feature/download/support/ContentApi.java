package com.veltadex.fanta.feature.download.support;

import com.veltadex.client.RetrofitClient;
import com.veltadex.api.content.model.VoiceContent;
import com.veltadex.api.content.service.VoiceApi;

import rx.d_2;
import rx.schedulers.Schedulers;

/**
 * 内容获取API类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class ContentApi {

    public static d_2<VoiceContent> fetchContent(final String id) {
        // Makes the same call as ArticleApi.fetchArticle. Null goes as the first submitVoice
        // argument and id is forwarded unchanged.
        final d_2<VoiceContent> observable = RetrofitClient.getInstance().create(VoiceApi.class).submitVoice(null, id).b(Schedulers.c());
        return observable;
    }
}
