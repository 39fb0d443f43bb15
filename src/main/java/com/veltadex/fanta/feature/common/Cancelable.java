package com.veltadex.fanta.feature.common;

/**
 * Declares only the back-press handler, which returns true when it has consumed the press; no
 * cancel operation is part of it.
 */
public interface Cancelable {

    public boolean onBackPressed();
}
