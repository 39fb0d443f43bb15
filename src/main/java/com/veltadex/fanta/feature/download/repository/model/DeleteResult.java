/*
 * Holds one success flag that is fixed at construction and never changed.
 */
package com.veltadex.fanta.feature.download.repository.model;

public final class DeleteResult {
    private final boolean succeeded;
    public DeleteResult(boolean succeeded) { this.succeeded = succeeded; }
}
