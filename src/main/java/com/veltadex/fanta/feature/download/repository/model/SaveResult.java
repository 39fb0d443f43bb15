/*
 * Wraps a single success flag that is set once by the constructor.
 */
package com.veltadex.fanta.feature.download.repository.model;

public final class SaveResult {
    private final boolean succeeded;
    public SaveResult(boolean succeeded) { this.succeeded = succeeded; }
}
