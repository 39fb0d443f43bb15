package com.veltadex.fanta.feature.common;

/**
 * 总线消息的类型，用 ordinal() 作为 Message.what
 */
public enum EventType {
    CHANGE_FRAGMENT,
    SHOW_DIALOG
}
