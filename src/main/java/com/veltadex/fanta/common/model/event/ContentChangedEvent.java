/*
 * Event carrying an owner hash, speech, audio and order ids, an int code and a platform string. It
 * declares only a no-argument constructor and getters, so its int fields read 0 and its strings
 * read null unless assigned.
 */
package com.veltadex.fanta.common.model.event;

/**
 * 内容变化（分享、购买）后的通知
 */
public class ContentChangedEvent {

    private int ownerHash;
    private String speechId;
    private String audioId;
    private String orderId;
    private int code;
    private String platform;

    public ContentChangedEvent() {
    }

    public int getOwnerHash() {
        return ownerHash;
    }

    public String getSpeechId() {
        return speechId;
    }

    public String getAudioId() {
        return audioId;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getCode() {
        return code;
    }

    public String getPlatform() {
        return platform;
    }
}
