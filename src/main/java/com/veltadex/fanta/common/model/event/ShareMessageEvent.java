/*
 * Share result message event holding an owner hash, speech, audio and order ids, an int code, a
 * platform and a message, all read through getters.
 */
package com.veltadex.fanta.common.model.event;

/**
 * 分享结果消息
 */
public class ShareMessageEvent {

    private int ownerHash;
    private String speechId;
    private String audioId;
    private String orderId;
    private int code;
    private String platform;
    private String message;

    public ShareMessageEvent() {
    }

    /**
     * Fills ownerHash, code, platform and message, while speechId, audioId and orderId stay null
     * on instances built this way. The no-argument constructor leaves every field at its default.
     */
    public ShareMessageEvent(int ownerHash, int code, String platform, String message) {
        this.ownerHash = ownerHash;
        this.code = code;
        this.platform = platform;
        this.message = message;
    }

    public String getMessage() {
        return message;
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
