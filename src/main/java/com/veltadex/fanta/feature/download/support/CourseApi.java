/*
 * Builds an Observable that asks the course ApiClient's VoiceService for a MediaFile by id,
 * subscribing on the io scheduler.
 */
package com.veltadex.fanta.feature.download.support;

import com.veltadex.api.course.ApiClient;
import com.veltadex.api.model2.MediaFile;
import com.veltadex.api.course.service.VoiceService;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 音频课程获取API类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class CourseApi {

    public static Observable<MediaFile> fetchCourse(final String id) {
        // The request runs only once the Observable is subscribed; the first argument to
        // publishVoice is passed as null.
        final Observable<MediaFile> observable = ApiClient.getInstance().create(VoiceService.class).publishVoice(null, id).subscribeOn(Schedulers.io());
        return observable;
    }
}
