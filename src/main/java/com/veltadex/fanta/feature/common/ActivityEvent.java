package com.veltadex.fanta.feature.common;

/**
 * 总线消息的类型，用 ordinal() 作为 Message.what
 */
public enum ActivityEvent {
    NEW_MAIN_FRAGMENT,
    DELETE_SINGLE_IMAGE,
    RADIO_GROUP_CHECKED_EVENT,
    REFRESH
}
