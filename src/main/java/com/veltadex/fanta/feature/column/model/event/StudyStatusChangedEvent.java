/*
 * Mutable holder for one column id, set through setColumnId after construction; getColumnId
 * returns null until then.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class StudyStatusChangedEvent {

    private String columnId;

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }
}
