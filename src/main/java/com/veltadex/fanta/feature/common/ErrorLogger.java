/*
 * Logs each error with a fixed tag and then delegates to the inherited ToastHttpErrorHandler
 * handling.
 */
package com.veltadex.fanta.feature.common;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.veltadex.api.model6.ApiError;
import com.veltadex.fanta.common.view.fragment.GKFragment;

/**
 * 请求错误处理：记录日志，接口错误提示其文字
 */
public class ErrorLogger extends ToastHttpErrorHandler {

    private static final String TAG = "ErrorLogger";

    public ErrorLogger(Context context) {
        super(context);
    }

    public ErrorLogger(GKFragment fragment) {
        super(fragment);
    }

    public ErrorLogger(Fragment fragment) {
        // The support Fragment must be non-null. Only its context is passed up, read at
        // construction time.
        super(fragment.getContext());
    }

    @Override
    public void onHttpError(int code, ApiError error) {
        Log.w(TAG, "HTTP " + code);
        // Logging comes first, so the status code is recorded before the inherited handler runs.
        super.onHttpError(code, error);
    }

    @Override
    public void onOtherError(Throwable throwable) {
        Log.w(TAG, String.valueOf(throwable.getMessage()));
        // A null message logs as the text null; the throwable itself must be non-null.
        super.onOtherError(throwable);
    }
}
