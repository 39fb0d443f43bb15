package com.veltadex.fanta.feature.download.support;

import com.veltadex.api.program.ProgramApiClient;
import com.veltadex.network.model.Voice;
import com.veltadex.api.program.service.ProgramService;
import com.veltadex.api.speech.SpeechApiClient;
import com.veltadex.api.model4.Quiz;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.api.service3.SpeechApi;
import com.veltadex.fanta.common.model.Pair;

import java.util.List;

import rx.d_2;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 组合获取详情与列表的API类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class BundleApi {

    /**
     * 合并获取详情与列表
     *
     * @param id ID
     * @return 详情与列表组成的Pair
     */
    public static d_2<Pair<SpeechDetail, List<Quiz>>> fetchBundle(final String id) {
        // Both requests use the same id and are built before they are combined. Each gets its own
        // SpeechApi service instance.
        final d_2<SpeechDetail> o1 = fetchHeader(id);
        final d_2<List<Quiz>> o2 = fetchItems(id);
        @SuppressWarnings("Convert2Lambda") final d_2<Pair<SpeechDetail, List<Quiz>>> observable = d_2.a(o1, o2, new Func2<SpeechDetail, List<Quiz>, Pair<SpeechDetail, List<Quiz>>>() {

            @Override
            public Pair<SpeechDetail, List<Quiz>> call(final SpeechDetail detail, final List<Quiz> items) {
                // The detail goes first in the pair and the quiz list second.
                return new Pair<>(detail, items);
            }
        });
        return observable;
    }

    private static d_2<SpeechDetail> fetchHeader(final String id) {
        final d_2<SpeechDetail> observable = SpeechApiClient.getInstance().createService(SpeechApi.class).getSpeech(null, id).b(Schedulers.c());
        return observable;
    }

    private static d_2<List<Quiz>> fetchItems(final String id) {
        // The (String) cast picks the getSpeechContents overload whose first parameter is a
        // String. Without it, a bare null could match another overload or fail to compile.
        final d_2<List<Quiz>> observable = SpeechApiClient.getInstance().createService(SpeechApi.class).getSpeechContents((String) null, id).b(Schedulers.c());
        return observable;
    }

    /**
     * @param id ID
     * @return 语音信息
     */
    public static d_2<Voice> fetchProgram(final String id) {
        // Not part of fetchBundle. It is a separate ProgramApiClient request with null as the
        // first argument.
        final d_2<Voice> observable = ProgramApiClient.getInstance().create(ProgramService.class).publishVoice(null, id).b(Schedulers.c());
        return observable;
    }
}
