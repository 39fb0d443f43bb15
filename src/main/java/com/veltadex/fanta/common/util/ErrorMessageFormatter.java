/*
 * Converts objects to and from JSON through GsonUtils, and turns failed Retrofit responses into
 * ApiError objects using its own shared Gson instance. parseError first tries the response's error
 * body and otherwise builds an ApiError whose message carries the HTTP status code.
 */
package com.veltadex.fanta.common.util;

import com.google.gson.Gson;
import com.veltadex.api.model6.ApiError;

import retrofit2.Response;

/**
 * JSON 转换与接口错误解析，转换见 {@link GsonUtils}
 */
public final class ErrorMessageFormatter {

    private static final Gson gson = new Gson();

    private ErrorMessageFormatter() {
    }

    public static <T, S> T convert(S source, Class<T> type) {
        return GsonUtils.fromJson(source, type);
    }

    public static <T> String toJson(T object) {
        return GsonUtils.toJson(object);
    }

    public static String format(Object error) {
        // A null error becomes the four-letter string "null", not a JSON value.
        return error == null ? "null" : gson.toJson(error);
    }

    /**
     * 从失败响应的 body 中读出 ApiError；读不出时返回只有 message 的 ApiError
     */
    public static ApiError parseError(Response<?> response) {
        try {
            // Any failure here falls through to the fallback below, whether errorBody is null,
            // reading it throws, or the JSON does not parse. An empty body parses to null, which
            // also reaches the fallback.
            ApiError error = gson.fromJson(response.errorBody().string(), ApiError.class);
            if (error != null) {
                return error;
            }
        } catch (Exception ignored) {
            // 按空错误处理
        }
        // The fallback always has a message: a 404 response, for example, yields an ApiError whose
        // message is "HTTP 404".
        return gson.fromJson("{\"message\":\"HTTP " + response.code() + "\"}", ApiError.class);
    }
}
