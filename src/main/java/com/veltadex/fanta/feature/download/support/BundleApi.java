/*
 * Wraps remote calls as Observables that subscribe on the io scheduler. fetchBundle starts the
 * speech detail and its quiz list requests and zips them, so it emits once both have answered;
 * fetchProgram is a separate single call to the program service. Every call passes null as the
 * first service argument and the id as the second.
 */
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

import rx.Observable;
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
    public static Observable<Pair<SpeechDetail, List<Quiz>>> fetchBundle(final String id) {
        final Observable<SpeechDetail> o1 = fetchHeader(id);
        final Observable<List<Quiz>> o2 = fetchItems(id);
        // zip pairs the first detail with the first list; if either source errors the combined
        // Observable errors, and nothing is emitted until both arrive.
        @SuppressWarnings("Convert2Lambda") final Observable<Pair<SpeechDetail, List<Quiz>>> observable = Observable.zip(o1, o2, new Func2<SpeechDetail, List<Quiz>, Pair<SpeechDetail, List<Quiz>>>() {

            @Override
            public Pair<SpeechDetail, List<Quiz>> call(final SpeechDetail detail, final List<Quiz> items) {
                return new Pair<>(detail, items);
            }
        });
        return observable;
    }

    private static Observable<SpeechDetail> fetchHeader(final String id) {
        // Both fetches subscribe on the io scheduler, so after zip subscribes they run
        // concurrently rather than one after the other.
        final Observable<SpeechDetail> observable = SpeechApiClient.getInstance().createService(SpeechApi.class).getSpeech(null, id).subscribeOn(Schedulers.io());
        return observable;
    }

    private static Observable<List<Quiz>> fetchItems(final String id) {
        final Observable<List<Quiz>> observable = SpeechApiClient.getInstance().createService(SpeechApi.class).getSpeechContents((String) null, id).subscribeOn(Schedulers.io());
        return observable;
    }

    /**
     * @param id ID
     * @return 语音信息
     */
    public static Observable<Voice> fetchProgram(final String id) {
        // Independent of fetchBundle; it uses the program client and returns a Voice.
        final Observable<Voice> observable = ProgramApiClient.getInstance().create(ProgramService.class).publishVoice(null, id).subscribeOn(Schedulers.io());
        return observable;
    }
}
