/*
 * By default onApiError does nothing, so HTTP errors are silent unless a subclass overrides it.
 * Every other path ends in onFailure, which logs the throwable's message. Overriding an earlier
 * hook such as onNetworkError or onError cuts off the hooks after it.
 */
package com.veltadex.fanta.feature.common;

import com.veltadex.api.model6.ApiError;
import com.veltadex.fanta.common.Logger;

import java.io.IOException;

/**
 * 请求错误的回调，子类按需重写：
 * HTTP 错误交给 onApiError（同 onHttpError），网络错误交给 onNetworkError，其余交给 onError（同 onFailure）
 */
public abstract class ApiErrorListener extends HttpErrorHandler {

    @Override
    public void onHttpError(int statusCode, ApiError error) {
        onApiError(statusCode, error);
    }

    public void onApiError(int statusCode, ApiError error) {
    }

    @Override
    public void onOtherError(Throwable throwable) {
        // IOException and all its subclasses count as network errors. By default they still reach
        // onError, so overriding only onError covers both kinds.
        if (throwable instanceof IOException) {
            onNetworkError(throwable);
        } else {
            onError(throwable);
        }
    }

    public void onNetworkError(Throwable throwable) {
        onError(throwable);
    }

    public void onError(Throwable throwable) {
        onFailure(throwable);
    }

    public void onFailure(Throwable throwable) {
        // A null throwable logs a null message instead of throwing.
        Logger.log("ApiErrorListener", throwable == null ? null : throwable.getMessage());
    }
}
