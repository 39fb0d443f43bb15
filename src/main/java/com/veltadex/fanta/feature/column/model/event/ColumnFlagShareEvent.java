package com.veltadex.fanta.feature.column.model.event;

/**
 * A flag was shared: columnId is the flag's column, targetColumnId the id the column page reloads with.
 */
public final class ColumnFlagShareEvent {

    private final String columnId;
    private final String targetColumnId;

    public ColumnFlagShareEvent(String columnId, String targetColumnId) {
        this.columnId = columnId;
        this.targetColumnId = targetColumnId;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getTargetColumnId() {
        return targetColumnId;
    }
}
