/*
 * Event carrying one int type chosen by the sender, set in the constructor and read through a
 * getter.
 */
package com.veltadex.fanta.common.model.event;

/**
 * 通知事件
 */
public class NotifyEvent {

    private int type;

    public NotifyEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
