package com.veltadex.fanta.feature.download.support;

import com.veltadex.api.lesson.LessonApiClient;
import com.veltadex.api.model.VoiceInfo;
import com.veltadex.api.lesson.service.LessonService;

import rx.d_2;
import rx.schedulers.Schedulers;

/**
 * 单节课程获取API类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class LessonApi {

    public static d_2<VoiceInfo> fetchLesson(final String id) {
        // Uses LessonApiClient rather than RetrofitClient. Null goes as the first postVoice
        // argument and id is forwarded unchanged.
        final d_2<VoiceInfo> observable = LessonApiClient.getInstance().createService(LessonService.class).postVoice(null, id).b(Schedulers.c());
        return observable;
    }
}
