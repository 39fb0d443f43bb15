/*
 * Message with an int type and two strings, all set once by the constructor; with no setters, the
 * values are fixed after construction.
 */
package com.veltadex.fanta.feature.common.event;

/**
 * 带类型和两个文本值的消息
 */
public class SimpleMessage {

    private int type;
    private String first;
    private String second;

    public SimpleMessage(int type, String first, String second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    public int getType() {
        return type;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
