/*
 * Holds a toast handler instead of extending one. HTTP errors are always logged with their status
 * code, and they are toasted only when a non-null context was given. Other errors are only logged.
 */
package com.veltadex.fanta.feature.common;

import android.content.Context;
import android.util.Log;

import com.veltadex.api.model6.ApiError;

/**
 * 请求错误处理：有 Context 时提示接口错误，否则只记录日志
 */
public class DefaultErrorHandler extends HttpErrorHandler {

    private static final String TAG = "DefaultErrorHandler";

    private final ToastHttpErrorHandler toastHandler;

    public DefaultErrorHandler() {
        this.toastHandler = null;
    }

    public DefaultErrorHandler(Context context) {
        // A null context leaves the handler null, as the no-argument constructor does, so HTTP
        // errors are only logged.
        this.toastHandler = context == null ? null : new ToastHttpErrorHandler(context);
    }

    @Override
    public void onHttpError(int code, ApiError error) {
        Log.w(TAG, "HTTP " + code);
        if (toastHandler != null) {
            toastHandler.onHttpError(code, error);
        }
    }

    @Override
    public void onOtherError(Throwable throwable) {
        // String.valueOf turns a null message into the text null, but the throwable itself must be
        // non-null.
        Log.w(TAG, String.valueOf(throwable.getMessage()));
    }
}
