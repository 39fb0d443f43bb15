/*
 * Builds an Observable that asks the lesson client's LessonService for a VoiceInfo by id,
 * subscribing on the io scheduler.
 */
package com.veltadex.fanta.feature.download.support;

import com.veltadex.api.lesson.LessonApiClient;
import com.veltadex.api.model.VoiceInfo;
import com.veltadex.api.lesson.service.LessonService;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 单节课程获取API类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class LessonApi {

    public static Observable<VoiceInfo> fetchLesson(final String id) {
        // The request runs only once the Observable is subscribed; the first argument to postVoice
        // is passed as null.
        final Observable<VoiceInfo> observable = LessonApiClient.getInstance().createService(LessonService.class).postVoice(null, id).subscribeOn(Schedulers.io());
        return observable;
    }
}
