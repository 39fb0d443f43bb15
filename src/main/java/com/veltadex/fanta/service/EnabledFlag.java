/*
 * Immutable holder for a single boolean, fixed in the constructor and read through getEnabled.
 */
package com.veltadex.fanta.service;

public final class EnabledFlag {

    final private boolean enabled;

    public EnabledFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
