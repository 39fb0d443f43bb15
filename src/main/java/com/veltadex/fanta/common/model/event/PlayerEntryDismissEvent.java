/*
 * Marker event with no data; receivers can react only to its type.
 */
package com.veltadex.fanta.common.model.event;

/**
 * 全局播放入口隐藏
 */
public class PlayerEntryDismissEvent {

    public PlayerEntryDismissEvent() {
    }
}
