package com.veltadex.fanta.common.util;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

/**
 * Gson 相关方法
 */
public class GsonUtils {

    /**
     * 将实体序列化为 JSON 字符串
     *
     * @param object 需要序列化的实体
     * @param <T>    实体类型
     * @return JSON 字符串
     */
    public static <T> String toJson(T object) {
        // A null object gives null. A new Gson is built on every call, and serialization goes
        // through GsonInstrumentation.
        if (object != null) {
            Gson gson = new Gson();
            if (gson instanceof Gson) {
                return GsonInstrumentation.toJson(gson, object);
            } else {
                return gson.toJson(object);
            }
        } else {
            return null;
        }
    }

    /**
     * 将对象序列化为 JSON 后再反序列化为指定类
     *
     * @param json 需要转换的对象
     * @param type 需要反序列化为的类
     * @param <T>  目标实体类型
     * @param <S>  源对象类型
     * @return 反序列化后的实体
     */
    public static <T, S> T fromJson(S json, Class<T> type) {
        // Converts by a round trip through a JSON string, so only fields Gson serializes reach the
        // result. A null input gives null.
        if (json != null) {
            Gson gson = new Gson();
            if (!(gson instanceof Gson)) {
                String fromJson = gson.toJson(json);
                return gson.fromJson(fromJson, type);
            } else {
                String fromJson = GsonInstrumentation.toJson(gson, json);
                return GsonInstrumentation.fromJson(gson, fromJson, type);
            }
        } else {
            return null;
        }
    }

}
