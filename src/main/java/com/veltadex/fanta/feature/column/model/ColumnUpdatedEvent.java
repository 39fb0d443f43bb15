package com.veltadex.fanta.feature.column.model;

/**
 * Has no fields: a column changed, so lists showing columns reload them.
 */
public final class ColumnUpdatedEvent {
}
