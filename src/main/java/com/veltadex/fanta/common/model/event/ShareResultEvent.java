/*
 * Share result event holding an owner hash, a code, speech, column, audio and order ids, an int
 * hashCode, a channel, a message and a platform. Only a no-argument constructor and getters are
 * declared, so its ints read 0 and its strings read null unless assigned.
 */
package com.veltadex.fanta.common.model.event;

/**
 * 分享结果
 */
public class ShareResultEvent {

    private int ownerHash;
    private int code;
    private String speechId;
    private String columnId;
    private int hashCode;
    private String channel;
    private String message;
    private String audioId;
    private String orderId;
    private String platform;

    public ShareResultEvent() {
    }

    public int getOwnerHash() {
        return ownerHash;
    }

    public int getCode() {
        return code;
    }

    public String getSpeechId() {
        return speechId;
    }

    public String getColumnId() {
        return columnId;
    }

    /**
     * Returns the stored int, not Object.hashCode, which this class does not override.
     */
    public int getHashCode() {
        return hashCode;
    }

    public String getChannel() {
        return channel;
    }

    public String getMessage() {
        return message;
    }

    public String getAudioId() {
        return audioId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPlatform() {
        return platform;
    }
}
