/*
 * Share callback event holding a column id, an int hashCode, a code, a channel, an adapter hash
 * code, a type, a message and a flag id, all exposed through getters only.
 */
package com.veltadex.fanta.common.model.event;

/**
 * 分享回调
 */
public class ShareCallbackEvent {

    private String columnId;
    private int hashCode;
    private int code;
    private String channel;
    private int adapterHashCode;
    private int type;
    private String message;
    private String flagId;

    public ShareCallbackEvent() {
    }

    public String getColumnId() {
        return columnId;
    }

    /**
     * Returns the stored field and is unrelated to Object.hashCode, which this class does not
     * override.
     */
    public int getHashCode() {
        return hashCode;
    }

    public int getCode() {
        return code;
    }

    public String getChannel() {
        return channel;
    }

    public int getAdapterHashCode() {
        return adapterHashCode;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getFlagId() {
        return flagId;
    }
}
