/*
 * Event with no fields, matched by its type alone when posted.
 */
package com.veltadex.fanta.feature.common.event;

/**
 * 网络恢复等无参数的导航事件
 */
public class EmptyNavigationEvent {

    public EmptyNavigationEvent() {
    }
}
