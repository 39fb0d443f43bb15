/*
 * Immutable event that carries one enabled flag, fixed when it is constructed.
 */
package com.veltadex.fanta.feature.main.event;

public final class BannerEvent {

    private final boolean enabled;

    public BannerEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

}
