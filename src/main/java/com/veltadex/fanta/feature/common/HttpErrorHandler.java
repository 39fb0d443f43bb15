/*
 * Splits an RxJava error between two abstract callbacks: an HTTP failure has its error body parsed
 * as JSON into ApiError and goes to onHttpError with the status code, and anything else goes to
 * onOtherError.
 */
package com.veltadex.fanta.feature.common;

import com.google.gson.Gson;
import com.veltadex.api.model6.ApiError;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import retrofit2.HttpException;

import rx.functions.Action1;

public abstract class HttpErrorHandler implements Action1<Throwable> {

    private static final Gson gson = new Gson();

    @Override
    public void call(Throwable throwable) {
        handleError(throwable);
    }

    public void handleError(Throwable throwable) {
        if (throwable instanceof HttpException) {
            HttpException error = ((HttpException) throwable);
            int code = error.code();
            // If reading or parsing the body throws, or onHttpError itself throws, that exception
            // goes to onOtherError instead.
            try {
                ApiError apiError = GsonInstrumentation.fromJson(gson, error.response().errorBody().string(), ApiError.class);
                onHttpError(code, apiError);
            } catch (Exception e) {
                onOtherError(e);
            }
        } else {
            onOtherError(throwable);
        }
    }

    public abstract void onHttpError(int code, ApiError error);

    public abstract void onOtherError(Throwable throwable);
}
