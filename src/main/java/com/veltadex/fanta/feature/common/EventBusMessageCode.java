/*
 * Twelve constants with no fields or methods, so each message is told apart only by its constant.
 */
package com.veltadex.fanta.feature.common;

/**
 * 内用消息通知Code，用于EventBus消息传递
 */

public enum EventBusMessageCode {
    CHANGE_FRAGMENT,
    CHANGE_ACTIVITY,
    TOKEN_ILLEGAL,
    NETWORK_FAILED,
    NETWORK_ERROR,
    BACK_TO_NEW_MAIN_PAGE_FRAGMENT,
    SHOW_DIALOG,
    DELETE_SINGLE_IMAGE,
    REFRESH,
    RADIO_GROUP_CHECKED_EVENT,
    SPEECH_INFO_LIST_CLICK,
    SPEECH_INFO_SHOW_GUIDE_DIALOG
}
