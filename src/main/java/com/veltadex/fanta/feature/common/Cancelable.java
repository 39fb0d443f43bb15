package com.veltadex.fanta.feature.common;

/**
 * Declares only the isEnabled query; no cancel operation is part of it.
 */
public interface Cancelable {

    public boolean isEnabled();
}
