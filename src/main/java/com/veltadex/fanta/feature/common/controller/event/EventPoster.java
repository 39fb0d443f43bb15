/*
 * Static helper with no instances that hands any non-null event straight to RxBus.post.
 */
package com.veltadex.fanta.feature.common.controller.event;

import android.support.annotation.NonNull;

import com.veltadex.fanta.feature.common.bus.RxBus;

/**
 * 把事件发到 RxBus
 */
public final class EventPoster {

    private EventPoster() {
    }

    public static <T> void post(@NonNull T event) {
        RxBus.post(event);
    }
}
