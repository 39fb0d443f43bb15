/*
 * Issues the class detail request of the small class server through Retrofit and RxJava.
 * ClassDetailApi declares a GET on classes/{class_id} with an Authorization header.
 * retrieveClassDetail obtains that API from Fantaclassv1NetManager and returns its Observable.
 */
package com.veltadex.fanta.feature.smallclass.model.api;

import android.support.annotation.NonNull;

import com.veltadex.openapi.fantaclassv1.Fantaclassv1NetManager;
import com.veltadex.openapi.fantaclassv1.model.ClassDetail;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Requests of the small class server used by the lesson detail page.
 */
public final class ClassAPIUtils {

    interface ClassDetailApi {
        @GET("classes/{class_id}")
        Observable<ClassDetail> getClassDetail(@Header("Authorization") String authorization,
                                               @Path("class_id") String classId);
    }

    private ClassAPIUtils() {
    }

    public static Observable<ClassDetail> retrieveClassDetail(@NonNull String classId) {
        // subscribeOn(Schedulers.io()) runs the request on the io scheduler once subscribed.
        // Callers choose the thread for results with observeOn.
        return Fantaclassv1NetManager.getInstance()
                .getApi(ClassDetailApi.class)
                .getClassDetail(null, classId)
                .subscribeOn(Schedulers.io());
    }
}
