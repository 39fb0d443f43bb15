/*
 * Builds the custom HTTP header map with exactly two keys, app-referrer first and fd-event second.
 * Null or empty input becomes an empty value, so both headers are always present. The public
 * methods both delegate to buildHeaders.
 */
package com.veltadex.fanta.feature.request;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 描述：HTTP请求自定义Header（fd-event, app-referrer）
 */
public final class RequestHeaders {

    /**
     * @param referrer     referrer
     * @param eventCodeStr 事件标识数字字符串
     * @return HTTP请求自定义Header（fd-event, app-referrer）
     */
    private static HashMap<String, String> buildHeaders(String referrer, String eventCodeStr) {
        // A LinkedHashMap is returned behind the HashMap type, so iteration order is still the
        // insertion order.
        final HashMap<String, String> headers = new LinkedHashMap<>();//键值对按照插入顺序排序
        if (!TextUtils.isEmpty(referrer)) {
            headers.put("app-referrer", referrer);
        } else {
            // Example: headers(null, "12") gives {app-referrer="", fd-event="12"}.
            headers.put("app-referrer", "");
        }
        if (!TextUtils.isEmpty(eventCodeStr)) {
            headers.put("fd-event", eventCodeStr);
        } else {
            headers.put("fd-event", "");
        }
        return headers;
    }

    /**
     * @return 默认的HTTP请求自定义Header（fd-event, app-referrer）
     */
    public static HashMap<String, String> defaultHeaders() {
        // Both values are empty, so the keys are still present with empty values.
        return buildHeaders("", "");
    }

    /**
     * 构建HTTP请求自定义Header（fd-event, app-referrer）
     *
     * @param referrer     referrer
     * @param eventCodeStr 事件标识数字字符串
     * @return HTTP请求自定义Header（fd-event, app-referrer）
     */
    public static HashMap<String, String> headers(String referrer, String eventCodeStr) {
        return buildHeaders(referrer, eventCodeStr);
    }
}
