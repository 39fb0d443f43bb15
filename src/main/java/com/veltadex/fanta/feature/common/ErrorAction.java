/*
 * Final overrides send HTTP errors to onApiError and every other throwable to onNetworkError. Both
 * hooks default to the inherited ToastHttpErrorHandler behavior, so a subclass can override a hook
 * and still call super to get the default.
 */
package com.veltadex.fanta.feature.common;

import android.content.Context;

import com.veltadex.api.model6.ApiError;

/**
 * 请求错误处理：接口错误提示其文字，网络等其他错误按设置提示
 */
public class ErrorAction extends ToastHttpErrorHandler {

    public ErrorAction(Context context) {
        super(context);
    }

    public ErrorAction(Context context, boolean showToast, boolean showErrorToast) {
        super(context, showToast, showErrorToast);
    }

    @Override
    public final void onHttpError(int code, ApiError error) {
        onApiError(code, error);
    }

    @Override
    public final void onOtherError(Throwable throwable) {
        // Unlike ApiErrorListener, there is no IOException check here: any non-HTTP throwable is
        // treated as a network error.
        onNetworkError(throwable);
    }

    public void onApiError(int statusCode, ApiError error) {
        super.onHttpError(statusCode, error);
    }

    public void onNetworkError(Throwable throwable) {
        super.onOtherError(throwable);
    }
}
