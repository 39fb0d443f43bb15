/*
 * Immutable event that carries one enabled flag, fixed when it is constructed.
 */
package com.veltadex.fanta.feature.main.event;

public final class NoviceBannerEvent {

    private final boolean enabled;

    public NoviceBannerEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

}
