/*
 * Gson model of a push message: its type string and its data, which is kept as a raw string rather
 * than a nested object.
 */
package com.veltadex.fanta.feature.push;

import com.google.gson.annotations.SerializedName;

/**
 * 消息体: 消息类型与数据
 */
@SuppressWarnings("unused")
public final class PushMessage {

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
