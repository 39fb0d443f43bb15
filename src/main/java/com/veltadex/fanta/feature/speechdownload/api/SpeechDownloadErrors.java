/*
 * Helpers for classifying download failures and for probing a URL. checkUrlFailed sends a HEAD
 * request and reports whether the server answered with a non-success code. Each of the three
 * is...Error methods tests one Throwable against one exception type, and when the Throwable is an
 * RxJava CompositeException it also tests each of the inner exceptions it holds directly.
 */
package com.veltadex.fanta.feature.speechdownload.api;

import java.net.SocketTimeoutException;
import java.util.List;

import okhttp3.internal.http2.StreamResetException;

import retrofit2.Response;

import rx.Observable;
import rx.exceptions.CompositeException;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.veltadex.client.RetrofitClient;
import com.veltadex.fanta.feature.speechdownload.api.model.UrlHeadApi;

public final class SpeechDownloadErrors {
    /**
     * 用 HEAD 请求检查链接，请求失败时返回 true
     *
     * @param url url
     */
    public static Observable<Boolean> checkUrlFailed(final String url) {
        // Both subscribeOn and observeOn use the io scheduler, so the request and the map step run
        // off the caller's thread. Because the call returns Response<Void>, an HTTP error status
        // arrives as a normal item and maps to true, while a connection failure ends the stream
        // through onError and emits no value.
        return RetrofitClient.getInstance()
                .create(UrlHeadApi.class)
                .checkUrl(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<Response<Void>, Boolean>() {
                    @Override
                    public Boolean call(Response<Void> response) {
                        // isSuccessful is true only for codes 200 to 299, so 404 maps to true and
                        // 204 maps to false.
                        return !response.isSuccessful();
                    }
                });
    }

    /**
     * 是否为超时错误
     *
     * @param error 错误
     * @return 是否超时
     */
    public static boolean isTimeoutError(Throwable error) {
        // A null error yields false rather than throwing.
        if (error == null) {
            return false;
        }

        if (isSocketTimeout(error)) {
            return true;
        }

        // Only the direct children of a CompositeException are checked, and causes are never
        // followed. A CompositeException holding an IOException and a SocketTimeoutException
        // returns true, while a RuntimeException whose cause is a SocketTimeoutException returns
        // false.
        if (error instanceof CompositeException) {
            List<Throwable> errors = ((CompositeException) error).getExceptions();
            if (errors != null && !errors.isEmpty()) {
                for (Throwable err : errors) {
                    if (isSocketTimeout(err)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 是否为NPE
     *
     * @param error 异常
     * @return boolean
     */
    public static boolean isNullPointerError(Throwable error) {
        if (error == null) {
            return false;
        }

        if (isNullPointer(error)) {
            return true;
        }

        // Same one-level search as isTimeoutError, matching NullPointerException or any subclass
        // of it.
        if (error instanceof CompositeException) {
            List<Throwable> errors = ((CompositeException) error).getExceptions();
            if (errors != null && !errors.isEmpty()) {
                for (Throwable err : errors) {
                    if (isNullPointer(err)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 是否为流被重置导致的错误
     *
     * @param error 异常
     * @return boolean
     */
    public static boolean isStreamResetError(Throwable error) {
        if (error == null) {
            return false;
        }

        if (isStreamReset(error)) {
            return true;
        }

        // Same one-level search, matching OkHttp's HTTP/2 StreamResetException.
        if (error instanceof CompositeException) {
            List<Throwable> errors = ((CompositeException) error).getExceptions();
            if (errors != null && !errors.isEmpty()) {
                for (Throwable err : errors) {
                    if (isStreamReset(err)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private static boolean isSocketTimeout(Throwable error) {
        return error instanceof SocketTimeoutException;
    }

    private static boolean isStreamReset(Throwable error) {
        return error instanceof StreamResetException;
    }

    private static boolean isNullPointer(Throwable error) {
        return error instanceof NullPointerException;
    }
}
