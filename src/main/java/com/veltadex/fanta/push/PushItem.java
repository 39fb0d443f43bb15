/*
 * Push envelope read by Gson; data holds a nested JSON string rather than an object, so it needs a
 * second parse, and with no setters both fields come only from deserialization.
 */
package com.veltadex.fanta.push;

import com.google.gson.annotations.SerializedName;

/**
 * 推送消息体：消息类型与数据（数据是一段 JSON 文本）
 */
public final class PushItem {

    @SerializedName("message_type")
    private String messageType;

    @SerializedName("data")
    private String data;

    public String getMessageType() {
        return messageType;
    }

    public String getData() {
        return data;
    }
}
